/*
 * Shows a premium emoticon identified by "eId". The title is looked up in one of two name lists
 * chosen by "msgForward", and the emoticon's thumbnail is shown while its animation file is
 * awaited. The animation plays looped on a SurfaceView. Playback starts only once the surface
 * exists and an animation path is known, so it is triggered from whichever of surfaceCreated and
 * onDataResult happens last. Later taps and replay can restart it. Destroying the surface releases
 * the player. The send button returns the emoticon id with RESULT_OK.
 */
package com.a.a.ladydetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ui.widget.ActionBar;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.EmotionUtil;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.view.TransitionType;
import com.quatelin.chat.model.NameValue;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 白金表情
 */
public class PlatinumEmoticonsActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
	private SurfaceView surfaceView;
	//发送按钮
	Button sendButton;

	ImageView thumbView;
	
	private SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer;
	private String localPath;
	private Bitmap thumbBitmap;
	private String animPath;
	/**
	 * Set true by surfaceCreated and false by surfaceDestroyed; playback needs it to be true.
	 */
	private boolean surfaceReady;
	//消息forward
	private int msgForward;
	//表情id
	private String eId;
	private TextView titleView;
	TextView emptyView;
	Handler handler = new PlatinumEmoticonsHandler(this);
	
	/**
	 * @param msgForward 消息：0；真实：1
	 */
	public static Intent createIntent(Context context, String eId, int msgForward, boolean isShowSend) {
		Intent intent = new Intent(context, PlatinumEmoticonsActivity.class);
		intent.putExtra("eId", eId);
		intent.putExtra("msgForward", msgForward);
		intent.putExtra("canSend", isShowSend);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_platinum_emoticons);
		titleView = (TextView) findViewById(R.id.tvTitle);
		emptyView = (TextView) findViewById(R.id.tvEmpty);
		surfaceView = (SurfaceView) findViewById(R.id.emoticon);
		surfaceView.setOnClickListener(this);
		//控件大小适应
		DisplayMetrics dms = UiUtils.getDisplayMetrics2((Context) this);
		android.view.ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
		// Treated as portrait when the height exceeds the width by more than 110 px. The view is
		// made a square on the shorter side: 1080x1920 and 1920x1080 both give 1080x1080.
		if(dms.heightPixels - dms.widthPixels > 110){//竖屏
			params.height = dms.widthPixels;
			params.width = dms.widthPixels;
		}else{//横屏
			params.height = dms.heightPixels;
			params.width = dms.heightPixels;
		}
		surfaceView.setLayoutParams(params);
		sendButton = (Button) findViewById(R.id.btn_send);
		thumbView = (ImageView) findViewById(R.id.iv_thumb);
		// The thumbnail and empty views share the same square params object.
		thumbView.setLayoutParams(params);
		emptyView.setLayoutParams(params);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);
		sendButton.setOnClickListener(this);
		//可送此表情控制
		Intent intent = getIntent();
		boolean isSend = intent.getBooleanExtra("canSend" ,false);
		sendButton.setVisibility(isSend ? View.VISIBLE : View.GONE);
		//消息、实时
		msgForward = intent.getIntExtra("msgForward" ,-1);
		eId = intent.getStringExtra("eId");
		//从list里循环查找名字
		List list;
		if (msgForward == 0) {
			list = application.deviceManager.getSeniorForLadyList();
		} else {
			list = application.deviceManager.getSeniorForManList();
		}
		String title = "";
		// Linear search by key. The title stays empty when no entry matches.
		for (int i = 0; i < list.size(); i++) {
			NameValue item = (NameValue) list.get(i);
			if (eId.equals(item.getKey())) {
				title = item.getValue();
				break;
			}
		}
		ActionBar actionBar = getCustomActionBar();
		actionBar.setTitle(title);
		actionBar.setBackButton(true);
		// The thumbnail is decoded from the local image path for this id and shown on top until
		// playback is running.
		if(eId!=null&&!eId.equals("")){
			localPath = this.application.deviceManager.getImagePath(eId);
			thumbBitmap = BitmapFactory.decodeFile(localPath);
			thumbView.setImageBitmap(thumbBitmap);
			thumbView.setVisibility(View.VISIBLE);
		}

		toggleProgress(true);
		// May still be null here; onDataResult supplies the path later.
		animPath = EmotionUtil.getEmoticonAnimPath(this.application, this.eId);
	}
	
	@Override
	public final void onDataResult(int respId, Bundle data) {
		// Any response overwrites animPath with "anim_path", whatever its respId.
		animPath = data.getString("anim_path");
		if(surfaceReady && animPath != null){
			startPlayback();
		}
	}
	
	private void startPlayback() {
		surfaceView.setVisibility(View.VISIBLE);
		toggleProgress(false);
		// The player is built only once. While it exists, later calls just restart it with start.
		if(mediaPlayer == null) {
			boolean prepared = false;
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setLooping(true);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				File file = new File(animPath);
				mediaPlayer.setDataSource(file.getAbsolutePath());
				mediaPlayer.setDisplay(surfaceHolder);
				mediaPlayer.prepare();
				prepared = true;
				// Once prepared, message 99 is sent to the handler after 200 ms if the thumbnail
				// is still visible.
				if (thumbView.getVisibility() == View.VISIBLE) {
					Message msg = new Message();
					msg.what = 99;
					handler.sendMessageDelayed(msg, 200);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// After any caught exception, the half-built player is released and cleared, so the
			// next call builds a new one.
			if (!prepared) {
				mediaPlayer.release();
				mediaPlayer = null;
				return;
			}
		}
		mediaPlayer.start();
	}
	
	/**
	 * Expects a non-null player; each caller checks this first.
	 */
	private void stopPlayback() {
		mediaPlayer.stop();
		mediaPlayer.reset();
		mediaPlayer.release();
		mediaPlayer = null;
	}

	private void closeWithAnimation() {
		finish();
		applyTransition(TransitionType.SLIDE_DOWN);
	}

	@Override
	public final void onActionItemClick(ActionBar actionBar, View view, int position) {
		if(position == R.id.frame_actionbar_left_container){
			finish();
			applyTransition(TransitionType.SLIDE_DOWN);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			closeWithAnimation();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK &&
			    event.getAction() == KeyEvent.ACTION_DOWN) {
			closeWithAnimation();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Frees the decoded thumbnail's pixel memory when the screen is destroyed.
		if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
			thumbBitmap.recycle();
			thumbBitmap = null;
		}
		if(mediaPlayer != null)
			stopPlayback();
		handler.removeMessages(902);
		super.onDestroy();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if(animPath != null){
			startPlayback();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The display surface is gone, so the player is released. A new surface then builds a
		// fresh player through startPlayback.
		surfaceReady = false;
		if (mediaPlayer != null) {
			stopPlayback();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Returns the id under the lower-case key "eid", unlike the "eId" extra read in onCreate.
		case R.id.btn_send:
			intent = new Intent();
			intent.putExtra("eid", eId);
			setResult(RESULT_OK, intent);
			finish();
			applyTransition(TransitionType.SLIDE_UP_OUT);
			break;
		case R.id.btn_replay:
			if(surfaceReady && animPath != null)
				startPlayback();
			break;
		// A tap restarts only a player that exists and is not already playing.
		case R.id.emoticon:
			if (mediaPlayer != null && !mediaPlayer.isPlaying())
				startPlayback();
			break;
		default:
			break;
		}
	}
}

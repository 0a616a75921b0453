/*
 * Shows one virtual gift: its animation plays on a loop in a square surface through a MediaPlayer,
 * with a thumbnail and price shown until it starts, and an optional button that returns the gift
 * id to the caller. onCreate works out the gift id and the animation path. The path may also
 * arrive later through onDataResult type 1. Playback needs both a live surface and a known path,
 * so surfaceCreated and onDataResult each check the other's condition before calling
 * startPlayback. The player is released when the surface goes away or the activity is destroyed,
 * and a delayed handler message hides the thumbnail shortly after the player is prepared.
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
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ui.widget.ActionBar;
import com.quatelin.charmingdate.R;
import com.quatelin.chat.model.EmotionItem;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.emotion.EmotionUtil;
import com.quatelin.framework.view.TransitionType;

import java.io.File;
import java.io.IOException;

/**
 * 播放虚拟礼物类
 */
public class PlatinumVirtualGiftActivity extends BaseActivity implements android.view.SurfaceHolder.Callback, View.OnClickListener {

	/**
	 * Message code posted 300 ms after a successful prepare; the handler then hides the thumbnail
	 * and empty-text overlays so the playing surface shows through.
	 */
	protected static final int SCENE_CHANGE = 99;

	private TextView priceText;
	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;

	private SurfaceView giftSurface;
	/**
	 * True between surfaceCreated and surfaceDestroyed; setDisplay needs a live holder, so
	 * playback waits on this flag.
	 */
	private boolean surfaceReady;

	private String giftId;
	private String animPath;
	private Button replayButton;
	/**
	 * Caller mode from the "fromType" extra: 2 makes the button a select/cancel toggle, 3 a send
	 * button, and 4 hides the price; other values keep the layout defaults.
	 */
	private int fromType;
	/**
	 * For mode 2, whether the gift was already selected when the screen opened; the button reports
	 * the opposite back.
	 */
	private boolean selected;
	private String thumbPath;
	ImageView thumbView;
	TextView emptyText;
	private EmotionItem giftBean;

	/**
	 * Maps flag 0 to mode 4 (price hidden) and flag 1 to mode 5 before storing it; any other value
	 * passes through unchanged, e.g. flag 2 stays 2 and turns the button into a select toggle.
	 */
	public static Intent createGiftIntent(Context context, String gift_id,int flag) {
		Intent intent = new Intent(context, PlatinumVirtualGiftActivity.class);
		if (flag == 0) {
			flag = 4;
		} else if (flag == 1) {
			flag = 5;
		}
		intent.putExtra("fromType", flag);
		intent.putExtra("gId", gift_id);
		return intent;
	}

	/**
	 * Carries the whole gift object, so onCreate reads id, price and name from it instead of
	 * looking the id up.
	 */
	public static Intent createBeanIntent(Context context,EmotionItem giftBean, int fromType, boolean select) {

		Intent intent = new Intent(context, PlatinumVirtualGiftActivity.class);
		intent.putExtra("bean", giftBean);
		intent.putExtra("select", select);
		intent.putExtra("fromType", fromType);

		return intent;
	}

	/**
	 * 开始播放
	 */
	private void startPlayback() {

		giftSurface.setVisibility(View.VISIBLE);

		toggleProgress(false);
		// An existing player is simply restarted; a new one is set to loop, bound to the surface
		// holder and prepared synchronously on this thread before starting.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setLooping(true);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			boolean prepared = false;
			try {
				File file = new File(animPath);
				mediaPlayer.setDataSource(file.getAbsolutePath());
				mediaPlayer.setDisplay(surfaceHolder);
				mediaPlayer.prepare();
				prepared = true;
				// The overlay is scheduled to hide only after prepare succeeds, so a file that
				// fails to load leaves the thumbnail showing.
				if (thumbView.getVisibility() == View.VISIBLE) {
					Message message = new Message();
					message.what = SCENE_CHANGE;
					handler.sendMessageDelayed(message, 300);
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
			// On any caught failure the half-built player is released and the field cleared, so a
			// later surface callback or data result can try again from scratch.
			if (!prepared) {
				mediaPlayer.release();
				mediaPlayer = null;
				return;
			}
		}

		mediaPlayer.start();

	}

	/**
	 * Callers check mediaPlayer for null first; the field is cleared so the next startPlayback
	 * builds a fresh player.
	 */
	private void stopPlayback() {
		mediaPlayer.stop();
		mediaPlayer.reset();
		mediaPlayer.release();
		mediaPlayer = null;
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		surfaceReady = true;
		if (animPath != null) {
			startPlayback();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		// The surface the player draws on is gone, so the player is released rather than paused.
		surfaceReady = false;
		if (mediaPlayer != null)
			stopPlayback();
	}

	/**
	 * 通过动画关闭
	 */

	private void closeWithAnimation() {
		finish();
		applyTransition(TransitionType.SLIDE_DOWN);
	}

	@Override
	public final void onDataResult(int type, Bundle data) {
		// Type 1 delivers a path found after onCreate; it plays at once only if the surface
		// already exists, otherwise surfaceCreated starts it later.
		if (type == 1) {
			animPath = data.getString("anim_path");
			if (surfaceReady && animPath != null)
				startPlayback();
		}
	}

	@Override
	public final void onActionItemClick(ActionBar view, View actionView, int actionId) {
		if (actionId == R.id.frame_actionbar_left_container) {
			closeWithAnimation();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_replay: {
			Intent intent = new Intent();
			// In mode 2 the result's "select" extra is the negation of the opening state, e.g.
			// opened with select=true returns select=false; other modes return only the gift id.
			if (fromType == 2) {
				if (selected) {
					intent.putExtra("select", false);
				} else {
					intent.putExtra("select", true);
				}
			}
			intent.putExtra("gId", giftId);
			setResult(RESULT_OK, intent);
			finish();
			applyTransition(TransitionType.SLIDE_UP_OUT);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_platinum_virtual_gift);
		emptyText = (TextView) findViewById(R.id.tvEmpty);
		thumbView = (ImageView) findViewById(R.id.iv_thumb);
		replayButton = (Button) findViewById(R.id.btn_replay);
		replayButton.setOnClickListener(this);
		priceText = (TextView) findViewById(R.id.tvPrice);

		giftSurface = (SurfaceView) findViewById(R.id.virtual_gift);
		giftSurface.setOnClickListener(this);

		// 适配Surfaceview的布局
		DisplayMetrics dm = UiUtils.getDisplayMetrics2(this);
		int screenHeight = dm.heightPixels;// 获取手机的屏幕高度
		int screenWidth = dm.widthPixels;// 获取手机的屏幕宽度

		ViewGroup.LayoutParams params = giftSurface.getLayoutParams();

		// Portrait screens taller than wide by more than 110 px get a square as wide as the
		// screen; otherwise the side is the screen height, e.g. 1080x1920 gives 1080, landscape
		// 1920 wide by 1080 high gives 1080, and 1080 wide by 1150 high gives 1150.
		if (screenHeight - screenWidth > 110) {
			params.height = screenWidth;
			params.width = screenWidth;
		} else {
			params.height = screenHeight;
			params.width = screenHeight;
		}

		giftSurface.setLayoutParams(params);
		// The thumbnail and empty text take the same size so they sit exactly over the surface.
		thumbView.setLayoutParams(params);
		emptyText.setLayoutParams(params);

		surfaceHolder = giftSurface.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);

		ActionBar actionBar = getCustomActionBar();
		actionBar.setBackButton(true);

		// The progress indicator stays until startPlayback hides it.
		toggleProgress(true);
		Intent intent = getIntent();
		giftBean = (EmotionItem) intent.getSerializableExtra("bean");
		// A passed gift object wins over the "gId" extra; the price is only shown when the object
		// came in the intent.
		if (giftBean != null) {
			giftId = giftBean.getId();
			priceText.setText(Html.fromHtml("<font color=\"#FF6600\">" + giftBean.getPrice() + "</font> credit"));
		} else {
			giftId = intent.getStringExtra("gId");
			giftBean = EmotionUtil.findGiftById(application, giftId);
		}
		if(giftBean == null){
			actionBar.setTitleResource(R.string.title_vg);
		}else{
			actionBar.setTitle(giftBean.getName());
		}
		// The thumbnail path is looked up by gift id and decoded only when non-empty.
		thumbPath = application.deviceManager.getImagePath(giftId);

		if (thumbPath != null && !thumbPath.equals("")) {
			Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
			thumbView.setImageBitmap(bitmap);
		}

		fromType = intent.getIntExtra("fromType", 0);
		switch (fromType) {
		case 2:
			replayButton.setVisibility(View.VISIBLE);
			selected = intent.getBooleanExtra("select", false);
			if (selected) {
				replayButton.setText(R.string.btn_cancel);
			} else {
				replayButton.setText(R.string.select_hint);
			}
			break;

		case 3:
			replayButton.setVisibility(View.VISIBLE);
			replayButton.setText(R.string.btn_send);
			break;

		case 4:
			priceText.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		// With no gift id, animPath stays null and nothing plays unless onDataResult supplies a
		// path.
		if (giftId != null && !giftId.equals("")) {
			animPath = EmotionUtil.getGiftAnimPath(application, giftId);
		}
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			stopPlayback();
		}
		handler.removeMessages(902);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes with the slide-down transition and the event still goes on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			closeWithAnimation();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created while the activity is constructed, so it uses that thread's looper and handleMessage
	 * changes views on the same thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SCENE_CHANGE:
				thumbView.setVisibility(View.GONE);
				emptyText.setVisibility(View.GONE);
				break;
			}
		};
	};

}

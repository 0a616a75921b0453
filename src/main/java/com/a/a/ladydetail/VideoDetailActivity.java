package com.a.a.ladydetail;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.a.a.e.ResponseEntity;
import com.common.ui.widget.QpidGallery;
import com.quatelin.adapter.VideoGalleryAdapter;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.DurationFormatter;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.emotion.UserNameUtil;
import com.quatelin.mail.task.VideoActionTask;
import com.quatelin.mail.task.VideoDetailByWomanTask;
import com.quatelin.mail.task.VideoDetailTask;
import com.quatelin.mail.task.WomanActionTask;
import com.quatelin.util.VideoView;

import java.util.List;
import java.util.Map;

/**
 * 视频详情与播放。打开方式：视频列表（womanid、videoid、firstname）或女士详情（lady、position，
 * lady中videoUrlList的第position项）。下方为该女士的其他视频。
 */
public class VideoDetailActivity extends BaseActivity implements View.OnClickListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	/** Read by the player's listeners to size the video. */
	public static int orientation;
	public static int screenWidth;
	public static int screenHeight;
	public static int playerHeight;
	/** True while this screen is stopped; a player prepared then stops instead of starting. */
	public static boolean isStopped;
	/** Set while another video of the list is being switched to, until it is prepared. */
	static boolean switchingVideo;

	VideoView videoView;
	ImageView coverImage;
	View coverLayout;
	View controlsLayout;
	SeekBar seekBar;
	View loadingView;
	View exitButton;
	View favoriteButton;
	ImageView playIcon;
	View playLayout;
	View statusView;
	View tipLayout;
	TextView timeText;
	TextView currentTimeText;
	TextView titleText;
	TextView transcriptionText;
	TextView otherVideosText;
	TextView costText;

	boolean controlsHidden;
	boolean playing;
	boolean seeking;
	boolean progressStopped = true;
	boolean creditPayEnabled;
	String payPrice;
	String rebatePrice;
	String costDesc;
	String videoTitle;
	String videoTime;
	String videoSize;
	String transcription;
	String ladyName;
	/** The lady's videos from VIDEO_DETAIL_BY_WOMAN; currentIndex is the one shown. */
	List<Map<String, Object>> videoList;
	int currentIndex;

	GestureDetector gestureDetector;
	Handler progressHandler = new VideoProgressHandler(this);
	Runnable progressRunnable = new VideoProgressUpdater(this);
	private Handler controlsHandler = new VideoControlsHandler(this);
	private AdapterView.OnItemClickListener videoClickListener = new VideoListItemClickListener(this);
	private QpidGallery videoGallery;
	private VideoGalleryAdapter videoAdapter;
	private String womanId;
	private String videoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme_Common);
		setContentView(R.layout.activity_video_detail);

		DisplayMetrics metrics = UiUtils.getDisplayMetrics2(this);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		playerHeight = screenWidth * 3 / 4;
		orientation = getResources().getConfiguration().orientation;

		videoView = (VideoView) findViewById(R.id.videoView);
		coverImage = (ImageView) findViewById(R.id.ivCover);
		coverLayout = findViewById(R.id.coverLayout);
		controlsLayout = findViewById(R.id.controlsLayout);
		seekBar = (SeekBar) findViewById(R.id.sbProgress);
		loadingView = findViewById(R.id.pbLoading);
		exitButton = findViewById(R.id.btnExit);
		favoriteButton = findViewById(R.id.btnFavorite);
		playIcon = (ImageView) findViewById(R.id.ivPlay);
		playLayout = findViewById(R.id.playLayout);
		statusView = findViewById(R.id.tvStatus);
		tipLayout = findViewById(R.id.tipLayout);
		timeText = (TextView) findViewById(R.id.tvTime);
		currentTimeText = (TextView) findViewById(R.id.tvCurrentTime);
		titleText = (TextView) findViewById(R.id.tvVideoTitle);
		transcriptionText = (TextView) findViewById(R.id.tvTranscription);
		otherVideosText = (TextView) findViewById(R.id.tvOtherVideos);
		costText = (TextView) findViewById(R.id.tvCost);
		videoGallery = (QpidGallery) findViewById(R.id.videoGallery);

		findViewById(R.id.videoLayout).getLayoutParams().height = playerHeight;
		gestureDetector = new GestureDetector(this, new VideoGestureListener(this));
		findViewById(R.id.videoLayout).setOnTouchListener(new VideoTouchListener(this));
		seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));
		seekBar.setEnabled(false);
		playLayout.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoGallery.setOnItemClickListener(videoClickListener);

		Intent intent = getIntent();
		Map lady = (Map) intent.getSerializableExtra("lady");
		if (lady != null) {
			womanId = (String) lady.get("womanid");
			ladyName = UserNameUtil.getDisplayName(lady);
			List videos = (List) lady.get("videoUrlList");
			videoId = (String) ((Map) videos.get(intent.getIntExtra("position", 0))).get("videoid");
		} else {
			womanId = intent.getStringExtra("womanid");
			videoId = intent.getStringExtra("videoid");
			ladyName = intent.getStringExtra("firstname");
		}
		getCustomActionBar().setTitle(ladyName);
	}

	@Override
	public final void onDataResult(int requestId, Bundle data) {
		switch (requestId) {
		case 2004: {
			toggleProgress(false);
			ResponseEntity result = (ResponseEntity) data.getSerializable("result");
			if (!result.isSuccess()) {
				UiUtils.showToast(this, result.getErrmsg());
				break;
			}
			videoList = result.getDataList();
			videoAdapter = new VideoGalleryAdapter(this, videoList);
			videoGallery.setAdapter(videoAdapter);
			// The opened video is shown first; the list is the lady's videos in server order.
			int index = 0;
			for (int i = 0; i < videoList.size(); i++) {
				if (videoList.get(i).get("videoid").equals(videoId)) {
					index = i;
					break;
				}
			}
			if (videoList.size() > 0) {
				videoClickListener.onItemClick(null, null, index, index);
			}
			break;
		}
		case 2002: {
			ResponseEntity result = (ResponseEntity) data.getSerializable("result");
			if (result.isSuccess()) {
				String url = (String) ((Map) result.getData()).get("videourl");
				videoView.setVideoPath(url);
				videoView.start();
				// The video lists in Home reload: it is now a recently watched one.
				sendBroadcast(new Intent("intentToRefreshRecent"));
			} else {
				loadingView.setVisibility(View.GONE);
				playLayout.setClickable(true);
				coverLayout.setVisibility(View.VISIBLE);
				UiUtils.showToast(this, result.getErrmsg());
			}
			break;
		}
		case 2005: // 已收藏
		case 2003: { // 已取消收藏
			ResponseEntity result = (ResponseEntity) data.getSerializable("result");
			if (result.isSuccess()) {
				boolean saved = requestId == 2005;
				favoriteButton.setSelected(saved);
				videoList.get(currentIndex).put("videofav", saved ? 1 : 0);
				sendBroadcast(new Intent("intentToRefreshInterested"));
			} else {
				UiUtils.showToast(this, result.getErrmsg());
			}
			break;
		}
		default:
			super.onDataResult(requestId, data);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.playLayout:
			if (videoList == null) {
				break;
			}
			// Watching is paid by the server when the play URL is asked for.
			playLayout.setClickable(false);
			coverLayout.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			String id = (String) videoList.get(currentIndex).get("videoid");
			application.startTask(new VideoActionTask(VideoDetailActivity.class.getName(), id));
			break;
		case R.id.btnFavorite: {
			if (videoList == null) {
				break;
			}
			// Saves the video to the "interested" list, or removes it when already saved.
			String savedId = (String) videoList.get(currentIndex).get("videoid");
			if (favoriteButton.isSelected()) {
				application.startTask(new VideoDetailTask(VideoDetailActivity.class.getName(), savedId));
			} else {
				application.startTask(new WomanActionTask(VideoDetailActivity.class.getName(), savedId));
			}
			break;
		}
		case R.id.btnExit:
			// Stops playing and goes back to the cover of the same video.
			videoClickListener.onItemClick(null, null, currentIndex, currentIndex);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		switchingVideo = false;
		controlsHandler.sendEmptyMessage(0);
		playing = true;
		seekBar.setEnabled(true);
		progressStopped = false;
		progressHandler.post(progressRunnable);
		delayHideControls();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopBackgroundWork();
		playing = false;
		controlsLayout.setVisibility(View.VISIBLE);
		tipLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopBackgroundWork();
		playing = false;
		loadingView.setVisibility(View.GONE);
		statusView.setVisibility(View.VISIBLE);
		return true;
	}

	/**
	 * 调节亮度，delta为滑动距离占屏幕高度的比例
	 */
	final void adjustBrightness(float delta) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		float brightness = params.screenBrightness < 0 ? 0.5F : params.screenBrightness;
		params.screenBrightness = Math.max(0.01F, Math.min(1.0F, brightness + delta));
		getWindow().setAttributes(params);
	}

	/**
	 * 调节音量，delta为滑动距离占屏幕高度的比例
	 */
	final void adjustVolume(float delta) {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + (int) (delta * max);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
	}

	/**
	 * 3秒后隐藏控制栏
	 */
	final void delayHideControls() {
		controlsHandler.removeMessages(1);
		controlsHandler.sendEmptyMessageDelayed(1, 3000);
	}

	final void resetPlayerState() {
		playing = false;
		seeking = false;
		controlsHidden = false;
		currentTimeText.setText(DurationFormatter.formatDuration(0));
		controlsLayout.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * 停止进度更新和控制栏的定时隐藏
	 */
	final void stopBackgroundWork() {
		progressStopped = true;
		progressHandler.removeCallbacks(progressRunnable);
		controlsHandler.removeMessages(1);
	}

	final void updateProgress(int position) {
		int duration = videoView.getDuration();
		if (!seeking && duration > 0) {
			seekBar.setProgress((int) ((long) position * seekBar.getMax() / duration));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		isStopped = false;
		// Asked for here, after BaseActivity.onStart has registered for results, until the list has come.
		if (videoList == null) {
			toggleProgress(true);
			application.startTask(new VideoDetailByWomanTask(VideoDetailActivity.class.getName(), videoId, womanId));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		isStopped = true;
		if (playing) {
			videoView.pause();
			playing = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopBackgroundWork();
		videoView.stopPlayback();
		if (videoAdapter != null) {
			videoGallery.setAdapter((SpinnerAdapter) null);
			videoAdapter.recycleBitmaps();
		}
	}
}

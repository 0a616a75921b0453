package com.quatelin.charmingdate;

import static com.quatelin.charmingdate.AppDriver.text;
import static com.quatelin.charmingdate.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.a.a.ladydetail.BaseActivity;
import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.VideoDetailActivity;
import com.common.ui.widget.ActionBar;
import com.common.ui.widget.QpidGallery;
import com.quatelin.chatblock.RecentVideoFragment;
import com.quatelin.chatblock.VideoListFragment;
import com.quatelin.chatblock.VideoListFragment2;
import com.quatelin.stubs.StubState;
import com.quatelin.stubs.Stubs;
import com.quatelin.util.VideoView;
import com.quatelin.util.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The video jobs of Home's VIDEOSHOW menu, from the app's start against the stub site server. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

	@Before
	public void servers() throws Exception {
		AppDriver.startServers();
	}

	/** Home's VIDEOSHOW menu row opens the three video tabs. */
	static HomeActivity openVideos(String email, String password) throws Exception {
		HomeActivity home = AppDriver.login(email, password);
		AppDriver.click(home, R.id.menu_videoshow);
		later(10);
		return home;
	}

	/** Runs the main looper's clock on (the lists ask for their first page 180 ms after they show). */
	static void later(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static List<String> videoIds(ListView list) {
		List<String> ids = new ArrayList<String>();
		ListAdapter a = rows(list);
		for (int i = 0; a != null && i < a.getCount(); i++) {
			ids.add((String) ((Map) a.getItem(i)).get("videoid"));
		}
		return ids;
	}

	static void showsVideos(final ListView list, final int count) throws Exception {
		later(200);
		AppDriver.until(count + " videos", () -> videoIds(list).size() == count);
	}

	/** Opens the player from the row of the given video, as a tap on its cover does. */
	VideoDetailActivity watch(ListView list, String videoId) throws Exception {
		list.setSelection(list.getHeaderViewsCount() + videoIds(list).indexOf(videoId));
		later(100);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			Object item = row.getTag(R.id.item_position);
			if (item instanceof Map && videoId.equals(((Map) item).get("videoid"))) {
				row.findViewById(R.id.item_video_photo).performClick();
				break;
			}
		}
		player = AppDriver.started(VideoDetailActivity.class).setup();
		final VideoDetailActivity screen = player.get();
		AppDriver.until("the lady's videos", () -> ((QpidGallery) screen.findViewById(R.id.videoGallery)).getItemView(0) != null);
		// the host makes the player's surface, and knows the site's video files by their URL
		VideoView video = (VideoView) screen.findViewById(R.id.videoView);
		for (SurfaceHolder.Callback c : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(video.getHolder());
		}
		for (String id : new String[] { "V301", "V302", "V303" }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen, Uri.parse("http://localhost:18080/s0/videos/" + id + ".mp4")),
					new ShadowMediaPlayer.MediaInfo(35000, 100));
		}
		return screen;
	}

	/** The open player screen's controller. */
	private ActivityController<VideoDetailActivity> player;

	static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** A touch on the view: down at (x, y), moved by dy, up. */
	static void touch(View view, float x, float y, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (dy != 0) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** A tap on the tab of the open page set. */
	static void tab(HomeActivity home, int position) {
		home.tabBar.getTab(position).performClick();
		later(10);
	}

	/** The row of the given video in the list. */
	static View row(ListView list, String videoId) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			Object tag = row.getTag();
			if (tag instanceof Integer && videoId.equals(videoIds(list).get(((Integer) tag).intValue()))) {
				return row;
			}
		}
		throw new AssertionError("no row of " + videoId);
	}

	/** A click on an item of the screen's action bar. */
	static void barItem(BaseActivity screen, int container) {
		screen.getCustomActionBar().findViewById(container).performClick();
		later(10);
	}

	/** The user's pull: a drag of the list by dy pixels. */
	static void drag(ListView list, float dy) {
		long t = SystemClock.uptimeMillis();
		float y = dy > 0 ? 10 : list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, y + dy / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	@Test
	public void browseVideosWithTheFilterAndPages() throws Exception {
		synchronized (Stubs.state) {
			for (int i = 0; i < 12; i++) {
				StubState.Video v = new StubState.Video();
				v.videoId = "V9" + (10 + i);
				v.womanId = "P10008";
				v.title = "Garden " + i;
				v.time = 20;
				v.credits = 2;
				v.points = 20;
				v.added = System.currentTimeMillis() / 1000 - 200000 - i;
				Stubs.state.videos.add(v);
			}
		}
		HomeActivity home = openVideos("john@example.com", "secret1");
		VideoListFragment2 videos = (VideoListFragment2) home.getFragment(0);
		ListView list = videos.getListView();
		showsVideos(list, 15);
		// newest first (the list asks for order 0)
		assertEquals("V305", videoIds(list).get(0));
		// the next page, pulled up at the end of the list
		list.setSelection(list.getCount() - 2);
		later(100);
		drag(list, -400);
		showsVideos(list, 17);

		// the filter: an age range
		barItem(home, R.id.frame_actionbar_right_container);
		DialogFragment filter = (DialogFragment) videos.getChildFragmentManager().findFragmentByTag("video_search_dialog");
		filter.getDialog().findViewById(R.id.spnAge).performClick();
		later(10);
		DialogFragment ages = (DialogFragment) videos.getChildFragmentManager().findFragmentByTag("select_age_dialog");
		((WheelView) ages.getDialog().findViewById(R.id.fromAge)).setCurrentItem(25 - 18);
		((WheelView) ages.getDialog().findViewById(R.id.toAge)).setCurrentItem(30 - 25);
		ages.getDialog().findViewById(R.id.positiveButton).performClick();
		filter.getDialog().findViewById(R.id.positiveButton).performClick();
		showsVideos(list, 3);
		assertEquals(Arrays.asList("V304", "V302", "V301"), videoIds(list));

		// the filter: a lady's ID
		barItem(home, R.id.frame_actionbar_right_container);
		filter = (DialogFragment) videos.getChildFragmentManager().findFragmentByTag("video_search_dialog");
		filter.getDialog().findViewById(R.id.dialog2_tab2).performClick();
		assertEquals("P", ((EditText) filter.getDialog().findViewById(R.id.edtId)).getText().toString());
		EditText id = (EditText) filter.getDialog().findViewById(R.id.edtId);
		id.setText("");
		filter.getDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals("Enter lady ID", toast());
		assertTrue(filter.getDialog().isShowing());
		id.setText("p10001");
		filter.getDialog().findViewById(R.id.positiveButton).performClick();
		showsVideos(list, 2);
		assertEquals(Arrays.asList("V302", "V301"), videoIds(list));
	}

	@Test
	public void watchAVideo() throws Exception {
		HomeActivity home = openVideos("john@example.com", "secret1");
		ListView list = ((VideoListFragment2) home.getFragment(0)).getListView();
		showsVideos(list, 5);
		final VideoDetailActivity screen = watch(list, "V301");
		assertEquals("Morning in Kiev", text(screen, R.id.tvVideoTitle));
		assertEquals("Watching costs 2 credits (20 points).", text(screen, R.id.tvCost));
		final VideoView video = (VideoView) screen.findViewById(R.id.videoView);

		// pay and play
		AppDriver.click(screen, R.id.playLayout);
		AppDriver.until("playing", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return video.isPlaying();
		});
		assertEquals(18.0, Stubs.state.accountByEmail("john@example.com").credits, 0.001);
		assertTrue(Stubs.state.accountByEmail("john@example.com").paidVideos.containsKey("V301"));
		assertTrue(!shown(screen, R.id.pbLoading) && !shown(screen, R.id.coverLayout));
		SeekBar seek = (SeekBar) screen.findViewById(R.id.sbProgress);
		assertTrue(seek.isEnabled());

		// the controls hide after 3 s, a tap shows them
		later(3100);
		assertTrue(!shown(screen, R.id.controlsLayout));
		assertEquals("00:03", text(screen, R.id.tvCurrentTime));
		View layout = screen.findViewById(R.id.videoLayout);
		touch(layout, layout.getWidth() / 2, 100, 0);
		assertTrue(shown(screen, R.id.controlsLayout));

		// seek: the drag pauses, the release plays on from there
		long t = SystemClock.uptimeMillis();
		float y = seek.getHeight() / 2;
		seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seek.getWidth() / 4, y, 0));
		seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, seek.getWidth() / 2, y, 0));
		assertTrue(!video.isPlaying());
		seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, seek.getWidth() / 2, y, 0));
		assertTrue(video.isPlaying());
		later(10);
		int to = seek.getProgress() * 35000 / seek.getMax();
		assertTrue(to > 10000 && video.getCurrentPosition() >= to && video.getCurrentPosition() < to + 1000);

		// brightness on the left edge, volume on the right
		AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		touch(layout, 5, layout.getHeight() / 2, -layout.getHeight());
		assertTrue(screen.getWindow().getAttributes().screenBrightness > 0.5F);
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		touch(layout, layout.getWidth() - 5, layout.getHeight() / 2, -layout.getHeight());
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);

		// leaving the screen pauses
		player.pause().stop();
		assertTrue(!video.isPlaying());
	}

	@Test
	public void watchingWithoutCreditIsRefusedAndAFailedFileSaysSo() throws Exception {
		HomeActivity home = openVideos("poor@example.com", "secret3");
		ListView list = ((VideoListFragment2) home.getFragment(0)).getListView();
		showsVideos(list, 5);
		final VideoDetailActivity screen = watch(list, "V303");
		AppDriver.click(screen, R.id.playLayout);
		AppDriver.until("the refusal", () -> shown(screen, R.id.coverLayout));
		assertEquals("You do not have enough credits to watch this video.", toast());
		assertTrue(!shown(screen, R.id.pbLoading) && screen.findViewById(R.id.playLayout).isClickable());
		assertTrue(!((VideoView) screen.findViewById(R.id.videoView)).isPlaying());
		assertTrue(Stubs.state.accountByEmail("poor@example.com").recentVideos.isEmpty());

		// paid, but the file fails to play a second in
		synchronized (Stubs.state) {
			Stubs.state.accountByEmail("poor@example.com").credits = 2;
		}
		ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(screen, Uri.parse("http://localhost:18080/s0/videos/V303.mp4")))
				.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		AppDriver.click(screen, R.id.playLayout);
		AppDriver.until("the failure", () -> {
			later(50);
			return shown(screen, R.id.tvStatus);
		});
		assertEquals("The video could not be played.", text(screen, R.id.tvStatus));
		assertTrue(!shown(screen, R.id.pbLoading) && !((VideoView) screen.findViewById(R.id.videoView)).isPlaying());
	}

	@Test
	public void saveFromThePlayerAndOpenTheLadysOtherVideos() throws Exception {
		HomeActivity home = openVideos("john@example.com", "secret1");
		ListView saved = ((VideoListFragment) home.getFragment(1)).getListView();
		showsVideos(saved, 1);
		ListView list = ((VideoListFragment2) home.getFragment(0)).getListView();
		showsVideos(list, 5);
		VideoDetailActivity screen = watch(list, "V301");
		assertTrue(screen.findViewById(R.id.btnFavorite).isSelected());
		assertEquals("Other videos from Anna", text(screen, R.id.tvOtherVideos));

		// her other video, from the gallery under the player
		((QpidGallery) screen.findViewById(R.id.videoGallery)).getItemView(1).performClick();
		assertEquals("My piano", text(screen, R.id.tvVideoTitle));
		assertEquals("Let me play a little song for you.", text(screen, R.id.tvTranscription));
		assertEquals("00:52", text(screen, R.id.tvTime));
		assertTrue(!screen.findViewById(R.id.btnFavorite).isSelected());

		// saved, and the saved list behind refreshes
		AppDriver.click(screen, R.id.btnFavorite);
		final View favourite = screen.findViewById(R.id.btnFavorite);
		AppDriver.until("saved", () -> favourite.isSelected());
		player.pause().stop().destroy();
		tab(home, 1);
		showsVideos(saved, 2);
		assertEquals(Arrays.asList("V302", "V301"), videoIds(saved));
	}

	@Test
	public void savedVideosBatchDelete() throws Exception {
		synchronized (Stubs.state) {
			Stubs.state.accountByEmail("john@example.com").savedVideos.add("V303");
		}
		HomeActivity home = openVideos("john@example.com", "secret1");
		tab(home, 1);
		VideoListFragment page = (VideoListFragment) home.getFragment(1);
		ListView saved = page.getListView();
		showsVideos(saved, 2);
		assertEquals(Arrays.asList("V303", "V301"), videoIds(saved));

		// a long press starts the selection, a tap adds a row
		row(saved, "V303").performLongClick();
		later(10);
		row(saved, "V301").performClick();
		later(10);
		ActionBar selection = home.getCustomActionBar().getSecondaryBar();
		assertTrue(selection.isShown());
		assertEquals("2 selected", ((TextView) ((ViewGroup) selection.findViewById(R.id.frame_actionbar_title_container)).getChildAt(0)).getText().toString());
		selection.findViewById(R.id.frame_actionbar_right_container).performClick();
		later(10);
		DialogFragment confirm = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("batch_delete_dialog");
		confirm.getDialog().findViewById(R.id.positiveButton).performClick();
		showsVideos(saved, 0);
		assertEquals("Deleted.", toast());
		assertTrue(Stubs.state.accountByEmail("john@example.com").savedVideos.isEmpty());
	}

	@Test
	public void recentVideosRefreshAfterAVideoIsWatched() throws Exception {
		HomeActivity home = openVideos("john@example.com", "secret1");
		ListView recent = ((RecentVideoFragment) home.getFragment(2)).getListView();
		showsVideos(recent, 0);
		ListView list = ((VideoListFragment2) home.getFragment(0)).getListView();
		showsVideos(list, 5);
		VideoDetailActivity screen = watch(list, "V303");
		AppDriver.click(screen, R.id.playLayout);
		showsVideos(recent, 1);
		player.pause().stop().destroy();
		tab(home, 2);
		assertEquals(Arrays.asList("V303"), videoIds(recent));
		View row = row(recent, "V303");
		assertEquals("Valid for 7 day(s) ", ((TextView) row.findViewById(R.id.item_video_valid)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.item_video_until)).getText().toString().startsWith("Until 20"));
	}
}

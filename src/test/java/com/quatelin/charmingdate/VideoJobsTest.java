package com.quatelin.charmingdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.a.a.ladydetail.BaseActivity;
import com.a.a.ladydetail.HomeActivity;
import com.quatelin.chatblock.VideoListFragment2;
import com.quatelin.stubs.StubState;
import com.quatelin.stubs.Stubs;
import com.quatelin.util.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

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
		AppDriver.until(count + " videos", new Callable<Boolean>() {
			public Boolean call() {
				return videoIds(list).size() == count;
			}
		});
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
				v.womanId = "C10008";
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
		System.out.println(videoIds(list));

		// the filter: a lady's ID
		barItem(home, R.id.frame_actionbar_right_container);
		filter = (DialogFragment) videos.getChildFragmentManager().findFragmentByTag("video_search_dialog");
		filter.getDialog().findViewById(R.id.dialog2_tab2).performClick();
		assertEquals("P", ((EditText) filter.getDialog().findViewById(R.id.edtId)).getText().toString());
		((EditText) filter.getDialog().findViewById(R.id.edtId)).setText("c10001");
		filter.getDialog().findViewById(R.id.positiveButton).performClick();
		showsVideos(list, 2);
		System.out.println(videoIds(list));
	}
}

package com.a.a.b.pulltorefresh;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Paging of the pull-to-refresh list: pulled down at the top it refreshes, pulled up at the end it
 * asks for the next page while more pages are switched on, and a refresh in progress is not started
 * again until it completes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

	private PullToRefreshListView list;
	private int pulledDown;
	private int pulledUp;

	@Before
	public void setUp() {
		list = new PullToRefreshListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, Arrays.asList("page 1 row 1", "page 1 row 2", "page 1 row 3")));
		list.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				pulledDown++;
			}

			@Override
			public void onPullUpToRefresh() {
				pulledUp++;
			}
		});
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	/** A finger drag from fromY to toY, released at toY. */
	private void drag(float fromY, float toY) {
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 240, fromY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 240, (fromY + toY) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 240, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, 240, toY, 0));
	}

	@Test
	public void pullUpAtTheEndAsksForTheNextPageUntilThereIsNoMore() {
		list.setupMode();
		drag(600, 300);
		assertEquals(1, pulledUp);
		assertEquals(Mode.PULL_FROM_END, list.getMode());

		// no second request while the first one is loading
		drag(600, 300);
		assertEquals(1, pulledUp);

		list.onRefreshComplete();
		list.setLoadMoreEnabled(true);
		drag(600, 300);
		assertEquals(2, pulledUp);

		list.onRefreshComplete();
		list.setLoadMoreEnabled(false);
		drag(600, 300);
		assertEquals(2, pulledUp);
		assertEquals(0, pulledDown);
	}

	@Test
	public void pullDownAtTheTopRefreshesFromTheFirstPage() {
		drag(200, 500);
		assertEquals(1, pulledDown);
		assertEquals(Mode.PULL_FROM_START, list.getMode());

		list.onRefreshComplete();
		// a short drag is a tap, not a pull
		drag(200, 220);
		assertEquals(1, pulledDown);
		assertEquals(0, pulledUp);
	}

	@Test
	public void setRefreshingShowsARefreshFromTheStartWithoutAskingTheListener() {
		list.setMode(Mode.PULL_FROM_END);
		list.setRefreshing();
		assertEquals(Mode.PULL_FROM_START, list.getMode());
		assertEquals(0, pulledDown);

		// it is refreshing: a pull down does not start another refresh
		drag(200, 500);
		assertEquals(0, pulledDown);
	}
}

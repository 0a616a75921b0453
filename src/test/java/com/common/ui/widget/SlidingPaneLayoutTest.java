package com.common.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * HomeActivity's sliding menu: openPane shows the menu (the content slides right by the menu's
 * width), closePane covers it again and tells the panel listener when the slide has settled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlidingPaneLayoutTest {

	private SlidingPaneLayout pane;
	private View content;
	private int closed;

	private Activity activity;

	private void build() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		pane = new SlidingPaneLayout(activity);
		View menu = new View(activity);
		content = new View(activity);
		pane.addView(menu, new SlidingPaneLayout.LayoutParams(new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.MATCH_PARENT)));
		pane.addView(content, new SlidingPaneLayout.LayoutParams());
		pane.setupSliding();
		pane.setupChildren();
		pane.setPanelSlideListener(new EmptyPanelListener() {
			@Override
			public void onPanelClosed() {
				closed++;
			}
		});
	}

	/** Shows the pane in the activity's window and lets the window lay it out. */
	private void layout() {
		activity.setContentView(pane);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets a slide started by openPane or closePane run to its end. */
	private void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pane.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openedBeforeLayoutShowsTheMenuThenClosesOverIt() {
		build();
		pane.openPane();
		pane.setMenuLocked(false);
		layout();
		assertTrue(pane.isOpen());
		assertEquals(300, content.getLeft());

		pane.closePane();
		assertFalse(pane.isOpen());
		settle();
		assertEquals(0, content.getLeft());
		assertEquals(1, closed);
		assertFalse(pane.isOpen());
	}

	@Test
	public void closedBeforeLayoutCoversTheMenuThenOpens() {
		build();
		pane.closePane();
		layout();
		assertFalse(pane.isOpen());
		assertEquals(0, content.getLeft());

		pane.openPane();
		assertTrue(pane.isOpen());
		settle();
		assertEquals(300, content.getLeft());
		assertTrue(pane.isOpen());
	}
}

package com.quatelin.charmingdate;

import static com.quatelin.charmingdate.ChatWindowJobsTest.JOHN;
import static com.quatelin.charmingdate.ChatWindowJobsTest.clickRow;
import static com.quatelin.charmingdate.ChatWindowJobsTest.idle;
import static com.quatelin.charmingdate.ChatWindowJobsTest.lines;
import static com.quatelin.charmingdate.ChatWindowJobsTest.open;
import static com.quatelin.charmingdate.ChatWindowJobsTest.toast;
import static com.quatelin.charmingdate.ChatWindowJobsTest.until;
import static com.quatelin.charmingdate.ChatWindowJobsTest.untilLines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.a.a.ladydetail.ChatActivity;
import com.a.a.ladydetail.HomeActivity;
import com.quatelin.chat.model.UserInfo;
import com.quatelin.chatblock.InvitationListFragment;
import com.quatelin.chatblock.LadySearchFragment;
import com.quatelin.stubs.Stubs;
import com.quatelin.util.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The lists of Home's LIVE_CHAT page (online ladies, invitations, ladies in chat), the chat block
 * list, the online status and the new-message notification, against the stub chat server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListJobsTest {

	@Before
	public void servers() throws Exception {
		AppDriver.startServers();
		Stubs.chat.autoInviteDelayMs = 0;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void knobs() {
		ChatWindowJobsTest.closeScreens();
		Stubs.chat.autoInviteDelayMs = 30000;
	}

	/** The lady ids of a chat list's rows, in order. */
	static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof UserInfo) {
				ids.add(((UserInfo) item).userId);
			}
		}
		return ids;
	}

	static void untilIds(String what, final ListView list, final String... expected) throws Exception {
		until(what, new Callable<Boolean>() {
			public Boolean call() {
				return ids(list).equals(java.util.Arrays.asList(expected));
			}
		});
	}

	/** The user pulls the list down from its top. */
	static void pullDown(View list) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	static void tab(HomeActivity home, int index) {
		home.tabBar.getTab(index).performClick();
		idle();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void onlineLadiesLoadRefreshAndAreSearchedByAgeAndById() throws Exception {
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		final LadySearchFragment online = (LadySearchFragment) home.getFragment(0);
		// aswo (169) gives the online ids, by their points; cmd 12 their profiles
		untilIds("the online ladies", online.getListView(), "C10001", "C10002", "C10005", "C10007");
		assertTrue(Stubs.chat.received(JOHN).containsAll(java.util.Arrays.asList(169, 12)));

		// Elena comes online: a pull down reloads the list
		Stubs.chat.setLadyOnline("C10003", true);
		pullDown(online.getListView());
		untilIds("the reloaded list", online.getListView(), "C10001", "C10002", "C10003", "C10005", "C10007");

		// the search dialog: ages 20 to 29, any country
		home.findViewById(R.id.frame_actionbar_right_container).performClick();
		idle();
		DialogFragment filter = (DialogFragment) online.getChildFragmentManager().findFragmentByTag("lady_search_dialog");
		filter.getDialog().findViewById(R.id.spnAge).performClick();
		idle();
		Dialog ages = ((DialogFragment) online.getChildFragmentManager().findFragmentByTag("select_age_dialog")).getDialog();
		((WheelView) ages.findViewById(R.id.toAge)).setCurrentItem(29 - 20);
		ages.findViewById(R.id.positiveButton).performClick();
		filter.getDialog().findViewById(R.id.positiveButton).performClick();
		untilIds("ladies of 20 to 29", online.getListView(), "C10001", "C10003", "C10007");

		// the ID tab: gui SEARCH_BY_ID -> 10
		home.findViewById(R.id.frame_actionbar_right_container).performClick();
		idle();
		filter = (DialogFragment) online.getChildFragmentManager().findFragmentByTag("lady_search_dialog");
		filter.getDialog().findViewById(R.id.dialog2_tab2).performClick();
		((EditText) filter.getDialog().findViewById(R.id.edtId)).setText("c10005");
		filter.getDialog().findViewById(R.id.positiveButton).performClick();
		untilIds("the lady of the ID", online.getListView(), "C10005");
	}

	@Test
	public void withoutAnAnswerTheOnlineSearchTimesOut() throws Exception {
		Stubs.chat.unanswered.add(169);
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		final LadySearchFragment online = (LadySearchFragment) home.getFragment(0);
		until("aswo", new Callable<Boolean>() {
			public Boolean call() {
				return Stubs.chat.received(JOHN).contains(169);
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(home.getString(R.string.request_timeout_tip), toast());
		assertTrue(ids(online.getListView()).isEmpty());

		// the search is tried again with a pull down
		Stubs.chat.unanswered.clear();
		pullDown(online.getListView());
		untilIds("the online ladies", online.getListView(), "C10001", "C10002", "C10005", "C10007");
	}

	@Test
	public void pushedInvitationsAppearAndOpenTheirChat() throws Exception {
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		tab(home, 1);
		final ListView invitations = ((InvitationListFragment) home.getFragment(1)).getListView();
		// a line (24), a premium emoticon (101), a typed message (122) and a voice (153)
		Stubs.chat.pushInvitation(JOHN, "C10001", "Hello John, I am Anna");
		untilIds("the first invitation", invitations, "C10001");
		Stubs.chat.pushEmoticonInvitation(JOHN, "C10007", "PL02");
		Stubs.chat.pushTypedInvitation(JOHN, "C10002", "Olga here, shall we talk?");
		Stubs.chat.pushVoiceInvitation(JOHN, "C10005", "hello".getBytes("UTF-8"), 2);
		untilIds("the invitations", invitations, "C10005", "C10002", "C10007", "C10001");

		clickRow(invitations, "C10001");
		ChatActivity chat = open(ChatActivity.class);
		untilLines(chat, 1);
		assertEquals("Hello John, I am Anna", lines(chat).get(0));
	}
}

package com.quatelin.charmingdate;

import static com.quatelin.charmingdate.AppDriver.idle;
import static com.quatelin.charmingdate.AppDriver.toast;
import static com.quatelin.charmingdate.AppDriver.until;
import static com.quatelin.charmingdate.ChatWindowJobsTest.JOHN;
import static com.quatelin.charmingdate.ChatWindowJobsTest.clickRow;
import static com.quatelin.charmingdate.ChatWindowJobsTest.lines;
import static com.quatelin.charmingdate.ChatWindowJobsTest.untilLines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.a.a.ladydetail.ChatActivity;
import com.a.a.ladydetail.ChatBlockListActivity;
import com.a.a.ladydetail.HomeActivity;
import com.common.ui.widget.ActionBar;
import com.quatelin.chat.model.UserInfo;
import com.quatelin.chatblock.ChatBlockListFragment;
import com.quatelin.chatblock.InChatListFragment;
import com.quatelin.chatblock.InvitationListFragment;
import com.quatelin.chatblock.LadySearchFragment;
import com.quatelin.stubs.Stubs;
import com.quatelin.util.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The lists of Home's LIVE_CHAT page (online ladies, invitations, ladies in chat), the chat block
 * list, the online status and the new-message notification, against the stub chat server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListJobsTest {

	@Before
	public void servers() throws Exception {
		ChatWindowJobsTest.chatServers();
	}

	@After
	public void knobs() {
		ChatWindowJobsTest.chatKnobsBack();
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
		until(what, () -> ids(list).equals(Arrays.asList(expected)));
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

	/** Opens the operation bar of a lady's row (a tap on her photo) and picks an operation. */
	static void operation(ListView list, String ladyId, int operationId) {
		for (int position = 0; position < list.getCount(); position++) {
			Object item = list.getItemAtPosition(position);
			if (item instanceof UserInfo && ((UserInfo) item).userId.equals(ladyId)) {
				View row = list.getChildAt(position - list.getFirstVisiblePosition());
				row.findViewById(R.id.item_photo_container).performClick();
				PopupWindow bar = shadowOf(AppDriver.app()).getLatestPopupWindow();
				assertTrue(bar.isShowing());
				bar.getContentView().findViewById(operationId).performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no row of " + ladyId);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void onlineLadiesLoadRefreshAndAreSearchedByAgeAndById() throws Exception {
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		final LadySearchFragment online = (LadySearchFragment) home.getFragment(0);
		// aswo (169) gives the online ids, by their points; cmd 12 their profiles
		untilIds("the online ladies", online.getListView(), "P10001", "P10002", "P10005", "P10007");
		assertTrue(Stubs.chat.received(JOHN).containsAll(Arrays.asList(169, 12)));

		// Elena comes online: a pull down reloads the list
		Stubs.chat.setLadyOnline("P10003", true);
		pullDown(online.getListView());
		untilIds("the reloaded list", online.getListView(), "P10001", "P10002", "P10003", "P10005", "P10007");

		// the search dialog: ages 20 to 29, from Russia
		home.findViewById(R.id.frame_actionbar_right_container).performClick();
		idle();
		DialogFragment filter = (DialogFragment) online.getChildFragmentManager().findFragmentByTag("lady_search_dialog");
		filter.getDialog().findViewById(R.id.spnAge).performClick();
		idle();
		Dialog ages = ((DialogFragment) online.getChildFragmentManager().findFragmentByTag("select_age_dialog")).getDialog();
		((WheelView) ages.findViewById(R.id.toAge)).setCurrentItem(29 - 20);
		ages.findViewById(R.id.positiveButton).performClick();
		filter.getDialog().findViewById(R.id.spnCountry).performClick();
		idle();
		Dialog countries = ((DialogFragment) filter.getChildFragmentManager().findFragmentByTag("select_country")).getDialog();
		ListView choices = (ListView) countries.findViewById(R.id.list);
		for (int i = 0; i < choices.getAdapter().getCount(); i++) {
			View choice = choices.getAdapter().getView(i, null, choices);
			if ("RU".equals(((TextView) choice.findViewById(R.id.list_dialog_item_lable)).getText().toString())) {
				choice.performClick();
			}
		}
		countries.findViewById(R.id.positiveButton).performClick();
		filter.getDialog().findViewById(R.id.positiveButton).performClick();
		untilIds("ladies of 20 to 29 from Russia", online.getListView(), "P10003", "P10007");

		// the ID tab: gui SEARCH_BY_ID -> 10
		home.findViewById(R.id.frame_actionbar_right_container).performClick();
		idle();
		filter = (DialogFragment) online.getChildFragmentManager().findFragmentByTag("lady_search_dialog");
		filter.getDialog().findViewById(R.id.dialog2_tab2).performClick();
		// it opens with the site's code: the user types the number after it
		((EditText) filter.getDialog().findViewById(R.id.edtId)).append("10005");
		filter.getDialog().findViewById(R.id.positiveButton).performClick();
		untilIds("the lady of the ID", online.getListView(), "P10005");
	}

	@Test
	public void withoutAnAnswerTheOnlineSearchTimesOut() throws Exception {
		Stubs.chat.unanswered.add(169);
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		final LadySearchFragment online = (LadySearchFragment) home.getFragment(0);
		until("aswo", () -> Stubs.chat.received(JOHN).contains(169));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(home.getString(R.string.request_timeout_tip), toast());
		assertTrue(ids(online.getListView()).isEmpty());

		// the search is tried again with a pull down
		Stubs.chat.unanswered.clear();
		pullDown(online.getListView());
		untilIds("the online ladies", online.getListView(), "P10001", "P10002", "P10005", "P10007");
	}

	@Test
	public void pushedInvitationsAppearAndOpenTheirChat() throws Exception {
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		tab(home, 1);
		final ListView invitations = ((InvitationListFragment) home.getFragment(1)).getListView();
		// a line (24), a premium emoticon (101), a typed message (122) and a voice (153)
		Stubs.chat.pushInvitation(JOHN, "P10001", "Hello John, I am Anna");
		untilIds("the first invitation", invitations, "P10001");
		Stubs.chat.pushEmoticonInvitation(JOHN, "P10007", "PL02");
		Stubs.chat.pushTypedInvitation(JOHN, "P10002", "Olga here, shall we talk?");
		Stubs.chat.pushVoiceInvitation(JOHN, "P10005", "hello".getBytes("UTF-8"), 2);
		untilIds("the invitations", invitations, "P10005", "P10002", "P10007", "P10001");

		clickRow(invitations, "P10001");
		ChatActivity chat = AppDriver.open(ChatActivity.class);
		untilLines(chat, 1);
		assertEquals("Hello John, I am Anna", lines(chat).get(0));
	}

	@Test
	public void aRepeatLineFromALadyOnTheOneTimeListIsDropped() throws Exception {
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		tab(home, 1);
		final ListView invitations = ((InvitationListFragment) home.getFragment(1)).getListView();
		Stubs.chat.pushInvitation(JOHN, "P10001", "Hello John, I am Anna");
		untilIds("Anna's invitation", invitations, "P10001");

		// the connection breaks and the chat logs in again: gbi (168) lists Anna, whose invitation he had
		Stubs.chat.dropConnection(JOHN);
		until("the broken connection", () -> AppDriver.app().loginManager.getState() == 0);
		AppDriver.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		until("the chat login again", () -> Collections.frequency(Stubs.chat.received(JOHN), 168) == 2);
		until("the one-time list", () -> Arrays.asList(AppDriver.app().databaseManager.invitedIds).equals(Arrays.asList("P10001")));

		// her repeat line is dropped (no line of his is pending); Olga's line after it is shown
		Stubs.chat.pushInvitation(JOHN, "P10001", "Are you there, John?");
		Stubs.chat.pushMessage(JOHN, "P10002", "Olga writes to you");
		untilIds("Olga's line", invitations, "P10002", "P10001");
		assertEquals("Hello John, I am Anna", AppDriver.app().databaseManager.getItem("P10001").getMessage().msg);
	}

	@Test
	public void uninvitedInvitationsAreQueuedAndShownOneIn25Seconds() throws Exception {
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		tab(home, 1);
		final ListView invitations = ((InvitationListFragment) home.getFragment(1)).getListView();
		long first = System.currentTimeMillis();
		Stubs.chat.pushInvitation(JOHN, "P10001", "Hello John, I am Anna");
		untilIds("the first invitation", invitations, "P10001");

		// a second one within 25 s waits in the queue
		Thread.sleep(5000);
		Stubs.chat.pushInvitation(JOHN, "P10002", "Hello John, I am Olga");
		until("Olga's invitation taken", () -> AppDriver.app().databaseManager.getItem("P10002") != null);
		// a lady's charged line is never queued
		Stubs.chat.pushMessage(JOHN, "P10007", "Svetlana writes to you");
		untilIds("the charged line", invitations, "P10007", "P10001");

		// the next invitation after 25 s lets the queued one out, and waits itself
		Thread.sleep(Math.max(0, first + 27000 - System.currentTimeMillis()));
		Stubs.chat.pushInvitation(JOHN, "P10005", "Hello John, I am Natalia");
		untilIds("the queued invitation", invitations, "P10002", "P10007", "P10001");
		until("Natalia's invitation taken", () -> AppDriver.app().databaseManager.getItem("P10005") != null);
		idle();
		assertEquals(Arrays.asList("P10002", "P10007", "P10001"), ids(invitations));
	}

	@Test
	public void theLadiesInChatAreListedEndedDeletedAndPutOnTheDesktop() throws Exception {
		ChatWindowJobsTest.paidChats(JOHN);
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		final ChatActivity chat = ChatWindowJobsTest.chatWith(home, "P10005");
		ChatWindowJobsTest.send(chat, "Hello Natalia");
		// her answer makes it a running chat (39)
		untilLines(chat, 2);
		AppDriver.closeScreens();
		tab(home, 2);
		final ListView inChat = ((InChatListFragment) home.getFragment(2)).getListView();
		untilIds("the lady in chat", inChat, "P10005");
		View row = inChat.getChildAt(1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_chating).getVisibility());

		// a desktop shortcut to her
		operation(inChat, "P10005", R.id.oper_destop);
		Intent shortcut = shadowOf(AppDriver.app()).getBroadcastIntents().get(shadowOf(AppDriver.app()).getBroadcastIntents().size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Natalia", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("P10005", launch.getStringExtra("shortcut_womanid"));
		assertEquals(home.getString(R.string.send_to_desktop), toast());

		// end the chat (EndChatDialog -> ech)
		operation(inChat, "P10005", R.id.oper_endchat);
		DialogFragment end = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("EndChat");
		end.getDialog().findViewById(R.id.positiveButton).performClick();
		untilIds("the ended chat gone", inChat);
		until("ech", () -> Stubs.chat.sessionRank(JOHN, "P10005") == 0);

		// a pull down lists her again as a contact (gc -> 11), which can be deleted (dc -> 99)
		pullDown(inChat);
		untilIds("the contacts", inChat, "P10005");
		assertEquals(View.GONE, inChat.getChildAt(1).findViewById(R.id.item_chating).getVisibility());
		operation(inChat, "P10005", R.id.oper_delete);
		untilIds("the deleted contact gone", inChat);
		assertEquals(-1, Stubs.chat.sessionRank(JOHN, "P10005"));
	}

	@Test
	public void theChatBlockListIsViewedAddedToByIdAndEmptied() throws Exception {
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		// the block button at the end of the LIVE_CHAT tabs
		ViewGroup tabs = (ViewGroup) home.tabBar.getTab(0).getParent();
		tabs.getChildAt(tabs.getChildCount() - 1).performClick();
		final ChatBlockListActivity blocks = AppDriver.open(ChatBlockListActivity.class);
		final ChatBlockListFragment list = (ChatBlockListFragment) blocks.getSupportFragmentManager().findFragmentByTag("list");
		until("the empty block list (gbl -> 11)", () -> {
			View empty = list.getListView().getEmptyView();
			return Stubs.chat.received(JOHN).contains(202) && empty != null && empty.isShown();
		});
		assertTrue(ids(list.getListView()).isEmpty());

		// add by ID: an unknown ID, then Marina (gui BLOCK_ADD -> 10, bub -> 20), then Marina again
		blocks.findViewById(R.id.frame_actionbar_right_container).performClick();
		idle();
		EditText ladyId = (EditText) blocks.findViewById(R.id.edtLadyId);
		// it starts with the site's code
		assertEquals(AppDriver.app().deviceManager.getSiteCode(), ladyId.getText().toString());
		ladyId.append("99999");
		blocks.findViewById(R.id.btContinue).performClick();
		until("not found", () -> blocks.getString(R.string.msg_lady_not_found).equals(toast()));
		ladyId.setText("P10008");
		blocks.findViewById(R.id.btContinue).performClick();
		until("blocked", () -> blocks.getString(R.string.chat_add_block_suc, "Marina").equals(toast()));
		final ChatBlockListFragment back = (ChatBlockListFragment) blocks.getSupportFragmentManager().findFragmentByTag("list");
		untilIds("the block list", back.getListView(), "P10008");
		assertEquals(Arrays.asList("P10008"), Stubs.chat.blockList(JOHN));

		blocks.findViewById(R.id.frame_actionbar_right_container).performClick();
		idle();
		((EditText) blocks.findViewById(R.id.edtLadyId)).setText("P10008");
		blocks.findViewById(R.id.btContinue).performClick();
		until("already blocked", () -> blocks.getString(R.string.msg_block_has_exits, "Marina").equals(toast()));
		blocks.getSupportFragmentManager().popBackStack();
		idle();

		// remove: a long press selects her, the action mode's delete asks, b -> 92
		final ChatBlockListFragment again = (ChatBlockListFragment) blocks.getSupportFragmentManager().findFragmentByTag("list");
		// the list's view is made anew, hidden until the reload (gbl) shows it
		until("her row shown", () -> again.getListView().isShown() && again.getListView().getChildAt(1) != null);
		assertEquals(Arrays.asList("P10008"), ids(again.getListView()));
		again.getListView().getChildAt(1).performLongClick();
		((ActionBar) blocks.getCustomActionBar().getSecondaryBar()).findViewById(R.id.frame_actionbar_right_container).performClick();
		idle();
		DialogFragment confirm = (DialogFragment) blocks.getSupportFragmentManager().findFragmentByTag("batch_delete_dialog");
		confirm.getDialog().findViewById(R.id.positiveButton).performClick();
		untilIds("the emptied list", again.getListView());
		assertEquals(blocks.getString(R.string.chat_remove_history_suc), toast());
		assertTrue(Stubs.chat.blockList(JOHN).isEmpty());
	}

	@Test
	public void myStatusIsSetInvisibleAndVisibleAgain() throws Exception {
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		assertEquals(1, Stubs.chat.onlineStatus(JOHN));
		TextView shown = (TextView) home.findViewById(R.id.tvStatus);
		assertEquals(home.getString(R.string.name_visiable), shown.getText().toString());
		for (int status : new int[] { 0, 1 }) {
			home.findViewById(R.id.rlStatus).performClick();
			idle();
			DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("status");
			// the rows: visible, a line, invisible
			ViewGroup rows = (ViewGroup) dialog.getDialog().findViewById(R.id.chbChoose).getParent().getParent();
			rows.getChildAt(status == 1 ? 0 : 2).performClick();
			dialog.getDialog().findViewById(R.id.positiveButton).performClick();
			final String expected = home.getString(status == 1 ? R.string.name_visiable : R.string.name_invisible);
			final TextView menuStatus = shown;
			// s -> 17: the menu shows it once the server has taken it
			until("status " + status, () -> expected.equals(menuStatus.getText().toString()));
			assertEquals(status, Stubs.chat.onlineStatus(JOHN));
			assertEquals(status, AppDriver.app().accountManager.getOnlineStatus());
		}
	}

	@Test
	public void aNewLineWhileElsewhereNotifiesAndItsTapLeadsToThatChat() throws Exception {
		ChatWindowJobsTest.paidChats(JOHN);
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		ChatActivity chat = ChatWindowJobsTest.chatWith(home, "P10005");
		ChatWindowJobsTest.send(chat, "Hello Natalia");
		untilLines(chat, 2);
		AppDriver.closeScreens();

		// John is back on Home: her next line posts a status-bar notification
		Stubs.chat.pushMessage(JOHN, "P10005", "Where did you go, John?");
		final NotificationManager notifications = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
		until("the notification", () -> shadowOf(notifications).getNotification(2002) != null);
		Notification notification = shadowOf(notifications).getNotification(2002);
		assertEquals("Natalia : Where did you go, John?", notification.tickerText.toString());

		// its tap: Home's in-chat tab, her row with one unread line, then her chat
		notification.contentIntent.send();
		HomeActivity chats = AppDriver.open(HomeActivity.class);
		assertEquals(2, chats.getViewPager().getCurrentItem());
		final ListView inChat = ((InChatListFragment) chats.getFragment(2)).getListView();
		untilIds("her row", inChat, "P10005");
		assertEquals("1", ((TextView) inChat.getChildAt(1).findViewById(R.id.item_unread)).getText().toString());
		clickRow(inChat, "P10005");
		chat = AppDriver.open(ChatActivity.class);
		untilLines(chat, 3);
		assertEquals("Where did you go, John?", lines(chat).get(2));
	}
}

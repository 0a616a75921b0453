package com.quatelin.charmingdate;

import static com.quatelin.charmingdate.AppDriver.idle;
import static com.quatelin.charmingdate.AppDriver.toast;
import static com.quatelin.charmingdate.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.a.a.ladydetail.ChatActivity;
import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.LadyDetailActivity;
import com.a.a.ladydetail.MailEditActivity;
import com.a.a.ladydetail.PlatinumEmoticonsActivity;
import com.a.a.ladydetail.PlatinumVirtualGiftActivity;
import com.quatelin.chat.model.UserInfo;
import com.quatelin.chatblock.InChatListFragment;
import com.quatelin.chatblock.LadySearchFragment;
import com.quatelin.framework.emotion.FileUtil;
import com.quatelin.stubs.StubState;
import com.quatelin.stubs.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The live chat window (ChatActivity) from the online list of Home's LIVE_CHAT page, against the
 * stub chat server (its ladies answer each line after answerDelayMs) and site server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatWindowJobsTest {

	static final String JOHN = "CM1001";

	@Before
	public void servers() throws Exception {
		chatServers();
	}

	@After
	public void knobs() {
		chatKnobsBack();
	}

	/** The servers, with no spontaneous invitations, and a phone's storage (also ChatListJobsTest's). */
	static void chatServers() throws Exception {
		AppDriver.startServers();
		// no spontaneous invitations in the middle of a test
		Stubs.chat.autoInviteDelayMs = 0;
		// a phone's storage, where the app keeps voices and emoticons
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Closes the screens a test opened and puts the invitations' delay back (also ChatListJobsTest's). */
	static void chatKnobsBack() {
		AppDriver.closeScreens();
		Stubs.chat.autoInviteDelayMs = 30000;
	}

	// ------------------------------------------------------------------ helpers

	/** The text of each row of the chat transcript ("" for a row without text). */
	static List<String> lines(ChatActivity chat) {
		List<String> out = new ArrayList<String>();
		ViewGroup rows = chat.getMessageList().getContainer();
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView t = (TextView) rows.getChildAt(i).findViewById(R.id.chat_message);
			out.add(t == null ? "" : t.getText().toString());
		}
		return out;
	}

	static void untilLines(final ChatActivity chat, final int count) throws Exception {
		until(count + " chat lines", () -> lines(chat).size() >= count);
	}

	/** Clicks the row of a lady (by the "ID: ..." text) in one of the chat lists, scrolling to it. */
	static void clickRow(ListView list, String ladyId) {
		for (int position = 0; position < list.getCount(); position++) {
			Object item = list.getItemAtPosition(position);
			if (item instanceof UserInfo && ((UserInfo) item).userId.equals(ladyId)) {
				list.setSelection(position);
				list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
				list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
				View row = list.getChildAt(position - list.getFirstVisiblePosition());
				row.findViewById(R.id.item).performClick();
				return;
			}
		}
		fail("no row of " + ladyId);
	}

	/** From the app's start to the chat with a lady of the online list (Home's first LIVE_CHAT page). */
	static ChatActivity chatWith(String email, String password, String ladyId) throws Exception {
		return chatWith(AppDriver.login(email, password), ladyId);
	}

	static ChatActivity chatWith(HomeActivity home, String ladyId) throws Exception {
		final LadySearchFragment online = (LadySearchFragment) home.getFragment(0);
		until("the online list", () -> online.getListView() != null && online.getListView().getAdapter().getCount() > 2);
		clickRow(online.getListView(), ladyId);
		final ChatActivity chat = AppDriver.open(ChatActivity.class);
		until("the chat's state", () -> chat.targetInfo != null && AppDriver.app().databaseManager.getPositionOf(chat.targetId) != 0);
		return chat;
	}

	static void type(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.edt_input)).setText(text);
	}

	static void send(ChatActivity chat, String text) {
		type(chat, text);
		chat.findViewById(R.id.btn_send).performClick();
		idle();
	}

	/** Opens the chat's menu (the action bar's right button) and picks an option by its text. */
	static void chatMenu(ChatActivity chat, String option) {
		chat.findViewById(R.id.frame_actionbar_right_container).performClick();
		PopupWindow menu = shadowOf(AppDriver.app()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		ViewGroup options = (ViewGroup) menu.getContentView();
		for (int i = 0; i < options.getChildCount(); i++) {
			View v = options.getChildAt(i);
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(option)) {
				v.performClick();
				idle();
				return;
			}
		}
		fail("no option " + option);
	}

	/** Waits until the emoticon or gift of a transcript row shows its downloaded picture. */
	static void untilPicture(final ChatActivity chat, final int row) throws Exception {
		until("the picture of row " + row, () -> {
			View r = chat.getMessageList().getContainer().getChildAt(row);
			return r.findViewById(R.id.chat_emotion_progress).getVisibility() == View.GONE
					&& ((ImageView) r.findViewById(R.id.chat_emotion)).getDrawable() != null;
		});
	}

	static DialogFragment dialog(FragmentActivity screen, String tag) {
		idle();
		return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
	}

	static String dialogText(DialogFragment dialog) {
		return dialog.getArguments().getString("message");
	}

	static void paidChats(String userId) {
		synchronized (Stubs.state) {
			Stubs.state.account(userId).trialTickets = 0;
		}
	}

	/** Opens the chat's emotion pane on one of its bottom tabs (0 smileys, 1 premium emoticons, 2 gifts). */
	static ViewGroup emotionTab(ChatActivity chat, int tab) {
		if (!chat.findViewById(R.id.btn_smile).isSelected()) {
			chat.findViewById(R.id.btn_smile).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
		ViewGroup bottomTabs = (ViewGroup) chat.findViewById(R.id.emotionTabBar);
		bottomTabs.getChildAt(tab * 2).performClick();
		idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		ViewGroup pages = (ViewGroup) chat.findViewById(R.id.row_smile_pane);
		ViewGroup pane = (ViewGroup) pages.getChildAt(tab * 2);
		return pane;
	}

	/** Clicks the n-th cell (counted over the pane's grids) that carries a position. */
	static void clickCell(ViewGroup pane, int n) {
		List<View> cells = new ArrayList<View>();
		collectCells(pane, cells);
		assertTrue("cells in the pane: " + cells.size(), cells.size() > n);
		cells.get(n).performClick();
		idle();
	}

	private static void collectCells(View view, List<View> cells) {
		if (view.getTag(R.id.item_position) != null && view.hasOnClickListeners()) {
			cells.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectCells(group.getChildAt(i), cells);
			}
		}
	}

	/** The screen that finished hands its result to the chat, as the system does. */
	static void returnResult(Activity from, ChatActivity chat) {
		assertTrue(from.isFinishing());
		shadowOf(chat).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void openingAChatLoadsItsHistoryAndTheLadyAnswers() throws Exception {
		paidChats(JOHN);
		// Anna wrote while John was away: the chat server keeps the line, the site server its history
		Stubs.chat.pushMessage(JOHN, "P10001", "Are you there, John?");
		final ChatActivity chat = chatWith("john@example.com", "secret1", "P10001");
		// CHAT_OPEN: not a trial (-1, a paid chat); gss -> 87 gives the invite, INVITE_MESSAGE its lines
		assertEquals(-1, AppDriver.app().databaseManager.getPositionOf("P10001"));
		assertTrue(Stubs.chat.received(JOHN).contains(203));
		untilLines(chat, 1);
		assertEquals("Are you there, John?", lines(chat).get(0));

		send(chat, "Hello Anna");
		assertEquals("Hello Anna", lines(chat).get(1));
		assertEquals("", ((EditText) chat.findViewById(R.id.edt_input)).getText().toString());
		// she types (45), then answers
		until("the typing indicator", () -> {
			ViewGroup slot = (ViewGroup) chat.findViewById(R.id.frame_actionbar_custom_container);
			return slot.getChildAt(0).getVisibility() == View.VISIBLE;
		});
		untilLines(chat, 3);
		assertTrue(lines(chat).get(2), lines(chat).get(2).startsWith("You wrote \"Hello Anna\", John."));
		synchronized (Stubs.state) {
			assertEquals(19.0, Stubs.state.account(JOHN).credits, 0.001);
		}
	}

	@Test
	public void aChatRunningElsewhereIsSyncedWithItsHistory() throws Exception {
		// John and Olga chatted from another device: the chat runs, its lines are on the server
		Stubs.chat.pushMessage(JOHN, "P10002", "Good morning, John");
		Stubs.chat.manWrites(JOHN, "P10002", "Good morning, Olga");
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		// the in-chat page syncs the running chats (gch -> 91) and fetches their lines (CHAT_SYNC)
		home.tabBar.getTab(2).performClick();
		final ListView inChat = ((InChatListFragment) home.getFragment(2)).getListView();
		until("the running chat", () -> {
			return ChatListJobsTest.ids(inChat).contains("P10002")
					&& AppDriver.app().databaseManager.getItem("P10002").getMessage() != null;
		});
		clickRow(inChat, "P10002");
		ChatActivity chat = AppDriver.open(ChatActivity.class);
		untilLines(chat, 2);
		assertEquals(Arrays.asList("Good morning, John", "Good morning, Olga"), lines(chat));
		// The synced lines keep their server times: none is later than now.
		assertTrue(AppDriver.app().databaseManager.getItem("P10002").getMessage().timestamp <= System.currentTimeMillis());
	}

	@Test
	public void aTrialChatIsConfirmedAndItsLinesAreFree() throws Exception {
		// John has a trial ticket: CHAT_OPEN answers 1, so his first line asks to use it
		final ChatActivity chat = chatWith("john@example.com", "secret1", "P10002");
		assertEquals(1, AppDriver.app().databaseManager.getPositionOf("P10002"));
		send(chat, "Hi Olga");
		assertTrue(lines(chat).isEmpty());
		DialogFragment trial = dialog(chat, "UseTryChatConfirmDialogFragment");
		assertTrue(dialogText(trial), dialogText(trial).contains("Olga"));
		trial.getDialog().findViewById(R.id.positiveButton).performClick();
		// CHAT_REFRESH takes the ticket (state 2), ufch asks for the free chat (80, event 0), the line goes out free
		untilLines(chat, 1);
		assertEquals("Hi Olga", lines(chat).get(0));
		assertEquals(2, AppDriver.app().databaseManager.getPositionOf("P10002"));
		untilLines(chat, 2);
		synchronized (Stubs.state) {
			assertEquals(0, Stubs.state.account(JOHN).trialTickets);
			assertEquals(20.0, Stubs.state.account(JOHN).credits, 0.001);
		}

		// she goes offline: the next free-chat query answers event 4 and offers a mail instead
		Stubs.chat.setLadyOnline("P10002", false);
		send(chat, "Are you still there?");
		until("the offline dialog", () -> dialog(chat, "offlineDialog") != null);
		assertEquals(2, lines(chat).size());
	}

	@Test
	public void anEmptyLineNoCreditAndAnOfflineLadyAreRefused() throws Exception {
		paidChats(JOHN);
		final ChatActivity chat = chatWith("john@example.com", "secret1", "P10005");
		// nothing typed: the send button stays off
		type(chat, "");
		assertFalse(chat.findViewById(R.id.btn_send).isEnabled());

		// the balance covers an emoticon but not a chat session: the server refuses (-4)
		synchronized (Stubs.state) {
			Stubs.state.account(JOHN).credits = 0.6;
		}
		send(chat, "Hello Natalia");
		until("the no-credit dialog", () -> dialog(chat, "no_money") != null);
		assertEquals(chat.getString(R.string.msg_not_enough_money), dialogText(dialog(chat, "no_money")));

		// she goes offline (28): the server refuses (-2) and the chat offers a mail to her
		synchronized (Stubs.state) {
			Stubs.state.account(JOHN).credits = 20;
		}
		Stubs.chat.setLadyOnline("P10005", false);
		send(chat, "Hello again");
		until("the offline dialog", () -> dialog(chat, "offlineDialog") != null);
		DialogFragment offline = dialog(chat, "offlineDialog");
		assertEquals(chat.getString(R.string.msg_target_offline, "Natalia"), dialogText(offline));
		offline.getDialog().findViewById(R.id.positiveButton).performClick();
		MailEditActivity mail = AppDriver.open(MailEditActivity.class);
		assertEquals("P10005", ((Map) mail.getIntent().getSerializableExtra("lady")).get("womanid"));
	}

	@Test
	public void aPremiumEmoticonIsChosenAndSent() throws Exception {
		paidChats(JOHN);
		Stubs.chat.pushMessage(JOHN, "P10001", "Hi John");
		final ChatActivity chat = chatWith("john@example.com", "secret1", "P10001");
		untilLines(chat, 1);
		clickCell(emotionTab(chat, 1), 1);
		PlatinumEmoticonsActivity emoticon = AppDriver.open(PlatinumEmoticonsActivity.class);
		assertEquals("PE02", emoticon.getIntent().getStringExtra("eId"));
		emoticon.findViewById(R.id.btn_send).performClick();
		returnResult(emoticon, chat);
		// result 3000 -> e (cmd 41), charged by the chat server; she answers
		untilLines(chat, 3);
		assertTrue(Stubs.chat.received(JOHN).contains(41));
		until("her answer", () -> lines(chat).get(2).startsWith("What a lovely emoticon"));
		untilPicture(chat, 1);
		synchronized (Stubs.state) {
			assertEquals(19.5, Stubs.state.account(JOHN).credits, 0.001);
		}
	}

	@Test
	public void aVirtualGiftIsBoughtAndSentUnlessTheCreditIsShort() throws Exception {
		paidChats(JOHN);
		final ChatActivity chat = chatWith("john@example.com", "secret1", "P10007");
		ViewGroup gifts = emotionTab(chat, 2);
		clickCell(gifts, 0);
		PlatinumVirtualGiftActivity gift = AppDriver.open(PlatinumVirtualGiftActivity.class);
		gift.findViewById(R.id.btn_replay).performClick();
		returnResult(gift, chat);
		// result 3004 -> the purchase (virtualgift_credit) -> sg (cmd 204); she thanks him
		untilLines(chat, 2);
		assertTrue(Stubs.chat.received(JOHN).contains(204));
		assertTrue(lines(chat).get(1).startsWith("Thank you for the gift"));
		untilPicture(chat, 0);
		synchronized (Stubs.state) {
			assertEquals(18.5, Stubs.state.account(JOHN).credits, 0.001);
			// the teddy bear costs 3 credits: the purchase is refused
			Stubs.state.account(JOHN).credits = 1;
		}
		clickCell(gifts, 1);
		gift = AppDriver.open(PlatinumVirtualGiftActivity.class);
		gift.findViewById(R.id.btn_replay).performClick();
		returnResult(gift, chat);
		until("the refusal", () -> "You do not have enough credits to send this gift.".equals(toast()));
		assertEquals(2, lines(chat).size());
	}

	@Test
	public void withoutCreditEmoticonsAndGiftsAreRefused() throws Exception {
		// (a text line without credit: CreditsJobsTest)
		final ChatActivity chat = chatWith("poor@example.com", "secret3", "P10002");
		clickCell(emotionTab(chat, 1), 0);
		assertNotNull(dialog(chat, "no_money"));
		dialog(chat, "no_money").dismiss();
		clickCell(emotionTab(chat, 2), 0);
		assertNotNull(dialog(chat, "no_money"));
		assertTrue(lines(chat).isEmpty());
		assertTrue(shadowOf(chat).getNextStartedActivity() == null);
	}

	@Test
	public void aVoiceIsRecordedUploadedAndSentAndHersDownloadsAndPlays() throws Exception {
		paidChats(JOHN);
		Stubs.chat.pushMessage(JOHN, "P10001", "Talk to me, John");
		final ChatActivity chat = chatWith("john@example.com", "secret1", "P10001");
		untilLines(chat, 1);
		chat.findViewById(R.id.btn_voice).performClick();
		View record = chat.findViewById(R.id.btn_voice_record);
		assertEquals(View.VISIBLE, record.getVisibility());

		// hold to talk: the host's recorder takes the microphone; what it records is written where it was told
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Field field = ChatActivity.class.getDeclaredField("recorder");
		field.setAccessible(true);
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field.get(chat));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		byte[] audio = "my voice, two seconds long".getBytes("UTF-8");
		FileOutputStream out = new FileOutputStream(recorder.getOutputPath());
		out.write(audio);
		out.close();
		Thread.sleep(2100);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 2100, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

		// the voice code (vc -> 205), the upload with it, then v (cmd 152); she answers
		untilLines(chat, 3);
		assertTrue(Stubs.chat.received(JOHN).contains(205));
		assertTrue(Stubs.chat.received(JOHN).contains(152));
		assertTrue(lines(chat).get(2).startsWith("I like your voice"));
		String code = Stubs.chat.voiceCode(JOHN, "P10001");
		StubState.Voice sent = null;
		synchronized (Stubs.state) {
			for (StubState.Voice v : Stubs.state.voices.values()) {
				if (code.equals(v.code)) {
					sent = v;
				}
			}
		}
		assertTrue(Arrays.equals(audio, sent.data));
		// its length, as the row shows it (whole seconds held)
		TextView length = (TextView) chat.getMessageList().getContainer().getChildAt(1).findViewById(R.id.chat_sound_time);
		assertTrue(sent.seconds >= 2);
		assertEquals(sent.seconds + "''", length.getText().toString());

		// she sends a voice (153): a tap downloads it and the host's player plays it
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(3000, 0);
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
		byte[] hers = "her voice".getBytes("UTF-8");
		Stubs.chat.pushVoiceInvitation(JOHN, "P10001", hers, 3);
		untilLines(chat, 4);
		ViewGroup row = (ViewGroup) chat.getMessageList().getContainer().getChildAt(3);
		assertEquals("3''", ((TextView) row.findViewById(R.id.chat_sound_time)).getText().toString());
		row.findViewById(R.id.chat_msgdiv).performClick();
		until("her voice playing", () -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		// the player was given the downloaded file, which holds her voice
		File downloaded = null;
		for (File f : FileUtil.getExternalFile(chat, "voice", "x").getParentFile().listFiles()) {
			if (Arrays.equals(hers, Files.readAllBytes(f.toPath()))) {
				downloaded = f;
			}
		}
		assertEquals(DataSource.toDataSource(downloaded.getPath()), players.get(0).getDataSource());
	}

	@Test
	public void theChatMenuShowsHerProfileAndEndsTheChat() throws Exception {
		paidChats(JOHN);
		final ChatActivity chat = chatWith("john@example.com", "secret1", "P10005");
		send(chat, "Hello Natalia");
		// her answer makes it a running chat (39): the menu then offers to end it
		untilLines(chat, 2);
		until("a running chat", () -> chat.targetInfo.rank == 3);
		chatMenu(chat, "View profile");
		LadyDetailActivity profile = AppDriver.open(LadyDetailActivity.class);
		assertEquals("P10005", profile.getIntent().getStringExtra("ladyId"));

		chatMenu(chat, "End chat");
		assertTrue(chat.isFinishing());
		assertEquals(chat.getString(R.string.msg_endchat_suc), toast());
		assertEquals(0, chat.targetInfo.rank);
		assertFalse(AppDriver.app().databaseManager.getListByType(3).contains("P10005"));
		until("ech", () -> Stubs.chat.sessionRank(JOHN, "P10005") == 0);
	}
}

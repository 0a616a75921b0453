package com.quatelin.charmingdate;

import static com.quatelin.charmingdate.AppDriver.press;
import static com.quatelin.charmingdate.AppDriver.text;
import static com.quatelin.charmingdate.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.a.a.ladydetail.AdmirerMailDetailActivity;
import com.a.a.ladydetail.BaseActivity;
import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.LadyAlbumActivity;
import com.a.a.ladydetail.LadyDetailActivity;
import com.a.a.ladydetail.LadyDetailFragment;
import com.a.a.ladydetail.MailAddBlockReasonActivity;
import com.a.a.ladydetail.MailBlockListActivity;
import com.a.a.ladydetail.MailDetailActivity;
import com.a.a.ladydetail.MailEditActivity;
import com.a.a.ladydetail.MoneyWarmTipDialog;
import com.a.a.ladydetail.PhotoChoiceDialog;
import com.a.a.ladydetail.PlatinumVirtualGiftActivity;
import com.a.a.ladydetail.TypedWarmTipDialog;
import com.a.a.ladydetail.WarmTipCreditsDialog;
import com.common.ui.widget.ActionBar;
import com.common.ui.widget.QpidGallery;
import com.quatelin.adapter.RemoveAdmirerDialog;
import com.quatelin.adapter.RemoveConfirmDialog;
import com.quatelin.adapter.RemoveImageDialog;
import com.quatelin.chatblock.AddToBlockFragment;
import com.quatelin.chatblock.MailBlockListFragment;
import com.quatelin.chatblock.MailFilterDialog;
import com.quatelin.chatblock.MailListFragment;
import com.quatelin.chatblock.MailSearchResultFragment;
import com.quatelin.chatblock.OutMailListFragment;
import com.quatelin.stubs.StubState;
import com.quatelin.stubs.Stubs;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;

/** The mail jobs, each from the app's start and login. */
@RunWith(RobolectricTestRunner.class)
public class MailJobsTest {

	private static final String JOHN = "CM1001";

	@Before
	public void servers() throws Exception {
		AppDriver.startServers();
	}

	// ------------------------------------------------------------------ helpers

	/** Logs john in and opens the EMF mail menu on the given tab. */
	private static HomeActivity mailTab(int tab) throws Exception {
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		AppDriver.click(home, R.id.menu_emf_mail);
		home.tabBar.getTab(tab).performClick();
		idle();
		return home;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static Map item(ListView list, int row) {
		return (Map) list.getItemAtPosition(row + list.getHeaderViewsCount());
	}

	/** The row on screen (the list scrolls to it first). */
	private static View row(ListView list, int row) {
		int position = row + list.getHeaderViewsCount();
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			idle();
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void awaitRows(final ListView list, final int n) throws Exception {
		AppDriver.until(n + " rows", () -> rows(list) == n);
		idle();
	}

	/** A finger drag on the list: dy > 0 pulls down, dy < 0 pulls up. */
	private static void drag(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		int y = view.getHeight() / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	/** A tap on an item of the screen's action bar (the action-mode bar while it shows). */
	private static void action(Activity screen, int item, boolean actionMode) {
		ActionBar bar = ((BaseActivity) screen).getCustomActionBar();
		(actionMode ? bar.getSecondaryBar() : bar).findViewById(item).performClick();
		idle();
	}

	/** The dialog of that class the screen (or one of its fragments) shows. */
	private static <T extends DialogFragment> T dialog(FragmentActivity screen, Class<T> type) {
		T d = find(screen.getSupportFragmentManager(), type);
		if (d == null) throw new AssertionError("no " + type.getSimpleName() + " shows");
		return d;
	}

	private static <T extends DialogFragment> T find(FragmentManager fm, Class<T> type) {
		for (Fragment f : fm.getFragments()) {
			if (f == null) continue;
			if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
				return type.cast(f);
			}
			if (f.getHost() != null) {
				T d = find(f.getChildFragmentManager(), type);
				if (d != null) return d;
			}
		}
		return null;
	}

	private static <T extends DialogFragment> T awaitDialog(final FragmentActivity screen, final Class<T> type) throws Exception {
		AppDriver.until(type.getSimpleName(), () -> find(screen.getSupportFragmentManager(), type) != null);
		return dialog(screen, type);
	}

	/** The screen was closed: its result goes back to the one that opened it. */
	private static void closed(Activity opener, Activity screen) {
		assertTrue(screen.isFinishing());
		shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
	}

	/** From the compose tab: the lady's ID, then Continue opens the mail editor. */
	private static MailEditActivity compose(HomeActivity home, String ladyId) throws Exception {
		home.tabBar.getTab(2).performClick();
		idle();
		View page = home.getFragment(2).getView();
		((TextView) page.findViewById(R.id.edtLadyId)).setText(ladyId);
		page.findViewById(R.id.btnContinue).performClick();
		return AppDriver.open(MailEditActivity.class);
	}

	/** The phone's gallery: a picture chosen there is a content URI whose _data column is its file. */
	public static class Gallery extends ContentProvider {
		static final Uri PHOTO = Uri.parse("content://test.gallery/images/1");
		static String file;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			c.addRow(new Object[] { file });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void writeJpeg(File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Attaches a photo as the user does: the album, a picture, then the crop. */
	private static void attachPhoto(MailEditActivity edit) throws Exception {
		edit.findViewById(R.id.ivAtt).performClick();
		idle();
		ListView menu = (ListView) dialog(edit, PhotoChoiceDialog.class).getDialog().findViewById(R.id.lvOption);
		menu.getAdapter().getView(0, null, menu).performClick();
		idle();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picture = new File(edit.getCacheDir(), "picture.jpg");
		writeJpeg(picture);
		Gallery.file = picture.getPath();
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Gallery.PHOTO));
		idle();
		Intent crop = shadowOf(edit).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeJpeg(new File(output.getPath()));
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
		idle();
	}

	/** Chooses the first virtual gift of the mail editor on its preview screen. */
	private static void chooseGift(MailEditActivity edit) throws Exception {
		((QpidGallery) edit.findViewById(R.id.giftGallery)).getItemView(0).performClick();
		PlatinumVirtualGiftActivity preview = AppDriver.follow(PlatinumVirtualGiftActivity.class);
		preview.findViewById(R.id.btn_replay).performClick();
		closed(edit, preview);
	}

	/** The count a side-menu row shows, "" when none. */
	private static String badge(HomeActivity home, int row) {
		ViewGroup r = (ViewGroup) home.findViewById(row);
		if (r.getChildCount() < 3 || r.getChildAt(2).getVisibility() != View.VISIBLE) return "";
		return ((TextView) r.getChildAt(2)).getText().toString();
	}

	private static StubState.Account account(String userId) {
		synchronized (Stubs.state) {
			return Stubs.state.account(userId);
		}
	}

	private static StubState.Mail lastSent() {
		synchronized (Stubs.state) {
			StubState.Mail last = null;
			for (StubState.Mail m : Stubs.state.mails) if (m.box == 2) last = m;
			return last;
		}
	}

	private static StubState.Mail stubMail(String id) {
		synchronized (Stubs.state) {
			return Stubs.state.mail(id);
		}
	}

	// ------------------------------------------------------------------ 1. inbox

	@Test
	public void inboxShowsRefreshesAndPages() throws Exception {
		HomeActivity home = mailTab(0);
		ListView list = ((MailSearchResultFragment) home.getFragment(0)).getListView();
		awaitRows(list, 3);
		assertEquals("5001", item(list, 0).get("id"));

		// A lady writes: a pull down shows her mail on top.
		String id = Stubs.state.ladyWrites(JOHN, "P10004", 1, "Hello from Kazan");
		drag(list, 300);
		awaitRows(list, 4);
		assertEquals(id, item(list, 0).get("id"));

		// 35 mails: the first page holds 30, a pull up at the end brings the other 5.
		for (int i = 0; i < 31; i++) Stubs.state.ladyWrites(JOHN, "P10005", 1, "Mail " + i);
		drag(list, 300);
		awaitRows(list, 30);
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		idle();
		drag(list, -300);
		awaitRows(list, 35);
		assertEquals("5003", item(list, 34).get("id"));
	}

	@Test
	public void inboxFiltersAndBatchDeletes() throws Exception {
		HomeActivity home = mailTab(0);
		MailSearchResultFragment inbox = (MailSearchResultFragment) home.getFragment(0);
		ListView list = inbox.getListView();
		awaitRows(list, 3);

		// Order: oldest first.
		action(home, R.id.frame_actionbar_right_container, false);
		MailFilterDialog filter = dialog(home, MailFilterDialog.class);
		ListView choices = (ListView) filter.getDialog().findViewById(R.id.list);
		choices.getAdapter().getView(2, null, choices).performClick();
		press(filter, R.id.positiveButton);
		AppDriver.until("oldest first", () -> "5003".equals(item(list, 0).get("id")));

		// Lady ID: only her mails; an empty ID is refused with its message.
		action(home, R.id.frame_actionbar_right_container, false);
		filter = dialog(home, MailFilterDialog.class);
		press(filter, R.id.dialog2_tab2);
		TextView edtId = (TextView) filter.getDialog().findViewById(R.id.edtId);
		edtId.setText("");
		press(filter, R.id.positiveButton);
		assertEquals(home.getString(R.string.enter_lady_id), toast());
		edtId.setText("p10002");
		press(filter, R.id.positiveButton);
		awaitRows(list, 1);
		assertEquals("5002", item(list, 0).get("id"));

		// Pull down: the whole inbox again. Long press one mail, tap another, delete both.
		drag(list, 300);
		awaitRows(list, 3);
		row(list, 0).findViewById(R.id.item).performLongClick();
		row(list, 1).findViewById(R.id.item).performClick();
		action(home, R.id.frame_actionbar_right_container, true);
		press(dialog(home, RemoveConfirmDialog.class), R.id.positiveButton);
		awaitRows(list, 1);
		assertTrue(stubMail("5001").deleted && stubMail("5002").deleted && !stubMail("5003").deleted);
	}

	// ------------------------------------------------------------------ 2. outbox

	@Test
	public void outboxFiltersByProgressAndDeletes() throws Exception {
		HomeActivity home = mailTab(1);
		ListView list = ((OutMailListFragment) home.getFragment(1)).getListView();
		awaitRows(list, 2);
		assertEquals("5101", item(list, 0).get("id"));

		// Progress: read mails only.
		action(home, R.id.frame_actionbar_right_container, false);
		MailFilterDialog filter = dialog(home, MailFilterDialog.class);
		ListView choices = (ListView) filter.getDialog().findViewById(R.id.list);
		choices.getAdapter().getView(3, null, choices).performClick();
		press(filter, R.id.positiveButton);
		awaitRows(list, 1);
		assertEquals("5101", item(list, 0).get("id"));

		// Pull down: all sent mails again; long press one and delete it.
		drag(list, 300);
		awaitRows(list, 2);
		row(list, 0).performLongClick();
		action(home, R.id.frame_actionbar_right_container, true);
		press(dialog(home, RemoveConfirmDialog.class), R.id.positiveButton);
		awaitRows(list, 1);
		assertEquals("5102", item(list, 0).get("id"));
		assertTrue(stubMail("5101").deleted);
	}

	// ------------------------------------------------------------------ 3. read a mail

	@Test
	public void readsInboxMailsWithPhotoAndGiftAndReplies() throws Exception {
		HomeActivity home = mailTab(0);
		ListView list = ((MailSearchResultFragment) home.getFragment(0)).getListView();
		awaitRows(list, 3);
		AppDriver.until("unread count", () -> badge(home, R.id.menu_emf_mail).equals("1"));

		// An unread mail: read, the menu's count goes down, the list shows it read when the screen closes.
		row(list, 0).performClick();
		final MailDetailActivity unread = AppDriver.follow(MailDetailActivity.class);
		AppDriver.until("mail body", () -> text(unread, R.id.tvMsgFromLady).startsWith("Hello John!"));
		AppDriver.until("count down", () -> badge(home, R.id.menu_emf_mail).equals(""));
		action(unread, R.id.frame_actionbar_left_container, false);
		closed(home, unread);
		AppDriver.until("read mark", () -> "1".equals(item(list, 0).get("readflag")));

		// A mail with a photo: the photo opens in the album.
		row(list, 1).performClick();
		final MailDetailActivity photo = AppDriver.follow(MailDetailActivity.class);
		AppDriver.until("photos", () -> photo.findViewById(R.id.panel_photos).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, photo.findViewById(R.id.iv_virtual_gift).getVisibility());
		QpidGallery photos = (QpidGallery) photo.findViewById(R.id.galleryLadyPhotos);
		photos.getItemView(0).performClick();
		assertTrue(AppDriver.startedIntent(LadyAlbumActivity.class).getStringExtra("photoUrlList").endsWith("/uploads/M5002-1.jpg"));

		// A mail with a virtual gift and the translator's note; reply from it.
		row(list, 2).performClick();
		final MailDetailActivity gift = AppDriver.follow(MailDetailActivity.class);
		AppDriver.until("gift", () -> gift.findViewById(R.id.iv_virtual_gift).getVisibility() == View.VISIBLE);
		assertEquals("Translated by the staff.", text(gift, R.id.tvMsgFromTranslator));
		gift.findViewById(R.id.iv_virtual_gift).performClick();
		assertEquals("VG002", AppDriver.startedIntent(PlatinumVirtualGiftActivity.class).getStringExtra("gId"));
		action(gift, R.id.frame_actionbar_right_container, false);
		assertEquals("P10003", ((Map) AppDriver.startedIntent(MailEditActivity.class).getSerializableExtra("lady")).get("womanid"));
	}

	@Test
	public void readsOutboxMail() throws Exception {
		HomeActivity home = mailTab(1);
		ListView list = ((OutMailListFragment) home.getFragment(1)).getListView();
		awaitRows(list, 2);
		row(list, 1).performClick();
		final MailDetailActivity sent = AppDriver.follow(MailDetailActivity.class);
		AppDriver.until("mail body", () -> text(sent, R.id.tvMsgFromLady).equals("Hello Natalia, how is your training going?"));
		assertEquals(View.GONE, sent.findViewById(R.id.panel_photos).getVisibility());
	}

	// ------------------------------------------------------------------ 4. compose and send

	@Test
	public void composesAndSendsWithCreditsToTheOutbox() throws Exception {
		HomeActivity home = mailTab(0);
		final MailEditActivity edit = compose(home, "P10002");
		assertEquals("Olga", text(edit, R.id.tvLadyName));
		// MAIL_EDIT allows points: the app offers them; no, credits (a balance of 20).
		press(awaitDialog(edit, MoneyWarmTipDialog.class), R.id.negativeButton);
		((TextView) edit.findViewById(R.id.edtContent)).setText("Dear Olga, tell me about Odessa & the sea: 100% + more = fun?");
		action(edit, R.id.frame_actionbar_right_container, false);
		AppDriver.until("sent", edit::isFinishing);
		assertEquals(edit.getString(R.string.msg_send_mail_suc), toast());
		StubState.Mail sent = lastSent();
		assertEquals("P10002", sent.womanId);
		assertEquals("Dear Olga, tell me about Odessa & the sea: 100% + more = fun?", sent.body);
		assertEquals(19.0, account(JOHN).credits, 0.001);

		// The outbox shows it.
		home.tabBar.getTab(1).performClick();
		ListView out = ((OutMailListFragment) home.getFragment(1)).getListView();
		drag(out, 300);
		awaitRows(out, 3);
		assertEquals(sent.id, item(out, 0).get("id"));
	}

	@Test
	public void sendsWithPointsWhereMailEditAllows() throws Exception {
		HomeActivity home = mailTab(0);
		MailEditActivity edit = compose(home, "P10005");
		press(awaitDialog(edit, MoneyWarmTipDialog.class), R.id.positiveButton);
		((TextView) edit.findViewById(R.id.edtContent)).setText("Hi Natalia!");
		action(edit, R.id.frame_actionbar_right_container, false);
		AppDriver.until("sent", edit::isFinishing);
		assertTrue(lastSent().useIntegral);
		assertEquals(40, account(JOHN).points);
		assertEquals(20.0, account(JOHN).credits, 0.001);
	}

	@Test
	public void sendsWithAVirtualGiftAndPhotos() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "test.gallery");
		HomeActivity home = mailTab(0);
		MailEditActivity edit = compose(home, "P10001");
		press(awaitDialog(edit, MoneyWarmTipDialog.class), R.id.negativeButton);
		chooseGift(edit);
		attachPhoto(edit);
		attachPhoto(edit);
		attachPhoto(edit);
		edit.findViewById(R.id.ivAtt).performClick();
		assertEquals(edit.getString(R.string.msg_mail_att_err), toast());
		// The first photo is taken off and another added: it gets the freed slot, not a kept one's.
		((QpidGallery) edit.findViewById(R.id.mailGallery)).getItemView(0).performLongClick();
		idle();
		press(dialog(edit, RemoveImageDialog.class), R.id.positiveButton);
		attachPhoto(edit);
		assertEquals(3, new HashSet<Object>(edit.attachmentPaths).size());
		((TextView) edit.findViewById(R.id.edtContent)).setText("A rose for you, and photos of my hike.");
		action(edit, R.id.frame_actionbar_right_container, false);
		AppDriver.until("sent", edit::isFinishing);
		StubState.Mail sent = lastSent();
		assertEquals("VG001", sent.virtualGift);
		assertEquals(3, sent.photos.size());
		assertEquals(20 - 1 - 1.5, account(JOHN).credits, 0.001);
	}

	@Test
	public void aMailsBarWritesToHerAndItsIconOpensHerProfile() throws Exception {
		HomeActivity home = mailTab(0);
		ListView list = ((MailSearchResultFragment) home.getFragment(0)).getListView();
		awaitRows(list, 3);

		// A mail's operation bar: write to her.
		row(list, 0).findViewById(R.id.item_photo_container).performClick();
		PopupWindow bar = shadowOf(AppDriver.app()).getLatestPopupWindow();
		bar.getContentView().findViewById(R.id.oper_send).performClick();
		assertEquals("P10001", ((Map) AppDriver.startedIntent(MailEditActivity.class).getSerializableExtra("lady")).get("womanid"));

		// Her profile, opened from her mail: hers, and its mail button knows she can be written to.
		row(list, 0).performClick();
		MailDetailActivity mail = AppDriver.follow(MailDetailActivity.class);
		mail.findViewById(R.id.ivLadyIcon).performClick();
		final LadyDetailActivity profile = AppDriver.follow(LadyDetailActivity.class);
		assertEquals("P10001", profile.getIntent().getStringExtra("ladyId"));
		final LadyDetailFragment about = (LadyDetailFragment) profile.getSupportFragmentManager().findFragmentById(R.id.frg_replace);
		AppDriver.until("her profile", () -> about.ladyData != null && about.canSendEmf);
		profile.findViewById(R.id.btnSendMail).performClick();
		assertTrue(AppDriver.startedIntent(MailEditActivity.class).getBooleanExtra("isCanSendEmf", false));
	}

	@Test
	public void sendIsStoppedWithoutTextOrCredit() throws Exception {
		HomeActivity home = mailTab(0);
		MailEditActivity edit = compose(home, "P10002");
		press(awaitDialog(edit, MoneyWarmTipDialog.class), R.id.negativeButton);
		action(edit, R.id.frame_actionbar_right_container, false);
		assertEquals(edit.getString(R.string.msg_mail_content_empty), toast());

		// The credits were spent meanwhile: MAIL_SEND refuses and the credits dialog shows.
		synchronized (Stubs.state) {
			Stubs.state.account(JOHN).credits = 0;
		}
		((TextView) edit.findViewById(R.id.edtContent)).setText("Hello");
		action(edit, R.id.frame_actionbar_right_container, false);
		awaitDialog(edit, WarmTipCreditsDialog.class);
		assertEquals("5102", lastSent().id);
	}

	@Test
	public void giftWithoutCreditOrFailingIsRefusedOrOffersResend() throws Exception {
		HomeActivity home = mailTab(0);
		synchronized (Stubs.state) {
			Stubs.state.account(JOHN).credits = 2;
		}
		MailEditActivity edit = compose(home, "P10001");
		press(awaitDialog(edit, MoneyWarmTipDialog.class), R.id.negativeButton);
		chooseGift(edit);
		((TextView) edit.findViewById(R.id.edtContent)).setText("A rose for you.");
		action(edit, R.id.frame_actionbar_right_container, false);
		awaitDialog(edit, WarmTipCreditsDialog.class);
		assertEquals("You do not have enough credits to send this gift.", toast());
		assertEquals("", lastSent().virtualGift);

		// The gift is withdrawn while the mail goes: the app offers to send the gift again.
		StubState.Gift rose;
		synchronized (Stubs.state) {
			Stubs.state.account(JOHN).credits = 20;
			rose = Stubs.state.gift("VG001");
			Stubs.state.gifts.remove(rose);
		}
		edit = compose(home, "P10001");
		press(awaitDialog(edit, MoneyWarmTipDialog.class), R.id.negativeButton);
		chooseGift(edit);
		((TextView) edit.findViewById(R.id.edtContent)).setText("A rose for you.");
		action(edit, R.id.frame_actionbar_right_container, false);
		TypedWarmTipDialog resend = awaitDialog(edit, TypedWarmTipDialog.class);
		assertEquals(edit.getString(R.string.msg_resend_mail_gift), resend.getArguments().getString("message"));
		synchronized (Stubs.state) {
			Stubs.state.gifts.add(rose);
		}
		press(resend, R.id.positiveButton);
		AppDriver.until("sent", edit::isFinishing);
		assertEquals("VG001", lastSent().virtualGift);
	}

	// ------------------------------------------------------------------ 5. mail block list

	@Test
	public void blockListAddsByIdAndUnblocks() throws Exception {
		HomeActivity home = mailTab(0);
		ViewGroup tabs = (ViewGroup) home.tabBar.getTab(0).getParent();
		tabs.getChildAt(tabs.getChildCount() - 1).performClick();
		final MailBlockListActivity blocks = AppDriver.follow(MailBlockListActivity.class);
		ListView list = ((MailBlockListFragment) blocks.getSupportFragmentManager().findFragmentByTag("list")).getListView();
		awaitRows(list, 1);
		assertEquals("P10008", item(list, 0).get("womanid"));

		// Add: an unknown ID and a blocked lady are refused with their message.
		action(blocks, R.id.frame_actionbar_right_container, false);
		AddToBlockFragment add = (AddToBlockFragment) blocks.getSupportFragmentManager().findFragmentById(R.id.frg_replace);
		TextView id = (TextView) add.getView().findViewById(R.id.edtLadyId1);
		final View button = add.getView().findViewById(R.id.btnAddToBlock);
		id.append("99999"); // after the site's code it opens with
		button.performClick();
		AppDriver.until("not found", () -> button.isEnabled());
		assertEquals(blocks.getString(R.string.msg_lady_not_found), toast());
		id.setText("P10008");
		button.performClick();
		AppDriver.until("already blocked", () -> button.isEnabled());
		assertEquals(blocks.getString(R.string.msg_woman_in_block_list), toast());

		// A lady with a reason.
		id.setText("P10004");
		button.performClick();
		final MailAddBlockReasonActivity reason = AppDriver.follow(MailAddBlockReasonActivity.class);
		ListView reasons = (ListView) reason.findViewById(R.id.lvBlockReason);
		shadowOf(reasons).performItemClick(1);
		AppDriver.until("blocked", reason::isFinishing);
		assertEquals(Integer.valueOf(2), account(JOHN).mailBlocks.get("P10004"));
		closed(blocks, reason);
		list = ((MailBlockListFragment) blocks.getSupportFragmentManager().findFragmentByTag("list")).getListView();
		awaitRows(list, 2);

		// Unblock: long press, delete, confirm.
		assertEquals("P10004", item(list, 1).get("womanid"));
		row(list, 1).performLongClick();
		action(blocks, R.id.frame_actionbar_right_container, true);
		press(dialog(blocks, RemoveConfirmDialog.class), R.id.positiveButton);
		awaitRows(list, 1);
		assertEquals("[P10008]", account(JOHN).mailBlocks.keySet().toString());
	}

	// ------------------------------------------------------------------ 6. unread mail counter

	@Test
	public void sideMenuCountsUnreadMail() throws Exception {
		final HomeActivity home = AppDriver.login("john@example.com", "secret1");
		AppDriver.until("counts", () -> badge(home, R.id.menu_emf_mail).equals("1"));
		assertEquals("1", badge(home, R.id.menu_admirers));

		// A lady writes and the chat server tells the app: the counts are asked again.
		Stubs.state.ladyWrites(JOHN, "P10004", 1, "Hello from Kazan");
		Stubs.state.ladyWrites(JOHN, "P10005", 3, "Hi, I am Natalia.");
		Stubs.chat.pushNewMail(JOHN, "P10005", "3");
		AppDriver.until("new counts", () -> badge(home, R.id.menu_emf_mail).equals("2"));
		assertEquals("2", badge(home, R.id.menu_admirers));
	}

	// ------------------------------------------------------------------ 7. admirer mail

	@Test
	public void admirerMailListsReadsRepliesAndDeletes() throws Exception {
		final HomeActivity home = AppDriver.login("john@example.com", "secret1");
		AppDriver.until("counts", () -> badge(home, R.id.menu_admirers).equals("1"));
		AppDriver.click(home, R.id.menu_admirers);
		idle();
		ListView list = ((MailListFragment) home.getSupportFragmentManager().findFragmentById(R.id._frame_home_fragment)).getListView();
		awaitRows(list, 2);
		assertEquals("5201", item(list, 0).get("id"));

		// Read the unread one: its text and photo; the menu's count goes.
		row(list, 0).performClick();
		final AdmirerMailDetailActivity mail = AppDriver.open(AdmirerMailDetailActivity.class);
		AppDriver.until("mail body", () -> text(mail, R.id.tvMsgFromLady).equals("Hi! I saw you online and wanted to say hello."));
		assertEquals(View.VISIBLE, mail.findViewById(R.id.panel_photos).getVisibility());
		assertEquals(1, Stubs.state.mail("5201").readflag);
		AppDriver.until("count gone", () -> badge(home, R.id.menu_admirers).equals(""));

		// Reply.
		action(mail, R.id.frame_actionbar_right_container, false);
		MailEditActivity edit = AppDriver.open(MailEditActivity.class);
		press(awaitDialog(edit, MoneyWarmTipDialog.class), R.id.negativeButton);
		((TextView) edit.findViewById(R.id.edtContent)).setText("Hello Yulia, thank you!");
		action(edit, R.id.frame_actionbar_right_container, false);
		AppDriver.until("sent", edit::isFinishing);
		assertEquals("P10006", lastSent().womanId);
		assertEquals("adr", lastSent().replyType);
		assertEquals(1, Stubs.state.mail("5201").replyflag);

		// Batch delete: long press both, delete, confirm.
		row(list, 0).findViewById(R.id.item).performLongClick();
		row(list, 1).findViewById(R.id.item).performClick();
		action(home, R.id.frame_actionbar_right_container, true);
		press(dialog(home, RemoveAdmirerDialog.class), R.id.positiveButton);
		awaitRows(list, 0);
		assertTrue(stubMail("5201").deleted && stubMail("5202").deleted);
	}
}

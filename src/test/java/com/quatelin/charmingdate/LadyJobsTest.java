package com.quatelin.charmingdate;

import static com.quatelin.charmingdate.AppDriver.app;
import static com.quatelin.charmingdate.AppDriver.press;
import static com.quatelin.charmingdate.AppDriver.shows;
import static com.quatelin.charmingdate.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.ladydetail.ChatActivity;
import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.LadyAlbumActivity;
import com.a.a.ladydetail.LadyDetailActivity;
import com.a.a.ladydetail.MailEditActivity;
import com.common.ui.widget.QpidGallery;
import com.quatelin.chatblock.BaseHomeFragment;
import com.quatelin.framework.view.BaseListAdapter;
import com.quatelin.stubs.StubState;
import com.quatelin.stubs.Stubs;
import com.quatelin.util.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The ladies' jobs from Home's SEARCH menu: the favourites, match and all-ladies lists,
 * their filters, the search by ID, a lady's profile, favourites, love call and the photo album.
 */
@RunWith(RobolectricTestRunner.class)
public class LadyJobsTest {

	@Before
	public void servers() throws Exception {
		AppDriver.startServers();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void favouritesPageAndFilter() throws Exception {
		addLadies(33, true);
		HomeActivity home = search("john@example.com", "secret1");
		BaseHomeFragment favs = page(home, 0);
		waitRows(favs, 30);
		pull(favs, false);
		waitRows(favs, 35);
		pull(favs, false);
		assertEquals(35, rows(favs).size());

		synchronized (Stubs.state) {
			Stubs.state.account("CM1001").favourites.remove("P10003");
		}
		pull(favs, true);
		until("refresh", () -> "P30000".equals(id(favs, 1)));
		assertEquals(30, rows(favs).size());

		SearchDialog filter = openFilter(home);
		pickAge(filter, R.id.spnAge, 26, 30);
		confirm(filter.dialog);
		waitRows(favs, 1);
		assertEquals("P10001", id(favs, 0));
	}

	@Test
	public void matchListAndConditions() throws Exception {
		HomeActivity home = search("john@example.com", "secret1");
		BaseHomeFragment match = page(home, 1);
		waitRows(match, 4); // ages 25 to 35 as john's saved conditions
		showTab(home, 1);
		SearchDialog filter = openFilter(home);
		assertEquals("25-35", text(filter.dialog, R.id.tvAgeM));
		pickAge(filter, R.id.spnAgeM, 26, 35);
		press(filter.dialog, R.id.spnChildren);
		choose(filter.child("children_select"), "No children");
		press(filter.dialog, R.id.spnEducation);
		choose(filter.child("education_select"), "College");
		confirm(filter.dialog);
		// of Anna (28), Olga (33) and Natalia (30), the one without children from a college
		waitRows(match, 1);
		assertEquals("P10005", id(match, 0));
		assertEquals("35", Stubs.state.account("CM1001").match.get("age2"));
		assertEquals("1", Stubs.state.account("CM1001").match.get("m_children"));
		assertEquals("2", Stubs.state.account("CM1001").match.get("m_education"));

		// Opened again, the list asks the server for the conditions it keeps.
		menu(home, R.id.menu_videoshow);
		menu(home, R.id.menu_search);
		match = page(home, 1);
		waitRows(match, 1);
		showTab(home, 1);
		filter = openFilter(home);
		assertEquals("26-35", text(filter.dialog, R.id.tvAgeM));
		assertEquals("No children", text(filter.dialog, R.id.tvChildren));
	}

	@Test
	public void allLadiesWithFilter() throws Exception {
		addLadies(25, false);
		HomeActivity home = search("john@example.com", "secret1");
		BaseHomeFragment all = page(home, 2);
		waitRows(all, 30);
		pull(all, false);
		waitRows(all, 33);

		showTab(home, 2);
		SearchDialog filter = openFilter(home);
		press(filter.dialog, R.id.spnCountry);
		choose(filter.child("select_country"), "RU");
		((TextView) filter.dialog.getDialog().findViewById(R.id.chbOnline)).performClick();
		confirm(filter.dialog);
		waitRows(all, 1);
		assertEquals("P10007", id(all, 0));

		// The list's "all countries" entry drops the country filter.
		filter = openFilter(home);
		press(filter.dialog, R.id.spnCountry);
		choose(filter.child("select_country"), app().deviceManager.getCountryFilterList()[0]);
		((TextView) filter.dialog.getDialog().findViewById(R.id.chbOnline)).performClick();
		confirm(filter.dialog);
		waitRows(all, 4);
	}

	@Test
	public void searchById() throws Exception {
		HomeActivity home = search("john@example.com", "secret1");
		BaseHomeFragment all = page(home, 2);
		waitRows(all, 8);
		showTab(home, 2);
		SearchDialog filter = openFilter(home);
		press(filter.dialog, R.id.dialog2_tab2);
		TextView field = (TextView) filter.dialog.getDialog().findViewById(R.id.edtId);
		assertEquals("the site's code", "P", field.getText().toString());

		field.setText("");
		confirm(filter.dialog);
		assertEquals(app().getString(R.string.enter_lady_id), toast());

		field.setText("P99999");
		confirm(filter.dialog);
		waitToast(R.string.msg_lady_not_found);
		assertTrue(filter.dialog.getDialog().isShowing());

		field.setText("p10005");
		confirm(filter.dialog);
		waitRows(all, 1);
		assertEquals("P10005", id(all, 0));
	}

	@Test
	public void profileAndFlingToNext() throws Exception {
		HomeActivity home = search("john@example.com", "secret1");
		BaseHomeFragment favs = page(home, 0);
		waitRows(favs, 2);
		LadyDetailActivity detail = openProfile(favs, 0);
		final View root = detail.findViewById(R.id.frg_replace);
		waitText(root, R.id.tvLadyName, "Anna");
		assertEquals("ID: P10001", text(root, R.id.tvLadyId));
		assertTrue(text(root, R.id.tvAboutDetail).contains("teacher"));
		assertEquals(3, ((ViewGroup) ((QpidGallery) root.findViewById(R.id.ladyGallery)).getChildAt(0)).getChildCount());
		assertEquals(2, ((ViewGroup) ((QpidGallery) root.findViewById(R.id.videoGallery)).getChildAt(0)).getChildCount());
		assertTrue(detail.findViewById(R.id.btnChat).isSelected());

		drag(root.findViewById(R.id.scrollView), -200);
		waitText(detail.findViewById(R.id.frg_replace), R.id.tvLadyName, "Elena");
		assertFalse(detail.findViewById(R.id.btnChat).isSelected());
	}

	@Test
	public void favouritesAddAndRemove() throws Exception {
		HomeActivity home = search("john@example.com", "secret1");
		BaseHomeFragment favs = page(home, 0);
		BaseHomeFragment all = page(home, 2);
		waitRows(all, 8);
		waitRows(favs, 2);

		LadyDetailActivity irina = openProfile(all, 3);
		waitText(irina.findViewById(R.id.frg_replace), R.id.tvLadyName, "Irina");
		View star = irina.findViewById(R.id.btn_favorite);
		star.performClick();
		waitToast(R.string.msg_add_my_favorites_success, "Irina");
		assertTrue(Stubs.state.account("CM1001").favourites.contains("P10004"));
		star.performClick();
		waitToast(R.string.msg_remove_my_favorites_success, "Irina");
		assertFalse(Stubs.state.account("CM1001").favourites.contains("P10004"));
		synchronized (Stubs.state) {
			Stubs.state.account("CM1001").favourites.add("P10004"); // from another device
		}
		star.performClick();
		waitToast(R.string.msg_add_my_favorites_has_exists, "Irina");

		// The favourites list, pulled down, shows her; a batch removes two of the three.
		pull(favs, true);
		waitRows(favs, 3);
		row(favs, 0).performLongClick();
		row(favs, 2).performClick();
		home.getCustomActionBar().getSecondaryBar().findViewById(R.id.frame_actionbar_right_container).performClick();
		confirm(waitDialog(home.getSupportFragmentManager(), "batch_delete_dialog"));
		waitRows(favs, 1);
		assertEquals("P10003", id(favs, 0));
		assertEquals("[P10003]", Stubs.state.account("CM1001").favourites.toString());
	}

	@Test
	public void loveCall() throws Exception {
		HomeActivity home = search("john@example.com", "secret1");
		BaseHomeFragment favs = page(home, 0);
		waitRows(favs, 2);
		LadyDetailActivity detail = openProfile(favs, 0);
		waitText(detail.findViewById(R.id.frg_replace), R.id.tvLadyName, "Anna");
		View button = detail.findViewById(R.id.btnLoveCall);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		DialogFragment call = waitDialog(detail.getSupportFragmentManager(), "direct_call");
		confirm(call);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertTrue(dial.getDataString(), dial.getDataString().startsWith("tel:%2B18005550100%2C"));
		assertEquals(1, Stubs.state.account("CM1001").lovecalls.size());
	}

	@Test
	public void loveCallWithoutCredits() throws Exception {
		HomeActivity home = search("poor@example.com", "secret3");
		BaseHomeFragment all = page(home, 2);
		waitRows(all, 8);
		LadyDetailActivity detail = openProfile(all, 0);
		waitText(detail.findViewById(R.id.frg_replace), R.id.tvLadyName, "Anna");
		detail.findViewById(R.id.btnLoveCall).performClick();
		DialogFragment tip = waitDialog(detail.getSupportFragmentManager(), "no_money");
		assertTrue(shows(tip.getDialog().getWindow().getDecorView(), app().getString(R.string.msg_not_enough_money)));
	}

	@Test
	public void photoAlbum() throws Exception {
		HomeActivity home = search("john@example.com", "secret1");
		BaseHomeFragment favs = page(home, 0);
		waitRows(favs, 2);
		LadyDetailActivity detail = openProfile(favs, 0);
		View root = detail.findViewById(R.id.frg_replace);
		waitText(root, R.id.tvLadyName, "Anna");
		QpidGallery gallery = (QpidGallery) root.findViewById(R.id.ladyGallery);
		gallery.getItemView(1).performClick();
		LadyAlbumActivity album = AppDriver.follow(LadyAlbumActivity.class);
		ViewPager pager = (ViewPager) album.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2 / 3", text(album.getWindow().getDecorView(), R.id.tvCount));
		// The photo shown and the next one are fetched from the site and replace their spinners.
		until("photos", () -> {
			int shown = 0;
			for (int i = 0; i < pager.getChildCount(); i++) {
				shown += ((ViewGroup) pager.getChildAt(i)).getChildAt(1).getVisibility() == View.GONE ? 1 : 0;
			}
			return shown == 2;
		});
	}

	@Test
	public void chatAndMailFromProfile() throws Exception {
		HomeActivity home = search("john@example.com", "secret1");
		BaseHomeFragment favs = page(home, 0);
		waitRows(favs, 2);
		LadyDetailActivity detail = openProfile(favs, 0);
		waitText(detail.findViewById(R.id.frg_replace), R.id.tvLadyName, "Anna");
		detail.findViewById(R.id.btnChat).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("P10001", chat.getStringExtra("targetId"));
		detail.findViewById(R.id.btnSendMail).performClick();
		Intent mail = shadowOf(detail).getNextStartedActivity();
		assertEquals(MailEditActivity.class.getName(), mail.getComponent().getClassName());
		assertEquals("P10001", ((Map) mail.getSerializableExtra("lady")).get("womanid"));

		// Elena is offline: "chat" offers a mail instead.
		detail = openProfile(favs, 1);
		waitText(detail.findViewById(R.id.frg_replace), R.id.tvLadyName, "Elena");
		detail.findViewById(R.id.btnChat).performClick();
		String offline = app().getString(R.string.msg_target_offline, "Elena");
		Fragment profile = detail.getSupportFragmentManager().findFragmentById(R.id.frg_replace);
		confirm(waitDialog(profile.getChildFragmentManager(), offline));
		mail = shadowOf(detail).getNextStartedActivity();
		assertEquals(MailEditActivity.class.getName(), mail.getComponent().getClassName());
		assertEquals("P10003", ((Map) mail.getSerializableExtra("lady")).get("womanid"));
	}

	// ------------------------------------------------------------------ helpers

	/** Adds n ladies of site 0 (aged 40, Belarus, offline), also as john's favourites when asked. */
	private static void addLadies(int n, boolean favourites) {
		synchronized (Stubs.state) {
			for (int i = 0; i < n; i++) {
				StubState.Lady l = new StubState.Lady();
				l.womanId = "P" + (30000 + i);
				l.firstName = "Lady" + i;
				l.lastName = "X.";
				l.country = "Belarus";
				l.province = "Minsk";
				l.age = 40;
				Stubs.state.ladiesById.put(l.womanId, l);
				if (favourites) {
					Stubs.state.account("CM1001").favourites.add(l.womanId);
				}
			}
		}
	}

	/** From the app's start and login, Home's side menu row SEARCH. */
	private static HomeActivity search(String email, String password) throws Exception {
		HomeActivity home = AppDriver.login(email, password);
		AppDriver.click(home, R.id.menu_search);
		return home;
	}

	/** As AppDriver.until, with the main looper's clock moving on (the lists load after a delay). */
	private static void until(String what, final Callable<Boolean> cond) throws Exception {
		AppDriver.until(what, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return cond.call();
		});
	}

	/** The action bar's menu button, then a row of the side menu. */
	private static void menu(HomeActivity home, int row) throws Exception {
		home.getCustomActionBar().findViewById(R.id.frame_actionbar_left_container).performClick();
		AppDriver.click(home, row);
		AppDriver.idle();
	}

	private static BaseHomeFragment page(HomeActivity home, int tab) {
		return (BaseHomeFragment) home.getFragment(tab);
	}

	private static void showTab(HomeActivity home, int tab) throws Exception {
		home.tabBar.getTab(tab).performClick();
		AppDriver.idle();
	}

	static List<Map> rows(BaseHomeFragment list) {
		ListView view = list.getListView();
		return ((BaseListAdapter) ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter()).getData();
	}

	private static String id(BaseHomeFragment list, int row) {
		return (String) rows(list).get(row).get("womanid");
	}

	private static void waitRows(final BaseHomeFragment list, final int n) throws Exception {
		until(n + " rows", () -> list.getListView() != null && rows(list).size() == n);
	}

	/** A finger drag on the list scrolled to its top (refresh) or to its end (next page). */
	private static void pull(BaseHomeFragment list, boolean down) throws Exception {
		ListView view = list.getListView();
		view.setSelection(down ? 0 : view.getCount() - 1 - view.getFooterViewsCount());
		AppDriver.idle();
		touch(view, 100, down ? 50 : 350, 100, down ? 350 : 50);
	}

	private static void drag(View view, int dx) throws Exception {
		touch(view, 250, 200, 250 + dx, 200);
	}

	private static void touch(View view, float x1, float y1, float x2, float y2) throws Exception {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x2, y2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x2, y2, 0));
		AppDriver.idle();
	}

	/** The view of a lady's row in the list. */
	private static View row(BaseHomeFragment list, int row) throws Exception {
		ListView view = list.getListView();
		int position = row + view.getHeaderViewsCount();
		view.setSelection(position);
		AppDriver.idle();
		return view.getChildAt(position - view.getFirstVisiblePosition());
	}

	/** Taps a lady's row: her profile opens. */
	private static LadyDetailActivity openProfile(BaseHomeFragment list, int row) throws Exception {
		row(list, row).performClick();
		return AppDriver.follow(LadyDetailActivity.class);
	}

	private static final class SearchDialog {
		DialogFragment dialog;

		DialogFragment child(String tag) throws Exception {
			return waitDialog(dialog.getChildFragmentManager(), tag);
		}
	}

	/** The action bar's right button of the page shown: the filter dialog. */
	private static SearchDialog openFilter(HomeActivity home) throws Exception {
		home.getCustomActionBar().findViewById(R.id.frame_actionbar_right_container).performClick();
		Fragment page = ((com.quatelin.framework.view.BaseFragmentPagerAdapter) home.getViewPager().getAdapter())
				.getFragment(home.getViewPager().getCurrentItem());
		SearchDialog d = new SearchDialog();
		d.dialog = waitDialog(page.getChildFragmentManager(), "lady_search_dialog");
		return d;
	}

	/** The age row (spnAge, or spnAgeM of the match dialog): the two wheels turned to from and to. */
	private static void pickAge(SearchDialog filter, int row, int from, int to) throws Exception {
		press(filter.dialog, row);
		DialogFragment ages = waitDialog(filter.dialog.getFragmentManager(), "select_age_dialog");
		Dialog d = ages.getDialog();
		((WheelView) d.findViewById(R.id.fromAge)).setCurrentItem(from - 18);
		WheelView toWheel = (WheelView) d.findViewById(R.id.toAge);
		for (int i = 0; !String.valueOf(to).equals(toWheel.getCurrentValue()); i++) {
			toWheel.setCurrentItem(i);
		}
		confirm(ages);
	}

	private static DialogFragment waitDialog(final FragmentManager fm, final String tag) throws Exception {
		until(tag, () -> {
			Fragment f = fm.findFragmentByTag(tag);
			return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
					&& ((DialogFragment) f).getDialog().isShowing();
		});
		return (DialogFragment) fm.findFragmentByTag(tag);
	}

	private static void confirm(DialogFragment dialog) throws Exception {
		press(dialog, R.id.positiveButton);
	}

	/** Ticks the row of a list dialog (countries, children ...) and confirms it. */
	private static void choose(DialogFragment dialog, String title) throws Exception {
		ListView list = (ListView) dialog.getDialog().findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (title.equals(text(row, R.id.list_dialog_item_lable))) {
				row.performClick();
			}
		}
		confirm(dialog);
	}

	private static String text(DialogFragment dialog, int id) {
		return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void waitText(final View root, final int id, final String text) throws Exception {
		until(text, () -> text.equals(text(root, id)));
	}

	private static void waitToast(final int res, final Object... args) throws Exception {
		final String text = app().getString(res, args);
		until(text, () -> text.equals(toast()));
	}
}

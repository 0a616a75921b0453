package com.quatelin.charmingdate;

import static com.quatelin.charmingdate.AppDriver.shows;
import static com.quatelin.charmingdate.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.MenuType;
import com.a.a.ladydetail.SettingsActivity;
import com.a.a.ladydetail.WebActivity;
import com.common.ui.widget.SlidingPaneLayout;
import com.galbeto.app.core.QpidApplication;
import com.quatelin.adapter.ChatTabPagerAdapter;
import com.quatelin.adapter.MailTabPagerAdapter;
import com.quatelin.adapter.ProfilePagerAdapter;
import com.quatelin.adapter.SearchPagerAdapter;
import com.quatelin.adapter.VideoShowPagerAdapter;
import com.quatelin.chatblock.HelpFragment;
import com.quatelin.chatblock.BaseHomeFragment;
import com.quatelin.chatblock.InvitationListFragment;
import com.quatelin.chatblock.LadySearchFragment;
import com.quatelin.chatblock.MailListFragment;
import com.quatelin.chatblock.PaymentWebFragment;
import com.quatelin.chatblock.SettingsFragment;
import com.quatelin.framework.emotion.FileUtil;
import com.quatelin.stubs.Stubs;
import com.quatelin.util.ChannelItemRow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/** Home's side menu and its pages, Settings, the help pages and the first-use guides. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/** The menu rows in MenuType order, and the page each opens (a pager adapter or a fragment class). */
	private static final int[] ROWS = { R.id.menu_search, R.id.menu_videoshow, R.id.menu_emf_mail,
			R.id.menu_live_chat, R.id.menu_help_faqs, R.id.menu_buy_credits, R.id.menu_my_profile,
			R.id.menu_admirers, R.id.menu_settings };
	private static final Class<?>[] PAGES = { SearchPagerAdapter.class, VideoShowPagerAdapter.class,
			MailTabPagerAdapter.class, ChatTabPagerAdapter.class, HelpFragment.class, PaymentWebFragment.class,
			ProfilePagerAdapter.class, MailListFragment.class, SettingsFragment.class };

	@Before
	public void servers() throws Exception {
		AppDriver.startServers();
	}

	static void tap(HomeActivity home, int id) throws Exception {
		AppDriver.click(home, id);
		AppDriver.idle();
	}

	static void back(HomeActivity home) {
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The class of the page Home shows: its pager's adapter, or the single fragment. */
	static Class<?> page(HomeActivity home) {
		if (home.findViewById(R.id._frame_home_viewpager) != null) {
			return home.getViewPager().getAdapter().getClass();
		}
		Fragment f = home.getSupportFragmentManager().findFragmentById(R.id._frame_home_fragment);
		return f == null ? null : f.getClass();
	}

	/** Confirms the dialog that shows the message (an earlier test's dialog may still be the latest for a moment). */
	static void confirmDialog(String message) throws Exception {
		AppDriver.until("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		AppDriver.idle();
	}

	@Test
	public void menuRowsOpenTheirPagesTabsSwitchAndBackWalksBack() throws Exception {
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		SlidingPaneLayout pane = (SlidingPaneLayout) home.findViewById(R.id.sliding_pane_layout);
		assertTrue("Home starts with its menu out", pane.isOpen());
		assertEquals(ChatTabPagerAdapter.class, page(home));

		for (MenuType type : MenuType.values()) {
			tap(home, ROWS[type.ordinal()]);
			assertEquals(type.name(), PAGES[type.ordinal()], page(home));
			assertEquals(type.name(), home.menuName);
			assertFalse(type.name() + " slides the menu away", pane.isOpen());
			back(home);
			assertTrue("back brings the menu back", pane.isOpen());
			assertFalse(home.isFinishing());
		}

		tap(home, R.id.menu_search);
		home.tabBar.getTab(2).performClick();
		AppDriver.until("the tab's page", () -> home.getViewPager().getCurrentItem() == 2);
		assertEquals(2, home.tabBar.getSelectedIndex());
		home.getViewPager().setCurrentItem(1);
		AppDriver.until("the swiped page", () -> home.tabBar.getSelectedIndex() == 1);

		back(home);
		assertTrue(pane.isOpen());
		back(home);
		assertTrue("back with the menu out leaves Home", home.isFinishing());
	}

	@Test
	public void theMenusChannelRowsSwitchTheSiteAndShowItsLadies() throws Exception {
		final QpidApplication app = AppDriver.app();
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		ViewGroup channels = (ViewGroup) home.findViewById(R.id.menu_channels);
		ChannelItemRow site4 = null;
		for (int i = 0; i < channels.getChildCount(); i++) {
			ChannelItemRow row = (ChannelItemRow) channels.getChildAt(i);
			assertEquals(row.getChannelType() == 0, row.isSelected());
			if (row.getChannelType() == 4) {
				site4 = row;
			}
		}
		site4.performClick();
		assertEquals(4, app.deviceManager.getCurrentSite().getSiteId());
		assertEquals(4, app.getPrefs().getInt("siteId", 0));
		HomeActivity again = AppDriver.follow(HomeActivity.class);
		assertEquals(MenuType.LIVE_CHAT.name(), again.menuName);
		channels = (ViewGroup) again.findViewById(R.id.menu_channels);
		for (int i = 0; i < channels.getChildCount(); i++) {
			ChannelItemRow row = (ChannelItemRow) channels.getChildAt(i);
			assertEquals(row.getChannelType() == 4, row.isSelected());
		}

		// the chat logs in again on site 4's port, the site's lists on site 4 (john belongs to both)
		ChatListJobsTest.untilIds("site 4's online ladies", ((LadySearchFragment) again.getFragment(0)).getListView(), "C40001");
		tap(again, R.id.menu_search);
		final BaseHomeFragment all = (BaseHomeFragment) again.getFragment(2);
		AppDriver.until("site 4's ladies", () -> all.getListView() != null && LadyJobsTest.rows(all).size() == 2);
		assertEquals("C40001", LadyJobsTest.rows(all).get(0).get("womanid"));
		assertEquals("C40002", LadyJobsTest.rows(all).get(1).get("womanid"));
	}

	@Test
	public void settingsKeepTheSoundClearTheCacheAndShareTheApp() throws Exception {
		final QpidApplication app = AppDriver.app();
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		shadowOf(home).clickMenuItem(R.id.settings);
		Intent screen = shadowOf(app).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), screen.getComponent().getClassName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, screen).setup().get();
		assertNotNull("the options menu's settings screen", settings.findViewById(R.id.row_check_for_updates));
		tap(home, R.id.menu_settings);

		CheckBox sound = (CheckBox) home.findViewById(R.id.checkBox_sound);
		assertFalse(sound.isChecked());
		tap(home, R.id.row_sound);
		assertTrue(sound.isChecked());
		assertTrue(app.deviceManager.isSoundEnabled());
		tap(home, R.id.menu_help_faqs);
		tap(home, R.id.menu_settings);
		assertTrue("the sound setting is kept", ((CheckBox) home.findViewById(R.id.checkBox_sound)).isChecked());
		assertTrue(app.getPrefs().getBoolean("soundStatus", false));

		final File image = new File(FileUtil.getImagesDir(app), "photo.jpg");
		final File text = new File(FileUtil.getTextsDir(app), "gifts.xml");
		assertTrue(image.createNewFile() && text.createNewFile());
		tap(home, R.id.row_cache);
		confirmDialog(home.getString(R.string.msg_clear_cache));
		assertEquals(home.getString(R.string.clear_cache_suc), toast());
		AppDriver.until("the cache cleared", () -> !image.exists() && !text.exists());

		tap(home, R.id.row_share_app);
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(home.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void checkForUpdatesSaysNewest() throws Exception {
		final HomeActivity home = AppDriver.login("john@example.com", "secret1");
		tap(home, R.id.menu_settings);
		tap(home, R.id.row_check_for_updates);
		final Dialog before = ShadowDialog.getLatestDialog();
		AppDriver.until("the answer", () -> home.getString(R.string.msg_noneed_update, "1.0").equals(toast()));
		assertTrue(before == ShadowDialog.getLatestDialog());
	}

	@Test
	public void helpTopicsLoadTheirPagesFromTheSitesHelpHost() throws Exception {
		final QpidApplication app = AppDriver.app();
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		tap(home, R.id.menu_help_faqs);
		int[] rows = { R.id.row_account_basic, R.id.row_live_chat, R.id.row_search_and_favorties, R.id.row_emf_mail,
				R.id.row_admirer_mail, R.id.row_virtual_gift, R.id.row_cost_payment, R.id.row_online_security,
				R.id.row_more_questions, R.id.row_about, R.id.row_terms_of_use, R.id.row_privacy_policy,
				R.id.row_feed_back };
		String[] topics = { "account_basics", "live_chat", "search_favorites", "emf_mails", "admirer_mails",
				"virtual_gifts", "costs_payments", "security_privacy", "more_questions", "about2", "term2", "privacy2",
				"feedback2" };
		String host = app.deviceManager.getCurrentSite().helpUrl;
		assertEquals("http://localhost:18080/s0/www", host);
		Intent last = null;
		for (int i = 0; i < rows.length; i++) {
			tap(home, rows[i]);
			last = shadowOf(app).getNextStartedActivity();
			assertEquals(WebActivity.class.getName(), last.getComponent().getClassName());
			String url = last.getStringExtra("url");
			assertEquals(host + "/help/" + topics[i] + "/", url);
			HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
			assertEquals(url, 200, page.getResponseCode());
			page.disconnect();
		}
		WebActivity web = Robolectric.buildActivity(WebActivity.class, last).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webView);
		assertEquals(host + "/help/feedback2/", shadowOf(view).getLastLoadedUrl());
		AppDriver.assertHttpLoginOnlyForThePage(view);
	}

	@Test
	public void aGuideShowsOnceAndAgainAfterTheReset() throws Exception {
		final QpidApplication app = AppDriver.app();
		final HomeActivity home = AppDriver.login("john@example.com", "secret1");
		tap(home, R.id.menu_emf_mail);
		AppDriver.until("the inbox guide", () -> guides(home) == 1);
		assertFalse(app.getPrefs().getBoolean("EMF_OPER_BAR", true));

		tap(home, R.id.menu_search);
		tap(home, R.id.menu_emf_mail);
		AppDriver.until("the inbox", () -> inboxRows(home) > 0);
		AppDriver.idle();
		assertEquals("shown once", 1, guides(home));

		tap(home, R.id.menu_settings);
		tap(home, R.id.row_reset_guide);
		assertEquals(home.getString(R.string.reset_guide_success), toast());
		tap(home, R.id.menu_emf_mail);
		AppDriver.until("the guide again", () -> guides(home) == 2);
	}

	@Test
	public void theInvitationListShowsItsGuideOnce() throws Exception {
		final QpidApplication app = AppDriver.app();
		final HomeActivity home = AppDriver.login("john@example.com", "secret1");
		Stubs.chat.pushInvitation("CM1001", "P10003", "Hello John, I am Elena.");
		AppDriver.until("the invitation", () -> app.databaseManager.getRecentInvitees().size() == 1);
		tap(home, R.id.menu_live_chat);
		// the guide goes over the list's first row, so the list must have been laid out before
		AppDriver.until("the invitation list shown", () -> home.getFragment(1) != null
				&& ((InvitationListFragment) home.getFragment(1)).getListView().getChildAt(0) != null);
		home.tabBar.getTab(1).performClick();
		AppDriver.until("the invitation guide", () -> guides(home) == 1);
		assertFalse(app.getPrefs().getBoolean("INVITATION_OPER_BAR", true));
		home.tabBar.getTab(0).performClick();
		home.tabBar.getTab(1).performClick();
		Thread.sleep(300);
		AppDriver.idle();
		assertEquals(1, guides(home));
	}

	/** The guide overlays UiUtils.showGuidePopup has put on the screen. */
	private static int guides(HomeActivity home) {
		ViewGroup root = (ViewGroup) home.findViewById(android.R.id.content);
		int n = 0;
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i).getId() == R.id.frame_guide_background) {
				n++;
			}
		}
		return n;
	}

	private static int inboxRows(HomeActivity home) {
		Fragment inbox = ((com.quatelin.framework.view.BaseFragmentPagerAdapter) home.getViewPager().getAdapter()).getFragment(0);
		View list = inbox.getView() == null ? null : inbox.getView().findViewById(android.R.id.list);
		return list == null ? 0 : ((ViewGroup) list).getChildCount();
	}
}

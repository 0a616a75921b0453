package com.quatelin.charmingdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.ladydetail.ChangePasswordActivity;
import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.LoginActivity;
import com.a.a.ladydetail.MenuType;
import com.a.a.ladydetail.WebActivity;
import com.common.ui.widget.SlidingPaneLayout;
import com.galbeto.app.core.ApkUpdateService;
import com.galbeto.app.core.QpidApplication;
import com.quatelin.adapter.ChatTabPagerAdapter;
import com.quatelin.adapter.MailTabPagerAdapter;
import com.quatelin.adapter.ProfilePagerAdapter;
import com.quatelin.adapter.SearchPagerAdapter;
import com.quatelin.adapter.VideoShowPagerAdapter;
import com.quatelin.chatblock.HelpFragment;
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
import org.robolectric.shadows.ShadowToast;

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
		AppDriver.until("the tap's work", () -> true);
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

	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
	}

	static void confirmDialog() throws Exception {
		AppDriver.until("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		AppDriver.until("the dialog's work", () -> true);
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
	public void channelAndOnlineStatusFromTheMenu() throws Exception {
		final QpidApplication app = AppDriver.app();
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		final String userId = app.accountManager.getUserId();
		assertTrue(Stubs.chat.awaitLogin(userId, 10000));
		TextView status = (TextView) home.findViewById(R.id.tvStatus);
		assertEquals(home.getString(R.string.name_visiable), status.getText().toString());

		tap(home, R.id.rlStatus);
		Dialog dialog = ShadowDialog.getLatestDialog();
		clickRowNamed(dialog.getWindow().getDecorView(), home.getString(R.string.name_invisible));
		dialog.findViewById(R.id.positiveButton).performClick();
		AppDriver.until("the status change", () -> app.accountManager.getOnlineStatus() == 0);
		assertEquals(0, Stubs.chat.onlineStatus(userId));
		AppDriver.until("the menu's status", () -> home.getString(R.string.name_invisible).equals(status.getText().toString()));

		ViewGroup channels = (ViewGroup) home.findViewById(R.id.menu_channels);
		ChannelItemRow site1 = null;
		for (int i = 0; i < channels.getChildCount(); i++) {
			ChannelItemRow row = (ChannelItemRow) channels.getChildAt(i);
			assertEquals(row.getChannelType() == 0, row.isSelected());
			if (row.getChannelType() == 1) {
				site1 = row;
			}
		}
		site1.performClick();
		assertEquals(1, app.deviceManager.getCurrentSite().getSiteId());
		assertEquals(1, app.getPrefs().getInt("siteId", 0));
		HomeActivity again = AppDriver.follow(HomeActivity.class);
		assertEquals(MenuType.LIVE_CHAT.name(), again.menuName);
		channels = (ViewGroup) again.findViewById(R.id.menu_channels);
		for (int i = 0; i < channels.getChildCount(); i++) {
			ChannelItemRow row = (ChannelItemRow) channels.getChildAt(i);
			assertEquals(row.getChannelType() == 1, row.isSelected());
		}
	}

	private static void clickRowNamed(View root, String name) {
		View found = findText(root, name);
		assertNotNull(name, found);
		((View) found.getParent().getParent()).performClick();
	}

	private static View findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

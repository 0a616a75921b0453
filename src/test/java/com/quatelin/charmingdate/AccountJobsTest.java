package com.quatelin.charmingdate;

import static com.quatelin.charmingdate.AppDriver.app;
import static com.quatelin.charmingdate.AppDriver.click;
import static com.quatelin.charmingdate.AppDriver.follow;
import static com.quatelin.charmingdate.AppDriver.press;
import static com.quatelin.charmingdate.AppDriver.shows;
import static com.quatelin.charmingdate.AppDriver.text;
import static com.quatelin.charmingdate.AppDriver.toast;
import static com.quatelin.charmingdate.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.a.a.e.JSInvokeClass;
import com.a.a.ladydetail.ChangePasswordActivity;
import com.a.a.ladydetail.ChannelSettingActivity;
import com.a.a.ladydetail.FindPasswordActivity;
import com.a.a.ladydetail.GetCodeActivity;
import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.LoginActivity;
import com.a.a.ladydetail.RegisterActivity;
import com.a.a.ladydetail.RegisterResultActivity;
import com.a.a.ladydetail.RegisterWebActivity;
import com.a.a.ladydetail.VerifyCodeActivity;
import com.a.a.ladydetail.VerifyContactEditActivity;
import com.quatelin.dialog.BaseDialog;
import com.quatelin.dialog.ChannelChoiceDialog;
import com.quatelin.stubs.StubState;
import com.quatelin.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

/** The account jobs: register, web registration, find and change password, phone verification, channel choice. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void servers() throws Exception {
		AppDriver.startServers();
	}

	@Test
	public void registerWithTheFormLogsTheNewAccountIn() throws Exception {
		RegisterActivity form = openRegister();
		fill(form, "Ann", "Lee", "ann+lee@my-mail.example.com", "abc123");
		chooseSeek(form, 1);
		AppDriver.pickCountry(form, R.id.rlCountry, "GB");
		chooseBirthday(form);
		click(form, R.id.btnSubmit);

		RegisterResultActivity result = follow(RegisterResultActivity.class);
		assertTrue(((TextView) result.findViewById(R.id.tvMessage)).getText().toString().contains("ann+lee@my-mail.example.com"));
		StubState.Account account = Stubs.state.accountByEmail("ann+lee@my-mail.example.com");
		assertEquals("GB", account.country);
		assertEquals(account.userId, app().accountManager.getUserId());
		assertTrue(app().accountManager.isLoggedIn());

		click(result, R.id.search_lady_btn);
		ChannelSettingActivity channels = follow(ChannelSettingActivity.class);
		click(channels, R.id.btnOk);
		assertEquals(app().getString(R.string.msg_please_select_channel), toast());
		channelRow(channels.getWindow().getDecorView(), 0, R.id.listview).performClick();
		click(channels, R.id.chbRemember);
		click(channels, R.id.btnOk);
		follow(HomeActivity.class);
		assertEquals(0, app().deviceManager.getDefaultSite());
		final String userId = account.userId;
		AppDriver.until("the chat login", () -> Stubs.chat.isLoggedIn(userId));
	}

	@Test
	public void registerFormChecksEachFieldAndOffersFindPasswordForAKnownEmail() throws Exception {
		RegisterActivity form = openRegister();
		click(form, R.id.btnSubmit);
		assertEquals(app().getString(R.string.msg_first_name_empty), toast());
		fill(form, "Ann", "Lee", "", "");
		click(form, R.id.btnSubmit);
		assertEquals(app().getString(R.string.msg_country), toast());
		AppDriver.pickCountry(form, R.id.rlCountry, "GB");
		click(form, R.id.btnSubmit);
		assertEquals(app().getString(R.string.msg_birth_unchoose), toast());
		chooseBirthday(form);
		click(form, R.id.btnSubmit);
		assertEquals(app().getString(R.string.msg_email_empty), toast());
		String[][] refused = { { "ann@example", "abc123", "msg_email_incorrent" },
				{ "ann@example.com", "ab1", "msg_password_length_error" },
				{ "ann@example.com", "abc\u4e2d23", "msg_pwd_error" } };
		for (String[] r : refused) {
			fill(form, "Ann", "Lee", r[0], r[1]);
			click(form, R.id.btnSubmit);
			assertEquals(r[2], app().getString(app().getResources().getIdentifier(r[2], "string", app().getPackageName())), toast());
		}

		fill(form, "Ann", "Lee", "john@example.com", "abc123");
		click(form, R.id.btnSubmit);
		BaseDialog offer = dialog(form);
		press(offer, R.id.positiveButton);
		FindPasswordActivity find = follow(FindPasswordActivity.class);
		assertEquals("john@example.com", text(find, R.id.edtEmail));
	}

	@Test
	public void registerOnTheWebsiteThenLogInFromTheLoginScreen() throws Exception {
		LoginActivity login = AppDriver.startToLogin();
		click(login, R.id.tvRegisterWeb);
		RegisterWebActivity web = follow(RegisterWebActivity.class);
		ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.webView));
		assertEquals(app().getString(R.string.register_url), page.getLastLoadedUrl());
		AppDriver.assertHttpLoginOnlyForThePage((WebView) web.findViewById(R.id.webView));

		// The page as the WebView would show it: its form, sent with the page's cookie, answers with
		// the script that calls the "register" bridge.
		HttpURLConnection form = (HttpURLConnection) new URL(page.getLastLoadedUrl()).openConnection();
		String cookie = form.getHeaderField("Set-Cookie").split(";")[0];
		HttpURLConnection submit = (HttpURLConnection) new URL("http://localhost:18080/s0/register/submit").openConnection();
		submit.setDoOutput(true);
		submit.setRequestProperty("Cookie", cookie);
		submit.getOutputStream().write("first_name=Web&last_name=User&email=web@example.com&passwd1=webpass1&country=US&birthday=1980-01-01"
				.getBytes("UTF-8"));
		read(submit);
		((JSInvokeClass) page.getJavascriptInterface("register")).registerSuccess("web@example.com");

		login = follow(LoginActivity.class);
		assertTrue(web.isFinishing());
		assertEquals("web@example.com", text(login, R.id.edtEmail));
		type(login, R.id.edtPassword, "webpass1");
		click(login, R.id.btnLogin);
		follow(HomeActivity.class);
		assertEquals(Stubs.state.accountByEmail("web@example.com").userId, app().accountManager.getUserId());
	}

	@Test
	public void forgotPasswordRefusesABadAndAnUnknownEmailThenSendsTheMail() throws Exception {
		LoginActivity login = AppDriver.startToLogin();
		click(login, R.id.tvFindPassword);
		FindPasswordActivity find = follow(FindPasswordActivity.class);
		assertFalse(find.findViewById(R.id.btnSubmit).isEnabled());
		type(find, R.id.edtEmail, "john@example");
		assertTrue(find.findViewById(R.id.btnSubmit).isEnabled());
		click(find, R.id.btnSubmit);
		assertEquals(app().getString(R.string.msg_email_incorrent), toast());
		type(find, R.id.edtEmail, "nobody@example.com");
		click(find, R.id.btnSubmit);
		untilToast("This email address is not registered.");

		type(find, R.id.edtEmail, "john@example.com");
		click(find, R.id.btnSubmit);
		BaseDialog sent = dialog(find);
		assertTrue(shows(sent.getDialog().getWindow().getDecorView(), app().getString(R.string.msg_find_pwd_inmail, "john@example.com")));
		assertEquals(1, Stubs.state.accountByEmail("john@example.com").passwordMailsSent);
		press(sent, R.id.positiveButton);
		assertTrue(find.isFinishing());
	}

	@Test
	public void changePasswordRefusesAWrongOldPasswordThenChangesItAndLogsInWithIt() throws Exception {
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		ChangePasswordActivity change = openChangePassword(home);
		changePassword(change, "secret9", "newpass9");
		assertEquals(app().getString(R.string.msg_current_password_wrong), toast());
		// The password was changed on the site meanwhile: the app's copy is stale and the server refuses it.
		Stubs.state.accountByEmail("john@example.com").password = "fromweb1";
		changePassword(change, "secret1", "newpass9");
		untilToast("Your current password is incorrect.");
		assertFalse(change.isFinishing());
		Stubs.state.accountByEmail("john@example.com").password = "secret1";

		changePassword(change, "secret1", "newpass9");
		AppDriver.until("the change", finishing(change));
		assertEquals(app().getString(R.string.msg_password_update_success), toast());
		assertEquals("newpass9", Stubs.state.accountByEmail("john@example.com").password);

		click(home, R.id.row_logout);
		press(dialog(home), R.id.positiveButton);
		LoginActivity login = follow(LoginActivity.class);
		type(login, R.id.edtEmail, "john@example.com");
		type(login, R.id.edtPassword, "newpass9");
		click(login, R.id.btnLogin);
		follow(HomeActivity.class);
		assertTrue(app().accountManager.isLoggedIn());
	}

	@Test
	public void verifyAPhoneWithTheCodeTheSiteSentThenChooseAChannel() throws Exception {
		ActivityController<VerifyCodeActivity> screen = verifyMobile(AppDriver.openContactEditor(ProfileJobsTest.openMyProfile("poor@example.com", "secret3")));
		VerifyCodeActivity verify = screen.get();
		assertEquals("A code was sent to +1 5550199.", text(verify, R.id.tvVerifyPrompt));
		assertFalse(verify.findViewById(R.id.btnReGet).isEnabled());
		final TextView reGet = (TextView) verify.findViewById(R.id.btnReGet);
		AppDriver.until("the countdown", () -> {
			String left = reGet.getText().toString();
			return left.matches("\\d+ s") && Integer.parseInt(left.split(" ")[0]) < 299;
		});

		type(verify, R.id.edtInput, Stubs.state.lastVerifyCode("CM1003"));
		click(verify, R.id.btnVerify);
		ChannelSettingActivity channels = follow(ChannelSettingActivity.class);
		StubState.Account account = Stubs.state.accountByEmail("poor@example.com");
		assertEquals(1, account.telephoneVerify);
		assertEquals("5550199", account.telephone);
		assertEquals(1, app().accountManager.getTelephoneVerify());
		screen.destroy();

		// Then the channel (the account's site 0), not remembered.
		channelRow(channels.getWindow().getDecorView(), 0, R.id.listview).performClick();
		click(channels, R.id.btnOk);
		follow(HomeActivity.class);
		assertEquals(0, app().deviceManager.getCurrentSite().getSiteId());
		assertEquals(-1, app().deviceManager.getDefaultSite());
	}

	@Test
	public void verifyCodeRefusesAShortAndAWrongCodeForAMobileAndALandline() throws Exception {
		VerifyContactEditActivity edit = AppDriver.openContactEditor(ProfileJobsTest.openMyProfile("poor@example.com", "secret3"));
		ActivityController<VerifyCodeActivity> screen = verifyMobile(edit);
		VerifyCodeActivity verify = screen.get();
		click(verify, R.id.btnVerify);
		assertEquals(app().getString(R.string.msg_code_empty), toast());
		type(verify, R.id.edtInput, "12");
		click(verify, R.id.btnVerify);
		assertTrue(shows(dialog(verify).getDialog().getWindow().getDecorView(), app().getString(R.string.msg_wrong_code)));
		type(verify, R.id.edtInput, wrong(Stubs.state.lastVerifyCode("CM1003")));
		click(verify, R.id.btnVerify);
		AppDriver.until("the refusal", enabled(verify, R.id.btnVerify));
		assertEquals(app().getString(R.string.msg_wrong_code), toast());
		assertEquals(0, Stubs.state.accountByEmail("poor@example.com").telephoneVerify);
		screen.destroy();

		// The landline's code goes through VerifyCodeTask2: a wrong one is refused, the right one verifies.
		AppDriver.pickCountry(edit, R.id.tvLCode, "CA");
		type(edit, R.id.edtLandline, "5550123");
		click(edit, R.id.tvVerify2);
		screen = AppDriver.started(VerifyCodeActivity.class).setup();
		verify = screen.get();
		type(verify, R.id.edtInput, wrong(Stubs.state.lastVerifyCode("CM1003")));
		click(verify, R.id.btnVerify);
		AppDriver.until("the refusal", enabled(verify, R.id.btnVerify));
		assertEquals(app().getString(R.string.msg_sms_verify2_fail), toast());
		type(verify, R.id.edtInput, Stubs.state.lastVerifyCode("CM1003"));
		click(verify, R.id.btnVerify);
		AppDriver.until("the result", enabled(verify, R.id.btnVerify));
		assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
		assertTrue(verify.isFinishing());
		assertEquals(2, Stubs.state.accountByEmail("poor@example.com").landlineStatus);
		screen.destroy();
	}

	@Test
	public void askForANewCodeForAnotherNumberOnceThirtySecondsHavePassed() throws Exception {
		long homeVisit = System.currentTimeMillis();
		VerifyContactEditActivity edit = AppDriver.openContactEditor(ProfileJobsTest.openMyProfile("poor@example.com", "secret3"));
		verifyMobile(edit).destroy();
		// The user comes back 31 s later: the stored start of the countdown, moved back for the wait.
		long start = app().getPrefs().getLong("VERIFY_START_TIME", -1);
		assertTrue(start > 0);
		app().getPrefsEditor().putLong("VERIFY_START_TIME", start - 31000).commit();
		click(edit, R.id.tvVerify1);
		VerifyCodeActivity verify = follow(VerifyCodeActivity.class);
		assertTrue(verify.findViewById(R.id.btnReGet).isEnabled());
		click(verify, R.id.btnReGet);

		// Within 30 days of the Home visit the prompt names the day the grace ends, and Skip leads on.
		GetCodeActivity getCode = follow(GetCodeActivity.class);
		String graceEnd = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH).format(new Date(homeVisit + 30L * 24 * 3600 * 1000));
		assertEquals(app().getString(R.string.getcode_prompt, graceEnd), text(getCode, R.id.tvGetCode_prompt));
		assertTrue(shows(getCode.findViewById(R.id.frame_actionbar_right_container), app().getString(R.string.skip)));
		click(getCode, R.id.frame_actionbar_right_container);
		follow(ChannelSettingActivity.class);
		click(edit, R.id.tvVerify1);
		click(follow(VerifyCodeActivity.class), R.id.btnReGet);

		getCode = follow(GetCodeActivity.class);
		click(getCode, R.id.btnGetCode);
		assertEquals(app().getString(R.string.msg_phone_empty), toast());
		type(getCode, R.id.edtPhoneNumber, "7700");
		click(getCode, R.id.btnGetCode);
		assertEquals(app().getString(R.string.msg_phone_length_error), toast());
		type(getCode, R.id.edtPhoneNumber, "7700-900");
		click(getCode, R.id.btnGetCode);
		untilToast("Please enter a valid phone number.");
		AppDriver.pickCountry(getCode, R.id.spnCountryCode, "GB");
		type(getCode, R.id.edtPhoneNumber, "7700900123");
		click(getCode, R.id.btnGetCode);

		verify = follow(VerifyCodeActivity.class);
		assertEquals("A code was sent to +44 7700900123.", text(verify, R.id.tvVerifyPrompt));
		type(verify, R.id.edtInput, Stubs.state.lastVerifyCode("CM1003"));
		click(verify, R.id.btnVerify);
		follow(ChannelSettingActivity.class);
		StubState.Account account = Stubs.state.accountByEmail("poor@example.com");
		assertEquals(1, account.telephoneVerify);
		assertEquals("GB", account.telephoneCc);
		assertEquals("7700900123", account.telephone);
	}

	@Test
	public void aChannelThatRefusesTheLoginOffersTheChannelChoiceWhichRemembersTheSite() throws Exception {
		HomeActivity home = AppDriver.login("leo@example.com", "secret6");
		assertEquals(5, app().deviceManager.getCurrentSite().getSiteId());
		// Leo may not log in on site 0: its silent login answers MBCE1004, and Home offers the channels.
		channelRow(home.findViewById(R.id.frag_home_menu), 0, R.id.menu_channels).performClick();
		home = follow(HomeActivity.class);
		BaseDialog choice = dialog(home);
		assertEquals(ChannelChoiceDialog.class, choice.getClass());
		press(choice, R.id.positiveButton);
		assertEquals(app().getString(R.string.msg_please_select_channel), toast());
		channelRow(choice.getDialog().getWindow().getDecorView(), 5, R.id.listview).performClick();
		press(choice, R.id.positiveButton);
		home = follow(HomeActivity.class);
		// The site, its base URL and its chat address follow the choice.
		assertEquals(5, app().getPrefs().getInt("siteId", -1));
		assertEquals("http://localhost:18080/s5", app().deviceManager.getCurrentSite().getBaseUrl());
		assertEquals(new InetSocketAddress(app().getPrefs().getString("socketHost_5", null), app().getPrefs().getInt("socketPort_5", 0)),
				app().deviceManager.getSocketAddress());
		assertEquals(5, app().deviceManager.getDefaultSite());

		// The next time, the remembered site is already chosen.
		channelRow(home.findViewById(R.id.frag_home_menu), 1, R.id.menu_channels).performClick();
		home = follow(HomeActivity.class);
		choice = dialog(home);
		assertTrue(channelRow(choice.getDialog().getWindow().getDecorView(), 5, R.id.listview).isSelected());
		press(choice, R.id.positiveButton);
		follow(HomeActivity.class);
		assertEquals(5, app().deviceManager.getCurrentSite().getSiteId());
	}

	// ------------------------------------------------------------------ helpers

	/** On the contact edit screen, verify mobile for +1 5550199: the code screen opens. */
	private static ActivityController<VerifyCodeActivity> verifyMobile(VerifyContactEditActivity edit) throws Exception {
		AppDriver.pickCountry(edit, R.id.tvMCode, "CA");
		type(edit, R.id.edtPhone, "5550199");
		click(edit, R.id.tvVerify1);
		return AppDriver.started(VerifyCodeActivity.class).setup();
	}

	/** The row of a site in a channel list (rows in the order sites 4, 0, 1, 5). */
	private static View channelRow(View root, int siteId, int list) {
		return ((ViewGroup) root.findViewById(list)).getChildAt(java.util.Arrays.asList(4, 0, 1, 5).indexOf(siteId));
	}

	private static String read(HttpURLConnection connection) throws Exception {
		java.util.Scanner in = new java.util.Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
		return in.hasNext() ? in.next() : "";
	}

	/** Another code of the same length. */
	private static String wrong(String code) {
		return code.equals("1111") ? "2222" : "1111";
	}

	private static Callable<Boolean> enabled(final Activity screen, final int id) {
		return () -> screen.findViewById(id).isEnabled();
	}


	/** Home's menu, Settings, its password row. */
	private static ChangePasswordActivity openChangePassword(HomeActivity home) throws Exception {
		click(home, R.id.menu_settings);
		shadowOf(Looper.getMainLooper()).idle();
		click(home, R.id.row_password);
		return follow(ChangePasswordActivity.class);
	}

	private static void changePassword(Activity change, String old, String password) {
		type(change, R.id.edtCurrentPassword, old);
		type(change, R.id.edtNewPassword, password);
		type(change, R.id.edtRepassword, password);
		click(change, R.id.btnSave);
	}

	private static Callable<Boolean> finishing(final Activity screen) {
		return () -> screen.isFinishing();
	}

	private static RegisterActivity openRegister() throws Exception {
		LoginActivity login = AppDriver.startToLogin();
		click(login, R.id.tvRegister);
		return follow(RegisterActivity.class);
	}

	private static void fill(Activity form, String first, String last, String email, String password) {
		type(form, R.id.edtFirstName, first);
		type(form, R.id.edtLastName, last);
		type(form, R.id.edtEmail, email);
		type(form, R.id.edtPassword, password);
	}

	private static void chooseSeek(FragmentActivity form, int position) throws Exception {
		click(form, R.id.rlSeek);
		BaseDialog seek = dialog(form);
		ListView list = (ListView) seek.getDialog().findViewById(R.id.list);
		list.getAdapter().getView(position, null, list).performClick();
		press(seek, R.id.positiveButton);
	}

	private static void chooseBirthday(FragmentActivity form) throws Exception {
		click(form, R.id.rlBirth);
		press(dialog(form), R.id.positiveButton);
	}

	/** The dialog the screen shows last. */
	private static BaseDialog dialog(final FragmentActivity screen) throws Exception {
		final BaseDialog[] shown = new BaseDialog[1];
		AppDriver.until("a dialog", () -> {
			for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
				if (f instanceof BaseDialog && ((BaseDialog) f).getDialog() != null && ((BaseDialog) f).getDialog().isShowing()) {
					shown[0] = (BaseDialog) f;
				}
			}
			return shown[0] != null;
		});
		return shown[0];
	}

	private static void untilToast(final String text) throws Exception {
		AppDriver.until("the toast " + text, () -> ShadowToast.getLatestToast() != null && text.equals(toast()));
	}
}

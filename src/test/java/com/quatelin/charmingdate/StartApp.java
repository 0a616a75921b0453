package com.quatelin.charmingdate;

import static com.quatelin.charmingdate.AppDriver.toast;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.LoginActivity;
import com.a.a.ladydetail.SplashActivity;
import com.quatelin.stubs.Stubs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * The start command (see README): starts the replacement servers, then the app as a device does
 * (QpidApplication, then the launcher SplashActivity), and prints the screen it reaches with its
 * visible texts and controls. With -Demail=... -Dpassword=... it logs in from the login screen and
 * prints the screen that follows. Not a test of its own: `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppDriver.startServers();
		System.out.println("Site server: http://localhost:" + Stubs.SITE_PORT + "/s0 (sites 0, 1, 4, 5)  chat server: 127.0.0.1, ports by site " + Stubs.state.chatPorts);

		Robolectric.buildActivity(SplashActivity.class).setup();
		Activity screen = next(LoginActivity.class);
		if (screen == null) {
			return;
		}
		String email = System.getProperty("email");
		if (email == null || email.length() == 0) {
			print(screen);
			return;
		}
		AppDriver.type(screen, R.id.edtEmail, email);
		AppDriver.type(screen, R.id.edtPassword, System.getProperty("password", ""));
		final int toasts = ShadowToast.shownToastCount();
		AppDriver.click(screen, R.id.btnLogin);
		final Activity login = screen;
		// logged in, or refused with a message
		AppDriver.until("the login", () -> AppDriver.app().accountManager.isLoggedIn() || ShadowToast.shownToastCount() > toasts);
		if (!AppDriver.app().accountManager.isLoggedIn()) {
			System.out.println("Login refused: \"" + toast() + "\"");
			print(login);
			return;
		}
		Activity home = AppDriver.follow(HomeActivity.class);
		// the chat connection comes up and the first page fills
		AppDriver.until("the chat connection", () -> AppDriver.app().loginManager.getState() == 4);
		long end = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) {
			AppDriver.until("the first page", () -> true);
			Thread.sleep(50);
		}
		print(home);
	}

	/**
	 * Opens the screen the app starts next if it is of the given class; prints and returns null when
	 * the app shows a dialog instead (an update, no network, a busy server).
	 */
	private static Activity next(final Class<? extends Activity> expected) throws Exception {
		final Intent[] started = new Intent[1];
		AppDriver.until(expected.getSimpleName() + " or a dialog", () -> {
			Intent intent;
			while ((intent = shadowOf(AppDriver.app()).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && expected.getName().equals(intent.getComponent().getClassName())) {
					started[0] = intent;
					return true;
				}
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing();
		});
		if (started[0] == null) {
			System.out.println("Screen: SplashActivity, with a dialog");
			describe(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "  ");
			return null;
		}
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	private static void print(Activity screen) {
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		describe(screen.getWindow().getDecorView(), "  ");
	}

	/** One line per visible text or control, in layout order. */
	private static void describe(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
		if (view instanceof EditText) {
			EditText edit = (EditText) view;
			boolean secret = (edit.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
			CharSequence text = secret ? edit.getText().toString().replaceAll(".", "*") : edit.getText();
			System.out.println(indent + "[field " + id + "] " + (text.length() > 0 ? text : "(" + edit.getHint() + ")"));
		} else if (view instanceof Button) {
			System.out.println(indent + "[button " + (id == null ? "" : id + " ") + "\"" + ((Button) view).getText() + "\"" + (view.isEnabled() ? "" : " disabled") + "]");
		} else if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				System.out.println(indent + (view.isClickable() ? "[link " + id + "] " : "") + text);
			}
		} else if (view instanceof ImageView && view.isClickable() && id != null) {
			System.out.println(indent + "[image button " + id + "]");
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			if (view.isClickable() && id != null) {
				System.out.println(indent + "[" + id + "]");
			}
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), indent);
			}
		}
	}
}

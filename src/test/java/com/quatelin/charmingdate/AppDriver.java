package com.quatelin.charmingdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.ladydetail.ABCFragmentActivty;
import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.LoginActivity;
import com.a.a.ladydetail.SplashActivity;
import com.a.a.ladydetail.VerifyContactEditActivity;
import com.quatelin.chat.model.UserProfile;
import com.galbeto.app.core.QpidApplication;
import com.quatelin.stubs.Stubs;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Drives the app under Robolectric as a device does (the Application, then the launcher screen)
 * against the replacement servers of stubs/.
 */
public final class AppDriver {

	private AppDriver() {
	}

	public static QpidApplication app() {
		return (QpidApplication) RuntimeEnvironment.getApplication();
	}

	/** Starts the replacement servers once per JVM and puts their state back to the data file. */
	public static void startServers() throws Exception {
		Stubs.start();
		Stubs.state.reset();
		Stubs.chat.reset();
		forgetEarlierScreens();
		screens.clear();
		startedCopies.clear();
		InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
			@Override
			public Instrumentation.ActivityResult onStartActivity(Intent intent) {
				Parcel parcel = Parcel.obtain();
				intent.writeToParcel(parcel, 0);
				parcel.setDataPosition(0);
				startedCopies.add(Intent.CREATOR.createFromParcel(parcel));
				parcel.recycle();
				return null;
			}
		});
	}

	/** Copies of the intents the app starts screens with, made when it starts them. */
	private static final List<Intent> startedCopies = new ArrayList<Intent>();

	/** The screens opened with open(): closeScreens closes them, so that their receivers don't outlive a test. */
	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	/**
	 * Waits until the app starts a screen of the class, then opens it with the intent as it was when
	 * started (a device hands the screen a copy made then). The stub server holds its answers while
	 * the screen is built, as a network is slower than a screen's start (the chat and mail screens
	 * ask it while they are created and listen once started).
	 */
	public static <T extends Activity> T open(Class<T> screen) throws Exception {
		startedIntent(screen);
		Intent intent = null;
		for (Intent i : startedCopies) {
			if (screen.getName().equals(i.getComponent().getClassName())) intent = i;
		}
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		screens.add(controller);
		synchronized (Stubs.state) {
			return controller.setup().get();
		}
	}

	public static void closeScreens() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			screens.get(i).pause().stop().destroy();
		}
		screens.clear();
	}

	/**
	 * The app's results reach its screens through the support LocalBroadcastManager, a singleton
	 * that outlives a test, and the screens of earlier tests are never destroyed: their receivers
	 * are dropped here, before this test's screens register (nothing registers at the app's start).
	 */
	@SuppressWarnings("unchecked")
	private static void forgetEarlierScreens() throws Exception {
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(app());
		Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
		receivers.setAccessible(true);
		for (BroadcastReceiver r : new ArrayList<BroadcastReceiver>(((Map<BroadcastReceiver, ?>) receivers.get(manager)).keySet())) {
			manager.unregisterReceiver(r);
		}
	}

	/** Runs the main looper, while the app's own threads talk to the servers, until cond holds. */
	public static void until(String what, Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Waits until the app starts an activity of the given class, then opens it. */
	public static <T extends Activity> T follow(Class<T> screen) throws Exception {
		return started(screen).setup().get();
	}

	/** Waits until the app starts an activity of the given class; its controller, not yet created. */
	public static <T extends Activity> ActivityController<T> started(Class<T> screen) throws Exception {
		return Robolectric.buildActivity(screen, startedIntent(screen));
	}

	/** Waits until the app starts an activity of the given class; the intent it started it with. */
	public static Intent startedIntent(final Class<? extends Activity> screen) throws Exception {
		final Intent[] started = new Intent[1];
		until(screen.getSimpleName(), () -> {
			Intent intent;
			while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
					started[0] = intent;
					return true;
				}
			}
			return false;
		});
		return started[0];
	}

	/** The app's start: the launcher screen, which leads to the login screen. */
	public static LoginActivity startToLogin() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		return follow(LoginActivity.class);
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	public static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		view.performClick();
	}

	/** From the app's start through the login screen to Home. */
	public static HomeActivity login(String email, String password) throws Exception {
		LoginActivity login = startToLogin();
		type(login, R.id.edtEmail, email);
		type(login, R.id.edtPassword, password);
		click(login, R.id.btnLogin);
		HomeActivity home = follow(HomeActivity.class);
		// the chat login ends with the one-time invitation list (gbi, 168), which the handling of
		// the lines the chat server pushes reads
		final String userId = app().accountManager.getUserId();
		until("the chat login", () -> Stubs.chat.received(userId).contains(168));
		return home;
	}

	/** Runs what the main looper has due now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the latest toast (the app's own toast view or a plain one), after the main looper has run; null if none. */
	public static String toast() {
		idle();
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		View message = toast.getView() == null ? null : toast.getView().findViewById(R.id.message);
		return message instanceof TextView ? ((TextView) message).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Whether a TextView in the tree under view shows exactly the text. */
	public static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The text of a view of the latest dialog, or null. */
	public static String dialogText(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView view = dialog == null ? null : (TextView) dialog.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	/** A view's text, with the no-break spaces of the app's HTML as plain spaces; "" if the screen has no such view. */
	public static String text(Activity screen, int id) {
		TextView view = (TextView) screen.findViewById(id);
		return view == null ? "" : view.getText().toString().replace('\u00a0', ' ');
	}

	/** Taps the screen's country row, then the country's row in the country list, which answers the screen. */
	public static void pickCountry(Activity caller, int row, String code) throws Exception {
		click(caller, row);
		ABCFragmentActivty picker = follow(ABCFragmentActivty.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		ListView list = (ListView) picker.findViewById(R.id.abcListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View view = list.getAdapter().getView(i, null, list);
			Object p = view.getTag(R.id.item_data);
			if (p instanceof UserProfile && code.equals(((UserProfile) p).getUserId())) {
				view.performClick();
				break;
			}
		}
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** My profile (open in Home): its Contact tab's settings action opens the contact editor. */
	public static VerifyContactEditActivity openContactEditor(HomeActivity home) throws Exception {
		home.getViewPager().setCurrentItem(2);
		idle();
		click(home, R.id.frame_actionbar_right_container);
		return follow(VerifyContactEditActivity.class);
	}

	/** Presses a button of a dialog, then lets the main looper run on a little. */
	public static void press(DialogFragment dialog, int id) {
		dialog.getDialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The page's WebView client answers an HTTP login for the page's own host alone. */
	public static void assertHttpLoginOnlyForThePage(WebView view) {
		final List<String> answers = new ArrayList<>();
		HttpAuthHandler handler = new HttpAuthHandler() {
			@Override
			public void proceed(String username, String password) {
				answers.add("proceed");
			}

			@Override
			public void cancel() {
				answers.add("cancel");
			}
		};
		shadowOf(view).getWebViewClient().onReceivedHttpAuthRequest(view, handler, "elsewhere.example", "members");
		shadowOf(view).getWebViewClient().onReceivedHttpAuthRequest(view, handler, "localhost", "members");
		assertEquals("[cancel, proceed]", answers.toString());
	}
}

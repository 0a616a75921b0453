package com.quatelin.charmingdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.MyProfileEditActivity;
import com.a.a.ladydetail.MyProfileOther;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	@Before
	public void servers() throws Exception {
		AppDriver.startServers();
	}

	static HomeActivity openMenu(String email, String password, int row) throws Exception {
		HomeActivity home = AppDriver.login(email, password);
		home.findViewById(row).performClick();
		return home;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void waitText(final Activity a, final int id, final String part) throws Exception {
		AppDriver.until(part, new Callable<Boolean>() {
			public Boolean call() {
				TextView v = (TextView) a.findViewById(id);
				return v != null && v.getText().toString().contains(part);
			}
		});
	}

	@Test
	public void myProfileShowsBalancePointsHeadlineAndIntroduction() throws Exception {
		HomeActivity home = openMenu("john@example.com", "secret1", R.id.menu_my_profile);
		waitText(home, R.id.tvLadyDesc2, "Credit Balance: 20");
		assertEquals("Bonus Points: 50", text(home, R.id.tvLadyDesc3));
		assertEquals("Easy-going engineer", text(home, R.id.tvProfileHeadline));
		assertEquals("I like hiking, cooking and long talks.", text(home, R.id.tvDescOfIdealMatch));
	}

	@Test
	public void editHeadlineAndIntroductionShowsOnTheProfile() throws Exception {
		HomeActivity home = openMenu("john@example.com", "secret1", R.id.menu_my_profile);
		waitText(home, R.id.tvProfileHeadline, "Easy-going");
		home.findViewById(R.id.frame_actionbar_right_container).performClick();
		final MyProfileEditActivity edit = AppDriver.follow(MyProfileEditActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitText(edit, R.id.tvProfileHeadline, "Easy-going");
		AppDriver.type(edit, R.id.tvProfileHeadline, "Calm sailor");
		AppDriver.type(edit, R.id.tvDescOfIdealMatch, "A kind woman who likes the sea and old films.");
		edit.findViewById(R.id.frame_actionbar_right_container).performClick();
		AppDriver.until("edit saved", new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		shadowOf(home).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
		waitText(home, R.id.tvProfileHeadline, "Calm sailor");
		System.out.println("IDEAL " + text(home, R.id.tvDescOfIdealMatch));
		System.out.println("MORE " + text(home, R.id.tvFontCount2) + " vis " + home.findViewById(R.id.tvFontCount2).getVisibility());
		home.findViewById(R.id.tvFontCount2).performClick();
		MyProfileOther other = AppDriver.follow(MyProfileOther.class);
		System.out.println("OTHER " + text(other, R.id.tv));
	}
}

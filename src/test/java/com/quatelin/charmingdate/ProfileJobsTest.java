package com.quatelin.charmingdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.a.a.ladydetail.ABCFragmentActivty;
import com.a.a.ladydetail.ChannelSettingActivity;
import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.VerifyCodeActivity;
import com.a.a.ladydetail.VerifyContactEditActivity;
import com.quatelin.chat.model.UserProfile;
import com.a.a.ladydetail.MyProfileEditActivity;
import com.a.a.ladydetail.MyProfileOther;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.a.a.ladydetail.MenuFragment;
import com.quatelin.chatblock.MyPhotoFragment;
import com.quatelin.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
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

	/** A view's text, with the no-break spaces of the app's HTML as plain spaces. */
	static String text(Activity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		return v == null ? "" : v.getText().toString().replace('\u00a0', ' ');
	}

	/** The text of the last toast (ToastUtil's toasts carry their own view). */
	static String toast() {
		android.widget.Toast t = ShadowToast.getLatestToast();
		if (t == null || t.getView() == null) return ShadowToast.getTextOfLatestToast();
		return ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
	}

	static void waitText(final Activity a, final int id, final String part) throws Exception {
		AppDriver.until(part, new Callable<Boolean>() {
			public Boolean call() {
				return text(a, id).contains(part);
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
		System.out.println("TOAST " + toast());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		shadowOf(home).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
		waitText(home, R.id.tvProfileHeadline, "Calm sailor");
		System.out.println("IDEAL " + text(home, R.id.tvDescOfIdealMatch));
		System.out.println("MORE " + text(home, R.id.tvFontCount2) + " vis " + home.findViewById(R.id.tvFontCount2).getVisibility());
		home.findViewById(R.id.tvFontCount2).performClick();
		MyProfileOther other = AppDriver.follow(MyProfileOther.class);
		System.out.println("OTHER " + text(other, R.id.tv));
	}

	/** Android's media store as the gallery and the camera use it: each row holds its file (_data). */
	public static class MediaStoreProvider extends ContentProvider {
		static final List<String> files = new ArrayList<String>();

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { files.get(Integer.parseInt(uri.getLastPathSegment()) - 1) });
			return c;
		}

		public Uri insert(Uri uri, ContentValues values) {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			files.add(new File(dir, "IMG_" + (files.size() + 1) + ".jpg").getPath());
			return Uri.withAppendedPath(uri, String.valueOf(files.size()));
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Writes a JPEG where a picture app would. */
	static void writePhoto(File file, int w, int h) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	/** The Photo tab with its upload button: the settings action turns on editing. */
	static MyPhotoFragment openPhotoTab(HomeActivity home) throws Exception {
		waitText(home, R.id.tvLadyDesc2, "Credit Balance");
		home.getViewPager().setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		MyPhotoFragment photo = (MyPhotoFragment) home.getFragment(1);
		home.findViewById(R.id.frame_actionbar_right_container).performClick();
		photo.getView().findViewById(R.id.btnUpload).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return photo;
	}

	/** Taps row n of the gallery/camera choice. */
	static void choose(MyPhotoFragment photo, int n) {
		DialogFragment dialog = (DialogFragment) photo.getChildFragmentManager().findFragmentByTag("choice_photo");
		ListView list = (ListView) dialog.getDialog().findViewById(R.id.lvOption);
		list.getAdapter().getView(n, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void uploadPhotoFromTheGalleryShowsTheNewPhoto() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		MediaStoreProvider.files.clear();
		File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.jpg");
		writePhoto(picked, 800, 1000);
		MediaStoreProvider.files.add(picked.getPath());

		final HomeActivity home = openMenu("john@example.com", "secret1", R.id.menu_my_profile);
		final MyPhotoFragment photo = openPhotoTab(home);
		choose(photo, 0);
		ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(out.getPath(), out.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		writePhoto(new File(out.getPath()), 400, 500);
		shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		AppDriver.until("photo uploaded", new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.app().accountManager.getImgUrl().contains("/uploads/");
			}
		});
		System.out.println("URL " + AppDriver.app().accountManager.getImgUrl() + " toast " + toast());
		System.out.println("STATE " + ((TextView) photo.getView().findViewById(R.id.tvLadyPhotoState)).getText());
	}

	/** Answers the crop screen as Android's does: the cropped picture is written to its output file. */
	static void answerCrop(HomeActivity home) throws Exception {
		ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(out.getPath(), out.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		writePhoto(new File(out.getPath()), 400, 500);
		shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void uploadPhotoFromTheCamera() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		MediaStoreProvider.files.clear();
		HomeActivity home = openMenu("john@example.com", "secret1", R.id.menu_my_profile);
		MyPhotoFragment photo = openPhotoTab(home);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		choose(photo, 1);
		assertEquals("Not supported.", toast());

		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		photo.getView().findViewById(R.id.btnUpload).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		choose(photo, 1);
		ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePhoto(new File(MediaStoreProvider.files.get(Integer.parseInt(shot.getLastPathSegment()) - 1)), 1200, 1600);
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
		answerCrop(home);
		AppDriver.until("photo uploaded", new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.app().accountManager.getImgUrl().contains("/uploads/");
			}
		});
		System.out.println("URL " + AppDriver.app().accountManager.getImgUrl() + " toast " + toast());
	}

	/** Picks a country in the country list the way the user taps its row; the list answers its caller. */
	static void pickCountry(Activity caller, String code) throws Exception {
		ABCFragmentActivty picker = AppDriver.follow(ABCFragmentActivty.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		ListView list = (ListView) picker.findViewById(R.id.abcListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			Object p = row.getTag(R.id.item_data);
			if (p instanceof UserProfile && code.equals(((UserProfile) p).getUserId())) {
				row.performClick();
				break;
			}
		}
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void contactDetailsLandlineVerifiedAndSaved() throws Exception {
		HomeActivity home = openMenu("john@example.com", "secret1", R.id.menu_my_profile);
		waitText(home, R.id.tvLadyDesc2, "Credit Balance");
		home.getViewPager().setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment contact = home.getFragment(2);
		System.out.println("MOBILE " + ((TextView) contact.getView().findViewById(R.id.tvMobile)).getText());
		home.findViewById(R.id.frame_actionbar_right_container).performClick();
		final VerifyContactEditActivity edit = AppDriver.follow(VerifyContactEditActivity.class);
		edit.findViewById(R.id.tvLCode).performClick();
		pickCountry(edit, "GB");
		AppDriver.type(edit, R.id.edtLandlineCode, "20");
		AppDriver.type(edit, R.id.edtLandline, "79460000");
		edit.findViewById(R.id.tvVerify2).performClick();
		final VerifyCodeActivity code = AppDriver.follow(VerifyCodeActivity.class);
		AppDriver.type(code, R.id.edtInput, Stubs.state.lastVerifyCode("CM1001"));
		code.findViewById(R.id.btnVerify).performClick();
		AppDriver.until("verified", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(code).getResultCode() == Activity.RESULT_OK;
			}
		});
		System.out.println("LANDLINE " + Stubs.state.account("CM1001").landline + " " + Stubs.state.account("CM1001").landlineStatus);
		code.findViewById(R.id.frame_actionbar_left_container).performClick();
		shadowOf(edit).receiveResult(code.getIntent(), Activity.RESULT_OK, null);
		edit.findViewById(R.id.frame_actionbar_right_container).performClick();
		AppDriver.until("saved", new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		shadowOf(home).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		final TextView landline = (TextView) contact.getView().findViewById(R.id.tvLandline);
		AppDriver.until("landline shown", new Callable<Boolean>() {
			public Boolean call() {
				return landline.getText().length() > 0;
			}
		});
		System.out.println("SHOWN " + landline.getText());
	}

	@Test
	public void mobileVerificationRefusalsThenVerified() throws Exception {
		HomeActivity home = openMenu("poor@example.com", "secret3", R.id.menu_my_profile);
		waitText(home, R.id.tvLadyDesc2, "Credit Balance");
		home.getViewPager().setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.frame_actionbar_right_container).performClick();
		VerifyContactEditActivity edit = AppDriver.follow(VerifyContactEditActivity.class);
		edit.findViewById(R.id.frame_actionbar_right_container).performClick();
		assertEquals("Enter your phone number.", toast());
		edit.findViewById(R.id.tvVerify1).performClick();
		assertEquals("Enter the country code.", toast());
		edit.findViewById(R.id.tvMCode).performClick();
		pickCountry(edit, "CA");
		edit.findViewById(R.id.tvVerify1).performClick();
		assertEquals("Enter the phone number.", toast());
		AppDriver.type(edit, R.id.edtPhone, "4165550199");
		edit.findViewById(R.id.tvVerify1).performClick();
		final VerifyCodeActivity code = AppDriver.follow(VerifyCodeActivity.class);
		AppDriver.type(code, R.id.edtInput, "12");
		code.findViewById(R.id.btnVerify).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(code.getSupportFragmentManager().findFragmentByTag("infoDialog") != null);
		String right = Stubs.state.lastVerifyCode("CM1003");
		AppDriver.type(code, R.id.edtInput, right.equals("1111") ? "2222" : "1111");
		code.findViewById(R.id.btnVerify).performClick();
		AppDriver.until("refused", new Callable<Boolean>() {
			public Boolean call() {
				return "The code is wrong.".equals(toast());
			}
		});
		assertEquals(0, Stubs.state.account("CM1003").telephoneVerify);
		AppDriver.type(code, R.id.edtInput, right);
		code.findViewById(R.id.btnVerify).performClick();
		AppDriver.follow(ChannelSettingActivity.class);
		assertEquals(1, AppDriver.app().accountManager.getTelephoneVerify());
		assertEquals("4165550199", Stubs.state.account("CM1003").telephone);
		assertEquals(1, Stubs.state.account("CM1003").telephoneVerify);
	}
}

package com.quatelin.charmingdate;

import static com.quatelin.charmingdate.AppDriver.idle;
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
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.LadyDetailActivity;
import com.a.a.ladydetail.LadyDetailFragment;
import com.a.a.ladydetail.MyProfileActivity;
import com.a.a.ladydetail.MyProfileEditActivity;
import com.a.a.ladydetail.MyProfileOther;
import com.a.a.ladydetail.VerifyCodeActivity;
import com.a.a.ladydetail.VerifyContactEditActivity;
import com.common.ui.widget.QpidGallery;
import com.quatelin.chatblock.MyPhotoFragment;
import com.quatelin.stubs.StubState;
import com.quatelin.dialog.SingleChoiceDialog;
import com.quatelin.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The profile jobs: my profile, editing it, the profile photo, contact details and phone verification. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	@Before
	public void servers() throws Exception {
		AppDriver.startServers();
	}

	static void waitText(final Activity a, final int id, final String part) throws Exception {
		AppDriver.until(part, () -> text(a, id).contains(part));
	}

	static void waitFinished(final Activity a) throws Exception {
		AppDriver.until(a.getClass().getSimpleName() + " closed", () -> a.isFinishing());
	}

	/** Typing into a field: the keyboard puts the text into the field's own Editable. */
	static void type(Activity a, int id, String text) {
		Editable field = ((EditText) a.findViewById(id)).getText();
		field.replace(0, field.length(), text);
	}

	/** Home's My profile menu, with the profile page loaded. */
	static HomeActivity openMyProfile(String email, String password) throws Exception {
		HomeActivity home = AppDriver.login(email, password);
		home.findViewById(R.id.menu_my_profile).performClick();
		waitText(home, R.id.tvLadyDesc2, "Credit Balance");
		return home;
	}

	static void openTab(HomeActivity home, int tab) {
		home.getViewPager().setCurrentItem(tab);
		idle();
	}

	/** A pull down on the page. */
	static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	@Test
	public void myProfileShowsBalancePointsHeadlineAndIntroduction() throws Exception {
		HomeActivity home = openMyProfile("john@example.com", "secret1");
		assertEquals("Credit Balance: 20", text(home, R.id.tvLadyDesc2));
		assertEquals("Bonus Points: 50", text(home, R.id.tvLadyDesc3));
		assertEquals("Easy-going engineer", text(home, R.id.tvProfileHeadline));
		assertEquals("I like hiking, cooking and long talks.", text(home, R.id.tvDescOfIdealMatch));

		// Credits spent on the site meanwhile show after a pull to refresh.
		synchronized (Stubs.state) {
			Stubs.state.account("CM1001").credits = 15;
		}
		pull(home.findViewById(R.id.pullView));
		waitText(home, R.id.tvLadyDesc2, "Credit Balance: 15");
	}

	/** Home's ProfileDetailFragment settings action opens the editor; it answers with its result. */
	static MyProfileEditActivity openEditor(HomeActivity home) throws Exception {
		home.findViewById(R.id.frame_actionbar_right_container).performClick();
		MyProfileEditActivity edit = AppDriver.follow(MyProfileEditActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return edit;
	}

	@Test
	public void editHeadlineAndIntroductionShowsOnTheProfile() throws Exception {
		HomeActivity home = openMyProfile("john@example.com", "secret1");
		MyProfileEditActivity edit = openEditor(home);
		waitText(edit, R.id.tvDescOfIdealMatch, "I like hiking");
		AppDriver.type(edit, R.id.tvProfileHeadline, "Calm sailor");
		AppDriver.type(edit, R.id.tvDescOfIdealMatch, "A kind woman who likes the sea and old films.");
		edit.findViewById(R.id.frame_actionbar_right_container).performClick();
		waitFinished(edit);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		shadowOf(home).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);

		// The headline changes at once; the new introduction waits for the site's review, and
		// the link shows the introduction still displayed.
		waitText(home, R.id.tvProfileHeadline, "Calm sailor");
		assertEquals("A kind woman who likes the sea and old films.", text(home, R.id.tvDescOfIdealMatch));
		assertEquals(View.VISIBLE, home.findViewById(R.id.tvFontCount2).getVisibility());
		home.findViewById(R.id.tvFontCount2).performClick();
		MyProfileOther other = AppDriver.follow(MyProfileOther.class);
		assertEquals("I like hiking, cooking and long talks.", text(other, R.id.tv));
	}

	@Test
	public void editCutsALongHeadlineAndRefusesAnEmptyProfileFieldThenAShortIntroduction() throws Exception {
		Stubs.state.account("CM1001").profile.remove("marry");
		HomeActivity home = openMyProfile("john@example.com", "secret1");
		MyProfileEditActivity edit = openEditor(home);
		waitText(edit, R.id.tvDescOfIdealMatch, "I like hiking");
		type(edit, R.id.tvProfileHeadline, "A headline that goes on and on well past the sixty characters allowed");
		assertEquals("The headline is too long.", toast());
		assertEquals(60, text(edit, R.id.tvProfileHeadline).length());
		AppDriver.type(edit, R.id.tvDescOfIdealMatch, "Too short.");
		edit.findViewById(R.id.frame_actionbar_right_container).performClick();
		assertEquals("Marital status was not saved.", toast());

		// The user chooses the missing value; the introduction is still too short.
		((ListView) edit.findViewById(R.id.infoListView)).getChildAt(0).findViewById(R.id.fieldValue).performClick();
		idle();
		SingleChoiceDialog choice = (SingleChoiceDialog) edit.getSupportFragmentManager().getFragments().get(0);
		ListView options = (ListView) choice.getDialog().findViewById(R.id.list);
		options.getAdapter().getView(0, null, options).performClick();
		AppDriver.press(choice, R.id.positiveButton);
		edit.findViewById(R.id.frame_actionbar_right_container).performClick();
		assertEquals("Describe your ideal match.", toast());
		idle();
		assertTrue(!edit.isFinishing());
		assertEquals("Easy-going engineer", Stubs.state.account("CM1001").headline);
	}

	/** The album of the lady at row n of Search's all-ladies list, as the user opens her profile. */
	static LadyDetailActivity openLady(HomeActivity home, int n) throws Exception {
		home.findViewById(R.id.menu_search).performClick();
		openTab(home, 2);
		final ListFragment list = (ListFragment) home.getFragment(2);
		AppDriver.until("ladies", () -> {
			// The rows sit between the list's header and footer.
			return list.getListView().getAdapter() != null && list.getListView().getAdapter().getCount() > n + 2;
		});
		list.getListView().getAdapter().getView(n + 1, null, list.getListView()).performClick();
		LadyDetailActivity lady = AppDriver.follow(LadyDetailActivity.class);
		// her buttons act once her profile (2015) has come
		final LadyDetailFragment page = (LadyDetailFragment) lady.getSupportFragmentManager().findFragmentById(R.id.frg_replace);
		AppDriver.until("her profile", () -> page.ladyData != null);
		return lady;
	}

	@Test
	public void incompleteProfileOpensMyProfileFromALadysAlbum() throws Exception {
		HomeActivity home = AppDriver.login("new@example.com", "secret8");
		final LadyDetailActivity lady = openLady(home, 0);
		final LadyDetailFragment page = (LadyDetailFragment) lady.getSupportFragmentManager().findFragmentById(R.id.frg_replace);
		AppDriver.until("album and account", () -> ((QpidGallery) lady.findViewById(R.id.ladyGallery)).getItemView(0) != null && page.regStep == 1);
		((QpidGallery) lady.findViewById(R.id.ladyGallery)).getItemView(0).performClick();
		idle();
		DialogFragment complete = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("profile_not_complete_dialog");
		complete.getDialog().findViewById(R.id.positiveButton).performClick();
		MyProfileActivity profile = AppDriver.follow(MyProfileActivity.class);
		waitText(profile, R.id.tvLadyDesc2, "Credit Balance: 4");
		assertEquals("Bonus Points: 5", text(profile, R.id.tvLadyDesc3));
		assertEquals("Nick New", text(profile, R.id.tvLadyName));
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
		assertTrue(file.getPath(), file.getPath().startsWith(new File(System.getProperty("java.io.tmpdir")).getPath()));
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	/** The Photo tab; its settings action turns on editing, which shows the upload button. */
	static MyPhotoFragment openPhotoTab(HomeActivity home) throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		MediaStoreProvider.files.clear();
		openTab(home, 1);
		MyPhotoFragment photo = (MyPhotoFragment) home.getFragment(1);
		home.findViewById(R.id.frame_actionbar_right_container).performClick();
		return photo;
	}

	/** Upload, then row n of the gallery/camera choice. */
	static void choose(MyPhotoFragment photo, int n) {
		photo.getView().findViewById(R.id.btnUpload).performClick();
		idle();
		DialogFragment dialog = (DialogFragment) photo.getChildFragmentManager().findFragmentByTag("choice_photo");
		ListView list = (ListView) dialog.getDialog().findViewById(R.id.lvOption);
		list.getAdapter().getView(n, null, list).performClick();
		idle();
	}

	/** Answers the crop screen as Android's does: the cropped picture goes to its output file. */
	static void answerCrop(HomeActivity home) throws Exception {
		ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePhoto(new File(out.getPath()), 400, 500);
		shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}

	static void waitUploaded(final String userId) throws Exception {
		AppDriver.until("photo uploaded", () -> {
			String url = Stubs.state.account(userId).photoUrl;
			return url.length() > 0 && url.equals(AppDriver.app().accountManager.getImgUrl());
		});
	}

	@Test
	public void uploadPhotoFromTheGalleryShowsTheNewPhoto() throws Exception {
		File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.jpg");
		HomeActivity home = openMyProfile("john@example.com", "secret1");
		MyPhotoFragment photo = openPhotoTab(home);
		writePhoto(picked, 800, 1000);
		MediaStoreProvider.files.add(picked.getPath());
		choose(photo, 0);
		ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		answerCrop(home);
		waitUploaded("CM1001");
		assertEquals("Photo uploaded.", toast());
		assertTrue(Stubs.state.account("CM1001").photoUrl.startsWith("http://localhost:18080/s0/uploads/"));
		TextView state = (TextView) photo.getView().findViewById(R.id.tvLadyPhotoState);
		AppDriver.until("verifying", () -> state.getText().toString().equals("Verifying"));
		assertEquals(View.GONE, photo.getView().findViewById(R.id.btnUpload).getVisibility());
	}

	@Test
	public void uploadPhotoFromTheCameraNeedsTheSdCard() throws Exception {
		HomeActivity home = openMyProfile("john@example.com", "secret1");
		MyPhotoFragment photo = openPhotoTab(home);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		choose(photo, 1);
		assertEquals("Not supported.", toast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		choose(photo, 1);
		ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePhoto(new File(MediaStoreProvider.files.get(Integer.parseInt(shot.getLastPathSegment()) - 1)), 1200, 1600);
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
		answerCrop(home);
		waitUploaded("CM1001");
		assertEquals(2, Stubs.state.account("CM1001").photoStatus);
	}

	@Test
	public void contactDetailsLandlineVerifiedAndSaved() throws Exception {
		HomeActivity home = openMyProfile("john@example.com", "secret1");
		VerifyContactEditActivity edit = AppDriver.openContactEditor(home);
		View contact = home.getFragment(2).getView();
		assertEquals("+1-5550101", ((TextView) contact.findViewById(R.id.tvMobile)).getText().toString());
		AppDriver.pickCountry(edit, R.id.tvLCode, "GB");
		AppDriver.type(edit, R.id.edtLandlineCode, "20");
		AppDriver.type(edit, R.id.edtLandline, "79460000");
		edit.findViewById(R.id.tvVerify2).performClick();
		final VerifyCodeActivity code = AppDriver.follow(VerifyCodeActivity.class);
		AppDriver.type(code, R.id.edtInput, Stubs.state.lastVerifyCode("CM1001"));
		code.findViewById(R.id.btnVerify).performClick();
		AppDriver.until("landline verified", () -> shadowOf(code).getResultCode() == Activity.RESULT_OK);
		code.findViewById(R.id.frame_actionbar_left_container).performClick();
		shadowOf(edit).receiveResult(code.getIntent(), Activity.RESULT_OK, null);
		edit.findViewById(R.id.frame_actionbar_right_container).performClick();
		waitFinished(edit);
		shadowOf(home).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		final TextView landline = (TextView) contact.findViewById(R.id.tvLandline);
		AppDriver.until("landline shown", () -> landline.getText().toString().equals("+44-20-79460000"));
		StubState.Account john = Stubs.state.account("CM1001");
		assertEquals(2, john.landlineStatus);
		assertEquals("5550101", john.telephone);
	}

	@Test
	public void contactEditorRefusesAMissingNumberOrCountryThenOpensTheCodeScreen() throws Exception {
		HomeActivity home = openMyProfile("poor@example.com", "secret3");
		VerifyContactEditActivity edit = AppDriver.openContactEditor(home);
		edit.findViewById(R.id.frame_actionbar_right_container).performClick();
		assertEquals("Enter your phone number.", toast());
		edit.findViewById(R.id.tvVerify1).performClick();
		assertEquals("Enter the country code.", toast());
		AppDriver.pickCountry(edit, R.id.tvMCode, "CA");
		edit.findViewById(R.id.tvVerify1).performClick();
		assertEquals("Enter the phone number.", toast());
		AppDriver.type(edit, R.id.edtPhone, "4165550199");
		edit.findViewById(R.id.tvVerify1).performClick();

		AppDriver.follow(VerifyCodeActivity.class);
	}
}

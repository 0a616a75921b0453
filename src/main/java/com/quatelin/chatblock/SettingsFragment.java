/*
 * Settings screen whose rows each open a dialog, screen or action: toggle sound, clear cache,
 * change password, share the app, check for updates, reset the guide, or log out. Clear-cache and
 * log-out go through ConfirmDialog with a type string. Update checking disables its row and shows
 * progress. It then starts VersionCheckTask, whose result comes back through onDataResult under
 * key 5001. The result is stored in shared preferences, read back through deviceManager, and shown
 * as either an update dialog or an up-to-date toast.
 */
package com.quatelin.chatblock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.a.a.e.ResponseEntity;
import com.a.a.ladydetail.ActionBarActivity;
import com.a.a.ladydetail.BaseActivity;
import com.a.a.ladydetail.ChangePasswordActivity;
import com.quatelin.util.ToastUtil;
import com.quatelin.charmingdate.R;
import com.quatelin.chat.model.ApkUpdateInfo;
import com.quatelin.mail.task.VersionCheckTask;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.fragment.BaseFragment;
import com.quatelin.framework.view.TransitionType;

import java.util.Map;

/**
 * 设置面板
 * 
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {

	public static SettingsFragment newInstance() {
		SettingsFragment f = new SettingsFragment();
		
		return f;
	}

	private RelativeLayout soundRow, cacheRow, passwordRow, shareRow,
			checkUpdateRow, resetGuideRow, logoutRow;
	private CheckBox soundCheckBox;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root layout parameters are not applied from a
		// parent.
		View view = inflater.inflate(R.layout.fragment_settings, null);
		soundRow = (RelativeLayout) view.findViewById(R.id.row_sound);
		cacheRow = (RelativeLayout) view.findViewById(R.id.row_cache);
		passwordRow = (RelativeLayout) view.findViewById(R.id.row_password);
		checkUpdateRow = (RelativeLayout) view
				.findViewById(R.id.row_check_for_updates);
		resetGuideRow=(RelativeLayout)view.findViewById(R.id.row_reset_guide);
		logoutRow = (RelativeLayout) view.findViewById(R.id.row_logout);
		soundCheckBox = (CheckBox) view.findViewById(R.id.checkBox_sound);
		shareRow = (RelativeLayout) view.findViewById(R.id.row_share_app);

		// Sets the initial state before the listener is attached, so restoring it does not write
		// the setting back.
		soundCheckBox.setChecked(app.deviceManager.isSoundEnabled());

		soundRow.setOnClickListener(this);
		cacheRow.setOnClickListener(this);
		passwordRow.setOnClickListener(this);
		shareRow.setOnClickListener(this);
		checkUpdateRow.setOnClickListener(this);
		resetGuideRow.setOnClickListener(this);
		logoutRow.setOnClickListener(this);
		soundCheckBox.setOnCheckedChangeListener(soundCheckListener);

		return view;

	}

	/**
	 * The only place sound is saved: both the checkbox and the sound row (through setChecked) end
	 * up here.
	 */
	CompoundButton.OnCheckedChangeListener soundCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			app.deviceManager.setSoundEnabled(isChecked);
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.row_password:
			Intent intent = new Intent(getActivity(),
					ChangePasswordActivity.class);
			((BaseActivity) getActivity()).startActivityWithAnim(intent,
					TransitionType.SLIDE_LEFT);
			break;
		case R.id.row_cache:
			ConfirmDialog.newInstance(
					"clearcache",
					getResources().getString(R.string.msg_clear_cache))
					.show(getActivity().getSupportFragmentManager(), "");
			break;
		case R.id.row_check_for_updates:

			// Row and progress stay in this state until onDataResult or clearRightAction turns
			// them back.
			checkUpdateRow.setEnabled(false);
			((BaseActivity) getActivity()).toggleProgress(true);
			// The installed versionCode is sent so the server can compare it with the latest
			// release.
			app.startTask(new VersionCheckTask(SettingsFragment.class.getName(),
					app.deviceManager.getPackageInfo2().versionCode));

			break;
		case R.id.row_reset_guide:
			app.deviceManager.clearEnumPreferences();
			ToastUtil.showToast(app, R.string.reset_guide_success, Toast.LENGTH_SHORT);
			break;
		case R.id.row_share_app:
			Intent intent2 = new Intent();
			intent2.setAction(Intent.ACTION_SEND);
			intent2.putExtra(Intent.EXTRA_TEXT,
					getResources().getString(R.string.share_text));
			intent2.setType("text/plain");
			startActivity(intent2);
			break;
		case R.id.row_sound:
			// Tapping the row flips the checkbox, which fires soundCheckListener to save the new
			// value.
			boolean isSoundCheked = !soundCheckBox.isChecked();
			soundCheckBox.setChecked(isSoundCheked);
			break;
		case R.id.row_logout:
			ConfirmDialog.newInstance(
					"logout",
					getResources().getString(
							R.string.logout_alert)).show(
					getActivity().getSupportFragmentManager(), "");
			break;

		}
	}

	@Override
	public final void clearRightAction(ActionBarActivity activity, int rightAction) {

		// Null-checked because this can run before onCreateView has bound the row.
		if(checkUpdateRow!=null){
			checkUpdateRow.setEnabled(true);
		}
		((BaseActivity) getActivity()).toggleProgress(false);
	}

	@Override
	public final void onDataResult(int key, Bundle data) {
		switch (key) {
		case 5001:
			ResponseEntity response = (ResponseEntity) data
					.getSerializable("result");
			// On failure the row and progress are restored, and the server's error message is
			// shown as a toast.
			if (!response.isSuccess()) {
				checkUpdateRow.setEnabled(true);
				((BaseActivity) getActivity()).toggleProgress(false);
                UiUtils.showToast(app,response.getErrmsg());
			} else {
				Map results = (Map) response.getData();
				SharedPreferences.Editor editor = app.getPrefsEditor();
				// Expects the result map to hold an Integer "versionCode". A missing one would
				// fail on unboxing, and a different type would fail the cast.
				editor.putInt("apkVersionCode",
						(Integer) results.get("versionCode"))
						.putString("apkVersionName",
								(String) results.get("versionName"))
						.putString("apkVersionUrl",
								(String) results.get("url"));
				// commit() writes synchronously and reports success. The dialog below is only
				// shown if the write succeeded, because the version info is read back from these
				// preferences.
				boolean isSuccess = editor.commit();
				checkUpdateRow.setEnabled(true);
				((BaseActivity) getActivity()).toggleProgress(false);
				if (isSuccess) {

					ApkUpdateInfo entry = app.deviceManager.getApkVersionInfo();
					if (entry.needUpdate()) {
						String versionName = entry.getNewVersionName();
						// The dialog message is filled with getNewVersionName() and
						// getVersionName(), in that order.
						String versionDesc = entry.getVersionName();
						UpdateConfirmDialog.newInstance(
								getResources().getString(
										R.string.sw_update_msg, versionName,
										versionDesc), entry).show(
								getChildFragmentManager(), "check update");

					} else {
						String versionName = entry.getVersionName();
						String msgStr = getResources().getString(R.string.msg_noneed_update, versionName);
						UiUtils.showToast(getActivity(), msgStr);
				        
					}	
				} else {
					ToastUtil.showToast(getActivity(), R.string.check_update_error,
							Toast.LENGTH_SHORT);
				}

			}

			break;
		default:
			// Keys other than 5001 go to the base fragment.
			super.onDataResult(key, data);
		}
	}
}

/*
 * Asks the user to confirm an app update. newInstance stores the message and the update data in
 * the dialog's arguments. On confirm, the data's download URL and version code go to
 * ApkUpdateService. A toast says the download continues in the background.
 */
package com.quatelin.chatblock;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galbeto.app.core.ApkUpdateService;
import com.quatelin.util.ToastUtil;
import com.quatelin.dialog.MessageDialog;
import com.quatelin.chat.model.ApkUpdateInfo;
import com.quatelin.charmingdate.R;

import java.io.Serializable;

public final class UpdateConfirmDialog extends MessageDialog {
	public static UpdateConfirmDialog newInstance(CharSequence message, Serializable data){
		UpdateConfirmDialog d = new UpdateConfirmDialog();
		 
		 // The title is sw_update, with yes and cancel button labels; 0 fills the second slot.
		 Bundle args = d.putArgs(R.string.sw_update, 
				 0,
				 R.string.btn_confirm_yes, 
				 R.string.btn_to_cancel);
		 
		 args.putCharSequence("message", message);
		 args.putSerializable("data", data);
		 return d;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		setStyle(STYLE_NORMAL, 0); 
	}

	@Override
	public final boolean onCancel() {
		
		return true;
	}

	@Override
	public final boolean onConfirm() {
		Bundle args = getArguments();
		// The "data" argument must be an ApkUpdateInfo, or this cast throws.
		ApkUpdateInfo apkInfo = (ApkUpdateInfo)args.get("data");
		String UPDATE_SERVERAPK = apkInfo.getDownloadUrl();
		int version = Integer.valueOf(apkInfo.getVersionCode());
		
		ToastUtil.showToast(getActivity(), R.string.msg_download_background, Toast.LENGTH_SHORT);
		
		Intent intent = new Intent(getActivity(), ApkUpdateService.class);
		intent.putExtra("url", UPDATE_SERVERAPK);
		intent.putExtra("versionCode", version);
		// The service is started with the url and the integer versionCode extras.
		getActivity().startService(intent);
		
		return true;
	}

}

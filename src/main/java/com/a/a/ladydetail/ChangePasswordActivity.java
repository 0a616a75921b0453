/*
 * Lets the signed-in user change the password. The save button validates the three fields and
 * starts a ChangePasswordTask, and onDataResult handles the task's reply. The new password is kept
 * in a field between those two steps so that, on success, it can be stored in the account manager
 * before the screen closes.
 */
package com.a.a.ladydetail;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.a.a.e.ResponseEntity;
import com.quatelin.util.ToastUtil;
import com.common.ui.widget.ActionBar;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.TextValidator;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.mail.task.ChangePasswordTask;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText currentPasswordInput;
	private EditText newPasswordInput;
	private EditText rePasswordInput;
	private Button saveButton;
	/**
	 * Set just before the task starts and read only when the success reply arrives.
	 */
	private String newPassword;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme_Common);
		setContentView(R.layout.activity_change_password);
		
		ActionBar bar = getCustomActionBar();
		bar.setTitle(getResources().getString(R.string.title_password));
		
		currentPasswordInput = (EditText) findViewById(R.id.edtCurrentPassword);
		newPasswordInput = (EditText) findViewById(R.id.edtNewPassword);
		rePasswordInput = (EditText) findViewById(R.id.edtRepassword);
		saveButton = (Button)findViewById(R.id.btnSave);
		saveButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == saveButton){
			// The current password is compared with the one held by the account manager before any
			// server call is made.
			boolean bPasswordValid = TextValidator.checkNotEmpty(this, currentPasswordInput, R.string.msg_current_password_empty) &&
								TextValidator.checkCurrentPassword(this, currentPasswordInput, application.accountManager.getPassword());
			
			// Each field's checks run only once the previous field has passed, so only the first
			// problem is reported.
			boolean bNewPasswordValid = bPasswordValid && TextValidator.checkNotEmpty(this, newPasswordInput, R.string.msg_new_password_empty) && 
								TextValidator.checkPasswordLength(this, newPasswordInput);
			
			boolean bRepasswordValid = bNewPasswordValid && TextValidator.checkNotEmpty(this, rePasswordInput, R.string.msg_repassword_empty) &&
								TextValidator.checkPasswordLength(this, rePasswordInput);
			
			if (bPasswordValid && bNewPasswordValid && bRepasswordValid){
				// The match check runs only when all three fields have passed, and it reuses
				// bPasswordValid to hold its own outcome.
				bPasswordValid = TextValidator.checkPasswordMatch(this, newPasswordInput, rePasswordInput);
				if (bPasswordValid){
					String oldPassword = textOf(currentPasswordInput);
					newPassword = textOf(newPasswordInput);
					application.startTask(new ChangePasswordTask(oldPassword, newPassword));	
				}
			}
		}
	}

	@Override
	public final void onDataResult(int type, Bundle b) {
		// Type 5003 is the change's result. Every other type goes to the base class.
		if (type == 5003){
			ResponseEntity result = (ResponseEntity) b.getSerializable("result");
			if (!result.isSuccess()) {
				// The server refuses, e.g. an old password changed elsewhere: its message is shown.
				UiUtils.showToast(this, Html.fromHtml(result.getErrmsg() == null ? "" : result.getErrmsg()));
				return;
			}
			ToastUtil.showToast(this, R.string.msg_password_update_success, Toast.LENGTH_SHORT);
			// The stored password is replaced only after the server confirms the change, so a
			// refused change leaves it as it was.
			application.accountManager.setPassword(newPassword);
			finishWithSlide();
		}else{
			super.onDataResult(type, b);
		}
	}

}

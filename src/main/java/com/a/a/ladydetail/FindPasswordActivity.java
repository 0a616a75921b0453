/*
 * Asks for a password reset by email: the entered address is checked, a FindPasswordTask is
 * submitted with the button disabled and a progress bar shown, and onDataResult then shows either
 * a confirmation dialog naming the address or the server's error text.
 */
package com.a.a.ladydetail;

import android.os.Bundle;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.a.a.e.ResponseEntity;
import com.quatelin.charmingdate.R;
import com.quatelin.mail.task.FindPasswordTask;
import com.quatelin.framework.emotion.TextValidator;
import com.quatelin.framework.emotion.UiUtils;

/**
 * 找回邮箱密码
 */
public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	EditText emailEdit;
	Button submitButton;
	/**
	 * Keeps the address that was actually submitted, so the confirmation names it even if the
	 * field is edited while the request is running.
	 */
	private String submittedEmail;

	private TextWatcher emailWatcher = new PasswordTextWatcher(this);

	/**
	 * The button and progress bar are reset for every result type, including types passed on to
	 * the base activity.
	 */
	@Override
	public final void onDataResult(int type, Bundle data) {
		submitButton.setEnabled(true);
		getCustomActionBar().setProgressVisible(false);
		if (type == 100) {
			ResponseEntity responseEntity = (ResponseEntity) data
					.getSerializable("result");
			if (responseEntity.getResult() == 1) {
				FindPasswordFragment.newInstance(getResources().getString(R.string.msg_find_pwd_inmail, submittedEmail))
						.show(getSupportFragmentManager(), null);
			} else { // 后台请求出错
				// The server error is read as HTML before it is toasted.
				Toast.makeText(this, Html.fromHtml(responseEntity.getErrmsg()), Toast.LENGTH_LONG).show();
			}
		}else {
			super.onDataResult(type, data);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnSubmit:
			// Nothing is submitted unless the email check passes.
			if (TextValidator.checkEmail(this, emailEdit)) {
				// Disabling the button blocks repeat submits until a result comes back.
				submitButton.setEnabled(false);
				// 隐藏键盘
				UiUtils.hideKeyboard(this);
				// 请求查询密码
				submittedEmail = emailEdit.getText().toString().toString();
				getCustomActionBar().setProgressVisible(true);
				application
						.submitTask(new FindPasswordTask(submittedEmail));
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme_Common);
		setContentView(R.layout.activity_findpwd);
		emailEdit = (EditText) findViewById(R.id.edtEmail);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		submitButton.setOnClickListener(this);
		// The field is prefilled from the "email" extra, and the watcher is attached only after
		// that.
		String email = getIntent().getStringExtra("email");
		emailEdit.setText(email);
		emailEdit.addTextChangedListener(emailWatcher);
		// 输入不为空时才可提交
		submitButton.setEnabled(emailEdit.getText().length() > 0);
		// 修改标题
		getCustomActionBar().setTitleResource(R.string.find_pwd);
	}

	/**
	 * Returning false keeps this screen without an options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the keyboard is hidden and the field cleared, then the key is still passed to
		// the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 隐藏键盘并清空文本框
			UiUtils.hideSoftInput(this, emailEdit);
			emailEdit.setText("");
		}
		return super.onKeyDown(keyCode, event);
	}

}

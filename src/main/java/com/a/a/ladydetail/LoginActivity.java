package com.a.a.ladydetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.a.a.e.ResponseEntity;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.TextValidator;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.view.TransitionType;
import com.quatelin.mail.task.LoginTask;

/**
 * 登录：邮箱和密码，登录成功进入Home页面。另有注册（表单或网页）和找回密码的入口。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText emailEdit;
	private EditText passwordEdit;
	private Button loginButton;
	/**
	 * The site cookie the splash screen got; null makes the login fetch one first.
	 */
	private String cookie;

	/**
	 * email is put in the email field; it may be null.
	 */
	public static Intent createIntent(Context context, String email) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("email", email);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme_Common);
		setContentView(R.layout.activity_login);
		getCustomActionBar().setTitleResource(R.string.title_login);
		getCustomActionBar().hideItem(R.id.frame_actionbar_left_container);

		emailEdit = (EditText) findViewById(R.id.edtEmail);
		passwordEdit = (EditText) findViewById(R.id.edtPassword);
		loginButton = (Button) findViewById(R.id.btnLogin);
		loginButton.setOnClickListener(this);
		findViewById(R.id.tvRegister).setOnClickListener(this);
		findViewById(R.id.tvRegisterWeb).setOnClickListener(this);
		findViewById(R.id.tvFindPassword).setOnClickListener(this);

		Intent intent = getIntent();
		cookie = intent.getStringExtra("cookie");
		String email = intent.getStringExtra("email");
		if (email != null) {
			emailEdit.setText(email);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnLogin:
			if (TextValidator.checkEmail(this, emailEdit)
					&& TextValidator.checkNotEmpty(this, passwordEdit, R.string.msg_password_empty)) {
				UiUtils.hideKeyboard(this);
				// Disabled until the result arrives, so one tap sends one login.
				loginButton.setEnabled(false);
				toggleProgress(true);
				application.startTask(new LoginTask(textOf(emailEdit).trim(), textOf(passwordEdit), cookie));
			}
			break;
		case R.id.tvRegister:
			startActivityWithAnim(new Intent(this, RegisterActivity.class), TransitionType.SLIDE_LEFT);
			break;
		case R.id.tvRegisterWeb:
			// The site's register page (RegisterWebActivity's mode 1), which comes back here with the email.
			startActivityWithAnim(new Intent(this, RegisterWebActivity.class), TransitionType.SLIDE_LEFT);
			break;
		case R.id.tvFindPassword: {
			Intent intent = new Intent(this, FindPasswordActivity.class);
			intent.putExtra("email", textOf(emailEdit));
			startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Code 1 is LoginTask's result. The login state is already saved by the task when it
	 * succeeds.
	 */
	@Override
	public final void onDataResult(int type, Bundle data) {
		if (type == 1) {
			toggleProgress(false);
			loginButton.setEnabled(true);
			ResponseEntity result = (ResponseEntity) data.getSerializable("result");
			if (result.isSuccess()) {
				startActivityWithAnim(HomeActivity.createIntent(this, MenuType.LIVE_CHAT), TransitionType.SLIDE_LEFT);
				finish();
			} else {
				Toast.makeText(this, Html.fromHtml(result.getErrmsg()), Toast.LENGTH_LONG).show();
			}
		} else {
			loginButton.setEnabled(true);
			super.onDataResult(type, data);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
}

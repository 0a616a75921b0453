/*
 * Shows the outcome message passed in as a TypedText extra and offers two ways on; both buttons
 * open ChannelSettingActivity, the profile button adding an "UpdateProfile" flag first. The
 * message type picks the form's background and text style: 1 info, 2 warn, 3 error. Back and the
 * action bar both open LoginActivity and close this screen.
 */
package com.a.a.ladydetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.ui.widget.ActionBar;
import com.quatelin.charmingdate.R;
import com.quatelin.chat.model.TypedText;
import com.quatelin.framework.view.TransitionType;

public class RegisterResultActivity extends BaseActivity implements View.OnClickListener {

	private TypedText messageBean;
	/**
	 * The launching intent, reused as the next screen's intent, so its extras such as messageBean
	 * carry over.
	 */
	private Intent intent;

	/**
	 * 返回登录界面
	 */
	private void openLoginAndFinish() {
		Intent activityIntent = new Intent(this, LoginActivity.class);
		startActivityWithAnim(activityIntent, TransitionType.SLIDE_RIGHT);
		finish();
	}

	@Override
	public final void onActionItemClick(ActionBar view, View actionView, int actionId) {
		openLoginAndFinish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// No break: after adding the flag this falls into the next case, so both buttons share the
		// same navigation.
		case R.id.update_pro_btn: {
			intent.putExtra("UpdateProfile", true);
		}
		case R.id.search_lady_btn: {
			intent.setClass(this, ChannelSettingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
			finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme_Common);
		setContentView(R.layout.activity_register_result);

		ActionBar actionBar = getCustomActionBar();
		actionBar.setTitleResource(R.string.title_register);

		LinearLayout form = (LinearLayout) findViewById(R.id.form);

		Button searchLadyButton = (Button) findViewById(R.id.search_lady_btn);
		Button updateProButton = (Button) findViewById(R.id.update_pro_btn);
		searchLadyButton.setOnClickListener(this);
		updateProButton.setOnClickListener(this);

		TextView messageText = null;

		intent = getIntent();
		messageBean = (TypedText) intent.getSerializableExtra("messageBean");

		int type = messageBean.getType();
		String messageTitle = messageBean.getValue();

		// The form's id chooses which message view is filled.
		if (form.getId() == R.id.form2) {
			messageText = (TextView) form.findViewById(R.id.tvMessage2);
		} else {
			messageText = (TextView) form.findViewById(R.id.tvMessage);
		}

		messageText.setText(Html.fromHtml(messageTitle));

		switch (type) {
		case 1: {
			form.setBackgroundResource(R.drawable.form_bg_info);
			messageText.setTextAppearance(this, R.style.tvMessage_info);
			break;
		}

		case 2: {
			form.setBackgroundResource(R.drawable.form_bg_warn);
			messageText.setTextAppearance(this, R.style.tvMessage_warn);
			break;
		}

		case 3: {
			form.setBackgroundResource(R.drawable.form_bg_error);
			messageText.setTextAppearance(this, R.style.tvMessage_error);
			break;
		}

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openLoginAndFinish();
		}
		// Always true, so every key is consumed here and the superclass never sees it.
		return true;
	}
}

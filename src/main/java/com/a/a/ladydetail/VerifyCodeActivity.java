/*
 * Screen where the user types a 4-digit code to confirm a phone number. The verifyType extra picks
 * the flow. Type 1 sends VerifyCodeTask; on success it sets the account's telephone-verify flag to
 * 1 and moves on to ChannelSettingActivity. Type 2 sends VerifyCodeTask2 and, on success, returns
 * RESULT_OK to the caller. A re-get countdown runs on a Timer whose start time is kept in
 * preferences under VERIFY_START_TIME, so reopening the screen resumes it rather than restarting
 * it.
 */
package com.a.a.ladydetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.e.ResponseEntity;
import com.quatelin.util.ToastUtil;
import com.common.ui.widget.ActionBar;
import com.quatelin.charmingdate.R;
import com.quatelin.chat.model.UserProfile;
import com.quatelin.mail.task.VerifyCodeTask;
import com.quatelin.mail.task.VerifyCodeTask2;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.view.TransitionType;

import java.util.Timer;

/**
 * 验证码页面
 */
public class VerifyCodeActivity extends BaseActivity implements View.OnClickListener{
	private FrameLayout labelLayout;//验证码提示框
	Button reGetButton;//重新获取按钮
	Button verifyButton;//验证按钮
	
	Timer countdownTimer;//倒计时
	private TextView promptView;//验证码提示语
	private EditText codeInput;
	/**
	 * Country selection from the intent: its avatar text goes into the prompt, and it is passed on
	 * when re-getting a code.
	 */
	private UserProfile option;
	/**
	 * Starts at 300; onCreate lowers it when resuming a countdown that began earlier.
	 */
	int countdownSeconds = 300;//5分钟
	private int verifyType;//验证类型
	boolean counting;//是否正在计时 
	/**
	 * Forwarded unchanged as UpdateProfile to each screen this one opens.
	 */
	private boolean updateProfile;
	/**
	 * When true, a skip action is shown, and the value is forwarded as isOldUser when re-getting a
	 * code.
	 */
	private boolean oldUser;
	
	@Override
	public final void onDataResult(int taskType, Bundle bundle) {
		super.onDataResult(taskType, bundle);
		// Re-enabled before the switch so the user can retry whatever the outcome.
		verifyButton.setEnabled(true);
		getCustomActionBar().setProgressVisible(false);
		switch (taskType) {
		case 2013:
			ResponseEntity responseForVerify = (ResponseEntity) bundle.get("result");
			if (responseForVerify.isSuccess()) {
				application.accountManager.setTelephoneVerify(1);
				Intent intent= new Intent(this, ChannelSettingActivity.class);
				intent.putExtra("UpdateProfile", updateProfile);
				startActivity(intent);
				finishWithSlide();
			} else {
				ToastUtil.showToast(VerifyCodeActivity.this,R.string.msg_wrong_code,Toast.LENGTH_SHORT);
			}
			break;
			
		case 2017:
			// 验证第二位手机号码
			ResponseEntity response = (ResponseEntity) bundle.getSerializable("result");
			// On success the result is set and this screen closes. The caller finishes itself when
			// it receives this result.
			if (response.isSuccess()) {
				setResult(Activity.RESULT_OK);
				finishWithSlide();
			} else {
				ToastUtil.showToast(VerifyCodeActivity.this ,R.string.msg_sms_verify2_fail, Toast.LENGTH_SHORT);
			}
			break;
		default:
			super.onDataResult(taskType, bundle);
			break;
		}
	}

	@Override
	public final void onActionItemClick(ActionBar actionBar,View v, int callbackId) {
		// The left item is hidden in onCreate unless verifyType is 2, and it only closes the
		// screen for that type.
		if(callbackId == R.id.frame_actionbar_left_container){
			if (verifyType == 2) {
			finishWithSlide();
			}
		}else if(callbackId == R.id.frame_actionbar_right_container){
			// The right item exists only for old users and skips verification, going straight to
			// channel settings.
			Intent intent = new Intent(this, ChannelSettingActivity.class);
			intent.putExtra("UpdateProfile", updateProfile);
			startActivity(intent);
			finishWithSlide();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnReGet:// 点击了重新获取
			// Re-getting a code returns to GetCodeActivity with the same option and flags, and
			// closes this screen.
			Intent intent = new Intent(this, GetCodeActivity.class);
			intent.putExtra("option", option);
			intent.putExtra("UpdateProfile", updateProfile);
			intent.putExtra("isOldUser", oldUser);
			startActivityWithAnim(intent,TransitionType.SLIDE_LEFT);
			finishWithSlide();
			break;
			
		case R.id.btnVerify:
			// 点击了验证按钮
			String code = codeInput.getText().toString().trim();
			// Blank input gives a toast, while any length other than 4 gives a dialog; the length
			// filter from onCreate already caps input at 4.
			if (code.equals("")) {
				ToastUtil.showToast(VerifyCodeActivity.this,R.string.msg_code_empty,Toast.LENGTH_SHORT);
			} else if (code.length() != 4) {
				UiUtils.showInfoDialog(VerifyCodeActivity.this, R.string.msg_wrong_code_title,this.getString(R.string.msg_wrong_code));
			} else {
				// Progress stays shown and the button stays disabled until onDataResult answers.
				getCustomActionBar().setProgressVisible(true);
				verifyButton.setEnabled(false);
				if (verifyType == 1) {
					// 验证第一位手机
					application.startTask(new VerifyCodeTask(code));
				}else if (verifyType==2) {
					// 验证第二位手机号码
					application.startTask(new VerifyCodeTask2(code));
				}
			}
			break;
				
		case R.id.ivDismiss:
			// 点击了关闭提示框
			UiUtils.hideWithSlide(findViewById(R.id.show), labelLayout);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme_Common);
		setContentView(R.layout.activity_verify_code);
		// 初始化布局
		labelLayout=(FrameLayout) this.findViewById(R.id.flLabel);
		View dismiss= this.findViewById(R.id.ivDismiss);
		dismiss.setOnClickListener(this);
		
		reGetButton = (Button) this.findViewById(R.id.btnReGet);// 重获取按钮
		reGetButton.setOnClickListener(this);
		verifyButton = (Button) this.findViewById(R.id.btnVerify);// 验证按钮
		verifyButton.setOnClickListener(this);
		promptView = (TextView) this.findViewById(R.id.tvVerifyPrompt);// 修改提示语
		codeInput = (EditText) this.findViewById(R.id.edtInput);// 验证码输入
		
		Intent data = this.getIntent();
		//获取验证类型
		verifyType = data.getIntExtra("verifyType", 0);
		
		//初始化ActionBar
		ActionBar actionBar=getCustomActionBar();
		if(verifyType!=2){
			actionBar.hideItem(R.id.frame_actionbar_left_container);
		}
		actionBar.setTitle(getResources().getString(R.string.title_verify_code));
		
		option = (UserProfile) data.getSerializableExtra("option");
		updateProfile = data.getBooleanExtra("UpdateProfile", false);
		oldUser = data.getBooleanExtra("isOldUser", false);
		if (oldUser) {
			getCustomActionBar().setContent(R.id.frame_actionbar_right_container, R.string.skip, 1);
		}
		
		labelLayout.setVisibility(View.VISIBLE);
		String phone = data.getStringExtra("phoneNumber");//验证电话号码
		// The prompt shows the option's avatar text, then the number. For type 2, a non-empty
		// landline_ac is joined to the number with a dash, so area 10 and number 12345678 show as
		// 10-12345678.
		if(verifyType==1){
			promptView.setText(Html.fromHtml(getResources().getString(R.string.msg_verify_prompt, option.getAvatar()+" "+phone)));	
		}else if (verifyType == 2) {
			String landLineAC=data.getStringExtra("landline_ac");//地域码
			if(landLineAC.equals("")){
				promptView.setText(Html.fromHtml(getResources().getString(R.string.msg_verify_prompt, option.getAvatar()+" "+phone)));
			}else{
				promptView.setText(Html.fromHtml(getResources().getString(R.string.msg_verify_prompt, option.getAvatar()+" "+landLineAC+"-"+phone)));
			}
		}
		
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(4);
		codeInput.setFilters(filters);
		
	    reGetButton.setText(Html.fromHtml(this.getString(R.string.btn_reget)));
	    
	    //获取计时开始的当前时间
	    long currentTime = System.currentTimeMillis();
	    // -1 means no countdown has been started yet.
	    long startTime =application.getPrefs().getLong("VERIFY_START_TIME", -1);
	    long detal = currentTime - startTime;
	    // On a first visit, the current time is stored and the count starts from 300 seconds.
	    // Later, more than 30 seconds since the start enables re-get at once. Within 30 seconds,
	    // the remaining time is 300 seconds minus the elapsed time: 10000 ms elapsed gives (300000
	    // - 10000) / 1000 = 290.
	    if (startTime == -1){
	    	reGetButton.setEnabled(false);
	    	application.getPrefsEditor().putLong("VERIFY_START_TIME", currentTime).commit();
	    	counting = true;
	    } else if (detal > 30 * 1000) {
	    	reGetButton.setEnabled(true);
	    	reGetButton.setText(R.string.btn_reget);
	    	counting = false;
	    } else {
	    	countdownSeconds = (int) ((5 * 60 * 1000 - detal) / 1000);
	    	reGetButton.setEnabled(false);
	    	counting = true;
	    }
	    
	    // The task runs at once and then every 1000 ms until onDestroy cancels the timer.
	    if (counting) {
	    	reGetButton.setText( countdownSeconds+ " s");
			countdownTimer = new Timer();
			VerifyCodeTimerTask task = new VerifyCodeTimerTask(this);
			countdownTimer.schedule(task, 0, 1000);
	    }
	}

	/**
	 * Built around this activity at construction, before onCreate runs.
	 */
	Handler handler = new VerifyCodeHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers screens whose countdown never started.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}
}

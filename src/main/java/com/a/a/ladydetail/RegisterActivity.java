/*
 * Collects a registration form, checks it field by field, and submits it as a background
 * RegisterTask whose answer comes back through onDataResult type 2011. onCreate chooses one- or
 * two-step registration from the "step" extra and sets up the listeners. The country comes back
 * from a picker activity through onActivityResult 2015; the birth date and country are read from
 * their text views at submit. Submitting disables the button and shows progress, and onDataResult
 * turns the button back on except when a successful response carries no data. A login value of 1
 * stores the credentials and opens RegisterResultActivity with a TypedText message.
 */
package com.a.a.ladydetail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.e.ResponseEntity;
import com.quatelin.util.ToastUtil;
import com.common.ui.widget.ActionBar;
import com.quatelin.charmingdate.R;
import com.quatelin.chat.model.TypedText;
import com.quatelin.chat.model.UserProfile;
import com.quatelin.dialog.MessageDialog;
import com.quatelin.mail.task.RegisterTask;
import com.quatelin.framework.emotion.TextValidator;
import com.quatelin.framework.emotion.LinkUtil;
import com.quatelin.framework.emotion.StringUtil;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.view.TransitionType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so code outside this instance can reach the seek text view directly.
	 */
	public static TextView seekText;
	private RelativeLayout countryLayout;
	private RelativeLayout seekLayout;
	private RelativeLayout birthLayout;

	private Button submitButton;

	private EditText firstNameEdit;
	private EditText lastNameEdit;
	private EditText emailEdit;
	private EditText passwordEdit;

	private TextView countryText;
	TextView birthText;
	private TextView agreeText;

	/**
	 * 1 unless the intent says otherwise; createIntent sets 2.
	 */
	private int step;
	private String countryName;
	private String countryCode;
	/**
	 * Copied from birthText at submit and parsed as MM-dd-yyyy by buildRegisterParams.
	 */
	String birthDate;
	CheckBox agreeCheck;
	/**
	 * For step 1 the register URL with a random query value appended; for step 2 the join URL.
	 */
	private String captchaUrl;
	/**
	 * Email and password are cached at submit so the success path can store the password and show
	 * the email in its message.
	 */
	private String email;
	private String password;

	private View.OnClickListener birthClickListener = new RegisterCodeClickListener(this);
	CompoundButton.OnCheckedChangeListener agreeCheckListener = new RegisterCheckedChangeListener(this);
	/**
	 * Pending chooser callback, answered once by onActivityResult request 1 and then cleared.
	 */
	private ValueCallback fileChooserCallback;

	/**
	 * 创建Intent，注册步数为2
	 * 
	 * @param context
	 * @return
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.putExtra("step", 2);
		return intent;
	}

	/**
	 * Besides building the map, this caches email and trimmed password in fields; weeklymail is
	 * the checkbox state as the text "true" or "false".
	 */
	private Map buildRegisterParams() {

		email = emailEdit.getText().toString();

		Map result = new HashMap();

		result.put("first_name", firstNameEdit.getText().toString());
		result.put("last_name", lastNameEdit.getText().toString());
		password = passwordEdit.getText().toString().trim();
		result.put("passwd1", password);
		result.put("email", email);
		result.put("country", countryCode);
		result.put("weeklymail", "" + agreeCheck.isChecked());

		// 生日
		Date date = null;
		int year = 0;
		int month = 0;
		int day = 0;
		
		// Locale.ENGLISH keeps parsing independent of the device language; the text must match
		// this pattern.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);

		try {
			date = dateFormat.parse(birthDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// 这些方法已过期
		year = date.getYear() + 1900;
		month = date.getMonth() + 1;
		day = date.getDate();
		
		// Date counts years from 1900 and months from 0, hence the adjustments: "03-07-1990" gives
		// year 90+1900=1990, month 2+1=3, day 7.
		result.put("birthday_d", String.valueOf(day));
		result.put("birthday_m", String.valueOf(month));
		result.put("birthday_y", String.valueOf(year));

		return result;
	}

	/**
	 * Two error shapes are handled: an empty errno means the code and text sit in the data map and
	 * the text is shown alone; otherwise the entity's errmsg follows the fail title and an HTML
	 * line break. MBCE2001 opens FindPasswordDialog with the plain text and the email, MBCE1004
	 * and MBCE1006 open a message dialog flagged "isCanfinish", and anything else is a long toast.
	 */
	private void showRegisterError(ResponseEntity entity) {
		String errno = entity.getErrno();

		StringBuilder build = new StringBuilder();
		String errmsg;
		if ("".equals(errno)) {
			Map data = (Map) entity.getData();
			errno = (String) data.get("errno");
			errmsg = (String) data.get("errtext");
			build.append(errmsg);
		}else {
			errmsg = entity.getErrmsg();
			
			build.append(getResources().getString(R.string.title_register_fail));
			build.append(".");
			build.append("<br />");
			build.append(errmsg);
		}

		if("MBCE2001".equals(errno)){
			FindPasswordDialog dialog = FindPasswordDialog.newInstance(Html.fromHtml(build.toString()).toString(),email);
			dialog.show(getSupportFragmentManager(), "email");
			
		}else if("MBCE1004".equals(errno) || "MBCE1006".equals(errno)){
			MessageDialog dialog = MessageDialog.newInstance(R.string.title_warm_tip,R.string.btn_ok,errmsg);
			dialog.getArguments().putBoolean("isCanfinish", true);
			dialog.show(getSupportFragmentManager(), "finish");
		}else {
			UiUtils.showToast(this, Html.fromHtml(build.toString()), Toast.LENGTH_LONG);
		}

	}
	
	@Override
	public final void onDataResult(int type,Bundle b){
		// Progress is hidden for every type, including those passed to the superclass.
		toggleProgress(false);
		switch (type) {
		case 2011: {
			ResponseEntity entity = (ResponseEntity) b.get("result");
			
			// 解析返回结果
			if(entity.isSuccess()){
				
				Map data = (Map) entity.getData();
				
				if(data != null){

					// The value is unboxed from an Integer; 1 counts as success, any other value
					// goes to showRegisterError with the same entity.
					int login = (Integer) data.get("login");
										
					// 注册成功
					if(login == 1){						
						String idValue = (String) data.get("manid");
						// Stores the returned manid with the password captured at submit.
						application.accountManager.setCredentials(idValue, password);
						
						Intent intent = new Intent(this, RegisterResultActivity.class);
						
						String message = getResources().getString(R.string.msg_register_success, email);
						String type1 = getResources().getString(R.string.title_register_suc);
						TypedText bean = new TypedText(type1, message);
						
						intent.putExtra("messageBean", bean );
						startActivity(intent);
						RegisterActivity.this.finish();
						
					}else{
						showRegisterError(entity);
					}
					Context mContext=getApplicationContext(); 
					com.google.ads.conversiontracking.a conversion = new com.google.ads.conversiontracking.a(mContext, "YOUR_CONVERSION_ID",
							"YOUR_CONVERSION_LABEL","0.00");
					
					conversion.a();
				} else {
					// 无数据时直接返回，不恢复提交按钮
					return;
				}
			}else{
				showRegisterError(entity);
			}
			
		}
			
		break;
			
		default:
			super.onDataResult(type, b);
			break;
		}
		// Reached after every branch except the early return, so a failed attempt can be
		// resubmitted.
		submitButton.setEnabled(true);
	}

	@Override
	public final void onActionItemClick(ActionBar view, View actionView, int actionId) {
		if (actionId == R.id.frame_actionbar_left_container) {
			finishWithSlide();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		// Answers the pending chooser with the picked Uri, or null on cancel or missing data, so
		// the callback gets exactly one answer.
		case 1: {
			if (fileChooserCallback != null) {
				Uri imageUri = null;
				if (data != null && resultCode == RESULT_OK) {
					imageUri = data.getData();
				}
				fileChooserCallback.onReceiveValue(imageUri);
				fileChooserCallback = null;
			}
			break;
		}

		// The picker returns a UserProfile as carrier: its nickname is the country name shown and
		// its userId the country code sent with the form.
		case 2015: {
			if (data != null) {
				UserProfile option = (UserProfile) data.getSerializableExtra("option");

				if (option != null) {
					countryText.setText(option.getNickname());
					countryCode = option.getUserId();
				}
			}
			break;
		}
		// On OK this opens GetCodeActivity, clearing activities above it, and closes this screen;
		// the missing break only falls into the empty default.
		case 2017: {
			if (RESULT_OK == resultCode) {
				Intent intent = new Intent(this, GetCodeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
				finish();
			}
		}
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlSeek:{
			SeekOptionDialog dialog = SeekOptionDialog.newInstance(this);
			dialog.show(getSupportFragmentManager(), "");
			break;
		}
		case R.id.rlCountry:{
			Intent intent = new Intent(this, ABCFragmentActivty.class);
			intent.putExtra("type", 2);
			startActivityForResultWithAnim(intent, 2015, TransitionType.SLIDE_LEFT);
			break;
		}
		case R.id.btnSubmit: {
			
			// 验证firstName和lastName
			boolean nameValid = TextValidator.checkNotEmpty(this, firstNameEdit, R.string.msg_first_name_empty)
					&& TextValidator.checkNotEmpty(this, lastNameEdit, R.string.msg_last_name_empty);
			
			// Checks stop at the first failure, so only one message is shown per press.
			if(!nameValid){
				return;
			}
			
			// 验证所在国家
			countryName = countryText.getText().toString();
			birthDate = birthText.getText().toString();
			
			boolean countrySel = StringUtil.isNotEmpty(countryName);
			if(!countrySel){
				ToastUtil.showToast(this, R.string.msg_country, Toast.LENGTH_SHORT);
				return;
			}
			// The placeholder text counts as no choice; the birth field gets the same check
			// against birth_hint below.
			boolean selCountry = getResources().getString(R.string.unselected_text).equals(countryName);
			if(selCountry){
				ToastUtil.showToast(this, R.string.msg_country, Toast.LENGTH_SHORT);
				return;
			}
			
			// 验证出生日期
			boolean birthSel = StringUtil.isNotEmpty(birthDate);
			if(!birthSel){
				ToastUtil.showToast(this, R.string.msg_birth_unchoose, Toast.LENGTH_SHORT);
				return;
			}
			
			boolean birthUnselect = getResources().getString(R.string.birth_hint).equals(birthDate);
			if(birthUnselect){
				ToastUtil.showToast(this, R.string.msg_birth_unchoose, Toast.LENGTH_SHORT);
				return;
			}
			
			// 验证email和密码，前一项失败时不再继续验证
			if(!(TextValidator.checkNotEmpty(this, emailEdit, R.string.msg_email_empty)
					&& TextValidator.checkEmail(this, emailEdit)
					&& TextValidator.checkNotEmpty(this, passwordEdit, R.string.msg_password_empty)
					&& TextValidator.checkPasswordLength(this, passwordEdit)
					&& TextValidator.checkNoChineseChars(this, passwordEdit))){
				return;
			}
			
			// 提交前先隐藏键盘，点击完成之后，焦点消失；
			UiUtils.hideKeyboard(this);

			// The button stays disabled until onDataResult runs, so one press sends one task.
			toggleProgress(true);
			submitButton.setEnabled(false);
			Map parameters = buildRegisterParams();
			application.startTask(new RegisterTask(parameters));
			
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme_Common);
		setContentView(R.layout.activity_register);

		ActionBar actionBar = getCustomActionBar();
		actionBar.setTitleResource(R.string.title_register);

		Intent intent = getIntent();
		// Defaults to 1 when the extra is absent.
		step = intent.getIntExtra("step", 1);

		// 选择注册状态
		if (step == 1) {
			application.deviceManager.getCurrentSite().useFirstStepRegister();
		} else { 
			application.deviceManager.getCurrentSite().useSecondStepRegister();
		}
		
		// Refreshed after the step mode is chosen so it reflects that choice.
		application.deviceManager.getCurrentSite().refreshRegisterState();
		if (step == 1) {
			captchaUrl = application.deviceManager.getRegisterUrl();		
			// The random query value makes each request URL differ.
			captchaUrl = captchaUrl + "?xxyy=" + Math.random();
		} else if (step == 2) {
			captchaUrl = application.deviceManager.getO2oJoinUrl();
		}

		// 姓名文本框
		firstNameEdit = (EditText) findViewById(R.id.edtFirstName);
		lastNameEdit = (EditText) findViewById(R.id.edtLastName);

		// email
		emailEdit = (EditText) findViewById(R.id.edtEmail);

		// 密码框
		passwordEdit = (EditText) findViewById(R.id.edtPassword);

		// 恋人类型
		seekLayout = (RelativeLayout) findViewById(R.id.rlSeek);

		// 所在国家
		countryLayout = (RelativeLayout) findViewById(R.id.rlCountry);

		// 出生日期
		birthLayout = (RelativeLayout) findViewById(R.id.rlBirth);

		// 恋人类型
		seekText = (TextView) findViewById(R.id.tvSeek);

		// 所在国家文本
		countryText = (TextView) findViewById(R.id.tvCountry);

		// 出生日期
		birthText = (TextView) findViewById(R.id.tvDate);

		// 协议描述
		agreeText = (TextView) findViewById(R.id.tvAgree);

		// 注册按钮
		submitButton = (Button) findViewById(R.id.btnSubmit);

		// 复选框
		agreeCheck = (CheckBox) findViewById(R.id.chbAgree);

		seekLayout.setOnClickListener(this);
		countryLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		agreeCheck.setOnCheckedChangeListener(agreeCheckListener);
		
		// 生日
		birthLayout.setOnClickListener(birthClickListener);

		// 网站条款
		StringBuilder tempClickText=new StringBuilder(getResources().getString(R.string.register_send_my_photos)).append(" ");;
		// Builds HTML with two anchors around the terms and privacy labels; the anchors' own
		// targets are not used for navigation because LinkUtil binds intents below.
		tempClickText.append("<a href=\"").append("http://m.site.example/help/term.php").append("\">Terms of Use</a>");
		tempClickText.append(" and  ").append("<a href =\"");
		tempClickText.append("http://m.site.example/help/privacy.php")
		.append("\">Privacy Policy</a>.");
		
		String clickText = tempClickText
				.toString();
		agreeText.setText(Html.fromHtml(clickText));

		String[] descriptions = new String[] { getResources().getString(R.string.setting_help_terms_of_use), getResources().getString(R.string.setting_help_Privacy_Policy) };

		Intent[] intents = new Intent[] { new Intent(this, WebActivity.class), new Intent(this, WebActivity.class) };

		// Each description is paired with the intent at the same index, so both links open
		// WebActivity.
		LinkUtil.bindLinkIntents(this, agreeText, descriptions, intents);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps any options menu from showing.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Hides progress so an unanswered submit does not leave the indicator behind.
		toggleProgress(false);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with a slide and the event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithSlide();
		}
		return super.onKeyDown(keyCode, event);
	}

}

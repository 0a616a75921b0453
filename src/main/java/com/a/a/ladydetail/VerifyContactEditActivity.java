/*
 * Edit screen for a mobile and a landline number, each with a country code picked in
 * ABCFragmentActivty. Each number can be verified on its own: its verify button sends a
 * GenericRequestTask with the number and the device id. A successful 2014 result then opens
 * VerifyCodeActivity for the number named by verifyStep. The save action instead fills submitData
 * by comparing the typed values with the stored ones from the data extra, then sends
 * VerifyContactEditTask.
 */
package com.a.a.ladydetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.e.ResponseEntity;
import com.quatelin.util.ToastUtil;
import com.common.ui.widget.ActionBar;
import com.quatelin.charmingdate.R;
import com.quatelin.chat.model.UserProfile;
import com.quatelin.mail.task.GenericRequestTask;
import com.quatelin.mail.task.VerifyContactEditTask;
import com.quatelin.framework.emotion.TextValidator;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.view.TransitionType;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证号码编辑页
 */
public class VerifyContactEditActivity extends BaseActivity implements View.OnClickListener {
	private TextView mobileCodeView;//验证国家码
	private EditText phoneInput;//电话框
	private EditText landlineCodeInput;//固话地区码
	private TextView landlineCodeView;//固定电话国家码
	private EditText landlineInput;//固定电话框
	private TextView verifyMobileButton;//验证号码按钮
	private TextView verifyLandlineButton;//验证固定号码
	
	/**
	 * The stored values come from the data extra; null means nothing was stored, and save then
	 * treats that number as new.
	 */
	String mobile;// 电话号码
	String mobileCc;// 电话国家码
	String landline;// 固定电话号码
	String landlineCc;// 固定电话国家码
	String landlineAreaCode;// 固定电话地区码
	/**
	 * getUserId gives the value put under the _cc keys, and getAvatar the text shown in the code
	 * views.
	 */
	private UserProfile mobileOption;// 国家选择
	private UserProfile landlineOption;// 固定电话国家码选择
	/**
	 * Set when the account's telephone-verify flag is 1; landlineVerified is set when
	 * landline_status is "2".
	 */
	private boolean mobileVerified;// 是否验证
	private boolean landlineVerified;// 固定电话是否验证
	/**
	 * 1 for the mobile and 2 for the landline, set by the last verify click and read when its
	 * result arrives.
	 */
	private int verifyStep;// 验证码步骤
	private Map data;

	String telephoneCode;
	String landlineCode;

	/**
	 * Created once in onCreate and refilled key by key on each save.
	 */
	private Map submitData;// 提交数据

	/**
	 * Set during save when the typed mobile and country match the stored ones; a matching landline
	 * then closes the screen without a request.
	 */
	public boolean telephoneUnchanged;// 电话未修改

	/**
	 * 设置一些控件的属性
	 * 
	 * @param enabled
	 */
	private void setButtonsEnabled(boolean enabled) {
		// Covers both verify buttons and both country pickers, so no second request or selection
		// starts while one runs; each onDataResult turns them back on.
		verifyMobileButton.setEnabled(enabled);
		verifyLandlineButton.setEnabled(enabled);
		mobileCodeView.setEnabled(enabled);
		landlineCodeView.setEnabled(enabled);
	}

	@Override
	public final void onDataResult(int taskType, Bundle data) {
		super.onDataResult(taskType, data);
		getCustomActionBar().setProgressVisible(false);
		setButtonsEnabled(true);
		switch (taskType) {
		case 2014:// 编辑联系方式
			ResponseEntity response = (ResponseEntity) data
					.getSerializable("result");
			if (response.isSuccess()) {
				Intent intent = new Intent(this, VerifyCodeActivity.class);
				// For the landline, the area code also goes along as landline_ac, which
				// VerifyCodeActivity puts before the number.
				if (verifyStep == 1) {
					intent.putExtra("option", mobileOption);
					intent.putExtra("verifyType", verifyStep);
					intent.putExtra("phoneNumber", phoneInput.getText()
							.toString().trim());
				} else if (verifyStep == 2) {
					intent.putExtra("option", landlineOption);// 国家码
					intent.putExtra("landline_ac", landlineCodeInput.getText()
							.toString().trim());
					intent.putExtra("verifyType", verifyStep);
					intent.putExtra("phoneNumber", landlineInput.getText()
							.toString().trim());
				}
				startActivityForResultWithAnim(intent, 2018, TransitionType.SLIDE_LEFT);
			} else {
				UiUtils.showToast(VerifyContactEditActivity.this,response.getErrmsg());
			}
			break;
			
		// Here success sets RESULT_OK, and the screen closes either way.
		case 2018:
			// 返回验证码页面
			response = (ResponseEntity) data.getSerializable("result");
			if (response.isSuccess()) {
				setResult(Activity.RESULT_OK);
			}
			this.finishWithSlide();
			break;
		default:
			super.onDataResult(taskType, data);
			break;
		}
	}

	@Override
	public final void onActionItemClick(ActionBar actionBar, View v,
			int callbackId) {
		if (callbackId == R.id.frame_actionbar_right_container) {
			// When both numbers are already verified, saving only closes the screen.
			if (landlineVerified&&mobileVerified) {
				finishWithSlide();
				return;
			}
			String landCountryCode = landlineCodeView.getText().toString();
			String landCode = landlineCodeInput.getText().toString();
			String landNumber = landlineInput.getText().toString();
			String mobileNumberNow = phoneInput.getText().toString();
			String medCodeNow=mobileCodeView.getText().toString();
			
			// Nothing is sent unless TextValidator.checkPhone accepts the mobile field.
			if (TextValidator.checkPhone(VerifyContactEditActivity.this,phoneInput)) { 
				// With no stored mobile, the typed number is sent, or empty strings if the number
				// or code is blank. With a stored mobile, a blank field keeps the stored pair. A
				// changed pair is sent only while the mobile is unverified.
				if (mobile == null) {
					if (mobileNumberNow.equals("") || medCodeNow.equals("")) {
						submitData.put("telephone", "");
						submitData.put("telephone_cc", "");
					} else {
						submitData.put("telephone", mobileNumberNow);
						submitData.put("telephone_cc", mobileOption.getUserId());
					}
				} else {
					if (mobileNumberNow.equals("") || medCodeNow.equals("")) {
						submitData.put("telephone", mobile);
						submitData.put("telephone_cc", mobileCc);
					} else {
						// Typed number and picked country id equal to the stored mobile and
						// mobileCc keep the stored pair and mark it unchanged.
						if (mobile.equals(mobileNumberNow)&&mobileCc.equals(mobileOption.getUserId())) {
							telephoneUnchanged=true;
							submitData.put("telephone", mobile);
							submitData.put("telephone_cc", mobileCc);
						} else {
							if (mobileVerified) {
								submitData.put("telephone", mobile);
								submitData.put("telephone_cc", mobileCc);
							} else {
								submitData.put("telephone", mobileNumberNow);
								submitData.put("telephone_cc",mobileOption.getUserId());
							}
						}
					}
				}
				
				// The landline rules read telephone back from submitData, so the mobile block
				// above must run first.
				if (landline == null) {
					if (landCountryCode.equals("") || landNumber.equals("")) {
						// With no landline and an empty telephone there is nothing to save, so the
						// screen closes without a request.
						if(submitData.get("telephone").equals("")){
							finishWithSlide();
							return;
						}
						submitData.put("landline_cc", "");
						submitData.put("landline_ac", "");
						submitData.put("landline", "");
					} else {
						// Values are only added when a number is typed and the picked country has
						// a non-empty id.
						if (!"".equals(landNumber) && !"".equals(landlineOption.getUserId())) {
							submitData.put("landline_cc", landlineOption.getUserId());
							submitData.put("landline_ac", landCode);
							submitData.put("landline", landNumber);
						}
					}
				} else {
					if (landCountryCode.equals("") || landNumber.equals("")) {
						submitData.put("landline_cc", landlineCc);
						submitData.put("landline_ac", landlineAreaCode);
						submitData.put("landline", landline);
					} else {
						// A null stored area code matches only an empty typed one; otherwise the
						// two must be equal. So null with "" matches, and "10" with "10" matches.
						// The number and country must match too.
						if (landlineCc != null) {
							if (landline.equals(landNumber)
									&& (null==landlineAreaCode ||landlineAreaCode
											.equals(landCode))
									&& (null!=landlineAreaCode ||"".equals(landCode))
									&& landlineCc
											.equals(landlineOption.getUserId())) {
								// If the mobile was also unchanged, nothing differs, so the screen
								// closes without a request.
								if (telephoneUnchanged) {
									finishWithSlide();
									return;
								}
								submitData.put("landline_cc", landlineCc);
								submitData.put("landline_ac", landlineAreaCode);
								submitData.put("landline", landline);
							} else {
								// A changed landline is sent only while unverified; a verified one
								// keeps the stored values.
								if (landlineVerified) {
									submitData.put("landline_cc", landlineCc);
									submitData.put("landline_ac",
											landlineAreaCode);
									submitData.put("landline", landline);
								} else {
									submitData.put("landline_cc",
											landlineOption.getUserId());
									submitData.put("landline_ac", landCode);
									submitData.put("landline", landNumber);
								}
							}
						}
					}
				}
				// Progress stays shown and the controls stay disabled until onDataResult.
				getCustomActionBar().setProgressVisible(true);
				setButtonsEnabled(false);
				application.startTask(new VerifyContactEditTask(submitData));
			}
		} else if (callbackId == R.id.frame_actionbar_left_container) {
			finishWithSlide();
		}
		// Reached for either branch unless an early return already closed the screen.
		super.onActionItemClick(actionBar, v, callbackId);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled picker leaves the earlier selection and text untouched.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 21033:// 手机国家码
				mobileOption = (UserProfile) intent
						.getSerializableExtra("option");
				mobileCodeView.setText(mobileOption.getAvatar());
				break;
			case 21034:// 固定电话国家码
				landlineOption = (UserProfile) intent
						.getSerializableExtra("option");
				landlineCodeView.setText(landlineOption.getAvatar());
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Both pickers share this intent with type 1; the request codes 21033 and 21034 tell their
		// answers apart in onActivityResult.
		Intent intent = new Intent(this, ABCFragmentActivty.class);
		intent.putExtra("type", 1);
		TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = UiUtils.getDeviceId(VerifyContactEditActivity.this, tm);
		switch (v.getId()) {
		
		case R.id.tvMCode:
			// 选择国际码
			startActivityForResultWithAnim(intent, 21033,
					TransitionType.SLIDE_LEFT);
			break;

		// Needs a country code and a non-blank number; the request carries the option id, number
		// and device id.
		case R.id.tvVerify1:
			// 验证主要手机
			if (mobileCodeView.getText().toString().length() == 0) {
				ToastUtil.showToast(VerifyContactEditActivity.this,R.string.msg_country_code_empty,Toast.LENGTH_SHORT);
			} else {
				verifyStep = 1;
				String phone = this.phoneInput.getText().toString().trim();
				if (phone.length() == 0) {
					ToastUtil.showToast(VerifyContactEditActivity.this,R.string.msg_phone_number_empty,Toast.LENGTH_SHORT);
					phoneInput.requestFocus();
					return;
				}
				Map data = new HashMap();
				data.put("telephone_cc", mobileOption.getUserId());
				data.put("telephone", phone);
				data.put("device_id", deviceId);
				getCustomActionBar().setProgressVisible(true);
				setButtonsEnabled(false);
				application.startTask(new GenericRequestTask(VerifyContactEditActivity.class.getName(),
						data));
			}
			break;
			
		case R.id.tvLCode:
			// 选择国际码地点
			startActivityForResultWithAnim(intent, 21034,
					TransitionType.SLIDE_LEFT);
			break;

		case R.id.tvVerify2:
			// 验证次要电话
			String landlineCode = landlineCodeView.getText().toString();
			// These locals shadow the fields of the same names, which stay unchanged here.
			String landlineAreaCode = landlineCodeInput.getText().toString()
					.trim();
			String number = landlineInput.getText().toString().trim();

			// The area code may be blank; only the country code and number are required.
			if (landlineCode.length() == 0) {
				ToastUtil.showToast(VerifyContactEditActivity.this,R.string.msg_country_code_empty,Toast.LENGTH_SHORT);
			} else if (number.length() == 0) {
				ToastUtil.showToast(VerifyContactEditActivity.this,R.string.msg_landline_number_empty,Toast.LENGTH_SHORT);
			} else {
				verifyStep = 2;
				Map data = new HashMap();
				data.put("landline_cc", landlineOption.getUserId());
				data.put("landline_ac", landlineAreaCode);
				data.put("landline", number);
				data.put("device_id", deviceId);
				getCustomActionBar().setProgressVisible(true);
				setButtonsEnabled(false);
				application.startTask(new GenericRequestTask(VerifyContactEditActivity.class.getName(), data));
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
		setContentView(R.layout.verify_contact_edit);
		// 初始化ActionBar
		ActionBar actionBar = getCustomActionBar();
		actionBar.setTitle(this.getResources().getString(R.string.title_verify_contact));
		// The right item is the save action handled in onActionItemClick.
		actionBar.setContent(R.id.frame_actionbar_right_container, R.string.btn_save, 1);
		// 初始化布局文件
		mobileCodeView = (TextView) this.findViewById(R.id.tvMCode);
		landlineCodeView = (TextView) this.findViewById(R.id.tvLCode);
		landlineCodeInput = (EditText) this.findViewById(R.id.edtLandlineCode);
		phoneInput = (EditText) this.findViewById(R.id.edtPhone);
		landlineInput = (EditText) this.findViewById(R.id.edtLandline);
		mobileCodeView.setOnClickListener(this);
		landlineCodeView.setOnClickListener(this);

		verifyMobileButton = (TextView) this.findViewById(R.id.tvVerify1);
		verifyMobileButton.setOnClickListener(this);
		verifyLandlineButton = (TextView) this.findViewById(R.id.tvVerify2);
		verifyLandlineButton.setOnClickListener(this);
		this.submitData = new HashMap();

		data = (Map) getIntent().getSerializableExtra("data");
		// Without a data extra, the stored fields stay null and both verified flags stay false.
		if (data != null) {
			if (1 == application.accountManager.getTelephoneVerify()) {
				mobileVerified = true;
			}

			if (data.containsKey("landline_status")
					&& ((String) data.get("landline_status")).equals("2")) {
				landlineVerified = true;
			}
			mobileCc = (String) data.get("mobile_cc");
			telephoneCode = (String) data.get("telephone_code");
			
			// The mobile number is only loaded when telephone_code is present, but mobileCc is
			// read either way.
			if (telephoneCode != null) {
				mobile = (String) data.get("mobile");
				mobileCodeView.setText(telephoneCode);
				phoneInput.setText(mobile);
			}
			
			mobileOption = (UserProfile) data.get("optionPhone");
			landlineOption = (UserProfile) data.get("optionLandline");

			landlineCode = (String) data.get("landline_code");
			// The landline fields likewise load only when landline_code is present.
			if (landlineCode != null) {
				landlineAreaCode = (String) data.get("landline_ac");
				landline = (String) data.get("landline");
				landlineCc = (String) data.get("landline_cc");
				landlineCodeView.setText(landlineCode);
				landlineCodeInput.setText(landlineAreaCode);
				landlineInput.setText(landline);
			}

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen before the default handling runs.
		if (item.getItemId() == android.R.id.home) {
			finishWithSlide();
		}
		return super.onOptionsItemSelected(item);
	}
}

/*
 * Asks the server to send a verification code to a phone number with a country calling code,
 * through a GenericRequestTask started on the application. onCreate fills in the number and code
 * either from intent extras or from the saved UserSession. It also uses the stored lastHomeMillis
 * to decide whether to offer a Skip action. The country picker returns through onActivityResult
 * under request code 2015 and replaces selectedCountry. onDataResult re-enables the button and,
 * when request id 2014 succeeds, passes the country, number and flags to VerifyCodeActivity.
 * selectedCountry keeps the shown calling code in its avatar field and the country id in its user
 * id field.
 */
package com.a.a.ladydetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.e.ResponseEntity;
import com.quatelin.util.ToastUtil;
import com.common.ui.widget.ActionBar;
import com.quatelin.chat.model.UserProfile;
import com.quatelin.charmingdate.R;
import com.quatelin.mail.task.AppStartupHelper;
import com.quatelin.mail.task.GenericRequestTask;
import com.quatelin.framework.cache.UserSession;
import com.quatelin.framework.emotion.TextValidator;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.view.TransitionType;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 获取短信验证码页面
 */
public class GetCodeActivity extends BaseActivity implements View.OnClickListener {

    private ActionBar actionBar2;
    private LinearLayout contentLayout;
    private LinearLayout labelLayout;
    private TextView countryCodeView;
    private TextView promptView;
    private EditText phoneEdit;
    public Button getCodeButton;
    /**
     * The chosen country. getAvatar() holds the shown calling code such as "+001", and getUserId()
     * holds the country id sent as telephone_cc.
     */
    private UserProfile selectedCountry;
    /**
     * Read from the extras only when no telephone_no extra is given. It is passed on to both
     * VerifyCodeActivity and ChannelSettingActivity.
     */
    private boolean updateProfile;
    private String phoneNumber;
    /**
     * The formatted deadline shown in the prompt. It stays null once the 30-day window has passed.
     */
    public String expiryDate;
    /**
     * Set from the isOldUser extra, or set to true when request 2013 returns a result other than
     * 1. It is passed on to VerifyCodeActivity.
     */
    private boolean isOldUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_Common);
        setContentView(R.layout.activity_getcode);

        findViewById(R.id.btnIknow).setOnClickListener(this);

        getCodeButton = (Button) findViewById(R.id.btnGetCode);
        getCodeButton.setOnClickListener(this);
        countryCodeView = (TextView) findViewById(R.id.spnCountryCode);
        countryCodeView.setOnClickListener(this);
        promptView = (TextView) findViewById(R.id.tvGetCode_prompt);
        phoneEdit = (EditText) findViewById(R.id.edtPhoneNumber);

        contentLayout = (LinearLayout) findViewById(R.id.content);
        labelLayout = (LinearLayout) findViewById(R.id.lvLabel);

        actionBar2 = getCustomActionBar();
        actionBar2.setTitle(getResources().getString(R.string.verify_sms_title));

        long currentMillis = System.currentTimeMillis();
        long lastHomeMills = application.getPrefs().getLong("lastHomeMillis", 0L);
        // The deadline is 30 days after the last HomeActivity visit (2592000000 ms = 30 ×
        // 86,400,000). With no stored value, the default 0 puts the deadline in early 1970, so
        // result is positive and no Skip is offered.
        long expectMills = lastHomeMills + 2592000000L;
        long result = currentMillis - expectMills;
        // A negative result means the deadline is still ahead. The prompt then names that day in
        // English month form, and the right action-bar slot gets a Skip item, which
        // onActionItemClick sends to ChannelSettingActivity.
        if (result < 0) {
            // java.sql.Date extends java.util.Date, so SimpleDateFormat formats it like any Date.
            Date d = new Date(expectMills);
            SimpleDateFormat s = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
            expiryDate = s.format(d);
            promptView.setText(getResources().getString(R.string.getcode_prompt, expiryDate));
            getCustomActionBar().setContent(R.id.frame_actionbar_right_container, R.string.skip, 1);
        } else {
            promptView.setText(getResources().getString(R.string.getcode_prompt1));
        }

        selectedCountry = new UserProfile();
        Intent intent = getIntent();
        String countryCallingCode = intent.getStringExtra("telephone_no");
        UserSession userSession = application.accountManager;
        // No calling code was passed in, so the country and phone number come from the session.
        if (countryCallingCode == null || countryCallingCode.equals("")) {
            String phone = userSession.getTelephone();

            String telephoneCc = userSession.getTelephoneCc();
            String countryCode;
            // Prefer the stored telephone country code, and fall back to the account's country.
            if (telephoneCc == null || telephoneCc.equals("")) {
                countryCode = userSession.getCountry();
            } else {
                countryCode = userSession.getTelephoneCc();
            }

            if (countryCode == null || countryCode.equals("")) {
                //什么都没有的情况下默认设置N.America
                countryCodeView.setText("+001");
                selectedCountry.setAvatar("+001");
                selectedCountry.setUserId("US");

            } else {
                // If findCountry finds nothing, the +001/US default is used for the label and
                // the request.
                selectedCountry = AppStartupHelper.findCountry(this, countryCode);
                if (selectedCountry == null) {
                    selectedCountry = new UserProfile();
                    selectedCountry.setAvatar("+001");
                    selectedCountry.setUserId("US");
                }
                if (selectedCountry != null) {
                    // If the found country has no calling code, take the text from the last '+' in
                    // its nickname to the end. For example, "Example +44" gives "+44".
                    if (selectedCountry.getAvatar() == null) {
                        String avata = selectedCountry.getNickname();
                        if (avata.contains("+")) {
                            int start = avata.lastIndexOf("+");
                            String phoneCc = avata.substring(start, avata.length());
                            selectedCountry.setAvatar(phoneCc);
                        }
                    }
                    countryCallingCode = selectedCountry.getAvatar();
                }

                // If no code could be derived, the label shows +001. selectedCountry itself is not
                // changed here.
                if (countryCallingCode != null && !countryCallingCode.equals("")) {
                    countryCodeView.setText(countryCallingCode);
                } else {
                    countryCodeView.setText("+001");
                }
            }


            // The phone field is filled only when the session holds a non-empty number.
            if (phone != null && !phone.equals("")) {
                phoneEdit.setText(phone);
            }
            updateProfile = intent.getBooleanExtra("UpdateProfile", false);

        } else {
            // Extras path: telephone_no is shown with a "+" in front, so "1" appears as "+1". Only
            // the country id, not the avatar, is set on selectedCountry.
            countryCodeView.setText("+" + countryCallingCode);
            phoneEdit.setText(intent.getStringExtra("telephone"));
            selectedCountry.setUserId(intent.getStringExtra("telephone_cc"));
            isOldUser = intent.getBooleanExtra("isOldUser", false);
            // The explanation panel in contentLayout appears only for old users. The btnIknow
            // click slides it away again.
            if (isOldUser) {
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and LoginActivity is then opened with a right
        // slide.
        super.onBackPressed();
        Intent intent = new Intent(GetCodeActivity.this, LoginActivity.class);
        startActivityWithAnim(intent, TransitionType.SLIDE_RIGHT);
        finishWithSlide();
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.spnCountryCode:
                intent = new Intent(this, ABCFragmentActivty.class);
                intent.putExtra("type", 1);
                // The result arrives in onActivityResult under code 2015.
                startActivityForResultWithAnim(intent, 2015, TransitionType.SLIDE_LEFT);
                break;
            case R.id.btnGetCode:
                phoneNumber = phoneEdit.getText().toString().trim();
                // Empty input shows a toast and sends nothing. A non-empty number is sent only if
                // it passes TextValidator.checkPhone.
                if (phoneNumber.length() == 0) {
                    ToastUtil.showToast(this, R.string.msg_phone_empty, Toast.LENGTH_SHORT);
                    break;
                }
                if (TextValidator.checkPhone(this, phoneEdit)) {
                    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    String deviceId = UiUtils.getDeviceId(this, tm);
                    Map map = new HashMap<String, String>();
                    map.put("telephone_cc", selectedCountry.getUserId());
                    map.put("telephone", phoneNumber);
                    map.put("device_id", deviceId);
                    // The progress indicator stays on and the button stays disabled until
                    // onDataResult turns them back, so repeated taps cannot start more tasks.
                    getCustomActionBar().setProgressVisible(true);
                    getCodeButton.setEnabled(false);
                    // telephone_cc comes from selectedCountry.getUserId(). On the extras path this
                    // is the telephone_cc extra; otherwise it is the found or default "US"
                    // country.
                    application.startTask(new GenericRequestTask(GetCodeActivity.class.getName(), map));

                }
                break;
            case R.id.btnIknow:
                UiUtils.hideWithSlide(contentLayout, labelLayout);

                break;

        }
    }


    @Override
    public final void onDataResult(int requestId, Bundle data) {
        super.onDataResult(requestId, data);
        // Every result, whatever its id, re-enables the button and hides the progress indicator.
        getCodeButton.setEnabled(true);
        getCustomActionBar().setProgressVisible(false);

        switch (requestId) {
            case 2014: {
                ResponseEntity result = (ResponseEntity) data.getSerializable("result");
                // On success, the chosen country, the number, both flags and verifyType 1 go to
                // VerifyCodeActivity, and this screen closes. On failure, the server's errmsg is
                // shown and the button stays usable for a retry.
                if (result.isSuccess()) {
                    Intent intent = new Intent(this, VerifyCodeActivity.class);
                    intent.putExtra("option", selectedCountry);
                    intent.putExtra("phoneNumber", phoneNumber);
                    intent.putExtra("UpdateProfile", updateProfile);
                    intent.putExtra("verifyType", 1);
                    intent.putExtra("isOldUser", isOldUser);
                    startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
                    finishWithSlide();

                } else {
                    UiUtils.showToast(this, result.getErrmsg());
                }

                break;
            }
            case 2013: {
                ResponseEntity result = (ResponseEntity) data.getSerializable("result");
                // A result other than 1 only marks the user as old. Nothing on screen changes.
                if (result.getResult() != 1) {
                    isOldUser = true;
                }
                break;
            }
        }
    }

    @Override
    public final void onActionItemClick(ActionBar actionBar, View actionBarContainer, int actionBarItemId) {
        // The left slot returns to LoginActivity, the same as the back key.
        if (actionBarItemId == R.id.frame_actionbar_left_container) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityWithAnim(intent, TransitionType.SLIDE_RIGHT);
            finishWithSlide();
        } else if (actionBarItemId == R.id.frame_actionbar_right_container) {
            Intent intent = new Intent(this, ChannelSettingActivity.class);
            intent.putExtra("UpdateProfile", updateProfile);
            startActivity(intent);
            finishWithSlide();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2015) {
            // Only RESULT_OK replaces selectedCountry. The label then shows the new country's
            // calling code from getAvatar().
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = data;
                selectedCountry = (UserProfile) intent.getSerializableExtra("option");
                if (selectedCountry != null) {
                    countryCodeView.setText(selectedCountry.getAvatar());
                }
            }
        }
    }


}

/*
 * Collects billing details for a chosen credit pack and hands them to a secure payment web page.
 * onCreate reads the pack from the "creditPack" extra, shows its count and price, and builds the
 * terms text with two links. A tap on the country row opens a picker under request 2015, and its
 * result fills selectedCountry. A tap on proceed validates the fields in order, packs them into a
 * map and opens SecurePaymentWebActivity under request 2021. When that page returns RESULT_OK,
 * this screen returns RESULT_OK to its caller and closes.
 */
package com.a.a.ladydetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.e.ResponseEntity;
import com.quatelin.util.ItemInfo;
import com.quatelin.util.ToastUtil;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.LinkUtil;
import com.quatelin.framework.emotion.TextValidator;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.view.TransitionType;
import com.quatelin.chat.model.UserProfile;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BuyCreditsInfoActivity extends BaseActivity implements View.OnClickListener{
	private EditText emailInput;
	private EditText billingNameInput;
	private TextView countryView;
	private TextView phoneOptionView;
	private EditText phoneInput;
	private EditText streetInput;
	private EditText cityInput;
	private EditText stateInput;
	private EditText postalCodeInput;
	private Button proceedButton;
	private TextView packSummary;
	/**
	 * Read from the intent in onCreate and used there and in onClick without a null check, so the
	 * caller must supply the "creditPack" extra.
	 */
	private ItemInfo creditPack;
	/**
	 * Null until the picker under request 2015 returns an option; proceeding is refused while it
	 * is null or has no id.
	 */
	private UserProfile selectedCountry;
	private TextView termsText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme_Common);
		setContentView(R.layout.activity_buy_credits_user_info);
		
		getCustomActionBar().setTitleResource(R.string.title_secure_payment);
		
		packSummary = (TextView) findViewById(R.id.tvSelectedCount);
		
		termsText = (TextView)findViewById(R.id.tvTerms);
		
		emailInput = (EditText) findViewById(R.id.edtEmail);
		billingNameInput = (EditText) findViewById(R.id.edtBillingName);
		phoneInput = (EditText) findViewById(R.id.edtPhoneNo);
		streetInput = (EditText) findViewById(R.id.edtStreetAddress);
		cityInput = (EditText) findViewById(R.id.edtCity);
		stateInput = (EditText) findViewById(R.id.edtState);
		postalCodeInput = (EditText) findViewById(R.id.edtCode);
		countryView = (TextView) findViewById(R.id.spnCountry);
		proceedButton = (Button) findViewById(R.id.btnProceed);
		phoneOptionView = (TextView) findViewById(R.id.btnPhone);
		
		// bind event listener
		proceedButton.setOnClickListener(this);
		countryView.setOnClickListener(this);
		// get data
		creditPack = (ItemInfo) getIntent().getSerializableExtra("creditPack");
		
		// render credit pack selection
		String html = creditPack.index + " Credit Pack for US$ "
				+ "<font color=\"#FF6600\">" 
					+ creditPack.name.substring(creditPack.name.indexOf("$") + 2) 
				+ "</font>";
		// The price is the part of the pack name starting two characters after "$", e.g. a name
		// ending "US$ 9.99" gives "9.99"; with no "$", indexOf gives -1 and the text starts at the
		// second character. Html.fromHtml turns the font tag into an orange span.
		packSummary.setText(Html.fromHtml(html));
		
		String termsString = getResources().getString(R.string.buy_terms);
		// Both link targets come from the device manager, so the links follow whatever URLs it
		// holds when the screen opens.
		termsString = termsString + " <a href=\"" + application.deviceManager.getTermsUrl() + "\">Terms of Use</a>"; 
		termsString = termsString + " and  <a href =\""+ application.deviceManager.getHelpPrivacyUrl() + "\">Privacy Policy</a>" + ".";
		
		termsText.setText(Html.fromHtml(termsString));
		
		String[] textIndexs = {	
			getResources().getString(R.string.setting_help_terms_of_use), 
			getResources().getString(R.string.setting_help_Privacy_Policy) 
		};
		
		Intent intent1 = new Intent(BuyCreditsInfoActivity.this, WebActivity.class);
		Intent intent2 = new Intent(BuyCreditsInfoActivity.this, WebActivity.class);
		
		Intent[] intents = {intent1,intent2};
		
		// Labels and intents are paired by position: the first label with intent1 and the second
		// with intent2. Both open WebActivity without extras.
		LinkUtil.bindLinkIntents(this, termsText, textIndexs, intents);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.spnCountry:{
			Intent intent = new Intent(this, ABCFragmentActivty.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 2015);
		}break;
		case R.id.btnProceed:{
			// Each check runs only if the one before it passed, so only the first failing field
			// shows its message; billingValid already includes emailValid.
			boolean emailValid = TextValidator.checkNotEmpty(this, emailInput, R.string.msg_email_empty) && TextValidator.checkEmail(this, emailInput);
			boolean billingValid = emailValid && TextValidator.checkNotEmpty(this, billingNameInput, R.string.msg_billing_name);
			if (emailValid && billingValid){
				// The condition comes down to "no country chosen, or the chosen option has a null
				// id".
				if( (selectedCountry != null && selectedCountry.getUserId() == null) || selectedCountry == null ){
					ToastUtil.showToast(this, R.string.msg_country, Toast.LENGTH_SHORT);
				}else{
					// The same short-circuit chain, so a blank phone stops the street, city, state
					// and postal code checks and their messages.
					boolean phoneValid = TextValidator.checkNotEmpty(this, phoneInput, R.string.msg_phone);
					boolean streetValid = phoneValid && TextValidator.checkNotEmpty(this, streetInput, R.string.msg_street_address);
					boolean cityValid = streetValid && TextValidator.checkNotEmpty(this,cityInput, R.string.msg_city_empty);
					boolean stateValid = cityValid && TextValidator.checkNotEmpty(this, stateInput, R.string.msg_state_empty);
					boolean postalCodeValid = stateValid && TextValidator.checkNotEmpty(this, postalCodeInput, R.string.msg_postal_code_empty);
					if (phoneValid && streetValid && cityValid && stateValid && postalCodeValid){
						// pass the billing details on to the secure payment page
						String email = emailInput.getText().toString();
						String billName = billingNameInput.getText().toString();
						String countryId = selectedCountry.getUserId();
						String phoneNum = phoneInput.getText().toString();
						String street = streetInput.getText().toString();
						String city = cityInput.getText().toString();
						String state = stateInput.getText().toString();
						String postalCode = postalCodeInput.getText().toString();
						
						// Keys are the names the payment page receives. "number" carries the
						// pack's description, and "siteid" is the current site id turned into a
						// string.
						Map map = new HashMap();
						map.put("order_email", email);
						map.put("number", creditPack.description);
						map.put("order_country", countryId);
						map.put("order_name", billName);
						map.put("manid", application.accountManager.getUserId());
						map.put("order_city", city);
						map.put("state", state);
						map.put("zcode", postalCode);
						map.put("order_tel", phoneNum);
						map.put("order_addr", street);
						map.put("siteid", application.deviceManager.getCurrentSite().getSiteId() + "");
						
						Intent intent = new Intent(this, SecurePaymentWebActivity.class);
						// HashMap is Serializable, so the cast lets the whole map travel as a
						// single extra.
						intent.putExtra("map", (Serializable) map);
						startActivityForResult(intent, 2021);
						applyTransition(TransitionType.SLIDE_LEFT);
					}
				}
			}
		}break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the country shown and the screen itself stay
		// as they were.
		if (resultCode == RESULT_OK){
			switch (requestCode) {
			case 2015:{
				selectedCountry = (UserProfile) data.getSerializableExtra("option");
				if (selectedCountry != null){
					countryView.setText(selectedCountry.getNickname());
					phoneOptionView.setText(selectedCountry.getAvatar());
				}
			}break;
			case 2021:{
				// Passes success back to whoever opened this screen before closing it.
				setResult(RESULT_OK);
				finish();
			}break;
			}
		}
	}
	
	@Override
	public final void onDataResult (int type, Bundle b) {
		// The base class sees every type first, and only type 2020 gets extra handling here.
		super.onDataResult(type, b);
		switch (type) {
		case 2020:{
			ResponseEntity response  = (ResponseEntity)b.getSerializable("result");
			if(response.isSuccess()){
				// On success the payment page is opened without the billing map and this screen
				// closes right away. On failure a toast shows the server message, if there is one.
				startActivityForResult(new Intent(this, SecurePaymentWebActivity.class), 2021);
				finish();
			}else{
				if(response.getErrmsg() != null){
					UiUtils.showToast(this, response.getErrmsg());
				}
			}
		}break;
		}
	}
}

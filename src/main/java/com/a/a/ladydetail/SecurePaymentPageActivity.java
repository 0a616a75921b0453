/*
 * Shows the order summary for one credit pack and the saved card, then hands payment off to
 * SecurePaymentWebActivity. onCreate fills the views from two intent extras: the serialized
 * creditPack and a "data" map holding the card number part and expiry. Tapping order-now checks
 * the typed password against the stored account password and opens the web screen in quick mode.
 * Tapping change-card opens it in normal mode. Both use request code 2020, and an OK result from
 * that screen is passed back to this screen's caller before it finishes; the two seal images open
 * external pages in a browser.
 */
package com.a.a.ladydetail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.e.ResponseEntity;
import com.quatelin.util.ItemInfo;
import com.quatelin.util.ToastUtil;
import com.common.ui.widget.ActionBar;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.cache.NotificationHelper;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.view.TransitionType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * ordering Page For Secure Payment
 */
public class SecurePaymentPageActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Selected credit pack description
	 */
	private TextView packDescription;
	/**
	 * Card No.
	 */	
	private TextView cardNumberView;
	/**
	 * Expiration Date
	 */
	private TextView expirationDateView;
	/**
	 * Change Card 
	 */
	private TextView changeCardView;
	/**
	 * Geo Trust Seal image view
	 */	
	private ImageView geoPayImage;
	/**
	 * Wave Payment Seal image view
	 */		
	private ImageView wavePayImage;
	/**
	 * input of password for quick payment.
	 */
	private EditText passwordInput;
	/**
	 * object of the chosen pack
	 */
	private ItemInfo creditPack;
	/**
	 * ProgressDialog
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(R.style.AppTheme_Common);
		setContentView(R.layout.activity_payment);
		ActionBar actionbar = getCustomActionBar();
		actionbar.setTitleResource(R.string.title_secure_payment_page);
		
		packDescription = (TextView)findViewById(R.id.tvSelectedCount);
		cardNumberView = (TextView)findViewById(R.id.tvCardNum);
		expirationDateView = (TextView)findViewById(R.id.tvExpirationDate);
		changeCardView = (TextView)findViewById(R.id.tvChangeCard);
		geoPayImage = (ImageView)findViewById(R.id.ivPayGeo);
		wavePayImage = (ImageView)findViewById(R.id.ivPayWave);
		passwordInput = (EditText)findViewById(R.id.edtLoginPassword);
		
		TextView orderview = (TextView)findViewById(R.id.tvBtnOrderNow);
		
		orderview.setOnClickListener(this);
		changeCardView.setOnClickListener(this);
		
		geoPayImage.setOnClickListener(this);
		wavePayImage.setOnClickListener(this);
		
		//get card default selected;
		Intent intent = getIntent();
		// The creditPack extra must be present, because its index, name and description fields are
		// read here and again in onClick.
		creditPack = (ItemInfo) intent.getSerializableExtra("creditPack");
		
		// Html.fromHtml renders the price in an orange font span. The price is cut from
		// creditPack.name starting two characters after the first '$', so a name ending in "US$
		// 19.99" yields "19.99". This relies on exactly one character, such as a space, sitting
		// between '$' and the amount.
		packDescription.setText(Html.fromHtml(creditPack.index+" Credit Pack for US$ <font color=\"#FF6600\">"+creditPack.name.substring(creditPack.name.indexOf("$")+2)+"</font>"));
		
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>)intent.getSerializableExtra("data");
		String cardNum = map.get("cardno_part");
		String expDate = map.get("expiration_date");
		
		cardNumberView.setText(cardNum);
		expirationDateView.setText(expDate);
	}	
	
	/**
	 * open the seal page in a browser
	 * @param mode
	 */
	private void openSealPage(String mode){
		
		Uri uri = null;
				
		if(mode.equals("geo")){
			uri = Uri.parse("https://smarticon.geotrust.com/smarticonprofile?Referer=https://shop.example");
		}else if(mode.equals("wave")){
			uri = Uri.parse("https://sealserver.trustkeeper.net/compliance/cert.php?code=YOUR_SEAL_CODE&style=normal&size=105x54&language=en");
		}
		
		// Any mode other than "geo" or "wave" leaves uri null, so no browser intent is started.
		if(uri != null){
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);		    	
		    this.startActivity(intent);
		}
	}

	@Override
	public final void onDataResult(int action, Bundle data) {
		super.onDataResult(action, data);		
		switch (action) {
		// Action 2019 carries a ResponseEntity under "result". On success a toast is shown and
		// RESULT_OK is set for the caller; on failure the server's error message is toasted when
		// present. Either outcome closes this screen with a slide-right transition.
		case 2019: // respond payment result
			progressDialog.dismiss();
			
			ResponseEntity payment = (ResponseEntity) data.getSerializable("result");
			if (payment.isSuccess()) {
				ToastUtil.showToast(this, R.string.msg_qucky_payment_suc, Toast.LENGTH_SHORT);
				setResult(Activity.RESULT_OK);
			} else {				
				if(payment.getErrmsg()!=null){
					UiUtils.showToast(this, payment.getErrmsg());
				}
			}
			
			finish();
			applyTransition(TransitionType.SLIDE_RIGHT);
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// NotificationHelper.notificationsEnabled is a shared static flag: it is off while this
		// screen is in front and back on when it leaves. Android pauses the old activity before
		// resuming the new one, so moving to SecurePaymentWebActivity, which toggles the same
		// flag, ends with it off.
		NotificationHelper.notificationsEnabled = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		NotificationHelper.notificationsEnabled = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2020 is the request code both onClick branches use for SecurePaymentWebActivity. An OK
		// from it is forwarded as this screen's own result and the screen closes; any other result
		// leaves the page open.
		if(resultCode == Activity.RESULT_OK && requestCode == 2020){
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		    
		Intent intent = null;
		Map<String, String> data = null;
		String siteid = null; 
		switch (v.getId()) {
		case R.id.tvBtnOrderNow:
			
			String password = passwordInput.getText().toString();
			// An empty password shows one toast and a non-matching one shows an error toast. Only
			// an exact match with accountManager.getPassword() starts the payment screen.
			if(password.length()>0){
				
				if (!password.equals(application.accountManager.getPassword())) {
					ToastUtil.showToast(this, R.string.msg_login_password_error, Toast.LENGTH_SHORT);
				} else {
					intent = new Intent(SecurePaymentPageActivity.this , SecurePaymentWebActivity.class);
					// getSiteId() + "" turns the site id into a string, since the map holds only
					// strings. siteid, manid and number become the JSON fields that
					// SecurePaymentWebActivity encrypts into its checkout parameter.
					siteid = application.deviceManager.getCurrentSite().getSiteId() + "";
					data = new HashMap<String, String>();
					data.put("siteid", siteid);
					data.put("manid", application.accountManager.getUserId());
					data.put("number", creditPack.description);
					// packet_time is forwarded unchanged from this screen's own intent and
					// defaults to 0 when absent.
					intent.putExtra("packet_time", getIntent().getLongExtra("packet_time", 0));
					intent.putExtra("map", (Serializable)data);
					intent.putExtra("mode_payment", "quick");  //设置支付模式（快速支付）
					startActivityForResult(intent, 2020);
				}

			} else {
				ToastUtil.showToast(this, R.string.msg_login_password_empty, Toast.LENGTH_SHORT);
			}
			break;
		case R.id.tvChangeCard:
			
			// This path builds the same extras as the order path, but with mode_payment "normal"
			// and no password check; in normal mode the web screen loads the pay URL with a GET
			// instead of posting.
			intent = new Intent(SecurePaymentPageActivity.this ,SecurePaymentWebActivity.class);
			siteid = application.deviceManager.getCurrentSite().getSiteId() + "";
			data = new HashMap<String, String>();
			data.put("siteid", siteid);
			data.put("manid", application.accountManager.getUserId());
			data.put("number", creditPack.description);
			intent.putExtra("packet_time", getIntent().getLongExtra("packet_time", 0));
			intent.putExtra("map", (Serializable)data);
			intent.putExtra("mode_payment", "normal");
			startActivityForResult(intent, 2020);
			
			break;
		case R.id.ivPayGeo:
			openSealPage("geo");
			break;
		case R.id.ivPayWave:
			openSealPage("wave");
			break;
		default:
			break;
		}
	}
}

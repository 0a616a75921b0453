package com.a.a.ladydetail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quatelin.charmingdate.R;
import com.quatelin.framework.view.TransitionType;
import com.quatelin.util.ItemInfo;

import java.util.HashMap;

/**
 * 选择充值包（信用卡支付）。网站充值页的 "Pay by card" 链接打开本页，链接带着网站为该账户保存的卡
 * （cardno_part, expiration_date），没有保存的卡则不带。选中一个包：有卡时打开快速支付页，否则打开账单信息页。
 */
public class BuyCreditsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme_Common);
		setContentView(R.layout.activity_buy_credits);
		getCustomActionBar().setTitleResource(R.string.title_secure_payment);

		ListView packList = (ListView) findViewById(R.id.lvCreditPacks);
		packList.setAdapter(ArrayAdapter.createFromResource(this, R.array.credit_pack_names, android.R.layout.simple_list_item_1));
		packList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 包的信用点数、显示文字（"$ " 之后是价格）和编号
		ItemInfo creditPack = new ItemInfo();
		creditPack.index = getResources().getIntArray(R.array.credit_pack_credits)[position];
		creditPack.name = getResources().getStringArray(R.array.credit_pack_names)[position];
		creditPack.description = getResources().getStringArray(R.array.credit_pack_numbers)[position];

		Uri link = getIntent().getData();
		String cardNo = link == null ? null : link.getQueryParameter("cardno_part");
		Intent intent;
		if (cardNo == null) {
			intent = new Intent(this, BuyCreditsInfoActivity.class);
		} else {
			HashMap<String, String> card = new HashMap<String, String>();
			card.put("cardno_part", cardNo);
			card.put("expiration_date", link.getQueryParameter("expiration_date"));
			intent = new Intent(this, SecurePaymentPageActivity.class).putExtra("data", card);
		}
		intent.putExtra("creditPack", creditPack);
		startActivityForResultWithAnim(intent, 2021, TransitionType.SLIDE_LEFT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 支付成功后关闭本页
		if (resultCode == RESULT_OK && requestCode == 2021) {
			setResult(RESULT_OK);
			finish();
		}
	}
}

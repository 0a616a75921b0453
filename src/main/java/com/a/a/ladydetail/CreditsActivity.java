/*
 * Shows the credits purchase page by placing a payment web fragment under an action bar with a
 * back icon, and mutes app notifications while the screen is in front.
 */
package com.a.a.ladydetail;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.common.ui.widget.ActionBar;
import com.quatelin.charmingdate.R;
import com.quatelin.chatblock.PaymentWebFragment;
import com.quatelin.framework.cache.NotificationHelper;

public class CreditsActivity extends BaseActivity{

	private PaymentWebFragment paymentFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the layout is inflated with it.
		setTheme(R.style.AppTheme_Common);
		setContentView(R.layout.frg_replace);
		paymentFragment = PaymentWebFragment.newInstance();
		
		ActionBar actionBar = getCustomActionBar();
		actionBar.setTitle(getResources().getString(R.string.tv_item_creadits));
		actionBar.setItemBackground(R.drawable.icon_back);
		
		fragmentManager = getSupportFragmentManager();
		// The transaction runs once, in onCreate.
		transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.frg_replace, paymentFragment);
		transaction.commit();	
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Notifications are allowed again as soon as the screen leaves the foreground.
		NotificationHelper.notificationsEnabled = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		//不提示Notifition
		NotificationHelper.notificationsEnabled = false;
	}
	
	
}

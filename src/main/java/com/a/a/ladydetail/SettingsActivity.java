/*
 * Hosts SettingsFragment inside the frg_replace container, under an action bar titled from
 * resources with a back button.
 */
package com.a.a.ladydetail;

import android.os.Bundle;
import android.view.MenuItem;

import com.common.ui.widget.ActionBar;
import com.quatelin.charmingdate.R;
import com.quatelin.chatblock.SettingsFragment;

/**
 * 
 * Setting Activity 
 */
public class SettingsActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(R.style.AppTheme_Common);
		setContentView(R.layout.frg_replace);
		
		ActionBar actionBar = getCustomActionBar();
		actionBar.setTitle(this.getResources().getString(R.string.tv_item_settings));
		actionBar.setBackButton(true);

		SettingsFragment to = SettingsFragment.newInstance();
		getSupportFragmentManager().beginTransaction().replace(R.id.frg_replace,to).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The home button closes with a slide. Every item returns true, so no selection ever
		// reaches the base class.
		if (android.R.id.home == id) {
			finishWithSlide();
		}
		return true;
	}

}

/*
 * Shows the text passed in the "jj" intent extra under a fixed action bar title; the text view
 * keeps its layout default when the extra is absent.
 */
package com.a.a.ladydetail;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.common.ui.widget.ActionBar;
import com.quatelin.charmingdate.R;

/**
 * 其他我的信息
 */
public class MyProfileOther extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprofile_other);
		ActionBar actionBar = getCustomActionBar();
		actionBar.setBackButton(true);
		actionBar.setTitle(getResources().getString(R.string.displayed_personal));
		TextView other = (TextView) findViewById(R.id.tv);
		String text = getIntent().getStringExtra("jj");
		if (text != null)
			other.setText(text);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow closes the screen with a slide, and the event is still passed to the
		// superclass.
		if (item.getItemId() == android.R.id.home) {
			finishWithSlide();
			//点击返回箭头
		}
		return super.onOptionsItemSelected(item);
	}
}

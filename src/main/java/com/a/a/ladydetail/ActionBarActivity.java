package com.a.a.ladydetail;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.ui.widget.ActionBar;
import com.common.ui.widget.ActionBarListener;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.Logger;

public class ActionBarActivity extends FragmentActivity implements ActionBarListener {
	private ActionBar actionBar;
	/**
	 * Uses the layout as it is, without the frame_with_actionbar wrapper, so the layout itself
	 * must contain R.id.actionBar.
	 */
	public void setContentLayout(int layoutResId) {		
		super.setContentView(layoutResId);
		actionBar = (ActionBar) findViewById(R.id.actionBar);
	}
	
	private boolean actionBarVisible = true;
	private boolean backEnabled = false;
	
	@Override
	public void onActionItemClick(ActionBar actionBar, View v, int item) {
		Logger.error("ActionBarActivity", "itemId = " + item);
	}
	
	public final ActionBar getCustomActionBar() {
		return actionBar;
	}
	
	public final void finishWithSlide() {
		finish();
		overridePendingTransition(R.anim.push_in_left_to_right, R.anim.push_out_left_to_right);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResId) {		
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent, so the root's own layout params are replaced by MATCH_PARENT
		// below.
		View v = inflater.inflate(layoutResId, null);
		setContentView(v);
		actionBar = (ActionBar) findViewById(R.id.actionBar);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(R.layout.frame_with_actionbar);
		FrameLayout contentRoot = (FrameLayout) findViewById(R.id.frame_content_root);
		// Index 0 places the content beneath the wrapper's other children, such as the action bar.
		contentRoot.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		actionBar = (ActionBar) findViewById(R.id.actionBar);
	}
}

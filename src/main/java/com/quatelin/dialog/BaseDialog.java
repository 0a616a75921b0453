/*
 * Base for the app's dialog fragments: it builds one vertical card from an optional title or
 * two-tab header, the subclass's view from createView, and a row of up to two buttons. Resource
 * ids come from the bundle written by putArgs, where 0 leaves that part out. Button and tab clicks
 * go through one shared ButtonClickListener to onConfirm, onCancel and onTabSelected, and the back
 * key goes through BackKeyListener to onBackPressed. onCreate keeps the application, which
 * onActivityCreated uses to register a receiver once and onDestroy to unregister it.
 */
package com.quatelin.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbeto.app.core.QpidApplication;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.fragment.ResultListener;

public abstract class BaseDialog extends DialogFragment implements ResultListener {

	public final String simpleName;
	private int tabIndex;
	public QpidApplication application;

	public BaseDialog() {
		// Made in the constructor so every button built later in onCreateDialog shares this one
		// listener.
		clickListener = new ButtonClickListener(this);
		simpleName = getClass().getSimpleName();
	}

	/**
	 * Replaces any earlier arguments and returns the new bundle so callers can add keys of their
	 * own, such as "age".
	 */
	public final Bundle putArgs(int title, int tabs, int button1, int button2) {
		Bundle bundle = new Bundle();
		bundle.putInt("title", title);
		bundle.putInt("tabs", tabs);
		bundle.putInt("button1", button1);
		bundle.putInt("button2", button2);
		setArguments(bundle);
		return bundle;
	}
	
	private BroadcastReceiver receiver;
	private android.view.View.OnClickListener clickListener;

	public abstract View createView(LayoutInflater layoutinflater,
			ViewGroup viewgroup);

	public boolean onConfirm() {
		return true;
	}

	public boolean onCancel() {
		return true;
	}

	public final void setTabIndex(int i) {
		// Needs arguments set through putArgs first, since getArguments() is used directly.
		getArguments().putInt("tabIndex", i);
		tabIndex = i;
	}

	public void onTabSelected(int i) {
		// Do nothing.
	}

	public final int getTabIndex() {
		return tabIndex;
	}

	public void onBackPressed() {
		// Do nothing.
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The null check keeps a second onActivityCreated on the same instance from registering
		// another receiver.
		if (receiver == null)
			receiver = application.requestManager.registerReceiver(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set here, before onActivityCreated uses its requestManager.
		application = (QpidApplication) getActivity().getApplication();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService("layout_inflater");
		DisplayMetrics dm = UiUtils.getDisplayMetrics2(getActivity());
		int dialogWidth;
		// Portrait takes 80% of the width, 1080 px giving 864; landscape takes half, 1920 px
		// giving 960.
		if (dm.heightPixels > dm.widthPixels)	// 竖屏
			dialogWidth = (int) (dm.widthPixels * 0.8);
		else
			dialogWidth = (int) (dm.widthPixels * 0.5);

		int title = getArguments().getInt("title");
		int button1 = getArguments().getInt("button1");
		int button2 = getArguments().getInt("button2");
		int tabs = getArguments().getInt("tabs");
		
		String[] tabArray = new String[0];
		// With tabs 0 the array stays empty, so the tab header is skipped.
		if (tabs != 0)
			tabArray = getActivity().getResources().getStringArray(tabs);

		Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new BackKeyListener(this));

		LinearLayout linearlayout = new LinearLayout(getActivity());
		// -2 is WRAP_CONTENT, so the card is as tall as its content.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				dialogWidth, -2);
		linearlayout.setOrientation(1);
		linearlayout.setBackgroundResource(R.drawable.form_block_bg);
		// The title takes priority: the tab header is built only when title is 0 and the array
		// holds exactly two entries.
		if (title != 0) {
			// Dialog title.
			View titleView = inflater
					.inflate(R.layout.common_custom_dialog1, null);
			TextView titleTextView = (TextView) titleView
					.findViewById(R.id.dialog1_title);

			// Modifying title text.
			if (title != 0) {
				titleTextView.setVisibility(View.VISIBLE);
				titleTextView.setText(title);
			} else
				titleTextView.setVisibility(View.GONE);

			linearlayout.addView(titleView);
		} 
		else if (tabArray.length == 2){
			// Dialog tabs.

			View tabView = inflater
					.inflate(R.layout.common_custom_dialog2, null);

			// Dialog tab 1.
			Button button = (Button) tabView.findViewById(R.id.dialog2_tab1);
			button.setText(tabArray[0]);
			button.setSelected(true); // tab1 is selected.
			setTabIndex(1);
			button.setOnClickListener(clickListener);

			// Dialog tab 2.
			Button tabButton2 = (Button) tabView.findViewById(R.id.dialog2_tab2);
			tabButton2.setText(tabArray[1]);
			tabButton2.setOnClickListener(clickListener);

			linearlayout.addView(tabView);
		}

		// Contents and controller area.
		View contentView = createView(inflater, linearlayout);
		linearlayout.addView(contentView);

		// Dialog controller.
		View controllerView = inflater.inflate(R.layout.common_custom_dialog3,
				null);
		// Button 1 => Positive
		Button bt1 = (Button) controllerView.findViewById(R.id.positiveButton);
		// Button 2 => Negative
		Button bt2 = (Button) controllerView.findViewById(R.id.negativeButton);

		// Modifying button 1 text.
		if (button1 != 0) {
			bt1.setVisibility(View.VISIBLE);
			bt1.setText(button1);

			// The whole button area.
			if (button2 == 0)
				bt1.setBackgroundResource(R.drawable.bottom_bg);

			bt1.setOnClickListener(clickListener);
		} else
			bt1.setVisibility(View.GONE);

		// Modifying button 2 text.
		if (button2 != 0) {
			bt2.setVisibility(View.VISIBLE);
			bt2.setText(button2);
			bt2.setOnClickListener(clickListener);
		} else
			bt2.setVisibility(View.GONE);

		linearlayout.addView(controllerView);
		
		// Setting dialog view.
		dialog.setContentView(linearlayout, layoutParams);
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only when onActivityCreated actually registered a receiver.
		if (receiver != null)
			application.requestManager.unregisterReceiver(receiver);
	}
}

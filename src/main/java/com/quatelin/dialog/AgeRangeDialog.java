/*
 * Shows an age range picker as a dialog and hands the chosen range to the SearchFilterDialog that
 * created it. newInstance stores the title, tab and button resources through putArgs, adds the
 * current age text, and keeps the callback in a field. createView inflates the wheel layout and
 * lets AgeWheelBinder set both wheels from that text; onConfirm reads the wheels and passes the
 * range as text.
 */
package com.quatelin.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quatelin.charmingdate.R;
import com.quatelin.util.AgeWheelBinder;
import com.quatelin.util.WheelView;

public final class AgeRangeDialog extends BaseDialog {
	private SearchFilterDialog listener;

	public AgeRangeDialog() {
	}

	public static AgeRangeDialog newInstance(SearchFilterDialog callbackObj,
			String age) {
		AgeRangeDialog dialog = new AgeRangeDialog();
		// Because a title is given, BaseDialog builds the title header and never shows these tabs.
		dialog.putArgs(R.string.select_age, R.array.dialog_tabs,
				R.string.btn_ok, R.string.btn_cancel).putString("age", age);
		// A plain field, not an argument, so a dialog rebuilt by the system through the empty
		// constructor has no listener.
		dialog.listener = callbackObj;
		return dialog;
	}

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup group) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.select_age, null);

		AgeWheelBinder.bindAgeWheels(view, getArguments().getString("age"));

		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		view.setLayoutParams(params);

		return view;
	}

	@Override
	public final void onDataResult(int i, Bundle bundle) {
		// Do nothing. This method is declared by ResultListener.
	}

	@Override
	public final boolean onConfirm() {
		if (listener != null) {
			SearchFilterDialog listener = this.listener;
			WheelView fromWheelView = (WheelView) getDialog().findViewById(R.id.fromAge);
			WheelView toWheelView = (WheelView) getDialog().findViewById(R.id.toAge);
			
			StringBuffer sb = new StringBuffer();
			// Wheels at 18 and 30 give the text "18-30".
			sb.append(fromWheelView.getCurrentValue())
			.append("-")
			.append(toWheelView.getCurrentValue());
			
			listener.setAgeText(sb.toString());
		}
		// Returning true even without a listener still lets the click handler dismiss the dialog.
		return true;
	}
}

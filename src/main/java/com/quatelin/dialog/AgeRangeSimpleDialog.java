/*
 * Age range picker for the video filter, built the same way as the search one: the current age
 * text travels in the arguments, AgeWheelBinder sets both wheels from it in createView, and
 * onConfirm joins the two wheel values with a dash and passes them to VideoFilterDialog.setAge.
 * The callback lives only in a field, so after the fragment is recreated onConfirm just closes the
 * dialog.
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

public final class AgeRangeSimpleDialog extends BaseDialog {
	private VideoFilterDialog listener;

	public AgeRangeSimpleDialog() {
	}

	public static AgeRangeSimpleDialog newInstance(VideoFilterDialog callbackObj,
			String age) {
		AgeRangeSimpleDialog dialog = new AgeRangeSimpleDialog();
		// The title wins over the tab array in BaseDialog, so only the title header appears.
		dialog.putArgs(R.string.select_age, R.array.dialog_tabs, 
				R.string.btn_ok, R.string.btn_cancel).putString("age", age);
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
			VideoFilterDialog listener = this.listener;
			WheelView fromWheelView = (WheelView) getDialog().findViewById(R.id.fromAge);
			WheelView toWheelView = (WheelView) getDialog().findViewById(R.id.toAge);
			
			StringBuffer sb = new StringBuffer();
			// For wheels at 25 and 40 this builds "25-40".
			sb.append(fromWheelView.getCurrentValue())
			.append("-")
			.append(toWheelView.getCurrentValue());
			
			listener.setAge(sb.toString());
		}
		return true;
	}
}

/*
 * Birth date picker dialog that writes the chosen date, as "MM-dd-yyyy", into the activity's
 * tvDate view on confirm. newInstance stores the current text under "date". createView caps the
 * picker at today, swaps the hint text for January 1st of the year 35 years back, and seeds
 * selectedDate, which DateChangeListener then keeps in step with the picker.
 */
package com.quatelin.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.quatelin.charmingdate.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class BirthDateDialog extends BaseDialog {
	
	SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
	
	String selectedDate;
	
	public BirthDateDialog() {
	}

	public static BirthDateDialog newInstance(String date) {
		BirthDateDialog dialog = new BirthDateDialog();
		dialog.putArgs(R.string.unselected_text, 0, 
				R.string.btn_ok, R.string.btn_cancel);		
		dialog.getArguments().putString("date", date);
		return dialog;
	}

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup group) {
		ViewGroup view = (ViewGroup) inflater
				.inflate(R.layout.customer_date_dialog, null);
		
		DatePicker datePick = (DatePicker) view.findViewById(R.id.datepicker);
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		final Calendar nowDate = Calendar.getInstance();
		// setMaxDate exists only from API level 11, hence the check against 10.
		if (currentapiVersion > 10) {
			datePick.setMaxDate(nowDate.getTimeInMillis());
		}
		String birthday = getArguments().getString("date");
		// The "date" argument must not be null, because equals is called on it.
		if (birthday.equals(getResources().getString(R.string.birth_hint))) {
			nowDate.add(Calendar.YEAR, -35);
			int year = nowDate.get(Calendar.YEAR);
			// If the current year is Y, the default becomes "01-01-(Y-35)".
			birthday = "01-01-" + year;
		}
		selectedDate = birthday;
		String[] date = birthday.split("-");
		// A string that does not split into three parts leaves the picker at today with no
		// listener, so selectedDate keeps that raw string.
		if(date.length==3){
			// The picker's month counts from 0, so "03-15-1990" becomes init(1990, 2, 15).
			datePick.init(Integer.parseInt(date[2]), Integer.parseInt(date[0])-1,Integer.parseInt(date[1]), new DateChangeListener(this));	
		}
		return view;
		
	}
	
	@Override
	public final void onDataResult(int i, Bundle bundle) {
		// Do nothing. This method is declared by ResultListener.
	}

	@Override
	public final boolean onConfirm() {
		((TextView)getActivity().findViewById(R.id.tvDate)).setText(selectedDate);
		return super.onConfirm();
	}
}

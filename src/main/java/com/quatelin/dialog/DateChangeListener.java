/*
 * Writes each date the picker reports into the owning BirthDateDialog's selectedDate using its
 * MM-dd-yyyy format. This Date constructor takes years since 1900 and a month counted from 0,
 * matching what the picker passes.
 */
package com.quatelin.dialog;

import android.widget.DatePicker;

import java.util.Date;

final class DateChangeListener implements DatePicker.OnDateChangedListener
{
    final BirthDateDialog dialog;
    DateChangeListener(BirthDateDialog alertdatedialog)
    {
        super();
        dialog = alertdatedialog;
    }

    @Override
    public final void onDateChanged(DatePicker datepicker, int date_year, int date_month, int date_day)
    {
    	Date date = new Date((date_year - 1900), date_month, date_day);
    	dialog.selectedDate = dialog.dateFormat.format(date);
    }
}

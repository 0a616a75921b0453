/*
 * Shows messages through one shared Toast with a custom layout. The Toast is created on first use
 * from the application context and then reused, so a new message replaces the text of the existing
 * toast instead of creating another one.
 */
package com.quatelin.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quatelin.charmingdate.R;

/**
 * Toast util
 */
public final class ToastUtil {
	/**
	 * Both fields are static and live for the process. They are set together in the else branch
	 * below, so messageView is non-null whenever toast is.
	 */
	private static Toast toast;
	private static TextView messageView;
	
	public static void showToast(Context context, int message, int duration) {
		String text = context.getResources().getString(message);
		showToast(context, text , duration);
	}
	
	public static void showToast(Context context, String message, int duration) {
		if (toast != null) {
			messageView.setText(message);
		} else {
			// Using the application context keeps the static toast from holding on to the caller's
			// context.
			context = context.getApplicationContext();
			toast = new Toast(context);
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.transient_notification, null);
			messageView= (TextView)view.findViewById(R.id.message);
			messageView.setText(message);
			toast.setView(view);
		}
		
		// A duration of 0 falls back to LENGTH_SHORT; any other value is passed through unchanged.
		if (duration != 0) {
			toast.setDuration(duration);
		} else {
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
}

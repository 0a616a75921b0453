/*
 * Turns a view click on the confirm button into a call to the builder's DialogInterface listener,
 * passing the dialog and BUTTON_POSITIVE. It is only attached when that listener was set.
 */
package com.quatelin.util;

import android.content.DialogInterface;
import android.view.View;

/**
 * OK button click listener
 **/
final class PositiveClickListener implements View.OnClickListener {
	private final CustomDialog dialog;
	final CustomDialogBuilder builder;

	PositiveClickListener(CustomDialogBuilder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}

/*
 * Turns a view click on the cancel button into a call to the builder's DialogInterface listener,
 * passing the dialog and BUTTON_NEGATIVE. It is only attached when that listener was set.
 */
package com.quatelin.util;

import android.content.DialogInterface;
import android.view.View;

/**
 * Cancel button click listener
 */
final class NegativeClickListener implements View.OnClickListener {
	private final CustomDialog dialog;
	final CustomDialogBuilder builder;

	NegativeClickListener(CustomDialogBuilder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}

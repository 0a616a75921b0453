/*
 * Dialog that applies the R.style.Dialog theme; CustomDialogBuilder constructs it and fills in its
 * content.
 */
package com.quatelin.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quatelin.charmingdate.R;

/**
 * Custom dialog
 */
public final class CustomDialog extends Dialog implements DialogInterface {
	public CustomDialog(Context context) {
		super(context, R.style.Dialog);
	}
}

/*
 * Dialog button handler that only dismisses the dialog it was clicked in; a null dialog is
 * skipped, and the held activity is not used.
 */
package com.a.a.ladydetail;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener{
	final SecurePaymentWebActivity activity;
	
	DialogDismissListener(SecurePaymentWebActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(dialog != null){
			dialog.dismiss();
		}
	}

}

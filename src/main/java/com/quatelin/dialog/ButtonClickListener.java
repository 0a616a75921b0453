/*
 * Routes clicks from a BaseDialog's views by id: the positive and negative buttons dismiss the
 * dialog only when onConfirm or onCancel returns true, and the two tabs call onTabSelected with 0
 * and 1.
 */
package com.quatelin.dialog;

import android.view.View;

import com.quatelin.charmingdate.R;

final class ButtonClickListener implements android.view.View.OnClickListener {
    final BaseDialog dialog;

    ButtonClickListener(BaseDialog alertdialog) {
        super();
        dialog = alertdialog;
    }

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.positiveButton:
			if (dialog.onConfirm())
				dialog.dismiss();
			break;

		case R.id.negativeButton:
			if (dialog.onCancel())
				dialog.dismiss();
			break;

		case R.id.dialog2_tab1:
			dialog.onTabSelected(0);
			break;

		case R.id.dialog2_tab2:
			dialog.onTabSelected(1);
			break;
		default:
			break;
		}
	}
}

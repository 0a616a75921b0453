/*
 * Message dialog with only an OK button under the warm-tip title. Confirming or pressing back also
 * finishes the host activity unless the current activity is HomeActivity, and pressing back adds a
 * left-to-right slide.
 */
package com.quatelin.dialog;

import com.a.a.ladydetail.HomeActivity;
import com.quatelin.charmingdate.R;

public final class WarmTipDialog extends MessageDialog {
    public static WarmTipDialog newInstance(String message) {
        WarmTipDialog warmTipDialog = new WarmTipDialog();
        warmTipDialog.createArgsOkOnly(R.string.title_warm_tip, message);
        return warmTipDialog;
    }

    @Override
    public boolean onConfirm() {
        if (application.getCurrentActivity() != null) {
            if (!HomeActivity.class.getName().equals(application.getCurrentActivity().getClass().getName())) {
                getActivity().finish();
            }
        }
        return super.onConfirm();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (application.getCurrentActivity() != null) {
            if (!HomeActivity.class.getName().equals(application.getCurrentActivity().getClass().getName())) {
                getActivity().finish();
                // Called right after finish, overridePendingTransition sets the exit animation for
                // that finish.
                getActivity().overridePendingTransition(R.anim.push_in_left_to_right, R.anim.push_out_left_to_right);
            }
        }
    }
}

/*
 * Builds a message dialog titled with the find-password string and an OK button only. Confirming
 * it finishes the hosting activity with a left-to-right slide and reports the confirm as handled.
 */
package com.a.a.ladydetail;

import com.quatelin.charmingdate.R;
import com.quatelin.dialog.MessageDialog;

public final class FindPasswordFragment extends MessageDialog
{
    public static FindPasswordFragment newInstance(CharSequence message)
    {
        FindPasswordFragment findPasswordFrag = new FindPasswordFragment();
        findPasswordFrag.createArgsOkOnly(R.string.find_pwd, message);
        return findPasswordFrag;
    }

    @Override
    public final boolean onConfirm()
    {
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.push_in_left_to_right, R.anim.push_out_left_to_right);
        return true;
    }
}

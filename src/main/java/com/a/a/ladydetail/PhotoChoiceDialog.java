package com.a.a.ladydetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quatelin.charmingdate.R;
import com.quatelin.adapter.UploadMenuAdapter;
import com.quatelin.dialog.BaseDialog;

public final class PhotoChoiceDialog extends BaseDialog
{
    public PhotoChoiceDialog()
    {
    }

    public static PhotoChoiceDialog newInstance()
    {
        PhotoChoiceDialog photochoicedialog = new PhotoChoiceDialog();
        photochoicedialog.putArgs(R.string.choice_photo_dialog_title, 0, R.string.btn_cancel, 0);
        return photochoicedialog;
    }

    @Override
    public final View createView(LayoutInflater layoutinflater, ViewGroup viewgroup)
    {
        View view = layoutinflater.inflate(R.layout.profile_dialog, null);
        ((ListView)view.findViewById(R.id.lvOption)).setAdapter(new UploadMenuAdapter((MailEditActivity)getActivity()));
        // -1 is 0xFFFFFFFF, opaque white.
        view.setBackgroundColor(-1);
        return view;
    }

    @Override
    public final void onDataResult(int i, Bundle bundle)
    {
    }
}

/*
 * Lists the photo source options through UploadMenuAdapter and sends the chosen position to the
 * parent MyPhotoFragment's chooseImage. The parent lookup only succeeds when the dialog is shown
 * with that fragment's child fragment manager, as MyPhotoFragment.onClick does.
 */
package com.quatelin.chatblock;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quatelin.adapter.UploadMenuAdapter;
import com.quatelin.dialog.BaseDialog;
import com.quatelin.charmingdate.R;

public final class PhotoChoiceDialog extends BaseDialog {

    public static PhotoChoiceDialog newInstance() {
        int title = R.string.choice_photo_dialog_title;
        int positive = 0;
        int negative = R.string.btn_cancel;
        int neutral = 0;
        PhotoChoiceDialog dialog = new PhotoChoiceDialog();
        // Only the title and negative button get string resources; positive and neutral are passed
        // as 0.
        dialog.putArgs(title, positive, negative, neutral);
        return dialog;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        View layout = inflater.inflate(R.layout.profile_dialog,
                null);
        ListView listView = (ListView) layout.findViewById(R.id.lvOption);
        UploadMenuAdapter menu = new UploadMenuAdapter(getActivity(), this);
        listView.setAdapter(menu);
        layout.setBackgroundColor(Color.WHITE);
        return layout;
    }

    public final void onChoiceSelected(int position) {
        // A null parent drops the choice without any action.
        MyPhotoFragment fragment = (MyPhotoFragment) getParentFragment();
        if (fragment != null) {
            fragment.chooseImage(position);
        }
    }

    @Override
    public final void onDataResult(int tag, Bundle data) {

    }
}

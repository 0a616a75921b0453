/*
 * Long-press handler for gallery items: it stores the pressed item's position as the shared
 * selected index, then shows a delete confirmation from the MailEditActivity hosting the gallery.
 */
package com.quatelin.adapter;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.a.a.ladydetail.MailEditActivity;
import com.quatelin.charmingdate.R;

final class GalleryLongClickListener implements View.OnLongClickListener {
    final GalleryAdapter gallery;

    GalleryLongClickListener(GalleryAdapter gallery) {
        this.gallery = gallery;
    }

    @Override
    public final boolean onLongClick(View v) {
        GalleryAdapter.selectedIndex = ((Integer) v.getTag()).intValue();
        String format = this.gallery.context.getResources().getString(R.string.msg_delete_img);
        DeleteImageDialog dialog = DeleteImageDialog.newInstance(format);
        FragmentManager fragmentManager = ((MailEditActivity) this.gallery.context).getSupportFragmentManager();
        dialog.show(fragmentManager, "del_dialog");
        // Returning false leaves the long press unconsumed.
        return false;
    }
}

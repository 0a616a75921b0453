/*
 * Confirmation dialog for deleting a gallery image; on confirm it removes the view at
 * GalleryAdapter.selectedIndex, deletes that file and shrinks the shared path array, so
 * selectedIndex must be set before the dialog is shown.
 */
package com.quatelin.adapter;

import com.common.ui.widget.QpidGallery;
import com.quatelin.charmingdate.R;
import com.quatelin.dialog.MessageDialog;

import java.io.File;

public final class DeleteImageDialog extends MessageDialog {
    public static DeleteImageDialog newInstance(String msg) {
        DeleteImageDialog dialog = new DeleteImageDialog();
        dialog.createArgs(R.string.title_warm_tip, R.string.btn_ok, R.string.btn_cancel, msg);
        return dialog;
    }

    @Override
    public final boolean onConfirm() {
        QpidGallery g = (QpidGallery) getActivity().findViewById(R.id.galleryLadyPhotos);
        g.removeViewAt(GalleryAdapter.selectedIndex);
        String path = GalleryAdapter.imagePaths[GalleryAdapter.selectedIndex];
        File f = new File(path);
        f.delete();
        getActivity();
        // Rebuilds the path array without the removed entry: with 4 paths and selectedIndex 1,
        // index 0 and then indices 2 to 3 are copied into a new array of length 3.
        String[] currPhotos = new String[GalleryAdapter.imagePaths.length - 1];
        System.arraycopy(GalleryAdapter.imagePaths, 0, currPhotos, 0, GalleryAdapter.selectedIndex);
        System.arraycopy(GalleryAdapter.imagePaths, GalleryAdapter.selectedIndex + 1, currPhotos,
                GalleryAdapter.selectedIndex, currPhotos.length - GalleryAdapter.selectedIndex);
        GalleryAdapter.imagePaths = currPhotos;
        return true;
    }
}

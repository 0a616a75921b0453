/*
 * Click handler for gallery items: it reads the item position from the clicked view's tag and
 * reports it, with the adapter's item id, to the gallery's item click listener.
 */
package com.common.ui.widget;

import android.view.View;

final class GalleryItemClickListener implements View.OnClickListener{
	final QpidGallery gallery;
    GalleryItemClickListener(QpidGallery gallery) {
        this.gallery = gallery;
    }
	@Override
	public final void onClick(View v) {
		if (gallery.onItemClickListener != null) {
			int position = (Integer) v.getTag() ;
			View view = gallery.getItemView(position);
			gallery.onItemClickListener.onItemClick(null, view, position,gallery.adapter.getItemId(position));
		}
	}
}

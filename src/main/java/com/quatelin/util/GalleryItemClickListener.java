/*
 * Forwards a click on a gallery child to the QpidGallery's item listener, after marking that child
 * as the selected one.
 */
package com.quatelin.util;

import android.view.View;
import android.view.ViewGroup;

final class GalleryItemClickListener implements View.OnClickListener {
	final QpidGallery gallery;

	GalleryItemClickListener(QpidGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final void onClick(View v) {
		// Each child's tag must hold an Integer position. The view is then fetched again at that
		// index inside the gallery's first child.
		int selectedPosition = (Integer) v.getTag();
		View selectedView = ((ViewGroup)gallery.getChildAt(0)).getChildAt(selectedPosition);
		
		gallery.setSelectedPosition(selectedPosition);
		gallery.onItemClickListener.onItemClick(null, selectedView, selectedPosition, gallery.adapter.getItemId(selectedPosition));
	}
}

/*
 * Holds a page's zoom view and progress bar; it is stored as the page layout's tag so the adapter
 * finds them without searching the children.
 */
package com.galbeto.app.util.imagezoom;

import android.widget.ProgressBar;

final class PageHolder {
	ImageZoomView zoomView;
	ProgressBar progressBar;
}

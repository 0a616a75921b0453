/*
 * Forwards a tap on a page's zoom view to the adapter's click listener, passing null as the view.
 */
package com.galbeto.app.util.imagezoom;

final class AdapterTapCallback implements TapCallback {
    final ImagePagerAdapter owner;

    AdapterTapCallback(ImagePagerAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public final void onTap() {
    	this.owner.clickListener.onClick(null);
    }
}

/*
 * Posted task that turns off a child's hardware layer and redraws its region, then removes itself
 * from the pane's list of pending runnables.
 */
package com.common.ui.widget;

import android.support.v4.view.ViewCompat;
import android.view.View;

final class LayerResetRunnable implements Runnable {
    final SlidingPaneLayout pane;
    final View child;


    LayerResetRunnable(SlidingPaneLayout slidingPaneLayout, View child) {
        this.pane = slidingPaneLayout;
        this.child = child;
    }

    @Override
    public final void run() {
        // Skipped if the child is no longer in this pane, but the self-removal below still runs.
        if (child.getParent() == pane) {
            ViewCompat.setLayerType(child, View.LAYER_TYPE_NONE, null);
            pane.invalidateChildRegion(child);
        }
        pane.postedRunnables.remove(this);
    }
}

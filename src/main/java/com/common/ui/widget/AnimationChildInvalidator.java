/*
 * Child invalidator that posts a redraw of only the child's rectangle within the parent, timed for
 * the next animation frame.
 */
package com.common.ui.widget;

import android.support.v4.view.ViewCompat;
import android.view.View;

class AnimationChildInvalidator implements ChildInvalidator {
    @Override
    public void invalidateChild(SlidingPaneLayout parent, View child) {
        // invalidate the child's area on its parent
        ViewCompat.postInvalidateOnAnimation(parent, child.getLeft(), child.getTop(),
                child.getRight(), child.getBottom());
    }
}

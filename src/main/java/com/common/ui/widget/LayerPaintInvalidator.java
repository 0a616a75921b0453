/*
 * Child invalidator that redraws a child by applying its layout params' dim paint as the view's
 * layer paint.
 */
package com.common.ui.widget;

import android.support.v4.view.ViewCompat;
import android.view.View;

final class LayerPaintInvalidator extends AnimationChildInvalidator {
    @Override
    public final void invalidateChild(SlidingPaneLayout parent, View child) {
        ViewCompat.setLayerPaint(child, ((SlidingPaneLayout.LayoutParams) child.getLayoutParams()).dimPaint);
    }
}

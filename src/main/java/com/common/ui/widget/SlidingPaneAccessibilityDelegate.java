/*
 * Accessibility delegate for the sliding pane layout that reports it under the SlidingPaneLayout
 * class name and keeps dimmed children away from accessibility services. Node info is built by
 * letting the default implementation fill a scratch copy, copying chosen fields onto the real
 * node, and then adding as children only the visible, undimmed child views. Events that dimmed
 * children ask to send are refused.
 */
package com.common.ui.widget;

import android.graphics.Rect;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;

final class SlidingPaneAccessibilityDelegate extends AccessibilityDelegateCompat {
    final SlidingPaneLayout slidingPane;

    SlidingPaneAccessibilityDelegate(SlidingPaneLayout slidingPane) {
        this.slidingPane = slidingPane;
    }

    /**
     * Reused scratch rectangle for copying bounds, so building node info allocates no Rect.
     */
    private final Rect tempRect = new Rect();

    private boolean isDimmed(View child) {
        return slidingPane.isDimmed(child);
    }

    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        event.setClassName(SlidingPaneLayout.class.getName());
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {

        // The default implementation fills a copy rather than info, so only the fields copied
        // below carry over and the child list comes solely from the loop at the end.
        final AccessibilityNodeInfoCompat superNodeInfo =
                AccessibilityNodeInfoCompat.obtain(info);
        super.onInitializeAccessibilityNodeInfo(host, superNodeInfo);

        final Rect rect = tempRect;

        superNodeInfo.getBoundsInParent(rect);
        info.setBoundsInParent(rect);

        superNodeInfo.getBoundsInScreen(rect);
        info.setBoundsInScreen(rect);

        info.setVisibleToUser(superNodeInfo.isVisibleToUser());
        info.setPackageName(superNodeInfo.getPackageName());
        info.setClassName(superNodeInfo.getClassName());
        info.setContentDescription(superNodeInfo.getContentDescription());

        info.setEnabled(superNodeInfo.isEnabled());
        info.setClickable(superNodeInfo.isClickable());
        info.setFocusable(superNodeInfo.isFocusable());
        info.setFocused(superNodeInfo.isFocused());
        info.setAccessibilityFocused(superNodeInfo.isAccessibilityFocused());
        info.setSelected(superNodeInfo.isSelected());
        info.setLongClickable(superNodeInfo.isLongClickable());

        info.addAction(superNodeInfo.getActions());

        info.setMovementGranularities(superNodeInfo.getMovementGranularities());
        // The copy came from obtain, so it is recycled once its fields have been read.
        superNodeInfo.recycle();


        // Set after the copying so this class name replaces the one taken from the default info.
        info.setClassName(SlidingPaneLayout.class.getName());
        info.setSource(host);

        // Reports the nearest ancestor that matters for accessibility as the parent, when it is a
        // View.
        final ViewParent parent = ViewCompat.getParentForAccessibility(host);
        if (parent instanceof View) {
            info.setParent((View) parent);
        }

        // Add the children.
        final int childCount = slidingPane.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = slidingPane.getChildAt(i);
            // Dimmed or non-VISIBLE children are left out; included ones are marked important so
            // services treat them as nodes.
            if (!isDimmed(child) && (child.getVisibility() == View.VISIBLE)) {
                ViewCompat.setImportantForAccessibility(
                        child, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
                info.addChild(child);
            }
        }
    }

    @Override
    public final boolean onRequestSendAccessibilityEvent(ViewGroup host, View child,
            AccessibilityEvent event) {
        // Cannot report events from hidden views.
        return isDimmed(child) ? false :
                super.onRequestSendAccessibilityEvent(host, child, event);
    }
}

/*
 * Strategy for redrawing one child of a sliding pane layout.
 */
package com.common.ui.widget;

import android.view.View;

interface ChildInvalidator {
    public void invalidateChild(SlidingPaneLayout parent, View child);
}

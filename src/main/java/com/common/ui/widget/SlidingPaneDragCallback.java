/*
 * ViewDragHelper callback that lets the user drag the pane's slideable child horizontally between
 * its closed and open positions. It refuses capture while the pane is flagged unable to drag,
 * reports every move to the pane's slide handling, settles a released view at whichever end its
 * velocity or the half-way point favours, and updates the open flag and listeners once dragging
 * goes idle.
 */
package com.common.ui.widget;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

final class SlidingPaneDragCallback extends ViewDragHelper.Callback {
    final SlidingPaneLayout slidingPane;

    SlidingPaneDragCallback(SlidingPaneLayout slidingPane) {
        this.slidingPane = slidingPane;
    }

    @Override
    public final boolean tryCaptureView(View child, int pointerId) {
        if (slidingPane.unableToDrag) {
            return false;
        }
        // Only children marked slideable in their layout params can be captured.
        return ((SlidingPaneLayout.LayoutParams) child.getLayoutParams()).slideable;
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        // Reads the helper's own state rather than the argument; at idle, offset 0 means closed
        // and any other offset counts as open.
        if (slidingPane.dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            if (slidingPane.slideOffset == 0) {
                slidingPane.updateChildrenVisibility(slidingPane.slideableView);
                slidingPane.dispatchPanelClosed();
                slidingPane.panelOpen = false;
            } else {
                slidingPane.dispatchPanelOpened();
                slidingPane.panelOpen = true;
            }
        }
    }

    @Override
    public final void onViewCaptured(View capturedChild, int activePointerId) {
        // Make all child views visible in preparation for sliding things around
        slidingPane.setAllChildrenVisible();
    }

    @Override
    public final void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        slidingPane.onPanelSlide(left);
        slidingPane.invalidate();
    }

    @Override
    public final void onViewReleased(View releasedChild, float xvel, float yvel) {
        final SlidingPaneLayout.LayoutParams lp = (SlidingPaneLayout.LayoutParams) releasedChild
                .getLayoutParams();

        int left = slidingPane.getPaddingLeft() + lp.leftMargin;
        // Rightward velocity opens and leftward closes; with no velocity the pane opens past half
        // way, e.g. offset 0.6 settles open and 0.4 settles closed.
        if (xvel > 0 || (xvel == 0 && slidingPane.slideOffset > 0.5f)) {
            left += slidingPane.slideRange;
        }
        slidingPane.dragHelper.settleCapturedViewAt(left, releasedChild.getTop());
        slidingPane.invalidate();
    }

    @Override
    public final int getViewHorizontalDragRange(View child) {
        return slidingPane.slideRange;
    }

    @Override
    public final void onEdgeDragStarted(int edgeFlags, int pointerId) {
        // Edge drags capture the slideable view whichever child the touch began on.
        slidingPane.dragHelper.captureChildView(slidingPane.slideableView, pointerId);
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left, int dx) {
        final SlidingPaneLayout.LayoutParams lp = (SlidingPaneLayout.LayoutParams) slidingPane.slideableView
                .getLayoutParams();

        int newStart = slidingPane.getPaddingLeft() + lp.leftMargin;
        int newEnd = newStart + slidingPane.slideRange;

        // Keeps the left edge within start and start plus slideRange; e.g. start 10 and range 200
        // clamp 250 to 210 and 5 to 10.
        final int newLeft = Math.min(Math.max(left, newStart), newEnd);

        return newLeft;
    }

}

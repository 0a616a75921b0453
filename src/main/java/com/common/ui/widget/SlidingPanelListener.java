/*
 * Callbacks for a sliding panel becoming opened or closed.
 */
package com.common.ui.widget;

public interface SlidingPanelListener {
    public void onPanelOpened();

    public void onPanelClosed();
}

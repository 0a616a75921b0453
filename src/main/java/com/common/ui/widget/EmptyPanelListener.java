/*
 * Sliding panel listener whose open and close callbacks do nothing.
 */
package com.common.ui.widget;

public class EmptyPanelListener implements SlidingPanelListener{

	@Override
    public void onPanelOpened() {
    }

    @Override
    public void onPanelClosed() {
    }
}

/*
 * Callback interface receiving the action bar, the clicked action view and its item id.
 */
package com.common.ui.widget;

import android.view.View;

public interface ActionBarListener {
    void onActionItemClick(ActionBar actionBar, View actionView, int itemId);
}

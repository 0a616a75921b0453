/*
 * Parcelable creator that rebuilds SlidingPaneLayout saved state from a parcel and allocates typed
 * arrays of it for unparceling.
 */
package com.common.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<SlidingPaneLayout.SavedState> {
    @Override
    public final SlidingPaneLayout.SavedState createFromParcel(Parcel in) {
        return new SlidingPaneLayout.SavedState(in);
    }

    @Override
    public final SlidingPaneLayout.SavedState[] newArray(int size) {
        return new SlidingPaneLayout.SavedState[size];
    }
}

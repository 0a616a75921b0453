/*
 * Serializable callback for start, stop, pause and resume state changes.
 */
package com.quatelin.chat.model;

import java.io.Serializable;

public interface StateListener extends Serializable {
    public void onStart();
    public void onStop();
    public void onPause();
    public void onResume();
}

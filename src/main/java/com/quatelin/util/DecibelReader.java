/*
 * Supplies the current sound level that DecibelUpdater polls.
 */
package com.quatelin.util;

public interface DecibelReader {
    int getDecibel();
}

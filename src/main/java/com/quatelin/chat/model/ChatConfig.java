/*
 * Static, process-wide chat settings; enabled starts false and both version bounds start at -1.
 */
package com.quatelin.chat.model;

public final class ChatConfig {
    
    public static boolean enabled = false;

    private static long timeoutMs = 1000*60*1;
    
    public static int minVersion = -1;
    public static int maxVersion = -1;
    
}

/*
 * Mutable session record with an id, a name and an unread counter starting at 0.
 */
package com.quatelin.chat.model;

public final class SessionInfo {
    
    public String sessionId;
    public String sessionName;
    public int unreadCount;
    
    public SessionInfo() {
        
    }

}

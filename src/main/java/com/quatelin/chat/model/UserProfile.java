/*
 * Serializable user profile with an id, a nickname and an avatar, all settable; the one-argument
 * constructor sets only userId and leaves the others null.
 */
package com.quatelin.chat.model;

import java.io.Serializable;

public final class UserProfile implements Serializable {
    
    private String userId;
    private String nickname;
    private String avatar;
    
    /**
     * Leaves every field null, to be filled through the setters.
     */
    public UserProfile() {
        
    }
    
    public UserProfile(String userId) {
        this.userId = userId;
    }
    
    public final String getAvatar() {
        return avatar;
    }
    
    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    
    public final String getUserId() {
        return userId;
    }
    
    public final void setUserId(String userId) {
        this.userId = userId;
    }
    
    public final String getNickname() {
        return nickname;
    }
    
    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

}

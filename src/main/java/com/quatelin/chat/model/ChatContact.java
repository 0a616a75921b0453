/*
 * Extends UserInfo with the latest chat message, ranking fields and invite details for one contact
 * identified by userId. setMessage stamps the current time, so getLastUpdateTime tells when the
 * message last changed. copyFrom and fillFromMap refresh profile fields but never touch userId,
 * which equality and hashing depend on. compareTo sorts by rank, then by status, both in
 * descending order.
 */
package com.quatelin.chat.model;

import java.io.Serializable;
import java.util.Map;

public final class ChatContact extends UserInfo implements Serializable, Comparable {
    
    private ChatMessage message;
    
    public int priority;
    public int rank = 0;
    
    public String invitedId;
    public int chatTime;
    /**
     * Filled from the map key "charget" by fillInviteInfo.
     */
    public boolean charget;
    
    /**
     * Stays zero until setMessage is first called.
     */
    private long lastUpdateTime = 0;
    
    /**
     * userId is set only here, so a contact's equals and hashCode stay stable while it sits in a
     * hash set or map.
     */
    public ChatContact(String userId) {
        this.userId = userId;
    }
    
    public final ChatMessage getMessage() {
        return this.message;
    }
    
    public final void setMessage(ChatMessage message) {
        this.message = message;
        lastUpdateTime = System.currentTimeMillis();
    }
    
    /**
     * Copies profile fields from another user, but not userId, checked, priority, rank, message or
     * the invite fields.
     */
    public final void copyFrom(UserInfo userInfo) {
        clientType = userInfo.clientType;
        server = userInfo.server;
        userName = userInfo.userName;
        gender = userInfo.gender;
        age = userInfo.age;
        country = userInfo.country;
        province = userInfo.province;
        status = userInfo.status;
        video = userInfo.video;
        marry = userInfo.marry;
        imgUrl = userInfo.imgUrl;
        type =  userInfo.type;
        orderValue = userInfo.orderValue;
    }
    
    /**
     * Returns false and changes nothing for a null map; otherwise it overwrites the same fields
     * that copyFrom does. A missing integer key throws NullPointerException on unboxing, and any
     * fields assigned before that key are already updated.
     */
    public final boolean fillFromMap(Map<String, Object> map) {
        if (map == null) {
            return false;
        }
        
        clientType = (Integer)map.get("clientType");
        server = (String) map.get("server");
        userName = (String)map.get("userName");
        gender = (Integer)map.get("gender");
        age = (Integer)map.get("age");
        country = (String)map.get("country");
        province = (String)map.get("province");
        status = (Integer)map.get("status");
        video = (Integer)map.get("video");
        marry = (Integer)map.get("marry");
        imgUrl = (String)map.get("imgUrl");
        type =  (Integer)map.get("type");
        orderValue = (Integer)map.get("orderValue");
        
        return true;
    }
    
    /**
     * Return the last update time in milliseconds.
     */
    public final long getLastUpdateTime() {
        return lastUpdateTime;
    }
    
    /**
     * A null map is ignored; a missing chatTime or charget key throws NullPointerException on
     * unboxing after invitedId has already been set.
     */
    public final void fillInviteInfo(Map<String, Object> map) {
        if (map != null) {
            invitedId = (String)map.get("invitedId");
            chatTime = (Integer)map.get("chatTime");
            charget = (Boolean)map.get("charget");
        }
    }
    
    /**
     * Higher rank comes first, then higher status; e.g., rank 2 sorts before rank 1, and at equal
     * rank status 5 sorts before status 1. Returns 0 whenever rank and status match, even for
     * different userIds, and throws ClassCastException for an object that is not a ChatContact.
     */
    @Override
    public final int compareTo(Object o) {
        ChatContact another = (ChatContact)o;
        if (rank == another.rank) {
            if (status == another.status) {
                return 0;
            } else {
                if (status > another.status) {
                    return -1;
                }
                return 1;
            }
        } else {
            if (rank > another.rank) {
                return -1;
            }
            return 1;
        }
    }

    /**
     * Equality depends only on the exact class and userId; two null userIds count as equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ChatContact other = (ChatContact) obj;
        if (userId == null) {
            if (other.userId != null)
                return false;
        } else if (!userId.equals(other.userId))
            return false;
        return true;
    }

    /**
     * Hashes only userId, matching equals; a null userId hashes to 31.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((userId == null) ? 0 : userId.hashCode());
        return result;
    }
    
}

/*
 * Holds one charge invite, with inviter and target ids, a chat time and a charged flag, read from
 * a string-keyed map by fromMap.
 */
package com.quatelin.chat.model;

import java.io.Serializable;
import java.util.Map;

public final class ChargeInvite implements Serializable {
    
    public String invitedId;
    public String targetId;
    public int chatTime;
    public boolean charged;
    
    public static ChargeInvite fromMap(Map<String, Object> map) {
        ChargeInvite ci = new ChargeInvite();
        ci.invitedId = (String)map.get("invitedId");
        ci.targetId = (String)map.get("targetId");
        // A missing chatTime key throws NullPointerException on unboxing.
        ci.chatTime = (Integer)map.get("chatTime");
        // The flag comes from the map key "charget", the same key that ChatContact.fillInviteInfo
        // reads.
        ci.charged = (Boolean)map.get("charget");
        return ci;
    }

}

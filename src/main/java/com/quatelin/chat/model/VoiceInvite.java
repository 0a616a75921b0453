/*
 * Voice invite parsed from a map and later converted into a type 7 ChatMessage by
 * ChatMessage.fromVoiceInvite.
 */
package com.quatelin.chat.model;

import com.quatelin.framework.emotion.UserNameUtil;

import java.io.Serializable;
import java.util.Map;

public final class VoiceInvite implements Serializable {
    
    public String voiceId;
    public String fromId;
    public String toId;
    public String inviteId;
    
    public String fromUserName;
    
    public int msgType;
    
    public boolean charge;
    public boolean response;
    
    public static VoiceInvite fromMap(Map<String, Object> map) {
        VoiceInvite invite = new VoiceInvite();
        invite.voiceId = (String)map.get("voiceId");
        invite.fromId = (String)map.get("fromId");
        invite.toId = (String)map.get("toId");
        invite.inviteId = (String)map.get("inviteId");
        // The display name comes from UserNameUtil, which is given the whole map.
        invite.fromUserName = UserNameUtil.getUserDisplayName(map);
        // msgType, charge and response are all required; any missing key throws
        // NullPointerException on unboxing.
        invite.msgType = (Integer)map.get("msgType");
        invite.charge = (Boolean)map.get("charge");
        invite.response = (Boolean)map.get("response");
        return invite;
    }
    
}

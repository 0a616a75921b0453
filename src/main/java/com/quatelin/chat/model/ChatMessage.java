/*
 * One chat message as shown in a conversation, built either from a received map or by conversion
 * from a VoiceInvite or TicketMessage. The factories set type to tell the sources apart: 7 for
 * voice invites, 4 for tickets, while fromMap leaves the default of 0. status is 0 from every
 * factory, and read, timestamp and serverType are left for callers to set.
 */
package com.quatelin.chat.model;

import com.quatelin.framework.emotion.UserNameUtil;

import java.io.Serializable;
import java.util.Map;

public final class ChatMessage implements Serializable {
    
    public String fromUserId;
    public String fromUserName;
    public String msg;
    public long timestamp;
    public int msgType;
    public int ticket;
    public int type = 0;
    public int status;
    public String inviteId;
    public boolean read;
    public String translateMsg;
    public int serverType;
    
    public boolean charge;
    
    public static ChatMessage fromVoiceInvite(VoiceInvite invite) {
        ChatMessage cm = new ChatMessage();
        cm.fromUserId = invite.fromId;
        cm.fromUserName = invite.fromUserName;
        // For type 7 messages, msg holds the voice id rather than text.
        cm.msg = invite.voiceId;
        cm.msgType = invite.msgType;
        cm.status = 0;
        cm.type = 7;
        cm.inviteId = invite.inviteId;
        return cm;
    }
    
    public static ChatMessage fromTicketMessage(TicketMessage ticket) {
        ChatMessage cm = new ChatMessage();
        cm.fromUserId = ticket.fromId;
        cm.fromUserName = ticket.fromUserName;
        // For type 4 messages, msg holds the ticket's eventId.
        cm.msg = ticket.eventId;
        cm.ticket = ticket.ticket;
        cm.msgType = ticket.msgType;
        cm.status = 0;
        cm.type = 4;
        cm.inviteId = ticket.inviteId;
        return cm;
    }
    
    public static ChatMessage fromMap(Map<String, Object> map) {
        ChatMessage cm = new ChatMessage();
        cm.fromUserId = (String)map.get("fromUserId");
        cm.fromUserName = UserNameUtil.getUserDisplayName(map);
        cm.msg = (String)map.get("msg");
        // msgType is required: a missing key throws NullPointerException on unboxing.
        cm.msgType = (Integer)map.get("msgType");
        cm.translateMsg = (String)map.get("translateMsg");
        cm.inviteId = ((String)map.get("inviteId"));
        // ticket and charge are optional; when absent they keep 0 and false.
        Object ticket = map.get("ticket");
        if (ticket != null) {
            cm.ticket = (Integer)ticket;
        }
        Object charge = map.get("charge");
        if (charge != null) {
            cm.charge = (Boolean)charge;
        }
        
        return cm;
    }
    
    @Override
    public final String toString() {
        // ticket, charge and status are not included in the text.
        String s = String.format("fromUserId = %s,  fromUserName = %s, msg = %s, msgType = %d, invitedId = %s, type = %d",
                fromUserId, fromUserName, msg, msgType, inviteId, type);                
        return s;
    }

}

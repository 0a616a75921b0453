/*
 * Ticket message parsed from a map and later turned into a type 4 ChatMessage by
 * ChatMessage.fromTicketMessage.
 */
package com.quatelin.chat.model;

import com.quatelin.framework.emotion.UserNameUtil;

import java.io.Serializable;
import java.util.Map;

public final class TicketMessage implements Serializable {
    
    public String eventId;
    public String fromId;
    public String fromUserName;
    public String toId;
    public String inviteId;
    
    public int ticket;
    public int msgType;
    
    public static TicketMessage fromMap(Map<String, Object> map) {
        TicketMessage ticketMsg = new TicketMessage();
        // The event id is stored under the short key "eid", not "eventId".
        ticketMsg.eventId = (String)map.get("eid");
        ticketMsg.fromId = (String)map.get("fromId");
        // The display name comes from UserNameUtil, which is given the whole map rather than a
        // single key.
        ticketMsg.fromUserName = UserNameUtil.getUserDisplayName(map);
        ticketMsg.toId = (String)map.get("toId");
        // ticket and msgType are required; a missing key throws NullPointerException.
        ticketMsg.ticket = (Integer)map.get("ticket");
        ticketMsg.msgType = (Integer)map.get("msgType");
        ticketMsg.inviteId = (String)map.get("inviteId");
        return ticketMsg;
    }

}

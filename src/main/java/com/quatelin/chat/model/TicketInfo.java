/*
 * Records which sender a ticket count came from, read from a map by fromMap.
 */
package com.quatelin.chat.model;

import java.io.Serializable;
import java.util.Map;

public final class TicketInfo implements Serializable {
    
    public String fromId;
    public int ticket;
    
    public static TicketInfo fromMap(Map<String, Object> map) {
        TicketInfo ti = new TicketInfo();
        ti.fromId = (String)map.get("fromId");
        // A missing ticket key throws NullPointerException on unboxing.
        ti.ticket = (Integer)map.get("ticket");
        return ti;
    }

}

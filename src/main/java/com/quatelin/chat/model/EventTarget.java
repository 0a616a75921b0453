/*
 * Pairs a target id with an integer event code read from a map.
 */
package com.quatelin.chat.model;

import java.io.Serializable;
import java.util.Map;

public final class EventTarget implements Serializable {
    
    public String targetId;
    public int event;
    
    public static EventTarget fromMap(Map<String, Object> map) {
        // A null map yields null instead of an object; a missing event key throws
        // NullPointerException on unboxing.
        if (map == null) {
            return null;
        }
        EventTarget et = new EventTarget();
        et.targetId = (String)map.get("targetId");
        et.event = (Integer)map.get("event");
        return et;
    }
}

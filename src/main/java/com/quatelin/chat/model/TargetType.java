/*
 * Pairs a target id with an integer type id read from a map.
 */
package com.quatelin.chat.model;

import java.io.Serializable;
import java.util.Map;

public final class TargetType implements Serializable {
    
    public String targetId;
    public int typeId;
    
    public static TargetType fromMap(Map<String, Object> map) {
        TargetType tt = new TargetType();
        tt.targetId = (String) map.get("targetId");
        // Throws NullPointerException if typeId is missing, as it does for a null map.
        tt.typeId = (Integer) map.get("typeId");
        return tt;
    }
}

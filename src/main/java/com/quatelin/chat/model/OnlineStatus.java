/*
 * Presence update for one user, parsed from a map or from an array of maps, with isOnline deciding
 * whether the status counts as online.
 */
package com.quatelin.chat.model;

import java.io.Serializable;
import java.util.Map;

public final class OnlineStatus implements Serializable {

    public String userId;
    
    public int statusId;
    
    public String server;
    
    public int clientType;
    
    public int sound;
    
    public static OnlineStatus fromMap(Map<String, Object> map) {
        OnlineStatus os = new OnlineStatus();
        os.userId = (String)map.get("userId");
        // statusId, clientType and sound must be present, or unboxing throws NullPointerException.
        os.statusId = (Integer)map.get("statusId");
        os.server = (String)map.get("server");
        os.clientType = (Integer)map.get("clientType");
        os.sound = (Integer)map.get("sound");
        return os;
    }
    
    /**
     * Keeps order and length, so element i comes from mapArray[i]. Each element must be a Map or a
     * ClassCastException is thrown, and a null element fails inside fromMap.
     */
    public static OnlineStatus[] fromMapArray(Object[] mapArray) {
        OnlineStatus[] result = new OnlineStatus[mapArray.length];
        for (int i = 0; i < mapArray.length; ++i) {
            result[i] = fromMap((Map<String, Object>)mapArray[i]);
        }
        return result;
    }

    /**
     * Status 1, 5 or 7 counts as online; e.g., statusId 3 returns false. UserInfo.isOnline uses
     * the same set.
     */
    public final boolean isOnline() {
        return (statusId == 1) || (statusId == 5) || (statusId == 7);
    }
}

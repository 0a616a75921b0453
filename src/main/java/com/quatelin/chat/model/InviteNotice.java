/*
 * Invite notice holding sender and type strings copied from a map by fromMap.
 */
package com.quatelin.chat.model;

import java.io.Serializable;
import java.util.Map;

public final class InviteNotice implements Serializable {

    public String from;
    public String type;

    public static InviteNotice fromMap(Map<String, Object> map) {
        // Missing keys leave null fields; a null map throws NullPointerException.
        InviteNotice notice = new InviteNotice();
        notice.from = (String)map.get("from");
        notice.type = (String)map.get("type");
        return notice;
    }
}

/*
 * Access settings parsed from a map: a premit string plus four integer flags nested under
 * "permission". Each value keeps its default, "Y" or 0, when its key is absent, so a map with
 * neither key yields all defaults.
 */
package com.quatelin.chat.model;

import java.util.Map;

public final class Permission {

    private String premit = "Y";

    private int ladyprofile = 0;

    private int livechat = 0;

    private int admirer = 0;

    private int bpemf = 0;

    public static Permission fromMap(Map<String, Object> map) {
        Permission perm = new Permission();
        // containsKey is true even for a null value, and in that case premit becomes null.
        if (map.containsKey("premit")) {
            perm.premit = (String)map.get("premit");
        }
        if (map.containsKey("permission")) {
            // A permission entry that is present but null is skipped by the check below; a value
            // that is not a Map throws ClassCastException.
            @SuppressWarnings("unchecked")
            Map<String, Object> permission = (Map<String, Object>)map.get("permission");
            if (permission != null) {
                if (permission.containsKey("ladyprofile")) {
                    // A key mapped to null passes containsKey and then throws NullPointerException
                    // on unboxing.
                    perm.ladyprofile = (Integer)permission.get("ladyprofile");
                }
                if (permission.containsKey("livechat")) {
                    perm.livechat = (Integer)permission.get("livechat");
                }
                if (permission.containsKey("admirer")) {
                    perm.admirer = (Integer)permission.get("admirer");
                }
                if (permission.containsKey("bpemf")) {
                    perm.bpemf = (Integer)permission.get("bpemf");
                }
            }
        }
        return perm;
    }

    public final String getPremit() {
        return premit;
    }

    public final int getLadyprofile() {
        return ladyprofile;
    }

    public final int getLivechat() {
        return livechat;
    }

    public final int getAdmirer() {
        return admirer;
    }

    public final int getBpemf() {
        return bpemf;
    }

}

/*
 * Picks a name to show from a user map, preferring one key and falling back to a second when the
 * first is absent, null or empty. The two methods differ only in the key pair they read.
 */
package com.quatelin.framework.emotion;

import java.util.Map;

public final class UserNameUtil {
    @SuppressWarnings("rawtypes")
    public static String getDisplayName(Map item) {
    	String userName = "";
        // A missing nickname key leaves "", which triggers the fallback to firstname. A map with
        // neither key gives "". If firstname maps to null, null is returned. A non-String value
        // would throw ClassCastException.
        if(item.containsKey("nickname")){
        	userName = (String) item.get("nickname");
        }
        if(userName==null || userName.equals("")){
        	if(item.containsKey("firstname")){
        		userName = (String) item.get("firstname");
        	}
        }
        return userName;
    }
    
    @SuppressWarnings("rawtypes")
    public static String getUserDisplayName(Map item) {
    	String userName = "";
        // The key case differs from getDisplayName ("nickName" here, "nickname" there), so the two
        // methods read different entries.
        if(item.containsKey("nickName")){
        	userName = (String) item.get("nickName");
        }
        if(userName==null || userName.equals("")){
        	if(item.containsKey("fromUserName")){
        		userName = (String) item.get("fromUserName");
        	}
        }
        return userName;
    }
    
}

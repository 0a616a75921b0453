/*
 * Base user profile read from maps, also usable as a Checkable list item whose value is the
 * userId. fromMapList turns an array of maps into a list by calling fromMap on each one.
 * ChatContact extends this type and copies the same profile fields.
 */
package com.quatelin.chat.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class UserInfo implements Checkable, Serializable {
    
    public String userId;
    public String userName;
    
    public int clientType;
    
    public String server;
    
    public int gender;
    public int age;
    public String country;
    public String province;
    public int status;
    public int video;
    public int marry;
    public String imgUrl;
    public int type;
    
    /**
     * Selection flag behind Checkable; fromMap leaves it false.
     */
    public boolean checked;
    
    public int orderValue;
    
    /**
     * Returns an empty list for a null array, and null elements are skipped because fromMap
     * returns null for them. Every element must be a Map, or a ClassCastException is thrown.
     */
    public static ArrayList fromMapList(Object[] objects) {
        ArrayList<UserInfo> userList = new ArrayList<UserInfo>();
        if (objects != null) {
            for (int i = 0; i < objects.length; ++i) {
                @SuppressWarnings("unchecked")
                UserInfo user = fromMap((Map<String, Object>)objects[i]);
                if (user != null) {
                    userList.add(user);
                }
            }
            return userList;
        }
        return userList;
    }
    
    /**
     * Returns null for a null map. The integer fields clientType, gender, age, status, video,
     * marry, type and orderValue must all be present, or unboxing throws NullPointerException.
     */
    public static UserInfo fromMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        
        UserInfo u = new UserInfo();
        u.clientType = (Integer)map.get("clientType");
        u.server = (String) map.get("server");
        u.userId = (String)map.get("userId");
        u.userName = (String)map.get("userName");
        u.gender = (Integer)map.get("gender");
        u.age = (Integer)map.get("age");
        u.country = (String)map.get("country");
        u.province = (String)map.get("province");
        u.status = (Integer)map.get("status");
        u.video = (Integer)map.get("video");
        u.marry = (Integer)map.get("marry");
        u.imgUrl = (String)map.get("imgUrl");
        u.type =  (Integer)map.get("type");
        u.orderValue = (Integer)map.get("orderValue");
        return u;
    }

    @Override
    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public final boolean isChecked() {
        return this.checked;
    }

    @Override
    public final Object getValue() {
        return userId;
    }
    
    /**
     * Uses the same rule as OnlineStatus.isOnline: status 1, 5 or 7 is online, so status 2 gives
     * false.
     */
    public final boolean isOnline() {
        return (status == 1) || (status == 5) || (status == 7);
    }

}

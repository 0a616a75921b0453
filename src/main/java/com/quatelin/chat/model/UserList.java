/*
 * Raw ArrayList of entries that also carries a key, a display label and a page index starting at
 * 0.
 */
package com.quatelin.chat.model;

import java.util.ArrayList;

public final class UserList extends ArrayList {

    private String key;
    private String label;
    private int pageIndex = 0;
    
    public UserList() {
        
    }
    
    /**
     * The no-argument constructor leaves key and label null.
     */
    public UserList(String key, String label) {
        this.key = key;
        this.label = label;
    }
    
    public final String getLabel() {
        return label;
    }
    
    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
    
}

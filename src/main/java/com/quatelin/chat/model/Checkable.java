/*
 * Lets an item be checked or unchecked and expose a value; UserInfo returns its userId.
 */
package com.quatelin.chat.model;

public interface Checkable {
    
    public void setChecked(boolean checked);
    
    public boolean isChecked();
    
    public Object getValue();
}

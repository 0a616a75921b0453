/*
 * Checkable item with a display title and a string value; getValue returns that string, or null
 * until setValue is called.
 */
package com.quatelin.chat.model;

import java.io.Serializable;

public final class CheckableItem implements Checkable, Serializable {
    
    private String title;
    private String value;
    /**
     * Starts false until setChecked is called.
     */
    private boolean checked;
    
    public final String getTitle() {
        return title;
    }
    
    public final void setTitle(String title) {
        this.title = title;
    }
    
    @Override
    public final void setChecked(boolean checked) {
        this.checked = checked;
    }
    
    public final void setValue(String value) {
        this.value = value;
    }
    
    @Override
    public final boolean isChecked() {
        return checked;
    }
    
    /**
     * Declared as Object by Checkable, but here it is always a String or null.
     */
    @Override
    public final Object getValue() {
        return value;
    }
    
}

/*
 * Labelled text value with an integer type; the two-argument constructor sets type 1, while the
 * no-argument one leaves type 0 and all strings null.
 */
package com.quatelin.chat.model;

import java.io.Serializable;

public final class TypedText implements Serializable {
    
    private String label;
    private int type;
    private String value;
    
    public TypedText() {
        
    }
    
    public TypedText(String label, String value) {
        this.label = label;
        this.type = 1;
        this.value = value;
    }
    
    public final int getType() {
        return type;
    }
    
    public final String getValue() {
        return value;
    }

}

/*
 * Key and value string pair with no setters; its fields are package-private, so only this package
 * can change them after construction.
 */
package com.quatelin.chat.model;

public final class KeyValue {
    
    String key;
    String value;
    
    public KeyValue() {
        
    }
    
    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
    
    public final String getKey() {
        return key;
    }
    
    public final String getValue() {
        return value;
    }

}

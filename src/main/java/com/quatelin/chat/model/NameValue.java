/*
 * Mutable key and value string pair with getters and setters; both start null.
 */
package com.quatelin.chat.model;

public final class NameValue {

    private String key;

    private String value;

    public final String getKey() {
        return key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

}

/*
 * Mutable holder for a user's nickname, signature and location strings, each null until set, with
 * plain getters and setters and no validation.
 */
package com.quatelin.chat.model;

public final class ProfileInfo {

    private String nickname;

    private String signature;

    private String location;

    public final String getNickname() {
        return nickname;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final String getSignature() {
        return signature;
    }

    public final void setSignature(String signature) {
        this.signature = signature;
    }

    public final String getLocation() {
        return location;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

}

package com.quatelin.chat.model;

/**
 * A chat handed from one lady to another (packet 58).
 */
public final class TransferInfo {

    public String from;
    public String to;
    public int time;

}

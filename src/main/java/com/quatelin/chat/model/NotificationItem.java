package com.quatelin.chat.model;

/**
 * One status-bar notice; the ticker shows the content. targetId stays null until callers set it.
 */
public final class NotificationItem {

    public int id;
    public String targetId;
    public String title;
    public String content;
    public String ticker;

    public NotificationItem(int id, String title, String content) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.ticker = content;
    }

}

package com.quatelin.chat.model;

import com.quatelin.framework.emotion.StringUtil;

import java.io.Serializable;

/**
 * A virtual gift of the gift list (vgid, title, price in credits).
 */
public final class EmotionItem implements Serializable {

    private String id;
    private String name;
    private String price;
    private boolean selected;

    public EmotionItem(String id, String name, String price) {
        this.id = id;
        this.name = name;
        this.price = price;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getPrice() {
        return price;
    }

    /**
     * The list has one price, the credits a gift costs in chat or in a mail.
     */
    public final String getCredit() {
        return price;
    }

    public final String getEmfPrice() {
        return price;
    }

    /**
     * The gift's small picture, relative to the site's base URL (AppConfig.getVirtualImageSmallUrl).
     */
    public final String getUrl() {
        return "/virtual_img/pic/" + id + "/" + StringUtil.md5(id) + "_small.jpg";
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

}

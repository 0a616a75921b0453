/*
 * Lists nine menu entries, with ordinals following declaration order.
 */
package com.a.a.ladydetail;

public enum MenuType
{
    SEARCH,
    VIDEOSHOW,
    EMF_MAIL,
    LIVE_CHAT,
    HELP_FAQS,
    BUY_CREAITS,
    MY_PROFILE,
    ADMIRERS,
    SETTINGS
}

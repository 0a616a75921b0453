/*
 * Pairs a ChatMessage with its PacketHandler and a timestamp; priority starts at 0, only
 * setPriority changes it, and PriorityComparator orders items by it.
 */
package com.quatelin.chat.handler;

import com.quatelin.chat.model.ChatMessage;

import java.io.Serializable;

final class QueueItem implements Serializable {

    public QueueItem (PacketHandler handler, ChatMessage chatmessage, long l) {
        this.handler = handler;
        priority = 0;
        data = chatmessage;
        timestamp = l;

    }

    public final void setPriority(int i) {
        priority = i;
    }

    final PacketHandler handler;
    int priority;
    ChatMessage data;
    long timestamp;

}

/*
 * Sorts QueueItem objects by descending priority, so higher values come first; the stored handler
 * is never read.
 */
package com.quatelin.chat.handler;

import java.util.Comparator;

final class PriorityComparator implements Comparator {

    final PacketHandler handler;

    public final int compare(Object obj, Object obj1) {
        QueueItem queueitem = (QueueItem) obj;
        QueueItem queueitem1 = (QueueItem) obj1;
        return queueitem1.priority - queueitem.priority;
    }

    PriorityComparator(PacketHandler handler) {
        this.handler = handler;
    }
}

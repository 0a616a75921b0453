/*
 * A cache listener that passes each loaded ChatContact to executeLastMessage on the PacketHandler
 * it was built with.
 */
package com.quatelin.chat.handler;

import com.quatelin.chat.model.ChatContact;
import com.quatelin.framework.cache.CacheListener;

final class ResultForwarder implements CacheListener {

    final PacketHandler handler;

    @Override
    public void onLoaded(ChatContact loadedContact) {
        handler.executeLastMessage(loadedContact);

    }

    ResultForwarder(PacketHandler handler){
        this.handler = handler;
    }
}

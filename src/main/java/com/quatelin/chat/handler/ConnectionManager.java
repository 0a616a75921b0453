/*
 * Keeps one chat socket connection and sends protocol requests over it, holding packets back while
 * the session is not logged in. Most public methods pass their arguments to the SocketDelegate
 * built in the constructor, many tagged with an id from the shared static requestSequence. send()
 * writes to the socket only in state 4; in any other state it queues the packet in unsentPackets
 * and calls dispatchPending, which may start a Reconnector thread that connects, sets state 3 and
 * sends the version. setLoggedIn(true) then sets state 4 and resends everything held in
 * pendingPackets and unsentPackets, while sendDirect and sendHeartBeat skip the state check
 * altogether.
 */
package com.quatelin.chat.handler;

import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.galbeto.app.core.QpidApplication;
import com.a.a.f.Packet;
import com.a.a.f.SocketDelegate;
import com.quatelin.chat.model.ChatMessage;
import com.quatelin.chatblock.InChatListFragment;
import com.quatelin.chatblock.LadySearchFragment;
import com.quatelin.framework.cache.AppConfig;
import com.quatelin.framework.socket.SocketInvoker;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.MapUtil;
import com.quatelin.framework.emotion.NetworkUtils;
import com.quatelin.framework.emotion.StringUtil;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.http.SocketErrorHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionManager extends SocketInvoker {
    /**
     * Static, so every manager and nextRequestId draw from one sequence; incrementAndGet makes the
     * first id 1 and wraps to negative after Integer.MAX_VALUE.
     */
    private static AtomicInteger requestSequence = new AtomicInteger(0); //request id
    static final String logTag = ConnectionManager.class.getSimpleName();

    /**
     * Each call builds a new manager with its own queues and delegate, while the request id
     * sequence stays shared between them.
     */
    public static ConnectionManager create(QpidApplication app) {
        return new ConnectionManager(app);
    }

    private SocketDelegate socketDelegate;

    /**
     * Stamped by Reconnector just before each connect; starting at 0 means the 15-second wait has
     * already passed on the first attempt.
     */
    long lastConnectTime;
    QpidApplication application;
    /**
     * Keyed by Integer request id; the synchronized wrapper covers single calls, but walking it
     * needs the map's own lock, which setLoggedIn takes.
     */
    public Map pendingPackets;
    public AtomicInteger requestCounter;
    /**
     * Packets sent outside state 4, kept in arrival order until setLoggedIn(true) resends them.
     */
    private List unsentPackets;

    private ConnectionManager(QpidApplication application) {
        lastConnectTime = 0L;
        requestCounter = new AtomicInteger(0);
        pendingPackets = Collections.synchronizedMap(new HashMap());
        this.application = application;
        PacketHandler packetListener = new PacketHandler(application, this);
        SocketErrorHandler errorListener = new SocketErrorHandler(application);
        // The listeners are installed before any connect can happen, because connecting only
        // starts later from a Reconnector thread.
        super.setPacketListener(packetListener);
        super.setErrorListener(errorListener);
        unsentPackets = Collections.synchronizedList(new ArrayList());
        socketDelegate = new SocketDelegate(this);
    }

    /**
     * Returns null when nothing is stored under key; the lock is the same one setLoggedIn holds
     * while draining the map.
     */
    public final Packet removePacket(int key) {
        Packet packet;
        synchronized (pendingPackets) {
            packet = (Packet) pendingPackets.remove(Integer.valueOf(key));
        }
        return packet;
    }

    @Override
    public final void send(Packet packet) {
        // Only setLoggedIn(true) sets state 4, so every send before login queues its packet and
        // calls dispatchPending once.
        if (state == 4)
            super.send(packet);
        else {
            unsentPackets.add(packet);
            dispatchPending();
        }
    }

    public final void sendRequest(ChatMessage chatMessage) {
        // Types 4 and 6 take their own delegate calls; every other type, known or not, takes the
        // default call, and each path draws a fresh id.
        switch (chatMessage.type) {
            case 4: // '\004'
                socketDelegate.e(chatMessage.fromUserId, chatMessage.msg, chatMessage.ticket, chatMessage, requestSequence.incrementAndGet());
                break;

            case 6: // '\006'
                socketDelegate.sg(chatMessage.fromUserId, chatMessage.msg, chatMessage, requestSequence.incrementAndGet());
                break;

            default:
                socketDelegate.c(chatMessage.fromUserId, chatMessage.msg, chatMessage.read, chatMessage.ticket, chatMessage, requestSequence.incrementAndGet());
                break;
        }
    }

    public final void sendText(String s) {
        socketDelegate.ech(s, requestSequence.incrementAndGet());
        // The local record is moved to history and the chat list page is told with code 4 right
        // after sending, without waiting for any reply.
        application.databaseManager.moveChattingToHistory(s);
        application.sendToPage(InChatListFragment.class, 4, null);
    }

    public final void sendCommand(String s, int i) {
        socketDelegate.t(s, i);
    }

    public final void sendWithParams(String apiName, ChatMessage chatMessage) {
        socketDelegate.gssfi(apiName, chatMessage, requestSequence.incrementAndGet());
    }

    public final void sendKeyValue(String s, String s1) {
        socketDelegate.l(s, s1);
    }

    public final void sendWithType(String s, String s1, int i) {
        socketDelegate.v(s, s1, i, requestSequence.incrementAndGet());
    }

    public final void sendObject(String s, String s1, Object obj) {
        socketDelegate.gui(s, s1, obj, requestSequence.incrementAndGet());
    }

    /**
     * With no cached chatIds, the server is asked with the age filter. With cached ids, they are
     * paged locally and sent as a type 12 packet.
     */
    public final void requestUserList(Map condition, int pageNumber, int pageSize, int requestId) {
        String[] ids = application.databaseManager.chatIds;
        // A null cache means the ids were never loaded, so the search goes to the server; missing
        // ages default to 0 and 100, and a missing country is passed on as null.
        if(null == ids) {
            Integer beginAge = (Integer)condition.get("beginAge");
            Integer endAge = (Integer)condition.get("endAge");
            String country = (String)condition.get("country");

            //最小年龄
            if(beginAge == null) {
                beginAge = Integer.valueOf(0);
            }

            //最大年龄
            if(endAge == null) {
                endAge = Integer.valueOf(100);
            }

            socketDelegate.aswo(beginAge, endAge, country, requestId);
        }else {
            // An empty cache answers the search page at once with an empty list and a blank
            // PageInfo, sending nothing.
            if (ids.length == 0) {
                Bundle args = MapUtil.toBundle("userBeans", new ArrayList(), "pageBean", new PageInfo());
                application.sendToPage(LadySearchFragment.class, 1, args);
            } else {
                // Page through the cached ids locally
                int first = (pageNumber - 1) * pageSize;
                int length = pageSize;
                // pageNumber counts from 1: with 25 ids, page 3 and size 10, first is 20 and
                // length shrinks from 10 to 5, copying ids 20 to 24.
                if (first + length > ids.length)
                    length = ids.length - first;
                String newIds[] = new String[length];
                System.arraycopy(ids, first, newIds, 0, length);

                String s = StringUtil.join(newIds);
                // Built with the caller's requestId rather than a new one; the PageInfo attachment
                // carries the total count, 25 in the example.
                Packet packet = new Packet(12, requestId, s);
                packet.setZip((byte) 1);
                packet.setCache(true);
                PageInfo pageInfo = new PageInfo(pageNumber, pageSize);
                pageInfo.setDataCount(ids.length);
                packet.setAttachment(pageInfo);
                // Going through send() means this packet is queued like any other while not logged
                // in.
                send(packet);
            }
        }
    }

    public final void setLoggedIn(boolean loggedIn) {
        if (loggedIn) {
            // State must become 4 before the resends below, so each send() writes to the socket
            // instead of queueing the packet again and starting another reconnect.
            state = 4;
            application.sendRequest("*", -99994, null);
            socketDelegate.gbi(requestSequence.incrementAndGet());
            try {
                Logger.debug(logTag, "重发缓存的包！");
                // The lock keeps other threads from changing the map during the walk; each entry
                // is removed before it is sent.
                synchronized (pendingPackets) {
                    Iterator iter = pendingPackets.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        Packet packet = (Packet) entry.getValue();
                        iter.remove();
                        send(packet);
                    }
                }
            } catch (ConcurrentModificationException ex) {
                ex.printStackTrace();
            }
            try {
                Logger.debug(logTag, "重发未发送的包！");
                // If the list changes during this walk, the exception is printed and the packets
                // not yet reached stay queued.
                Iterator iter = unsentPackets.iterator();
                while (iter.hasNext()) {
                    Packet packet = (Packet) iter.next();
                    iter.remove();
                    send(packet);
                }
            } catch (ConcurrentModificationException ex1) {
                ex1.printStackTrace();
            }
        }
        else
            state = -2;
    }

    public final void sendInt(int i) {
        socketDelegate.s(i, requestSequence.incrementAndGet());
    }

    /**
     * Skips the state check and the queue, so the packet is written even before login.
     */
    public final void sendDirect(Packet packet) {
        super.send(packet);
    }

    public final void sendDirectCommand(String s) {
        socketDelegate.dc(s, requestSequence.incrementAndGet());
    }

    public final void sendIntParam(int i) {
        socketDelegate.gc(i);
    }

    public final void sendBare(String s) {
        socketDelegate.b(s);
    }

    public final void dispatchPending() {
        // Three outcomes: a logged-out session in the background is only logged, one in the
        // foreground is reset for a new login, and no network sends code -99991 to the
        // application; only a logged-in session with network reaches a reconnect.
        if (!application.accountManager.isLoggedIn()) {
            if (application.getCurrentActivity() == null)
                Logger.warn(logTag, "会话过期，在后台，不管它！");
            else {
                Logger.warn(logTag, "会话过期，请重新登录！");
                application.resetAndRelogin();
            }
        } else if (!NetworkUtils.isNetworkAvailable(application)) {
            Logger.warn(logTag, "网络不可用，请检测网络！");
            application.sendRequest("*", -99991, null);
        } else {
            (new Reconnector(this)).start();
        }
    }

    public final void sendIntFlag(int i) {
        socketDelegate.gbl(i);
    }

    public final void sendBub(String s) {
        socketDelegate.bub(s);
    }

    public final void sendHeartBeat() {
        // Like sendDirect, heartbeats bypass the state check so they go out in any state.
        super.send(Packet.newHeartBeatPacket());
    }

    public final void sendCh(int i) {
        socketDelegate.gch(i);
    }

    public final void sendGss(String contactId) {
        socketDelegate.gss(contactId, requestSequence.incrementAndGet());
    }

    public final void sendUfch(String s) {
        socketDelegate.ufch(s);
    }

    public final void sendVersion() {
        AppConfig config = application.deviceManager;
        String sbVersion = "1.1.0.0XCHAT";
        socketDelegate.cv(sbVersion);
    }

    public final void sendGus(String manIds) {
        socketDelegate.gus(manIds, requestSequence.incrementAndGet());
    }

    public final void sendDeviceId() {
        // "phone" is the telephony service name, so the cast to TelephonyManager holds.
        TelephonyManager tm = (TelephonyManager) application.getSystemService("phone");
        String deviceId = UiUtils.getDeviceId(application, tm);
        socketDelegate.sd(deviceId);
    }

    public final void sendGusbi(String s) {
        socketDelegate.gusbi(s, requestSequence.incrementAndGet());
    }

    public final void sendAppId() {
        // The app id sent is the device type code, "30" or "34".
        int appId = Integer.parseInt(QpidApplication.screenSizeCode);
        socketDelegate.sdt(appId);
    }

    public final void sendVc(String s) {
        socketDelegate.vc(s, requestSequence.incrementAndGet());
    }

    /**
     * Shares requestSequence with the sends above, so ids handed out here never repeat theirs
     * until the counter wraps.
     */
    public static int nextRequestId() {
        return requestSequence.incrementAndGet();
    }
}

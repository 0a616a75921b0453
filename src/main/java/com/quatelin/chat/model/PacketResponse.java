/*
 * Result of a request, holding the packet's command and sequence plus the _ok, _errorMsg and
 * _errParams entries of its data map.
 */
package com.quatelin.chat.model;

import com.a.a.f.Packet;

import java.util.Map;

public final class PacketResponse extends BaseModel {

    public String[] errParams;
    public String errorMsg;
    public int ok;
    public int cmd;
    public int seq;

    /**
     * Builds a response with only ok set; cmd and seq stay 0 and the error fields stay null.
     */
    public static PacketResponse withOk(int ok) {
    	PacketResponse res = new PacketResponse();
    	res.ok = ok;
    	return res;
    }

    @SuppressWarnings("unchecked")
	public static PacketResponse fromPacket(Packet packet) {
        PacketResponse res = null;
        try {
        	res = new PacketResponse();
        	res.cmd = packet.getCmd();
        	res.seq = packet.getSeq();
        	Map<String, Object> map = (Map<String, Object>) packet.getData();
        	res.errParams = (String[]) map.get("_errParams");
        	res.errorMsg = (String) map.get("_errorMsg");
        	res.ok = (Integer) map.get("_ok");

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return res;
    }
}

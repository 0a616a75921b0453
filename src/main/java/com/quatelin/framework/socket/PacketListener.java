/*
 * Callback taking one Packet per call, given to a PacketDispatcher.
 */
package com.quatelin.framework.socket;

import com.a.a.f.Packet;

public abstract interface PacketListener
{
  public abstract void onPacket(Packet paramPacket);
}

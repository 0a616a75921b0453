/*
 * Runnable that calls PacketDispatcher.deliverNext each time it runs; the byte constructor
 * argument is ignored.
 */
package com.quatelin.framework.socket;

final class DispatcherTask
  implements Runnable
{
  final PacketDispatcher dispatcher;

  private DispatcherTask(PacketDispatcher paramPacketDispatcher)
  {
    this.dispatcher = paramPacketDispatcher;
  }

  DispatcherTask(PacketDispatcher paramPacketDispatcher, byte ignored)
  {
    this(paramPacketDispatcher);
  }

  @Override
  public final void run()
  {
    this.dispatcher.deliverNext();
  }
}

/*
 * Creates plain threads named PHQ plus a per-factory counter, so successive threads are PHQ0,
 * PHQ1, PHQ2; the stored dispatcher is not read here.
 */
package com.quatelin.framework.socket;

import java.util.concurrent.ThreadFactory;

final class PhqThreadFactory
  implements ThreadFactory
{
  final PacketDispatcher dispatcher;
  private int counter;

  PhqThreadFactory(PacketDispatcher paramPacketDispatcher0)
  {
    this.dispatcher = paramPacketDispatcher0;
    this.counter = 0;
  }

  @Override
  public final Thread newThread(Runnable paramRunnable)
  {
    StringBuilder localStringBuilder = new StringBuilder("PHQ");
    int i = this.counter;
    this.counter = (i + 1);
    return new Thread(paramRunnable, localStringBuilder.append(i).toString());
  }
}

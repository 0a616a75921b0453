package com.quatelin.framework.socket;

import com.a.a.f.Packet;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queues packets (sent ones marked request 0, received ones request 1) and hands them, in order,
 * to the PacketListener on one PHQ thread.
 */
public final class PacketDispatcher
{
  private final PacketListener listener;
  private final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
  private final ExecutorService executor;

  public PacketDispatcher(PacketListener paramPacketListener)
  {
    this.listener = paramPacketListener;
    this.executor = Executors.newSingleThreadExecutor(new PhqThreadFactory(this));
  }

  public final void dispatch(Packet paramPacket)
  {
    this.queue.offer(paramPacket);
    this.executor.execute(new DispatcherTask(this, (byte)0));
  }

  /**
   * Runs on the PHQ thread: hands the oldest queued packet to the listener.
   */
  final void deliverNext()
  {
    Packet packet = (Packet)this.queue.poll();
    if (packet != null)
      this.listener.onPacket(packet);
  }
}

/*
 * Reads length-prefixed frames from the socket input on its own thread. Each frame has a 4-byte
 * header that DigestUtils.bytesToInt turns into a length; lengths above 2048000 are rejected. The
 * body is then read, parsed into a Packet, marked request 1 and dispatched. headerRead and
 * bodyRead keep partial progress across short reads. cancel sets closed and drops references, so
 * later failures are not reported; failures while open reset the invoker's state and call
 * onReadError.
 */
package com.quatelin.framework.socket;

import com.a.a.f.Packet;
import com.quatelin.framework.emotion.DigestUtils;
import com.quatelin.framework.emotion.Logger;

import java.io.IOException;
import java.io.InputStream;

public final class SocketReadThread extends Thread
{
  private SocketInvoker invoker;
  private InputStream input;
  private PacketDispatcher dispatcher;
  private SocketErrorListener errorListener;
  private int headerRead = 0;
  private int bodyRead = 0;
  private boolean closed = false;

  public SocketReadThread(SocketInvoker paramSocketInvoker, InputStream paramInputStream, PacketDispatcher paramPacketDispatcher, SocketErrorListener paramSocketErrorListener)
  {
    super("SRT");
    this.invoker = paramSocketInvoker;
    this.input = paramInputStream;
    this.dispatcher = paramPacketDispatcher;
    this.errorListener = paramSocketErrorListener;
  }

  /**
   * Nulling the fields and setting closed stops error reporting; a read blocked on the socket ends
   * when the socket is closed, as SocketInvoker does right after cancel.
   */
  public final void cancel()
  {
    Logger.debug("SocketReadThread", "取消了读线程");
    this.errorListener = null;
    this.closed = true;
    this.invoker = null;
    this.input = null;
    this.dispatcher = null;
    interrupt();
  }

  @Override
  protected final void finalize()
    throws Throwable
  {
    super.finalize();
  }

  @Override
  public final void run()
  {
    try
    {
      boolean keepReading;
      do
      {
        // 4-byte length header
        byte[] header = new byte[4];
        int length;
        // Short reads loop until 4 header bytes arrive. For example, reads of 1 then 3 bytes set
        // headerRead to 1, ask for the remaining 3, then reset it to 0.
        while (true)
        {
          if (!this.closed)
          {
            int remaining = 4 - this.headerRead;
            int read = this.input.read(header, this.headerRead, remaining);
            // End of stream ends the thread through the IOException path.
            if (read <= 0)
            {
              System.err.println("没流可读了...readCount = " + read);
              throw new IOException("没流可读了...readCount = " + read);
            }
            if (read < remaining)
            {
              this.headerRead += read;
              continue;
            }
            this.headerRead = 0;
          }
          length = DigestUtils.bytesToInt(header);
          break;
        }
        // The cap bounds the body allocation; a larger announced length ends the thread through
        // the read-error path.
        if (length > 2048000)
        {
          Logger.error("SocketReadThread", "长度太长: " + length);
          throw new IOException("长度太长: " + length);
        }
        // packet body of the announced length
        byte[] body = new byte[length];
        keepReading = false;
        while (true)
        {
          if (!this.closed)
          {
            int remaining = body.length - this.bodyRead;
            int read = this.input.read(body, this.bodyRead, remaining);
            // Unlike the header, end of stream here sets closed and leaves quietly, so no state
            // reset or error callback happens.
            if (read <= 0)
            {
              System.err.println("没流可读了...readCount = " + read);
              this.closed = true;
              break;
            }
            if (read < remaining)
            {
              this.bodyRead += read;
              continue;
            }
            this.bodyRead = 0;
          }
          if (!this.closed)
          {
            Packet packet = Packet.parse(body);
            packet.setRequest((byte)1);
            // dispatch runs on this reader thread; keepReading then starts the next frame.
            this.dispatcher.dispatch(packet);
            keepReading = true;
          }
          break;
        }
      }
      while (keepReading);
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
      // After cancel, invoker and errorListener are null, so this check also keeps the handler
      // from using them.
      if (!this.closed)
      {
        this.invoker.resetState();
        if (this.errorListener != null)
          this.errorListener.onReadError(localIOException);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      if (!this.closed)
      {
        this.invoker.resetState();
        if (this.errorListener != null)
          this.errorListener.onReadError(localException);
      }
    }
  }
}

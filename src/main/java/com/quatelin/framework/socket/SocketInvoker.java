/*
 * Owns one TCP socket. connect opens it with a 15-second timeout and starts a SocketReadThread
 * that reads incoming frames and hands them to the PacketDispatcher. writeBytes sends outgoing
 * bytes with a 4-byte length prefix. send only marks a packet with request 0 and passes it to the
 * dispatcher. setPacketListener and setErrorListener must be called before connect, because
 * connect gives the current dispatcher and error listener to the new read thread.
 */
package com.quatelin.framework.socket;

import com.a.a.f.Packet;
import com.quatelin.framework.emotion.DigestUtils;
import com.quatelin.framework.emotion.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;

public class SocketInvoker
{
  private Socket socket;
  private OutputStream output;
  private InputStream input;
  private SocketErrorListener errorListener;
  private SocketReadThread readThread;
  private PacketDispatcher dispatcher;
  /**
   * 0 after close or a read error, 1 while connecting, 2 once connected, -1 after a connect or
   * write failure.
   */
  public int state = 0;

  private static void closeSocket(Socket paramSocket)
  {
    if (paramSocket == null)
      return;
    try
    {
      paramSocket.close();
      return;
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
  }

  public final void close()
  {
    if (this.readThread != null)
      this.readThread.cancel();
    closeSocket(this.socket);
    this.state = 0;
  }

  public void send(Packet paramPacket)
  {
    paramPacket.setRequest((byte)0);
    this.dispatcher.dispatch(paramPacket);
  }

  public final void setPacketListener(PacketListener paramPacketListener)
  {
    // Replaces the dispatcher; a read thread that is already running keeps the one it was given.
    this.dispatcher = new PacketDispatcher(paramPacketListener);
  }

  public final void setErrorListener(SocketErrorListener paramSocketErrorListener)
  {
    this.errorListener = paramSocketErrorListener;
  }

  public final void writeBytes(byte[] paramArrayOfByte)
  {
    try
    {
      Logger.warn("SocketInvoker", "write start");
      // frame: 4-byte length prefix followed by the payload
      byte[] arrayOfByte = new byte[paramArrayOfByte.length + 4];
      // Frame example: a 10-byte payload gives a 14-byte array whose first four bytes come from
      // DigestUtils.intToBytes(10).
      System.arraycopy(DigestUtils.intToBytes(paramArrayOfByte.length), 0, arrayOfByte, 0, 4);
      System.arraycopy(paramArrayOfByte, 0, arrayOfByte, 4, paramArrayOfByte.length);
      this.output.write(arrayOfByte);
      this.output.flush();
      Logger.warn("SocketInvoker", "write end");
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
      // A write failure marks state -1 and notifies the listener but leaves the socket open;
      // errorListener must be set or this throws NullPointerException.
      this.state = -1;
      this.errorListener.onWriteError(localIOException);
    }
  }

  public final boolean connect(SocketAddress paramSocketAddress)
  {
    boolean bool = true;
    // Any previous reader is cancelled and the old socket closed first, so each invoker has at
    // most one read thread.
    if (this.readThread != null)
      this.readThread.cancel();
    closeSocket(this.socket);
    this.socket = new Socket();
    try
    {
      this.state = 1;
      this.socket.connect(paramSocketAddress, 15000);
      this.input = this.socket.getInputStream();
      this.output = this.socket.getOutputStream();
      // The read thread is created only after both streams are obtained, so a connect failure
      // never leaves a reader running on the new socket.
      this.readThread = new SocketReadThread(this, this.input, this.dispatcher, this.errorListener);
      this.readThread.start();
      this.state = 2;
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
      if (this.readThread != null)
        this.readThread.cancel();
      if (this.output != null)
        try
        {
          this.output.close();
        }
        catch (IOException localIOException2)
        {
          localIOException2.printStackTrace();
        }
      if (this.input != null)
        try
        {
          this.input.close();
        }
        catch (IOException localIOException3)
        {
          localIOException3.printStackTrace();
        }
      closeSocket(this.socket);
      this.state = -1;
      // The error listener must be non-null here, or the catch block itself throws.
      this.errorListener.onConnectError(localIOException);
      bool = false;
    }
    return bool;
  }

  public final int getState()
  {
    return this.state;
  }

  public final void resetState()
  {
    this.state = 0;
  }
}

/*
 * Callbacks for socket connect, read and write failures, each receiving the causing exception.
 */
package com.quatelin.framework.socket;

public abstract interface SocketErrorListener
{
  public abstract void onConnectError(Exception ex);

  public abstract void onReadError(Exception paramIOException);

  public abstract void onWriteError(Exception ex);
}

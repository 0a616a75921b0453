/*
 * One client socket of the replacement chat server (ChatServer), standing in for a connection to
 * the site's chat server: a reader thread hands each frame to the server, a writer thread sends
 * the queued frames in order. For tests and the start command.
 */
package com.quatelin.stubs;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

final class ChatConnection {

	private static final byte[] CLOSE = new byte[0];

	final Socket socket;
	private final ChatServer server;
	private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
	private volatile boolean closed;

	/** Set by a successful login (cmd 9). */
	volatile String userId;
	/** The site of the chat port it came in on. */
	final int siteId;

	ChatConnection(ChatServer server, Socket socket, int siteId) {
		this.server = server;
		this.socket = socket;
		this.siteId = siteId;
	}

	void start() {
		Thread reader = new Thread(new Runnable() {
			public void run() {
				readLoop();
			}
		}, "chat-read-" + socket.getPort());
		reader.setDaemon(true);
		reader.start();
		Thread writer = new Thread(new Runnable() {
			public void run() {
				writeLoop();
			}
		}, "chat-write-" + socket.getPort());
		writer.setDaemon(true);
		writer.start();
	}

	private void readLoop() {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			while (!closed) {
				ChatCodec.Frame f = ChatCodec.read(in);
				if (f == null) break;
				server.handle(this, f);
			}
		} catch (IOException e) {
			// the peer went away
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	private void writeLoop() {
		try {
			OutputStream out = socket.getOutputStream();
			while (true) {
				byte[] frame = queue.take();
				if (frame == CLOSE) break;
				out.write(frame);
				out.flush();
			}
		} catch (IOException e) {
			// the peer went away; the reader sees it too
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** Queues a response or push; dropped once the connection is closed. */
	void send(int cmd, int seq, int zip, Object data) {
		if (closed) return;
		try {
			queue.add(ChatCodec.frame(cmd, seq, zip, data));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Closes after the frames queued so far are written. */
	void closeAfterQueued() {
		queue.add(CLOSE);
	}

	void close() {
		if (closed) return;
		closed = true;
		queue.add(CLOSE);
		try {
			socket.shutdownInput();
		} catch (IOException ignored) {
		}
		server.closed(this);
	}

	/** Resets the connection (RST): the peer's next read fails instead of ending. */
	void abort() {
		try {
			socket.setSoLinger(true, 0);
		} catch (IOException ignored) {
		}
		closed = true;
		try {
			socket.close();
		} catch (IOException ignored) {
		}
		queue.add(CLOSE);
		server.closed(this);
	}

	boolean isClosed() {
		return closed;
	}
}

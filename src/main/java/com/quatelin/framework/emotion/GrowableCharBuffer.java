/*
 * Collects chars in an array that grows on demand and returns the filled prefix as a String.
 * length counts the valid chars, and the capacity may be larger.
 */
package com.quatelin.framework.emotion;

public final class GrowableCharBuffer {
	private char[] buffer;
	private int length;

	public GrowableCharBuffer(final int capacity) {
		if (capacity < 0) {
			throw new IllegalArgumentException(
					"Buffer capacity may not be negative");
		}
		this.buffer = new char[capacity];
	}

	public final void append(final char[] readBuffer, final int len) {
		if (readBuffer == null) {
			return;
		}
		final int readStart = 0;
		// Only readBuffer[0..len) is copied. A negative len, or one longer than readBuffer,
		// throws. A null readBuffer is silently ignored.
		final int readEnd = readStart + len;
		if (readBuffer.length < 0 || readStart < 0 || readEnd < 0
				|| readEnd > readBuffer.length) {
			throw new IndexOutOfBoundsException();
		}
		if (len == 0) {
			return;
		}
		int newLen = length + len;
		if (newLen > buffer.length) {
			// The capacity doubles or jumps to the needed size, whichever is larger. Example:
			// capacity 0 plus 5 chars becomes 5.
			char[] newBuffer = new char[Math.max(buffer.length << 1, newLen)];
			System.arraycopy(buffer, 0, newBuffer, 0, length);
			buffer = newBuffer;
		}
		System.arraycopy(readBuffer, readStart, buffer, length, len);
		length = newLen;
	}

	public final String toString() {
		return new String(buffer, 0, length);
	}
}

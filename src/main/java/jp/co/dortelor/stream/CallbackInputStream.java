/*
 * Buffered stream that counts the bytes passed through bulk reads and calls the Callback about
 * every callbackSize bytes, plus once at end of stream.
 */
package jp.co.dortelor.stream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CallbackInputStream extends BufferedInputStream {
	private Callback callback;
	private long currentSize;
	private long callbackSize;
	private long diff;
	private int buffer = 0;

	public CallbackInputStream(Callback callback, InputStream in, int size) {
		this(callback, in, size, size);
	}

	public CallbackInputStream(Callback callback, InputStream in, int buffer, long callbackSize) {
		super(in, buffer);
		this.buffer = buffer;
		this.callback = callback;
		this.callbackSize = callbackSize;
	}

	@Override
	public synchronized int read(byte[] buf, int offset, int len)
			throws IOException {
		int read = super.read(buf, offset, len);
		if (read == -1) { // Finish
			callback.callback(currentSize, true);
		}
		else {
			currentSize += read;
			diff += read;
			// With callbackSize 1000 and reads of 600 bytes, the second read brings diff to 1200,
			// fires callback(1200, false) and keeps 200; there is at most one call per read, and a
			// zero callbackSize throws.
			if (diff >= callbackSize) {
				diff = diff % callbackSize;
				callback.callback(currentSize, false);
			}
		}
		return read;
	}

	public int getBuffer() {
		return buffer;
	}
}

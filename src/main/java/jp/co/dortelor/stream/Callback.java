/*
 * Receives upload progress: bytes read so far, and whether the stream ended.
 */
package jp.co.dortelor.stream;

public interface Callback {
	public void callback(long size, boolean finished);
}

/*
 * Holds a path together with the first visible list position stored with it; both are set at
 * construction and only read back.
 */
package jp.co.dortelor.android.upload;

public class PathHistory {
	private String path = null;
	private int firstVisiblePosition = 0;

	public PathHistory(final String path, final int firstVisiblePosition) {
		this.path = path;
		this.firstVisiblePosition = firstVisiblePosition;
	}

	public String getPath() {
		return path;
	}

	public int getFirstVisiblePosition() {
		return firstVisiblePosition;
	}

}

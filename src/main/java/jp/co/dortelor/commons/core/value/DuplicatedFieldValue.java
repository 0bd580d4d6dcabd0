/*
 * Records values flagged as duplicates and answers whether any value, or one given value, has been
 * recorded. Values go into a HashSet that is created on the first setDuplication call, so equal
 * values are stored once. Both isDuplicated methods treat a set that was never created the same as
 * an empty one.
 */
package jp.co.dortelor.commons.core.value;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * フィールド別重複判定用Javabeans
 *
 */
public class DuplicatedFieldValue<T> implements Serializable {

	private static final long serialVersionUID = 6890362025560376451L;

	/** ロガー */
	private static final Log LOG = LogFactory.getLog(DuplicatedFieldValue.class);

	/**
	 * Stays null until the first setDuplication call, which is why both isDuplicated overloads
	 * check for null before using it.
	 */
	private Set<T> duplicatedSet;

	/**
	 * 重複判定。<br />
	 * {@link #setDuplication(Object)}メソッドでセットされた重複IDリストの個数が1以上の場合はtrueを返却、 それ以外はfalseを返却する<br />
	 *
	 * @return 重複判定
	 */
	public boolean isDuplicated() {

		boolean result = false;
		if (this.duplicatedSet == null || this.duplicatedSet.size() == 0) {
			result = false;
		} else {
			// The joined list, such as "[a, b]", is only built when debug logging is on, so
			// iterating over the set costs nothing otherwise.
			if (LOG.isDebugEnabled()) {
				StringBuilder strBuf = new StringBuilder();
				strBuf.append("duplicated values = [");
				Iterator<T> ite = this.duplicatedSet.iterator();
				while (ite.hasNext()) {
					strBuf.append(ite.next());
					if (ite.hasNext()) {
						strBuf.append(", ");
					}
				}
				strBuf.append("]");
				LOG.debug(new String(strBuf));
			}
			// In this branch the set is known to be non-null and non-empty, so this always
			// evaluates to true.
			result = this.duplicatedSet != null && this.duplicatedSet.size() > 0;
		}
		return result;
	}

	/**
	 * 重複判定。<br />
	 * 重複IDリストに指定されたIDが含まれている場合trueを返却する
	 *
	 * @param value
	 *            チェック対象ID
	 * @return 重複判定
	 */
	public boolean isDuplicated(T value) {
		return this.duplicatedSet != null && this.duplicatedSet.contains(value);
	}

	/**
	 * 重複ID登録
	 *
	 * @param value
	 *            重複ID
	 */
	public void setDuplication(T value) {
		if (this.duplicatedSet == null) {
			this.duplicatedSet = new HashSet<T>();
		}
		// Adding a value that is already present leaves the set unchanged, so registering "x"
		// twice still gives a size of 1.
		this.duplicatedSet.add(value);
	}
}

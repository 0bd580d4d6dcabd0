/*
 * Encodes strings as Shift_JIS-2004 bytes through the mapping holder. It fetches one entry per
 * character or joined pair, adds up their byte lengths, then copies all the bytes into one array.
 * A null string gives an empty array.
 */
package jp.co.dortelor.commons.core.string;

/**
 * 独自文字対応のStringユーティリティクラスです。<br/>
 * 標準のUTF-8コードを使わず、ShiftJIS2004を中心とした独自文字の処理を行います。
 *
 *
 */
public class StringSpecificUtils {

	/**
	 * 文字列に対するShiftJIS2004の変換情報を取得します。<br>
	 * Unicode<->ShiftJis2004の対応表をもとに、Shift-JIS2004の文字コードを生成します。<br>
	 * 未対応文字が混入した場合記号コードを取得します。<br>
	 *
	 * @param str 文字情報
	 * @return 文字情報に対するShift-JIS2004の変換情報
	 */
	public static ShiftJIS2004[] getShiftJIS2004Array(String str) {
		return ShiftJIS2004MappingHolder.getShiftJIS2004(str);
	}

	/**
	 * ShiftJIS_2004にエンコードした場合のバイトデータを取得します。
	 *
	 * @param str 文字情報
	 * @return Shift_JIS2004 byte[]
	 */
	public static byte[] getByteArrayShiftJIS2004(String str) {
		ShiftJIS2004[] values = getShiftJIS2004Array(str);
		byte[] result;
		if (values == null) {
			result = new byte[0];
		}
		else {
			int index = 0;
			// Sizing first lets a single exact-length array hold the result without resizing.
			result = new byte[getByteCount(values)];
			for (ShiftJIS2004 value : values) {
				byte[] bytes = value.getBytes();
				for (int i = 0, n = bytes.length; i < n; i++) {
					// Bytes go in at a running offset; for entries of two and one bytes the
					// offsets are 0 and 2, and the total is 3.
					result[index + i] = bytes[i];
				}
				index += bytes.length;
			}
		}
		return result;
	}

	/**
	 * バイト総数を取得します。
	 *
	 * @param values 変換情報
	 * @return バイト総数
	 */
	private static int getByteCount(ShiftJIS2004[] values) {
		int count;
		if (values == null) {
			count = 0;
		}
		else {
			count = 0;
			for (ShiftJIS2004 value : values) {
				count += value.getBytes().length;
			}
		}
		return count;
	}
}

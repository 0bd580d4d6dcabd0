/*
 * Loads a tab-separated table resource during class initialization into a map from Unicode text to
 * ShiftJIS2004 entries. It then rereads the table to record which code points may follow a base
 * character and form a two-code-point entry. getShiftJIS2004 scans the input code points and joins
 * a character with its follower when the subset map allows it. Characters missing from the table
 * get a 0x3F entry with version -1. After the static initializer both maps are only read.
 */
package jp.co.dortelor.commons.core.string;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.LineIterator;

/**
 * Unicode<->ShiftJis2004変換リストの
 * 設定ファイルからShift-JISとShift-JIS2004のバイト配列(byteの数値)を保持するクラスです
 *
 *
 */
public class ShiftJIS2004MappingHolder {

	/*
	 * ベースファイルパス
	 */
	private static final String BASE_FILE = "/jp/co/dortelor/commons/core/string/sjis-2004-std.txt";

	/*
	 * 未知の文字として扱われる文字の文字コード
	 */
	private static final String UNKNOWN_STRING_CODE = "0x3F";

	/*
	 * マッピングリストを拡張バージョンも含めて全て保持するMap
	 * key - 文字列(拡張文字は2文字以上の文字列となる)
	 * value - ShiftJIS2004
	 */
	private static final Map<String,ShiftJIS2004> SJIS_MAP = new HashMap<String,ShiftJIS2004>();

	/*
	 * 組み合わせ文字をもっているマッピングリストを保持するMap
	 */
	private static final Map<ShiftJIS2004,Set<Integer>> SUBSET_MAP;

	/*
	 * マッピング情報の初期化
	 */
	static {
		// Order matters: init must fill SJIS_MAP before initSubset looks up base entries.
		// SUBSET_MAP must be assigned before initSubset uses it. DEFAULT_BYTES is assigned only
		// after this block, so neither loader may use it.
		init();
		SUBSET_MAP = new HashMap<ShiftJIS2004,Set<Integer>>();
		initSubset();
	}

	/*
	 *  マッピングリストに定義の存在しない文字に対するデフォルトのバイト配列
	 */
	private static final byte[] DEFAULT_BYTES = getBytes(UNKNOWN_STRING_CODE);

	/**
	 * 他の文字と組み合わされる可能性のある文字も含めた、文字毎のShift-JIS[-2004]-byte[]の変換情報を取得します。<br>
	 * ただしnullであればnullを返却します。<br>
	 *
	 * @param str 文字
	 * @return 文字毎のShift-JIS[-2004]-byte変換情報
	 */
	protected static final ShiftJIS2004[] getShiftJIS2004(String str) {

		ShiftJIS2004[] jiss;
		if (str == null) {
			jiss = null;
		}
		else {
			// Capacity is the UTF-16 length, an upper bound on the number of entries.
			List<ShiftJIS2004> values = new ArrayList<ShiftJIS2004>(str.length());

			ShiftJIS2004 before = null;
			for (int i = 0, n = str.length(); i < n;) {
				int c = str.codePointAt(i);
				Set<Integer> after = SUBSET_MAP.get(before);
				// Trace for "AB" where B is listed for A: the first pass adds A's entry, and the
				// second replaces it with the entry for "AB", so one element results.
				if (after != null && after.contains(c)) {
					StringBuilder buf = new StringBuilder();
					buf.appendCodePoint(c);
					// The combined entry replaces the previous single entry, so only the pair's
					// bytes are output.
					values.set(values.size() - 1, getSingleShiftJIS2004(before.getTarget() + new String(buf)));
					// Clearing the previous entry means a joined pair is never extended; a third
					// code point starts afresh.
					before = null;
				}
				else {
					StringBuilder buf = new StringBuilder();
					buf.appendCodePoint(c);
					before = getSingleShiftJIS2004(new String(buf));
					values.add(before);
				}
				// Advances by two chars for a surrogate pair and by one otherwise, so
				// supplementary characters are looked up whole.
				i += Character.charCount(c);
			}

			jiss = values.toArray(new ShiftJIS2004[values.size()]);
		}
		return jiss;
	}

	/**
	 * 一文字に対応するShift-JIS[-2004]-byte変換情報を取得します。<br>
	 * 必ずShift-JIS[-2004]-byte変換情報を返却します。<br>
	 *
	 * @param str 文字情報
	 * @return Shift-JIS[-2004]-byte変換情報
	 */
	private static final ShiftJIS2004 getSingleShiftJIS2004(String str) {
		ShiftJIS2004 value = SJIS_MAP.get(str);
		// Each unknown character gets a new entry, but all of them share the DEFAULT_BYTES array.
		if( value == null ) {
			value = new ShiftJIS2004();
			value.setBytes(DEFAULT_BYTES);
			value.setTarget(str);
			value.setVersion(-1);
		}
		return value;
	}

	/**
	 * Unicode<->ShiftJis2004変換リストの
	 * 設定ファイルから文字列に対するバイト列のMapを取得して保持します。
	 *
	 */
	private static void init() {

		// Column 0 holds the Shift_JIS code in "0x" form and column 1 the Unicode text as "U+XXXX"
		// or "U+XXXX+YYYY". Lines starting with "#" and rows with a blank column 1 are skipped.
		InputStream is = ShiftJIS2004MappingHolder.class.getResourceAsStream(BASE_FILE);
		LineIterator lineIte = null;
		try {
			lineIte = IOUtils.lineIterator(is, "UTF-8");

			while (lineIte.hasNext()) {
				String line = lineIte.nextLine();
				if ( ! line.startsWith("#") ) {
					String[] values = line.split("\t");
					if ( values[1].trim().length() != 0 ) {
						String unicode = unicodeStringToString(values[1]);

						ShiftJIS2004 sjis = new ShiftJIS2004();
						sjis.setTarget(unicode);
						sjis.setBytes(getBytes(values[0]));
						sjis.setVersion(getVersion(values[0]));

						// If two rows give the same Unicode text, the later row replaces the
						// earlier one.
						SJIS_MAP.put(unicode,sjis);
					}
				}
			}
		}
		catch (IOException e) {
			// Because this runs in the static initializer, the exception becomes an
			// ExceptionInInitializerError and the class cannot be used.
			throw new RuntimeException("文字コードの初期化に失敗しました。",e);
		}
		finally {
			LineIterator.closeQuietly(lineIte);
		}
	}

	/**
	 * 組み合わせ文字の条件をロードします。
	 */
	private static void initSubset() {
		InputStream is = ShiftJIS2004MappingHolder.class.getResourceAsStream(BASE_FILE);
		LineIterator lineIte = null;
		try {
			lineIte = IOUtils.lineIterator(is, "UTF-8");

			while (lineIte.hasNext()) {
				String line = lineIte.nextLine();
				if ( ! line.startsWith("#") ) {
					String[] values = line.split("\t");
					if ( values[1].trim().length() != 0 ) {
						// "U+AAAA+BBBB" splits into ["U", "AAAA", "BBBB"]; three parts mark a pair
						// with base AAAA and follower BBBB, while single characters give only two
						// parts.
						String[] unicodes = values[1].split("\\+");
						if ( unicodes.length > 2 ) {
							String unicode = unicodeStringToString("U+"+unicodes[1]);
							ShiftJIS2004 sjis = SJIS_MAP.get(unicode);
							Set<Integer> intSet = SUBSET_MAP.get(sjis);
							if ( intSet == null ) {
								intSet = new HashSet<Integer>();
								SUBSET_MAP.put(sjis, intSet);
							}
							// The follower is stored as a code point so it can be compared with
							// codePointAt results in getShiftJIS2004.
							intSet.add(Integer.decode("0x"+unicodes[2]));
						}
					}
				}
			}
		}
		catch (IOException e) {
			throw new RuntimeException("文字コードの初期化に失敗しました。",e);
		}
		finally {
			LineIterator.closeQuietly(lineIte);
		}
	}
	/**
	 *  U+XXXX形式のUnicode文字列を通常の文字列に変換します。
	 *
	 * @param strUnicode Unicode文字
	 * @return 出力文字
	 */
	private static String unicodeStringToString(String strUnicode){
		// "U+AAAA+BBBB" becomes "0xAAAA+BBBB" and splits into "0xAAAA" and "BBBB". Every part
		// after the first gets "0x" added back before decoding, giving a two-code-point string.
		String value = strUnicode.replaceAll("U\\+", "0x");
		StringBuilder buf = new StringBuilder();
		for ( String strChar : value.split("\\+") ) {
			if ( buf.length() != 0 ) {
				strChar = "0x"+strChar;
			}
			buf.appendCodePoint(Integer.decode(strChar));
		}
		return new String(buf);
	}

	/**
	 * "0xXX"または"0xXXXX"形式文字列からバイト列を生成します。
	 *
	 * @param strSjisCode 文字列
	 * @return 　byte列
	 */
	private static byte[] getBytes(String strSjisCode) {
		// Text before "0x" is ignored. "0x3F" (length 4) gives one byte, and "0x82A0" (length 6)
		// splits into "0x82" and "0xA0", giving two bytes cast to signed values. Any other length
		// throws.
		String value = strSjisCode.substring(strSjisCode.indexOf("0x"));
		if (value.length() == 4) {
			return new byte[] {(byte)(int)Integer.decode(value)};
		}
		else if( value.length() == 6 ){
			String first = value.substring(0,4);
			String second = "0x"+value.substring(4);
			return new byte[] {(byte)(int)Integer.decode(first),(byte)(int)Integer.decode(second)};
		}
		else {
			throw new RuntimeException("Shift-JISとして渡された文字数が不正です。");
		}
	}

	/**
	 * 渡された文字コードのバージョンを返します。
	 * @param strSjisCode 文字コード文字列
	 * @return バージョン
	 */
	private static int getVersion(String strSjisCode){
		// The tests run in order and the first match wins. For example, 0x9900 falls in
		// 0x989F–0x9FFC and returns 2 before the version-3 test is reached, and the single byte
		// 0x3F falls through every test to 0.
		String value = strSjisCode.substring(strSjisCode.indexOf("0x"));
		int number = Integer.decode(value);
		if(number >= 0xF040){
			return 4;
		}
		if( 0x989F <= number && number <= 0x9FFC ||
			0xE040 <= number && number <= 0xEAA4
		  ) {
			return 2;
		}
		if(
			0x9873 <= number
			||
			0x81AD <= number && number <= 0x81B7
			||
			0x81C0 <= number && number <= 0x81C7
			||
			0x81CF <= number && number <= 0x81D9
			||
			0x81E9 <= number && number <= 0x81EF
			||
			0x8240 <= number && number <= 0x824E
			||
			0x8259 <= number && number <= 0x825F
			||
			0x827A <= number && number <= 0x8280
			||
			0x829B <= number && number <= 0x829E
			||
			0x82F2 <= number && number <= 0x82F9
			||
			0x8397 <= number && number <= 0x839E
			||
			0x83B7 <= number && number <= 0x83BE
			||
			0x83D7 <= number && number <= 0x83F0
			||
			0x8461 <= number && number <= 0x846F
			||
			0x8492 <= number && number <= 0x849E
			||
			0x84BF <= number && number <= 0x86FC
			||
			0x8776 <= number && number <= 0x889E
			||
			0x9873 <= number && number <= 0x989E
		) {
			return 3;
		}
		if(
			0x8140 <= number
		) {
			return 1;
		}
		return 0;
	}
}

/*
 * Writes strings to files, or re-encodes a text file, as Shift_JIS-2004 bytes taken from
 * StringSpecificUtils' table lookup rather than from a Java charset. The copy reads the source
 * line by line in the given encoding, encodes each line and appends CRLF. Any line separators in
 * the source therefore become CRLF, and every line, including the last, ends with one.
 */
package jp.co.dortelor.commons.core.string;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.LineIterator;

/**
 * 独自文字対応のファイルユーティリティクラスです。<br/>
 * 標準のUTF-8コードを使わず、ShiftJIS2004を中心とした独自文字の処理を行います。<br/>
 *
 *
 */
public class FileSpecificUtils {

	/**
	 * 改行コードです。
	 */
	private static final byte[] LINE_FEED = StringSpecificUtils.getByteArrayShiftJIS2004("\r\n");

	/**
	 * 改行コードの長さです。
	 */
	private static final int LINE_FEED_LENGTH = LINE_FEED.length;

	/**
	 * 文字列をファイルに書き込みます。
	 *
	 * @param file 出力先
	 * @param data 出力対象
	 * @throws IOException 書き込みに失敗した場合
	 */
	public static void writeStringToFileShiftJIS2004(File file, String data) throws IOException {
		// A null string yields an empty byte array, so the file is written empty; an existing file
		// is overwritten.
		FileUtils.writeByteArrayToFile(file, StringSpecificUtils.getByteArrayShiftJIS2004(data));
	}

	/**
	 * ファイルをShift-JIS-2004 でコピーします。
	 * 独自文字を含んでいる場合 "0x3F" に置き換わります。
	 *
	 * @param from コピー元ファイル
	 * @param fromEncode 元ファイルの文字コード
	 * @param to コピー先ファイル
	 * @throws IOException 読み書きに失敗した場合
	 */
	public static void copyFileToShiftJIS2004(File from, String fromEncode, File to) throws IOException {

		LineIterator lineIte = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			// Failure to create the target is reported as a RuntimeException rather than an
			// IOException.
			if (!to.exists()) {
				if (!to.createNewFile()) {
					throw new RuntimeException("出力先ファイル["+to.getAbsolutePath()+"]の生成に失敗しました。");
				}
			}
			is = new BufferedInputStream(new FileInputStream(from));
			lineIte = IOUtils.lineIterator(is, fromEncode);
			os = new BufferedOutputStream( new FileOutputStream(to) );
			while (lineIte.hasNext()) {
				String line = lineIte.nextLine();
				write(os, line);
				// CRLF is appended after every line, even when the source's last line had no
				// terminator.
				os.write(LINE_FEED,0,LINE_FEED_LENGTH);
			}
			os.flush();
		}
		finally {
			// The nested finally makes sure the output stream is closed even if closing the input
			// side throws.
			try {
				LineIterator.closeQuietly(lineIte);
				IOUtils.closeQuietly(is);
			}
			finally {
				IOUtils.closeQuietly(os);
			}
		}

	}

	/**
	 * Shift-JIS2004でストリームに文字列を書き込みます。
	 *
	 * @param os 出力ストリーム
	 * @param line 書き込む文字列
	 * @throws IOException 書き込みに失敗した場合
	 */
	private static final void write(OutputStream os, String line) throws IOException {
		// Characters missing from the table come back as the single 0x3F byte.
		byte[] bytes = StringSpecificUtils.getByteArrayShiftJIS2004(line);
		os.write(bytes,0,bytes.length);
	}
}

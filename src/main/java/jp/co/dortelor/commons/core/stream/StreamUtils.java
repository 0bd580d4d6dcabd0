/*
 * Copies bytes from a stream or file into a file or stream, and tells whether a failure came from
 * a socket. Every copy overload ends in the three-argument InputStream/OutputStream method, which
 * buffers, copies, flushes and closes both sides. The file-based overloads first check or create
 * the file and its parent directories, or open it. Each failure is logged and rethrown as an
 * ApplicationException. isSocketClosed walks the cause chain of a throwable looking for a
 * SocketException.
 */
package jp.co.dortelor.commons.core.stream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import jp.co.dortelor.commons.core.exception.ApplicationException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ストリーム関連の処理ユーティリティクラスです。<br/>
 *
 *
 */
public class StreamUtils {

	/**
	 * ロガーです。
	 */
	private static final Log LOG = LogFactory.getLog(StreamUtils.class);

	/**
	 * デフォルトのバッファサイズです。
	 */
	private static final int DEFAULT_BUFFER_SIZE = 1024*4;

	/**
	 * ストリームをファイルに書き込みます。
	 *
	 * @param is 入力ストリーム
	 * @param file ファイル
	 */
	public static final void writeStream(InputStream is, File file) {
		// Delegates with a 4096-byte output buffer (1024*4).
		writeStream(is, file, DEFAULT_BUFFER_SIZE);
	}

	/**
	 * ストリームをファイルに書き込みます。
	 *
	 * @param is 入力ストリーム
	 * @param file ファイル
	 * @param bufferSize <code>int</code> バッファサイズ
	 */
	public static final void writeStream(InputStream is, File file, int bufferSize) {

		// getParentFile returns null for a bare relative name such as "out.txt", so no directory
		// is created in that case.
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
				if (!dir.mkdirs()) {
					String errMsg = "FAILED TO CREATE DIRECTORY[" + dir.getAbsolutePath() + "]";
					LOG.error(errMsg);
					throw new ApplicationException(errMsg);
			}
		}

		try {
			// createNewFile also returns false when the name already exists, so a file that
			// appears between this check and the call fails here too.
			if (!file.exists()) {
					if (!file.createNewFile()) {
						String errMsg = "FAILED TO CREATE FILE[" + file.getAbsolutePath() + "]";
						LOG.error(errMsg);
						throw new ApplicationException(errMsg);
					}
			}
		}
		catch (IOException e) {
			String errMsg = "FAILED TO CREATE FILE[" + file.getAbsolutePath() + "]";
			LOG.error(errMsg);
			throw new ApplicationException(errMsg,e);
		}

		FileOutputStream fos = null;
		try {
			// Opening without append mode truncates an existing file, so the old contents are
			// replaced by the stream's bytes.
			fos = new FileOutputStream(file);
		}
		catch (FileNotFoundException e) {
			String errMsg = "FILE[" + file.getAbsolutePath() + "] IS NOT FOUND";
			LOG.error(errMsg);
			throw new ApplicationException(errMsg, e);
		}

		// The copy closes both streams, including the caller's input stream, so the caller must
		// not reuse it afterwards.
		writeStream(is, fos, bufferSize);
	}

	/**
	 * ファイルの内容をストリームに書き込みます。
	 *
	 * @param file ファイル
	 * @param os 出力ストリーム
	 */
	public static final void writeStream(File file, OutputStream os) {
		writeStream(file,os,DEFAULT_BUFFER_SIZE);
	}

	/**
	 * ファイルの内容をストリームに書き込みます。
	 *
	 * @param file ファイル
	 * @param os 出力ストリーム
	 * @param bufferSize <code>int</code> バッファサイズ
	 */
	public static final void writeStream(File file, OutputStream os, int bufferSize) {
		// Both checks run before opening, so a missing path and a directory get distinct messages
		// instead of a FileNotFoundException.
		if(!file.exists()) {
			if (LOG.isWarnEnabled()) {LOG.warn("File[" + file.getAbsolutePath() + "] IS NOT FOUND!");}
			throw new ApplicationException("File["+file.getAbsolutePath()+"] IS NOT FOUND!");
		}

		if(!file.isFile()) {
			if (LOG.isWarnEnabled()) {LOG.warn("File[" + file.getAbsolutePath() + "] IS NOT FILE!");}
			throw new ApplicationException("File["+file.getAbsolutePath()+"] IS NOT FILE!");
		}

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		}
		catch (FileNotFoundException e) {
			String errMsg = "FILE[" + file.getAbsolutePath() + "] IS NOT FOUND";
			LOG.error(errMsg);
			throw new ApplicationException(errMsg, e);
		}

		// The opened FileInputStream is closed by the copy method, not here.
		writeStream(fis,os, bufferSize);
	}

	/**
	 * ストリームを書き込みストリームに書き込みます。
	 *
	 * @param is 入力ストリーム
	 * @param os 出力ストリーム
	 */
	public static final void writeStream(InputStream is, OutputStream os) {
		writeStream(is, os, DEFAULT_BUFFER_SIZE);
	}

	/**
	 * ストリームを書き込みストリームに書き込みます。
	 *
	 * @param is 入力ストリーム
	 * @param os 出力ストリーム
	 * @param bufferSize <code>int</code> バッファサイズ
	 */
	public static final void writeStream(InputStream is, OutputStream os, int bufferSize) {


		// Only the output side uses bufferSize; the input wrapper keeps BufferedInputStream's
		// default size.
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;

		try {
			bis = new BufferedInputStream(is);
			bos = new BufferedOutputStream(os, bufferSize);

			IOUtils.copy(bis, bos);
			// Flushing inside the try lets a write error surface as an ApplicationException,
			// because closeQuietly in the finally block would silently drop it.
			bos.flush();
		}
		catch (IOException e) {
			String errMsg = "FAILED TO OUTPUT!";
			LOG.error(errMsg);
			throw new ApplicationException(errMsg, e);
		}
		finally {
			// Both streams are closed even when the copy fails, and close errors are swallowed.
			IOUtils.closeQuietly(bis);
			IOUtils.closeQuietly(bos);
		}
	}

	/**
	 * ソケットクローズに起因する例外かどうかを判定します。
	 *
	 * @param e 判定対象の例外
	 * @return 例外またはその原因にSocketExceptionが含まれる場合true
	 */
	public static final boolean isSocketClosed(Throwable e){
		// The recursion ends at a null cause. For example, an ApplicationException wrapping an
		// IOException that wraps a SocketException returns true on the third call.
		if(e == null) {
			return false;
		}

		if(e instanceof SocketException) {
			return true;
		}

		return isSocketClosed(e.getCause());
	}
}

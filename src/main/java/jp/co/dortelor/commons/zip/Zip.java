/*
 * Collects pairs of a file and an entry name through add, then writes them as one ZIP archive
 * using Ant's ZipOutputStream, whose setEncoding sets the charset for entry names. out(File)
 * creates the target file and any missing parent folders, then delegates to out(OutputStream).
 * out(OutputStream, String) first replaces the stored encoding. Entries are written in the order
 * they were added. A missing file is skipped with a warning, and a directory becomes a single name
 * ending in "/" without its contents. I/O failures are rethrown as ZipFileException.
 */
package jp.co.dortelor.commons.zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

/**
 * Zipファイル生成用クラス
 */
public class Zip {

    /** ロガー */
    private static final Log LOG = LogFactory.getLog(Zip.class);
    /** デフォルトエンコード */
    protected static final String DEFAULT_ENCODE = "Windows-31J";
    /** ファイル読み込み終端 */
    protected static final int EOF = -1;
    /** デフォルトバッファサイズ */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 1;

    /** ZIPパッケージファイルリスト */
    private List<ZipPackage> packageList = new ArrayList<Zip.ZipPackage>();

    /** ファイル名エンコード */
    private String encode = DEFAULT_ENCODE;

    /** バッファサイズ */
    private int bufferSize = DEFAULT_BUFFER_SIZE;

    /**
     * Zip圧縮パッケージ追加
     * @param file 格納ファイル
     * @param name ZIPファイル内のパス
     */
    public void add(final File file, final String name) {
        // No check happens here; whether the file exists is only checked when the archive is
        // written, so a file may be created after it is added.
        ZipPackage pack = new ZipPackage();
        pack.file = file;
        pack.name = name;
        packageList.add(pack);
    }

    /**
     * ファイルへの出力
     *
     * @param file 出力先ファイル
     */
    public void out(final File file) {
        // A missing target is created first, along with any absent parent folders, so that opening
        // the output stream does not fail.
        if (!file.exists()) {
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                // 親フォルダが存在しない場合
                parentFile.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                throw new ZipFileException("FAILED TO CREATE FILE[" + file.getAbsolutePath() + "]");
            }
        }
        OutputStream fileOut = null;
        try {
            // Opening a FileOutputStream on an existing file truncates it, so an earlier archive
            // at this path is replaced rather than appended to.
            fileOut = new FileOutputStream(file);
            out(fileOut);
        } catch (FileNotFoundException e) {
            throw new ZipFileException("THERE IS NO FILE[" + file.getAbsolutePath() + "]");
        } finally {
            // closeQuietly ignores a null stream and any close error; the delegated out call has
            // usually closed this stream already through the wrapping ZipOutputStream.
            IOUtils.closeQuietly(fileOut);
        }
    }

    /**
     * Zip ファイル生成(ストリームに出力)<br />
     * ストリームのクロージングを行う。<br />
     *
     * @param os 出力ストリーム
     * @param fileEncode ファイルエンコード
     */
    public void out(final OutputStream os, final String fileEncode) {
        // The new encoding stays on this instance, so later out calls also use it unless setEncode
        // changes it.
        this.encode = fileEncode;
        try {
            out(os);
        } finally {
            IOUtils.closeQuietly(os);
        }
    }

    /**
     * Zip ファイル生成(ストリームに出力)
     *
     * @param os 出力ストリーム
     */
    public void out(final OutputStream os) {
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(os);
            zos.setEncoding(encode);
            int n = packageList.size();
            // Every package is written in the order it was added; the first failing entry throws
            // and stops the loop, so the archive is left incomplete.
            for (int i = 0; i < n; i++) {
                ZipPackage pack = packageList.get(i);
                addTargetFile(zos, pack.file, pack.name);
            }
            // Writes the zip central directory; closing also closes the wrapped stream, so
            // callers cannot write more to it afterwards.
            zos.finish();
        } catch (IOException e) {
            throw new ZipFileException("FAILED TO FINISH ZIP", e);
        } finally {
            // This close also runs when an entry fails, so the caller's stream is closed even
            // after an error.
            IOUtils.closeQuietly(zos);
        }
    }

    /**
     * Zipファイルにエントリ追加
     *
     * @param zos ZipOutputStream
     * @param file 追加するファイル
     * @param name ファイルパス名
     */
    protected void addTargetFile(final ZipOutputStream zos, final File file, final String name) {
        // A missing path only logs a warning and is left out of the archive, without raising an
        // exception.
        if (file.exists()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("ZIP : zip file[" + file.getAbsolutePath() + "]");
            }
            BufferedInputStream bis = null;
            FileInputStream fis = null;
            try {
                try {
                    if (file.isFile()) {
                        fis = new FileInputStream(file);
                        bis = new BufferedInputStream(fis);
                        ZipEntry target = new ZipEntry(name);
                        zos.putNextEntry(target);
                        // Copies the file body in chunks of bufferSize bytes, so bufferSize must
                        // be positive.
                        IOUtils.copy(bis, zos, bufferSize);
                    } else {
                        String dirName;
                        // A directory named "docs" becomes the entry "docs/", which marks it as a
                        // folder in the archive; the files inside it are not added.
                        if (!name.endsWith("/")) {
                            dirName = name + "/";
                        } else {
                            dirName = name;
                        }
                        ZipEntry target = new ZipEntry(dirName);
                        zos.putNextEntry(target);
                    }
                } finally {
                    // The entry is closed even when the copy fails, before the catch blocks wrap
                    // the error.
                    zos.closeEntry();
                }
            } catch (FileNotFoundException e) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Failed to create FileInputStream of file[" + file.getAbsolutePath() + "] : " + e.getMessage());
                }
                throw new ZipFileException("Failed to create FileInputStream", e);
            } catch (ZipException e) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Failed to Zipping file[" + file.getAbsolutePath() + "] : " + e.getMessage());
                }
                throw new ZipFileException("Failed to Zipping file[" + file.getAbsolutePath() + "]", e);
            } catch (IOException e) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Failed to Zipping file[" + file.getAbsolutePath() + "] : " + e.getMessage());
                }
                throw new ZipFileException("Failed to Zipping file[" + file.getAbsolutePath() + "]", e);
            } finally {
                // Closing the buffered stream also closes the underlying file stream, so closing
                // fis again has no effect unless creating the buffer failed.
                IOUtils.closeQuietly(bis);
                IOUtils.closeQuietly(fis);
            }
        } else {
            if (LOG.isWarnEnabled()) {
                LOG.warn("file[" + file.getAbsolutePath() + "] IS NOT EXISTS!");
            }
        }
    }

    /**
     * @return encode
     */
    public String getEncode() {
        return encode;
    }

    /**
     * @param encode the encode to set
     */
    public void setEncode(String encode) {
        this.encode = encode;
    }

    /**
     * @return bufferSize
     */
    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * @param bufferSize the bufferSize to set
     */
    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /** Zipファイル格納パッケージクラス **/
    protected static class ZipPackage {
        protected File file;
        protected String name;
    }

}

/*
 * Creates a new file of a chosen type inside a directory. Each type is an enum constant (text or
 * ZIP) that supplies its own extension, its icon and a step to run after creation. A caller picks
 * the type from a spinner's selected position and then calls createNewFile(dir, name). That method
 * builds the target path with toFile, refuses an existing path with FileExistsException, creates
 * the empty file and hands it to the type's createNewFile(File) hook, whose result becomes the
 * return value.
 */
package jp.co.dortelor.android.file;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.io.File;
import java.io.IOException;

import jp.co.dortelor.android.upload.R;
import jp.co.dortelor.commons.zip.Zip;
import jp.co.dortelor.commons.zip.ZipFileException;

/**
 * ファイル生成クラスです。
 * <p>
 * 生成タイプによって拡張子や、ファイル生成時の動作を変えるためにファイル生成処理は本クラスからのみ可能とします。
 * </p>
 */
public class FileCreator {

    /**
     * 指定ファイル存在時例外
     */
    public static class FileExistsException extends Exception {
        /** serialVersionUID */
        private static final long serialVersionUID = 1L;
    }

    /**
     * 生成ファイルタイプ
     */
    public static enum FileType {
        /** テキストファイル */
        TEXT {
            @Override
            protected String getExtension() {
                return ".txt";
            }

            @Override
            public boolean createNewFile(File file) {
                // A text file needs nothing beyond the empty file already created, so this hook
                // always reports success.
                return true;
            }

            @Override
            public Drawable getDrawable(Context context) {
                return context.getResources().getDrawable(R.drawable.file_new_document);
            }
        },
        /** ZIPファイル */
        ZIP {
            @Override
            protected String getExtension() {
                return ".zip";
            }

            @Override
            public boolean createNewFile(File file) {
                // Writes the ZIP structure into the just-created empty file; a failed write is
                // reported as false.
                Zip zip = new Zip();
                try {
                    zip.out(file);
                } catch (ZipFileException e) {
                    return false;
                }
                return true;
            }

            @Override
            public Drawable getDrawable(Context context) {
                return context.getResources().getDrawable(R.drawable.file_new_zip);
            }
        };

        /** タイプ番号からファイルタイプ取得用 */
        private static final FileType[] TYPES = { TEXT, ZIP };

        /**
         * インデックスからファイルタイプ取得します。
         * <p>
         * インデクス値が設定されていない場合はTEXTで取得します。
         * </p>
         * @param typeSp インデックス保持Spinner
         * @return ファイルタイプ
         */
        public static final FileType getFileTypeFromIndex(Spinner typeSp) {
            // The TYPES order must match the spinner's item order: position 0 gives TEXT, 1 gives
            // ZIP, and any larger position throws ArrayIndexOutOfBoundsException.
            int index = typeSp.getSelectedItemPosition();
            if (index == AdapterView.INVALID_POSITION) {
                // With no selection (INVALID_POSITION) the type falls back to TEXT.
                index = 0;
            }
            return TYPES[index];
        }

        /**
         * ファイル名&拡張子ファイル取得
         * @param dir ディレクトリ
         * @param fileName ファイル名
         * @return ファイル
         */
        public File toFile(File dir, String fileName) {
            final String ext = getExtension();
            String newName = null;
            // The extension test ignores case and also needs some name before the extension. With
            // ZIP, "Data.ZIP" ends with ".zip" once lowercased and is longer than 4 characters, so
            // it becomes "Data" + ".zip" = "Data.zip". ".zip" alone has the same length as the
            // extension, so it becomes ".zip.zip". "a.txt" becomes "a.txt.zip".
            if (fileName.toLowerCase().endsWith(ext) && fileName.length() != ext.length()) {
                // 拡張子指定時
                newName = fileName.substring(0, fileName.length() - ext.length()) + ext;
            } else {
                // 拡張子指定なし
                newName = fileName + ext;
            }
            return new File(dir, newName);
        }

        /**
         * ファイル生成処理
         * @param dir ディレクトリ
         * @param fileName ファイル名
         * @return 生成成功時はtrue（本メソッドではFILE生成時のみ有効）
         * @throws IOException IOException
         * @throws FileExistsException 生成したいファイルが存在時例外
         */
        public boolean createNewFile(File dir, String fileName) throws IOException, FileExistsException {
            File newFile = toFile(dir, fileName);
            // This is checked before creation so that a name clash reaches the caller as
            // FileExistsException rather than as a false return.
            if (newFile.exists()) {
                throw new FileExistsException();
            }
            boolean result = false;
            // File.createNewFile returns false when the file already exists or was not made, and
            // any IOException it throws propagates to the caller.
            if (!newFile.createNewFile()) {
                return result;
            }
            // If the type hook fails, the empty file just created stays on disk and false is
            // returned.
            result = createNewFile(newFile);

            return result;
        }

        /**
         * ファイルの付加処理です。
         * @param file 生成ファイル
         * @return 処理成功時はtrue<br>
         *         処理失敗時はfalse
         */
        protected abstract boolean createNewFile(File file);

        /**
         * タイプに応じたアイコンを取得します
         * @param context Context
         * @return ファイルタイプのアイコン
         */
        public abstract Drawable getDrawable(Context context);

        /**
         * 拡張子付加
         * @return 拡張子
         */
        protected abstract String getExtension();
    }
}

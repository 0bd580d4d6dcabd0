/*
 * Builds, caches and serves small thumbnails for image, video and APK files through one shared
 * instance. Each thumbnail is saved as a PNG on disk under the app's files directory, at a path
 * formed from the source's absolute path and last-modified time. It is also kept as a Drawable in
 * memory, keyed by that PNG path. Files that could not be thumbnailed go into an error set keyed
 * by path and modification time. createThumbnailDrawable decodes and saves, while getCashImage
 * only reads, and because every key includes the modification time, an edited file is treated as
 * new.
 */
package jp.co.dortelor.android.thumbnail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import jp.co.dortelor.Utils;
import jp.co.dortelor.android.ImageUtils;
import jp.co.dortelor.android.common.Cash;
import jp.co.dortelor.android.upload.item.FileItem;
import jp.co.dortelor.commons.core.file.ContentTypeUtils;
import jp.co.dortelor.commons.core.file.FileNameStringUtils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/** サムネイル管理クラス */
public class ThumbnailManager {

    private static final String LOGTAG = ThumbnailManager.class.getSimpleName();

    /** サムネイルキャッシュサイズ */
    private static final int THUMBNAIL_CASH_SIZE = 300;
    /** サムネイル管理用ディレクトリ */
    public static final String THUMBS_DIRECTORY = "thumbs_";

    /** サムネイル管理マップ */
    private Cash<String, Drawable> cash;

    /** ビデオフレーム利用可能 */
    private boolean videoEnabled = true;

    /** インスタンス管理 */
    private static volatile ThumbnailManager manager;

    /** 縦幅 */
    private int height;
    /** 横幅 */
    private int width;

    /** サムネイル作成エラーファイルマップ */
    private Set<String> errors;

    /** サムネイル管理ディレクトリ */
    private String thumbnailDir;

    /**
     * 画像管理マップ作成
     */
    private ThumbnailManager(Activity activity, int h, int w, int cashSize) {
        // The stored size comes from ImageUtils.adjustSize and drives decoding and resizing, while
        // the directory name below uses the raw h and w.
        this.height = ImageUtils.adjustSize(activity, h);
        this.width = ImageUtils.adjustSize(activity, w);
        this.videoEnabled = true;
        // The set is synchronized, so error checks and additions from different threads don't
        // corrupt it.
        this.errors = Collections.synchronizedSet(new HashSet<String>());
        this.cash = new Cash<String, Drawable>(cashSize);

        StringBuilder thumbnailDirBuf = new StringBuilder(activity.getFilesDir().getAbsolutePath());
        thumbnailDirBuf.append("/");
        thumbnailDirBuf.append(THUMBS_DIRECTORY);
        thumbnailDirBuf.append(h).append("_").append(w);
        // For example, with files directory /data/app/files and 72, 72 this gives
        // /data/app/files/thumbs_72_72, and getCashFile appends source paths straight after it.
        thumbnailDir = thumbnailDirBuf.toString();
    }

    /**
     * サムネイルマネージャ取得
     * @param activity アクティビティ
     * @return サムネイルマネージャ
     */
    public static ThumbnailManager getInstance(Activity activity) {
        // This fast path takes no lock; the field is volatile, so an instance published by another
        // thread is seen fully built.
        return (manager != null) ? manager : prepareThumbnailManager(activity);
    }

    /**
     * サムネイルマネージャ準備
     * @param activity アクティビティ
     * @return サムネイルマネージャ
     */
    private static synchronized ThumbnailManager prepareThumbnailManager(Activity activity) {
        // Checked again under the class lock so that two first callers still create only one
        // instance.
        if (manager != null) {
            return manager;
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Every caller shares this 72 by 72 instance with THUMBNAIL_CASH_SIZE as its cache size,
        // and the activity of the first call fixes its directory and size.
        manager = new ThumbnailManager(activity, 72, 72, THUMBNAIL_CASH_SIZE);
        return manager;
    }

    /**
     * 指定ファイルがサムネイル対象となる判定
     * @param file ファイル
     * @return サムネイル対象の場合はtrue
     */
    public static boolean hasThumbnail(File file) {
        boolean result = true;
        // Directories and missing paths never get a thumbnail.
        if (!file.isFile()) {
            result = false;

        } else {
            String extPart = FileNameStringUtils.getSimpleExtentionPart(file.getName());
            if (extPart == null) {
                result = false;
            } else {
                extPart = extPart.toLowerCase();
                // Lowercasing makes "PHOTO.JPG" match like "jpg"; the error set is not consulted
                // here.
                result = ContentTypeUtils.isExtensionImage(extPart) || ContentTypeUtils.isExtensionVideo(extPart) || "apk".equals(extPart);
            }
        }
        return result;
    }

    /**
     * サムネイルの存在判定<br>
     * 指定ファイルのサムネイルが作成済みか否かを返却します。<br>
     * サムネイルが生成されていなくてもErrorマップに存在する場合はTRUEを返却します。<br>
     * 本メソッドは、サムネイル生成タスクにおいて使用することを想定
     * @param file
     * @return TRUE サムネイルファイル/メモリ上にエントリが存在<br>
     *         FALSE サムネイルファイル/メモリ上にエントリが存在しない
     */
    public boolean isThumbnailExists(File file) {
        // Only the disk file counts, not the memory cache, so a thumbnail held only in memory
        // reports as missing unless the file is in the error set.
        return getCashFile(file).exists() || isError(file);
    }

    /**
     * サムネイルキャッシュ取得<br>
     * ハンドラで利用するメソッドです。以下の順で取得順が変わります。<br>
     * <ol>
     * <li>メモリ上のサムネイルを取得
     * <li>ハードディスク上のサムネイルを取得
     * <li>サムネイルなし
     * <li>Errorマップ
     * <li>デフォルトを返却
     * </ol>
     * @param file ファイル
     * @param defaultDrawable デフォルトサムネイル
     * @return サムネイル
     */
    public Drawable getCashImage(File file, Drawable defaultDrawable) {
        Drawable result = getCashImageFile(file);
        // Null means the thumbnail is neither built nor failed, and the default is returned only
        // for recorded failures.
        if (result == null) {
            // サムネイルが未作成の場合
            if (isError(file)) {
                // 実画像読み込み時にエラーとなった場合
                result = defaultDrawable;
            } else {
                result = null;
            }
        }
        return result;
    }

    /**
     * サムネイル未作成エラーが存在するか否かを判定
     * @param file ファイル
     * @return true エラーファイル
     */
    private boolean isError(File file) {
        return errors.contains(getErrorKey(file));
    }

    /**
     * サムネイル未作成エラーを追加
     * @param file ファイル
     */
    private void addError(File file) {
        errors.add(getErrorKey(file));
    }

    /**
     * サムネイルエラー用キー取得
     * @param file ファイル
     * @return エラーキー
     */
    private String getErrorKey(File file) {
        // For example, /sdcard/a.jpg modified at 12345 gives "/sdcard/a.jpg:12345". Once the file
        // changes its key changes, so an earlier failure no longer blocks a new attempt.
        StringBuilder sb = new StringBuilder(file.getAbsolutePath());
        sb.append(":").append(file.lastModified());
        return sb.toString();
    }

    /**
     * サムネイル画像作成<br>
     * 指定ファイルのサムネイルを作成し、メモリ上およびハードディスク上にキャッシュします。<br>
     * @param file 作成対象ファイル
     * @param pm パッケージマネージャ
     */
    public void createThumbnailDrawable(File file, PackageManager pm) {
        // Work is skipped when a thumbnail is already in memory or on disk, or when this file
        // version has already failed.
        Drawable result = getCashImageFile(file);
        if (result == null) {
            // サムネイルが未作成の場合
            if (isError(file)) {
                // 実画像読み込み時にエラーとなった場合
                return;
            }
        } else {
            return;
        }

        String extPart = FileNameStringUtils.getSimpleExtentionPart(file.getName());
        if (extPart == null) {
            // A name with no extension returns without recording an error.
            return;
        }
        extPart = extPart.toLowerCase();

        Bitmap bitmap = null;
        if (ContentTypeUtils.isExtensionImage(extPart)) {
            bitmap = getImageBitmap(file.getAbsolutePath());

        } else if (ContentTypeUtils.isExtensionVideo(extPart)) {
            bitmap = getVideoFrame(file.getAbsolutePath());

        } else if ("apk".equals(extPart)) {
            // Any other extension leaves bitmap null, and that is recorded as an error below.
            bitmap = getApkBitmap(file, pm);
        }

        if (bitmap == null) {
            if (Log.isLoggable(LOGTAG, Log.INFO)) {
                Log.i(LOGTAG, "SET TO ERROR [" + file.getAbsolutePath() + "]");
            }
            // Recording the failure makes later getCashImage calls return the default and later
            // calls here return early.
            addError(file);
            return;
        }

        // Resizing is skipped only when both dimensions already match the target.
        if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
            // すでにリサイズ済みは処理をスキップ
            if (Log.isLoggable(LOGTAG, Log.INFO)) {
                Log.i(LOGTAG, "RESIZE SCALE width [" + width + "," + bitmap.getWidth() + "] height [" + height + "," + bitmap.getHeight() + "] [" + file.getAbsolutePath()
                        + "]");
            }
            bitmap = ThumbnailUtils_1_6.extractThumbnail(bitmap, width, height);
        }
        // A result still narrower than the target is neither saved nor recorded as an error, so
        // each later call repeats the work.
        if (bitmap.getWidth() < width) {
            // 指定サイズまで大きくなっていない場合は無視
            return;
        }
        saveCashImageFile(file, bitmap);
    }

    /**
     * ビデオフレーム取得
     * @param path
     * @return ビデオフレーム
     */
    private Bitmap getVideoFrame(String path) {
        Bitmap bitmap;
        // After one ExceptionInInitializerError the flag stays false for the life of the shared
        // instance, so every later video gets no frame and is recorded as an error.
        if (!videoEnabled) {
            bitmap = null;
        } else {
            try {
                bitmap = ThumbnailUtils_1_6.createVideoThumbnail(path, 96);
            } catch (ExceptionInInitializerError e) {
                videoEnabled = false;
                e.printStackTrace();
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * イメージビットマップ取得
     * @param path
     * @return イメージビットマップ
     */
    private Bitmap getImageBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // The first decode only fills outWidth and outHeight. Integer division then gives the
        // sample factor, plus one. For a 72 by 72 target, a 1000×600 image gives 13 and 8, the
        // maximum is 13, and inSampleSize is 14. A 50×50 image gives 0 and 0, so the factor is 1
        // and the image decodes at full size.
        final int scaleW = options.outWidth / width;
        final int scaleH = options.outHeight / height;
        int scale = Math.max(scaleW, scaleH);
        scale++;

        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * APKアイコン取得
     * @param file APK
     * @param pm PackageManager
     * @return APKアイコン
     */
    private Bitmap getApkBitmap(File file, PackageManager pm) {
        // APK用サムネイル表示
        Bitmap bitmap;
        // Returns null when the archive can't be parsed, and that becomes a recorded error.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
        if (packageInfo == null) {
            // アーカイブ解析に失敗した場合
            return null;
        }
        if (Log.isLoggable(LOGTAG, Log.INFO)) {
            Log.i(LOGTAG, packageInfo.packageName);
            Log.i(LOGTAG, String.valueOf(packageInfo.versionName));
        }

        // If the package is installed, its launch activity's icon is used. Otherwise a VIEW intent
        // for the archive is built, and the icon of whichever activity resolves that intent is
        // taken.
        Intent intent = pm.getLaunchIntentForPackage(packageInfo.packageName);
        if (intent == null) {
            if (Log.isLoggable(LOGTAG, Log.INFO)) {
                Log.i(LOGTAG, "INTENT IS NULL");
            }
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        try {
            Drawable dr = pm.getActivityIcon(intent);
            bitmap = ImageUtils.toBitmap(dr);

        } catch (PackageManager.NameNotFoundException e) {
            if (Log.isLoggable(LOGTAG, Log.ERROR)) {
                Log.e(LOGTAG, "FAILED");
            }
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * ファイルに保存された実画像を取得
     * @param file 取得対象ファイル
     * @return 実画像
     */
    private Drawable getCashImageFile(File file) {
        Drawable result;
        File cashFile = getCashFile(file);

        // The memory lookup uses the disk path as its key, so both layers share one naming scheme.
        result = cash.get(cashFile.getAbsolutePath());
        if (result == null) {
            if (!cashFile.exists()) {
                result = null;
            } else {
                if (Log.isLoggable(LOGTAG, Log.DEBUG)) {
                    Log.d(LOGTAG, "GET THUMBNAIL FILE FROM [" + cashFile.getAbsolutePath() + "]");
                }
                // A disk hit is decoded on every call and is not put into the memory cache here.
                result = new BitmapDrawable(BitmapFactory.decodeFile(cashFile.getAbsolutePath()));
            }
        }
        return result;
    }

    /**
     * 実画像をファイルに保存
     * @param file 元ファイル
     * @param image 変換対象実画像
     */
    private void saveCashImageFile(File file, Bitmap image) {
        File cashFile = getCashFile(file);
        OutputStream out = null;
        try {
            Utils.prepareFile(cashFile);
            out = new BufferedOutputStream(new FileOutputStream(cashFile));
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            if (Log.isLoggable(LOGTAG, Log.DEBUG)) {
                Log.d(LOGTAG, "GET THUMBNAIL FILE FROM [" + cashFile.getAbsolutePath() + "]");
            }

        } catch (IOException e) {
            if (Log.isLoggable(LOGTAG, Log.ERROR)) {
                Log.e(LOGTAG, "FAILED TO SAVE CASH FILE [" + cashFile.getAbsolutePath() + "]");
            }
            // A partly written file is removed so that isThumbnailExists and getCashImageFile
            // don't later take it for a finished thumbnail.
            if (cashFile.exists() && !cashFile.delete()) {
                if (Log.isLoggable(LOGTAG, Log.ERROR)) {
                    Log.e(LOGTAG, "FAILED TO DELETE CASH FILE [" + cashFile.getAbsolutePath() + "]");
                }
            }
        } finally {
            IOUtils.closeQuietly(out);
        }

        // The memory entry is stored even when the disk write failed, so the thumbnail still shows
        // until the memory cache is cleared.
        synchronized (cash) {
            cash.put(cashFile.getAbsolutePath(), new BitmapDrawable(image));
        }
    }

    /**
     * ハードディスクキャッシュファイルインスタンス取得
     * @param file 参照対象ファイル
     * @return ハードディスクキャッシュファイルインスタンス
     */
    private File getCashFile(File file) {
        if (Log.isLoggable(LOGTAG, Log.INFO)) {
            Log.i(LOGTAG, "CASH : " + thumbnailDir + file.getAbsolutePath() + "_" + file.lastModified());
        }
        // Source absolute paths start with a separator, so they become nested directories under
        // thumbnailDir, for example thumbs_72_72/sdcard/a.jpg_12345.
        return new File(new StringBuilder(thumbnailDir).append(file.getAbsolutePath()).append("_").append(file.lastModified()).toString());
    }

    /** サムネイル管理ディレクトリクリア */
    public void clearThumbnail() {
        File file = new File(thumbnailDir);
        if (!file.exists()) {
            if (Log.isLoggable(LOGTAG, Log.INFO)) {
                Log.i(LOGTAG, "THUMBNAIL DIRECTORY [" + file.getAbsolutePath() + "] IS NOT EXISTS!");
            }
            return;
        }
        try {
            if (Log.isLoggable(LOGTAG, Log.INFO)) {
                Log.i(LOGTAG, "DELETE THUMBNAIL DIRECTORY [" + file.getAbsolutePath() + "]");
            }
            // Removes the whole directory tree; the memory cache and the error set are left as
            // they are.
            FileUtils.deleteDirectory(file);

        } catch (IOException e) {
            if (Log.isLoggable(LOGTAG, Log.ERROR)) {
                Log.e(LOGTAG, "FAILED TO DELETE THUMBNAIL DIRECOTRY [" + file + "]", e);
            }
        }
    }

    /**
     * サムネイル実画像全てクリア
     */
    public void clearCash() {
        synchronized (cash) {
            // Clears memory only; disk thumbnails and recorded errors remain.
            cash.clear();
        }
    }

    /**
     * キャッシュからサムネイル実画像を削除
     * @param item 削除エントリアイテム
     */
    public void clearCash(FileItem item) {
        // The key uses the file's current modification time, so an entry cached for an older
        // version of the file is not the one removed.
        File cashFile = getCashFile(item.getFile());
        synchronized (cash) {
            cash.remove(cashFile.getAbsolutePath());
        }
    }
}

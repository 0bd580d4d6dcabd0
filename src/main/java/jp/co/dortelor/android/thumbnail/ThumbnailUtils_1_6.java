package jp.co.dortelor.android.thumbnail;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;

/**
 * Thumbnail helpers that need no API beyond what Android 1.6 offers; video frames, whose
 * MediaMetadataRetriever is public from Android 2.3.3 on, are left out before it.
 */
public class ThumbnailUtils_1_6 {

    private static final String LOGTAG = ThumbnailUtils_1_6.class.getSimpleName();

    private ThumbnailUtils_1_6() {
        super();
    }

    /**
     * 画像を指定サイズに拡大・縮小し、はみ出した部分を中央から切り取ります。
     * The result is always width x height; the source is scaled up as well as down.
     *
     * @param source 元画像
     * @param width 横幅
     * @param height 縦幅
     * @return サムネイル画像
     */
    public static Bitmap extractThumbnail(final Bitmap source, final int width, final int height) {
        // The larger of the two ratios makes the scaled image cover the whole target.
        final float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        final Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        final Bitmap scaled = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

        // Centre crop, e.g. 200x100 to 50x50: scale max(0.25, 0.5) = 0.5 gives 100x50, then x = 25
        // and y = 0.
        final int x = Math.max(0, (scaled.getWidth() - width) / 2);
        final int y = Math.max(0, (scaled.getHeight() - height) / 2);
        // The minimums cover a scaled side that rounds a pixel short of the target.
        return Bitmap.createBitmap(scaled, x, y, Math.min(width, scaled.getWidth()), Math.min(height, scaled.getHeight()));
    }

    /**
     * 動画の一コマから size x size のサムネイルを作成します。
     *
     * @param filePath 動画ファイルパス
     * @param size 縦横のサイズ
     * @return サムネイル画像。取得できない場合null
     */
    public static Bitmap createVideoThumbnail(final String filePath, final int size) {
        // GINGERBREAD_MR1 is Android 2.3.3; older devices get no video thumbnail.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
            return null;
        }
        Bitmap bitmap = null;
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            // A negative time lets the retriever pick a representative frame.
            bitmap = retriever.getFrameAtTime(-1);
        } catch (RuntimeException e) {
            // A file the retriever cannot read gives no thumbnail.
            if (Log.isLoggable(LOGTAG, Log.WARN)) {
                Log.w(LOGTAG, "FAILED TO GET VIDEO FRAME [" + filePath + "]", e);
            }
        } finally {
            try {
                // Released in finally so the retriever's resources go even when reading failed.
                retriever.release();
            } catch (Exception e) {
                // release failures are ignored
            }
        }
        return bitmap == null ? null : extractThumbnail(bitmap, size, size);
    }
}

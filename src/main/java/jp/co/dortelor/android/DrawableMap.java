package jp.co.dortelor.android;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import jp.co.dortelor.android.upload.R;
import jp.co.dortelor.commons.core.file.ContentTypeUtils;
import jp.co.dortelor.commons.core.file.FileNameStringUtils;

/**
 * Icons for files by type, kept as one shared instance per process built on the Resources of the
 * first caller. Every icon is handed out as a new BitmapDrawable over a bitmap decoded once, so
 * it always has an intrinsic size.
 */
public class DrawableMap {

    /**
     * Guarded by the class lock taken in getInstance.
     */
    private static DrawableMap instance;

    /** 拡張子（小文字）とアイコンの対応 */
    private static final Map<String, Integer> EXTENSIONS = new HashMap<String, Integer>();

    static {
        EXTENSIONS.put("pdf", R.drawable.file_adobe_acrobat);
        EXTENSIONS.put("swf", R.drawable.file_adobe_flash);
        EXTENSIONS.put("flv", R.drawable.file_adobe_flash);
        EXTENSIONS.put("ai", R.drawable.file_adobe_illustator);
        EXTENSIONS.put("psd", R.drawable.file_adobe_photoshop);
        EXTENSIONS.put("mp3", R.drawable.file_mp3);
        EXTENSIONS.put("txt", R.drawable.file_document);
        EXTENSIONS.put("csv", R.drawable.file_document);
        EXTENSIONS.put("log", R.drawable.file_document);
        EXTENSIONS.put("bmp", R.drawable.file_gfx_bitmap);
        EXTENSIONS.put("gif", R.drawable.file_gfx_gif);
        EXTENSIONS.put("jpg", R.drawable.file_gfx_jpeg);
        EXTENSIONS.put("jpeg", R.drawable.file_gfx_jpeg);
        EXTENSIONS.put("png", R.drawable.file_gfx_png);
        EXTENSIONS.put("tif", R.drawable.file_gfx_tiff);
        EXTENSIONS.put("tiff", R.drawable.file_gfx_tiff);
        EXTENSIONS.put("htm", R.drawable.file_html);
        EXTENSIONS.put("html", R.drawable.file_html);
        EXTENSIONS.put("css", R.drawable.file_web);
        EXTENSIONS.put("js", R.drawable.file_web);
        EXTENSIONS.put("xml", R.drawable.file_xml);
        EXTENSIONS.put("zip", R.drawable.file_zip);
        EXTENSIONS.put("doc", R.drawable.microsoft_office_word);
        EXTENSIONS.put("docx", R.drawable.microsoft_office_word_2007);
        EXTENSIONS.put("xls", R.drawable.microsoft_office_excel);
        EXTENSIONS.put("xlsx", R.drawable.microsoft_office_excel_2007);
    }

    private Resources resources;

    /** リソースIDと読み込み済み画像の対応 */
    private Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();

    private DrawableMap(final Resources resources) {
        this.resources = resources;
    }

    /**
     * Returns the shared instance, creating it on first use; later Resources are ignored.
     */
    public static synchronized DrawableMap getInstance(final Resources resources) {
        if (instance == null) {
            instance = new DrawableMap(resources);
        }
        return instance;
    }

    /**
     * フォルダはフォルダの画像、ファイルは拡張子の画像を返します。
     * An extension not in the table falls back to the general image, video or audio icon by its
     * content type, and otherwise to a blank document.
     */
    public Drawable getDrawable(final File file) {
        // Each call gets its own drawable, so bounds and state set by one view do not reach
        // another; the bitmap under it is shared and must not be recycled or changed.
        return new BitmapDrawable(resources, getBitmap(getResourceId(file)));
    }

    private int getResourceId(final File file) {
        if (file.isDirectory()) {
            return R.drawable.file_folder;
        }
        String ext = FileNameStringUtils.getSimpleExtentionPart(file.getName());
        // A name with no extension gets the blank document.
        if (ext == null) {
            return R.drawable.file_document_blank;
        }
        ext = ext.toLowerCase();
        final Integer id = EXTENSIONS.get(ext);
        if (id != null) {
            // The table wins over the content type checks, so e.g. "png" keeps its own icon rather
            // than the general image.
            return id;
        } else if (ContentTypeUtils.isExtensionImage(ext)) {
            return R.drawable.file_gfx_img;
        } else if (ContentTypeUtils.isExtensionVideo(ext)) {
            return R.drawable.file_video_file;
        } else if (ContentTypeUtils.isExtensionAudio(ext)) {
            return R.drawable.file_audio;
        }
        return R.drawable.file_document_blank;
    }

    private synchronized Bitmap getBitmap(final int id) {
        Bitmap bitmap = bitmaps.get(id);
        if (bitmap == null) {
            // Decoded once per id; later calls reuse this bitmap.
            bitmap = ImageUtils.toBitmap(resources.getDrawable(id));
            bitmaps.put(id, bitmap);
        }
        return bitmap;
    }
}

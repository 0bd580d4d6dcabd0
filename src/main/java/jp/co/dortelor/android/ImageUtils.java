/*
 * Scales images to sizes given in density-independent units and converts between Drawables and
 * Bitmaps. The public resize methods multiply the requested height and width by the display's
 * scaledDensity, then pass the bitmap to ThumbnailUtils_1_6.extractThumbnail, turning a Drawable
 * into a Bitmap first and wrapping the result back into a BitmapDrawable. Display metrics are read
 * from the first Activity passed in and kept in a static field that every later call reuses.
 */
package jp.co.dortelor.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import jp.co.dortelor.android.thumbnail.ThumbnailUtils_1_6;

public class ImageUtils {
    /**
     * Stays null until the first getMetrics call and is never reset afterwards.
     */
    private static DisplayMetrics METRICS = null;
    
    public static Drawable resizeToDialogIcon(Activity activity, Drawable drawable) {
        // On a display with scaledDensity 1.5, the 64 by 64 request comes out as 96 by 96 pixels.
        return ImageUtils.toDrawable(resize(activity, toBitmap(drawable), 64, 64));
    }
    
    public static Drawable resize(Activity activity, Drawable drawable, int resizedHeight, int resizedWidth) {
        return ImageUtils.toDrawable(resize(activity, toBitmap(drawable), resizedHeight, resizedWidth));
    }
    
    public static Bitmap resize(Activity activity, Bitmap bitmap, int resizedHeight, int resizedWidth) {
        DisplayMetrics metrics = getMetrics(activity);
        // The int cast drops any fraction: 33 at scaledDensity 2.25 gives 74 rather than 74.25.
        int height = (int)(resizedHeight * getMetrics(activity).scaledDensity);
        int width = (int)(resizedWidth * metrics.scaledDensity);
        return ImageUtils.resize(bitmap, height, width);
    }

    private static Bitmap resize(Bitmap bitmap, int resizedHeight, int resizedWidth) {
        // extractThumbnail takes the width before the height, so the arguments are swapped here.
        return ThumbnailUtils_1_6.extractThumbnail(bitmap, resizedWidth, resizedHeight);
    }

    public static Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before drawing, because a drawable paints into its bounds rather
            // than its intrinsic size.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    public static int adjustSize(Activity activity, int imageSize) {
        DisplayMetrics metrics = getMetrics(activity);
        return (int) (imageSize * metrics.scaledDensity);
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        if(METRICS != null) {
            return METRICS;
        }
        initializeMetrics(activity);
        return METRICS;
    }
    
    private static synchronized void initializeMetrics(Activity activity) {
        // Checked again under the class lock so that two threads passing the first check fill the
        // cache only once.
        if(METRICS == null) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            METRICS = metrics;
        }
    }
}

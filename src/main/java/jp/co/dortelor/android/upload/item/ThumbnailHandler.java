/*
 * Puts a FileItem's thumbnail on an ImageView: the real image when getRealImage returns one,
 * otherwise the item's default image, with the view's drawing cache switched to match. rotateImage
 * builds an endless rotation that starts at the angle given by the wall clock, so views started at
 * different moments turn in step.
 */
package jp.co.dortelor.android.upload.item;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class ThumbnailHandler {
    
    /** 1回転の時間 */
    private static final long ROTATE_DURATION = 10000l;
    
    private static final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    
    /**
     * コンストラクタ
     */
    private ThumbnailHandler() {
    }
    
    /**
     * サムネイル画像をビューに設定する.
     * @param fileItem
     * @param view
     */
    public static void setThumbnailImage(FileItem fileItem, ImageView view) {
        
        Drawable drawable = fileItem.getRealImage();
        
        if (drawable == null) {
            view.setImageDrawable(fileItem.getDefaultImage());
            // The drawing cache is turned on only while the default image is shown and turned off
            // once a real image is set.
            view.setDrawingCacheEnabled(true);
            
        } else {
            view.setImageDrawable(drawable);
            view.setDrawingCacheEnabled(false);
        }
    }
    
    /**
     * サムネイル画像を再描画.
     * @param fileItem
     * @param view
     */
    public static void refreshThumbnailImage(FileItem fileItem, ImageView view) {
        
        Drawable drawable = fileItem.getRealImage();
        
        if (drawable != null) {
            view.setImageDrawable(drawable);
            
        } else {
            view.setImageDrawable(fileItem.getDefaultImage());
            
        }
        
        // Unlike setThumbnailImage, the cache is turned off in both branches.
        view.setDrawingCacheEnabled(false);
    }
    
    /**
     * 画像の回転アニメーションを行う
     * @param convertView
     */
    private static void rotateImage(View convertView) {
        
        // 現在までにどれだけ回転しているかを計算
        long time = System.currentTimeMillis() % ROTATE_DURATION;
        
        // 現在までの回転角度を計算
        float nowDegree = (float) (360 * time / ROTATE_DURATION);
        
        // RotateAnimationを生成
        RotateAnimation rotateAnimation = new RotateAnimation(
                                nowDegree, 360 + nowDegree,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // アニメーションの繰り返しを無限に設定
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // アニメーションの継続時間を設定
        rotateAnimation.setDuration(ROTATE_DURATION);
        // A linear interpolator keeps the speed constant, so there is no easing pause where the
        // rotation repeats.
        rotateAnimation.setInterpolator(LINEAR_INTERPOLATOR);
        // ImageViewに対してAnimationを開始
        convertView.startAnimation(rotateAnimation);
    }
}

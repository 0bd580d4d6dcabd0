/*
 * Draws one line of text and, when it is wider than the view, scrolls it to the left on a
 * background thread. startMarquee checks the width, resets the position and starts the runnable.
 * The runnable lowers mCurrentX by mTextMoveSpeed pixels about every 33 ms and calls
 * postInvalidate. onDraw paints the text at that offset and cuts it to fit with a trailing "..."
 * when it overruns. Each pass ends when mCurrentX reaches lastX, and after up to mRepeatLimit
 * passes the text returns to its start. calcParams caches measurements and recomputes them only
 * after setText or setTextSize sets paramChanged.
 */
package jp.co.dortelor.android.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import jp.co.dortelor.android.upload.R;

public class MarqueeView extends View {

    private static final String DOT = "...";
    
    /** 描画スレッド */
    private Thread mThread = null;

    /** Ascent */
    private int mAscent;

    /** テキストの色やサイズを設定するためのPaintクラス */
    private Paint mTextPaint;

    /** 描画位置 */
    private int mCurrentX;

    /** スライド回数 */
    private int mRepeatCount;

    /** 描画位置の移動量 */
    private int mTextMoveSpeed;

    /** スライド回数上限値 */
    private int mRepeatLimit;

    /** 表示文字列 */
    private String mText = "";
    
    /** 最終文字列のX座標 */
    private int lastX;
    
    /** 1文字あたりのPixel数 */
    private float widthPerChar;
    
    /** ドットサイズ */
    private float dotSize;
    
    /** スレッド描画用Runnableクラス */
    private Runnable runnable = new Runnable() {
        // Runs passes until the repeat limit is reached or the text no longer overflows the view;
        // the overflow is checked again before each pass.
        public void run() {
            long beforeTime;
            long pastTime;
            long sleepTime;
            calcParams();
            outer: while (mRepeatCount < mRepeatLimit && isRequiredMarquee() == true) {
                mCurrentX = getMarqueeStartX();
                beforeTime = System.currentTimeMillis();
                
                int fps = 30;
                // Integer division gives 33 ms per frame.
                long frameTime = 1000 / fps;
                // Animation loop
                while (true) {
                    // Called every frame so that a text or size change made while scrolling
                    // updates lastX; it does real work only when paramChanged is set.
                    calcParams();
                    // Example: 300 px of text in a 200 px view gives lastX -300, so at speed 5 a
                    // pass takes 60 frames, about two seconds.
                    if (mCurrentX <= lastX) {
                        mRepeatCount++;
                        break;
                    } else {
                        mCurrentX -= mTextMoveSpeed;
                        // postInvalidate is used because this code runs off the UI thread, and
                        // invalidate is only for the UI thread.
                        postInvalidate();
                        
                        // calculate sleep time
                        pastTime = System.currentTimeMillis() - beforeTime;
                        // Sleeps only for what is left of the frame time; if the frame already
                        // took 33 ms or more, the loop continues at once.
                        sleepTime = frameTime - pastTime;
                        if (sleepTime > 0) {
                            try {
                                Thread.sleep(sleepTime);
                            } catch (InterruptedException e) {
                                // clearMarquee interrupts the thread, and leaving both loops here
                                // still reaches the reset below.
                                break outer;
                            }
                        }
                        beforeTime = System.currentTimeMillis();
                    }
                }
            }
            // Puts the text back at its resting position and redraws it once scrolling ends or is
            // interrupted.
            mCurrentX = 0;
            
            postInvalidate();
        }
    };
    
    public MarqueeView(Context context) {
        super(context);
        initMarqueeView();
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarqueeView();

        // Each custom attribute that is left out keeps the default set by initMarqueeView.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MarqueeView);

        String text = array.getString(R.styleable.MarqueeView_text);
        if (text == null) {
            text = "";
        }
        setText(text);

        // textSize is read as a pixel dimension; 0, the default, leaves the Paint's 16 px size in
        // place.
        int textSize = array.getDimensionPixelOffset(R.styleable.MarqueeView_textSize, 0);
        if (textSize > 0) {
            setTextSize(textSize);
        }

        // Integer.MIN_VALUE marks an unset color, so the Paint stays white unless a color is
        // given.
        int textColor = array.getColor(R.styleable.MarqueeView_textColor, Integer.MIN_VALUE);
        if (textColor != Integer.MIN_VALUE) {
            setTextColor(textColor);
        }

        int bgColor = array.getColor(R.styleable.MarqueeView_background, Integer.MIN_VALUE);
        if (bgColor != Integer.MIN_VALUE) {
            setBackgroundColor(bgColor);
        }

        // setRepeatLimit raises values below 1 to 1, and setTextMoveSpeed below ignores values
        // below 1 and keeps 5.
        setRepeatLimit(array.getInteger(R.styleable.MarqueeView_repeatLimit, 1));

        // テキスト移動速度
        setTextMoveSpeed(array.getInteger(R.styleable.MarqueeView_textMoveSpeed, 5));

        // The TypedArray goes back to the framework here and must not be read after this line.
        array.recycle();
    }
    
    /**
     * Interrupts any running scroll thread and resets the position and pass count; it does not
     * wait for the old thread to finish.
     */
    public void clearMarquee() {
        mCurrentX = getMarqueeStartX();
        mRepeatCount = 0;
        if (mThread != null) {
            mThread.interrupt();
        }
        mThread = null;
    }
    
    public void startMarquee() {
        calcParams();
        // Text that fits the view starts no thread and leaves any running one untouched.
        if (isRequiredMarquee() == true) {
            clearMarquee();
            mThread = new Thread(runnable);
            if (mThread != null) {
                mThread.start();
            }
        }
    }
    
    /**
     * コンストラクタ（共通処理）
     */
    private final void initMarqueeView() {
        // テキストの色やサイズを設定するためのPaintクラス

        mTextPaint = new Paint();
        // アンチエイリアス
        mTextPaint.setAntiAlias(true);
        // 文字のサイズを設定
        mTextPaint.setTextSize(16);
        // 文字の色
        mTextPaint.setColor(Color.WHITE);
        // テキスト移動速度
        mTextMoveSpeed = 5;
        // スライド回数
        mRepeatCount = 0;
        // スライド回数上限値
        setRepeatLimit(1);
    }

    /**
     * テキストスライド回数をセットする
     * 
     * @param count
     *            スライド回数
     */
    public void setRepeatLimit(int count) {
        if (count > 0) {
            mRepeatLimit = count;
        } else {
            mRepeatLimit = 1;
        }
    }

    /**
     * テキスト移動速度を設定する
     * 
     * @param speed
     *            移動速度
     */
    public void setTextMoveSpeed(int speed) {
        if (speed > 0) {
            mTextMoveSpeed = speed;
        }
    }

    /**
     * 表示するテキストの設定
     * 
     * @param text
     *            表示文字列
     */
    public void setText(String text) {
        // Marks the cached measurements stale so that calcParams recomputes them on the next draw
        // or frame.
        paramChanged = true;
        mText = text;

        // 表示文字列が変更された事をViewに通知する
        requestLayout();
        invalidate();
    }
    
    /**
     * テキストサイズを設定する
     * 
     * @param pixel
     */
    public void setTextSize(int pixel) {
        paramChanged = true;
        mTextPaint.setTextSize(pixel);

        // 表示文字列が変更された事をViewに通知する
        requestLayout();
        invalidate();
    }

    /**
     * A color change does not alter any size, so a redraw is enough and the cached measurements
     * stay valid.
     */
    public void setTextColor(int color) {
        mTextPaint.setColor(color);

        // 表示文字列が変更された事をViewに通知する
        invalidate();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }


    private int measureWidth(int measureSpec) {

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result;
        // Without EXACTLY the width is the full text width plus padding, capped by the spec size
        // under AT_MOST, which is how overflowing text occurs.
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Measure the text
            result = (int) mTextPaint.measureText(mText) + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Also stores mAscent for onDraw's baseline; before the first measure it is 0, so text drawn
     * then sits with its baseline at the top padding.
     */
    private int measureHeight(int measureSpec) {

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);


        // Measure the text (beware: ascent is a negative number)
        mAscent = (int) mTextPaint.ascent();

        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Measure the text (beware: ascent is a negative number)
            result = (int) (-mAscent + mTextPaint.descent())
                    + getPaddingTop() + getPaddingBottom();

            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * スライド開始地点
     * 
     * @return
     */
    private int getMarqueeStartX() {
        // Each pass starts with the text's left edge at the left padding.
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        calcParams();
        String formatText = getFormattedText();
        // mCurrentX is zero or negative while scrolling, which shifts the text left of the
        // padding.
        int x = getPaddingLeft() + mCurrentX;
        // Subtracting the negative ascent moves the baseline down, so the tallest glyphs start at
        // the top padding.
        int y = getPaddingTop() - mAscent;
        canvas.drawText(formatText, x, y, mTextPaint);
    }

    private String getFormattedText() {
        String target = mText;
        // Strings of zero or one character are drawn whole without truncation.
        if (target.length() > 1) {
            float textWidth = mTextPaint.measureText(target);
            // Space from the current x to the right edge; as the text moves left this space grows
            // and more characters are shown.
            float viewWidth = getMeasuredWidth() - mCurrentX;
            
            if (textWidth <= viewWidth) {
                target = mText;
            } else {
                // "..." 이 붙을 수 있도록 dotSize 를 뺀다.
                viewWidth -= dotSize;
                // Estimates the cut point from the average character width: 40 characters, 400 px
                // wide, with 250 px left after the dots, and widthPerChar 10 give 40 - (400 - 250)
                // / 10 = 25.
                int currentIndex = (int) (target.length() - (textWidth - viewWidth) / widthPerChar);
                
                // Clamped to the range 1 to the string length so the measurement below stays
                // inside the text.
                if (currentIndex <= 0) {
                    currentIndex = 1;
                } else if (currentIndex >= target.length()) {
                    currentIndex = target.length();
                }

                // Corrects the estimate by measuring, stepping back while the prefix is too wide
                // or forward until one more character would overflow, so the longest prefix that
                // fits is kept.
                if (mTextPaint.measureText(target, 0, currentIndex) > viewWidth) {
                    // Stops at no characters at all when even "..." is wider than the view.
                    while (currentIndex > 0 && !(mTextPaint.measureText(target, 0, --currentIndex) <= viewWidth)) {
                        ;
                    }
                } else {
                    while (!(mTextPaint.measureText(target, 0, ++currentIndex) > viewWidth)) {
                        ;
                    }
                    --currentIndex;
                }
                
                target = target.substring(0, currentIndex) + DOT;
            }
        }

        return target;
    }

    /**
     * Starts true so that the first calcParams call computes the measurements.
     */
    private boolean paramChanged = true;
    
    private void calcParams() {
        if (paramChanged == true) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            int textWidth = (int) mTextPaint.measureText(mText);
            int length = mText.length();
            // Integer division: 95 px over 10 characters gives 9; a result of 0 is raised to 1
            // below because getFormattedText divides by it.
            widthPerChar = length == 0 ? 1 : textWidth / mText.length();

            if (widthPerChar == 0) {
                widthPerChar = 1;
            }

            int measuredWidth = getMeasuredWidth();

            // lastX sets how far left a pass runs: the text width when the text is at least as
            // wide as the screen, otherwise the larger of the view and text widths, so the text
            // leaves the view completely.
            if (display != null && textWidth >= display.getWidth()) {
                lastX = -textWidth;
            } else if (measuredWidth > textWidth) {
                lastX = -measuredWidth;
            } else {
                lastX = -textWidth;
            }
            
            // calc dot size
            dotSize = mTextPaint.measureText(DOT);
            
            paramChanged = false;
        }
    }

    /**
     * Measures directly instead of using the cache, so it reflects the current text and size even
     * before calcParams runs.
     */
    private boolean isRequiredMarquee() {
        float textWidth = mTextPaint.measureText(mText);
        float viewWidth = getMeasuredWidth();
        return textWidth > viewWidth;
    }
    
    /**
     * Restarts a single scroll pass on click and must be attached to a MarqueeView, because it
     * casts the clicked view.
     */
    public static class DefaultOnClickListener implements OnClickListener {
        public void onClick(View v) {
            MarqueeView m = (MarqueeView) v;
            m.setRepeatLimit(1);
            m.startMarquee();
        }
    }
}

/*
 * A seek bar that draws caller-supplied text next to its thumb and passes the platform change
 * callbacks on to its own listener interface. The constructor reads the thumb width, pads both
 * sides by half of it and installs an internal listener that forwards events and invalidates, so
 * the text follows the progress. onMeasure rebuilds the text paint. onDraw asks TextCallBack for
 * the string, places it from progress / max and hands it to drawText.
 */
package com.dorvalia.screen.capture.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.dorvalia.screen.capture.R;

public class ViewSeekBar extends AppCompatSeekBar {

    private TextCallBack textCallBack;
    private Paint mPaint;
    private Rect mProgressTextRect = new Rect();
    private int mThumbWidth;
    private float thumbOffset;
    private float thumbX;
    private float thumbY;
    private float progressRatio;
    private Canvas mCanvas;
    private OnSeekBarAndTextChangeListener onSeekBarAndTextChangeListener;

    public ViewSeekBar(Context context) {
        this(context, null);
    }

    public ViewSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    public ViewSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThumbWidth = (int) getResources().getDimension(R.dimen.x100);
        init();
    }

    private void init() {
        setPadding(mThumbWidth / 2, 0, mThumbWidth / 2, 0);
        // This class is its own platform listener, so callers use the overload that takes
        // OnSeekBarAndTextChangeListener; calling the platform setter would replace this relay.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onSeekBarAndTextChangeListener != null)
                onSeekBarAndTextChangeListener.onProgressChanged(seekBar, progress, fromUser);
                invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (onSeekBarAndTextChangeListener != null) 
                onSeekBarAndTextChangeListener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (onSeekBarAndTextChangeListener != null) 
                onSeekBarAndTextChangeListener.onStopTrackingTouch(seekBar);
            }
        });
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initPaint();
    }

    private void initPaint() {
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true); // 去除锯齿
        mPaint.setColor(getResources().getColor(R.color.main_text_color));
        mPaint.setTextSize((int) getResources().getDimension(R.dimen.y20));

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String text = "";
        if (textCallBack != null) {
            text = textCallBack.getDrawText();
        }

        mPaint.getTextBounds(text, 0, text.length(), mProgressTextRect);

        // Example: width 1000, thumb 100, text 40 wide, progress 50 of 100 → ratio 0.5, offset
        // (100−40)/2 − 50 = −20 with int division, x = 500 − 20 = 480.
        progressRatio = (float) getProgress() / (float) getMax();
        thumbOffset = (mThumbWidth - mProgressTextRect.width()) / 2 - progressRatio * mThumbWidth;
        thumbX = getWidth() * progressRatio + thumbOffset;
        thumbY = getHeight() / 2f + mProgressTextRect.height() / 2f;
        mCanvas = canvas;
        drawText(text);
    }

    /**
     * Uses the canvas and position stored by onDraw, so it is only meaningful when called from
     * onDraw.
     */
    public void drawText(String text) {
        if (mPaint == null) {
            initPaint();
        }
        // 进度条中间显示数字
        if (progressRatio > 0) {
            mCanvas.drawText(text, thumbX, thumbY, mPaint);
            mProgressTextRect.offsetTo((int) thumbX, (int) thumbY);
        } else {
            // At zero progress the text is centred within the thumb width: (100−40)/2 = 30.
            mCanvas.drawText(text, (mThumbWidth - mProgressTextRect.width()) / 2, thumbY, mPaint);
        }
    }

    /**
     * 进度变化及拖动开始、结束的回调
     */
    public interface OnSeekBarAndTextChangeListener {

        void onProgress(SeekBar seekBar, int progress, float progressRatio);

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public void setOnSeekBarChangeListener(OnSeekBarAndTextChangeListener onSeekBarAndTextChangeListener) {
        this.onSeekBarAndTextChangeListener = onSeekBarAndTextChangeListener;
    }

    public void setTextCallBack(TextCallBack textCallBack) {
        this.textCallBack = textCallBack;
    }

    public interface TextCallBack {
        String getDrawText();
    }
}

/*
 * Draws a capture frame as a custom view: a stroked rectangle around the whole view, plus a
 * thicker L-shaped mark at each of the four corners. Sizes and colors come from dimension and
 * color resources when the view is constructed. onMeasure records the measured size and rebuilds
 * both paints. onDraw then uses that size and those paints, so drawing relies on a measure pass
 * having run first, which the view system does before drawing.
 */
package com.dorvalia.screen.capture.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorvalia.screen.capture.R;

public class ViewCaptureBorder extends View {
    private Context context;
    private int borderWidth = (int) getResources().getDimension(R.dimen.x6);
    private int borderCornerWidth = (int) getResources().getDimension(R.dimen.x20);
    private int mWidth, mHeight;
    private int borderColor = getResources().getColor(R.color.main_style_color);
    private int borderCornerColor = getResources().getColor(R.color.main_style_color);
    /**
     * Length of each arm of a corner mark, measured along the edge from the corner.
     */
    private int borderCornerSize = (int) getResources().getDimension(R.dimen.x80);
    private Paint borderPaint;
    private Paint borderCornerPaint;

    public ViewCaptureBorder(Context context) {
        this(context, null);
    }

    public ViewCaptureBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF borderRectF = new RectF();
        // A stroke is centred on its path, so the rectangle is inset by half the stroke width to
        // keep the whole line inside the view. With borderWidth 6 the edges lie at 3 and mWidth -
        // 3. Integer division drops the half pixel for odd widths.
        borderRectF.left = borderWidth / 2;
        borderRectF.top = borderWidth / 2;
        borderRectF.right = mWidth - borderWidth / 2;
        borderRectF.bottom = mHeight - borderWidth / 2;
        canvas.drawRect(borderRectF, borderPaint);


        // The corner arms run exactly along the view's edges, so half of each thick stroke lies
        // outside 0..mWidth or 0..mHeight. Only the inner half overlaps the frame.
        canvas.drawLine(0, 0, borderCornerSize, 0, borderCornerPaint);
        canvas.drawLine(0, 0, 0, borderCornerSize, borderCornerPaint);
        canvas.drawLine(mWidth - borderCornerSize, 0, mWidth, 0, borderCornerPaint);
        canvas.drawLine(mWidth, 0, mWidth, borderCornerSize, borderCornerPaint);
        canvas.drawLine(0, mHeight - borderCornerSize, 0, mHeight, borderCornerPaint);
        canvas.drawLine(0, mHeight, borderCornerSize, mHeight, borderCornerPaint);
        canvas.drawLine(mWidth - borderCornerSize, mHeight, mWidth, mHeight, borderCornerPaint);
        canvas.drawLine(mWidth, mHeight - borderCornerSize, mWidth, mHeight, borderCornerPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();
        // The paints are recreated on every measure pass, not once, so later measures keep
        // replacing them.
        initPaint();
    }

    private void initPaint() {
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        borderCornerPaint = new Paint();
        borderCornerPaint.setColor(borderCornerColor);
        borderCornerPaint.setStrokeWidth(borderCornerWidth);
        // drawLine always strokes its segment with the stroke width, so the FILL style does not
        // change the corner lines.
        borderCornerPaint.setStyle(Paint.Style.FILL);
        borderCornerPaint.setAntiAlias(true);
    }
}

package com.zenvatia.printicularandroid.ui.cropingsupport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Shades the canvas wrap: the band of the given width along each edge of the print that folds
 * around the frame and is not seen from the front.
 */
public class CanvasOverlayView extends View {

    private final Paint wrapPaint = new Paint();
    private int wrap;

    public CanvasOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        wrapPaint.setColor(Color.argb(128, 0, 0, 0));
        wrapPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param wrap width of the wrap band in view pixels
     */
    public void setWrap(int wrap) {
        this.wrap = wrap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (wrap <= 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, wrap, wrapPaint);
        canvas.drawRect(0, height - wrap, width, height, wrapPaint);
        canvas.drawRect(0, wrap, wrap, height - wrap, wrapPaint);
        canvas.drawRect(width - wrap, wrap, width, height - wrap, wrapPaint);
    }
}

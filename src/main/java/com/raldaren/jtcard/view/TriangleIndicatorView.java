/*
 * Draws a filled triangle 12 by 6 density-independent pixels, pointing up or down as chosen at
 * construction, in white until setColor repaints it in another color.
 */
package com.raldaren.jtcard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The arrow of a drop-down menu: a filled triangle pointing up or down.
 */
public class TriangleIndicatorView extends View {
    public boolean up;
    public int realWidth;
    public int realHeight;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path path = new Path();

    public TriangleIndicatorView(Context context, boolean up) {
        super(context);
        this.up = up;
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 the view is 24 by 12 pixels; the int cast drops any fraction.
        realWidth = (int) (12 * density);
        realHeight = (int) (6 * density);
        paint.setColor(Color.WHITE);
    }

    public int getRealWidth() {
        return realWidth;
    }

    public int getRealHeight() {
        return realHeight;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the size stays fixed whatever layout params
        // the view gets.
        setMeasuredDimension(realWidth, realHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path object is reused on every draw, so the previous outline must be cleared first.
        path.reset();
        // Up puts the apex at the top centre with the base along the bottom edge; down mirrors
        // this, with the base on top and the apex at the bottom centre.
        if (up) {
            path.moveTo(realWidth / 2f, 0);
            path.lineTo(0, realHeight);
            path.lineTo(realWidth, realHeight);
        } else {
            path.moveTo(0, 0);
            path.lineTo(realWidth, 0);
            path.lineTo(realWidth / 2f, realHeight);
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}

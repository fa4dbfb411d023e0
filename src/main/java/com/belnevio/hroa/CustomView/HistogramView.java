/*
 * Fills a rectangle to progress times the view's width, growing from the left when orientation is
 * 0 and from the bottom for any other value. With anim on, each draw lengthens the bar by animRate
 * pixels and schedules another draw 10 ms later until it reaches full length. setProgress restarts
 * the growth from zero.
 */
package com.belnevio.hroa.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// One bar of the points PK: filled to progress (0..1) of its width (orientation 0) or height, optionally growing in.
public class HistogramView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int orientation = 0;
    private double progress = 0;
    private int animRate = 1;
    private boolean anim = false;
    private float drawn = 0;

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#5ec2e2"));
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setProgress(double progress) {
        this.progress = progress;
        drawn = 0;
        invalidate();
    }

    public void setRateBackgroundColor(String color) {
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setAnimRate(int animRate) {
        this.animRate = animRate;
    }

    public void setAnim(boolean anim) {
        this.anim = anim;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float full = (float) ((orientation == 0 ? getWidth() : getHeight()) * progress);
        // With width 300, progress 0.5 and animRate 5, full is 150, so the bar needs 30 draws: at
        // least 300 ms.
        drawn = anim ? Math.min(full, drawn + animRate) : full;
        if (orientation == 0) {
            canvas.drawRect(0, 0, drawn, getHeight(), paint);
        } else {
            canvas.drawRect(0, getHeight() - drawn, getWidth(), getHeight(), paint);
        }
        // The bar stops rescheduling once drawn reaches full. Without anim that happens on the
        // first draw.
        if (drawn < full) {
            postInvalidateDelayed(10);
        }
    }
}

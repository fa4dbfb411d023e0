/*
 * Fits the drawable inside the view, keeping its aspect and centring it. A frame of fixed pixel
 * size sits in the middle with everything outside it dimmed, and dragging moves the frame.
 * getCropImage redraws the drawable into a bitmap the size of the view and cuts out the frame's
 * rectangle, so the result is in view pixels, not in the source picture's pixels. place needs both
 * a drawable and a size, so setDrawable and onSizeChanged both call it.
 */
package com.belnevio.hroa.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// Shows a picture fitted to the view with a movable crop frame; getCropImage cuts out what the frame covers.
public class CropImageView extends View {
    private Drawable drawable;
    private int cropWidth, cropHeight;
    private final Rect frame = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // cropWidth and cropHeight are the frame's size in pixels.
    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
        this.drawable = drawable;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        // Before the first layout the width is 0 and place returns early. onSizeChanged places
        // everything once the view has a size.
        place(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        place(w, h);
    }

    private void place(int w, int h) {
        if (drawable == null || w == 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
        // The smaller scale makes the whole picture fit. A 1000x500 picture in a 400x600 view gets
        // scale 0.4 and is drawn at 400x200, with top = (600 - 200) / 2 = 200.
        float scale = Math.min(w / dw, h / dh);
        int left = (int) ((w - dw * scale) / 2), top = (int) ((h - dh * scale) / 2);
        drawable.setBounds(left, top, (int) (left + dw * scale), (int) (top + dh * scale));
        // The frame is centred again on every size change, which discards any earlier drag.
        frame.set((w - cropWidth) / 2, (h - cropHeight) / 2, (w + cropWidth) / 2, (h + cropHeight) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        drawable.draw(canvas);
        path.reset();
        // With EVEN_ODD, the area inside both rectangles (the frame) is left unfilled, so only the
        // surroundings are darkened.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addRect(frame.left, frame.top, frame.right, frame.bottom, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#99000000"));
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Each move shifts the frame by the distance since the previous event.
            frame.offset((int) (event.getX() - lastX), (int) (event.getY() - lastY));
            invalidate();
        }
        // The last position is stored on every action, including ACTION_DOWN, so a new drag starts
        // from where the finger lands instead of jumping.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    // Throws IllegalArgumentException when the frame has been moved outside the view.
    public Bitmap getCropImage() {
        // This needs a drawable. The drawable keeps the bounds set by place, so the cut pixels
        // match what the frame covers on screen.
        Bitmap full = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(full));
        return Bitmap.createBitmap(full, frame.left, frame.top, frame.width(), frame.height());
    }
}

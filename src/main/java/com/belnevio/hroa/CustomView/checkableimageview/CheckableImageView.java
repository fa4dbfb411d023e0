/*
 * Keeps a checked flag and exposes it through Checkable and through the drawable state, so a
 * selector image switches with the flag. When the view has no drawable it draws a circle instead,
 * filled when checked and outlined when unchecked.
 */
package com.belnevio.hroa.CustomView.checkableimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

// ImageView with a checked state (state_checked for selector drawables; a drawn circle when it has no image).
public class CheckableImageView extends ImageView implements Checkable {
    /**
     * Merged into the drawable state while the view is checked.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean checked = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change refreshes the drawable state and redraws.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            invalidate();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // extraSpace + 1 reserves the slot that mergeDrawableStates fills with state_checked;
        // without it the array would have no room.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            // The radius is half the smaller side less 2 px, which keeps the 2 px stroke inside
            // the view; a 48×40 view gives 18.
            float radius = Math.min(getWidth(), getHeight()) / 2f - 2;
            paint.setColor(checked ? Color.parseColor("#5ec2e2") : Color.GRAY);
            paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
    }
}

/*
 * Adds itself over the activity's whole decor view and paints a dimming layer with a rectangular
 * hole over the target view, then a tip bitmap and a line of text below or above that hole.
 * showTipForView must run before the first draw, because onDraw reads the target, tip and text
 * that it stores. A tap removes the mask from its parent and then passes the tap on to the
 * caller's listener.
 */
package com.belnevio.hroa.CustomView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

// First-use guide: dims the screen except the target view, shows a tip picture beside it, and goes on a tap.
public class MaskView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private View target;
    private Bitmap tip;
    private String text;

    public MaskView(Context context) {
        super(context);
    }

    public void showTipForView(View view, Bitmap bitmap, String text, final OnClickListener listener) {
        this.target = view;
        this.tip = bitmap;
        this.text = text;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(MaskView.this);
                listener.onClick(v);
            }
        });
        // getContext() must be an Activity, as the cast requires; adding the mask to the decor
        // view at full size makes it cover the whole window.
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both positions are window coordinates, so subtracting the mask's own origin gives the
        // target in the mask's coordinates; a 100×50 target at (40, 300) under a mask at (0, 0)
        // makes the hole 40,300 to 140,350.
        int[] self = new int[2];
        int[] loc = new int[2];
        getLocationInWindow(self);
        target.getLocationInWindow(loc);
        RectF hole = new RectF(loc[0] - self[0], loc[1] - self[1],
                loc[0] - self[0] + target.getWidth(), loc[1] - self[1] + target.getHeight());
        path.reset();
        // With EVEN_ODD the area inside both rectangles is covered twice and stays unpainted, so
        // the target shows through the hole.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addRect(hole, Path.Direction.CW);
        paint.setColor(Color.parseColor("#b0000000"));
        canvas.drawPath(path, paint);
        float bottom = hole.bottom;
        if (tip != null) {
            // Centres the tip on the hole, clamped to the view's width: a 200 px tip on a hole
            // centred at x = 50 gives min(-50, width - 200) = -50, raised to 0.
            float left = Math.max(0, Math.min(hole.centerX() - tip.getWidth() / 2f, getWidth() - tip.getWidth()));
            // The tip goes below the hole if it fits there, otherwise above it.
            float top = hole.bottom + tip.getHeight() <= getHeight() ? hole.bottom : hole.top - tip.getHeight();
            canvas.drawBitmap(tip, left, top, null);
            // bottom ends at the lowest drawn edge, so the text goes under the tip; a tip above
            // the hole leaves bottom at the hole's lower edge.
            bottom = Math.max(bottom, top + tip.getHeight());
        }
        if (!TextUtils.isEmpty(text)) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);
            // ascent() is negative, so subtracting it puts the baseline one ascent below bottom
            // and the tops of the glyphs at bottom.
            canvas.drawText(text, getWidth() / 2f, bottom - paint.ascent(), paint);
        }
    }
}

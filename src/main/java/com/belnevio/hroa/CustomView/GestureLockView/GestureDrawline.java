/*
 * Places nine points on a 3x3 grid centred in the view. During one gesture it records the points
 * touched, in the order reached, and draws the connecting line plus a trailing line to the finger.
 * On lift it joins the point numbers (1 to 9, row by row) into a code. In set mode the code goes
 * to onGestureCodeInput; in verify mode it is compared with passWord, and checkedSuccess or
 * checkedFail is called. clearDrawlineState can show the pattern as wrong, block touches for a
 * while, then reset.
 */
package com.belnevio.hroa.CustomView.GestureLockView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// Nine-point gesture pad: draws the points and the line through the touched ones, reports the code "1".."9".
public class GestureDrawline extends View {
    private final boolean isVerify;
    private final String passWord;
    private final GestureCallBack callBack;
    /**
     * points holds each point's centre x and y. states holds each point's drawing state. chosen
     * holds point indices in touch order, each at most once.
     */
    private final float[][] points = new float[9][2];
    private final int[] states = new int[9];
    private final List<Integer> chosen = new ArrayList<Integer>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius, moveX, moveY;
    private boolean drawing = false;
    /**
     * While true, touches are ignored. clearDrawlineState sets it, and reset clears it.
     */
    private boolean locked = false;

    public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
        super(context);
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The cells are squares cut from the shorter side, and the radius is a quarter cell. In a
        // 300x400 view, cell = 100, radius = 25, the grid starts 50 px down, and the centre point
        // sits at (150, 200).
        float cell = Math.min(w, h) / 3f;
        radius = cell / 4;
        for (int i = 0; i < 9; i++) {
            points[i][0] = (w - cell * 3) / 2 + cell * (i % 3) + cell / 2;
            points[i][1] = (h - cell * 3) / 2 + cell * (i / 3) + cell / 2;
        }
    }

    private int colorOf(int state) {
        if (state == Constants.POINT_STATE_WRONG) {
            return Color.parseColor("#ec535e");
        }
        return state == Constants.POINT_STATE_SELECTED ? Color.parseColor("#5ec2e2") : Color.parseColor("#cccccc");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStrokeWidth(radius / 5);
        for (int i = 1; i < chosen.size(); i++) {
            float[] a = points[chosen.get(i - 1)];
            float[] b = points[chosen.get(i)];
            // Each segment takes the colour of the point it ends at, so marking the chosen points
            // wrong also turns the line red.
            paint.setColor(colorOf(states[chosen.get(i)]));
            canvas.drawLine(a[0], a[1], b[0], b[1], paint);
        }
        // The line to the finger is drawn only while the finger is down and at least one point is
        // chosen.
        if (drawing && !chosen.isEmpty()) {
            float[] last = points[chosen.get(chosen.size() - 1)];
            paint.setColor(colorOf(Constants.POINT_STATE_SELECTED));
            canvas.drawLine(last[0], last[1], moveX, moveY, paint);
        }
        for (int i = 0; i < 9; i++) {
            paint.setColor(colorOf(states[i]));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(points[i][0], points[i][1], radius, paint);
            // Selected or wrong points also get a filled dot a third of the radius.
            if (states[i] != Constants.POINT_STATE_NORMAL) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(points[i][0], points[i][1], radius / 3, paint);
            }
            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // The event is consumed even while locked, so the gesture is not passed on.
            return true;
        }
        moveX = event.getX();
        moveY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // There is no break, so ACTION_DOWN falls through into the hit test and a touch
                // that starts on a point selects it at once.
                reset();
                drawing = true;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < 9; i++) {
                    // A point is added only when an event lands within radius of its centre. A
                    // path from point 1 to point 3 that never comes that close to point 2 gives
                    // "13".
                    if (!chosen.contains(i) && Math.hypot(moveX - points[i][0], moveY - points[i][1]) < radius) {
                        chosen.add(i);
                        states[i] = Constants.POINT_STATE_SELECTED;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A gesture that touched no point reports nothing. Chosen indices [0, 4, 8] give
                // the code "159".
                if (!chosen.isEmpty()) {
                    StringBuilder code = new StringBuilder();
                    for (int i : chosen) {
                        code.append(i + 1);
                    }
                    if (!isVerify) {
                        callBack.onGestureCodeInput(code.toString());
                    } else if (code.toString().equals(passWord)) {
                        callBack.checkedSuccess();
                    } else {
                        callBack.checkedFail();
                    }
                }
                break;
        }
        invalidate();
        return true;
    }

    private void reset() {
        chosen.clear();
        for (int i = 0; i < 9; i++) {
            states[i] = Constants.POINT_STATE_NORMAL;
        }
        // Clearing locked here is what ends the lock after the delayed reset.
        locked = false;
        invalidate();
    }

    // Clears the pattern now, or after showing it as wrong for delayTime ms.
    public void clearDrawlineState(long delayTime) {
        // A delay of zero or less resets at once, with no red phase.
        if (delayTime <= 0) {
            reset();
            return;
        }
        locked = true;
        for (int i : chosen) {
            states[i] = Constants.POINT_STATE_WRONG;
        }
        invalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, delayTime);
    }

    public interface GestureCallBack {
        void onGestureCodeInput(String inputCode);

        void checkedSuccess();

        void checkedFail();
    }
}

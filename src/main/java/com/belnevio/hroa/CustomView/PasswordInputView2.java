/*
 * Takes up to four digits as a numeric password and hides its own text, cursor and background.
 * onDraw instead paints four bordered cells side by side and a dot in one cell for each character
 * entered, without calling super.onDraw, so the digits themselves are never drawn.
 */
package com.belnevio.hroa.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

// Four-digit PIN box: draws four cells and a dot for each digit typed instead of the text.
public class PasswordInputView2 extends EditText {
    private static final int LENGTH = 4;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public PasswordInputView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps the text at LENGTH, so the number of dots never exceeds the
        // number of cells.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.parseColor("#cccccc"));
        dotPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The cells share the width minus 2 px and begin 1 px in, which leaves room for the 2 px
        // stroke at the outer edges; a 402 px wide view gives 100 px cells.
        float cell = (getWidth() - 2f) / LENGTH;
        float height = getHeight() - 2f;
        for (int i = 0; i < LENGTH; i++) {
            rect.set(1 + i * cell, 1, 1 + (i + 1) * cell, 1 + height);
            canvas.drawRect(rect, borderPaint);
            if (i < getText().length()) {
                // The dot's radius is one eighth of the cell's smaller side, for example 10 px in
                // a 100×80 cell.
                canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(cell, height) / 8, dotPaint);
            }
        }
    }
}

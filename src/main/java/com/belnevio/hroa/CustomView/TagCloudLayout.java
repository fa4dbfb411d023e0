/*
 * Holds one chip per DataHolderModel, added by addTags and removed by matching FId in remove.
 * Chips are laid out left to right and wrap to a new row when the next chip would pass the content
 * width. onMeasure and onLayout walk the children with the same wrapping rule, so the positions
 * match the height that was reported. spacing is the gap between chips and between rows.
 */
package com.belnevio.hroa.CustomView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevio.hroa.bean.DataHolderModel;

// Flowing rows of chips for the chosen people; each chip is tagged with its record, a tap reports it.
public class TagCloudLayout extends ViewGroup {
    /**
     * Height given to chips added later; 0 or less leaves them WRAP_CONTENT, and chips already
     * added keep their height.
     */
    private int childHeight = 0;
    private TagItemClickListener onItemClickListener;
    /**
     * 5 dp in pixels, used for the gaps, the chip padding and the corner radius.
     */
    protected final int spacing;

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (5 * getResources().getDisplayMetrics().density);
    }

    public void setChildHeight(int childHeight) {
        this.childHeight = childHeight;
    }

    public void setOnItemClickListener(TagItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    // A rounded chip with white text on the given colour.
    protected TextView newChip(String text, int color) {
        TextView chip = new TextView(getContext());
        chip.setText(text);
        chip.setTextColor(Color.WHITE);
        chip.setGravity(Gravity.CENTER);
        // Side padding is twice the vertical padding, for example 30 px by 15 px at density 3.
        chip.setPadding(spacing * 2, spacing, spacing * 2, spacing);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(spacing);
        chip.setBackgroundDrawable(background);
        return chip;
    }

    public void addTags(final DataHolderModel dataHolder) {
        // The chip shows the title followed by a cross; a tap only notifies the listener and never
        // removes the chip itself, which is done by remove.
        TextView chip = newChip(dataHolder.getTitleName() + " ×", Color.parseColor("#5ec2e2"));
        chip.setTag(dataHolder);
        chip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.itemClick(dataHolder);
                }
            }
        });
        addView(chip, new LayoutParams(LayoutParams.WRAP_CONTENT, childHeight > 0 ? childHeight : LayoutParams.WRAP_CONTENT));
    }

    /**
     * Removes only the first chip whose tag has an equal FId; a record with no chip leaves the
     * layout unchanged.
     */
    public void remove(DataHolderModel dataHolder) {
        for (int i = 0; i < getChildCount(); i++) {
            Object tag = getChildAt(i).getTag();
            if (tag instanceof DataHolderModel && ((DataHolderModel) tag).getFId().equals(dataHolder.getFId())) {
                removeViewAt(i);
                return;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        // Example: chips 100 and 120 px wide with 15 px spacing in a 220 px row; after the first,
        // x is 115, and 115 + 120 = 235 > 220, so the second starts a row at y = first row height
        // + 15.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 test lets a chip wider than the row sit at the row's start instead of
            // leaving an empty row before it.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // x also counts the trailing gap, so the next chip's wrap test includes one spacing.
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Width is always the spec's size; height is all rows plus padding, which resolveSize
        // limits by the height spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Must keep the same width and wrap test as onMeasure, or chips would land in rows whose
        // heights were never measured.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }

    public interface TagItemClickListener {
        void itemClick(DataHolderModel dataHolder);
    }
}

/*
 * Builds a row of chips from Tags in the order they are added. The tags list and the layout's
 * child views are kept parallel, so a tag's index in the list is also its child index. A deletable
 * chip gets a click handler that removes both and then notifies the listener.
 */
package com.belnevio.hroa.CustomView.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belnevio.hroa.CustomView.TagCloudLayout;

import java.util.ArrayList;
import java.util.List;

// Flowing chips for Tags; tapping a deletable chip removes it and reports the tag and its position.
public class TagView extends TagCloudLayout {
    /**
     * Kept in the same order as the chips added by addTag, which is what the delete handler relies
     * on.
     */
    private final List<Tag> tags = new ArrayList<Tag>();
    private OnTagDeleteListener onTagDeleteListener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTag(final Tag tag) {
        TextView chip = newChip(tag.isDeletable ? tag.text + " ×" : tag.text, tag.layoutColor);
        if (tag.isDeletable) {
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at click time rather than captured when the chip
                    // is added, because earlier deletions shift later chips down by one.
                    int position = tags.indexOf(tag);
                    tags.remove(position);
                    removeViewAt(position);
                    if (onTagDeleteListener != null) {
                        // Called after removal with the index the tag had; for example, deleting
                        // the second of three chips reports 1.
                        onTagDeleteListener.onTagDeleted(tag, position);
                    }
                }
            });
        }
        tags.add(tag);
        addView(chip);
    }

    public void setOnTagDeleteListener(OnTagDeleteListener onTagDeleteListener) {
        this.onTagDeleteListener = onTagDeleteListener;
    }
}

package com.belnevio.hroa.CustomView.tagview;

/**
 * Separate from the click callback, and also passes both the tag and its position.
 */
public interface OnTagDeleteListener {
    /**
     * Called when a tag is deleted.
     *
     * @param tag  The tag that was deleted.
     * @param position  The position of the tag.
     */
    void onTagDeleted(Tag tag, int position);
}

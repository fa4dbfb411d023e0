/*
 * Callback that receives a clicked Tag together with its position.
 */
package com.belnevio.hroa.CustomView.tagview;

public interface OnTagClickListener {

    void onTagClick(Tag tag,int position);
}

package com.belnevio.hroa.CustomView.tagview;

import android.graphics.Color;

// One chip of a TagView: its text, colour and whether tapping it deletes it.
public class Tag {
    public String text;
    public int layoutColor = Color.parseColor("#aaaaaa");
    public boolean isDeletable = false;

    public Tag(String text) {
        this.text = text;
    }
}

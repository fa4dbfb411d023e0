/*
 * Mutable pair of the text a choice displays and the value it stands for.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

// A {text, value} choice.
public class PopWindowItem implements Serializable {
    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

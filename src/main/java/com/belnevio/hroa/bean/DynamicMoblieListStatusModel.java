package com.belnevio.hroa.bean;

import java.io.Serializable;

// One {text, value} choice of a list field.
public class DynamicMoblieListStatusModel implements Serializable {
    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}

/*
 * Holds one control's settings read from a server-configured form. There are only getters and
 * private fields, so the values can only be filled reflectively, as a JSON parser does, never set
 * from other code.
 */
package com.belnevio.hroa.bean;

import java.util.List;
import java.io.Serializable;

// One control of a server-configured form (formJson.title).
public class DynamicFormControlModel implements Serializable {
    private String name;
    private String title;
    private String control;
    private String type;
    private String format;
    /**
     * The control's text/value choices; this is null when the data has none.
     */
    private List<PopWindowItem> items;
    private String textField;
    private String entityType;
    private String id;
    /**
     * This is kept as text rather than a boolean, so callers must compare the string themselves.
     */
    private String disabled;
    private String group1;
    private String group2;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getControl() {
        return control;
    }

    public String getType() {
        return type;
    }

    public String getFormat() {
        return format;
    }

    public List<PopWindowItem> getItems() {
        return items;
    }

    public String getTextField() {
        return textField;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getId() {
        return id;
    }

    public String getDisabled() {
        return disabled;
    }

    public String getGroup1() {
        return group1;
    }

    public String getGroup2() {
        return group2;
    }
}

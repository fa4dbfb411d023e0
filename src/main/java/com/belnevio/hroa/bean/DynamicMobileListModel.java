/*
 * Read-only holder for one list field's name, control kind and format. It has only getters, so its
 * values are filled reflectively from the parsed data.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

// One field of a server-configured list (titleJson.fields).
public class DynamicMobileListModel implements Serializable {
    private String name;
    private String control;
    private String format;

    public String getName() {
        return name;
    }

    public String getControl() {
        return control;
    }

    public String getFormat() {
        return format;
    }
}

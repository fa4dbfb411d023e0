/*
 * Read-only holder for a function icon's name, url, icon, text and extra arguments. It has only
 * getters, so the values come from parsed data.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

// A home-page function icon from the server's fallback item list.
public class GeneralIconModel implements Serializable {
    private String functionName;
    private String url;
    private String icon;
    private String text;
    private args args;

    public String getFunctionName() {
        return functionName;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public args getArgs() {
        return args;
    }

    /**
     * The extra arguments carry only a schemaId. getArgs returns null when the data has no args
     * object.
     */
    public static class args implements Serializable {
        private String schemaId;

        public String getSchemaId() {
            return schemaId;
        }
    }
}

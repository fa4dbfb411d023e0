package com.belnevio.hroa.bean;

import java.io.Serializable;

// An attachment shown in a strip: a local path or a server FId in url, and its type.
public class AttachmentModel implements Serializable {
    private String FName;
    private String type;
    private String url;
    private boolean fromLocal;

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isFromLocal() {
        return fromLocal;
    }

    public void setFromLocal(boolean fromLocal) {
        this.fromLocal = fromLocal;
    }
}

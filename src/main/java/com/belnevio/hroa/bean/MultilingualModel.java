/*
 * Mutable holder for one named text and its three language variants l1, l2 and l3. Any slot that
 * is never set reads back as null, so callers must handle a missing language.
 */
package com.belnevio.hroa.bean;

import java.io.Serializable;

// One item of MultiLanguage.xml: a name and its texts in three languages.
public class MultilingualModel implements Serializable {
    private String name;
    private String l1;
    private String l2;
    private String l3;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getL1() {
        return l1;
    }

    public void setL1(String l1) {
        this.l1 = l1;
    }

    public String getL2() {
        return l2;
    }

    public void setL2(String l2) {
        this.l2 = l2;
    }

    public String getL3() {
        return l3;
    }

    public void setL3(String l3) {
        this.l3 = l3;
    }
}

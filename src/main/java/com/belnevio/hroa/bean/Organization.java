/*
 * Represents one entry in an organization tree and builds it from JSON with a shared Gson
 * instance. convert2Organization reads a single object, and convert2Organizations reads an array
 * through a captured generic type. Gson fills fields by their exact names, so JSON keys must match
 * FParentId, FName and so on, case for case. Besides the server fields, sortLetters, isExpanded
 * and isChild hold display state that callers set after parsing. Static fields are skipped by both
 * Gson and Java serialization, so the shared parser never travels with an instance.
 */
package com.belnevio.hroa.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 组织架构人员实体类
 */
public class Organization implements Serializable {
    /**
     * Plain int markers, while the tree level and parent id fields are Strings, so any comparison
     * with them needs the caller to convert one side.
     */
    public static final int NO_PARENT = -1;
    public static final int TOP_LEVEL = 0;
    private String FParentId;
    private String FName;
    private String FId;
    private String FEmail;
    private String FPhoto;
    private String FTreeSerial;
    private String FMobile;
    private String FEnabled;
    private String FTreeLevel;
    private String FUpdateTime;
    private String FParentIdString;
    private String FOperaType;

    /**
     * Nothing in this class computes it; it stays null until setSortLetters is called.
     */
    private String sortLetters;//显示数据拼音的首字母
    /**
     * Stays false after parsing unless the JSON carries a key with this exact field name.
     */
    private boolean isExpanded;
    private boolean isChild;


    /**
     * Builds a display node whose parameter order (name, level, id, parent string) differs from
     * field order. All four are Strings, so swapped arguments compile without warning. Every other
     * String field stays null.
     */
    public Organization(String FName, String FTreeLevel, String FId, String FParentIdString, boolean isChild, boolean isExpanded) {
        this.FName = FName;
        this.FTreeLevel = FTreeLevel;
        this.FId = FId;
        this.FParentIdString = FParentIdString;
        this.isChild = isChild;
        this.isExpanded = isExpanded;
    }

    public Organization() {
    }

    public String getFParentId() {
        return FParentId;
    }

    public void setFParentId(String FParentId) {
        this.FParentId = FParentId;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getFId() {
        return FId;
    }

    public void setFId(String FId) {
        this.FId = FId;
    }

    public String getFEmail() {
        return FEmail;
    }

    public void setFEmail(String FEmail) {
        this.FEmail = FEmail;
    }

    public String getFPhoto() {
        return FPhoto;
    }

    public void setFPhoto(String FPhoto) {
        this.FPhoto = FPhoto;
    }

    public String getFTreeSerial() {
        return FTreeSerial;
    }

    public void setFTreeSerial(String FTreeSerial) {
        this.FTreeSerial = FTreeSerial;
    }

    public String getFMobile() {
        return FMobile;
    }

    public void setFMobile(String FMobile) {
        this.FMobile = FMobile;
    }

    public String getFEnabled() {
        return FEnabled;
    }

    public void setFEnabled(String FEnabled) {
        this.FEnabled = FEnabled;
    }

    public String getFTreeLevel() {
        return FTreeLevel;
    }

    public void setFTreeLevel(String FTreeLevel) {
        this.FTreeLevel = FTreeLevel;
    }

    public String getFUpdateTime() {
        return FUpdateTime;
    }

    public void setFUpdateTime(String FUpdateTime) {
        this.FUpdateTime = FUpdateTime;
    }

    public String getFParentIdString() {
        return FParentIdString;
    }

    public void setFParentIdString(String FParentIdString) {
        this.FParentIdString = FParentIdString;
    }

    public String getFOperaType() {
        return FOperaType;
    }

    public void setFOperaType(String FOperaType) {
        this.FOperaType = FOperaType;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public boolean isChild() {
        return isChild;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }


    public void setIsChild(boolean isChild) {
        this.isChild = isChild;
    }

    /**
     * Shared by both convert methods; a Gson instance can be reused across threads once built.
     */
    private static Gson gson = new Gson();
    /**
     * The anonymous TypeToken subclass keeps the element type that erasure drops from List.class.
     * Without it, Gson would fill the list with generic map objects instead of Organization.
     */
    private static Type listType = new TypeToken<List<Organization>>() {
    }.getType();

    /**
     * Sets every server field but leaves isChild and isExpanded false and sortLetters null.
     */
    public Organization(String FParentId, String FName, String FId, String FEmail, String FPhoto, String FTreeSerial, String FMobile, String FEnabled, String FTreeLevel, String FUpdateTime, String FParentIdString, String FOperaType) {
        this.FParentId = FParentId;
        this.FName = FName;
        this.FId = FId;
        this.FEmail = FEmail;
        this.FPhoto = FPhoto;
        this.FTreeSerial = FTreeSerial;
        this.FMobile = FMobile;
        this.FEnabled = FEnabled;
        this.FTreeLevel = FTreeLevel;
        this.FUpdateTime = FUpdateTime;
        this.FParentIdString = FParentIdString;
        this.FOperaType = FOperaType;
    }

    /**
     * Gson calls the no-arg constructor, then assigns each matching JSON key; missing keys leave
     * fields null or false. A null argument yields null, and malformed JSON throws
     * JsonSyntaxException.
     */
    public static Organization convert2Organization(String json) {
        Organization g = gson.fromJson(json, Organization.class);
        return g;
    }

    /**
     * The argument is JSON array text. Null and exception rules match
     * convert2Organization.
     */
    public static List<Organization> convert2Organizations(String json) {
        List<Organization> gs = gson.fromJson(json, listType);
        return gs;
    }

}

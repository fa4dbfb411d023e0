/*
 * Picks one of three localized variants of a bean's name or description, and a matching L1/L2/L3
 * code, from the default locale string. Every method runs the same test: a locale containing zh_CN
 * selects the first column, zh_HK or zh_TW selects the _L2 column, and anything else selects the
 * _L3 column.
 */
package com.belnevio.hroa.utils;

import android.text.TextUtils;

import com.belnevio.hroa.bean.APPMainBean;

import java.util.Locale;

public class MyLanguage {
    /**
     * This is read once, when the instance is created, so only a new instance sees a later locale
     * change. For example, en_US contains neither Chinese tag and falls through to L3.
     */
    private String language= Locale.getDefault().toString();

    public String getLanguageName(APPMainBean bean){
        // The result stays empty when the selected variant is null or empty; no other language
        // column is tried as a fallback.
        String name="";
        if(language.contains("zh_CN")){
            if(!TextUtils.isEmpty(bean.getFName()))name=bean.getFName();
        }else if(language.contains("zh_HK")||language.contains("zh_TW")){
            if(!TextUtils.isEmpty(bean.getFName_L2()))name=bean.getFName_L2();
        }else {
            if(!TextUtils.isEmpty(bean.getFName_L3()))name=bean.getFName_L3();
        }
        return name;
    }

    public String getLanguageDescription(APPMainBean bean){
        String description="";
        if(language.contains("zh_CN")){
            if(!TextUtils.isEmpty(bean.getFDescription()))description=bean.getFDescription();
        }else if(language.contains("zh_HK")||language.contains("zh_TW")){
            if(!TextUtils.isEmpty(bean.getFDescription_L2()))description=bean.getFDescription_L2();
        }else {
            if(!TextUtils.isEmpty(bean.getFDescription_L3()))description=bean.getFDescription_L3();
        }
        return description;
    }

    public String getLanguageUseUrl(){
        String languageCode="";
        if(language.contains("zh_CN")){
            languageCode="L1";
        }else if(language.contains("zh_HK")||language.contains("zh_TW")){
            languageCode="L2";
        }else {
            languageCode="L3";
        }
        return languageCode;
    }
}

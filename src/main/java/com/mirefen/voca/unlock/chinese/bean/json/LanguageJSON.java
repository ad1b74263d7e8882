/*
 * Pairs a result code with a list of LanguageBean entries, kept from shrinking by @Keep;
 * getLanguage_list returns the stored list itself, or null if it was never set.
 */
package com.mirefen.voca.unlock.chinese.bean.json;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class LanguageJSON {
    private int code;
    private ArrayList<LanguageBean> language_list;

    public int getCode() {
        return code;
    }

    public ArrayList<LanguageBean> getLanguage_list() {
        return language_list;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLanguage_list(ArrayList<LanguageBean> language_list) {
        this.language_list = language_list;
    }
}

/*
 * Groups a list of AppBean entries with a date and a language code, both kept as plain Strings
 * with no parsing; @Keep keeps the class and its names through shrinking.
 */
package com.mirefen.voca.unlock.chinese.bean.settings;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class MoreApps {
    private ArrayList<AppBean> apps;
    private String date;
    private String lan_code;

    public ArrayList<AppBean> getApps() {
        return apps;
    }

    public String getDate() {
        return date;
    }

    public String getLan_code() {
        return lan_code;
    }

    public void setApps(ArrayList<AppBean> apps) {
        this.apps = apps;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLan_code(String lan_code) {
        this.lan_code = lan_code;
    }
}

/*
 * Holds one entry with market, date, icon, language code and description, all Strings stored and
 * returned unchanged; @Keep keeps it through shrinking.
 */
package com.mirefen.voca.unlock.chinese.bean.settings;

import androidx.annotation.Keep;

@Keep
public class NewAppInfo {
    private String market;
    /**
     * date is kept as raw text with no parsing or format check, so code that compares dates must
     * parse it itself.
     */
    private String date;
    private String icon;
    private String lan_code;
    private String desc;

    public String getMarket() {
        return market;
    }

    public String getDate() {
        return date;
    }

    public String getIcon() {
        return icon;
    }

    public String getLan_code() {
        return lan_code;
    }

    public String getDesc() {
        return desc;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLan_code(String lan_code) {
        this.lan_code = lan_code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}

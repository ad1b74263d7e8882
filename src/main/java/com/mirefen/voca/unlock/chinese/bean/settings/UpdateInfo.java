/*
 * Holds a version string, a description and a language code; ver is a String, so any version
 * comparison has to parse it outside this class.
 */
package com.mirefen.voca.unlock.chinese.bean.settings;

import androidx.annotation.Keep;

@Keep
public class UpdateInfo {
    private String ver;
    private String desc;
    private String lan_code;

    public String getVer() {
        return ver;
    }

    public String getDesc() {
        return desc;
    }

    public String getLan_code() {
        return lan_code;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLan_code(String lan_code) {
        this.lan_code = lan_code;
    }
}

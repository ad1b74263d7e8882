/*
 * Top-level wrapper holding only a list of MoreApps groups, null until set; @Keep keeps it from
 * being shrunk.
 */
package com.mirefen.voca.unlock.chinese.bean.settings;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class MoreAppsJSON {
    private ArrayList<MoreApps> more_apps;

    public ArrayList<MoreApps> getMore_apps() {
        return more_apps;
    }

    public void setMore_apps(ArrayList<MoreApps> more_apps) {
        this.more_apps = more_apps;
    }
}

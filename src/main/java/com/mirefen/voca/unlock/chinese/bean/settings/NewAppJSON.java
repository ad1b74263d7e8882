/*
 * Wraps the new_app list of NewAppInfo entries; its accessors are named getNewAppInfoList and
 * setNewAppInfoList rather than after the field.
 */
package com.mirefen.voca.unlock.chinese.bean.settings;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class NewAppJSON {
    private ArrayList<NewAppInfo> new_app;

    public ArrayList<NewAppInfo> getNewAppInfoList() {
        return new_app;
    }

    public void setNewAppInfoList(ArrayList<NewAppInfo> new_app) {
        this.new_app = new_app;
    }
}

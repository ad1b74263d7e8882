/*
 * Holds one ad setting of company, ratio, ad type and unit id, each with a plain getter and
 * setter, kept through shrinking by @Keep; these camelCase names differ from the snake_case ones
 * in CourseBean.
 */
package com.mirefen.voca.unlock.chinese.bean.settings;

import androidx.annotation.Keep;

@Keep
public class AdBean {
    private String company;
    private int ratio;
    private String adType;
    private String unitId;

    public String getCompany() {
        return company;
    }

    public int getRatio() {
        return ratio;
    }

    public String getAdType() {
        return adType;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
}

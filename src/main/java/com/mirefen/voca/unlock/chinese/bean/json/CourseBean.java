/*
 * Carries one course record: numeric id, counts and level, text fields, and ad placement values,
 * each with a plain getter and setter that stores or returns the value with no check. @Keep stops
 * the code shrinker from removing or renaming the class and its members, so the snake_case field
 * names stay as written. Two extra flags, purchased and studied, sit beside the record fields and
 * are set separately.
 */
package com.mirefen.voca.unlock.chinese.bean.json;

import androidx.annotation.Keep;

@Keep
public class CourseBean {
    /**
     * Int fields read 0 and String fields read null until a setter runs; no getter supplies any
     * other fallback.
     */
    private int id;
    private int download;
    private int level;
    private String course;
    private String description;
    private String course_translation;
    private String author;
    private int author_id;
    private String company;
    private String modified_date;
    private String unit_id;
    private String android_in_app_id;
    private int word_count;
    private String ad_type;
    /**
     * company, unit_id, ad_type and ratio have same-named counterparts in AdBean, but ratio is a
     * String here while AdBean holds an int, so moving the value across needs a parse.
     */
    private String ratio;

    /**
     * Both flags start false and change only through setPurchased and setStudied; their getters
     * use the is-prefix form, isPurchased() and isStudied(), rather than get-names.
     */
    private boolean isPurchased;

    private boolean isStudied;

    public boolean isPurchased() {
        return isPurchased;
    }

    public void setPurchased(boolean purchased) {
        isPurchased = purchased;
    }

    public boolean isStudied() {
        return isStudied;
    }

    public void setStudied(boolean studied) {
        isStudied = studied;
    }

    public int getId() {
        return id;
    }

    public int getDownload() {
        return download;
    }

    public int getLevel() {
        return level;
    }

    public String getCourse() {
        return course;
    }

    public String getDescription() {
        return description;
    }

    public String getCourse_translation() {
        return course_translation;
    }

    public String getAuthor() {
        return author;
    }

    public int getAuthor_id() {
        return author_id;
    }

    public String getCompany() {
        return company;
    }

    public String getModified_date() {
        return modified_date;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public String getAndroid_in_app_id() {
        return android_in_app_id;
    }

    public int getWord_count() {
        return word_count;
    }

    public String getAd_type() {
        return ad_type;
    }

    public String getRatio() {
        return ratio;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCourse_translation(String course_translation) {
        this.course_translation = course_translation;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthor_id(int author_id) {
        this.author_id = author_id;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setModified_date(String modified_date) {
        this.modified_date = modified_date;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public void setAndroid_in_app_id(String android_in_app_id) {
        this.android_in_app_id = android_in_app_id;
    }

    public void setWord_count(int word_count) {
        this.word_count = word_count;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}

/*
 * Carries one word entry: the word with word_path and word_roman, its meaning and part, an example
 * with example_path, example_roman and translation, a note, two image fields, and chapter and
 * course links. Each getter returns its field unchanged and each setter overwrites it with no
 * check, so null and empty strings pass through as given. @Keep keeps the class and its field
 * names through shrinking.
 */
package com.mirefen.voca.unlock.chinese.bean.json;

import androidx.annotation.Keep;

@Keep
public class WordBean {
    /**
     * id, chapter_id and course_id are ints that read 0 until set, so a stored 0 looks the same as
     * a value never set.
     */
    private int id;
    /**
     * image_url and image_info are independent Strings; either may be null while the other is set.
     */
    private String image_url;
    private String image_info;
    private String word;
    private String word_path;
    private String word_roman;
    private String meaning;
    private String part;
    private String example;
    private String example_path;
    private String example_roman;
    private String translation;
    private String note;

    /**
     * chapter holds a String beside the int chapter_id; each setter changes only its own field, so
     * updating one leaves the other as it was.
     */
    private int chapter_id;
    private String chapter;
    private int course_id;

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getImage_info() {
        return image_info;
    }

    public String getWord() {
        return word;
    }

    public String getWord_path() {
        return word_path;
    }

    public String getWord_roman() {
        return word_roman;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getPart() {
        return part;
    }

    public String getExample() {
        return example;
    }

    public String getExample_path() {
        return example_path;
    }

    public String getExample_roman() {
        return example_roman;
    }

    public String getTranslation() {
        return translation;
    }

    public String getNote() {
        return note;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public String getChapter() {
        return chapter;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setImage_info(String image_info) {
        this.image_info = image_info;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setWord_path(String word_path) {
        this.word_path = word_path;
    }

    public void setWord_roman(String word_roman) {
        this.word_roman = word_roman;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public void setExample_path(String example_path) {
        this.example_path = example_path;
    }

    public void setExample_roman(String example_roman) {
        this.example_roman = example_roman;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }


}

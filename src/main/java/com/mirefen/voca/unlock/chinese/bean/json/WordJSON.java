/*
 * Wraps a result code and a list of WordBean entries; @Keep keeps it through shrinking, and the
 * list is null until setWord_list runs.
 */
package com.mirefen.voca.unlock.chinese.bean.json;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class WordJSON {
    private int code;
    private ArrayList<WordBean> word_list;

    public int getCode() {
        return code;
    }

    public ArrayList<WordBean> getWord_list() {
        return word_list;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setWord_list(ArrayList<WordBean> word_list) {
        this.word_list = word_list;
    }
}

/*
 * Holds a result code and one AuthorBean; @Keep stops the shrinker from removing or renaming it,
 * so its field names stay intact.
 */
package com.mirefen.voca.unlock.chinese.bean.json;

import androidx.annotation.Keep;

@Keep
public class AuthorJSON {
    private int code;
    private AuthorBean author;

    public AuthorBean getAuthor() {
        return author;
    }

    public int getCode() {
        return code;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    public void setCode(int code) {
        this.code = code;
    }
}

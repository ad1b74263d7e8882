package com.mirefen.voca.unlock.chinese.bean.json;

import androidx.annotation.Keep;

/**
 * Author entry of getAuthorInfo; field names match the JSON keys.
 */
@Keep
public class AuthorBean {
    /**
     * Gson sets fields by name; a field renamed here stays null.
     */
    private String name_translation;
    private String description;

    public String getName_translation() {
        return name_translation;
    }

    public String getDescription() {
        return description;
    }
}

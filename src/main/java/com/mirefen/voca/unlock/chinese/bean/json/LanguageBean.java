package com.mirefen.voca.unlock.chinese.bean.json;

import androidx.annotation.Keep;

/**
 * Language entry of getLanguageList; field names match the JSON keys.
 */
@Keep
public class LanguageBean {
    /**
     * Gson fills fields by name; a key absent from the JSON leaves null.
     */
    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}

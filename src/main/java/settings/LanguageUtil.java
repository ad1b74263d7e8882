package settings;

import android.content.Context;

import java.util.Locale;

import config.LanguageType;
import prefs.PrefsStore;

/** The language of the meanings: the one the user picked, else the system's. */
public final class LanguageUtil {

    /** The preference key of the picked language. */
    private static final String KEY = "LANGUAGE";

    private LanguageUtil() {
    }

    public static String getLanguage(Context context) {
        // Until a language is picked, this is the system locale's language code, such as "ko".
        return PrefsStore.getString(context, KEY, Locale.getDefault().getLanguage());
    }

    public static void setLanguageCode(Context context, String code) {
        PrefsStore.putString(context, KEY, code);
    }

    /** The course folder for a language code: its own when there is one, else the fallback's. */
    public static String toCourseCode(String languageCode, LanguageType fallback) {
        if (languageCode != null) {
            // "ZH-TW" becomes "zh-tw" and then "zh", and that two-letter code is looked up among
            // the LanguageType codes.
            String code = languageCode.toLowerCase(Locale.ROOT);
            if (code.length() > 2) code = code.substring(0, 2);
            for (LanguageType type : LanguageType.values()) {
                if (type.getCode().equals(code)) return code;
            }
        }
        // A null code, or one no LanguageType has (such as "fr"), gives the fallback's code.
        return fallback.getCode();
    }

    public static String getCourseListPath(String courseCode) {
        return "json/" + courseCode + "/getCourseList.json";
    }
}

/*
 * Turns word fields that mark key parts with square brackets into HTML strings. Brackets become
 * colored font tags, blanks or are dropped, and U+2500 separators become <br> breaks. formatField
 * picks a field by name through fieldCode. formatExample and formatTranslation normalize line
 * breaks and then pass the text through formatByMode, which picks the color style by number. The
 * example gets a smaller romanized line when the ROMAN_ON preference is on, and it is on by
 * default.
 */
package app.wordlist;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.mirefen.voca.unlock.chinese.R;
import prefs.PrefsStore;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

public class HtmlTextUtil {
    // Replaces [ and ] with an opening and closing colored font tag.
    public static String colorizeBrackets(Context context, String input) {
        // Null input returns an empty string. Brackets are not checked for pairing: a lone [
        // leaves a font tag open and a lone ] emits a closing tag.
        String converted = "";
        if (input != null) {
            // Line breaks are normalized first, so "a[b]" becomes "a<font color='…'>b</font>"
            // using the bracket_color string resource, with any U+2500 already turned into <br>.
            char[] body = normalizeLineBreaks(input).toCharArray();
            for (int n = 0; n < body.length; n++) {
                if (String.valueOf(body[n]).equals("[")) {
                    converted = converted + "<font color='" + context.getString(R.string.bracket_color) + "'>";
                } else if (String.valueOf(body[n]).equals("]")) {
                    converted = converted + "</font>";
                } else {
                    converted = converted + String.valueOf(body[n]);
                }
            }
        }
        return converted;
    }

    public static String colorizeBracketsHex(Context context, String input) {
        String converted = "";
        if (input != null) {
            // Unlike colorizeBrackets, this variant does not normalize U+2500 separators.
            char[] letters = input.toCharArray();
            for (int n = 0; n < letters.length; n++) {
                if (String.valueOf(letters[n]).equals("[")) {
                    // getColor returns ARGB, and substring(2, 8) drops the alpha byte: 0xFF112233
                    // gives "ff112233" and then "112233".
                    converted = converted + "<font color='#" + Integer.toHexString(ContextCompat.getColor(context, R.color.bracket_color)).substring(2, 8) + "'>";
                } else if (String.valueOf(letters[n]).equals("]")) {
                    converted = converted + "</font>";
                } else {
                    converted = converted + String.valueOf(letters[n]);
                }
            }
        }
        return converted;
    }

    // Replaces each bracketed part with a blank line.
    public static String blankBrackets(Context context, String input) {
        String blanked = "";
        if (input != null) {
            char[] letters = normalizeLineBreaks(input).toCharArray();
            // While inside is true every character is dropped, and each ] emits seven underscores:
            // "I [am] here" gives "I _______ here". A ] without a [ still emits the blank.
            boolean inside = false;
            for (int n = 0; n < letters.length; n++) {
                if (String.valueOf(letters[n]).equals("[")) {
                    inside = true;
                } else if (String.valueOf(letters[n]).equals("]")) {
                    blanked = blanked + "_______";
                    inside = false;
                } else if (!inside) {
                    blanked = blanked + String.valueOf(letters[n]);
                }
            }
        }
        return blanked;
    }

    public static boolean isBracketsOnly(String input) {
        // Each bracketed part is removed on its own, so "[a] b [c]" keeps " b " and is not
        // brackets only; a null input throws.
        String strippedText = input.replaceAll("(\\[.*?\\])", "");
        return "".equals(strippedText);
    }

    public static String formatField(Context context, WordBean bean, String fieldName) {
        String result = "";
        // fieldCode maps unknown or null names to 1, so they format the example.
        switch (fieldCode(fieldName)) {
            case 1:
                result = result + colorizeBrackets(context, bean.getExample());
                break;
            case 2:
                // The meaning is wrapped whole in one color tag, with no bracket conversion; a
                // null meaning turns into the text "null" through concatenation.
                result = "<font color='" + context.getString(R.string.bracket_color) + "'>" + bean.getMeaning() + "</font>";
                break;
            case 3:
                result = result + colorizeBrackets(context, bean.getTranslation());
                break;
            case 4:
                result = result + colorizeBrackets(context, bean.getExample_roman());
                break;
        }
        return result;
    }

    public static String formatByMode(Context context, String input, int mode) {
        String result = "";
        // Mode 0 and any mode other than 1 or 2 give an empty string.
        switch (mode) {
            case 0:
                result = result + "";
                break;
            case 1:
                result = result + colorizeBrackets(context, input);
                break;
            case 2:
                result = result + colorizeBracketsHex(context, input);
                break;
        }
        return result;
    }

    public static String formatExample(Context context, WordBean bean, int mode) {
        String example;
        // normalizeLineBreaks is called before any null check, so a null example or romanization
        // throws here. In mode 1 colorizeBrackets normalizes again, but no U+2500 is left by then,
        // so the second pass changes nothing.
        if (PrefsStore.getBoolean(context, "ROMAN_ON", true)) {
            example = formatByMode(context, normalizeLineBreaks(bean.getExample()), mode) +
                    "<br><small>" + formatByMode(context, normalizeLineBreaks(bean.getExample_roman()), mode)
                    + "</small>";
        } else {
            example = formatByMode(context, normalizeLineBreaks(bean.getExample()), mode);
        }
        return example;
    }

    public static String formatTranslation(Context context, WordBean bean, int mode) {
        return formatByMode(context, normalizeLineBreaks(bean.getTranslation()), mode);
    }

    public static int fieldCode(String fieldName) {
        // Starting at 1 makes null or unknown names behave as "example".
        int code = 1;
        if ("example".equals(fieldName)) {
            code = 1;
        } else if ("meaning".equals(fieldName)) {
            code = 2;
        } else if ("translation".equals(fieldName)) {
            code = 3;
        } else if ("example_roman".equals(fieldName)) {
            code = 4;
        }
        return code;
    }

    public static String stripTags(String input) {
        String stripped = "";
        if (input != null) {
            char[] letters = input.toCharArray();
            // Everything from < up to the next > is dropped, tag names and attributes included. A
            // lone > only clears the flag, and a lone < drops the rest of the input.
            boolean inside = false;
            for (char c : letters) {
                if (String.valueOf(c).equals("<")) {
                    inside = true;
                } else if (String.valueOf(c).equals(">")) {
                    inside = false;
                } else if (!inside) {
                    stripped = stripped + String.valueOf(c);
                }
            }
        }
        return stripped;
    }

    // Turns segments separated by U+2500 into <br>-separated lines.
    public static String normalizeLineBreaks(String input) {
        String formatted;
        // Null input throws here.
        if (input.contains("\u2500")) {
            String[] lines = input.split("\u2500");
            formatted = "";
            for (int n = 0; n < lines.length; n++) {
                if (n == 0) {
                    formatted = formatted + lines[n].trim();
                } else if ("".equals(lines[0].trim()) && n == 1) {
                    formatted = formatted + lines[n].trim();
                } else {
                    formatted = formatted + "<br>" + lines[n].trim();
                }
            }
        } else {
            formatted = input;
        }
        return formatted;
    }
}

/*
 * Checks typed answers by comparing strings after QuizUtil.normalize. The input can be checked
 * against a word's example, against another string once HTML tags are stripped, or against the
 * word and the bracketed parts of its example.
 */
package app.quiz;

import app.wordlist.HtmlTextUtil;

import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

import java.util.ArrayList;

public class WordMatcher {

    public static boolean exampleMatches(WordBean bean, String text) {
        String example = QuizUtil.normalize(bean.getExample());
        String input = QuizUtil.normalize(text);
        return example.equals(input);
    }

    public static boolean sameText(String a, String b) {
        String left = QuizUtil.normalize(HtmlTextUtil.stripTags(a));
        String right = QuizUtil.normalize(HtmlTextUtil.stripTags(b));
        return left.equals(right);
    }

    public static boolean matchesWord(WordBean bean, String text) {
        // Accepts the input if it equals either the word or the joined result of formatBracketed.
        // When the example has several bracketed parts, the whole joined string must match, not
        // one part alone.
        ArrayList<String> items = wordAndExampleList(bean);
        boolean found = false;

        for (int i = 0; i < items.size(); i++) {
            String item = QuizUtil.normalize(items.get(i));
            String input = QuizUtil.normalize(text.trim());
            if (item.equals(input)) {
                found = true;
                break;
            }
        }

        return found;
    }

    public static ArrayList<String> wordAndExampleList(WordBean bean) {
        ArrayList<String> list = new ArrayList<>();
        list.add(bean.getWord());
        list.add(QuizUtil.formatBracketed(bean.getExample()));
        return list;
    }
}

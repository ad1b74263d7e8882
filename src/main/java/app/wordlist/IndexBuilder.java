package app.wordlist;

import android.content.Context;

import app.study.IndexItem;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

import java.util.ArrayList;

public class IndexBuilder {
    public static ArrayList<String> lowercaseLetters() {
        ArrayList<String> letters = new ArrayList<>();
        for (char ch = 'a'; ch <= 'z'; ch++) {
            letters.add(Character.toString(ch));
        }
        return letters;
    }

    public static ArrayList<String> uppercaseLetters() {
        ArrayList<String> letters = new ArrayList<>();
        for (char ch = 'A'; ch <= 'Z'; ch++) {
            letters.add(Character.toString(ch));
        }
        return letters;
    }

    public static ArrayList<IndexItem> buildAlphabetIndex(Context context, ArrayList<WordBean> words) {
        ArrayList<IndexItem> index = new ArrayList<>();
        ArrayList<String> lower = lowercaseLetters();
        ArrayList<String> upper = uppercaseLetters();
        int pos = 0;
        // Assumes words are sorted by romanization; each word moves pos past every letter up to its
        // initial.
        for (int i = 0; i < words.size(); i++) {
            // Throws on an empty romanization; letter is case-sensitive, so uppercase initials
            // never equal a lowercase entry.
            String letter = words.get(i).getWord_roman().substring(0, 1);
            while (pos < lower.size()) {
                char[] wordChars = letter.toCharArray();
                char[] alphaChars = lower.get(pos).toCharArray();
                if (lower.get(pos).equals(letter)) {
                    IndexItem item = new IndexItem();
                    item.setTitle(upper.get(pos));
                    item.setPosition(i);
                    index.add(item);
                    pos++;
                }
                // alphaChars still holds the letter looked at before any match above: a letter still
                // expected below the word's initial gets its heading at this word, and the loop goes
                // on to the next letter; otherwise the word is done.
                if (alphaChars[0] < wordChars[0]) {
                    IndexItem item = new IndexItem();
                    // pos is below 26 here, so upper.get(pos) stays in range.
                    item.setTitle(upper.get(pos));
                    item.setPosition(i);
                    index.add(item);
                    pos++;
                } else {
                    break;
                }
            }
        }
        return index;
    }
}

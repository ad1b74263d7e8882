/*
 * Filters words whose text or meaning contains the trimmed query, and sorts words by romanization,
 * ignoring case.
 */
package app.wordlist;

import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WordSearch {
    public static ArrayList<WordBean> searchWords(String query, ArrayList<WordBean> pool) {
        ArrayList<WordBean> found = new ArrayList<>();
        for (int i = 0; i < pool.size(); i++) {
            // The match is a case-sensitive substring test. An empty or all-space query trims to
            // "" and matches every word, and a null word or meaning throws.
            if (pool.get(i).getWord().contains(query.trim()) || pool.get(i).getMeaning().contains(query.trim())) {
                found.add(pool.get(i));
            }
        }
        return found;
    }

    public static ArrayList<WordBean> sortByRoman(ArrayList<WordBean> sortwords) {
        // The sort is in place and the same list is returned, so the caller's list is reordered
        // too.
        Collections.sort(sortwords, new Comparator<WordBean>() {
            @Override
            public int compare(WordBean lhs, WordBean rhs) {
                return lhs.getWord_roman().compareToIgnoreCase(rhs.getWord_roman());
            }
        });
        return sortwords;
    }
}

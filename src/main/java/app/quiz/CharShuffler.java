/*
 * Turns a normalized sentence into one disabled toggle item per character, then returns those
 * items in random order.
 */
package app.quiz;

import java.util.ArrayList;

import app.ui.model.TextToggle;
import app.util.PinyinNormalizer;

public class CharShuffler {

    /**
     * Splits the normalized sentence into single characters in random order, each starting
     * disabled.
     */
    public static ArrayList<TextToggle> shuffledChars(String sentence) {
        ArrayList<TextToggle> shuffled = new ArrayList<>();
        ArrayList<TextToggle> hanzis = new ArrayList<>();

        String cleaned = PinyinNormalizer.normalize(sentence);

        // A null result from normalization yields an empty list.
        if (cleaned != null) {
            char[] chars = cleaned.trim().toCharArray();

            for (int i = 0; i < chars.length; i++) {
                TextToggle hanziRow = new TextToggle();
                hanziRow.setEnabled(false);
                hanziRow.setText(String.valueOf(chars[i]));
                hanzis.add(hanziRow);
            }
        }

        int size = hanzis.size();
        // Draws without replacement: each pass picks among the size - i items left and removes it.
        // For three characters the picks range over 3, 2, then 1 items, so every character appears
        // once.
        for (int i = 0; i < size; i++) {
            int index = QuizUtil.randomIndex(size - i);

            shuffled.add(hanzis.get(index));
            hanzis.remove(index);
        }

        return shuffled;
    }
}

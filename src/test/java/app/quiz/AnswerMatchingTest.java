/*
 * Runs under Robolectric and checks that the quiz accepts an answer only when it keeps the
 * sentence's characters in order. Spaces, punctuation, letter case and the composed or combining
 * form of a tone mark are not counted.
 */
package app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.model.TextToggle;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import util.ExampleCleaner;

/** How the quizzes judge typed and assembled answers (QuizUtil.normalize through WordMatcher). */
@RunWith(RobolectricTestRunner.class)
public class AnswerMatchingTest {

    /**
     * Only word and example are set, the two fields these matchers read here.
     */
    private static WordBean word(String word, String example) {
        WordBean bean = new WordBean();
        bean.setWord(word);
        bean.setExample(example);
        return bean;
    }

    @Test
    public void sentenceCompletionChipsAreTheSentenceCharactersAndOnlyTheirOrderPasses() {
        // Cleaning drops the brackets and leaves "你好，老师。". The chips must be just the four
        // characters, so the punctuation gives no chip. Both lists are sorted, so chip order does
        // not affect the check.
        String sentence = ExampleCleaner.clean("[你好]，老师。");
        List<String> chips = new ArrayList<>();
        for (TextToggle chip : CharShuffler.shuffledChars(sentence)) chips.add(chip.getText());
        Collections.sort(chips);
        List<String> expected = Arrays.asList("你", "好", "老", "师");
        Collections.sort(expected);
        assertEquals(expected, chips);

        // The chips joined with spaces in sentence order match. The same four characters in
        // another order do not.
        assertTrue(WordMatcher.sameText(sentence, "你 好 老 师 "));
        assertFalse(WordMatcher.sameText(sentence, "老 师 你 好 "));
    }

    @Test
    public void typedAnswersIgnoreSpacesPunctuationCaseAndAccentForm() {
        WordBean bean = word("你好", "[你好]，老师。");
        // Outer spaces and ", !" against "，" and "。" are ignored, but a missing character ("你好老")
        // fails.
        assertTrue(WordMatcher.exampleMatches(bean, " 你好, 老师! "));
        assertFalse(WordMatcher.exampleMatches(bean, "你好老"));

        WordBean pinyin = word("Nǐ hǎo", "[nǐ hǎo], lǎo shī.");
        // "ni" + combining caron, as some keyboards type it
        assertTrue(WordMatcher.matchesWord(pinyin, "ni\u030C ha\u030Co"));
        // Plain "ni hao" without tone marks fails. So the marks still count, while their form and
        // the capital N do not.
        assertFalse(WordMatcher.matchesWord(pinyin, "ni hao"));
    }
}

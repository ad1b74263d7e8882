/*
 * Sorts four beans by chapter, then by roman form, and checks the resulting order. The helper sets
 * only those two fields.
 */
package app.sort;

import static org.junit.Assert.assertEquals;

import com.mirefen.voca.unlock.chinese.bean.json.WordBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** ComparatorUtil orders items by its key extractors in turn. */
public class ComparatorUtilTest {

    private static WordBean word(int chapter, String roman) {
        WordBean bean = new WordBean();
        bean.setChapter_id(chapter);
        bean.setWord_roman(roman);
        return bean;
    }

    @Test
    public void ordersByTheFirstKeyThenTheSecondOnTies() {
        List<WordBean> words = new ArrayList<>(Arrays.asList(
                word(2, "ma"), word(1, "ni"), word(2, "ba"), word(1, "hao")));
        // Each extractor casts the item to WordBean. The chapter decides first; on a tie, "hao"
        // sorts before "ni". The order is 1hao, 1ni, 2ba, 2ma.
        words.sort(ComparatorUtil.comparatorOf(
                item -> ((WordBean) item).getChapter_id(), item -> ((WordBean) item).getWord_roman()));
        List<String> order = new ArrayList<>();
        for (WordBean bean : words) order.add(bean.getChapter_id() + bean.getWord_roman());
        assertEquals(Arrays.asList("1hao", "1ni", "2ba", "2ma"), order);
    }
}

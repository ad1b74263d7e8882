/*
 * Runs the stores against Robolectric's real SQLite database, fed with the bundled sample JSON.
 * The tests cover per-course word lists and chapters, the replaceable course list, bookmarks,
 * wrong-answer records, the progress log behind the monthly calendar, the return values of the
 * delete calls, and a full reset. Each test seeds only what it reads, and the sample ids and texts
 * it asserts come from the JSON files.
 */
package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.db.ChapterDao;
import app.db2.TestWordDao;
import app.db3.CourseDao;
import app.db3.WordDao;
import app.study2.StudyTestDao;
import app.db.ProgressStore;
import app.state.SelectionState;
import app.state.TextFlag;
import app.study.Bookmark;
import app.ui.model.WordResult;
import bookmark.BookmarkStore;
import calendar.CalendarUtil;
import com.google.gson.Gson;
import com.mirefen.voca.unlock.chinese.bean.json.CourseBean;
import com.mirefen.voca.unlock.chinese.bean.json.CourseJSON;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;
import com.mirefen.voca.unlock.chinese.bean.json.WordJSON;
import data.repo.CourseRepo;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import quiz.WrongWordStore;
import repository.CourseRepository;
import review.ReviewStore;
import user.UserStatus;

/** The stores on a real SQLite database, fed with the shipped sample data as the screens feed them. */
@RunWith(RobolectricTestRunner.class)
public class DataStoresTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private <T> T asset(String path, Class<T> type) throws Exception {
        // The stream is decoded as UTF-8 so the Chinese words parse correctly, and
        // try-with-resources closes it even if Gson throws.
        try (InputStreamReader in = new InputStreamReader(ctx.getAssets().open(path), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, type);
        }
    }

    private ArrayList<WordBean> words(int courseId) throws Exception {
        // The path is built from the course id. For example, 2 gives json/en/getWordList2.json.
        return asset("json/en/getWordList" + courseId + ".json", WordJSON.class).getWord_list();
    }

    private ArrayList<CourseBean> courses() throws Exception {
        return asset("json/en/getCourseList.json", CourseJSON.class).getCourse_list();
    }

    @Test
    public void courseWordsAndChaptersAreReadBack() throws Exception {
        WordListCache.store(ctx, 1, words(1));
        // The stored word count matches the word_count of the first course in the course list.
        assertEquals(courses().get(0).getWord_count(), UserStatus.getWordCount(ctx, 1));
        ArrayList<WordBean> chapters = UserStatus.loadChapters(ctx, 1);
        // Course 1 has two chapters. The second, "People", holds 4 words starting at id 5, so the
        // first chapter holds ids 1 to 4.
        assertEquals(2, chapters.size());
        assertEquals("People", chapters.get(1).getChapter());
        assertEquals(4, UserStatus.countWords(ctx, 1, 2));
        ArrayList<WordBean> chapter2 = UserStatus.loadChapterWords(ctx, 1, 2);
        assertEquals(5, chapter2.get(0).getId());
        assertEquals("再见", UserStatus.getWord(ctx, 1, 3).getWord());
        // Word ids belong to one course: id 3 exists in course 1, but course 2 was never stored
        // here, so the lookup is null.
        assertNull(UserStatus.findWord(ctx, 2, 3));
    }

    @Test
    public void savingAWordListReplacesOnlyThatCourse() throws Exception {
        WordListCache.store(ctx, 1, words(1));
        WordListCache.store(ctx, 2, words(2));
        ArrayList<WordBean> shorter = new ArrayList<>(words(1).subList(0, 4));
        for (WordBean w : shorter) {
            // The beans claim course 0, yet the saved words read back with course id 1, so
            // saveWords files them under the course it is passed.
            w.setCourse_id(0);
        }
        WordListCache.saveWords(ctx, 1, shorter);
        assertEquals(4, UserStatus.getWordCount(ctx, 1));
        // Course 2 keeps its 8 words, so only course 1's rows were replaced.
        assertEquals(8, UserStatus.getWordCount(ctx, 2));
        assertEquals(1, UserStatus.loadWord(ctx, 1, 2).getCourse_id());
    }

    @Test
    public void savingTheCourseListReplacesIt() throws Exception {
        CourseStore.saveCourses(ctx, courses());
        ArrayList<CourseBean> newer = new ArrayList<>(courses().subList(1, 2));
        newer.get(0).setModified_date("2024-02-01");
        // Saving a one-course list drops course 1 entirely; the list is replaced, not merged.
        CourseStore.saveCourses(ctx, newer);
        ArrayList<CourseBean> stored = CourseRepository.loadCourses(ctx);
        assertEquals(1, stored.size());
        assertEquals("2024-02-01", stored.get(0).getModified_date());
        assertNull(CourseRepository.findCourse(ctx, 1));
        assertEquals("Basic Chinese 2", CourseRepository.findCourse(ctx, 2).getCourse_translation());
    }

    @Test
    public void bookmarksAreAddedRemovedAndListedAcrossCourses() {
        BookmarkStore.add(ctx, 1, 3);
        // add and addBookmark both create a bookmark, one for each course here.
        BookmarkStore.addBookmark(ctx, 2, 5);
        assertTrue(BookmarkStore.isBookmarked(ctx, 1, 3));
        assertFalse(BookmarkStore.isBookmarked(ctx, 2, 3));
        assertEquals(2, BookmarkStore.listBookmarks(ctx).size());
        BookmarkStore.remove(ctx, 1, 3);
        assertFalse(BookmarkStore.isBookmarked(ctx, 1, 3));
        ArrayList<Bookmark> left = BookmarkStore.listBookmarks(ctx);
        assertEquals(1, left.size());
        assertEquals(2, left.get(0).getCourseId());
        assertEquals(5, left.get(0).getWordId());
        // With one bookmark left, getLimit reads 1.
        assertEquals(1, BookmarkStore.getLimit(ctx));
    }

    @Test
    public void wrongAnswersAreCountedAndClearedWhenReviewedOrRightLater() throws Exception {
        WordListCache.store(ctx, 1, words(1));
        WordListCache.store(ctx, 2, words(2));
        ReviewStore.recordWrong(ctx, 1, 2);
        ReviewStore.markWrong(ctx, 2, 5);
        // The pair (1, 2) is recorded twice, through recordWrong and then saveWrong, but shows up
        // as a single entry with getCorrect() of 2.
        ReviewStore.saveWrong(ctx, 1, 2);
        ArrayList<WordResult> wrong = WrongWordStore.getWrongWords(ctx);
        assertEquals(2, wrong.size());
        WordResult thanks = wrong.get(1);
        assertEquals(1, thanks.getIndex());
        assertEquals("谢谢", thanks.getWord().getWord());
        assertEquals(2, thanks.getCorrect());
        // markReviewed removes course 1's entry, leaving course 2's "红色". markCorrect then removes
        // that one as well.
        ReviewStore.markReviewed(ctx, 1, 2);
        assertEquals(1, ReviewStore.getAll(ctx).size());
        assertEquals("红色", WrongWordStore.getWrongWords(ctx).get(0).getWord().getWord());
        ReviewStore.markCorrect(ctx, 2, 5);
        assertEquals(0, ReviewStore.getAll(ctx).size());
    }

    @Test
    public void progressLogFeedsTheMonthlyRecord() throws Exception {
        WordListCache.store(ctx, 1, words(1));
        CourseStore.saveCourses(ctx, courses());
        // Two progress writes for course 1 produce one record for today, with its answered and
        // mastered ids formatted as chapter names.
        new ProgressStore(ctx).updateProgress(1, 0, 1, 0, 0);
        new ProgressStore(ctx).saveProgress(1, 3, 2, 4, 4);
        Calendar today = Calendar.getInstance();
        ArrayList<SelectionState> records = CalendarUtil.loadRecords(ctx, CalendarUtil.dayKey(today));
        assertEquals(1, records.size());
        assertEquals("Basic Chinese 1", records.get(0).getLabel());
        assertEquals("Greetings", CalendarUtil.formatLine(ctx, 1, records.get(0).getAnsweredIds()));
        assertEquals("People", CalendarUtil.formatLine(ctx, 1, records.get(0).getMasteredIds()));
        ArrayList<TextFlag> days = CalendarUtil.loadDays(ctx, 1, today);
        // Blank cells come before day 1 of the month. If the 1st is a Wednesday, that is WEDNESDAY
        // (4) minus SUNDAY (1), giving 3 blanks, so day d sits at index 3 + d - 1.
        int blanks = CalendarUtil.withDay(today, 1).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        TextFlag todayCell = days.get(blanks + today.get(Calendar.DAY_OF_MONTH) - 1);
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), todayCell.getText());
        assertTrue(todayCell.isFlag());
        // Course 2 has no progress, so its cell for today carries no flag.
        assertFalse(CalendarUtil.loadDays(ctx, 2, today).get(blanks + today.get(Calendar.DAY_OF_MONTH) - 1).isFlag());
    }

    @Test
    public void aDeleteThatRunsReportsSuccess() throws Exception {
        WordListCache.store(ctx, 1, words(1));
        ReviewStore.recordWrong(ctx, 1, 2);
        // Each delete runs on rows that exist and returns true to report that it ran.
        assertTrue(new TestWordDao(ctx).deleteRecord(1, 2));
        assertTrue(new StudyTestDao(ctx).deleteAllWords(1));
        assertTrue(new WordDao(ctx).deleteByCourseId(1));
        assertTrue(new WordDao(ctx).deleteAll());
        assertTrue(new CourseDao(ctx).deleteAllCourses());
    }

    @Test
    public void resetClearsWordsCoursesAndProgress() throws Exception {
        WordListCache.store(ctx, 1, words(1));
        CourseStore.saveCourses(ctx, courses());
        BookmarkStore.add(ctx, 1, 1);
        ReviewStore.recordWrong(ctx, 1, 2);
        StudyStore.markStudied(ctx, 1, 3);
        new ChapterDao(ctx).insertRecord(1, 0, 1, 0);
        new ProgressStore(ctx).saveProgress(1, 0, 1, 0, 0);

        // Every store is seeded first, so the empty reads that follow show that
        // CourseRepository.clear and UserStatus.reset cleared each one.
        CourseRepository.clear(ctx);
        UserStatus.reset(ctx);

        assertEquals(0, UserStatus.getWordCount(ctx, 1));
        assertTrue(CourseRepository.loadCourses(ctx).isEmpty());
        assertTrue(BookmarkStore.listBookmarks(ctx).isEmpty());
        assertTrue(ReviewStore.getAll(ctx).isEmpty());
        assertFalse(StudyStore.isStudied(ctx, 1, 3));
        assertTrue(CourseRepo.loadChapters(ctx, 1, 0).isEmpty());
        assertTrue(CalendarUtil.loadRecords(ctx, CalendarUtil.dayKey(Calendar.getInstance())).isEmpty());
    }
}

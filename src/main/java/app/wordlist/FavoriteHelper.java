/*
 * Toggles a word's bookmark and rebuilds the favorites list. toggleFavorite reads the stored
 * state, flips it and sets the button icon to match the new state. loadFavorites turns each stored
 * bookmark into a WordEntry by looking its word up again, keeping the order from listBookmarks.
 */
package app.wordlist;

import android.content.Context;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import com.mirefen.voca.unlock.chinese.R;
import app.study.WordEntry;
import bookmark.BookmarkStore;
import app.study.Bookmark;
import user.UserStatus;
import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

import java.util.ArrayList;

public class FavoriteHelper {
    public static void toggleFavorite(Context context, ImageButton button, WordBean bean) {
        // The button's current icon is never read, so after a toggle the icon always follows the
        // store, even if it showed the wrong state before.
        if (BookmarkStore.isBookmarked(context, bean.getCourse_id(), bean.getId())) {
            BookmarkStore.removeBookmark(context, bean.getCourse_id(), bean.getId());
            // Removing sets the off icon and adding sets the on icon, so the icon always shows the
            // state after the flip.
            button.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite_off));
        } else {
            BookmarkStore.addBookmark(context, bean.getCourse_id(), bean.getId());
            button.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite_on));
        }
    }

    public static ArrayList<WordEntry> loadFavorites(Context context) {
        ArrayList<WordEntry> entries = new ArrayList<>();
        ArrayList<Bookmark> bookmarks = BookmarkStore.listBookmarks(context);
        // Two lookups go through the store's list per bookmark; entries keep the listing order
        // minus any skipped words.
        for (int i = 0; i < bookmarks.size(); i++) {
            WordEntry entry = new WordEntry();
            // Bookmarks whose word no longer resolves are dropped.
            WordBean word = UserStatus.getWord(context, bookmarks.get(i).getCourseId(), bookmarks.get(i).getWordId());
            if (word != null) {
                entry.setWord(word);
                // The index stored is the course id used in the lookup.
                entry.setIndex(bookmarks.get(i).getCourseId());
                entries.add(entry);
            }
        }
        return entries;
    }
}

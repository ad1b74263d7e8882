/*
 * Builds the category list from two parallel string-array resources, one of names and one of
 * numeric ids, and looks up a category's name by id by rebuilding that list on every call.
 */
package app.quiz;

import android.content.Context;

import com.mirefen.voca.unlock.chinese.R;

import app.ui.model.CategoryItem;

import java.util.ArrayList;

public class CategoryRepo {

    public static ArrayList<CategoryItem> loadCategories(Context context) {
        ArrayList<CategoryItem> list = new ArrayList<>();
        String[] names = context.getResources().getStringArray(R.array.category_names);
        String[] positions = context.getResources().getStringArray(R.array.category_positions);

        // Entries pair by index, so positions must hold parseable integers and be at least as long
        // as names; extra positions are ignored.
        for (int i = 0; i < names.length; i++) {
            CategoryItem item = new CategoryItem();
            item.setName(names[i]);
            item.setId(Integer.parseInt(positions[i]));
            list.add(item);
        }

        return list;
    }

    public static String categoryName(Context context, int categoryId) {
        String name = "";
        ArrayList<CategoryItem> list = loadCategories(context);

        // There is no early exit, so with duplicate ids the last match wins, and an unknown id
        // leaves the empty string.
        for (CategoryItem item : list) {
            if (item.getId() == categoryId) {
                name = item.getName();
            }
        }
        return name;
    }
}

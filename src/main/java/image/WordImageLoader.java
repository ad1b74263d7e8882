package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirefen.voca.unlock.chinese.bean.json.WordBean;

import java.io.IOException;
import java.io.InputStream;

/** Shows a word's picture: the asset its image_url names. */
public final class WordImageLoader {

    private WordImageLoader() {
    }

    /** Sets the picture on the view; the view keeps its placeholder when there is none to read. */
    public static void load(Context context, WordBean word, ImageView view) {
        String url = word.getImage_url();
        if (url == null || url.trim().isEmpty()) return;
        // image_url is opened as an asset path; the stream is closed whatever the outcome.
        try (InputStream in = context.getAssets().open(url)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data it cannot decode, and the view is then left as it
            // was.
            if (bitmap != null) view.setImageBitmap(bitmap);
        } catch (IOException e) {
            // no such picture: the placeholder stays
        }
    }

    /** Empties the container, then shows the view in it with the picture when the word has one. */
    public static void load(Context context, WordBean word, ViewGroup container, ImageView view) {
        load(context, word, container, view, true);
    }

    /** As above when show is true; false only empties the container. */
    public static void load(Context context, WordBean word, ViewGroup container, ImageView view, boolean show) {
        // Emptied first, even when nothing is shown, so an earlier word's picture never lingers.
        container.removeAllViews();
        String url = word.getImage_url();
        if (!show || url == null || url.trim().isEmpty()) return;
        // A view can have only one parent; addView throws for a view still attached elsewhere.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        container.addView(view);
        // Added before the bitmap is set, so a failed read leaves the view shown with its
        // placeholder.
        load(context, word, view);
    }

    public static void loadImage(Context context, WordBean word, ImageView view) { load(context, word, view); }
    public static void loadImage(Context context, WordBean word, ViewGroup container, ImageView view) { load(context, word, container, view); }
}

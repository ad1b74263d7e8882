package util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

/** A drawable as a bitmap of an exact size. */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /** The drawable scaled to width x height; XML drawables, which BitmapFactory cannot read, are drawn at that size. */
    public static Bitmap decodeScaled(Resources res, int drawableId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, drawableId, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeResource(res, drawableId, options);
        // The sampled bitmap is stretched to exactly width x height, so the aspect ratio is not
        // kept.
        if (decoded != null) return Bitmap.createScaledBitmap(decoded, width, height, true);

        // If no drawable resolves, the new ARGB_8888 bitmap stays fully transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Drawable drawable = ResourcesCompat.getDrawable(res, drawableId, null);
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}

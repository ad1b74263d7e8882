package util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads a text asset whole. */
public final class AssetReader {

    private AssetReader() {
    }

    /** The asset's UTF-8 text, or null when it cannot be read (Gson then gives null). */
    public static String readText(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            // The whole asset is collected before decoding, so a multi-byte UTF-8 character split
            // across two reads stays whole.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing asset gives null instead of an exception, so callers must check for it.
            return null;
        }
    }
}

/*
 * Replaces the paint's typeface during both measuring and drawing, applying the same changes in
 * each pass so measured widths match the drawn text.
 */
package com.mirefen.voca.unlock.chinese.mo.common;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/** Span that applies a given typeface, faking bold or italic where the typeface lacks the style. */
public class FontTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public FontTypefaceSpan(
            String fontFamilyName,
            Typeface typeface) {
        super(fontFamilyName);
        this.typeface = typeface;
    }

    private static void applyTypeface(Paint paint, Typeface typeface) {

        Typeface originalTypeface = paint.getTypeface();
        // Style bits the paint asked for but the new typeface lacks: a BOLD_ITALIC paint typeface
        // with a NORMAL span typeface gives BOLD|ITALIC, and no paint typeface gives 0, so nothing
        // is faked.
        int fakeStyle = (originalTypeface == null ? 0 : originalTypeface.getStyle())
                & ~typeface.getStyle();

        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}

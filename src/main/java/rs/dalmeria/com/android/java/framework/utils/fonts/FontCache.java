/*
 * Loads typefaces from app assets and keeps them in a static map keyed by asset path, so each font
 * file is created once per process.
 */
package rs.dalmeria.com.android.java.framework.utils.fonts;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

	private static final HashMap<String, Typeface> mFontCache = new HashMap<>();
	

	public static Typeface getTypeface(String fontName, Context context) {
		final Typeface typeface = mFontCache.get(fontName);
		if (typeface == null) {
			final Typeface newTypeface;
			try {
				newTypeface = Typeface.createFromAsset(context.getAssets(), fontName);
			} catch (final Exception ignore) {
				// A failed load returns null and is not cached, so a later call retries it.
				return null;
			}
			mFontCache.put(fontName, newTypeface);
			return newTypeface;
		}
		return typeface;
	}
}

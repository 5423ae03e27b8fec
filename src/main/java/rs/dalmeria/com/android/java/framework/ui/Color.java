package rs.dalmeria.com.android.java.framework.ui;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * An ARGB colour that can be written as CSS, e.g. for WebView pages and charts.
 */
public class Color {

    public static final Color Black = new Color(0xFF000000);
    public static final Color White = new Color(0xFFFFFFFF);
    public static final Color Blue = new Color(0xFF0000FF);
    public static final Color Transparent = new Color(0x00000000);

    private final int argb;

    public Color(final int argb) {
        this.argb = argb;
    }

    /**
     * The colour of a resource, resolved for the context's current theme and configuration.
     */
    public static Color fromColorResourceId(final Context context, @ColorRes final int colorResourceId) {
        return new Color(ContextCompat.getColor(context, colorResourceId));
    }

    public int toInt() {
        return argb;
    }

    /**
     * For example "rgba(0, 0, 255, 1)" for Blue and "rgba(0, 0, 0, 0)" for Transparent. Alpha is
     * written with up to three decimals.
     */
    public String toCSS() {
        final String alpha = String.format(Locale.US, "%.3f", ((argb >>> 24) & 0xFF) / 255f)
                .replaceAll("\\.?0+$", "");
        return String.format(Locale.US, "rgba(%d, %d, %d, %s)",
                (argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, alpha.isEmpty() ? "0" : alpha);
    }

    @Override
    public String toString() {
        return toCSS();
    }
}

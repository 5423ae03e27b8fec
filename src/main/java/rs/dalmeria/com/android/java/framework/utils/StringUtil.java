/*
 * String helpers for regex capture extraction, URL scheme defaulting built on that extraction, MD5
 * hex digests, locale-fixed integer formatting and blank checks.
 */
package rs.dalmeria.com.android.java.framework.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * Uses find, so the first match anywhere in input counts. The list holds the whole match at
     * index 0, then each capture group, with null for groups that took no part. opt takes Pattern
     * flags; the method returns null when nothing matches.
     */
    public static ArrayList<String> match(String regex, String input, int opt) {
        final Pattern pattern = Pattern.compile(regex, opt);
        final Matcher matcher = pattern.matcher(input);

        if (matcher.find()) {
            ArrayList<String> match = new ArrayList<>();
            for (int i = 0; i <= matcher.groupCount(); ++i) {
                match.add(matcher.group(i));
            }

            return match;
        }

        return null;
    }

    public static String fromInt(int value) {
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%d", value);
    }

    public static String validURL(String url) {
        // Null, the literal text "null", or text of at most two characters after trimming yields
        // an empty string.
        if (url != null && url.trim().length() > 2 && !url.equals("null")) {
            final String pattern = "^(s?ftp|https?)://";

            // If no URL scheme is given, assume http
            if (match(pattern, url, 0) == null) {
                url = "http://" + url.trim();
            }

            // Only line feeds are removed; other control characters inside the text remain.
            return url.trim().replaceAll("\n", "");
        } else {
            return "";
        }
    }

    public static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");

            digest.reset();
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // it.
            digest.update(s.getBytes());

            byte[] messageDigest = digest.digest();

            // Format as hex string
            int size = messageDigest.length;
            // Each byte becomes two hex digits, so the 16-byte MD5 digest yields 32 lowercase
            // characters.
            StringBuilder hex = new StringBuilder(size << 1);

            for (byte aMessageDigest : messageDigest) {
                hex.append(Character.forDigit((aMessageDigest & 0xF0) >> 4, 16));
                hex.append(Character.forDigit(aMessageDigest & 0x0F, 16));
            }

            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reached only when MD5 is unavailable.
        return null;
    }

    public static Boolean isEmpty(String s) {
        // Whitespace-only text counts as empty; the result is a boxed Boolean.
        return s == null
                || s.trim().equals("");
    }

    public static Boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}

/*
 * Reads a whole text file from the app's assets into a single string, line by line.
 */
package rs.dalmeria.com.android.java.framework.data;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import rs.dalmeria.com.android.java.framework.debug.LogCat;

public class Assets {
    public static String readContents(Context context, String file) throws IOException {
        StringBuilder contents = new StringBuilder();

        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(file)));

            String line;

            // readLine drops line endings, so each line gets "\n" appended: "a\r\nb" becomes
            // "a\nb\n", and an empty file gives "".
            while ((line = reader.readLine()) != null)
                contents.append(line).append("\n");
        } catch (IOException ioE) {
            LogCat.error("Unable to read file from assets", file, ioE.getMessage());

            // Logged and then rethrown, so the caller gets the failure instead of partial
            // contents.
            throw ioE;
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored, contents are already read or an error is being thrown
                }
        }

        return contents.toString();
    }
}

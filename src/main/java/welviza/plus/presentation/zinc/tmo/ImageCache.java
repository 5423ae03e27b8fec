/*
 * Loads a bitmap into an ImageView on a background AsyncTask, either by downloading it from a URL
 * or by decoding a local file. Decoded local files are kept in a static map keyed by path, while
 * downloads are never cached. The path is stored as the view's tag so that a result is applied
 * only if the view still wants that path. A separate helper computes a target size that fits
 * within given limits and keeps the image's aspect ratio.
 */
package welviza.plus.presentation.zinc.tmo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class ImageCache {

    /**
     * Holds only local-file bitmaps and has no size limit. A failed decode stores null, which the
     * next lookup treats as a miss and decodes again.
     */
    private final static HashMap<String, Bitmap> mBitmapCache = new HashMap<String, Bitmap>();

    public static void loadImage(final ImageView imageView, final String path, final boolean isOnline) {

        // A later call for the same view replaces this tag, so an older load that finishes late is
        // dropped in onPostExecute.
        imageView.setTag(path);

        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {

                Bitmap bitmap = null;

                // Each online request downloads the image again. On any exception or decode
                // failure, the method returns null and the view keeps its current image.
                if (isOnline) {
                    HttpURLConnection connection = null;
                    try {
                        URL url = new URL(path);
                        connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                        try (InputStream is = connection.getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(is);
                        }

                        if (bitmap != null) {
                            return bitmap;
                        } else {
                            System.out.println("The Bitmap is NULL");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                } else {
                    bitmap = mBitmapCache.get(path);

                    if (bitmap != null) {
                        return bitmap;
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeFile(path, options);
                    mBitmapCache.put(path, bitmap);
                }

                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {

                // Applies the bitmap only if the view's tag still equals this path.
                if (bitmap != null && imageView != null && path.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }

    /**
     * Scales the image to maxWidth first and shrinks both sides only if the height then exceeds
     * maxHeight. For example, 1000x500 with limits 400x300 gives a height of 200, so the result is
     * {400, 200}. For 500x1000, the height becomes 800 > 300, so width = 400 * 300 / 800 = 150 and
     * the result is {150, 300}.
     */
    public static int[] getImageDimension(String path, int maxWidth, int maxHeight) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Reads only the header to fill outWidth and outHeight. No pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // A missing or unreadable file leaves no bounds, which the caller treats as a failure.
        if (options.outWidth <= 0) {
            throw new IllegalArgumentException("No image bounds: " + path);
        }

        int height = options.outHeight * maxWidth / options.outWidth;

        if (height > maxHeight) {
            int width = maxWidth * maxHeight / height;
            return new int[]{width, maxHeight};
        }

        return new int[]{maxWidth, height};
    }
}

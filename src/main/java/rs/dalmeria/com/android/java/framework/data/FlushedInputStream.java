package rs.dalmeria.com.android.java.framework.data;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * skip() keeps going until n bytes are skipped or the stream ends.
 */
public class FlushedInputStream extends FilterInputStream {
    public FlushedInputStream(InputStream inputStream) {
        super(inputStream);
    }

    @Override
    public long skip(long n) throws IOException {
        long totalBytesSkipped = 0L;

        while (totalBytesSkipped < n) {
            long bytesSkipped = in.skip(n - totalBytesSkipped);

            // When the underlying stream skips nothing, read one byte to make progress or detect the end
            if (bytesSkipped == 0L) {
                // read() returning -1 means end of stream. Only then can fewer than n bytes be
                // reported. When n <= 0 the result is 0.
                if (read() < 0) break;
                else bytesSkipped = 1;
            }

            totalBytesSkipped += bytesSkipped;
        }

        return totalBytesSkipped;
    }
}

package rs.dalmeria.com.android.java.framework.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

/** skip() reaches n bytes even over a stream that skips nothing, and stops at the end. */
public class FlushedInputStreamTest {

    @Test
    public void skipsByReadingWhereTheStreamWillNotSkip() throws IOException {
        FilterInputStream lazy = new FilterInputStream(new ByteArrayInputStream(new byte[] {0, 1, 2, 3, 4, 5, 6, 7})) {
            @Override public long skip(long n) { return 0; }
        };
        FlushedInputStream in = new FlushedInputStream(lazy);
        assertEquals(5, in.skip(5));
        assertEquals(5, in.read());
        assertEquals(2, in.skip(10));
        assertEquals(-1, in.read());
    }
}

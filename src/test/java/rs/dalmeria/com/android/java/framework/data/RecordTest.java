/*
 * Tests for Record and RecordSet. JSON objects turn into nested Records and arrays of objects turn
 * into RecordSets, at any depth. Typed getters apply their own defaults, and query strings are
 * built and parsed. Sorting reorders the set itself, which is why each sort result follows from
 * the previous one.
 */
package rs.dalmeria.com.android.java.framework.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** JSON to Record and RecordSet, typed reads, query strings and sorting. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    /**
     * Collects one key's values in iteration order so a sort result can be compared as a plain
     * list.
     */
    private static List<String> values(RecordSet set, String key) {
        List<String> out = new ArrayList<>();
        for (Record record : set) out.add(record.get(key));
        return out;
    }

    @Test
    public void jsonBecomesNestedRecordsWithTypedReads() {
        Record record = new Record("{\"id\":7,\"title\":\"Daily\",\"free\":\"yes\",\"price\":\"0,00\","
                + "\"publisher\":{\"name\":\"Press\"},\"tags\":[\"a\",\"b\"],\"pages\":[{\"n\":2},{\"n\":1}]}");
        assertEquals(Integer.valueOf(7), record.getInt("id"));
        // A missing key reads as 0 through getInt, while getLong on non-numeric text gives null.
        assertEquals(Integer.valueOf(0), record.getInt("missing"));
        assertNull(record.getLong("title"));
        // The text "yes" reads as true.
        assertTrue(record.getBool("free"));
        // "0,00", a zero with a comma decimal, counts as empty, as a missing or blank value would.
        assertTrue(record.isEmpty("price"));
        assertFalse(record.isEmpty("title"));
        assertEquals("", record.get("missing"));
        assertEquals("Press", record.getRecord("publisher").get("name"));
        // An array of plain strings becomes a String[]; an array of objects becomes a RecordSet.
        assertArrayEquals(new String[]{"a", "b"}, (String[]) record.getObject("tags"));
        assertEquals(2, record.getRecordSet("pages").size());
    }

    @Test
    public void deeperJsonStaysRecordsAndSets() {
        Record record = new Record("{\"a\":{\"b\":{\"c\":\"deep\"},\"list\":[{\"n\":1}]},\"pages\":[{\"p\":{\"q\":2}}]}");
        assertEquals("deep", record.getRecord("a").getRecord("b").get("c"));
        assertEquals(1, record.getRecord("a").getRecordSet("list").size());
        assertEquals(Integer.valueOf(2), record.getRecordSet("pages").get(0).getRecord("p").getInt("q"));
    }

    @Test
    public void queryStringsRoundTrip() {
        Record record = new Record("q", "a b", "page", 2);
        // Pairs keep their order, and the space is form-encoded as +.
        assertEquals("q=a+b&page=2", record.toQuery());
        assertEquals("a b", Record.parseQuery("q=a+b&page=2&x").get("q"));
        // A key with no = sign parses to an empty string.
        assertEquals("", Record.parseQuery("x").get("x"));
        // Column names get backticks, "5" stays unquoted as a number, and the apostrophe in O'Neil
        // is doubled.
        assertEquals("`id` = 5 AND `name` = 'O''Neil'", new Record("id", "5", "name", "O'Neil").toQueryDB());
    }

    @Test
    public void setsSortNumericallyOrAsStrings() {
        RecordSet set = new RecordSet(new Record("n", "10"), new Record("n", "9"), new Record("n", "100"), new Record("n", "1"));
        // Mode 0 sorts numerically ascending and mode 1 numerically descending: 1, 9, 10, 100.
        assertEquals(List.of("1", "9", "10", "100"), values(set.sort("n", "", 0), "n"));
        assertEquals(List.of("100", "10", "9", "1"), values(set.sort("n", "", 1), "n"));
        // Without a mode the values sort as text, so "100" comes before "9".
        assertEquals(List.of("1", "10", "100", "9"), values(set.sort("n"), "n"));
        assertEquals(List.of("9", "100", "10", "1"), values(set.sort("n", false), "n"));
        // reverse acts on the set as the last sort left it (9, 100, 10, 1), which shows the sorts
        // reorder the set in place.
        assertEquals(List.of("1", "10", "100", "9"), values(set.reverse(), "n"));
        assertTrue(set.isLast(set.get(3)));
        // A record with the same content but a different object is not found.
        assertNull(set.getIndexOf(new Record("n", "9")));
    }
}

/*
 * Holds string keys mapped to loosely typed values in insertion order. It can be filled from JSON,
 * a plain map, alternating key-value arguments or a URL query string. Typed getters convert stored
 * values; on a failed conversion they log the whole record and return a fallback instead of
 * throwing. formatDate, formatDateCustom, parseHTML, removeHTML and setDefaultValue write their
 * result back under the same key. The record can be written out as a query string, a SQL condition
 * or indented text, and JSON arrays become RecordSet objects.
 */
package rs.dalmeria.com.android.java.framework.data;

import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import rs.dalmeria.com.android.java.framework.utils.StringUtil;

public class Record extends LinkedHashMap<String, Object> implements Serializable {
    public interface Recordable<T> {
        T fromRecord(Record r);

        Record toRecord();
    }

    public boolean globalStyle;
    private static final long serialVersionUID = 1L;

    public Record() {
        super();

        this.globalStyle = false;
    }

    public Record(String json) {
        super();

        this.globalStyle = false;

        JSONObject object = (JSONObject) JSONValue.parse(json);

        // Each value is converted by parseJSONObject; a key whose conversion throws is printed and
        // left out.
        for (String key : object.keySet()) {
            try {
                this.put(key, parseJSONObject(object.get(key)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Record(HashMap<String, Object> hashMap) {
        super();

        this.globalStyle = false;

        for (String key : hashMap.keySet()) {
            this.put(key, hashMap.get(key));
        }
    }

    /**
     * Arguments alternate key and value, and keys are stored by toString(). A pair with a null key
     * is skipped, so ("id", 5, null, "x") holds only id=5. A single String argument selects the
     * JSON constructor instead.
     */
    public Record(Object... parameters) throws IllegalArgumentException {
        super();

        this.globalStyle = false;

        int length = parameters.length;
        if (length % 2 != 0) {
            throw new IllegalArgumentException("Odd number of arguments");
        }
        for (int i = 0; i < length; i += 2) {
            if (parameters[i] != null) {
                put(parameters[i].toString(), parameters[i + 1]);
            }
        }
    }


    public static Object parseJSONObject(Object o) {
        if (o == null)
            return null;

        // Arrays are handed to RecordSet.parseJSONArray; plain values such as strings or numbers
        // are returned as parsed.
        if (o instanceof JSONArray)
            return RecordSet.parseJSONArray((JSONArray) o);
        else if (o instanceof JSONObject)
            // Through the JSON constructor, so its own nested objects and arrays are converted too.
            return new Record(((JSONObject) o).toJSONString());

        return o;
    }


    public Object superGet(String key) {
        return super.get(key);
    }

    /**
     * Overloads rather than overrides Map.get(Object), so it applies only when the argument's
     * static type is String. An absent key and a null value both come back as "".
     */
    public String get(String key) {
        Object data = super.get(key);

        return (data != null ? data.toString() : "");
    }

    public Object getObject(String key) {
        return super.get(key);
    }

    /**
     * A missing key casts null and returns null. Only a value of another type reaches the catch,
     * which logs and returns a new empty Record that is not stored.
     */
    public Record getRecord(String key) {
        try {
            return (Record) super.get(key);
        } catch (Exception e) {
            debug(0);
            Log.e("SQLRecord", "Field `" + key + "` could not be casted as Record.");
            return new Record();
        }
    }

    /**
     * A single Record is wrapped in a one-element set, a RecordSet is returned as is, and an
     * ArrayList goes to the RecordSet constructor. A missing key reaches the final cast and gives
     * null; any other type fails that cast and yields an empty RecordSet.
     */
    public RecordSet getRecordSet(String key) {
        try {
            RecordSet result = new RecordSet();

            Object o = super.get(key);

            if (o instanceof Record)
                result.add((Record) o);
            else if (o instanceof RecordSet)
                result = (RecordSet) o;
            else if (o instanceof ArrayList<?>)
                result = new RecordSet((ArrayList<Record>) o);
            else
                result = (RecordSet) o;

            return result;
        } catch (Exception e) {
            debug();
            Log.e("SQLRecord", "Field `" + key + "` could not be casted as RecordSet.");
            e.printStackTrace();
            return new RecordSet();
        }
    }

    /**
     * Reads the string form, so absent, empty and "null" values give 0. Text that does not parse,
     * such as "1.5", is logged and also gives 0.
     */
    public Integer getInt(String key) {
        int result = 0;

        String value = get(key);
        if (value != null && value != "" && !value.equals("null"))
            try {
                result = Integer.parseInt(value);
            } catch (Exception e) {
                debug(0);
                Log.e("SQLRecord", "Field `" + key + "` could not be casted as int.");
                e.printStackTrace();
            }

        return result;
    }

    /**
     * Unlike getInt, an absent key passes "" to Float.valueOf, which throws, so the result is null
     * rather than 0; getLong behaves the same.
     */
    public Float getFloat(String key) {
        try {
            return Float.valueOf(get(key));
        } catch (Exception e) {
            debug(0);
            Log.e("SQLRecord", "Field `" + key + "` could not be casted as float.");
            e.printStackTrace();
            return null;
        }
    }

    public Long getLong(String key) {
        try {
            return Long.parseLong(get(key));
        } catch (Exception e) {
            debug(0);
            Log.e("SQLRecord", "Field `" + key + "` could not be casted as long.");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Overloads Map.isEmpty(). A key counts as empty when it is absent or null, or reads "", "0",
     * "false" or "null". All-zero numbers such as "000" or "0,00" also count, because any non-null
     * StringUtil.match result is a match. "0.5" is not empty.
     */
    public boolean isEmpty(String key) {
        Object data = super.get(key);

        if (data == null || data.toString().equals("") || data.toString().equals("0") || data.toString().equals("false") || data.toString().equals("null") || StringUtil.match("^0+([,\\.]0+)?$", data.toString(), 0) != null)
            return true;


        return false;
    }

    /**
     * A Boolean passes through, and an Integer is true when non-zero. A String is true for "true",
     * "1", "yes" or "on" in any case, and false otherwise. Any other type, including Long or a
     * missing key, gives null.
     */
    public Boolean getBool(String key) {
        try {
            Object value = getObject(key);

            if (value instanceof Boolean)
                return (Boolean) value;
            else if (value instanceof Integer)
                return ((Integer) value == 0 ? false : true);
            else if (value instanceof String)
                return (((String) value).equalsIgnoreCase("true") || ((String) value).equalsIgnoreCase("1") || ((String) value).equalsIgnoreCase("yes") || ((String) value).equalsIgnoreCase("on") ? true : false);

            return null;
        } catch (Exception e) {
            debug(0);
            Log.e("SQLRecord", "Field `" + key + "` could not be casted as boolean.");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the string form from get(String), so the value loses its original type and a missing
     * key becomes "". Because put runs before remove, equal names end with the key removed.
     */
    public void renameKey(String keyOriginal, String keyNew) {
        this.put(keyNew, this.get(keyOriginal));
        this.remove(keyOriginal);
    }

    /**
     * Replaces the value when its string form is "" (absent, null or empty) and returns that
     * string form, so a default of 5 comes back as "5".
     */
    public Object setDefaultValue(String key, Object defaultValue) {
        if (this.get(key).equals(""))
            this.put(key, defaultValue);

        return this.get(key);
    }

    /**
     * Only String values are converted: the Spanned from Html.fromHtml replaces the stored text.
     * On failure the original stays, and other types are returned untouched.
     */
    public Object parseHTML(String key) {
        Object value = this.getObject(key);
        if (value instanceof String)
            try {
                Spanned s = Html.fromHtml(this.get(key));

                this.put(key, s);

                return s;
            } catch (Exception e) {
                this.put(key, value);

                e.printStackTrace();

                return value;
            }

        return value;
    }

    public Object removeHTML(String key) {
        Object value = this.getObject(key);

        if (value instanceof String)
            try {
                // Order matters. Script and style blocks, li, br and </p> are turned into line
                // breaks before the general tag pattern strips what remains. &amp; is decoded
                // before leftover named entities become spaces. Runs of three or more line breaks
                // collapse to one blank line.
                value = ((String) value).replaceAll("(?s)\\s*<script.*?>.*?</script>", "\n").replaceAll("(?s)\\s*<style.*?>.*?</style>", "\n").replaceAll("(?s)\\s*<!--(.*?)-->", "").replaceAll("\\r", "").replaceAll("\\s*<li.*?>", "\n - ").replaceAll("\\s*<br */?>", "\n").replaceAll("\\s*</p>", "\n\n").replaceAll("\\s*&nbsp;", " ").replaceAll("&iacute;", "´").replaceAll("&quot;", "\"").replaceAll("&amp;", "&").replaceAll("(?s)<(.*?)>", "").replaceAll("&[a-z]+;", " ").replaceAll("(\\s*\\n\\s*){3,}", "\n\n").trim();

                this.put(key, value);

                return value;
            } catch (Exception e) {
                this.put(key, value);

                e.printStackTrace();

                return value;
            }

        return value;
    }

    public String formatDate(String key, String format) {
        return formatDate(key, format, Locale.US);
    }

    // Replaces #N# placeholders in the formatted date with month[N - 1]
    public String formatDate(String key, String format, String month[]) {
        String result = formatDate(key, format, Locale.US);
        String original = result;

        Matcher m = Pattern.compile("#\\d+#").matcher(result);
        // Match positions are in the original text; shift moves them into the replaced result.
        int shift = 0;
        try {
            while (m.find()) {
                MatchResult r = m.toMatchResult();

                // The digits between the hashes select month[N - 1]. With twelve month names and
                // "#1# #12#", the first match (0-3) becomes a 3-letter name, leaving shift 0. The
                // second match (4-8) then adds 3 - 4, leaving shift at -1.
                int position = (Integer.parseInt(result.substring(r.start() + shift + 1, r.end() + shift - 1))) - 1;

                result = result.substring(0, r.start() + shift) + month[position] + result.substring(r.end() + shift);
                shift += month[position].length() - (r.end() - r.start());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A bad index such as #0# or #13# keeps the date text but drops the hashes, so "5
            // #13#" becomes "5 13".
            result = original.replaceAll("#", "");
        }

        // Overwrites the value that the Locale overload already stored under this key.
        this.put(key, result);

        return result;
    }

    public String formatDate(String key, String format, Locale locale) {
        // The input pattern is picked by length: exactly ten characters is read as yyyy-MM-dd, and
        // anything else must also carry HH:mm:ss.
        SimpleDateFormat inputFormat = new SimpleDateFormat((this.get(key).length() == 10 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss"), locale);
        SimpleDateFormat outputFormat = new SimpleDateFormat(format, locale);

        String result = "";
        try {
            result = outputFormat.format(inputFormat.parse(this.get(key)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A value that fails to parse is replaced by "". A second call on the same key parses the
        // already formatted text.
        this.put(key, result);

        return result;
    }

    public String formatDateCustom(String key, String formatFrom, String formatTo) {
        return formatDateCustom(key, formatFrom, formatTo, Locale.US);
    }

    public String formatDateCustom(String key, String formatFrom, String formatTo, Locale locale) {
        SimpleDateFormat inputFormat = new SimpleDateFormat(formatFrom, locale);
        SimpleDateFormat outputFormat = new SimpleDateFormat(formatTo, locale);

        String result = "";
        try {
            result = outputFormat.format(inputFormat.parse(this.get(key)));
        } catch (ParseException e) {
        }

        // As in formatDate, but the caller names the input pattern and a parse failure is silent,
        // still storing "".
        this.put(key, result);

        return result;
    }

    public void debug() {
        debug(0);
    }

    /**
     * Nested Records are rendered recursively with level + 1, and only level 0 writes to the log,
     * so one call logs the whole tree. Indentation is level + 1 tabs: "%03d" formats 0 as "000",
     * which becomes three tabs.
     */
    private String debug(int level) {
        StringBuilder sb = new StringBuilder("Record [" + this.size() + "]:");

        for (Map.Entry<String, Object> entry : this.entrySet()) {
            String key = " - NULL - ";

            if (entry.getKey() != null)
                key = entry.getKey();

            String value = " - NULL - ";
            Object o = entry.getValue();
            if (o instanceof Record)
                value = ((Record) o).debug(level + 1);
            else if (o != null)
                value = entry.getValue().toString();

            String indentation = "\n";
            if (level > -1)
                indentation += String.format("%0" + (level + 1) + "d", 0).replace("0", "\t");

            sb.append(indentation + key + ": " + value);
        }

        String output = sb.toString();

        if (level == 0)
            Log.d("RECORD", output);

        return output;
    }

    @Override
    public String toString() {
        return toString(0);
    }

    public String toString(int level) {
        String indentation = "";

        // new char[level] holds level NUL characters, each turned into a tab. Entries get one
        // extra tab, and nested Record or RecordSet values render with level + 1.
        if (level > 0)
            indentation = new String(new char[level]).replace("\0", "\t");

        StringBuilder sb = new StringBuilder("Record [" + this.size() + "]\n");

        for (Map.Entry<String, Object> entry : this.entrySet()) {
            String key = " - NULL - ";

            if (entry.getKey() != null)
                key = entry.getKey();

            String value = " - NULL - ";
            Object o = entry.getValue();
            if (o != null)
                if (o instanceof Record)
                    value = ((Record) o).toString(level + 1);
                else if (o instanceof RecordSet)
                    value = ((RecordSet) o).toString(level + 1);
                else
                    value = entry.getValue().toString();

            sb.append(indentation + "\t" + key + ": " + value + "\n");
        }

        return sb.toString();
    }

    /**
     * Puts every entry of the argument into this record, overwriting equal keys and sharing the
     * same value objects. Returns this so calls can be chained.
     */
    public Record merge(Record nestedRecord) {
        for (Map.Entry<String, Object> entry : nestedRecord.entrySet())
            this.put(entry.getKey(), entry.getValue());

        return this;
    }


    public static Record parseQuery(String query) {
        Record output = new Record();

        for (String couple : query.split("&")) {
            // "a" and "a=" both give an empty value, because split drops trailing empty strings.
            // "a=b=c" has three parts and is skipped, and a later duplicate key overwrites an
            // earlier one.
            String[] pair = couple.split("=");

            if (pair.length == 1) {
                pair = new String[]{pair[0], ""};
            }

            if (pair.length == 2) {
                try {
                    // URLDecoder also turns "+" into a space.
                    pair[0] = URLDecoder.decode(pair[0], "UTF-8");
                    pair[1] = URLDecoder.decode(pair[1], "UTF-8");

                    output.put(pair[0], pair[1]);
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        return output;
    }

    public String toQuery() {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        // Pairs are written in insertion order, and a null value is written as "key="; URLEncoder
        // encodes spaces as "+".
        for (Map.Entry<String, Object> entry : this.entrySet()) {
            if (!first)
                result.append("&");

            try {
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode((entry.getValue() != null ? entry.getValue().toString() : ""), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            first = false;
        }

        return result.toString();
    }

    // Builds a WHERE condition from the non-empty values, quoting non-numeric ones
    public String toQueryDB() {
        StringBuilder result = new StringBuilder();

        // Single quotes are doubled and only all-digit values stay bare, so {id=5, name=O'Brien,
        // note=""} gives `id` = 5 AND `name` = 'O''Brien'. Negative or decimal numbers are quoted,
        // and an empty record gives "".
        for (Map.Entry<String, Object> entry : this.entrySet()) {
            String value = "";
            if (entry.getValue() != null)
                value = entry.getValue().toString().replace("'", "''");

            if (!value.equals("")) {
                value = (value.matches("^[0-9]+$") ? "" : "'") + value + (value.matches("^[0-9]+$") ? "" : "'");

                if (result.length() > 0)
                    result.append(" AND ");

                result.append("`" + String.valueOf(entry.getKey()).replace("`", "``") + "` = " + value);
            }
        }

        return result.toString();
    }

    public Set<Map.Entry<String, Object>> entrySets() {
        return super.entrySet();
    }

    @Override
    public Record clone() {
        // Shallow copy: the values are shared with this record, and globalStyle stays false.
        Record output = new Record();

        for (String key : this.keySet())
            output.put(key, this.getObject(key));

        return output;
    }
}

/*
 * Table of Android releases indexed by API level, so each constant's ordinal equals its level and
 * parse turns a level number into a release.
 */
package rs.dalmeria.com.android.java.framework.utils

enum class OS(val version: String, val codeName: String) {

    /**
     * Placed first so its ordinal is 0, which keeps API_n at ordinal n.
     */
    UNKNOWN("", "(unknown)"),

    API_1("1.0", "1"),
    API_2("1.1", "2"),
    API_3("1.5", "Cupcake"),
    API_4("1.6", "Donut"),
    API_5("2.0", "Eclair"),
    API_6("2.0.1", "Eclair"),
    API_7("2.1", "Eclair"),
    API_8("2.2", "Froyo"),
    API_9("2.3", "Gingerbread"),
    API_10("2.3.3+", "Gingerbread"),
    API_11("3.0", "Honeycomb"),
    API_12("3.1", "Honeycomb"),
    API_13("3.2", "Honeycomb"),
    API_14("4.0.1/2", "Ice Cream Sandwich"),
    API_15("4.0.3/4", "Ice Cream Sandwich"),
    API_16("4.1", "Jelly Bean"),
    API_17("4.2", "Jelly Bean"),
    API_18("4.3", "Jelly Bean"),
    API_19("4.4", "KitKat"),
    API_20("4.4w", "KitKat Wearable"),
    API_21("5.0", "Lollipop"),
    API_22("5.1", "Lollipop"),
    API_23("6.0", "Marshmallow"),
    API_24("7.0", "Nougat"),
    API_25("7.1", "Nougat"),
    API_26("8.0", "Oreo"),
    API_27("8.1", "Oreo"),
    API_28("9", "Pie"),
    API_29("10", "Android10"),
    API_30("11", "Android11");

    /**
     * Relies on declaration order; inserting or reordering constants shifts every level.
     */
    fun getApiLevel() = ordinal

    companion object {

        /**
         * Levels above 30, negative levels or null give UNKNOWN; for example, parse(28) is API_28.
         */
        fun parse(apiLevel: Int?) = EnumUtil.parse(apiLevel, values(), UNKNOWN)

        /**
         * The highest-level constant, API_30.
         */
        fun latest() = values().last()
    }
}

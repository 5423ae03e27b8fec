package rs.dalmeria.com.android.java.framework.debug.parsers;

/**
 * JSON interface
 * 
 * Marker used for debug and logging, implementing objects are printed as JSON
 */

public interface JSON {
}

/*
 * Turns any value into log text. Null becomes a fixed placeholder, byte arrays become hex, JSON
 * marker objects are pretty-printed by Gson with nulls kept, and collections are rendered
 * recursively between brackets. Anything else uses its own toString.
 */
package rs.dalmeria.com.android.java.framework.debug;

import com.google.gson.GsonBuilder;

import java.util.Collection;

import rs.dalmeria.com.android.java.framework.debug.parsers.JSON;

public class Stringer {
	
	public static String on(Object value) {
		
		if (value == null)
			return " - NULL VALUE - ";

		// ---- byte[] to string ----
		
		else if (value instanceof byte[])
			return parse((byte[])value);
		
		// ---- JSON to leasible string ----

		else if (value instanceof JSON)
			return asJSON(value);
		
		// ---- Collection formating ----

		else if (value instanceof Collection<?>) {
			
			StringBuilder builder = new StringBuilder("[ ");
			
			for (Object obj : ((Collection<?>)value)) {
				builder.append(on(obj));
				builder.append(" ");
			}
			
			return builder.append("]").toString();
		}
		
		else {
			return value.toString();
		}
	}
	
	// ------------------------------------
	
	/**
	 * Byte array serialization
	 * 
	 * @param bytes Byte array
	 * @return String representation
	 */
	
	public static String parse(byte[] bytes) {
		
		// Each byte becomes two uppercase hex digits, so bytes 1 and -1 give "0x01FF" and an empty
		// array gives "0x".
		StringBuilder builder = new StringBuilder("0x");

		for (byte aByte : bytes)
			builder.append(String.format("%02X", aByte));
		
		return builder.toString();
	}
	
	// ------------------------------------
	
	public static String asJSON(Object obj) {
		return new GsonBuilder().serializeNulls().setPrettyPrinting().create().toJson(obj);
	}
}

package rs.dalmeria.com.android.java.framework.debug;

/**
 * fromLevel and toInteger use ordinal, so ASSERT is 0 and ABSOLUTE is 6; reordering changes the
 * numbers.
 */
public enum DebugLevel {

	// Debug levels from more to less critical

	ASSERT,
	ERROR,
	WARNING,
	INFO,
	DEBUG,
	VERBOSE,

	// This value will be printed always

	ABSOLUTE;

	// ------------------------------------

	/**
	 * Going from integer to debug level ...
	 * 
	 * @param level Debug level
	 */
	
	public static DebugLevel fromLevel(int level) {
		// A value outside 0..6 throws ArrayIndexOutOfBoundsException.
		return DebugLevel.values()[level];
	}
	
	// ------------------------------------
	
	/**
	 * Going from debug level to integer
	 */
	
	public int toInteger() {
		return ordinal();
	}
}

/*
 * Declares a final class with no members.
 */
package rs.dalmeria.com.android.java.framework.modules;

public final class MainGlideModule {}

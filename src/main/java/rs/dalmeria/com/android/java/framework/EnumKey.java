/*
 * Marker type; its toString value names each intent extra stored or read by ActivityStarter.
 */
package rs.dalmeria.com.android.java.framework;

public interface EnumKey {}

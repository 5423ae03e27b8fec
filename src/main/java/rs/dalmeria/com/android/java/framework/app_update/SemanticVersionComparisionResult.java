/*
 * Three-way result of SemanticVersion.compareTo, seen from the receiver: GREATER means the
 * receiver is higher.
 */
package rs.dalmeria.com.android.java.framework.app_update;

enum SemanticVersionComparisionResult {
    LESSER, SAME, GREATER
}

package welviza.plus.api

import java.util.Locale

/**
 * Error strings used by the API
 */
enum class ErrorString(val code: Int, val logout: Boolean) {
    /**
     * The API did not recognize the error string, & logout
     */
    UNKNOWN(400, true),

    /**
     * logout is true only for UNKNOWN, NEED_AUTHENTICATED_USER and USER_DISABLED.
     */
    NEED_AUTHENTICATED_USER(401, true),
    INVALID_USERNAME(401, false),
    INVALID_PASSWORD(401, false),
    USER_DISABLED(401, true),
    TOO_MANY_DEVICES(403, false),
    TOO_MANY_IMMUTABLE_DEVICES(403, false),
    UUID_NOT_ALLOWED(403, false),
    NO_ACTIVE_SERVICE(403, false),
    WRONG_OLD_PASSWORD(400, false);

    companion object {

        /**
         * Get the error string
         * @param error Error string or text sent by the API
         * @return The [ErrorString] representation of the error
         */
        fun getErrorString(error: Any?): ErrorString {
            return getErrorString(Error.getErrorString(error))
        }

        /**
         * Get the error string
         * @param error Error string sent by the API
         * @return The [ErrorString] representation of the error
         */
        fun getErrorString(error: String?): ErrorString {
            if (error != null) {
                val normalizedError = error.normalize()
                for (errorString in ErrorString.values()) {
                    // Both sides are normalized, so "too many devices" and "TOO_MANY_DEVICES"
                    // match the same entry.
                    if (errorString.toString().normalize() == normalizedError)
                        return errorString
                }
            }
            // Null or unmatched input falls back to UNKNOWN, which logs out.
            return UNKNOWN
        }

        private fun String.normalize(): String {
            // Fixed locale keeps upper-casing independent of the device language.
            return uppercase(Locale.US).replace(" ", "-").replace("_", "-")
        }
    }
}

package welviza.plus.core.account

class User(
    val serviceActive: Boolean,
    val serviceExpires: java.util.Date?,
    val serviceMessage: String?,
    val paymentActive: Boolean,
    val paymentDate: java.util.Date?,
    val paymentMessage: String?,
    val receiveNotifications: Boolean
) {

    /**
     * Persists every field except token and username; both dates are stored as strings through
     * DateString.convert, so read must convert them back.
     */
    public fun write(context: android.content.Context) {
        rs.dalmeria.com.android.java.framework.data.KeyValueStorage
            .write(context, User.Companion.Key.SERVICE_ACTIVE, this.serviceActive)
        rs.dalmeria.com.android.java.framework.data.KeyValueStorage
            .write(context, User.Companion.Key.SERVICE_EXPIRES, welviza.plus.core.DateString.convert(this.serviceExpires))
        rs.dalmeria.com.android.java.framework.data.KeyValueStorage
            .write(context, User.Companion.Key.SERVICE_MESSAGE, this.serviceMessage)
        rs.dalmeria.com.android.java.framework.data.KeyValueStorage
            .write(context, User.Companion.Key.PAYMENT_ACTIVE, this.paymentActive)
        rs.dalmeria.com.android.java.framework.data.KeyValueStorage
            .write(context, User.Companion.Key.PAYMENT_DATE, welviza.plus.core.DateString.convert(this.paymentDate))
        rs.dalmeria.com.android.java.framework.data.KeyValueStorage
            .write(context, User.Companion.Key.PAYMENT_MESSAGE, this.paymentMessage)
        rs.dalmeria.com.android.java.framework.data.KeyValueStorage
            .write(context, User.Companion.Key.NOTIFICATIONS, this.receiveNotifications)
        // The expiry and payment dates are logged only while the service is active.
        rs.dalmeria.com.android.java.framework.debug.LogCat.info(
            "@USER", "UPDATE",
            if (this.serviceActive) { "Service: ACTIVE until ${welviza.plus.core.DateString.format(this.serviceExpires)}, Payment: ${welviza.plus.core.DateString.format(this.paymentDate)}, " } else { "Service: INACTIVE, " },
            if (this.receiveNotifications) "Notifications: YES" else "Notifications: NO"
        )
    }

    companion object {

        /**
         * toString gives the package-qualified entry name, so renaming an entry changes that
         * string.
         */
        private enum class Key : rs.dalmeria.com.android.java.framework.EnumKey {
            TOKEN,
            USERNAME,
            SERVICE_ACTIVE,
            SERVICE_EXPIRES,
            SERVICE_MESSAGE,
            PAYMENT_ACTIVE,
            PAYMENT_DATE,
            PAYMENT_MESSAGE,
            NOTIFICATIONS;

            override fun toString(): String = "welviza.plus.core.account." + name
        }

        /**
         * A null token means logged out, since isLoggedIn only checks that the stored token is
         * non-null.
         */
        public fun setToken(context: android.content.Context, token: String?) {

            rs.dalmeria.com.android.java.framework.debug.LogCat.info("@USER", "Logged", if (token != null) "in" else "out")

            rs.dalmeria.com.android.java.framework.data.KeyValueStorage.write(context, User.Companion.Key.TOKEN, token)
        }

        public fun getToken(context: android.content.Context): String? {

            return rs.dalmeria.com.android.java.framework.data.KeyValueStorage.readString(
                context, User.Companion.Key.TOKEN, null
            )
        }

        public fun setUsername(context: android.content.Context, username: String?) {

            rs.dalmeria.com.android.java.framework.debug.LogCat.info("@USER", "Logged as", username ?: "<unknown>")

            rs.dalmeria.com.android.java.framework.data.KeyValueStorage.write(context, User.Companion.Key.USERNAME, username)
        }

        /**
         * Reading can write: when logged out this stores a null username and logs "<unknown>" on
         * every call.
         */
        public fun getUsername(context: android.content.Context): String? {

            // Without a token any stored username is stale, so clear it first
            if (!User.Companion.isLoggedIn(context)) {

                User.Companion.setUsername(context, null)
            }

            return rs.dalmeria.com.android.java.framework.data.KeyValueStorage.readString(
                context, User.Companion.Key.USERNAME, null
            )
        }

        /**
         * The login event fires only after both the token and the username are stored.
         */
        public fun logIn(context: android.content.Context, token: String, username: String?) {

            User.Companion.setToken(context, token)
            User.Companion.setUsername(context, username)

            welviza.plus.core.events.Event.User.login(context, username)
        }

        /**
         * The username must be read before the token is cleared, because getUsername wipes it once
         * no token remains and the event would get null.
         */
        public fun logOut(context: android.content.Context) {

            welviza.plus.core.events.Event.User.logout(context, User.Companion.getUsername(context))

            User.Companion.setToken(context, null)
            User.Companion.setUsername(context, null)
        }

        public fun isLoggedIn(context: android.content.Context): Boolean = User.Companion.getToken(context) != null

        /**
         * While logged out, stored values are ignored and the empty user is returned. Missing
         * booleans read as false, and missing strings and dates as null.
         */
        public fun read(context: android.content.Context): welviza.plus.core.account.User {

            if (User.Companion.isLoggedIn(context)) {

                val serviceActive: Boolean = rs.dalmeria.com.android.java.framework.data.KeyValueStorage
                    .readBoolean(context, User.Companion.Key.SERVICE_ACTIVE, false)
                val expires = rs.dalmeria.com.android.java.framework.data.KeyValueStorage
                    .readString(context, User.Companion.Key.SERVICE_EXPIRES, null)
                val serviceMessage = rs.dalmeria.com.android.java.framework.data.KeyValueStorage
                    .readString(context, User.Companion.Key.SERVICE_MESSAGE, null)
                val paymentActive: Boolean = rs.dalmeria.com.android.java.framework.data.KeyValueStorage
                    .readBoolean(context, User.Companion.Key.PAYMENT_ACTIVE, false)
                val date = rs.dalmeria.com.android.java.framework.data.KeyValueStorage
                    .readString(context, User.Companion.Key.PAYMENT_DATE, null)
                val paymentMessage = rs.dalmeria.com.android.java.framework.data.KeyValueStorage
                    .readString(context, User.Companion.Key.PAYMENT_MESSAGE, null)
                val notifications: Boolean = rs.dalmeria.com.android.java.framework.data.KeyValueStorage
                    .readBoolean(context, User.Companion.Key.NOTIFICATIONS, false)

                return welviza.plus.core.account.User(serviceActive, welviza.plus.core.DateString.convert(expires),
                    serviceMessage, paymentActive, welviza.plus.core.DateString.convert(date), paymentMessage, notifications)
            } else {

                return User.Companion.buildEmpty()
            }
        }

        /**
         * Both flags and notifications are false and both dates are null, with fixed default
         * messages.
         */
        public fun buildEmpty(): welviza.plus.core.account.User { return welviza.plus.core.account.User(
            false, null, "Neaktivan", false, null, "Nema naredne naplate", false
        ) }
    }
}

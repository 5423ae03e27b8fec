/*
 * Keeps an account's service, payment and notification state, storing each field as its own
 * KeyValueStorage entry under a prefixed enum key. The companion also keeps the login token and
 * username, and a non-null stored token is the only thing that makes the user logged in. read()
 * rebuilds a User from storage only while a token exists; otherwise it returns the fixed empty
 * User. write() stores every field and logs a summary. Dates pass through DateString.convert in
 * both directions.
 */
package welviza.plus.core.account

import android.content.Context
import java.util.Date
import welviza.plus.core.DateString
import welviza.plus.core.events.Event
import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.data.KeyValueStorage
import rs.dalmeria.com.android.java.framework.debug.LogCat

class User(
    val serviceActive: Boolean,
    val serviceExpires: Date?,
    val serviceMessage: String?,
    val paymentActive: Boolean,
    val paymentDate: Date?,
    val paymentMessage: String?,
    val receiveNotifications: Boolean
) {

    /**
     * Writes every field, nulls included. read() uses the same keys, but it ignores these values
     * whenever no token is stored.
     */
    fun write(context: Context) {
        KeyValueStorage.write(context, Key.SERVICE_ACTIVE, serviceActive)
        KeyValueStorage.write(context, Key.SERVICE_EXPIRES, DateString.convert(serviceExpires))
        KeyValueStorage.write(context, Key.SERVICE_MESSAGE, serviceMessage)
        KeyValueStorage.write(context, Key.PAYMENT_ACTIVE, paymentActive)
        KeyValueStorage.write(context, Key.PAYMENT_DATE, DateString.convert(paymentDate))
        KeyValueStorage.write(context, Key.PAYMENT_MESSAGE, paymentMessage)
        KeyValueStorage.write(context, Key.NOTIFICATIONS, receiveNotifications)
        // Expiry and payment dates appear in the log only when the service is active; an inactive
        // service logs just INACTIVE.
        LogCat.info(
            "@USER", "UPDATE",
            if (serviceActive) { "Service: ACTIVE until ${DateString.format(serviceExpires)}, Payment: ${DateString.format(paymentDate)}, " } else { "Service: INACTIVE, " },
            if (receiveNotifications) "Notifications: YES" else "Notifications: NO"
        )
    }

    companion object {

        /**
         * toString adds the package prefix, so TOKEN prints as "welviza.plus.core.account.TOKEN".
         */
        private enum class Key : EnumKey {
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
         * Passing null logs "out" and stores a null token, which is what makes isLoggedIn return
         * false.
         */
        fun setToken(context: Context, token: String?) {

            LogCat.info("@USER", "Logged", if (token != null) "in" else "out")

            KeyValueStorage.write(context, Key.TOKEN, token)
        }

        fun getToken(context: Context): String? {

            return KeyValueStorage.readString(
                context, Key.TOKEN, null
            )
        }

        fun setUsername(context: Context, username: String?) {

            LogCat.info("@USER", "Logged as", username ?: "<unknown>")

            KeyValueStorage.write(context, Key.USERNAME, username)
        }

        /**
         * This getter has a side effect: while logged out, it writes a null username and logs
         * "Logged as <unknown>" on every call.
         */
        fun getUsername(context: Context): String? {

            // Without a token any stored username is stale, so clear it first
            if (!isLoggedIn(context)) {

                setUsername(context, null)
            }

            return KeyValueStorage.readString(
                context, Key.USERNAME, null
            )
        }

        /**
         * The login event fires only after both the token and the username are stored.
         */
        fun logIn(context: Context, token: String, username: String?) {

            setToken(context, token)
            setUsername(context, username)

            Event.User.login(context, username)
        }

        /**
         * The username is read before the token is cleared. Once the token is null, getUsername
         * wipes the username and returns null, so the event would get no name.
         */
        fun logOut(context: Context) {

            Event.User.logout(context, getUsername(context))

            setToken(context, null)
            setUsername(context, null)
        }

        /**
         * Any non-null token counts as logged in; its content is not checked.
         */
        fun isLoggedIn(context: Context): Boolean = getToken(context) != null

        /**
         * A missing boolean reads as false and a missing string as null. When logged out, stored
         * values are skipped but not deleted.
         */
        fun read(context: Context): User {

            if (isLoggedIn(context)) {

                val serviceActive: Boolean = KeyValueStorage.readBoolean(context, Key.SERVICE_ACTIVE, false)
                val expires = KeyValueStorage.readString(context, Key.SERVICE_EXPIRES, null)
                val serviceMessage = KeyValueStorage.readString(context, Key.SERVICE_MESSAGE, null)
                val paymentActive: Boolean = KeyValueStorage.readBoolean(context, Key.PAYMENT_ACTIVE, false)
                val date = KeyValueStorage.readString(context, Key.PAYMENT_DATE, null)
                val paymentMessage = KeyValueStorage.readString(context, Key.PAYMENT_MESSAGE, null)
                val notifications: Boolean = KeyValueStorage.readBoolean(context, Key.NOTIFICATIONS, false)

                return User(serviceActive, DateString.convert(expires),
                    serviceMessage, paymentActive, DateString.convert(date), paymentMessage, notifications)
            } else {

                return buildEmpty()
            }
        }

        /**
         * Both flags are false and both dates are null, with fixed placeholder messages for
         * service and payment.
         */
        fun buildEmpty(): User { return User(
            false, null, "Neaktivan", false, null, "Nema naredne naplate", false
        ) }
    }
}

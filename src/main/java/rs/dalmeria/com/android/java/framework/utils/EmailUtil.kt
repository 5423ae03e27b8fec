/*
 * Opens an email chooser for the recipients with optional subject and body, calling onError when
 * no activity can handle it.
 */
package rs.dalmeria.com.android.java.framework.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

class EmailUtil {

    companion object {

        fun send(
            context: Context,
            recipient: String?,
            subject: String? = null,
            body: String? = null,
            onError: (() -> Unit)? = null,
        ) {
            // A null recipient is dropped by the filter below, which leaves EXTRA_EMAIL empty.
            send(context, arrayOf(recipient), subject, body, onError)
        }

        fun send(
            context: Context,
            recipients: Array<String?>,
            subject: String? = null,
            body: String? = null,
            onError: (() -> Unit)? = null,
        ) {
            try {
                val intent = Intent(Intent.ACTION_SENDTO)
                // Needed when context is not an Activity, on the chooser that is started too.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.type = "text/plain"
                // A bare mailto: URI with ACTION_SENDTO targets apps that handle email; the
                // addresses travel in EXTRA_EMAIL.
                intent.data = Uri.parse("mailto:")
                // Nulls are removed so EXTRA_EMAIL holds a plain String array; for example, [null,
                // "x"] becomes ["x"].
                intent.putExtra(Intent.EXTRA_EMAIL, recipients.filterNotNull().toTypedArray())
                intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                intent.putExtra(Intent.EXTRA_TEXT, body)
                context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (exception: ActivityNotFoundException) {
                // Only a missing handler is caught; other exceptions from startActivity propagate
                // to the caller.
                onError?.invoke()
            }
        }
    }
}

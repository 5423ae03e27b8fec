/*
 * Packs one reader event, together with the user name, the app-persistent UUID and a send time,
 * into a flat map and adds it to the Firestore readerEvents collection. The write is
 * fire-and-forget: send returns at once, and success or failure only reaches the log.
 */
package welviza.plus.core.reader

import android.content.Context

import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import welviza.plus.core.Type
import welviza.plus.core.account.User

import rs.dalmeria.com.android.java.framework.utils.UUID
import rs.dalmeria.com.android.java.framework.debug.LogCat

class ReaderEvent(val type: Type, val id: Int, val pdfId: Int, val name: String, val page: Int, val pages: Int) {

    fun send(context: Context) {
        // The timestamp uses the device clock and default time zone, with no zone in the text;
        // Locale.US keeps the digits ASCII whatever the device language.
        val reportable: Map<String, Any?> = hashMapOf(
            "user" to User.getUsername(context),
            "uuid" to UUID.appPersistent(context),
            "os" to "Android",
            "type" to type.toString(),
            "id" to id,
            "pdfId" to pdfId,
            "name" to name,
            "page" to page,
            "pages" to pages,
            "timestamp" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        )

        // add creates a new document with a generated id, so calling send twice stores two
        // separate events.
        Firebase.firestore.collection("readerEvents").add(reportable)
                .addOnSuccessListener { LogCat.info("@READER", "Registered", reportable) }
                .addOnFailureListener { LogCat.warning("@READER", "Error", reportable) }
    }

}

/*
 * Sends app analytics events, each written both to the debug console and to Firebase Analytics.
 * Nested classes group the events by area, and each public method fills a Bundle through the
 * private log helper. User and Articles build their events directly. Newspaper and Book go through
 * Content.view, which produces a "Typename:Action" content type. The Event classes keep no state
 * of their own, so calls may happen in any order.
 */
package welviza.plus.core.events

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import welviza.plus.core.Type
import rs.dalmeria.com.android.java.framework.debug.LogCat
import java.util.Locale

class Event {
    companion object {
        /**
         * Fetches the Firebase Analytics instance on every call rather than caching it in a field.
         */
        private fun fb(context: Context) = FirebaseAnalytics.getInstance(context)

        private fun fbLog(context: Context, event: String, bundle: Bundle) {
            fb(context).logEvent(event, bundle)
        }

        /**
         * Every event method in this class ends here. A fresh Bundle is created, the caller's
         * lambda fills it, and the same bundle then goes to LogCat first and Firebase second.
         */
        private fun log(context: Context, event: String, bundleArgs: (Bundle) -> Unit) {
            val bundle = Bundle()
            bundleArgs(bundle)

            // Log to console
            LogCat.verbose("@EVENT", event, bundle)

            // Log to Firebase
            fbLog(context, event, bundle)
        }

        /**
         * Builds and returns a Bundle from the given lambda without logging anything.
         */
        fun bundle(argsBuilder: (bundle: Bundle) -> Unit): Bundle {
            val bundle = Bundle()
            argsBuilder(bundle)
            return bundle
        }
    }

    class User {
        companion object {
            /**
             * Login, logout and register all log SELECT_CONTENT events that differ only in the
             * content type label. A null username is recorded as "<unknown>".
             */
            fun login(context: Context, username: String?) {
                Event.log(context, FirebaseAnalytics.Event.SELECT_CONTENT) {
                    it.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Login")
                    it.putString("content", username ?: "<unknown>")
                }
            }

            fun logout(context: Context, username: String?) {
                Event.log(context, FirebaseAnalytics.Event.SELECT_CONTENT) {
                    it.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Logout")
                    it.putString("content", username ?: "<unknown>")
                }
            }

            fun register(context: Context, username: String?) {
                Event.log(context, FirebaseAnalytics.Event.SELECT_CONTENT) {
                    it.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Register")
                    it.putString("content", username ?: "<unknown>")
                }
            }
        }
    }

    class Articles {
        companion object {
            /**
             * Unlike the Content-based events, the article id is stored under "content" as an Int,
             * not a String.
             */
            fun category(context: Context, categoryId: Int) {
                Event.log(context, FirebaseAnalytics.Event.SELECT_CONTENT) {
                    it.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ArticleCategory")
                    it.putInt("content", categoryId)
                }
            }

            fun details(context: Context, articleId: Int) {
                Event.log(context, FirebaseAnalytics.Event.SELECT_CONTENT) {
                    it.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Article")
                    it.putInt("content", articleId)
                }
            }
        }
    }

    class Content {
        companion object {
            /**
             * Example: Type.BOOK with "Download" and "12" gives content_type "Book:Download" and
             * content "12". Locale.US keeps the lowercasing independent of the device language.
             */
            fun view(context: Context, type: Type, extension: String, value: String) {
                var typeName = type.toString()
                // Capitalize only the first letter, e.g. NEWSPAPER -> Newspaper
                typeName = typeName[0].toString() + typeName.substring(1).lowercase(Locale.US)
                Event.log(context, FirebaseAnalytics.Event.SELECT_CONTENT) {
                    it.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "$typeName:$extension")
                    it.putString("content", value)
                }
            }
        }
    }

    class Newspaper {
        companion object {
            /**
             * Fixes the type to NEWSPAPER so that each action below only supplies its action label
             * and value.
             */
            private fun execute(context: Context, extension: String, value: String) =
                Event.Content.view(context, Type.NEWSPAPER, extension, value)

            fun details(context: Context, newspaperId: Int) =
                execute(context, "Details", newspaperId.toString())

            fun download(context: Context, newspaperId: Int) =
                execute(context, "Download", newspaperId.toString())

            fun read(context: Context, newspaperId: Int) =
                execute(context, "Read", newspaperId.toString())

            fun notify(context: Context, newspaperId: Int) =
                execute(context, "Notify", newspaperId.toString())

            fun favorite(context: Context, newspaperId: Int) =
                execute(context, "Favorite", newspaperId.toString())

            fun category(context: Context, category: String) =
                execute(context, "Category", category)

            /**
             * A blank or whitespace-only term logs nothing. Any other term logs two events: a
             * SELECT_CONTENT with "Newspaper:Search", then a SEARCH whose term is prefixed with
             * "Newspaper ". The term is logged untrimmed.
             */
            fun search(context: Context, term: String) {
                if (term.trim() == "") return
                execute(context, "Search", term)
                Event.log(context, FirebaseAnalytics.Event.SEARCH) {
                    it.putString(FirebaseAnalytics.Param.SEARCH_TERM, "Newspaper $term")
                }
            }
        }
    }

    class Book {
        companion object {
            /**
             * Mirrors Newspaper with Type.BOOK, giving content types such as "Book:Read". Book has
             * no notify action.
             */
            private fun execute(context: Context, extension: String, value: String) =
                Event.Content.view(context, Type.BOOK, extension, value)

            fun details(context: Context, bookId: Int) =
                execute(context, "Details", bookId.toString())

            fun download(context: Context, bookId: Int) =
                execute(context, "Download", bookId.toString())

            fun read(context: Context, bookId: Int) =
                execute(context, "Read", bookId.toString())

            fun favorite(context: Context, bookId: Int) =
                execute(context, "Favorite", bookId.toString())

            fun category(context: Context, category: String) =
                execute(context, "Category", category)

            /**
             * Follows the same rules as Newspaper.search. For example, "tolkien" yields
             * "Book:Search" and the search term "Book tolkien", while "  " returns early.
             */
            fun search(context: Context, term: String) {
                if (term.trim() == "") return
                execute(context, "Search", term)
                Event.log(context, FirebaseAnalytics.Event.SEARCH) {
                    it.putString(FirebaseAnalytics.Param.SEARCH_TERM, "Book $term")
                }
            }
        }
    }
}

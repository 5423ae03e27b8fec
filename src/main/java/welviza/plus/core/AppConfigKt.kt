@file:JvmName("AppConfigKt")

package welviza.plus.core

import android.view.ViewGroup
import android.widget.TextView

/**
 * Placeholders not listed here stay unchanged. The trial end date is recalculated on every call.
 */
fun String.replaceFromConfig(): String {
    return this
        .replace("{{appName}}", AppConfig.environment.appName)
        .replace("{{domain}}", AppConfig.environment.domain)
        .replace("{{email}}", AppConfig.environment.email)
        .replace("{{maxDevices}}", AppConfig.environment.maxDevices.toString())
        .replace("{{maximumNumberOfNewspapers}}", AppConfig.environment.maximumNumberOfNewspapers.toString())
        .replace("{{maximumNumberOfBooks}}", AppConfig.environment.maximumNumberOfBooks.toString())
        .replace("{{freeTrialLengthAsString}}", AppConfig.environment.freeTrialLengthAsString)
        .replace("{{freeTrialEndDateAsString}}", AppConfig.environment.freeTrialEndDateAsString)
        .replace("{{paymentProcessor}}", AppConfig.environment.paymentProcessor)
        .replace("{{monthlyFeeAsString}}", AppConfig.environment.monthlyFeeAsString)
}

/**
 * Going through toString() drops any styled spans from the text.
 */
fun TextView.replaceFromConfig() { this.text = this.text.toString().replaceFromConfig() }

/**
 * Recurses into nested layouts. Children that are neither ViewGroup nor TextView are left
 * untouched.
 */
fun ViewGroup.replaceAllTextsFromConfig() {
    for (i in 0 until this.childCount) {
        val view = this.getChildAt(i)
        when (view) {
            is ViewGroup -> view.replaceAllTextsFromConfig()
            is TextView  -> view.replaceFromConfig()
        }
    }
}

package com.melvitro.launcher.utils.extensions

import android.text.Spanned
import androidx.core.text.HtmlCompat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/** Renders HTML text; null renders as empty text. */
fun String?.toHtmlSpanned(): Spanned = HtmlCompat.fromHtml(orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)

/** The API's "yyyy-MM-dd HH:mm:ss" date in epoch milliseconds; 0 when it can't be read. */
fun String.toTimestamp(): Long = try {
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { isLenient = false }.parse(trim())?.time ?: 0L
} catch (_: ParseException) {
    0L
}

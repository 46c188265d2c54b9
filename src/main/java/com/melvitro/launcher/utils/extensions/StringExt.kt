package com.melvitro.launcher.utils.extensions

import android.text.Spanned
import androidx.core.text.HtmlCompat

/** Renders HTML text; null renders as empty text. */
fun String?.toHtmlSpanned(): Spanned = HtmlCompat.fromHtml(orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)

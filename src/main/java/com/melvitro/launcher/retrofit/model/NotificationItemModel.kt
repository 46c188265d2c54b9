package com.melvitro.launcher.retrofit.model

/**
 * One notification; subject, content and date are HTML.
 */
data class NotificationItemModel(
    val subject: String? = null,
    val content: String? = null,
    val date: String? = null,
)

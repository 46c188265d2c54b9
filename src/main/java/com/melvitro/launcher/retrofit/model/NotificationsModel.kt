package com.melvitro.launcher.retrofit.model

/**
 * The notifications answer: its own status and the messages; entries may be null.
 */
data class NotificationsModel(
    val status: Int = 0,
    val notifications: List<NotificationItemModel?>? = null,
)

package com.melvitro.launcher.retrofit.model

/**
 * The activation answer shown on the support screen: its own status, three HTML messages and an
 * optional image URL.
 */
data class SupportModel(
    val status: Int = 0,
    val firstMessage: String? = null,
    val secondMessage: String? = null,
    val thirdMessage: String? = null,
    val image: String? = null,
)

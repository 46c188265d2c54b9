package com.melvitro.launcher.retrofit.model

import java.io.Serializable

/**
 * What the installed-apps screen needs of the configuration, handed over by navigation.
 */
data class AppListModel(
    val background: String,
    val backColor: String,
    val textColor: String,
    val selectColor: String,
    val alphaCard: String,
    val alphaLoading: String,
    val userBlocked: String,
    val msgBlocked: String,
    val serverCurrentDate: String,
    val expiredDate: String,
    val expiredMessage: String,
    val expiredImage: String,
    val imgAltura: Int,
    val imgLargura: Int,
) : Serializable

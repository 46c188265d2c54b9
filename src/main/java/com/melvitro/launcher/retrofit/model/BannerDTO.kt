/*
 * Describes one banner entry read from JSON. orderId and banner have no defaults and must be
 * present, while the rest default to zero or null.
 */
package com.melvitro.launcher.retrofit.model

import com.google.gson.annotations.SerializedName

data class BannerDTO (
    @SerializedName("idordem") val orderId: String,
    @SerializedName("banner") val banner: String,
    @SerializedName("som") val enableAudio: Int = 0,
    @SerializedName("bannertime") val bannerTime: Int = 0,
    @SerializedName("bannerlink") val bannerlink: String? = null,
    @SerializedName("linkids") val linkids: Int = 0
)

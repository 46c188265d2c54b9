package com.melvitro.launcher.retrofit.model

/**
 * The launcher's configuration as the API serves it and the home caches it under "data_json":
 * colours (hex without '#'), background, clock and date states (0 shows, 1 hides), catalog apps,
 * banners, drawers and the licence dates ("yyyy-MM-dd HH:mm:ss").
 */
data class DataModel(
    val background: String = "",
    val backColor: String? = null,
    val textColor: String? = null,
    val selectionColor: String? = null,
    val cardAlpha: Int = 255,
    val loadingAlpha: Int = 255,
    val sizeCard: Int = 2,
    val clockState: Int = 0,
    val dateState: Int = 0,
    val serverCurrentDate: String = "",
    val expiredDate: String = "",
    val enforceExpiration: Boolean = true,
    val userBlocked: Int = 0,
    val msgBlocked: String? = null,
    val expiredMessage: String? = null,
    val expiredImage: String? = null,
    val imgSizeAltura: Int = 0,
    val imgSizeLargura: Int = 0,
    val apps: List<AppModel> = emptyList(),
    val banners: List<BannerDTO> = emptyList(),
    val gavetas: List<GavetaDTO> = emptyList(),
)

package com.melvitro.launcher.retrofit.model

/**
 * An app drawer: opened from the catalog app whose refAppId matches.
 */
data class GavetaDTO(
    val refAppId: Int = 0,
    val nome: String? = null,
    val apps: List<AppModel> = emptyList(),
)

/*
 * Holds one app entry of the catalog, built from JSON. Most properties take their values from keys
 * named in SerializedName. The text properties that go through CatalogTextAdapter stay non-null
 * even when the JSON holds null or a boolean. Every parameter has a default, so a missing key
 * leaves that default in place.
 */
package com.melvitro.launcher.retrofit.model

import android.graphics.drawable.Drawable
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * nullSafe = false hands JSON nulls to CatalogTextAdapter itself, which turns them into empty
 * strings. blockalter defaults to 1, where the other integer flags default to 0.
 */
data class AppModel(
    @SerializedName("id") val uniqueId: Int = 0,
    @SerializedName("ref_app_id") val refAppId: Int = 0,
    @JsonAdapter(value = CatalogTextAdapter::class, nullSafe = false)
    @SerializedName("idordem") val id: String = "",
    val icone: String? = null,
    @JsonAdapter(value = CatalogTextAdapter::class, nullSafe = false)
    val linkapk: String = "",
    @JsonAdapter(value = CatalogTextAdapter::class, nullSafe = false)
    val nome: String = "",
    @JsonAdapter(value = CatalogTextAdapter::class, nullSafe = false)
    @SerializedName("pacoteabrir") val packageApp: String = "",
    val appsIcon: Drawable? = null,
    @JsonAdapter(value = CatalogTextAdapter::class, nullSafe = false)
    @SerializedName("msgdownload") val messageDownload: String ="Aguarde um momento",
    @JsonAdapter(value = CatalogTextAdapter::class, nullSafe = false)
    @SerializedName("versao1") val versionName: String = "",
    @SerializedName("versao2") val versionCode: Int = 0,
    @SerializedName("lockmes") val lockMes:Int = 0,
    @SerializedName("uninstall") val uninstall:Int = 0,
    @SerializedName("pacoteantigo")val pacoteantigo: String? = "",
    @SerializedName("cardextra")val cardExtra: Int? = 0,
    @SerializedName("corbordacardextra")val corBordaCardExtra: String? = "",
    @SerializedName("corbackcardextra")val corBackCardextra: String? = "",
    @SerializedName("tipolink")val tipoLink: Int = 0,
    @SerializedName("blockalter")val blockalter: Int = 1,
    @SerializedName("forceupdate")val forceUpdate: Int = 0,
    @SerializedName("artifact_revision")val artifactRevision: String? = null,
    @SerializedName("artifact_sha256")val artifactSha256: String? = null,
    @SerializedName("version_mode")val versionMode: String? = null,
    @SerializedName("manual_revision")val manualRevision: String? = null,
    @SerializedName("package_only")val packageOnly: Boolean? = null,

)

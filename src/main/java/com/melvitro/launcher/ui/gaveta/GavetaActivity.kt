/*
 * Shows one app drawer ("gaveta") picked from the cached configuration JSON by the `refAppId`
 * extra, styles its header from that configuration, and fills a list or grid with its apps. Taps
 * on fixed apps go through `checkLicense` and then `openPackage`. Taps on dynamic apps go through
 * `launchApp`, which remembers a user-chosen package per app in preferences and falls back to
 * `SelectorDialog` to pick one. `dataModel` and `gaveta` are set once in `onCreate` and must exist
 * before `setupList` or any launch path runs.
 */
package com.melvitro.launcher.ui.gaveta

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import base.BaseActivity
import com.melvitro.launcher.R
import com.melvitro.launcher.adapter.RecyclerViewItems
import com.melvitro.launcher.retrofit.model.AppModel
import com.melvitro.launcher.retrofit.model.DataModel
import com.melvitro.launcher.retrofit.model.GavetaDTO
import com.melvitro.launcher.ui.custom.NotificationMessageDialogFragment
import com.melvitro.launcher.utils.ApiParams
import com.melvitro.launcher.utils.AppLogger
import com.melvitro.launcher.utils.LicenseChecker
import com.melvitro.launcher.utils.LicenseState
import com.melvitro.launcher.utils.extensions.launchPackage
import com.melvitro.launcher.utils.extensions.loadBackground
import com.melvitro.launcher.utils.extensions.setColor
import databinding.GavetaBinding
import dialog.SelectorDialog
import kotlinx.coroutines.launch
import packages.PackageQuery
import parser.DataParser
import prefs.PrefsHolder

class GavetaActivity : BaseActivity<GavetaBinding>() {

    /**
     * Each required child is looked up in turn. `id` always holds the id of the last lookup, so if
     * a view is missing, the exception names the first one that was not found. The root
     * `ConstraintLayout` is passed twice, as both the binding root and `layoutGaveta`.
     */
    override fun inflateBinding(): GavetaBinding {
        val view = layoutInflater.inflate(R.layout.fragment_gaveta, null, false)
        var id = R.id.icon_back
        val iconBack = ViewBindings.findChildViewById<ImageView>(view, id)
        if (iconBack != null) {
            val layoutGaveta = view as ConstraintLayout
            id = R.id.recycler_gaveta
            val recyclerGaveta = ViewBindings.findChildViewById<RecyclerView>(view, id)
            if (recyclerGaveta != null) {
                id = R.id.text_gaveta_nome
                val textGavetaNome = ViewBindings.findChildViewById<TextView>(view, id)
                if (textGavetaNome != null) {
                    return GavetaBinding(layoutGaveta, iconBack, layoutGaveta, recyclerGaveta, textGavetaNome)
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    var dataModel: DataModel? = null
    var gaveta: GavetaDTO? = null
    var refreshPending = false
    var offlineMode = false
    /**
     * Read lazily from the launching intent. A missing extra gives 0, which then matches only a
     * drawer whose `refAppId` is 0.
     */
    private val refAppId by lazy { intent.getIntExtra("refAppId", 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences("MyAppPreferences", MODE_PRIVATE)
        // A missing or null cached string reaches the parser as an empty string.
        val json = prefs.getString("data_json", "")
        dataModel = DataParser.parse(json ?: "")
        // Only the first drawer with a matching `refAppId` is used; any later duplicates are
        // ignored.
        gaveta = dataModel?.gavetas?.firstOrNull { it.refAppId == refAppId }
        if (gaveta == null) AppLogger.log("GavetaActivity.loadFromCache", "gaveta não encontrada no cache refAppId=$refAppId gavetasCache=${dataModel?.gavetas?.size}", null)

        // colours of the loading overlay kept by the base activity
        loadingBackColor = dataModel?.backColor ?: "3d3d3d"
        loadingTextColor = dataModel?.textColor ?: "FFFFFF"
        loadingAlpha = dataModel?.loadingAlpha ?: 255

        val backColor  = dataModel?.backColor  ?: "3d3d3d"
        val textColor  = dataModel?.textColor  ?: "FFFFFF"
        val selectColor = dataModel?.selectionColor ?: "9E9E9E"

        binding.layoutGaveta.loadBackground(this, dataModel?.background ?: "")
        binding.textGavetaNome.text = gaveta?.nome ?: ""
        binding.textGavetaNome.setColor(textColor, backColor)
        binding.iconBack.setColor(selectColor, backColor)
        binding.iconBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        setupList()
        lifecycleScope.launch { setupList() }
    }

    fun setupList() {
        // With no drawer found, the list is left without an adapter and stays empty.
        val g = gaveta ?: return
        val dm = dataModel
        // More than five apps switches to a five-column grid, so 7 apps give one row of 5 and one
        // of 2. Five or fewer apps sit in a single horizontal row.
        val useGrid = g.apps.size > 5
        val manager = if (useGrid) GridLayoutManager(this, 5) else LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerGaveta.apply {
            layoutManager = manager
            // Clipping is turned off on the list and its parent so that items can draw outside
            // their own bounds.
            clipChildren = false
            clipToPadding = false
            (parent as? ViewGroup)?.clipChildren = false
            setHasFixedSize(true)
            itemAnimator = null
            isFocusable = true
            // The list takes focus itself only when none of its children will.
            descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            // An app without a package of its own is a dynamic app, opened through launchApp.
            adapter = RecyclerViewItems(
                appList            = g.apps.sortedBy { it.nome.lowercase() },
                backColor          = dm?.backColor          ?: "3d3d3d",
                textColor          = dm?.textColor          ?: "FFFFFF",
                selectColor        = dm?.selectionColor     ?: "9E9E9E",
                alpha              = dm?.cardAlpha          ?: 255,
                cardSize           = dm?.sizeCard           ?: 2,
                onItemClickListener = { app: AppModel ->
                    if (app.packageApp.isEmpty()) launchApp(app, offlineMode)
                    else checkLicense(dm, app.lockMes) { openPackage(app.packageApp) }
                }
            )
        }
    }

    /**
     * A dynamic app maps to whichever package was stored under "dynamic_app_<uniqueId>". An empty
     * stored value counts as no package.
     */
    fun launchApp(app: AppModel, offline: Boolean) {
        val prefs   = PrefsHolder(this)
        val key     = "dynamic_app_" + app.uniqueId.toString()
        val pkgName = (prefs.preferences.getString(key, "") ?: "").takeIf { it.isNotEmpty() }

        // A package counts as installed only if the package manager knows it and it is enabled. An
        // unknown name gives false instead of throwing.
        fun isInstalled(pkg: String) =
            try {
                packageManager.getApplicationInfo(pkg, 0).enabled
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }

        // Offline, nothing is launched and the stored key is never cleared. The selector opens
        // only when a valid package is already stored and `blockalter` is 0.
        if (offline) {
            if (pkgName != null && isInstalled(pkgName) && app.blockalter == 0) showSelector(app, prefs)
            return
        }
        // Online, a valid stored package is licence-checked and opened. Otherwise the stale key is
        // removed and the user is asked to pick again.
        if (pkgName != null && isInstalled(pkgName)) {
            checkLicense(dataModel, app.lockMes) { openPackage(pkgName) }
        } else {
            val editor = prefs.preferences.edit()
            editor.remove(key)
            editor.apply()
            showSelector(app, prefs)
        }
    }

    fun openPackage(packageApp: String) {
        // When `offlineMode` is false, or the package has no entries, the package goes straight to
        // `launchPackage`. Otherwise the same call runs in a `lifecycleScope` coroutine, so it is
        // cancelled if the activity is destroyed before it starts.
        if (!offlineMode) {
            launchPackage(packageApp)
            return
        }
        val entries = PackageQuery(this).load(packageApp)
        if (entries.isEmpty()) {
            launchPackage(packageApp)
            return
        }
        lifecycleScope.launch { launchPackage(packageApp) }
    }

    /**
     * The dialog's colours travel in its arguments bundle. The chosen package is saved under the
     * same key `launchApp` reads, so the next tap on this app opens it directly, and it is also
     * opened now.
     */
    fun showSelector(app: AppModel, prefs: PrefsHolder) {
        val dm     = dataModel
        val bgUrl  = dm?.background          ?: ""
        val bColor = dm?.backColor           ?: "3d3d3d"
        val tColor = dm?.textColor           ?: "FFFFFF"
        val selCol = dm?.selectionColor      ?: "9E9E9E"
        val alpha  = dm?.cardAlpha           ?: 255

        val dialog = SelectorDialog().apply {
            arguments = Bundle().apply {
                putString("background", bgUrl)
                putString("backColor", bColor)
                putString("textColor", tColor)
                putString("selectColor", selCol)
                putInt("alphaCard", alpha)
            }
            listener = { selectedPackage: String ->
                prefs.preferences.edit().putString("dynamic_app_" + app.uniqueId.toString(), selectedPackage).apply()
                this@GavetaActivity.openPackage(selectedPackage)
            }
        }
        dialog.show(supportFragmentManager, "dynamic_app_selector")
    }

    /**
     * With no model, the action is allowed without any check. A non-zero `userBlocked` counts as
     * blocked, and only `lockMes` equal to 1 marks the app as locked.
     */
    fun checkLicense(model: DataModel?, lockMes: Int, onAllowed: () -> Unit) {
        if (model == null) {
            onAllowed()
            return
        }
        val state = LicenseChecker.evaluate(
            this, model.serverCurrentDate, model.expiredDate, model.enforceExpiration,
            model.userBlocked != 0, lockMes == 1, false
        )
        if (state == LicenseState.ALLOW) {
            onAllowed()
            return
        }
        // Revalidation is started, but the action is still refused and the dialog below is shown.
        if (state == LicenseState.REVALIDATE) {
            LicenseChecker.revalidate(this, model)
        }
        // ordinal 1: user blocked, ordinal 2: licence expired
        val message = when (state.ordinal) {
            1 -> model.msgBlocked ?: ""
            // A blank or missing expiry message falls back to the offline-expiry string resource.
            2 -> (model.expiredMessage ?: "").ifBlank { getString(R.string.license_expired_offline) }
            else -> getString(R.string.license_verification_required)
        }
        // An image is shown only for the EXPIRED state.
        val image = if (state == LicenseState.EXPIRED) model.expiredImage ?: "" else ""
        val textColor = dataModel?.textColor ?: "FFFFFF"
        val selectColor = dataModel?.selectionColor ?: "9E9E9E"
        val backColor = dataModel?.backColor ?: "3d3d3d"
        val dialog = NotificationMessageDialogFragment.newInstance(
            message, image, model.background, false, backColor, textColor, selectColor,
            model.imgSizeAltura, model.imgSizeLargura
        )
        // Dismissing the refusal dialog closes the whole drawer screen.
        dialog.onDismissed = { finish() }
        dialog.show(supportFragmentManager, "validity")
    }

    companion object {
        /**
         * Uses "&" when the URL already has a query and "?" otherwise, so "x?a=1" becomes
         * "x?a=1&idbox=…" and "x" becomes "x?idbox=…".
         */
        fun appendAuthQuery(url: String) =
            "$url${if ("?" in url) "&" else "?"}idbox=${ApiParams.boxId}&chave=${ApiParams.key}&clientVersion=74"
        /**
         * The video id is the text after "v=" up to the next "&", so "watch?v=abc&t=5" gives
         * "abc". Without "v=", the whole string is used. The iframe fills a black full-screen
         * page.
         */
        fun buildVideoHtml(url: String) = """
        <html><head>
        <meta name="viewport" content="width=device-width, initial-scale=1">
        <style>html,body{margin:0;padding:0;height:100%;background:black;}
        iframe{position:absolute;top:0;left:0;width:100%;height:100%;border:0;}</style>
        </head><body>
        <iframe src="https://www.youtube.com/embed/${url.substringAfter("v=").substringBefore("&")}?autoplay=1&modestbranding=1&rel=0"
            allow="accelerometer; autoplay; clipboard-write; encrypted-media; gyroscope; picture-in-picture"
            allowfullscreen></iframe>
        </body></html>
        """.trimIndent()
    }
}

/*
 * The home screen: clock and date (MainActivity.updateClock writes them by clockState and
 * dateState), the banners and the catalog row of the configuration, and the controls that open the
 * installed apps, the notifications list and support. revalidate reloads the configuration from
 * the API and caches it as JSON under "data_json"; a failed read is logged and the cached
 * configuration is shown instead.
 */
package com.melvitro.launcher.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.melvitro.launcher.R
import com.melvitro.launcher.adapter.BannerAdapter
import com.melvitro.launcher.adapter.HeaderAdapter
import com.melvitro.launcher.adapter.NotificationAdapter
import com.melvitro.launcher.adapter.RecyclerViewItems
import com.melvitro.launcher.databinding.FragmentHomeBinding
import com.melvitro.launcher.retrofit.ApiService
import com.melvitro.launcher.retrofit.DeviceApiFailure
import com.melvitro.launcher.retrofit.LegacyReadAuthentication
import com.melvitro.launcher.retrofit.RetrofitBuilder
import com.melvitro.launcher.retrofit.model.AppListModel
import com.melvitro.launcher.retrofit.model.AppModel
import com.melvitro.launcher.retrofit.model.DataModel
import com.melvitro.launcher.retrofit.model.NotificationItemModel
import com.melvitro.launcher.retrofit.model.NotificationsModel
import com.melvitro.launcher.retrofit.readFailureDiagnostic
import com.melvitro.launcher.ui.base.BaseFragment
import com.melvitro.launcher.ui.base.MainActivity
import com.melvitro.launcher.ui.custom.NotificationMessageDialogFragment
import com.melvitro.launcher.ui.gaveta.GavetaActivity
import com.melvitro.launcher.utils.ApiParams
import com.melvitro.launcher.utils.AppLogger
import com.melvitro.launcher.utils.LicenseChecker
import com.melvitro.launcher.utils.LicenseState
import com.melvitro.launcher.utils.RevalidateTrigger
import com.melvitro.launcher.utils.extensions.hexStringToColor
import com.melvitro.launcher.utils.extensions.loadBackground
import com.melvitro.launcher.utils.extensions.setColor
import parser.DataParser
import prefs.PrefsHolder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fragment registers itself as MainActivity's homeFragment when its view is created. On
 * teardown it clears that link only if the activity still points at this instance, so a newer
 * fragment's registration is not wiped when an older one is destroyed.
 */
class HomeFragment : BaseFragment() {
    /**
     * Null outside the view's lifetime. Every use goes through a null check or an early return, so
     * late network callbacks do nothing once the view is gone.
     */
    var homeBinding: FragmentHomeBinding? = null
    /**
     * Copied from each configuration that show displays. It stays 0 until the first one arrives.
     */
    var clockState = 0
    var dateState = 0
    /** True between onViewInit and onDestroyView: the view can take a revalidation. */
    var isViewReady = false
    /**
     * The last configuration shown. It is null until the first show, and the three buttons ignore
     * clicks until then.
     */
    private var config: DataModel? = null
    /**
     * Kept so that show and onDestroyView can stop the running banner rotation before starting
     * another or dropping the view.
     */
    private var bannerUpdate: BannerUpdate? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentHomeBinding.inflate(inflater, container, false)
        homeBinding = binding
        (activity as? MainActivity)?.homeFragment = this
        return binding.root
    }

    override fun onViewInit() {
        // config?.let makes a click before any configuration has loaded a no-op. A click
        // afterwards uses whatever configuration is current at that moment.
        homeBinding?.buttonApps?.setOnClickListener { config?.let(::openAppsList) }
        homeBinding?.buttonSupport?.setOnClickListener { config?.let(::openSupport) }
        homeBinding?.buttonNotifications?.setOnClickListener { config?.let(::openNotifications) }
        // Set before the first revalidation so that a pending revalidation in the intent can be
        // run by onResume from now on.
        isViewReady = true
        revalidate(RevalidateTrigger.START)
    }

    /** Runs the revalidation that MainActivity.onNewIntent left in the intent while paused. */
    override fun onResume() {
        super.onResume()
        val intent = activity?.intent ?: return
        // When the view is not ready the extra is left in place, so a later resume with a ready
        // view still runs it.
        if (!isViewReady || !intent.getBooleanExtra("launcherbox.revalidate_validity", false)) return
        // Removed before revalidating, so the next resume of the same intent does not reload
        // again.
        intent.removeExtra("launcherbox.revalidate_validity")
        revalidate(RevalidateTrigger.MANUAL)
    }

    override fun showLoading(text: String) {
        // The extension properties accept a null config, so before the first load the overlay uses
        // the default colours and an alpha of 255.
        activityEventListener?.showLoading(
            backColor = config.back,
            textColor = config.text,
            alpha = config?.loadingAlpha ?: 255,
        )
    }

    /** Back closes the notifications list while it is open; otherwise it is not the home's. */
    fun consumeBack(): Boolean {
        // Without a view there is no list to close, and back goes elsewhere.
        val list = homeBinding?.notifications?.root ?: return false
        if (list.visibility != View.VISIBLE) return false
        list.visibility = View.GONE
        return true
    }

    fun revalidate(trigger: RevalidateTrigger) {
        // The loading overlay stays up until show or failed hides it. The failure path also goes
        // through show.
        showLoading(getString(R.string.loading))
        RetrofitBuilder.create(ApiService::class.java, ApiParams.url ?: "").config().enqueue(object : Callback<DataModel> {
            override fun onResponse(call: Call<DataModel>, response: Response<DataModel>) {
                val body = response.body()
                // A 2xx answer without a body counts as a failure and is logged as an HTTP failure
                // with its status code.
                if (response.isSuccessful && body != null) {
                    // The configuration is cached before it is displayed, and only while the
                    // fragment has a context. This stored JSON is what failed reads fall back to
                    // through DataParser.
                    context?.let { PrefsHolder(it).preferences.edit().putString("data_json", Gson().toJson(body)).apply() }
                    show(body)
                } else {
                    failed(trigger, DeviceApiFailure(DeviceApiFailure.Kind.HTTP, response.code()))
                }
            }

            // Network errors and body-conversion errors both take the same cached-configuration
            // path as HTTP failures.
            override fun onFailure(call: Call<DataModel>, t: Throwable) = failed(trigger, t)
        })
    }

    private fun failed(trigger: RevalidateTrigger, error: Throwable) {
        AppLogger.log("HomeFragment.revalidate", "trigger=$trigger ${readFailureDiagnostic(error)}", null)
        // A detached fragment or an empty cache gives an empty string. DataParser turns that into
        // null, and show then only hides the loading overlay.
        val cached = context?.let { PrefsHolder(it).preferences.getString("data_json", "") }
        show(DataParser.parse(cached.orEmpty()))
    }

    private fun show(model: DataModel?) {
        // Hidden first, so the overlay goes away even when the view is gone or there is no model
        // to show.
        activityEventListener?.hideLoading()
        val binding = homeBinding ?: return
        if (model == null) return
        // Every later click handler reads this field, so the buttons act on the newest
        // configuration.
        config = model
        clockState = model.clockState
        dateState = model.dateState
        (activity as? MainActivity)?.updateClock()
        // A blank URL leaves the current background in place, as does a failed load.
        binding.root.loadBackground(requireActivity(), model.background)
        binding.buttonApps.setColor(model.select, model.text)
        binding.buttonSupport.setColor(model.select, model.text)
        binding.buttonNotifications.setColor(model.select, model.text)

        binding.viewPagerBanner.adapter = BannerAdapter(model.banners)
        // The previous rotation is stopped before a new one starts, so two timers never drive the
        // same pager.
        bannerUpdate?.stopUpdatingBanner()
        // The interval is the first banner's bannerTime when it is positive, and 10 otherwise. For
        // example, no banners or a bannerTime of 0 gives 10, while a bannerTime of 6 gives 6.
        bannerUpdate = BannerUpdate(model.banners.firstOrNull()?.bannerTime?.takeIf { it > 0 } ?: 10).also {
            it.startUpdatingBanner(binding.viewPagerBanner, model.banners, requireActivity())
        }

        // The app catalog scrolls as a single horizontal row. Each item click goes to openApp.
        binding.recyclerApps.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerApps.adapter = RecyclerViewItems(
            model.apps, model.back, model.text, model.select, model.cardAlpha, model.sizeCard, ::openApp,
        )
    }

    /**
     * An app whose refAppId names a drawer opens the drawer; any other app passes the licence
     * check first, and a refusal shows the blocked or expiry message.
     */
    private fun openApp(app: AppModel) {
        // No configuration means no licence data, so the click is ignored.
        val model = config ?: return
        // A refAppId of 0 never opens a drawer. A nonzero id opens one only if gavetas has a
        // drawer with the same id; otherwise the app goes through the licence check. For example,
        // refAppId 5 with no drawer 5 is checked and launched like any other app.
        if (app.refAppId != 0 && model.gavetas.any { it.refAppId == app.refAppId }) {
            startActivity(Intent(requireContext(), GavetaActivity::class.java).putExtra("refAppId", app.refAppId))
            return
        }
        // The server's date is used because offline is false. A userBlocked value other than 0
        // counts as blocked, and only a lockMes of exactly 1 marks the app as locked.
        val state = LicenseChecker.evaluate(
            requireContext(), model.serverCurrentDate, model.expiredDate, model.enforceExpiration,
            model.userBlocked != 0, app.lockMes == 1, false,
        )
        // BLOCKED shows msgBlocked with no image. EXPIRED shows expiredMessage with expiredImage.
        // Both use the "validity" tag and are flagged as blocking.
        when (state) {
            LicenseState.ALLOW -> openApplicationPackage(app.packageApp)
            // LicenseChecker restarts MainActivity with the revalidation extra, which onResume
            // picks up to reload the configuration.
            LicenseState.REVALIDATE -> LicenseChecker.revalidate(requireContext(), model)
            else -> showMessage(
                model,
                message = (if (state == LicenseState.BLOCKED) model.msgBlocked else model.expiredMessage).orEmpty(),
                image = if (state == LicenseState.EXPIRED) model.expiredImage.orEmpty() else "",
                isBlocked = true,
                tag = "validity",
            )
        }
    }

    /** A message in the config's background, colours and image size. */
    private fun showMessage(model: DataModel, message: String, image: String, isBlocked: Boolean, tag: String) {
        // Each call adds a new dialog to the parent fragment manager under the given tag. Earlier
        // dialogs with the same tag are not dismissed here.
        NotificationMessageDialogFragment.newInstance(
            message = message,
            image = image,
            background = model.background,
            isBlocked = isBlocked,
            backColor = model.back,
            textColor = model.text,
            selectColor = model.select,
            imgAltura = model.imgSizeAltura,
            imgLargura = model.imgSizeLargura,
        ).show(parentFragmentManager, tag)
    }

    /**
     * Loads the notifications and lists them under the exit item; an answer that says the key
     * has expired is a failed read and shows no list.
     */
    private fun openNotifications(model: DataModel) {
        showLoading(getString(R.string.loading))
        // The configuration was captured when the button was clicked, so the list is coloured from
        // that configuration even if a reload finishes while this request is still running.
        RetrofitBuilder.create(ApiService::class.java, ApiParams.url ?: "").notifications().enqueue(object : Callback<NotificationsModel> {
            override fun onResponse(call: Call<NotificationsModel>, response: Response<NotificationsModel>) {
                val body = response.body()
                when {
                    !response.isSuccessful || body == null ->
                        notificationsFailed(DeviceApiFailure(DeviceApiFailure.Kind.HTTP, response.code()))
                    // A 2xx answer can still report an expired key. Its status is kept only when
                    // it is 401 and is otherwise passed as null.
                    LegacyReadAuthentication.notifications(body) ->
                        notificationsFailed(DeviceApiFailure(DeviceApiFailure.Kind.EXPIRED_KEY, body.status.takeIf { it == 401 }))
                    else -> showNotifications(model, body.notifications.orEmpty().filterNotNull())
                }
            }

            override fun onFailure(call: Call<NotificationsModel>, t: Throwable) = notificationsFailed(t)
        })
    }

    private fun notificationsFailed(error: Throwable) {
        // The user only sees the loading overlay disappear. The failure itself goes only to the
        // log.
        activityEventListener?.hideLoading()
        AppLogger.log("HomeFragment.notifications", readFailureDiagnostic(error), null)
    }

    private fun showNotifications(model: DataModel, items: List<NotificationItemModel>) {
        activityEventListener?.hideLoading()
        // A response that arrives after the view is gone shows nothing.
        val list = homeBinding?.notifications ?: return
        list.root.setBackgroundColor(hexStringToColor(model.back))
        list.recyclerNotification.layoutManager = LinearLayoutManager(requireContext())
        // The header row comes first, and clicking it hides the list. Tapping a notification opens
        // its content as a non-blocking message.
        list.recyclerNotification.adapter = ConcatAdapter(
            HeaderAdapter(model.back, model.select) { list.root.visibility = View.GONE },
            NotificationAdapter(items, model.back, model.text, model.select) { item ->
                showMessage(model, item.content.orEmpty(), image = "", isBlocked = false, tag = "notification")
            },
        )
        // While the list is visible, consumeBack closes it instead of letting back leave the home.
        list.root.visibility = View.VISIBLE
    }

    private fun openAppsList(model: DataModel) {
        // The navigation argument carries numbers as strings, so the alphas and userBlocked are
        // converted with toString. Null messages and images become empty strings.
        findNavController().navigate(
            HomeFragmentDirections.actionHomeFragmentToAppsListFragment(
                AppListModel(
                    background = model.background,
                    backColor = model.back,
                    textColor = model.text,
                    selectColor = model.select,
                    alphaCard = model.cardAlpha.toString(),
                    alphaLoading = model.loadingAlpha.toString(),
                    userBlocked = model.userBlocked.toString(),
                    msgBlocked = model.msgBlocked.orEmpty(),
                    serverCurrentDate = model.serverCurrentDate,
                    expiredDate = model.expiredDate,
                    expiredMessage = model.expiredMessage.orEmpty(),
                    expiredImage = model.expiredImage.orEmpty(),
                    imgAltura = model.imgSizeAltura,
                    imgLargura = model.imgSizeLargura,
                ),
            ),
        )
    }

    private fun openSupport(model: DataModel) {
        // The arguments are positional, so their order must match the navigation action's argument
        // order.
        findNavController().navigate(
            HomeFragmentDirections.actionHomeFragmentToSupportFragment(
                model.background, model.back, model.text, model.select, model.loadingAlpha.toString(),
                model.imgSizeAltura, model.imgSizeLargura,
            ),
        )
    }

    override fun onDestroyView() {
        // Stops the banner timer before the binding is dropped, so it no longer moves a pager that
        // is gone.
        bannerUpdate?.stopUpdatingBanner()
        // Cleared so that onResume does not start a revalidation with no view to show it.
        isViewReady = false
        homeBinding = null
        (activity as? MainActivity)?.let { if (it.homeFragment === this) it.homeFragment = null }
        super.onDestroyView()
    }

    // The configuration's colours, or the launcher's defaults where it gives none.
    private val DataModel?.back get() = this?.backColor ?: "3d3d3d"
    private val DataModel?.text get() = this?.textColor ?: "FFFFFF"
    private val DataModel?.select get() = this?.selectionColor ?: "9E9E9E"
}

/*
 * Lists the installed apps that offer a launcher or TV launcher entry, excluding this launcher's
 * own package, in a four-column grid themed from the navigation argument config. onViewCreated
 * runs initView, which applies colors and background, wires the back icon and then builds the
 * grid. A tap on an app goes through verifyIfUserIsBlocked, which shows a notification dialog for
 * a blocked or expired user and otherwise opens the app's package.
 */
package com.melvitro.launcher.ui.apps

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import com.melvitro.launcher.adapter.AppAdapter
import com.melvitro.launcher.databinding.FragmentAppsListBinding
import com.melvitro.launcher.retrofit.model.PackageModel
import com.melvitro.launcher.ui.base.BaseFragment
import com.melvitro.launcher.ui.custom.NotificationMessageDialogFragment
import com.melvitro.launcher.utils.extensions.loadBackground
import com.melvitro.launcher.utils.extensions.setColor
import com.melvitro.launcher.utils.extensions.toTimestamp

class AppsListFragment : BaseFragment() {

    private val args: AppsListFragmentArgs by navArgs()

    private var _binding: FragmentAppsListBinding? = null
    /**
     * Binding is read through this nullable getter, so every view access uses safe calls and does
     * nothing when the binding is absent.
     */
    private val binding get() = _binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentAppsListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onViewInit() {
    }

    private fun initView() {
        setupColorsAndBackground()
        setupListeners()
        setupGrid(listApps())
    }

    private fun setupColorsAndBackground() {
        binding?.iconBack?.setColor(args.config.selectColor, args.config.backColor)
        binding?.layout_2?.loadBackground(requireActivity(), args.config.background)
    }

    private fun setupListeners() {
        binding?.iconBack?.setOnClickListener { backStack() }
    }

    /**
     * Builds one PackageModel per qualifying app, holding its loaded label, icon and package name,
     * in the order getInstalledApplications returns them; an app with both launcher kinds is still
     * added only once.
     */
    private fun listApps(): List<PackageModel> {
        val packageManager = requireContext().packageManager

        val installedPackages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)

        val appList = mutableListOf<PackageModel>()

        for (packageInfo in installedPackages) {
            // The own-package check comes first so this launcher never lists itself, and the TV
            // query runs only when the phone launcher query finds nothing.
            if (
                packageInfo.packageName != "com.melvitro.launcher"
                && (hasLauncherActivity(packageManager, packageInfo.packageName) || hasTvLauncherActivity(
                    packageManager,
                    packageInfo.packageName
                ))
            ) {
                val appName = packageInfo.loadLabel(packageManager).toString()
                val appIcon = packageInfo.loadIcon(packageManager)
                val packageApp = packageInfo.packageName

                val appModel = PackageModel(
                    name = appName,
                    packageApp = packageApp,
                    image = appIcon
                )
                appList.add(appModel)
            }
        }

        return appList
    }

    /**
     * Returns true when the package has at least one activity matching MAIN with the LAUNCHER
     * category; setPackage limits the query to that one package.
     */
    private fun hasLauncherActivity(packageManager: PackageManager, packageName: String): Boolean {
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setPackage(packageName)

        val activities = packageManager.queryIntentActivities(intent, 0)
        return activities.isNotEmpty()
    }

    private fun hasTvLauncherActivity(packageManager: PackageManager, packageName: String): Boolean {
        val intent = Intent(Intent.ACTION_MAIN, null)
        // This is the category that Android TV home screens use, so apps that ship only a TV entry
        // are still found.
        intent.addCategory("android.intent.category.LEANBACK_LAUNCHER")
        intent.setPackage(packageName)

        val activities = packageManager.queryIntentActivities(intent, 0)
        return activities.isNotEmpty()
    }

    private fun setupGrid(items: List<PackageModel>) {
        binding?.gridViewApp?.apply {
            // The grid is fixed at four columns regardless of how many apps were found.
            layoutManager = GridLayoutManager(requireContext(), 4)
            adapter = AppAdapter(
                appList = items,
                backColor = args.config.backColor,
                textColor = args.config.textColor,
                selectColor = args.config.selectColor,
                alphaCard = args.config.alphaCard.toInt(),
                onItemClickListener = { model ->
                    verifyIfUserIsBlocked { openApplicationPackage(model.packageApp) }
                }
            )
        }
    }

    /**
     * Gates openApp: any userBlocked value other than "0" shows the blocked message, and this
     * check comes before expiry, so a blocked user never reaches the date test.
     */
    private fun verifyIfUserIsBlocked(openApp: () -> Unit) {
        val blockedUser = args.config.userBlocked != "0"

        if (blockedUser) {
            val dialog = NotificationMessageDialogFragment.newInstance(
                message = args.config.msgBlocked,
                background = args.config.background,
                isBlocked = true,
                backColor = args.config.backColor,
                textColor = args.config.textColor,
                selectColor = args.config.selectColor,
                imgAltura = args.config.imgAltura,
                imgLargura = args.config.imgLargura
            )
            dialog.show(parentFragmentManager, "teste")
        } else if (args.config.serverCurrentDate.toTimestamp() >= args.config.expiredDate.toTimestamp()) {
            val dialog = NotificationMessageDialogFragment.newInstance(
                message = args.config.expiredMessage,
                image = args.config.expiredImage,
                background = args.config.background,
                isBlocked = true,
                backColor = args.config.backColor,
                textColor = args.config.textColor,
                selectColor = args.config.selectColor,
                imgAltura = args.config.imgAltura,
                imgLargura = args.config.imgLargura
            )
            dialog.show(parentFragmentManager, "teste")
        } else {
            // The app is opened only when neither dialog was shown.
            openApp.invoke()
        }
    }

    override fun showLoading(text: String) {
        activityEventListener?.showLoading(
            backColor = args.config.backColor,
            textColor = args.config.textColor,
            alpha = args.config.alphaLoading.toInt()
        )
    }
}

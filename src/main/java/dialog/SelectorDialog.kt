/*
 * The dialog reads its colours, background and card alpha from its arguments bundle and lists
 * every launchable app except this launcher, one entry per package, in a four-column grid. A pick
 * hands the package name to listener and then dismisses the dialog. The caller must set arguments
 * before showing it and sets listener to receive the choice.
 */
package dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import com.melvitro.launcher.R
import com.melvitro.launcher.adapter.AppAdapter
import com.melvitro.launcher.databinding.FragmentAppsListBinding
import com.melvitro.launcher.retrofit.model.PackageModel
import com.melvitro.launcher.utils.extensions.loadBackground
import com.melvitro.launcher.utils.extensions.setColor
import packages.PackageQuery

/**
 * Lets the user pick the installed app behind a dynamic drawer entry: the launchable apps in a
 * grid, in the colours of its arguments; a pick goes to listener and closes the dialog.
 */
class SelectorDialog : DialogFragment() {
    /**
     * When this is null, picking an app only closes the dialog.
     */
    var listener: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate so the untitled app theme is in place before the dialog's window is
        // created.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws if the dialog was shown without an arguments bundle.
        val args = requireArguments()
        // A missing colour becomes an empty string rather than null.
        val backColor = args.getString("backColor").orEmpty()
        val selectColor = args.getString("selectColor").orEmpty()
        val binding = FragmentAppsListBinding.inflate(inflater, container, false)
        binding.layout_2.loadBackground(requireActivity(), args.getString("background").orEmpty())
        binding.iconBack.setColor(selectColor, backColor)
        binding.iconBack.setOnClickListener { dismiss() }

        val packageManager = requireContext().packageManager
        // The query covers both phone and TV launcher categories, so an app with both entries
        // comes back twice. distinctBy keeps only the first entry per package.
        val apps = PackageQuery(requireContext()).load(null)
            .filter { it.activityInfo.packageName != requireContext().packageName }
            .distinctBy { it.activityInfo.packageName }
            .map { PackageModel(it.loadLabel(packageManager).toString(), it.activityInfo.packageName, it.loadIcon(packageManager)) }
        binding.gridViewApp.layoutManager = GridLayoutManager(requireContext(), 4)
        binding.gridViewApp.adapter = AppAdapter(
            appList = apps,
            backColor = backColor,
            textColor = args.getString("textColor").orEmpty(),
            selectColor = selectColor,
            alphaCard = args.getInt("alphaCard", 255),
        ) { picked ->
            listener?.invoke(picked.packageApp)
            // The listener runs before the dismissal, so the caller receives the package while the
            // dialog is still attached.
            dismiss()
        }
        return binding.root
    }
}

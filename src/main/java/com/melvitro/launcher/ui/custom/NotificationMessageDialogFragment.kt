/*
 * A full-screen message: a notification's content, or the refusal of an app (blocked user or
 * expired licence, with the expiry image). The message is HTML; the image, when there is one, is
 * loaded by Glide at the given size. Its back icon closes it; on a refusal its refresh icon asks
 * the home to revalidate. onDismissed runs whenever it closes.
 */
package com.melvitro.launcher.ui.custom

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.melvitro.launcher.R
import com.melvitro.launcher.databinding.NotificationMessageBinding
import com.melvitro.launcher.utils.LicenseChecker
import com.melvitro.launcher.utils.extensions.loadBackground
import com.melvitro.launcher.utils.extensions.setColor
import com.melvitro.launcher.utils.extensions.setupColor
import com.melvitro.launcher.utils.extensions.toHtmlSpanned

class NotificationMessageDialogFragment : DialogFragment() {
    /**
     * Kept only in this instance, not in the arguments. If the system recreates the fragment, the
     * new instance starts with null and nothing runs on dismissal.
     */
    var onDismissed: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is built, for the style and theme to apply.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws IllegalStateException when the fragment was made without arguments, so it should
        // come from newInstance. Missing string keys below turn into empty strings.
        val args = requireArguments()
        val backColor = args.getString("backColor").orEmpty()
        val textColor = args.getString("textColor").orEmpty()
        val selectColor = args.getString("selectColor").orEmpty()
        // attachToParent is false because the DialogFragment places the returned root in its
        // dialog itself.
        val binding = NotificationMessageBinding.inflate(inflater, container, false)

        binding.notificationMessageBg.loadBackground(requireActivity(), args.getString("background").orEmpty())
        binding.cardViewNotificationDetails.setColor(selectColor, backColor)
        binding.notificationTitle.setText(R.string.notification_title)
        // The date view is hidden because the arguments carry no date.
        binding.notificationDate.visibility = View.GONE
        binding.noticationMessage.text = args.getString("message").toHtmlSpanned()
        listOf(binding.notificationTitle, binding.noticationMessage).forEach { it.setupColor(textColor) }

        val image = args.getString("image").orEmpty()
        // newInstance defaults image to an empty string, which lands here and hides the image
        // view. A value made only of spaces is treated the same way.
        if (image.isBlank()) {
            binding.notificationImageView.visibility = View.GONE
        } else {
            // getInt gives 0 for an absent key. The sizes go into the layout params as raw pixels,
            // and only when both are non-zero. For example, 200 and 0 keeps the layout's own size,
            // while 200 and 300 sets 200 px high and 300 px wide.
            val height = args.getInt("imgAltura")
            val width = args.getInt("imgLargura")
            if (height != 0 && width != 0) {
                binding.notificationImageView.layoutParams = binding.notificationImageView.layoutParams.apply {
                    this.height = height
                    this.width = width
                }
            }
            // Glide.with(this) ties the request to this fragment's lifecycle, so the load stops
            // when the fragment goes away. A failed load shows ic_error.
            Glide.with(this).load(image).error(R.drawable.ic_error).into(binding.notificationImageView)
        }

        binding.iconBack.setColor(selectColor, backColor)
        binding.iconBack.setOnClickListener { dismiss() }
        binding.notificationRefresh.setColor(selectColor, backColor)
        binding.notificationRefresh.visibility = if (args.getBoolean("isBlocked")) View.VISIBLE else View.GONE
        binding.notificationRefresh.setOnClickListener {
            // Dismissing right after starting the revalidation also fires onDismissed through
            // onDismiss.
            LicenseChecker.revalidate(requireContext(), null)
            dismiss()
        }
        return binding.root
    }

    /**
     * Called when dismiss() runs from either icon and also when the dialog is cancelled, for
     * example by the back key, so onDismissed runs on both paths.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissed?.invoke()
    }

    companion object {
        fun newInstance(
            message: String,
            image: String = "",
            background: String,
            isBlocked: Boolean,
            backColor: String,
            textColor: String,
            selectColor: String,
            imgAltura: Int,
            imgLargura: Int,
        ) = NotificationMessageDialogFragment().apply {
            // Stored in the arguments Bundle so the values survive recreation. The keys must match
            // those read in onCreateView.
            arguments = bundleOf(
                "message" to message, "image" to image, "background" to background, "isBlocked" to isBlocked,
                "backColor" to backColor, "textColor" to textColor, "selectColor" to selectColor,
                "imgAltura" to imgAltura, "imgLargura" to imgLargura,
            )
        }
    }
}

/*
 * Shows a support screen whose colours, background and image size come from navigation arguments,
 * then fills its three text blocks and image from an activation request. onViewCreated styles the
 * views and calls saveId, whose callback hands an id to activateLauncher. activateLauncher sends a
 * Retrofit call with that id and the ApiParams key, and shows a loading overlay until onResponse
 * or onFailure hides it. Only a successful response with a non-null body whose status is 200
 * reaches setupView. The refresh button repeats the request and stays hidden for
 * RefreshCooldown.COOLDOWN_MILLIS. The view binding exists only between onCreateView and
 * onDestroyView, so every view access goes through ?.
 */
package com.melvitro.launcher.ui.support

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.melvitro.launcher.databinding.DialogFragmentSupportBinding
import com.melvitro.launcher.retrofit.ApiService
import com.melvitro.launcher.retrofit.RetrofitBuilder
import com.melvitro.launcher.retrofit.model.SupportModel
import com.melvitro.launcher.ui.base.BaseFragment
import com.melvitro.launcher.utils.ApiParams
import com.melvitro.launcher.utils.RefreshCooldown
import com.melvitro.launcher.utils.extensions.loadBackground
import com.melvitro.launcher.utils.extensions.saveId
import com.melvitro.launcher.utils.extensions.setColor
import com.melvitro.launcher.utils.extensions.setupColor
import com.melvitro.launcher.utils.extensions.toHtmlSpanned
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SupportFragment : BaseFragment() {
    private val args: SupportFragmentArgs by navArgs()
    private var binding: DialogFragmentSupportBinding? = null

    override fun onViewInit() {
    }

    /**
     * Ignores text; the overlay uses the argument colours and alphaLoading converted to an Int.
     */
    override fun showLoading(text: String) {
        activityEventListener?.showLoading(
            backColor = args.backColor,
            textColor = args.textColor,
            alpha = args.alphaLoading.toInt(),
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These calls rely on binding having been set in onCreateView, which runs before
        // onViewCreated.
        binding?.supportBg?.loadBackground(requireActivity(), args.background)
        binding?.supportRefresh?.setColor(args.selectColor, args.backColor)
        binding?.iconBack?.setColor(args.selectColor, args.backColor)
        binding?.supportTextPrimary?.setupColor(args.textColor)
        binding?.supportTextSecondary?.setupColor(args.textColor)
        binding?.supportTextTertiary?.setupColor(args.textColor)
        binding?.supportCard?.setColor(args.selectColor, args.backColor)

        binding?.iconBack?.setOnClickListener {
            findNavController().popBackStack()
        }

        // Starts the first load through the saveId callback.
        saveId()

        binding?.supportRefresh?.setOnClickListener {
            // Hiding the button until the delayed post restores it blocks repeated taps during the
            // cooldown.
            binding?.supportRefresh?.visibility = View.INVISIBLE
            saveId()
            Handler().postDelayed(
                {
                    binding?.supportRefresh?.visibility = View.VISIBLE
                },
                RefreshCooldown.COOLDOWN_MILLIS,
            )
        }

        val imgLargura = args.imgLargura
        val imgAltura = args.imgAltura

        // A zero width or height keeps the layout's own size for the image.
        if (imgLargura != 0 && imgAltura != 0) {
            binding?.supportImageView?.layoutParams?.apply {
                height = imgAltura
                width = imgLargura
                // Reassigning layoutParams makes the view request a new layout with the changed
                // size.
                binding?.supportImageView?.layoutParams = this
            }
        }
    }

    private fun saveId() {
        context?.saveId { activateLauncher(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = DialogFragmentSupportBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        // Once binding is cleared here, a later network callback finds null views and its ?.
        // updates do nothing.
        binding = null
        super.onDestroyView()
    }

    private fun activateLauncher(id: String) {
        activityEventListener?.showLoading(
            backColor = args.backColor,
            textColor = args.textColor,
            alpha = args.alphaLoading.toInt(),
        )
        // A null url or key falls back to an empty string.
        RetrofitBuilder.create(ApiService::class.java, ApiParams.url ?: "").activateLauncher(
                id,
                ApiParams.key ?: "",
                "32",
        ).enqueue(object : Callback<SupportModel> {
            override fun onResponse(
                call: Call<SupportModel>,
                response: Response<SupportModel>,
            ) {
                // Each outcome of the call, including onFailure, hides the overlay shown above.
                if (response.isSuccessful && response.body() != null) {
                    if (response.body()!!.status == 200) {
                        activityEventListener?.hideLoading()
                        setupView(response.body()!!)
                    } else {
                        activityEventListener?.hideLoading()
                    }
                } else {
                    activityEventListener?.hideLoading()
                }
            }

            override fun onFailure(call: Call<SupportModel>, t: Throwable) {
                activityEventListener?.hideLoading()
            }
        })
    }

    private fun setupView(body: SupportModel) {
        binding?.supportTextPrimary?.text = body.firstMessage.toHtmlSpanned()
        binding?.supportTextSecondary?.text = body.secondMessage.toHtmlSpanned()
        binding?.supportTextTertiary?.text = body.thirdMessage.toHtmlSpanned()

        // With no image URL, the image view is removed from the layout rather than left blank.
        if (body.image != null) {
            binding?.supportImageView?.let { Glide.with(it).load(body.image).into(it) }
        } else {
            binding?.supportImageView?.visibility = View.GONE
        }
    }
}

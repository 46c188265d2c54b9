package com.melvitro.launcher.utils.extensions

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Loads the image at url as this view's background; an empty url or a failed load keeps the
 * current background.
 */
fun View.loadBackground(activity: Activity, url: String) {
    if (url.isBlank() || activity.isDestroyed) return
    Glide.with(activity).load(url).into(object : CustomViewTarget<View, Drawable>(this) {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            view.background = resource
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {}

        override fun onResourceCleared(placeholder: Drawable?) {}
    })
}

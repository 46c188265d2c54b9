/*
 * Plays a video on a SurfaceView through VideoPlayerHelper, running the player only while playback
 * is allowed, the lifecycle owner is resumed and the view is attached and shown. Attaching walks
 * the context chain to find a LifecycleOwner and registers an observer, and detaching removes it
 * and releases the player. Surface callbacks hand the current holder to the helper, and onMeasure
 * letterboxes the view to videoWidth by videoHeight.
 */
package com.melvitro.launcher.ui.custom

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import callbacks.HolderAction
import com.melvitro.launcher.utils.MediaPlayerFactory
import com.melvitro.launcher.utils.VideoPlayerHelper
import com.melvitro.launcher.utils.VideoSource
import listeners.VideoListener
import widgets.SizeAction
import widgets.VideoLifecycleObserver

class SafeVideoView(
    context: Context,
    attrs: AttributeSet?,
) : SurfaceView(context, attrs, 0), SurfaceHolder.Callback {

    /**
     * Zero means the size is unknown, and onMeasure then keeps the default measured size.
     */
    var videoWidth = 0
    var videoHeight = 0
    var listener: VideoListener? = null
    private var lifecycleOwner: LifecycleOwner? = null
    private val lifecycleObserver = VideoLifecycleObserver(this)
    private var playbackAllowed: Boolean = true

    private val surfaceHelper = VideoPlayerHelper(
        MediaPlayerFactory(context, 1),
        SizeAction(0, this),
        HolderAction(9, this)
    )

    init {
        holder.addCallback(this)
    }

    /**
     * An equal VideoSource keeps the current player, while a different one releases it before
     * switching; updatePlayback can still release it afterwards if the view cannot play.
     */
    fun setVideoPath(path: String?, loop: Boolean, listener: VideoListener?) {
        this.listener = listener
        val source = VideoSource(path, loop)
        if (surfaceHelper.source == source) {
            surfaceHelper.ensurePlayback()
        } else {
            surfaceHelper.releasePlayer()
            surfaceHelper.source = source
            surfaceHelper.ensurePlayback()
        }
        updatePlayback()
    }

    /**
     * The source is cleared before the release so that nothing can recreate the player, and the
     * size is reset to 0 by 0.
     */
    fun clearVideo() {
        listener = null
        surfaceHelper.source = null
        surfaceHelper.releasePlayer()
        surfaceHelper.sizeAction(0, 0)
    }

    fun setPlaybackAllowed(enabled: Boolean) {
        playbackAllowed = enabled
        updatePlayback()
    }

    // toca só quando permitido, resumido, anexado e visível
    fun updatePlayback() {
        val owner = lifecycleOwner
        // A missing owner counts as resumed, so playback then depends only on the flag and on
        // visibility.
        val resumed =
            owner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) ?: true

        val shouldPlay = playbackAllowed &&
                resumed &&
                isAttachedToWindow &&
                windowVisibility == View.VISIBLE &&
                isShown

        // The flag is stored on the helper before calling it so that ensurePlayback sees the same
        // decision.
        surfaceHelper.shouldPlay = shouldPlay
        if (shouldPlay) {
            surfaceHelper.ensurePlayback()
            return
        }
        surfaceHelper.releasePlayer()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // sobe pelos ContextWrapper até achar um LifecycleOwner
        var ctx: Context? = context
        // Stops at the first LifecycleOwner or non-wrapper, and the self-reference check prevents
        // an endless loop.
        while (ctx is ContextWrapper && ctx !is LifecycleOwner) {
            val wrapper: ContextWrapper = ctx
            if (wrapper.baseContext === ctx) {
                break
            }
            ctx = wrapper.baseContext
        }
        lifecycleOwner = ctx as? LifecycleOwner
        lifecycleOwner?.lifecycle?.addObserver(lifecycleObserver)
        updatePlayback()
    }

    override fun onDetachedFromWindow() {
        lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
        lifecycleOwner = null
        // Playback is disabled before the release so nothing restarts the player while the view is
        // detached.
        surfaceHelper.shouldPlay = false
        surfaceHelper.releasePlayer()
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = getDefaultSize(videoWidth, widthMeasureSpec)
        var height = getDefaultSize(videoHeight, heightMeasureSpec)
        // For a 1920x1080 video in a 1000x1000 space, ar 1,920,000 exceeds br 1,080,000, so height
        // becomes 562 and width stays 1000; Long math avoids overflow, and the result is never
        // below 1.
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            val ar = videoWidth.toLong() * height
            val br = videoHeight.toLong() * width
            if (ar > br) {
                height = (br / videoWidth).toInt()
                if (height < 1) height = 1
            } else {
                width = (ar / videoHeight).toInt()
                if (width < 1) width = 1
            }
        }
        setMeasuredDimension(width, height)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Visibility callbacks can arrive while the view is detached, and those are ignored.
        if (isAttachedToWindow) updatePlayback()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (isAttachedToWindow) updatePlayback()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // A new holder means the old player is bound to a stale surface, so it is released first.
        if (surfaceHelper.surfaceHolder !== holder) surfaceHelper.releasePlayer()
        surfaceHelper.surfaceHolder = holder
        surfaceHelper.ensurePlayback()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // A callback for a holder already replaced is ignored so the current player keeps running.
        if (surfaceHelper.surfaceHolder !== holder) return
        surfaceHelper.surfaceHolder = null
        surfaceHelper.releasePlayer()
    }
}

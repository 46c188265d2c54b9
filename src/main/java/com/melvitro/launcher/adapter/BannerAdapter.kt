/*
 * Pages through BannerDTO entries, showing each as either a looping video or an image loaded by
 * Glide. onBindViewHolder passes the entry at the position to setData. setData chooses the media
 * kind from the banner string's ending and switches visibility between the VideoView and the
 * ImageView of the ItemBannerBinding layout. Every bind sets both views' visibility, so a recycled
 * holder never shows the other kind's leftover view.
 */
package com.melvitro.launcher.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.melvitro.launcher.R
import com.melvitro.launcher.databinding.ItemBannerBinding
import com.melvitro.launcher.retrofit.model.BannerDTO

class BannerAdapter(
    private val imageUrlList: List<BannerDTO>
) : RecyclerView.Adapter<BannerAdapter.ViewPagerViewHolder>() {

    override fun getItemCount(): Int = imageUrlList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerViewHolder {
        val binding: ItemBannerBinding = ItemBannerBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewPagerViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewPagerViewHolder, position: Int) {
        holder.setData(imageUrlList[position])
    }

    inner class ViewPagerViewHolder(val binding: ItemBannerBinding) : RecyclerView.ViewHolder(binding.root) {
        fun setData(data: BannerDTO) {
            val banner: String = data.banner
            // The check ignores case, so "clip.MP4" counts as video. "clip.mp4?x=1" ends in "=1",
            // so it goes to Glide as an image.
            val isVideo: Boolean = banner.endsWith(".mp4", ignoreCase = true) || banner.endsWith(".avi", ignoreCase = true)
            binding.apply {
                if (isVideo) {
                    ivImage.visibility = View.GONE
                    videoView.visibility = View.VISIBLE
                    // The banner string is used directly as the video path.
                    videoView.setVideoPath(banner)
                    // Playback starts only once the player is prepared. Looping and volume are set
                    // here because they need the MediaPlayer handed to the listener.
                    videoView.setOnPreparedListener { mp ->
                        mp.isLooping = true
                        // Any nonzero enableAudio, for example 2, plays at full volume on both
                        // channels. Only 0 mutes.
                        if (data.enableAudio != 0) {
                            mp.setVolume(1f, 1f)
                        } else {
                            mp.setVolume(0f, 0f)
                        }

                        videoView.start()
                    }
                } else {
                    videoView.visibility = View.GONE
                    ivImage.visibility = View.VISIBLE

                    // The image loads with the root view's context, and the load fails over to
                    // ic_error. AUTOMATIC lets Glide pick what to keep on disk, and the crossfade
                    // animates the image in.
                    Glide.with(binding.root.context)
                        .load(banner)
                        .error(R.drawable.ic_error)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(ivImage)
                }
            }
        }
    }
}

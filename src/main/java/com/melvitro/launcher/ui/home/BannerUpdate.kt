/*
 * Rotates a ViewPager2 through a list of banners on a timer. A coroutine in an IO-dispatcher scope
 * sleeps bannerTime seconds, then hops to the activity's UI thread to advance to the next page,
 * wrapping back to the first.
 */
package com.melvitro.launcher.ui.home

import android.app.Activity
import androidx.viewpager2.widget.ViewPager2
import com.melvitro.launcher.retrofit.model.BannerDTO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BannerUpdate(private val bannerTime: Int = 10) {

    private var currentPage = 0
    private var job: Job? = null

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    fun startUpdatingBanner(viewPager: ViewPager2, bannerList: List<BannerDTO>?, activity: Activity) {
        if (bannerList.isNullOrEmpty()) return

        // Cancelling the previous loop keeps at most one timer per instance, and the page index
        // carries over from the old loop.
        job?.cancel()
        job = coroutineScope.launch {
            while (true) {
                delay(bannerTime * 1000L)
                updateBanner(viewPager, bannerList, activity)
            }
        }
    }

    fun stopUpdatingBanner() {
        job?.cancel()
    }

    private fun updateBanner(viewPager: ViewPager2, bannerList: List<BannerDTO>?, activity: Activity) {
        if (bannerList.isNullOrEmpty()) return

        activity.runOnUiThread {
            // With three banners, page 2 becomes (2 + 1) % 3 = 0, so rotation wraps to the start.
            currentPage = (currentPage + 1) % bannerList.size
            viewPager.currentItem = currentPage
        }
    }
}

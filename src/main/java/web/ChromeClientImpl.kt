package web

import android.app.Activity
import android.webkit.WebChromeClient
import android.webkit.WebView

/** The page's title becomes the screen's title. */
class ChromeClientImpl(private val activity: Activity) : WebChromeClient() {
    override fun onReceivedTitle(view: WebView?, title: String?) {
        activity.title = title
    }
}

/*
 * Launches WebViewActivity with a single string extra and inspects the WebView through its
 * Robolectric shadow. The tests check the URL it loads, the HTML it loads with a base URL, and how
 * the back key is split between page history and closing the activity.
 */
package com.melvitro.launcher.ui.webview

import android.content.Intent
import android.view.KeyEvent
import android.webkit.WebView
import com.melvitro.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private fun open(extra: String, value: String): WebViewActivity =
        Robolectric.buildActivity(
            WebViewActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).putExtra(extra, value),
        ).setup().get()

    private fun WebViewActivity.webView() = findViewById<WebView>(R.id.webview)

    @Test
    fun urlWithoutSchemeLoadsOverHttps() {
        val activity = open("URL", "www.example.com/guia")
        assertEquals("https://www.example.com/guia", shadowOf(activity.webView()).lastLoadedUrl)
    }

    @Test
    fun youtubeHtmlLoadsWhenThereIsNoUrl() {
        val activity = open("URLYOUTUBE", "<html><body>video</body></html>")
        // With only URLYOUTUBE given, its value is loaded as HTML data with the YouTube site as
        // the base URL.
        val loaded = shadowOf(activity.webView()).lastLoadDataWithBaseURL
        assertEquals("https://www.youtube.com", loaded.baseUrl)
        assertEquals("<html><body>video</body></html>", loaded.data)
    }

    @Test
    fun backWalksThePageHistoryBeforeClosing() {
        val activity = open("URL", "https://example.com/")
        val web = shadowOf(activity.webView())
        web.setCanGoBack(true)

        // While the shadow reports history, the key-up event alone triggers goBack once and the
        // activity stays open.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertEquals(1, web.goBackInvocations)
        assertFalse(activity.isFinishing)

        web.setCanGoBack(false)
        // With no history left, a full down and up back press finishes the activity.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(activity.isFinishing)
    }
}

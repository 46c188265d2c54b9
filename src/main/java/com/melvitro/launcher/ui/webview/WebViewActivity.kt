/*
 * Hosts a WebView that loads the "URL" intent extra as a page or, when that extra is absent, loads
 * the "URLYOUTUBE" extra as an HTML string. onCreate inflates the layout. If inflation fails
 * because the system WebView cannot be created, it shows a dialog instead and leaves binding null,
 * and every later use of binding is null-safe for this case. Key events are routed so that D-pad
 * keys act inside the page and Back walks the page history. The lifecycle callbacks pause, resume
 * and destroy the WebView.
 */
package com.melvitro.launcher.ui.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.InflateException
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.constraintlayout.widget.ConstraintLayout

import androidx.viewbinding.ViewBindings
import com.melvitro.launcher.R
import com.melvitro.launcher.utils.AppLogger

import layouts.WebViewBinding

import dialogs.ReturnToLauncherListener

import web.ChromeClientImpl
import web.FinishOnCancelListener
import web.UrlWebViewClient

import java.net.URL
import java.util.Locale

/** Abre paginas web e videos dentro do app. */
class WebViewActivity : Activity() {

    companion object {
        private const val DEFAULT_CODE = 0
    }

    private var url: String? = null
    /**
     * normalizedUrl is filled in onCreate and printed.
     */
    private var normalizedUrl: String? = null
    private var youtubeHtml: String? = null
    private var binding: WebViewBinding? = null

    /** Trata teclas para navegar pela pagina. */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Trata controle remoto/teclado para navegar a página
        if (event == null) return super.dispatchKeyEvent(event)
        return when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER -> {
                // Deixa as setas, OK e Enter rolarem e clicarem na página
                if (binding?.webView?.hasFocus() == true) {
                    // The key reaches the WebView only while the WebView has focus. Otherwise the
                    // normal activity dispatch moves focus between views.
                    binding?.webView?.dispatchKeyEvent(event) ?: super.dispatchKeyEvent(event)
                } else {
                    super.dispatchKeyEvent(event)
                }
            }
            KeyEvent.KEYCODE_BACK -> {
                // Volta no histórico da página antes de fechar o WebView
                if (event.action == KeyEvent.ACTION_UP && binding?.webView?.canGoBack() == true) {
                    binding?.webView?.goBack()
                    true
                } else {
                    super.dispatchKeyEvent(event)
                }
            }
            else -> super.dispatchKeyEvent(event)
        }
    }

    /** Prepara o WebView e carrega a pagina recebida. */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inicializa o binding do WebView
        val inflatedBinding = try {
            val rootView = layoutInflater.inflate(R.layout.activity_webview, null, false)
            // A null lookup result throws NullPointerException with the resource name. That
            // exception is not an InflateException, so it is not caught below.
            val webView: View? = ViewBindings.findChildViewById(rootView, R.id.webview)
            if (webView == null) {
                val resourceName = rootView.resources.getResourceName(R.id.webview)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }
            WebViewBinding(
                rootView as ConstraintLayout,
                webView as WebView
            )
        } catch (inflateError: InflateException) {
            // Procura na cadeia de causas uma falha ao criar o WebView do sistema
            val missingWebView = generateSequence<Throwable>(inflateError) { it.cause }.any { cause ->
                cause.javaClass.name.startsWith("android.webkit.") ||
                    cause.stackTrace.any { frame ->
                        frame.className == "android.webkit.WebView" && frame.methodName == "<init>"
                    }
            }
            // Any inflation failure that does not involve android.webkit is rethrown unchanged.
            if (!missingWebView) throw inflateError
            AppLogger.log("WebViewActivity", "reason=WEBVIEW_UNAVAILABLE", null)
            AlertDialog.Builder(this)
                .setMessage(R.string.webview_unavailable)
                .setPositiveButton(
                    R.string.return_to_launcher,
                    ReturnToLauncherListener(this)
                )
                .setOnCancelListener(FinishOnCancelListener(this))
                .show()
            // The method returns before setContentView, so binding stays null and the screen shows
            // only the dialog.
            return
        }
        binding = inflatedBinding
        setContentView(inflatedBinding.root)

        // File and content access are turned off. Media may autoplay without a user gesture.
        inflatedBinding.webView.settings?.apply {
            // Ativa recursos do WebView
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
            allowFileAccess = false
            allowContentAccess = false
            mediaPlaybackRequiresUserGesture = false
        }

        // Define os clientes do WebView
        inflatedBinding.webView.webViewClient = UrlWebViewClient()
        inflatedBinding.webView.webChromeClient = ChromeClientImpl(this)

        // Pegando a URL passada pelo Intent
        url = intent?.extras?.getString("URL")
        youtubeHtml = intent?.extras?.getString("URLYOUTUBE")

        // Verificando a URL
        url?.let {
            // Remove espaços extras
            val trimmedUrl = it.trim()
            val schemedUrl = if (trimmedUrl.startsWith("http://") || trimmedUrl.startsWith("https://")) {
                trimmedUrl
            } else {
                "https://$trimmedUrl"
            }
            normalizedUrl = try {
                val uri = URL(schemedUrl)
                val domain = uri.host.lowercase(Locale.ROOT)
                val path = uri.path.ifEmpty { "/" }
                val domainWithoutWww = if (domain.startsWith("www.")) domain.substring(4) else domain
                "${uri.protocol}://$domainWithoutWww$path"
            } catch (_: Exception) {
                schemedUrl // fallback simples
            }
            println("URL normal recebida: $url")
            println("URL normal normalizada: $normalizedUrl")
            if (!trimmedUrl.isNullOrEmpty()) {
                val finalUrl = if (!trimmedUrl.startsWith("http://") && !trimmedUrl.startsWith("https://")) {
                    "https://$trimmedUrl"
                } else {
                    trimmedUrl
                }
                inflatedBinding.webView.loadUrl(finalUrl)
            }
            } ?: youtubeHtml?.let {
            // Carregar HTML diretamente, útil para vídeos do YouTube
            println("HTML YouTube recebido: $youtubeHtml")
            // This branch is reached only when the URL extra is null, because the url block
            // otherwise yields Unit rather than null.
            if (!youtubeHtml.isNullOrEmpty()) {
                // Garantir que o suporte a JavaScript está ativado
                inflatedBinding.webView.settings?.apply {
                    setJavaScriptEnabled(true)
                    domStorageEnabled = true
                    mediaPlaybackRequiresUserGesture = false
                }

                // Troca a chrome client pela padrão
                inflatedBinding.webView.webChromeClient = WebChromeClient()

                // Carregar o HTML formatado
                val baseUrl = "https://www.youtube.com" // URL base do YouTube
                val mime = "text/html"
                val encoding = "UTF-8"
                // Before loading, the chrome client has been swapped for a plain WebChromeClient.
                // The HTML is loaded with the YouTube origin as its base URL, so relative
                // references resolve against it, and the history URL is null.
                inflatedBinding.webView.loadDataWithBaseURL(baseUrl, youtubeHtml, mime, encoding, null)
            }
        }

        // Garante foco inicial no WebView
        inflatedBinding.webView.requestFocus()
    }

    /** Libera o WebView ao fechar a tela. */
    override fun onDestroy() {
        // binding is cleared after destroy, which turns the later null-safe calls in this class
        // into no-ops.
        binding?.webView?.destroy()
        binding = null
        super.onDestroy()
    }

    /** Pausa a pagina quando a tela sai do primeiro plano. */
    override fun onPause() {
        super.onPause()
        binding?.webView?.onPause()
    }

    /** Retoma a pagina e o foco do WebView. */
    override fun onResume() {
        super.onResume()
        binding?.webView?.onResume()
        // Focus returns to the WebView on every resume, so D-pad keys keep going to the page.
        binding?.webView?.requestFocus()
    }
}

/*
 * Shows a support screen whose views are styled from screen settings in onCreate, after which a
 * load is started that shows a progress bar and a loading status and runs fetchSupport in
 * lifecycleScope. bindModel fills three HTML-rendered texts and an optional Glide image.
 * showLoadError shows a message only while its refresh id is still current. One RefreshCooldown is
 * shared by these methods: its loading flag, generation counter and last refresh time decide
 * whether the refresh button is usable, and the last refresh time survives recreation through the
 * saved state. onDestroy bumps the generation and cancels both jobs.
 */
package com.melvitro.launcher.ui.support

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings

import com.bumptech.glide.Glide
import com.melvitro.launcher.R
import com.melvitro.launcher.retrofit.ApiService
import com.melvitro.launcher.retrofit.DeviceApiFailure
import com.melvitro.launcher.retrofit.LegacyReadAuthentication
import com.melvitro.launcher.retrofit.RetrofitBuilder
import com.melvitro.launcher.retrofit.model.SupportModel
import com.melvitro.launcher.utils.ApiParams
import com.melvitro.launcher.utils.AppLogger
import com.melvitro.launcher.utils.ErrorMessages
import com.melvitro.launcher.utils.RefreshCooldown
import com.melvitro.launcher.utils.extensions.loadBackground
import com.melvitro.launcher.utils.extensions.saveId
import com.melvitro.launcher.utils.extensions.setColor
import com.melvitro.launcher.utils.extensions.setupColor

import bindings.SupportBinding
import screen.ScreenBinding

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import base.BaseActivity

/** Tela de suporte com mensagens e imagem. */
class SupportActivity : BaseActivity<ScreenBinding>() {

    companion object {
        private const val DEFAULT_INDEX = 0
        private const val KEY_REFRESH_AT = "supportRefreshAt"

        /** Atualiza a UI com os dados informados. */
        fun bindModel(activity: SupportActivity, model: SupportModel) {
            if (activity.isFinishing) return
            val binding = activity.binding<SupportBinding>()
                // Null messages become empty strings, so fromHtml always gets text and each view
                // is overwritten rather than keeping its earlier content.
                val primaryText = model.firstMessage.orEmpty()
                binding.primaryText.text = HtmlCompat.fromHtml(
                    primaryText,
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
                val secondaryText = model.secondMessage.orEmpty()
                binding.secondaryText.text = HtmlCompat.fromHtml(
                    secondaryText,
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
                val tertiaryText = model.thirdMessage.orEmpty()
                binding.tertiaryText.text = HtmlCompat.fromHtml(
                    tertiaryText,
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
                // True if any message or the image URL has non-whitespace text. For example, three
                // null messages and an image of "  " give false, so the empty notice stays
                // visible.
                val hasContent = listOf(
                    model.firstMessage,
                    model.secondMessage,
                    model.thirdMessage,
                    model.image
                ).any { !it.isNullOrBlank() }
                // O aviso de suporte vazio so aparece quando nao ha nenhum conteudo
                binding.supportStatus.setText(R.string.support_empty)
                binding.supportStatus.visibility = if (hasContent) View.GONE else View.VISIBLE
            val imageUrl = model.image
            // A null or blank URL first cancels any earlier Glide request for the view and then
            // hides it, so no previous image stays on screen.
            if (imageUrl.isNullOrBlank()) {
                Glide.with(activity).clear(binding.supportImageView)
                binding.supportImageView.visibility = View.GONE
            } else {
                binding.supportImageView.visibility = View.VISIBLE
                Glide.with(activity)
                    .load(imageUrl)
                    .into(binding.supportImageView)
            }
        }

        /** Exibe a falha com uma mensagem para o usuario. */
        fun showLoadError(activity: SupportActivity, refreshId: Long, error: Exception) {
            // The error is dropped when refreshId is no longer current in refreshCooldown or when
            // the activity is finishing or destroyed.
            if (!activity.refreshCooldown.isCurrent(refreshId) || activity.isFinishing || activity.isDestroyed) return
            // Only the exception class name is logged, not its message.
            AppLogger.log("SupportActivity.loadProfile", "Consulta indisponível: ${error.javaClass.simpleName}", null)
            val binding = activity.binding<SupportBinding>()
            binding.supportStatus.setText(ErrorMessages.messageFor(error))
            binding.supportStatus.visibility = View.VISIBLE
        }

        /**
         * Sends the saved box id and the access key to the activation call off the main thread; an
         * HTTP error or an expired-key answer is a DeviceApiFailure. Then shows the answer or the
         * error, ends the load and updates the refresh button.
         */
        suspend fun fetchSupport(refreshId: Long, activity: SupportActivity) {
            try {
                var boxId = ""
                activity.saveId { boxId = it }
                val model = withContext(Dispatchers.IO) {
                    val response = RetrofitBuilder.create(ApiService::class.java, ApiParams.url ?: "")
                        .activateLauncher(boxId, ApiParams.key ?: "", "74").execute()
                    val body = response.body()
                    if (!response.isSuccessful || body == null) {
                        throw DeviceApiFailure(DeviceApiFailure.Kind.HTTP, response.code())
                    }
                    if (LegacyReadAuthentication.support(body)) {
                        throw DeviceApiFailure(DeviceApiFailure.Kind.EXPIRED_KEY, body.status.takeIf { it == 401 })
                    }
                    body
                }
                if (activity.refreshCooldown.isCurrent(refreshId)) bindModel(activity, model)
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (error: Exception) {
                showLoadError(activity, refreshId, error)
            } finally {
                activity.refreshCooldown.finish(refreshId)
                if (!activity.isDestroyed) {
                    activity.binding<SupportBinding>().supportProgress.visibility = View.GONE
                    activity.updateRefreshState()
                }
            }
        }

        /** Waits out the refresh cooldown, then shows the refresh button again. */
        suspend fun refreshSupport(remaining: Long, activity: SupportActivity) {
            delay(remaining)
            activity.updateRefreshState()
        }
    }

    /**
     * loadJob runs fetchSupport. refreshJob runs refreshSupport with the remaining cooldown.
     */
    private var loadJob: Job? = null
    private var refreshJob: Job? = null
    /**
     * Each setting is wrapped in Lazy and is read from screenSettings at its first .value access,
     * which happens in onCreate.
     */
    private val supportUrl = lazy { screenSettings.supportUrl }
    private val primaryColor = lazy { screenSettings.primaryColor }
    private val secondaryColor = lazy { screenSettings.secondaryColor }
    private val accentColor = lazy { screenSettings.accentColor }
    private val cornerRadius = lazy { screenSettings.cornerRadius }
    private val themeMode = lazy { screenSettings.themeMode }
    private val imageHeight = lazy { screenSettings.imageHeight }
    private val imageWidth = lazy { screenSettings.imageWidth }
    private val bannerPadding = lazy { screenSettings.bannerPadding }
    private val bannerMargin = lazy { screenSettings.bannerMargin }
    /**
     * The cooldown reads SystemClock.elapsedRealtime, a monotonic clock that restarts at boot.
     * This is why onCreate clamps the restored timestamp.
     */
    private val refreshCooldown = RefreshCooldown { SystemClock.elapsedRealtime() }

    /** Infla o layout do suporte. */
    override fun inflateBinding(): ScreenBinding {
        // The layout is inflated without a parent, and its root must be a ScrollView for the cast
        // passed to SupportBinding.
        val view = layoutInflater.inflate(R.layout.dialog_fragment_support, null, false)

        // Busca uma view obrigatoria; falha com o nome do ID ausente
        @Suppress("UNCHECKED_CAST")
        fun <T : View> requireChild(id: Int): T {
            // When this lookup returns null, requireChild throws NullPointerException with the
            // resource name of the missing id.
            val child: View? = ViewBindings.findChildViewById(view, id)
            return child as T?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }

        val iconBack = requireChild<ImageView>(R.id.icon_back)
        val iconSettings = requireChild<ImageView>(R.id.icon_seetings)
        val supportBg = requireChild<LinearLayoutCompat>(R.id.support_bg)
        val supportCard = requireChild<CardView>(R.id.support_card)
        val supportImageView = requireChild<AppCompatImageView>(R.id.support_image_view)
        val supportProgress = requireChild<ProgressBar>(R.id.support_progress)
        val supportRefresh = requireChild<ImageView>(R.id.support_refresh)
        val supportStatus = requireChild<TextView>(R.id.support_status)
        val primaryText = requireChild<TextView>(R.id.support_text_primary)
        val secondaryText = requireChild<TextView>(R.id.support_text_secondary)
        val tertiaryText = requireChild<TextView>(R.id.support_text_tertiary)
        return SupportBinding(
            view as ScrollView,
            iconBack,
            iconSettings,
            supportBg,
            supportCard,
            supportImageView,
            supportProgress,
            supportRefresh,
            supportStatus,
            primaryText,
            secondaryText,
            tertiaryText
        )
    }

    /** Carrega os dados exibidos na tela. */
    fun loadSupportData(isRefresh: Boolean) {
        // When start returns null, nothing is shown or launched. Otherwise the returned id tags
        // this load, so showLoadError can ignore results from a load that is no longer current.
        val refreshId = refreshCooldown.start(isRefresh) ?: return

        binding<SupportBinding>().let { binding ->
            binding.supportProgress.visibility = View.VISIBLE
            binding.supportStatus.setText(R.string.support_loading)
            binding.supportStatus.visibility = View.VISIBLE
        }
        // This runs after start, so the refresh button reflects the loading state that start has
        // just set.
        updateRefreshState()
        loadJob = lifecycleScope.launch {
            fetchSupport(refreshId, this@SupportActivity)
        }
    }

    /** Atualiza o estado do botao de recarregar. */
    fun updateRefreshState() {
        // Any pending cooldown coroutine is cancelled first, so repeated calls leave at most the
        // one launched below.
        refreshJob?.cancel()
        // Oculto enquanto carrega ou ate o fim do intervalo de espera
        val refreshHidden = refreshCooldown.isLoading || refreshCooldown.cooldownLeft() != 0L
        // Focus moves to the back icon before the refresh button is disabled and hidden, so a
        // remote-control user is not left focused on an invisible view.
        if (refreshHidden && binding<SupportBinding>().supportRefresh.hasFocus()) {
            binding<SupportBinding>().iconBack.requestFocus()
        }
        binding<SupportBinding>().supportRefresh.isEnabled = !refreshHidden
        // INVISIBLE keeps the button's layout space, so the surrounding views do not shift while
        // it is hidden.
        binding<SupportBinding>().supportRefresh.visibility =
            if (refreshHidden) View.INVISIBLE else View.VISIBLE

        // For example, a cooldownLeft of 4000 launches refreshSupport(4000, this), while 0
        // launches nothing and the button stays visible.
        val remaining = refreshCooldown.cooldownLeft()
        if (remaining > 0L) {
            refreshJob = lifecycleScope.launch {
                refreshSupport(remaining, this@SupportActivity)
            }
        }
    }

    /** Aplica o estilo inicial da tela. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding<SupportBinding>().let { supportBinding ->
            primaryTone = primaryColor.value
            // primaryTone, secondaryTone and themeValue are inherited fields, and they are set
            // before any styling call below.
            secondaryTone = secondaryColor.value
            themeValue = themeMode.value
            supportBinding.supportBg.loadBackground(
                this,
                supportUrl.value
            )
            supportBinding.supportRefresh.setColor(accentColor.value, primaryColor.value)
            supportBinding.iconBack.setColor(accentColor.value, primaryColor.value)
            supportBinding.primaryText.setupColor(secondaryColor.value)
            supportBinding.secondaryText.setupColor(secondaryColor.value)
            supportBinding.tertiaryText.setupColor(secondaryColor.value)
            supportBinding.supportStatus.setupColor(secondaryColor.value)
            supportBinding.supportCard.setColor(accentColor.value, primaryColor.value, 255)
            // A missing saved value gives 0. A saved value above clock() + 15000 is cut down to
            // that bound: a saved 900000 with the clock now at 100000 becomes 115000.
            refreshCooldown.lastRefreshAt =
                (savedInstanceState?.getLong(KEY_REFRESH_AT) ?: 0L).coerceIn(0L, refreshCooldown.clock() + RefreshCooldown.COOLDOWN_MILLIS)
            supportBinding.iconBack.setOnClickListener { finish() }
            supportBinding.iconSettings.setColor(accentColor.value, primaryColor.value)
            supportBinding.iconSettings.visibility = View.VISIBLE
            supportBinding.iconSettings.setOnClickListener {
                // This screen's own layout id is passed as return_lay.
                openSettingsPanel(return_lay = R.layout.dialog_fragment_support)
            }
            supportBinding.supportRefresh.setOnClickListener {
                loadSupportData(isRefresh = true)
            }
            // The size override applies only when both width and height differ from 0. If either
            // one is 0, the image keeps the size set in the layout.
            if (imageWidth.value != DEFAULT_INDEX && imageHeight.value != DEFAULT_INDEX) {
                val imageParams = supportBinding.supportImageView.layoutParams
                imageParams.height = imageHeight.value
                imageParams.width = imageWidth.value
                supportBinding.supportImageView.layoutParams = imageParams
            }
        }
        // The first load runs after lastRefreshAt has been restored, so the cooldown that
        // updateRefreshState reads already reflects the saved time.
        loadSupportData(isRefresh = false)
    }

    /** Cancela buscas pendentes ao fechar a tela. */
    override fun onDestroy() {
        // Invalida respostas ainda pendentes
        refreshCooldown.generation += 1L
        // The loading flag is cleared so the cooldown no longer reports a load in progress once
        // the screen is gone.
        refreshCooldown.isLoading = false
        loadJob?.cancel()
        refreshJob?.cancel()
        super.onDestroy()
    }

    /** Salva o tempo da ultima atualizacao. */
    override fun onSaveInstanceState(outState: Bundle) {
        // lastRefreshAt is stored here and read back and clamped in onCreate.
        outState.putLong(KEY_REFRESH_AT, refreshCooldown.lastRefreshAt)
        super.onSaveInstanceState(outState)
    }

}

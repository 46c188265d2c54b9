package base

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import parser.DataParser
import prefs.PrefsHolder

/**
 * A screen started by intent outside the home's navigation: its view comes from inflateBinding,
 * its look from the cached configuration (screenSettings), and it keeps the colours it sets.
 */
abstract class BaseActivity<B : ViewBinding> : AppCompatActivity() {
    lateinit var binding: B
        private set

    var loadingBackColor: String = "3d3d3d"
    var loadingTextColor: String = "FFFFFF"
    var loadingAlpha: Int = 255
    var primaryTone: String = "3d3d3d"
    var secondaryTone: String = "FFFFFF"
    var themeValue: Int = 0

    /** The screen's look: background, back, text and selection colours and image size. */
    data class ScreenSettings(
        val supportUrl: String,
        val primaryColor: String,
        val secondaryColor: String,
        val accentColor: String,
        val imageHeight: Int,
        val imageWidth: Int,
        val cornerRadius: Int = 0,
        val themeMode: Int = 0,
        val bannerPadding: Int = 0,
        val bannerMargin: Int = 0,
    )

    val screenSettings: ScreenSettings by lazy {
        val config = DataParser.parse(PrefsHolder(this).preferences.getString("data_json", "").orEmpty())
        ScreenSettings(
            supportUrl = config?.background.orEmpty(),
            primaryColor = config?.backColor ?: "3d3d3d",
            secondaryColor = config?.textColor ?: "FFFFFF",
            accentColor = config?.selectionColor ?: "9E9E9E",
            imageHeight = config?.imgSizeAltura ?: 0,
            imageWidth = config?.imgSizeLargura ?: 0,
        )
    }

    abstract fun inflateBinding(): B

    /** The binding as the screen's own binding type. */
    @Suppress("UNCHECKED_CAST")
    fun <T> binding(): T = binding as T

    /** Opens the device settings; return_lay names the layout the user comes back to. */
    fun openSettingsPanel(return_lay: Int) {
        startActivity(Intent(Settings.ACTION_SETTINGS).putExtra("return_lay", return_lay))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding()
        setContentView(binding.root)
    }
}

package base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * A screen started by intent outside the home's navigation: its view comes from inflateBinding,
 * and it keeps the loading colours it sets from the cached configuration.
 */
abstract class BaseActivity<B : ViewBinding> : AppCompatActivity() {
    lateinit var binding: B
        private set

    var loadingBackColor: String = "3d3d3d"
    var loadingTextColor: String = "FFFFFF"
    var loadingAlpha: Int = 255

    abstract fun inflateBinding(): B

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding()
        setContentView(binding.root)
    }
}

package screen

import androidx.viewbinding.ViewBinding

/** The binding of a screen that BaseActivity hosts; each screen reads it as its own type. */
interface ScreenBinding : ViewBinding

package prefs

import android.content.Context
import android.content.SharedPreferences

/** The launcher's preferences: the cached configuration and the remembered app choices. */
class PrefsHolder(context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE)
}

package packages

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo

/** The launcher entries (phone or TV) of one package, or of every package when none is named. */
class PackageQuery(private val context: Context) {
    fun load(packageName: String?): List<ResolveInfo> =
        listOf(Intent.CATEGORY_LAUNCHER, "android.intent.category.LEANBACK_LAUNCHER").flatMap { category ->
            val intent = Intent(Intent.ACTION_MAIN).addCategory(category).setPackage(packageName)
            context.packageManager.queryIntentActivities(intent, 0)
        }
}

package com.melvitro.launcher.utils

/**
 * Where the API is and who asks it: the base URL (a setting, the production API by default), the
 * device's access key, when it has one, and the box id that saveId stored.
 */
object ApiParams {
    @Volatile
    var url: String? = "https://rest.portal.example/api/"

    @Volatile
    var key: String? = null

    @Volatile
    var boxId: String? = null
}

package parser

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.melvitro.launcher.retrofit.model.DataModel

/** Reads the cached configuration; empty or malformed JSON gives null. */
object DataParser {
    fun parse(json: String): DataModel? {
        if (json.isBlank()) return null
        return try {
            Gson().fromJson(json, DataModel::class.java)
        } catch (_: JsonParseException) {
            null
        }
    }
}

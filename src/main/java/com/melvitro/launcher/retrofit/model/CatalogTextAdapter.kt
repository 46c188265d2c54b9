/*
 * Turns loose JSON values into non-null strings for AppModel's text properties.
 */
package com.melvitro.launcher.retrofit.model

import com.google.gson.stream.JsonToken
import f3.b_2 as JsonReader
import f3.c_2 as JsonWriter
import y2.z_2 as TypeAdapter

// Reads JSON nulls as empty text and booleans as their text form.
internal class CatalogTextAdapter : TypeAdapter<String>() {
    override fun read(input: JsonReader): String {
        // Numbers and strings both fall to the else branch and are read through M.
        return when (input.O()) {
            JsonToken.BOOLEAN -> input.E().toString()
            JsonToken.NULL -> {
                input.K()
                ""
            }
            else -> input.M()
        }
    }

    override fun write(output: JsonWriter, value: String?) {
        // Only reading applies the mapping of null and boolean values.
        output.G(value)
    }
}

/*
 * Turns loose JSON values into non-null strings for AppModel's text properties.
 */
package com.melvitro.launcher.retrofit.model

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

// Reads JSON nulls as empty text and booleans as their text form.
internal class CatalogTextAdapter : TypeAdapter<String>() {
    override fun read(input: JsonReader): String {
        // Numbers and strings both fall to the else branch and are read as strings.
        return when (input.peek()) {
            JsonToken.BOOLEAN -> input.nextBoolean().toString()
            JsonToken.NULL -> {
                input.nextNull()
                ""
            }
            else -> input.nextString()
        }
    }

    override fun write(output: JsonWriter, value: String?) {
        // Only reading applies the mapping of null and boolean values.
        output.value(value)
    }
}

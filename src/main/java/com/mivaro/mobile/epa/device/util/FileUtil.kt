/*
 * Reads a text file bundled in the app's assets and returns its lines joined with no separators,
 * so "a\nb" comes back as "ab".
 */
package com.mivaro.mobile.epa.device.util

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object FileUtil {
    fun readAssetsFile(context: Context, fileName: String): String? {
        var reader: BufferedReader? = null
        var isr: InputStreamReader? = null
        // Stays null when opening or reading fails; an empty asset yields "" because the loop
        // never runs.
        var text: String?
        try {
            val inputStream = context.resources.assets.open(fileName)
            isr = InputStreamReader(inputStream)
            reader = BufferedReader(isr)
            var line = reader.readLine()
            text = ""
            while (line != null) {
                text = text + line
                line = reader.readLine()
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
            text = null
        } finally {
            try {
                // The buffered reader is closed before the stream reader it wraps.
                reader?.close()
                isr?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return text
    }
}

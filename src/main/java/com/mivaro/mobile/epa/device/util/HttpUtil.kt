/*
 * Sends an HTTP POST on an AsyncTask worker thread, then passes the response headers and body to
 * an OnResponse callback on the main thread. The request carries fixed JSON and gzip headers plus
 * any headers the caller adds. readStream then decodes the body, unzipping it when the server
 * reports gzip encoding. The task object holds the response headers between the background step
 * and the callback.
 */
package com.mivaro.mobile.epa.device.util

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.text.TextUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPInputStream

object HttpUtil {

    fun post(url: String, paramMap: Map<String, String>?, headerMap: Map<String, String>?, onResponse: OnResponse) {
        @Suppress("StaticFieldLeak")
        object : AsyncTask<Void, Void, String>() {
            /**
             * doInBackground writes this and onPostExecute reads it. It stays null if the request
             * fails before headers arrive, so the callback can receive null headers.
             */
            var headerMapResponse: Map<String, List<String>>? = null

            override fun doInBackground(vararg params: Void?): String? {
                var urlConnection: HttpURLConnection? = null
                try {
                    urlConnection = URL(url).openConnection() as HttpURLConnection
                    urlConnection.readTimeout = 5000
                    urlConnection.connectTimeout = 5000
                    urlConnection.requestMethod = "POST"
                    urlConnection.setRequestProperty("accept", "*/*")
                    urlConnection.setRequestProperty("connection", "Keep-Alive")
                    urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                    urlConnection.setRequestProperty("charset", "utf-8")
                    urlConnection.setRequestProperty("Accept-Encoding", "gzip")

                    // Caller headers are set after the defaults, so a key with the same name, such
                    // as "Content-Type", replaces the default value.
                    headerMap?.let { headerMap ->
                        if (headerMap.isNotEmpty()) {
                            for (key in headerMap.keys) {
                                urlConnection.setRequestProperty(key, headerMap[key])
                            }
                        }
                    }

                    paramMap?.let {
                        if (it.isNotEmpty()) {
                            for (key in it.keys) {
                                urlConnection.setRequestProperty(key, it[key])
                            }
                        }

                    }

                    // Any status other than 200, including other 2xx codes, reads the error
                    // stream. That stream can be null, and readStream then returns null.
                    val inputStream = if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) urlConnection.inputStream else urlConnection.errorStream

                    headerMapResponse = urlConnection.headerFields
                    val contentEncoing = urlConnection.contentEncoding ?: ""
                    return readStream(inputStream, contentEncoing)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any failure, including a timeout, gives the callback a null body.
                    return null
                } finally {
                    urlConnection?.disconnect()
                }
            }

            override fun onPostExecute(result: String?) {
                super.onPostExecute(result)
                // Runs on the main thread after the background step, so the callback can touch the
                // UI.
                onResponse.onResponse(headerMapResponse, result)
            }
        }.execute()
    }

    /**
     * Returns null for a null stream. Otherwise it joins all lines without separators, decodes
     * them as UTF-8, and unzips only when the encoding is exactly "gzip".
     */
    fun readStream(inputStream: InputStream?, contentEncoing: String): String? {
        inputStream ?: return null

        val bReader = BufferedReader(
            InputStreamReader(
                if ("gzip" == contentEncoing) GZIPInputStream(inputStream) else inputStream,
                "utf-8"
            )
        )
        val builder = StringBuilder()
        var line: String? = bReader.readLine()
        // Reading stops at end of stream; empty lines add nothing to the result.
        while (line != null) {
            builder.append(line)
            line = bReader.readLine()
        }

        try {
            inputStream.close()
            bReader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return builder.toString()
    }


    interface OnResponse {
        fun onResponse(headerMap: Map<String, List<String>>?, response: String?)
    }
}

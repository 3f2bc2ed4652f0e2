/*
 * Sends a time-tracking request as a JSON POST over HTTPS on a background task and reports whether
 * it succeeded. doInBackground serializes the request's data with Gson and writes it to the
 * connection, then reads the response code. Only a 200 response whose body reads as non-null
 * counts as success.
 */
package com.lanlatix.bridge.async

import android.os.Build
import com.google.gson.Gson
import com.lanlatix.bridge.common.AsyncTaskResultExecutor
import com.lanlatix.bridge.common.Log
import com.lanlatix.bridge.common.TLSSocketFactory
import com.lanlatix.bridge.common.util.StringUtils
import com.lanlatix.bridge.dto.TimeTrackRequest
import java.io.OutputStream
import java.net.URL
import java.nio.charset.Charset
import javax.net.ssl.HttpsURLConnection

internal class TrackTimeExecutor(private val TAG: String) :
    AsyncTaskResultExecutor<TimeTrackRequest?, Void?, Boolean>() {

    /**
     * Returns false on any caught exception, non-200 code or null body, and disconnects in the
     * finally block whatever the outcome.
     */
    override fun doInBackground(timeTrackRequest: TimeTrackRequest?): Boolean {
        var connection: HttpsURLConnection? = null
        var result = false
        Log.d(TAG, "TrackTimeAsyncTask: ${timeTrackRequest?.url}")
        try {
            // A null request or url makes the URL constructor throw, which the outer catch turns
            // into a false result.
            val url = URL(timeTrackRequest?.url)
            connection = url.openConnection() as HttpsURLConnection

            // Before Lollipop a TLSSocketFactory is installed. If that fails, the warning is
            // logged and the request goes on with the default factory.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                try {
                    connection.sslSocketFactory = TLSSocketFactory()
                } catch (e: Exception) {
                    Log.w(TAG, e.message)
                }
            }

            // Both values are milliseconds: 10 s to read and 15 s to connect.
            connection.readTimeout = 10000
            connection.connectTimeout = 15000
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/json; utf-8")
            connection.setRequestProperty("Accept", "application/json")
            connection.doOutput = true

            val payload = Gson().toJson(timeTrackRequest?.data)
            // use closes the stream once the bytes are written, so the body is fully sent before
            // the response code is read.
            connection.outputStream.use { os: OutputStream ->
                val input = payload.toByteArray(Charset.forName("utf-8"))
                os.write(input, 0, input.size)
            }

            connection.connect()
            val responseCode = connection.responseCode
            if (responseCode == 200) {
                Log.d(TAG, "Request Code: $responseCode")
                // With a 200 code but a null body, result stays false.
                StringUtils.inputStreamToString(connection.inputStream, TAG)?.let {
                    result = true
                }
            } else if (responseCode == 401) {
                Log.w(TAG, "exception TrackTimeAsyncTask, API_KEY error")
            } else {
                Log.w(TAG, "exception TrackTimeAsyncTask, something went wrong, response code is: $responseCode")
            }
        } catch (e: Exception) {
            Log.w(TAG, e, "exception TrackTimeAsyncTask event")
        } finally {
            connection?.disconnect()
        }
        return result
    }
}

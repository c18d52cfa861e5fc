/*
 * Turns one adapter event into a JSON report and POSTs it to a single fixed endpoint. The JSON is
 * built on the caller's thread, and the send runs on one worker thread. So reports leave one at a
 * time, in the order they were requested, and a slow endpoint delays later reports rather than the
 * caller.
 */
package com.evvilio.network

import android.util.Log
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/** Sends the adapter's event reports to the host's impression endpoint, whose URL the host gives. */
class ApiUtils(private val endpointUrl: String) {
    /**
     * One thread serves every report of this ApiUtils; a second ApiUtils has its own thread, with
     * no order kept between the two.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /** POSTs one report as a JSON object off the main thread; a failed send is only logged. */
    fun callImpressionRequestAPI(
        appId: String, adapterId: String, placementId: String, adType: String, event: String, message: String,
        partner: String, status: String, requestId: String, versionId: String, responseId: String,
        adapterName: String, sdkVersion: String, valueMicros: Long, country: String, eventBlockedReason: String,
        adPartner: String,
    ) {
        // Each parameter goes under its own name, giving 17 keys; valueMicros stays a number and
        // the rest are strings.
        val body = JSONObject(
            mapOf(
                "appId" to appId, "adapterId" to adapterId, "placementId" to placementId, "adType" to adType,
                "event" to event, "message" to message, "partner" to partner, "status" to status,
                "requestId" to requestId, "versionId" to versionId, "responseId" to responseId,
                "adapterName" to adapterName, "sdkVersion" to sdkVersion, "valueMicros" to valueMicros,
                "country" to country, "eventBlockedReason" to eventBlockedReason, "adPartner" to adPartner,
            )
        ).toString()
        executor.execute {
            try {
                val connection = URL(endpointUrl).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
                // Reading responseCode waits for the server's answer; a non-2xx code is only
                // logged, not treated as a failure.
                Log.d("ApiUtils", "$event report: HTTP ${connection.responseCode}")
            } catch (e: Exception) {
                // Any exception, such as a malformed URL or a refused connection, is logged with
                // the event name, and the report is not retried.
                Log.w("ApiUtils", "$event report failed", e)
            }
        }
    }
}

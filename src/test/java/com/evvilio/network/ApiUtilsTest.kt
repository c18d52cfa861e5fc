/*
 * Checks one report's JSON: each string parameter is given its own key name, so a value sent under
 * the wrong key shows up as a mismatch.
 */
package com.evvilio.network

import com.evvilio.ReportServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiUtilsTest {
    @Test
    fun reportReachesEndpointAsJsonWithEachValueUnderItsName() = ReportServer().use { server ->
        ApiUtils(server.url).callImpressionRequestAPI(
            "appId", "adapterId", "placementId", "adType", "event", "message", "partner", "status", "requestId",
            "versionId", "responseId", "adapterName", "sdkVersion", 7000, "country", "eventBlockedReason", "adPartner",
        )
        val report = server.next()
        // 17 keys, one per parameter: none dropped and none added.
        assertEquals(17, report.length())
        assertEquals(7000L, report.getLong("valueMicros"))
        report.keys().forEach { if (it != "valueMicros") assertEquals(it, report.getString(it)) }
    }
}

/*
 * Drives AdMobManager through each ad kind, with reports sent to a ReportServer and host callbacks
 * recorded through Host. JUnit makes a fresh instance per test, so each test has its own server,
 * manager and call list, and stopServer closes the server afterwards.
 */
package com.evvilio.admob

import android.app.Activity
import com.evvilio.Host
import com.evvilio.ReportServer
import com.evvilio.adapter.listener.TapMindAdapterResponseParameters
import com.evvilio.network.AdData
import com.evvilio.network.ApiUtils
import com.evvilio.network.DataItem
import com.evvilio.network.SizeItem
import com.evvilio.tapmindsads.TapMindAdFormat.BANNER
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdMobManagerTest {
    private val server = ReportServer()
    private val manager = AdMobManager(ApiUtils(server.url), "AdMob", "1.0", "US", "admob")
    private val context = RuntimeEnvironment.getApplication()
    private val adData = AdData("app", "placement", "request", "version")
    /**
     * Two sizes, so the banner assertions can show which entry gets reported: they expect s320,
     * not the first entry.
     */
    private val adapter = DataItem("adapter", "partner", 1, listOf(SizeItem("mrec", 300, 250), SizeItem("s320", 320, 50)))
    private val calls = mutableListOf<String>()
    private val host = Host { calls += it }
    private val good = TapMindAdapterResponseParameters("ca-app-pub-1/2")
    private val bad = TapMindAdapterResponseParameters("bad")
    /**
     * The host sees code 204 with the SDK's failure message.
     */
    private val badError = "204 Invalid ad unit id: bad"

    @After
    fun stopServer() = server.close()

    /**
     * Fails if the next report is for any other event, so reports must be consumed in the order
     * ApiUtils queued them.
     */
    private fun next(event: String) = server.next().also { assertEquals(event, it.getString("event")) }

    @Test
    fun bannerLoadsAndReportsRevenueClickAndFailure() {
        manager.loadAdViewAd(good, BANNER, context, adData, adapter, host.listener())
        // The view is read right after the call, so the test relies on the load calling back
        // before loadAdViewAd returns.
        val adView = host.firstArgument["onAdViewAdLoaded"] as AdView
        assertEquals("s320", next("onAdLoaded").getString("eventBlockedReason"))
        // The paid listener on the view must turn a 7000-micro value into a revenue report with
        // valueMicros 7000; the final call list shows the host hears nothing of it.
        adView.onPaidEventListener!!.onPaidEvent(AdValue(7000))
        assertEquals(7000L, next("revenue").getLong("valueMicros"))
        adView.adListener.onAdClicked()
        assertEquals("s320", next("onAdClicked").getString("eventBlockedReason"))
        manager.loadAdViewAd(bad, BANNER, context, adData, adapter, host.listener())
        next("onAdFailedToLoad 2")
        // drop(1) skips the onAdViewAdLoaded record; after the click, the bad load is the only
        // other callback.
        assertEquals(listOf("onAdViewAdClicked", "onAdViewAdLoadFailed $badError"), calls.drop(1))
    }

    @Test
    fun nativeLoadsAndReportsRevenueThenFailureWithEarlierResponseId() {
        manager.loadNativeAd(good, context, adData, adapter, "medium", "status", "size", host.listener())
        val ad = host.firstArgument["onNativeAdLoaded"] as NativeAd
        assertEquals(ad.responseInfo!!.responseId, next("onAdLoaded").getString("responseId"))
        ad.paidEventListener!!.onPaidEvent(AdValue(7000))
        assertEquals(7000L, next("revenue").getLong("valueMicros"))
        manager.loadNativeAd(bad, context, adData, adapter, "medium", "status", "size", host.listener())
        // The failed second load's report is expected to carry the response id of the ad loaded
        // before it.
        assertEquals(ad.responseInfo!!.responseId, next("onAdFailedToLoad").getString("responseId"))
        assertEquals(listOf("onNativeAdLoaded NativeAd", "onNativeAdLoadFailed $badError"), calls)
    }

    @Test
    fun rewardedShowsOnceThenFailsToShowAgain() {
        manager.loadRewardedAd(good, context, adData, adapter, host.listener())
        next("onAdLoaded")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Uses the same good object as the load, because the stored ad is found by its identity
        // hash.
        manager.showRewardedAd(good, activity, host.listener())
        next("onAdShowedFullScreenContent")
        next("onAdDismissedFullScreenContent")
        // Dismissal removed the ad, so this show fails; it sends no report, which is why the next
        // report is the bad load's.
        manager.showRewardedAd(good, activity, host.listener())
        manager.loadRewardedAd(bad, context, adData, adapter, host.listener())
        next("onAdFailedToLoad")
        val expected = listOf(
            "onRewardedAdLoaded", "onRewardedAdDisplayed", "onUserRewarded reward 1", "onRewardedAdHidden",
            "onRewardedAdDisplayFailed 204 No rewarded ad is loaded", "onRewardedAdLoadFailed $badError",
        )
        assertEquals(expected, calls)
    }
}

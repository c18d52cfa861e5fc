/*
 * Runs the adapter under Robolectric the way a host would: it loads a banner, a native ad and a
 * rewarded ad, shows the rewarded ad, and prints each listener callback through Host. Reports go
 * to the URL in the impression.url system property; if that property is unset, ApiUtils' non-null
 * constructor parameter rejects the null before any load starts.
 */
package com.evvilio.example

import android.app.Activity
import com.evvilio.Host
import com.evvilio.adapter.listener.TapMindAdapterResponseParameters
import com.evvilio.admob.AdMobManager
import com.evvilio.network.AdData
import com.evvilio.network.ApiUtils
import com.evvilio.network.DataItem
import com.evvilio.network.SizeItem
import com.evvilio.tapmindsads.TapMindAdFormat
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Plays the host: loads each kind of ad, shows the rewarded one and prints each callback. */
@RunWith(RobolectricTestRunner::class)
class AdMobExample {
    @Test
    fun run() {
        val manager = AdMobManager(ApiUtils(System.getProperty("impression.url")), "AdMob", "1.0", "US", "admob")
        val host = Host { println("host: $it") }
        val context = RuntimeEnvironment.getApplication()
        val adData = AdData("app-1", "placement-1", "request-1", "version-1")
        val adapter = DataItem("adapter-1", "admob", 1, listOf(SizeItem("size-320x50", 320, 50)))
        val adUnit = TapMindAdapterResponseParameters("ca-app-pub-0000000000000000/1111111111")
        manager.loadAdViewAd(adUnit, TapMindAdFormat.BANNER, context, adData, adapter, host.listener())
        // The second banner uses an id that is not an AdMob ad unit id, so the host's load-failed
        // callback gets printed too.
        manager.loadAdViewAd(TapMindAdapterResponseParameters("banner-1"), TapMindAdFormat.BANNER, context, adData, adapter, host.listener())
        manager.loadNativeAd(adUnit, context, adData, adapter, "medium", "loaded", "320x250", host.listener())
        manager.loadRewardedAd(adUnit, context, adData, adapter, host.listener())
        // Passes the same adUnit object that the load used, because the ad is found by that
        // object's identity hash; a new object with the same id would get the display-failed
        // callback.
        manager.showRewardedAd(adUnit, Robolectric.buildActivity(Activity::class.java).setup().get(), host.listener())
        Thread.sleep(2000) // the reports go out on ApiUtils' own thread
    }
}

/*
 * Listens to a banner AdView and relays its events to a TapMindAdViewAdapterListener. Failures,
 * loads and paid revenue are also reported through manager.apiUtils.callImpressionRequestAPI. A
 * successful load resolves a size id, attaches the revenue listener and reports the load. It then
 * installs manager.AdViewListener, kept in manager.adViewListener, as the AdView's listener, and
 * only after that tells the caller the ad loaded.
 */
package com.evvilio.admob

import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.evvilio.adapter.listener.TapMindAdapterError
import com.evvilio.ads.banner.TapMindAdViewAdapterListener
import com.evvilio.network.AdData
import com.evvilio.network.DataItem
import com.evvilio.tapmindsads.TapMindAdFormat

/**
 * The adapter may be null; then each adapter?.x.toString() argument becomes the text "null", so
 * the adapter id is reported as "null".
 */
internal class AdViewAdListener(
    private val adView: AdView,
    private val adapter: DataItem?,
    private val manager: AdMobManager,
    private val adData: AdData,
    private val adapterName: String,
    private val sdkVersion: String,
    private val country: String,
    private val adPartner: String,
    private val adFormat: TapMindAdFormat,
    private val listener: TapMindAdViewAdapterListener,
) : AdListener() {
    override fun onAdClicked() {
        listener.onAdViewAdClicked()
    }

    override fun onAdClosed() {
        listener.onAdViewAdHidden()
    }

    /**
     * The failure is reported before the caller is told; the caller gets code 204 rather than
     * error.code, which only reaches the log.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        Log.w(
            manager.TAG,
            "Banner failed at priority=${adapter?.priority}, error=${error.code}"
        )
        // When a load fails, responseInfo can be null, and the safe call then turns the response
        // id into the string "null".
        manager.apiUtils.callImpressionRequestAPI(
            adData.appId.toString(),
            adapter?.adapterId.toString(),
            adData.placementId.toString(),
            "Banner",
            "onAdFailedToLoad 2",
            error.message,
            adapter?.partner.toString(),
            "SUCCESS",
            adData.requestId.toString(),
            adData.versionId.toString(),
            adView.responseInfo?.responseId.toString(),
            adapterName,
            sdkVersion,0,
            country,"",
            adPartner,
        )
        listener.onAdViewAdLoadFailed(
            TapMindAdapterError(
                204,
                error.message
            )
        )
    }

    override fun onAdLoaded() {
        val adSize = adView.adSize
        // Picks the first configured size whose width and height both equal the AdView's size; for
        // a 320x50 banner and sizes [300x250, 320x50], the second entry wins.
        val size = adapter?.sizes?.firstOrNull { size ->
            size.width == adSize?.width && size.height == adSize?.height
        }
        // Empty when the adapter is null, its sizes are null or no size matches.
        val sizeId = size?.sizeId?:""
        // Set up paid event listener (impression revenue)
        adView.onPaidEventListener = OnPaidEventListener { adValue: AdValue ->
            val valueMicros = adValue.valueMicros
            Log.d("TapMindAdapter", "valueMicros: $valueMicros")
            // Runs on each paid event of this AdView, sending its micros value and the size id
            // resolved above.
            manager.apiUtils.callImpressionRequestAPI(
                adData.appId.toString(),
                adapter?.adapterId.toString(),
                adData.placementId.toString(),
                "Banner",
                "revenue",
                "",
                adapter?.partner.toString(),
                "SUCCESS",
                adData.requestId.toString(),
                adData.versionId.toString(),
                adView.responseInfo?.responseId.toString(),
                adapterName,
                sdkVersion,
                valueMicros,
                country,
                sizeId,
                adPartner,
            )
        }
        // The load event carries a revenue value of 0; amounts arrive only through the paid-event
        // callback.
        manager.apiUtils.callImpressionRequestAPI(
            adData.appId.toString(),
            adapter?.adapterId.toString(),
            adData.placementId.toString(),
            "Banner",
            "onAdLoaded",
            "",
            adapter?.partner.toString(),
            "SUCCESS",
            adData.requestId.toString(),
            adData.versionId.toString(),
            adView.responseInfo?.responseId.toString(),
            adapterName,
            sdkVersion,
            0,
            country,
            sizeId,
            adPartner
        )
        manager.adViewListener = manager.AdViewListener(
            adFormat,
            listener,
            adapter?.adapterId.toString(),
            adapter?.partner.toString(),
            adData,
            adView.responseInfo?.responseId,
            adapterName,
            sdkVersion,
            country,
            sizeId,
            adPartner,
        )
        // Replaces this object as the AdView's listener, so later clicks, closes and opens reach
        // the manager's listener instead.
        manager.adViewListener?.let { adView.adListener = it }
        // Called last, so the caller gets an AdView whose revenue and event listeners are already
        // set.
        listener.onAdViewAdLoaded(adView)
    }

    override fun onAdOpened() {
        listener.onAdViewAdDisplayed()
    }
}

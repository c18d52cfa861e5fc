/*
 * Builds the native ad listener for one request as an anonymous subclass of the manager's
 * NativeAdListener, with the outer instance supplied by with(manager). A failed load is logged,
 * then reported through manager.apiUtils.callImpressionRequestAPI, then passed to the
 * TapMindNativeAdAdapterListener. A successful load runs the base handling and stores the ad in
 * manager.nativeAd. It then attaches a revenue reporter and reports the load. Each report uses the
 * adData, adapter and SDK fields passed to this function.
 */
package com.evvilio.admob

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.evvilio.adapter.listener.TapMindAdapterError
import com.evvilio.adapter.listener.TapMindAdapterResponseParameters
import com.evvilio.ads.native_.TapMindNativeAdAdapterListener
import com.evvilio.network.AdData
import com.evvilio.network.DataItem
import com.evvilio.admob.AdMobManager.NativeAdListener

// NativeAdListener is an inner class of AdMobManager, so it is subclassed within the manager's scope.
internal fun NativeAdEventListener(
    manager: AdMobManager,
    parameters: TapMindAdapterResponseParameters,
    context: Context,
    listener: TapMindNativeAdAdapterListener,
    adData: AdData,
    adapterName: String,
    sdkVersion: String,
    country: String,
    adPartner: String,
    adapter: DataItem,
    startTime: Long,
    templateSize: String,
    eventAdStatus: String,
    adStatusSize: String,
): AdMobManager.NativeAdListener = with(manager) {
    // Only eventBlockedReason is named; adPartner after it is positional, so it must stay in the
    // base constructor's parameter position.
    object : NativeAdListener(
        parameters,
        context,
        listener,
        adData,
        templateSize,
        eventAdStatus,
        adStatusSize,
        adapterName,
        sdkVersion,
        country,
        eventBlockedReason = "",
        adPartner,
    ) {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            Log.w(
                manager.TAG,
                "Native failed at priority=${adapter.priority}, error=${loadAdError.code}"
            )

            // The response id comes from manager.nativeAd, which this listener sets only on
            // success. It can therefore belong to an earlier ad, or become the string "null".
            manager.apiUtils.callImpressionRequestAPI(
                adData.appId.toString(),
                adapter.adapterId.toString(),
                adData.placementId.toString(),
                "Native",
                "onAdFailedToLoad",
                loadAdError.message,
                adapter.partner.toString(),
                "SUCCESS",
                adData.requestId.toString(),
                adData.versionId.toString(),
                manager.nativeAd?.responseInfo?.responseId.toString(),
                adapterName,
                sdkVersion,
                0,
                country,
                eventBlockedReason = "",
                adPartner,
            )
            // The caller is told after the report and gets code 204, not loadAdError.code.
            listener.onNativeAdLoadFailed(
                TapMindAdapterError(
                    204,
                    loadAdError.message
                )
            )
        }

        override fun onNativeAdLoaded(nativeAd: NativeAd) {
            // Used only for the log: with startTime 1000 and a current time of 1450, this prints
            // 450 ms.
            val elapsed = System.currentTimeMillis() - startTime
            Log.d(manager.TAG, "Native ad loaded in $elapsed ms")
            // The base handling runs before manager.nativeAd is replaced, so during that call the
            // field still holds the previously stored ad.
            super.onNativeAdLoaded(nativeAd)
            manager.nativeAd = nativeAd
            // Attached before the load report, so revenue from each paid event of this ad is
            // reported with the micros value.
            nativeAd.setOnPaidEventListener { adValue: AdValue ->
                // This value is in micros (e.g., 7000 = $0.007)
                val priceMicros = adValue.valueMicros
                Log.d("TapMindAdapter", "valueMicros: $priceMicros")
                // Revenue and load reports read the response id from the nativeAd passed in, not
                // from the manager's field.
                manager.apiUtils.callImpressionRequestAPI(
                    adData.appId.toString(),
                    adapter.adapterId.toString(),
                    adData.placementId.toString(),
                    "Native",
                    "revenue",
                    "",
                    adapter.partner.toString(),
                    "SUCCESS",
                    adData.requestId.toString(),
                    adData.versionId.toString(),
                    nativeAd.responseInfo?.responseId.toString(),
                    adapterName,
                    sdkVersion,
                    priceMicros,
                    country,
                    eventBlockedReason = "",
                    adPartner,
                )
            }
            // The load event is reported with a revenue value of 0.
            manager.apiUtils.callImpressionRequestAPI(
                adData.appId.toString(),
                adapter.adapterId.toString(),
                adData.placementId.toString(),
                "Native",
                "onAdLoaded",
                "",
                adapter.partner.toString(),
                "SUCCESS",
                adData.requestId.toString(),
                adData.versionId.toString(),
                nativeAd.responseInfo?.responseId.toString(),
                adapterName,
                sdkVersion,
                0,
                country,
                eventBlockedReason = "",
                adPartner,
            )
        }
    }
}

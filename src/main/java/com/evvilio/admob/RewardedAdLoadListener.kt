/*
 * Handles the result of loading one rewarded ad, using parameters.hashCode() as its key in the
 * manager's maps. A failure removes any ad under that key from manager.rewardedAds, is reported
 * and is passed to the TapMindRewardedAdapterListener. A success stores the ad under the key,
 * attaches a revenue reporter and reports the load. It then stores a manager.RewardedAdListener
 * under the same key in manager.rewardedAdListeners and sets it as the ad's full-screen callback.
 * The caller is notified last.
 */
package com.evvilio.admob

import android.os.Bundle
import android.util.Log
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.evvilio.adapter.listener.TapMindAdapterError
import com.evvilio.adapter.listener.TapMindAdapterResponseParameters
import com.evvilio.ads.reward.TapMindRewardedAdapterListener
import com.evvilio.network.AdData
import com.evvilio.network.DataItem
import com.evvilio.tapmindsads.EvvilioSdkUtils

internal class RewardedAdLoadListener(
    private val parameters: TapMindAdapterResponseParameters?,
    private val manager: AdMobManager,
    private val adData: AdData,
    private val adapter: DataItem,
    private val adapterName: String,
    private val sdkVersion: String,
    private val country: String,
    private val adPartner: String,
    private val listener: TapMindRewardedAdapterListener
) : RewardedAdLoadCallback() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Log.w(
            manager.TAG,
            "Rewarded failed at priority=${adapter.priority}, error=${loadAdError.code}"
        )
        // Clears any ad held under this key, so manager.rewardedAds keeps no ad for a request
        // whose load failed.
        manager.rewardedAds.remove(parameters.hashCode())
        // No ad exists here, so the response id is sent empty and the revenue as 0.
        manager.apiUtils.callImpressionRequestAPI(
            adData.appId.toString(),
            adapter.adapterId.toString(),
            adData.placementId.toString(),
            "Rewarded",
            "onAdFailedToLoad",
            loadAdError.message,
            adapter.partner.toString(),
            "SUCCESS",
            adData.requestId.toString(),
            adData.versionId.toString(),
            "",
            adapterName,
            sdkVersion,
            0,
            country,
            "",
            adPartner
        )
        // The caller gets code 204 and the SDK message, after the report.
        listener.onRewardedAdLoadFailed(
            TapMindAdapterError(
                204,
                loadAdError.message
            )
        )
    }

    override fun onAdLoaded(ad: RewardedAd) {
        // A null parameters hashes to 0, so such loads use key 0; the same key indexes both
        // manager maps.
        val adHashCode = parameters.hashCode()
        // put replaces any ad already held under this key.
        manager.rewardedAds.put(adHashCode, ad)
        ad.setOnPaidEventListener { adValue: AdValue ->
            val priceMicros = adValue.valueMicros
            Log.d("TapMindAdapter", "valueMicros: $priceMicros")
            // Sends the micros amount of each paid event raised for this ad.
            manager.apiUtils.callImpressionRequestAPI(
                adData.appId.toString(),
                adapter.adapterId.toString(),
                adData.placementId.toString(),
                "Rewarded",
                "revenue",
                "",
                adapter.partner.toString(),
                "SUCCESS",
                adData.requestId.toString(),
                adData.versionId.toString(),
                ad.responseInfo.responseId.toString(),
                adapterName,
                sdkVersion,
                priceMicros,
                country,
                "",
                adPartner
            )
        }
        // Reported with revenue 0, after the revenue listener is attached.
        manager.apiUtils.callImpressionRequestAPI(
            adData.appId.toString(),
            adapter.adapterId.toString(),
            adData.placementId.toString(),
            "Rewarded",
            "onAdLoaded",
            "",
            adapter.partner.toString(),
            "SUCCESS",
            adData.requestId.toString(),
            adData.versionId.toString(),
            ad.responseInfo.responseId.toString(),
            adapterName,
            sdkVersion,
            0,
            country,
            "",
            adPartner
        )
        // Set full screen content callback
        manager.rewardedAdListeners.put(
            adHashCode, manager.RewardedAdListener(
                listener,
                adData,
                adapter.adapterId.toString(),
                adapter.partner.toString(),
                ad.responseInfo.responseId,
                adapterName,
                sdkVersion,
                country,
                "",
                adPartner,
                adHashCode
            )
        )
        // Reads back the listener stored just above, which also received adHashCode, so this ad's
        // full-screen events reach it.
        ad.setFullScreenContentCallback(manager.rewardedAdListeners[adHashCode])
        val responseId = ad.responseInfo.responseId
        if (EvvilioSdkUtils.isValidString(responseId)) {
            val params = Bundle(1)
            params.putString("creative_id", responseId)
            listener.onRewardedAdLoaded()
        } else {
            listener.onRewardedAdLoaded()
        }
    }
}

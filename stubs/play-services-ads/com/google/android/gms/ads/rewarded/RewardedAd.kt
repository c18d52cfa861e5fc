// Stand-in for Google Mobile Ads' rewarded ads (see GoogleMobileAds.kt): show plays the ad through,
// from shown to dismissed, with a reward of amount 1; it raises no click and no paid event by itself.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.serve

class RewardItem(val type: String, val amount: Int)

open class RewardedAdLoadCallback {
    open fun onAdLoaded(ad: RewardedAd) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

class RewardedAd private constructor(val responseInfo: ResponseInfo) {
    var paidEventListener: OnPaidEventListener? = null
        private set
    var contentCallback: FullScreenContentCallback? = null
        private set

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        paidEventListener = listener
    }

    fun setFullScreenContentCallback(callback: FullScreenContentCallback?) {
        contentCallback = callback
    }

    /**
     * Unlike the real SDK, which calls back while the user watches, this stub runs shown,
     * impression, reward and dismissal synchronously inside show.
     */
    fun show(activity: Activity, rewardListener: OnUserEarnedRewardListener) {
        contentCallback?.onAdShowedFullScreenContent()
        contentCallback?.onAdImpression()
        rewardListener.onUserEarnedReward(RewardItem("reward", 1))
        contentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        /**
         * Loads synchronously, unlike the SDK's asynchronous load.
         */
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) =
            serve(adUnitId, callback::onAdFailedToLoad) { callback.onAdLoaded(RewardedAd(it)) }
    }
}

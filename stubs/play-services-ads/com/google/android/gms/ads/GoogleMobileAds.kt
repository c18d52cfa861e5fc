// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. It serves no ad: a
// load on an ad unit id of AdMob's form succeeds at once with a random response id, any other fails with
// code 1. It keeps the listeners it is handed, so a test in AdMob's place can raise clicks and paid events.
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import java.util.UUID

internal fun serve(adUnitId: String, onFailure: (LoadAdError) -> Unit, onSuccess: (ResponseInfo) -> Unit) {
    if (adUnitId.startsWith("ca-app-pub-")) onSuccess(ResponseInfo(UUID.randomUUID().toString()))
    else onFailure(LoadAdError(1, "Invalid ad unit id: $adUnitId"))
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

class ResponseInfo(val responseId: String?)

class AdValue(val valueMicros: Long)

fun interface OnPaidEventListener {
    fun onPaidEvent(adValue: AdValue)
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: com.google.android.gms.ads.rewarded.RewardItem)
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdImpression() {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
}

open class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
}

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    var adSize: AdSize? = null
    var adListener: AdListener = AdListener()
    var onPaidEventListener: OnPaidEventListener? = null
    var responseInfo: ResponseInfo? = null
        private set

    fun loadAd(request: AdRequest) = serve(adUnitId, adListener::onAdFailedToLoad) {
        responseInfo = it
        adListener.onAdLoaded()
    }
}

class AdLoader private constructor(private val builder: Builder) {
    fun loadAd(request: AdRequest) = serve(builder.adUnitId, builder.adListener::onAdFailedToLoad) {
        builder.nativeListener?.onNativeAdLoaded(NativeAd(it))
    }

    class Builder(context: Context, internal val adUnitId: String) {
        internal var nativeListener: NativeAd.OnNativeAdLoadedListener? = null
        internal var adListener = AdListener()

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { nativeListener = listener }
        fun withAdListener(listener: AdListener) = apply { adListener = listener }
        fun build() = AdLoader(this)
    }
}

/*
 * Loads AdMob banners, MRECs, native ads and rewarded ads for the host and passes AdMob's
 * callbacks on to the host's listener. Event reports go out through apiUtils, filled with the
 * adapter name, SDK version, country and partner given at construction. Each load builds its own
 * AdMob listener object, carrying that request's AdData and DataItem. A rewarded ad must be loaded
 * before it is shown: it waits in rewardedAds under the identity hash of the parameters object,
 * showRewardedAd looks it up with that same object, and dismissal removes it, so one load allows
 * one show.
 */
package com.evvilio.admob

import android.app.Activity
import android.content.Context
import com.evvilio.adapter.listener.TapMindAdapterError
import com.evvilio.adapter.listener.TapMindAdapterResponseParameters
import com.evvilio.ads.banner.TapMindAdViewAdapterListener
import com.evvilio.ads.native_.TapMindNativeAdAdapterListener
import com.evvilio.ads.reward.TapMindRewardedAdapterListener
import com.evvilio.network.AdData
import com.evvilio.network.ApiUtils
import com.evvilio.network.DataItem
import com.evvilio.tapmindsads.TapMindAdFormat
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd

/** The adapter the host creates: it loads and shows ads through AdMob and reports each event through apiUtils. */
class AdMobManager(
    val apiUtils: ApiUtils, val adapterName: String, val sdkVersion: String, val country: String, val adPartner: String,
) {
    val TAG = "AdMobManager"
    var adViewListener: AdViewListener? = null
    /**
     * Holds the last native ad that NativeAdListener received; each newer ad replaces it.
     */
    var nativeAd: NativeAd? = null
    /**
     * Loaded rewarded ads, keyed by the identity hash of the parameters object their load was
     * given; an entry is removed when its ad is dismissed.
     */
    val rewardedAds = mutableMapOf<Int, RewardedAd>()
    /**
     * The full-screen callback of each stored ad, under the same key, removed together with the
     * ad.
     */
    val rewardedAdListeners = mutableMapOf<Int, RewardedAdListener>()

    fun loadAdViewAd(
        parameters: TapMindAdapterResponseParameters, adFormat: TapMindAdFormat, context: Context,
        adData: AdData, adapter: DataItem?, listener: TapMindAdViewAdapterListener,
    ) {
        val adView = AdView(context)
        adView.adUnitId = parameters.adUnitId
        // This when is an expression over the enum, so a new TapMindAdFormat will not compile
        // until it gets a size here; BANNER is 320x50 and MREC is 300x250.
        adView.adSize = when (adFormat) {
            TapMindAdFormat.BANNER -> AdSize.BANNER
            TapMindAdFormat.MREC -> AdSize.MEDIUM_RECTANGLE
        }
        adView.adListener = AdViewAdListener(
            adView, adapter, this, adData, adapterName, sdkVersion, country, adPartner, adFormat, listener
        )
        adView.loadAd(AdRequest.Builder().build())
    }

    fun loadNativeAd(
        parameters: TapMindAdapterResponseParameters, context: Context, adData: AdData, adapter: DataItem,
        templateSize: String, eventAdStatus: String, adStatusSize: String, listener: TapMindNativeAdAdapterListener,
    ) {
        // The load start time is taken before the request goes out, and this one object serves as
        // both the native-ad handler and the AdListener given to AdLoader.
        val nativeListener = NativeAdEventListener(
            this, parameters, context, listener, adData, adapterName, sdkVersion, country, adPartner, adapter,
            System.currentTimeMillis(), templateSize, eventAdStatus, adStatusSize
        )
        AdLoader.Builder(context, parameters.adUnitId).forNativeAd(nativeListener).withAdListener(nativeListener)
            .build().loadAd(AdRequest.Builder().build())
    }

    fun loadRewardedAd(
        parameters: TapMindAdapterResponseParameters?, context: Context, adData: AdData, adapter: DataItem,
        listener: TapMindRewardedAdapterListener,
    ) {
        val loadListener =
            RewardedAdLoadListener(parameters, this, adData, adapter, adapterName, sdkVersion, country, adPartner, listener)
        RewardedAd.load(context, parameters?.adUnitId.orEmpty(), AdRequest.Builder().build(), loadListener)
    }

    /** Shows the ad stored under the key its load used; the host hears of the reward. */
    fun showRewardedAd(
        parameters: TapMindAdapterResponseParameters?, activity: Activity, listener: TapMindRewardedAdapterListener,
    ) {
        // Kotlin's hashCode of a null parameters is 0, so a null looks up key 0; any other object
        // finds only the ad that its own load stored.
        val ad = rewardedAds[parameters.hashCode()]
        if (ad == null) {
            // This path sends no report; the host gets code 204 with this text.
            listener.onRewardedAdDisplayFailed(TapMindAdapterError(204, "No rewarded ad is loaded"))
            return
        }
        // The reward item is reduced to its type and amount for the host; display and dismissal
        // events come through the ad's FullScreenContentCallback, not through this lambda.
        ad.show(activity) { reward -> listener.onUserRewarded(reward.type, reward.amount) }
    }

    /** A loaded banner's listener: reports clicks and closes with the ids of its load report. */
    inner class AdViewListener(
        adFormat: TapMindAdFormat, private val listener: TapMindAdViewAdapterListener,
        private val adapterId: String, private val partner: String, private val adData: AdData,
        private val responseId: String?, private val adapterName: String, private val sdkVersion: String,
        private val country: String, private val sizeId: String, private val adPartner: String,
    ) : AdListener() {
        override fun onAdClicked() {
            report("onAdClicked")
            listener.onAdViewAdClicked()
        }

        override fun onAdClosed() {
            report("onAdClosed")
            listener.onAdViewAdHidden()
        }

        /**
         * Opening tells the host the ad is displayed but sends no report.
         */
        override fun onAdOpened() {
            listener.onAdViewAdDisplayed()
        }

        /**
         * A banner report has type Banner, status SUCCESS, an empty message and valueMicros 0;
         * sizeId goes in the eventBlockedReason field, and a null responseId or AdData id is sent
         * as the text null.
         */
        private fun report(event: String) = apiUtils.callImpressionRequestAPI(
            adData.appId.toString(), adapterId, adData.placementId.toString(), "Banner", event, "", partner,
            "SUCCESS", adData.requestId.toString(), adData.versionId.toString(), responseId.toString(), adapterName,
            sdkVersion, 0, country, sizeId, adPartner,
        )
    }

    /** Handles a loaded native ad: stores it as nativeAd and hands it to the host. */
    open inner class NativeAdListener(
        parameters: TapMindAdapterResponseParameters, context: Context,
        private val listener: TapMindNativeAdAdapterListener, adData: AdData, templateSize: String,
        eventAdStatus: String, adStatusSize: String, adapterName: String, sdkVersion: String, country: String,
        eventBlockedReason: String, adPartner: String,
    ) : AdListener(), NativeAd.OnNativeAdLoadedListener {
        /**
         * The ad is stored before the host is told, so nativeAd already holds it while the host's
         * onNativeAdLoaded runs.
         */
        override fun onNativeAdLoaded(nativeAd: NativeAd) {
            this@AdMobManager.nativeAd = nativeAd
            listener.onNativeAdLoaded(nativeAd)
        }

        /**
         * The host hears of an impression as a display; unlike the banner listener, this class
         * sends no report.
         */
        override fun onAdImpression() {
            listener.onNativeAdDisplayed()
        }

        override fun onAdClicked() {
            listener.onNativeAdClicked()
        }
    }

    /** A rewarded ad's full-screen callback; on dismissal the ad and this callback are dropped. */
    inner class RewardedAdListener(
        private val listener: TapMindRewardedAdapterListener, private val adData: AdData,
        private val adapterId: String, private val partner: String, private val responseId: String?,
        private val adapterName: String, private val sdkVersion: String, private val country: String,
        private val eventBlockedReason: String, private val adPartner: String, private val adHashCode: Int,
    ) : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() {
            report("onAdShowedFullScreenContent")
            listener.onRewardedAdDisplayed()
        }

        override fun onAdClicked() {
            report("onAdClicked")
            listener.onRewardedAdClicked()
        }

        /**
         * The SDK's message goes into both the report and the host's error; the host's code is 204
         * whatever AdMob's own code was.
         */
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            report("onAdFailedToShowFullScreenContent", adError.message)
            listener.onRewardedAdDisplayFailed(TapMindAdapterError(204, adError.message))
        }

        /**
         * The ad is removed first, so a show tried from the host's onRewardedAdHidden finds
         * nothing, and a reload started there is not wiped out afterwards.
         */
        override fun onAdDismissedFullScreenContent() {
            rewardedAds.remove(adHashCode)
            rewardedAdListeners.remove(adHashCode)
            report("onAdDismissedFullScreenContent")
            listener.onRewardedAdHidden()
        }

        /**
         * Same fields as the banner report, but with type Rewarded, the error message when there
         * is one, and eventBlockedReason passed through as given.
         */
        private fun report(event: String, message: String = "") = apiUtils.callImpressionRequestAPI(
            adData.appId.toString(), adapterId, adData.placementId.toString(), "Rewarded", event, message, partner,
            "SUCCESS", adData.requestId.toString(), adData.versionId.toString(), responseId.toString(), adapterName,
            sdkVersion, 0, country, eventBlockedReason, adPartner,
        )
    }
}

/*
 * Callbacks the host implements for a native ad: the loaded NativeAd, a load failure, impressions
 * and clicks.
 */
package com.evvilio.ads.native_

import com.evvilio.adapter.listener.TapMindAdapterError
import com.google.android.gms.ads.nativead.NativeAd

interface TapMindNativeAdAdapterListener {
    fun onNativeAdLoaded(nativeAd: NativeAd)
    fun onNativeAdLoadFailed(error: TapMindAdapterError)
    fun onNativeAdDisplayed()
    fun onNativeAdClicked()
}

// Stand-in for Google Mobile Ads' NativeAd (see GoogleMobileAds.kt): it holds a response id and keeps
// the paid event listener it is handed.
package com.google.android.gms.ads.nativead

import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo

class NativeAd(val responseInfo: ResponseInfo?) {
    var paidEventListener: OnPaidEventListener? = null
        private set

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        paidEventListener = listener
    }

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}

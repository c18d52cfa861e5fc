/*
 * Callbacks the host implements to hear of a banner or MREC's load, failure, display, hiding and
 * clicks.
 */
package com.evvilio.ads.banner

import android.view.View
import com.evvilio.adapter.listener.TapMindAdapterError

interface TapMindAdViewAdapterListener {
    fun onAdViewAdLoaded(adView: View)
    fun onAdViewAdLoadFailed(error: TapMindAdapterError)
    fun onAdViewAdDisplayed()
    fun onAdViewAdHidden()
    fun onAdViewAdClicked()
}

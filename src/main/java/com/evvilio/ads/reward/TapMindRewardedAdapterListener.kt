/*
 * Callbacks the host implements for a rewarded ad, from load through display, click and hiding,
 * plus the reward's type and amount.
 */
package com.evvilio.ads.reward

import com.evvilio.adapter.listener.TapMindAdapterError

interface TapMindRewardedAdapterListener {
    fun onRewardedAdLoaded()
    fun onRewardedAdLoadFailed(error: TapMindAdapterError)
    fun onRewardedAdDisplayed()
    fun onRewardedAdDisplayFailed(error: TapMindAdapterError)
    fun onRewardedAdClicked()
    fun onRewardedAdHidden()
    fun onUserRewarded(type: String, amount: Int)
}

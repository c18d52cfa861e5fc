/*
 * The view ad formats; loadAdViewAd gives each one an AdMob size.
 */
package com.evvilio.tapmindsads

enum class TapMindAdFormat { BANNER, MREC }

package com.evvilio.adapter.listener

// A plain class, not a data class: its identity hash is the key under which a rewarded ad is stored.
class TapMindAdapterResponseParameters(val adUnitId: String)

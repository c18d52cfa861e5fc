/*
 * Ids of one ad request, any of them null; reports send them as text.
 */
package com.evvilio.network

data class AdData(val appId: String?, val placementId: String?, val requestId: String?, val versionId: String?)

/*
 * Error handed to host listeners: a numeric code and a message.
 */
package com.evvilio.adapter.listener

class TapMindAdapterError(val code: Int, val message: String)

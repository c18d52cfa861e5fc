/*
 * isValidString is true only for a non-null string with non-whitespace content.
 */
package com.evvilio.tapmindsads

object EvvilioSdkUtils {
    fun isValidString(value: String?) = !value.isNullOrBlank()
}

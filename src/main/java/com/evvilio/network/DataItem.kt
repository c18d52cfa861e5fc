/*
 * Adapter config entry: id, partner, priority and the sizes it serves.
 */
package com.evvilio.network

data class DataItem(val adapterId: String?, val partner: String?, val priority: Int?, val sizes: List<SizeItem>?)

data class SizeItem(val sizeId: String?, val width: Int, val height: Int)

package com.evvilio

import com.evvilio.adapter.listener.TapMindAdapterError
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Plays the host's listeners: each callback goes to record as its name and arguments, and its first
 * argument (the loaded view or ad) is kept in firstArgument under its name.
 */
class Host(private val record: (String) -> Unit) : InvocationHandler {
    val firstArgument = mutableMapOf<String, Any?>()

    inline fun <reified T> listener() = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java), this) as T

    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        val shown = args.orEmpty().map {
            when (it) {
                is TapMindAdapterError -> "${it.code} ${it.message}"
                is String, is Number -> it
                else -> it?.javaClass?.simpleName
            }
        }
        record((listOf(method.name) + shown).joinToString(" "))
        firstArgument[method.name] = args?.firstOrNull()
        return null
    }
}

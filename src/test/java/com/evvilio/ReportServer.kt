/*
 * Test endpoint that binds port 0 on loopback, so the OS picks a free port, and builds url from
 * the port actually bound. The server thread queues each request body; next takes the oldest,
 * waits up to ten seconds and throws if none arrives.
 */
package com.evvilio

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Catches the reports ApiUtils sends, on a loopback port, in the order they arrive. */
class ReportServer : AutoCloseable {
    private val bodies = LinkedBlockingQueue<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            bodies.add(exchange.requestBody.readBytes().decodeToString())
            // Length -1 answers 200 with no body.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        start()
    }
    val url = "http://127.0.0.1:${server.address.port}/"

    fun next() = JSONObject(bodies.poll(10, TimeUnit.SECONDS) ?: error("no report arrived"))

    override fun close() = server.stop(0)
}

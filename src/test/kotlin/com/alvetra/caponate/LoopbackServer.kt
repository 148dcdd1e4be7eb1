package com.alvetra.caponate

import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetSocketAddress

// An HTTP server on this machine's loopback for the tests: serves the bodies put in it and records the paths asked.
class LoopbackServer : Closeable {
    val bodies = HashMap<String, ByteArray>()
    val asked = mutableListOf<String>()
    /**
     * Port 0 lets the system pick a free port, and url() reads the one it chose.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            // The handler runs on the server's own threads, hence the lock.
            synchronized(asked) { asked.add(path) }
            val body = bodies[path]
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    override fun close() = server.stop(0)
}

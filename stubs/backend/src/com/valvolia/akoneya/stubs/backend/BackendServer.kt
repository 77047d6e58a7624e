// Stand-in for the app's backend: starts its REST part and its socket.io chat part on this machine.
package com.valvolia.akoneya.stubs.backend

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The backend stand-in: an in-memory store seeded from `stubs/backend/data`, the REST endpoints of
 * ApiInterface under `/app/` on 127.0.0.1 (port `akoneya.backend.port`, default 8089) and the chat
 * socket on 127.0.0.1 (port `akoneya.chat.port`, default 8090).
 *
 * Each area of the app adds its routes in its own file (see [areas]).
 */
object BackendServer {

    const val HOST = "127.0.0.1"

    val port: Int get() = Integer.getInteger("akoneya.backend.port", 8089)
    val chatPort: Int get() = Integer.getInteger("akoneya.chat.port", 8090)

    /** The address every image and link of the seed data is served under. */
    val baseUrl: String get() = "http://$HOST:$port/app/"

    /** The seed files; `akoneya.backend.data` overrides the folder. */
    private val dataDir: File
        get() = File(System.getProperty("akoneya.backend.data") ?: "stubs/backend/data")

    /** Every area's routes, added in this order. */
    private val areas: List<(Router) -> Unit> = listOf(::uaaRoutes, ::accountRoutes, ::profileRoutes, ::newsRoutes, ::ratesRoutes, ::jobRoutes, ::notificationRoutes, ::galleryRoutes, ::socialRoutes, ::timelineRoutes, ::followRoutes, ::airconRoutes, ::chatRoutes, ::carRoutes, ::housekeepingRoutes, ::directoryRoutes, ::realEstateRoutes, ::shoppingRoutes, ::staticRoutes)

    /** The data of the running server; a new start seeds it anew. */
    lateinit var store: Store
        private set
    lateinit var sessions: Sessions
        private set

    private var http: HttpServer? = null
    private var executor: ExecutorService? = null
    private var chat: ChatServer? = null

    /**
     * Seeds the store and starts both servers; a second call while running does nothing.
     */
    @Synchronized
    fun start(): BackendServer {
        if (http != null) return this
        store = Store.load(dataDir)
        sessions = Sessions(Keys.fromSettings())
        val router = Router(store, sessions)
        areas.forEach { it(router) }
        executor = Executors.newFixedThreadPool(4)
        http = HttpServer.create(InetSocketAddress(InetAddress.getByName(HOST), port), 0).apply {
            createContext("/app/", router)
            setExecutor(executor)
            start()
        }
        chat = ChatServer(HOST, chatPort, sessions).also { it.start() }
        return this
    }

    @Synchronized
    fun stop() {
        http?.stop(0)
        http = null
        executor?.shutdownNow()
        executor = null
        chat?.stop()
        chat = null
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start()
        Runtime.getRuntime().addShutdownHook(Thread { stop() })
        println("Backend stand-in on $baseUrl, chat on http://$HOST:$chatPort/app/chat/socket.io")
        CountDownLatch(1).await()
    }
}

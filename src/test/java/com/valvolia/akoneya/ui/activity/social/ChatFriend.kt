package com.valvolia.akoneya.ui.activity.social

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.network.SocketProvider
import com.valvolia.akoneya.stubs.backend.BackendServer
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Manager
import io.socket.client.Socket
import io.socket.engineio.client.Transport
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The other side of a chat: a socket.io client of user [id] (seeded "Sam Lee") on the chat stand-in,
 * with a token the stand-in issued to that user, as the other person's phone would hold it.
 */
class ChatFriend(val id: Long = 2) {
    /** The events it was sent, in order: name and payload. */
    val received = CopyOnWriteArrayList<Pair<String, JSONObject>>()
    private val socket: Socket

    init {
        val token = BackendServer.sessions.issue(id, "friend-$id", null).token
        socket = IO.socket("http://${BackendServer.HOST}:${BackendServer.chatPort}", IO.Options().apply {
            path = "/app/chat/socket.io"
            query = "token=$token"
            forceNew = true
            reconnection = false
            // Straight onto a websocket: packets sent while a connection moves there from polling can be lost.
            transports = arrayOf("websocket")
        })
        val connected = CountDownLatch(1)
        socket.on(Socket.EVENT_CONNECT) { connected.countDown() }
        socket.connect()
        assertTrue("the friend's socket connects", connected.await(10, TimeUnit.SECONDS))
    }

    /** Records the events named [names] (with the chat's channel prefix, if asked). */
    fun listen(vararg names: String) = names.forEach { name ->
        socket.on(name) { args -> received += name to (args.getOrNull(0) as? JSONObject ?: JSONObject()) }
    }

    /** Emits [event] with [data] and returns the server's ack. */
    fun emit(event: String, vararg data: Pair<String, Any?>): JSONObject {
        val done = CountDownLatch(1)
        var ack: JSONObject? = null
        socket.emit(event, JSONObject(data.toMap()), Ack { args -> ack = args.getOrNull(0) as? JSONObject; done.countDown() })
        assertTrue("ack of $event", done.await(10, TimeUnit.SECONDS))
        return ack!!
    }

    /** Waits (driving the app's main looper) until an event named [name] arrived whose payload passes [test]. */
    fun await(name: String, test: (JSONObject) -> Boolean = { true }): JSONObject {
        var found: JSONObject? = null
        StandIns.waitFor("the friend's $name") { received.firstOrNull { it.first == name && test(it.second) }?.second.also { found = it } != null }
        return found!!
    }

    fun close() {
        socket.disconnect()
    }
}

/** Chat tests' shared steps: the app's socket, the message list from the main screen's icon, the screen a tap opens. */
object Chat {
    const val ME = 1L

    val socket: SocketProvider get() = KoinContextHandler.get().get()

    /**
     * Waits until the app's socket has moved from polling onto its websocket. The stand-in's server (netty-socketio)
     * now and then leaves that move hanging, and what the app sends meanwhile never arrives; the socket then starts
     * afresh, as the message list's retry does.
     */
    fun settleAppSocket() {
        val engine = Manager::class.java.getDeclaredField("engine").apply { isAccessible = true }
        val transport = io.socket.engineio.client.Socket::class.java.getDeclaredField("transport").apply { isAccessible = true }
        fun onWebsocket() = socket.mSocket?.io()?.let { engine.get(it) }?.let { (transport.get(it) as? Transport)?.name } == "websocket"
        repeat(3) {
            val end = System.currentTimeMillis() + 5000
            while (System.currentTimeMillis() < end) {
                if (onWebsocket()) return
                Thread.sleep(20)
            }
            socket.disconnected()
            socket.initSocket()
        }
        fail("the app's socket never moved onto its websocket")
    }

    /** Closes the app's chat socket, so that it does not outlive the test's stand-ins. */
    fun closeAppSocket() = runCatching { socket.disconnected() }

    /** Starts the app from its launcher and opens the message list from the main screen's message icon. */
    fun openMessages(): MessageListActivity {
        StandIns.preferences.setBooleanData("is_first_time", false)
        val main = StandIns.launchMain()
        main.findViewById<View>(R.id.iv_message).performClick()
        return Robolectric.buildActivity(MessageListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private val opened = mutableMapOf<Activity, Intent>()

    /** Starts the activity that [from] just started (for a result or not), with the intent it sent. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertTrue(intent.component!!.className, intent.component!!.className == type.name)
        return Robolectric.buildActivity(type, intent).setup().get().also { opened[it] = intent }
    }

    /** Goes back from [child] and hands its result to [parent], as the platform does. */
    fun back(parent: Activity, child: Activity) {
        child.onBackPressed()
        assertTrue(child.isFinishing)
        shadowOf(parent).receiveResult(opened.remove(child)!!, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    }

    /** The texts of each row a list shows. */
    fun rows(list: RecyclerView): List<List<String>> =
        (0 until list.childCount).map { StandIns.visibleTexts(list.getChildAt(it)) }

    fun conversationOf(chat: AppCompatActivity): RecyclerView = chat.findViewById(R.id.rv_conversation)
}

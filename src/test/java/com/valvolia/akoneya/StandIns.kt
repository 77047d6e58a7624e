package com.valvolia.akoneya

import android.app.Activity
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.ui.activity.MainActivity
import com.valvolia.akoneya.ui.activity.SplashScreenActivity
import com.valvolia.akoneya.ui.activity.authenication.LoginActivity
import com.valvolia.akoneya.utils.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * What the tests share: the stand-ins on this machine (the backend and its chat server), the host's part
 * of starting the app (Firebase's init provider), driving the main looper while the stand-ins answer, and
 * logging a user in through the login screen.
 */
object StandIns {
    const val EMAIL = "user@example.com"
    const val PASSWORD = "secret123"

    /** Starts the backend stand-in with its seed data and prepares the app's host. */
    fun start() {
        BackendServer.start()
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver,
            Settings.Secure.ANDROID_ID, "test-device")
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.valvolia.akoneya.firebaseinitprovider")
    }

    /** Stops the stand-ins and what the app started, so the next test class starts afresh. */
    fun stop() {
        BackendServer.stop()
        FirebaseApp.clearInstancesForTest()
        stopKoin()
    }

    /** Takes the device's network away ([online] false) or gives it back, as the app's isOnline sees it. */
    fun setOnline(online: Boolean) = shadowOf(RuntimeEnvironment.getApplication()
        .getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(online)

    val preferences: PreferenceManager
        get() = PreferenceManager(RuntimeEnvironment.getApplication())

    /** Runs the main looper until [done] holds; fails after [timeoutMs]. */
    fun waitFor(what: String, timeoutMs: Long = 30000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** Starts the app from its launcher as a user does and returns the main screen the splash opens. */
    fun launchMain(): MainActivity {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    /** Logs in on the login screen as a user does, and waits until the app has stored the session. */
    fun logIn(email: String = EMAIL, password: String = PASSWORD) {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_email_or_phone).setText(email)
        login.findViewById<EditText>(R.id.et_new_password).setText(password)
        login.findViewById<View>(R.id.btn_login).performClick()
        waitFor("login") { preferences.getBooleanData("is_login") }
    }

    /** The texts that a person sees on the screen of [activity]. */
    fun visibleTexts(activity: Activity): List<String> = visibleTexts(activity.window.decorView)

    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Stops [activity] and builds it again from its saved state, as a rotation does; returns the new one. */
    fun <A : Activity> rebuilt(activity: A): A {
        val state = Bundle()
        InstrumentationRegistry.getInstrumentation().run {
            callActivityOnPause(activity)
            callActivityOnStop(activity)
            callActivityOnSaveInstanceState(activity, state)
            callActivityOnDestroy(activity)
        }
        return Robolectric.buildActivity(activity.javaClass, activity.intent).setup(state).get()
    }

    /** Runs [block] on the backend stand-in's store while no request is being answered. */
    fun <T> inStore(block: () -> T): T = synchronized(BackendServer.store) { block() }
}

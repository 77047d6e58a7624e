/*
 * Checks the launcher path with a logged-in user who has a stored FCM token: SplashScreenActivity
 * replaces the saved user token with a fresh one, leaves a non-empty "en" preference, and after
 * its delay starts MainActivity.
 */
package com.valvolia.akoneya.ui.activity

import android.os.Looper
import com.valvolia.akoneya.StandIns
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The app's start, from the launcher. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun startReactivatesTheSavedTokenAndOpensTheMainScreen() {
        StandIns.logIn()
        val prefs = StandIns.preferences
        // Kept so the wait below can tell when the splash has written a different token.
        val oldToken = prefs.getStringData("user_token")
        prefs.setStringData("fcm_token", "fcm-token-1")

        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        StandIns.waitFor("the token refresh") { prefs.getStringData("user_token") != oldToken }
        // The new token must take the form "Bearer <value>"; only the part before the first space
        // is compared.
        assertEquals("Bearer", prefs.getStringData("user_token")!!.substringBefore(' '))
        assertNotEquals("", prefs.getStringData("en"))

        // Advances 2.5 s of main-looper time, enough for the splash's delayed start to run in this
        // test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}

/*
 * Exercises MainActivity's bottom tabs and toolbar icons for a guest and for a logged-in user.
 * Tabs that need an account start LoginActivity for a result. The test builds that screen from the
 * recorded intent, drives it, and hands its result back to main by hand, since activities built
 * separately by Robolectric get no result on their own. A login brings up the chosen tab, and a
 * cancelled one falls back to Home.
 */
package com.valvolia.akoneya.ui.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.ui.activity.authenication.LoginActivity
import com.valvolia.akoneya.ui.activity.social.MessageListActivity
import com.valvolia.akoneya.ui.activity.social.UserProfileActivity
import com.valvolia.akoneya.ui.fragment.account.NotificationFragment
import com.valvolia.akoneya.ui.fragment.home.HomeFragment
import com.valvolia.akoneya.ui.fragment.socialnetwork.SocialNetworkFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main shell, its tabs and its toolbar icons. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {

    @Before
    fun setUp() {
        StandIns.start()
        // Set before launch so the first-launch language dialog does not cover the shell.
        StandIns.preferences.setBooleanData("is_first_time", false)
    }

    @After
    fun tearDown() = StandIns.stop()

    /**
     * Selecting the item fires the navigation listener. The always-true condition makes waitFor
     * idle the main looper exactly once, and the toolbar title then tells which screen is current.
     */
    private fun MainActivity.tap(tab: Int): String {
        findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = tab
        StandIns.waitFor("tab") { true }
        return findViewById<TextView>(R.id.tv_toolbar_title).text.toString()
    }

    /**
     * Fragments are looked up with their class name as tag; a missing one counts as not shown.
     */
    private fun MainActivity.shown(tag: String) =
        supportFragmentManager.findFragmentByTag(tag)?.run { isAdded && !isHidden } == true

    @Test
    fun tabsSwitchTheScreenAndSocialOpensAfterLogin() {
        val main = StandIns.launchMain()
        assertEquals("Lifestyle", main.tap(R.id.navigation_lifestyle))
        assertEquals("Business", main.tap(R.id.navigation_business))

        // For a guest the social tab keeps the previous title and asks for login with request code
        // 403, passing the chosen tab's id so that tab can open afterwards.
        assertEquals("Business", main.tap(R.id.navigation_social_network))
        val toLogin = shadowOf(main).nextStartedActivityForResult
        assertEquals(403, toLogin.requestCode)
        assertEquals(R.id.navigation_social_network, toLogin.intent.getIntExtra("selected_nav_id", 0))
        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin.intent).setup().get()
        login.findViewById<EditText>(R.id.et_email_or_phone).setText(StandIns.EMAIL)
        login.findViewById<EditText>(R.id.et_new_password).setText(StandIns.PASSWORD)
        login.findViewById<View>(R.id.btn_login).performClick()
        // The login is done once the login screen finishes itself, having set its result.
        StandIns.waitFor("login") { login.isFinishing }
        shadowOf(main).receiveResult(toLogin.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        StandIns.waitFor("social tab") { main.shown(SocialNetworkFragment::class.java.name) }
        assertEquals("Social network", main.findViewById<TextView>(R.id.tv_toolbar_title).text.toString())
        assertFalse(main.shown(HomeFragment::class.java.name))
    }

    @Test
    fun aCancelledLoginGoesBackHome() {
        val main = StandIns.launchMain()
        for (tab in listOf(R.id.navigation_social_network, R.id.navigation_notification)) {
            main.tap(tab)
            val toLogin = shadowOf(main).nextStartedActivityForResult
            // Both tabs tell the login screen which activity sent the user there.
            assertEquals(MainActivity::class.java.name, toLogin.intent.getStringExtra("which_activity"))
            val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin.intent).setup().get()
            login.findViewById<View>(R.id.btn_go_back).performClick()
            assertTrue(login.isFinishing)
            // The go-back button leaves no result data, so main gets null with whatever code login
            // set.
            shadowOf(main).receiveResult(toLogin.intent, shadowOf(login).resultCode, null)
            StandIns.waitFor("home") { main.shown(HomeFragment::class.java.name) }
            assertEquals("Home", main.findViewById<TextView>(R.id.tv_toolbar_title).text.toString())
            assertFalse(main.shown(NotificationFragment::class.java.name))
        }
    }

    @Test
    fun profileAndMessageIconsAskAGuestToLogIn() {
        // A var because main is launched again after logging in, which makes the icons open the
        // user's own screens instead of login.
        var main = StandIns.launchMain()
        main.findViewById<View>(R.id.iv_user_profile).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<View>(R.id.iv_message).performClick()
        val toLogin = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)
        // The message icon marks its login request with for_message.
        assertTrue(toLogin.getBooleanExtra("for_message", false))

        StandIns.logIn()
        main = StandIns.launchMain()
        main.findViewById<View>(R.id.iv_user_profile).performClick()
        assertEquals(UserProfileActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<View>(R.id.iv_message).performClick()
        assertEquals(MessageListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}

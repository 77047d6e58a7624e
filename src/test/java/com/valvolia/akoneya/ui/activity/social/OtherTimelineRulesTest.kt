/*
 * Drives another user's timeline, the fan and following lists and the work-title editor through
 * Robolectric against BackendServer, focusing on the edge cases: offline and server-error panes
 * and their retry buttons, empty lists, a cancelled versus a confirmed unfollow, and blank or
 * offline title saves. Each test runs between StandIns.start and StandIns.stop, logs in, builds
 * activities directly and polls with StandIns.waitFor because the screens load asynchronously.
 * Store checks go through inStore.
 */
package com.valvolia.akoneya.ui.activity.social

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.StandIns.inStore
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.stubs.backend.json
import com.valvolia.akoneya.stubs.backend.long
import com.valvolia.akoneya.stubs.backend.str
import com.valvolia.akoneya.ui.activity.authenication.text
import com.valvolia.akoneya.ui.fragment.fanfollowing.FansFragment
import com.valvolia.akoneya.ui.fragment.fanfollowing.FollowingFragment
import com.valvolia.akoneya.ui.fragment.mytimeline.GalleryFragment
import com.valvolia.akoneya.ui.fragment.socialnetwork.confirm
import com.valvolia.akoneya.ui.fragment.socialnetwork.findText
import com.valvolia.akoneya.ui.fragment.socialnetwork.rowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The rules another user's timeline rests on: offline and server-error panes, empty lists, the unfollow confirmation, an empty work title. */
@RunWith(RobolectricTestRunner::class)
class OtherTimelineRulesTest {

    /**
     * Runs before every test so each one begins from the state StandIns.start sets up, and
     * tearDown stops it again afterwards.
     */
    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun timelineShowsOfflineAndServerErrorPanesUntilARetryAndAnEmptyGallerySaysSo() {
        StandIns.logIn()
        // Going offline before the activity is built means its first load finds no network, so the
        // offline pane is expected rather than the profile.
        StandIns.setOnline(false)
        val offline = otherTimeline(2, "Sam Lee")
        StandIns.waitFor("the offline pane") { offline.findViewById<View>(R.id.fl_no_internet_connection).isShown }
        StandIns.setOnline(true)
        // Back online but with the server stopped, the retry reaches for the network and gets no
        // answer, which the screen shows as the server-error pane.
        BackendServer.stop()
        offline.findViewById<View>(R.id.btn_try_again).performClick()
        StandIns.waitFor("the server-error pane") { offline.findViewById<View>(R.id.ll_server_error).isShown }
        // The server is restarted and the login repeated before the second retry, so the profile
        // load can succeed and the error pane must be hidden afterwards.
        BackendServer.start()
        StandIns.logIn()
        offline.findViewById<View>(R.id.btn_server_error_try_again).performClick()
        StandIns.waitFor("the profile") { offline.text(R.id.tv_user_name).trim() == "Sam Lee" }
        assertTrue(!offline.findViewById<View>(R.id.ll_server_error).isShown)

        val other = otherTimeline(213, "Mya Thin")
        // Tab index 1 is the gallery tab; the GalleryFragment is looked up only after selecting
        // it, and single() fails if there is none or more than one.
        other.findViewById<TabLayout>(R.id.tbl_social_timeline).getTabAt(1)!!.select()
        val gallery = other.supportFragmentManager.fragments.filterIsInstance<GalleryFragment>().single().requireView()
        // The test expects user 213 to have no gallery photos, so the empty-state text must
        // appear.
        StandIns.waitFor("the empty gallery") { findText(gallery, other.getString(R.string.txt_no_gallery_yet)) != null }
    }

    @Test
    fun emptyListsSaySoAndAnUnfollowWaitsForItsConfirmation() {
        StandIns.logIn()
        val app = RuntimeEnvironment.getApplication()
        // Seeds a follow from user 1 to user 212, so that in the fans list opened later that fan's
        // row starts as Following.
        inStore { BackendServer.store["follows"].insert(json("userId" to 1, "followId" to 212)) }
        // Passing the following label selects tab 1 directly; user 2 is expected to have neither
        // following nor fans, so both fragments show their empty titles.
        val sam = Robolectric.buildActivity(FanFollowingActivity::class.java,
            FanFollowingActivity.redirectToFanFollowingActivity(app, 2, "Sam Lee", app.getString(R.string.txt_following))).setup().get()
        assertEquals(1, sam.findViewById<TabLayout>(R.id.tbl_fan_following).selectedTabPosition)
        val none = sam.supportFragmentManager.fragments.filterIsInstance<FollowingFragment>().single().requireView()
        StandIns.waitFor("no following") { findText(none, app.getString(R.string.txt_no_following_yet_title)) != null }
        val noFans = sam.supportFragmentManager.fragments.filterIsInstance<FansFragment>().single().requireView()
        StandIns.waitFor("no fans") { findText(noFans, app.getString(R.string.txt_no_fan_yet_title)) != null }

        val mya = Robolectric.buildActivity(FanFollowingActivity::class.java,
            FanFollowingActivity.redirectToFanFollowingActivity(app, 213, "Mya Thin", app.getString(R.string.txt_fans))).setup().get()
        val fans = mya.supportFragmentManager.fragments.filterIsInstance<FansFragment>().single().requireView()
        val list = fans.findViewById<RecyclerView>(R.id.rv_fans)
        // A lambda rather than a stored view because rows may be rebound between steps; each call
        // finds the row afresh by name.
        val button = { rowOf(list, "Aung Hein").findViewById<TextView>(R.id.btn_fan_following_follow) }
        StandIns.waitFor("Aung Hein followed") { button().text.toString() == app.getString(R.string.txt_following) }
        button().performClick()
        // Cancelling the confirmation must leave both the label and the stored follow untouched,
        // with exactly one row with followId 212 remaining.
        confirm(R.id.tv_cancel)
        assertEquals(app.getString(R.string.txt_following), button().text.toString())
        assertEquals(1, inStore { BackendServer.store["follows"].where { it.long("followId") == 212L }.size })
        button().performClick()
        // confirm() without an id accepts the dialog; the unfollow is then sent and the stored row
        // count drops from 1 to 0.
        confirm()
        StandIns.waitFor("Aung Hein unfollowed") { button().text.toString() == app.getString(R.string.txt_follow) }
        assertEquals(0, inStore { BackendServer.store["follows"].where { it.long("followId") == 212L }.size })

        // A search matching no fan shows the same empty title as a user with no fans.
        fans.findViewById<EditText>(R.id.et_search_fans).setText("nobody")
        StandIns.waitFor("no fan found") { findText(fans, app.getString(R.string.txt_no_fan_yet_title)) != null }
    }

    @Test
    fun anEmptyWorkTitleIsRefusedAndNoneIsSentOffline() {
        StandIns.logIn()
        val edit = Robolectric.buildActivity(WorkTitleActivity::class.java).setup().get()
        assertEquals(edit.getString(R.string.txt_add_work_title), edit.text(R.id.btn_update_profile_title).trim())
        val field = edit.findViewById<EditText>(R.id.et_profile_title)
        // A title of only spaces counts as empty, and the save is refused with the empty-quote
        // toast.
        field.setText("   ")
        edit.findViewById<View>(R.id.btn_update_profile_title).performClick()
        assertEquals(edit.getString(R.string.txt_empty_quote), ShadowToast.getTextOfLatestToast())
        // A non-blank title while offline is refused with the no-network toast instead of being
        // sent.
        StandIns.setOnline(false)
        field.setText("Weaver")
        edit.findViewById<View>(R.id.btn_update_profile_title).performClick()
        assertEquals(edit.getString(R.string.txt_no_network_connectivity), ShadowToast.getTextOfLatestToast())
        StandIns.setOnline(true)
        // The condition is already true, so this only gives queued main-thread work a chance to
        // run before the final checks.
        StandIns.waitFor("the looper") { true }
        assertTrue(!edit.isFinishing)
        // Neither attempt reached the server: the screen stays open and the stored title is still
        // Craft seller.
        assertEquals("Craft seller", inStore { BackendServer.store["shopProfiles"].where { it.long("userId") == 1L }.single().str("workTitle") })
    }
}

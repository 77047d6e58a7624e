/*
 * These Robolectric tests drive MyTimelineActivity against the stub backend through its failure
 * and refusal paths. The offline pane and the info tab's error view each have their own retry. A
 * quote made only of spaces is rejected, cancelling a delete leaves the quote in place, and a
 * denied gallery permission starts no photo pick. Each test runs between StandIns.start and
 * StandIns.stop. The tests reuse openMyTimeline, timelineTab and tapTimelineOption from
 * MyTimelineTest. The private own helper finds a view that belongs to the timeline, so it does not
 * pick up a tab's view that has the same id.
 */
package com.valvolia.akoneya.ui.activity.social

import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialData
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.stubs.backend.id
import com.valvolia.akoneya.stubs.backend.json
import com.valvolia.akoneya.stubs.backend.str
import com.valvolia.akoneya.ui.activity.authenication.click
import com.valvolia.akoneya.ui.activity.authenication.shown
import com.valvolia.akoneya.ui.activity.authenication.string
import com.valvolia.akoneya.ui.activity.authenication.text
import com.valvolia.akoneya.ui.activity.authenication.toast
import com.valvolia.akoneya.ui.activity.authenication.type
import com.valvolia.akoneya.ui.fragment.mytimeline.InfoFragment
import com.valvolia.akoneya.ui.fragment.socialnetwork.confirm
import com.valvolia.akoneya.ui.fragment.socialnetwork.openSocial
import com.valvolia.akoneya.ui.fragment.socialnetwork.opened
import com.valvolia.akoneya.ui.fragment.socialnetwork.row
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rules my timeline rests on: offline and error panes with their retries, a blank quote, a cancelled delete, a refused permission. */
@RunWith(RobolectricTestRunner::class)
class MyTimelineRulesTest {

    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun offlineTheTimelineShowsItsPaneAndRetriesOnline() {
        val main = openSocial()
        // The feed has already loaded online, so only the timeline's own loading sees the offline
        // state.
        StandIns.setOnline(false)
        // The avatar is taken from the feed row whose item is not a SocialData, the same row
        // openMyTimeline uses.
        row(main) { it !is SocialData }.findViewById<View>(R.id.iv_social_header_user_profile).performClick()
        val timeline = opened(main, MyTimelineActivity::class.java)
        // The lookup goes through own because a tab can hold a view with this id too.
        val offline = timeline.own(R.id.fl_no_internet_connection)
        StandIns.waitFor("the offline pane") { offline.isShown }
        // While the offline pane shows, the view pager with the tabs stays hidden.
        assertFalse(timeline.own(R.id.vp_my_timeline).isShown)

        // The test goes back online before tapping retry, so the reload can succeed.
        StandIns.setOnline(true)
        offline.findViewById<View>(R.id.btn_try_again).performClick()
        // The wait needs the loaded name and the hidden pane together, so a half-finished retry
        // does not pass.
        StandIns.waitFor("the profile") { timeline.text(R.id.tv_name) == "Alex Carter" && !offline.isShown }
        // The same retry also loads the info tab.
        StandIns.waitFor("the info") { StandIns.visibleTexts(timelineTab<InfoFragment>(timeline).requireView()).contains("Walks by the lake") }
    }

    @Test
    fun theInfoTabShowsItsErrorViewWhenPersonalInfoFailsAndRetries() {
        StandIns.logIn()
        val users = BackendServer.store["users"]
        // Adding one to the largest stored id gives an id that no user has, e.g. ids 1 to 5 give
        // 6. On an empty store, maxOf throws.
        val missing = users.all().maxOf { it.id } + 1
        // The activity is built directly, passing the owner id as a string extra, instead of being
        // reached through the feed.
        val timeline = Robolectric.buildActivity(MyTimelineActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            MyTimelineActivity::class.java).putExtra("post_owner_id", missing.toString())).setup().get()
        // requireView below throws unless the InfoFragment already has its view, hence this wait.
        StandIns.waitFor("the info tab") { timeline.supportFragmentManager.fragments.any { it is InfoFragment && it.view != null } }
        val info = timelineTab<InfoFragment>(timeline).requireView()
        StandIns.waitFor("the error view") { info.findViewById<View>(R.id.ll_server_error).visibility == View.VISIBLE }
        assertEquals(View.GONE, info.findViewById<View>(R.id.cl_personal_info).visibility)

        // The waits after the retry pass only if the reload now finds this new user under the id
        // missing.
        users.insert(json("name" to "Nay Chi", "gender" to "Female", "bio" to "New here"))
        info.findViewById<View>(R.id.btn_server_error_try_again).performClick()
        StandIns.waitFor("the info") { StandIns.visibleTexts(info).containsAll(listOf("Female", "New here")) }
        assertEquals(View.GONE, info.findViewById<View>(R.id.ll_server_error).visibility)
    }

    /** The view [id] of the timeline itself, not of a tab that has a view of that id too. */
    private fun MyTimelineActivity.own(id: Int): View {
        // Only the direct children of the view pager's parent are scanned, so views nested inside
        // the tabs never match. first throws if no child has the id.
        val parent = findViewById<View>(R.id.vp_my_timeline).parent as ViewGroup
        return (0 until parent.childCount).map { parent.getChildAt(it) }.first { it.id == id }
    }

    @Test
    fun aBlankQuoteIsRefusedAndACancelledDeleteKeepsTheQuote() {
        // The quote is put on the stored user 1 before the timeline opens, so the first load shows
        // it.
        val user = BackendServer.store["users"].find(1)!!
        user.addProperty("quote", "Keep walking")
        val timeline = openMyTimeline()
        assertEquals("Keep walking", timeline.text(R.id.tv_quote))

        timeline.click(R.id.tv_quote)
        tapTimelineOption(timeline, string(R.string.txt_edit))
        val quote = opened(timeline, QuoteActivity::class.java)
        // The input holds only spaces, to check that whitespace counts as blank.
        quote.type(R.id.et_profile_title, "   ")
        quote.click(R.id.btn_update_profile_title)
        assertEquals(string(R.string.txt_empty_quote), toast())
        // After the refusal the quote screen stays open and the stored quote stays the same.
        assertFalse(quote.isFinishing)
        assertEquals("Keep walking", user.str("quote"))

        timeline.click(R.id.tv_quote)
        tapTimelineOption(timeline, string(R.string.txt_delete))
        // The tap goes to the cancel view of the confirmation instead of its default choice.
        confirm(R.id.tv_cancel)
        assertTrue(timeline.shown(R.id.tv_quote))
        assertEquals("Keep walking", user.str("quote"))
    }

    @Test
    fun aRefusedGalleryPermissionPicksNoPhoto() {
        val timeline = openMyTimeline()
        timeline.click(R.id.iv_edit_profile_upload_image)
        tapTimelineOption(timeline, string(R.string.txt_choose_from_gallery))
        val asked = shadowOf(timeline).lastRequestedPermission
        assertEquals(102, asked.requestCode)
        // One denied result is passed for each requested permission, two here. The request code is
        // the same one the activity asked with.
        timeline.onRequestPermissionsResult(102, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertEquals(string(R.string.txt_permission_already_denied), toast())
        // generateSequence drains every started-for-result activity until it returns null, and
        // none of them may be a pick.
        assertTrue(generateSequence { shadowOf(timeline).nextStartedActivityForResult }.none { it.intent.action == Intent.ACTION_PICK })
    }
}

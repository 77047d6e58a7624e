/*
 * Covers the main flows around another user's timeline: following and unfollowing, starting a
 * chat, reporting the profile, paging the gallery into the photo viewer, paging and searching fans
 * and following, and editing or clearing a shop's work title. Two top-level helpers serve these
 * and other tests. otherTimeline builds the timeline from the same extras a tap would send, and
 * names reads the names of the rows that are laid out. Each test logs in or opens the social
 * screen, acts through views, waits with StandIns.waitFor for asynchronous loads, and checks both
 * the screen and BackendServer's store.
 */
package com.valvolia.akoneya.ui.activity.social

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.StandIns.inStore
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.stubs.backend.long
import com.valvolia.akoneya.stubs.backend.str
import com.valvolia.akoneya.ui.activity.authenication.text
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.activity.business.shopping.ShoppingTimelineActivity
import com.valvolia.akoneya.ui.fragment.fanfollowing.FansFragment
import com.valvolia.akoneya.ui.fragment.fanfollowing.FollowingFragment
import com.valvolia.akoneya.ui.fragment.mytimeline.GalleryFragment
import com.valvolia.akoneya.ui.fragment.socialnetwork.card
import com.valvolia.akoneya.ui.fragment.socialnetwork.confirm
import com.valvolia.akoneya.ui.fragment.socialnetwork.findText
import com.valvolia.akoneya.ui.fragment.socialnetwork.openSocial
import com.valvolia.akoneya.ui.fragment.socialnetwork.opened
import com.valvolia.akoneya.ui.fragment.socialnetwork.returnTo
import com.valvolia.akoneya.ui.fragment.socialnetwork.rowOf
import com.valvolia.akoneya.ui.fragment.socialnetwork.sheetOf
import com.valvolia.akoneya.ui.fragment.socialnetwork.tap
import com.valvolia.akoneya.utils.TimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Opens the timeline of [userId] as a name or avatar opens it (its id as text and the name). */
fun otherTimeline(userId: Long, name: String): OtherTimelineActivity = Robolectric.buildActivity(OtherTimelineActivity::class.java,
    Intent(RuntimeEnvironment.getApplication(), OtherTimelineActivity::class.java).putExtra("post_owner_id", userId.toString())
        .putExtra("user_name", name)).setup().get()

/** The names the rows of [list] show (the rows laid out). */
fun names(list: RecyclerView): List<String> =
    (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_fan_following_user_name).text.toString() }

/** Another user's timeline, its gallery tab, fans and following, and a shop's work title. */
@RunWith(RobolectricTestRunner::class)
class OtherTimelineTest {

    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun anotherUsersTimelineFollowsUnfollowsOpensTheChatAndReportsTheProfile() {
        // Tapping the poster's name on a feed card starts the timeline; opened then takes the
        // OtherTimelineActivity that the tap started.
        val main = openSocial()
        card(main, "Bus ride to the coast").findViewById<View>(R.id.tv_social_username).performClick()
        val other = opened(main, OtherTimelineActivity::class.java)
        StandIns.waitFor("the profile") { other.text(R.id.tv_user_name).trim() == "Sam Lee" }
        // The fan count follows the follow state on screen: 0 before, 1 after following, and 0
        // again once the unfollow is confirmed.
        assertEquals("0", other.text(R.id.tv_fan_count).trim())

        other.findViewById<View>(R.id.btn_follow).performClick()
        StandIns.waitFor("following") { other.text(R.id.btn_follow).trim() == other.getString(R.string.txt_following) }
        assertEquals("1", other.text(R.id.tv_fan_count).trim())
        // The follow is stored as exactly one row from the logged-in user (id 1) to the timeline
        // owner (id 2).
        assertTrue(inStore { BackendServer.store["follows"].where { it.long("userId") == 1L && it.long("followId") == 2L }.size == 1 })
        // A second tap on the same button asks for confirmation before unfollowing.
        other.findViewById<View>(R.id.btn_follow).performClick()
        confirm()
        StandIns.waitFor("unfollowed") { other.text(R.id.btn_follow).trim() == other.getString(R.string.txt_follow) }
        assertEquals("0", other.text(R.id.tv_fan_count).trim())

        other.findViewById<View>(R.id.btn_message).performClick()
        // The chat is checked only as a started intent. The owner id goes there as a long, whereas
        // otherTimeline passes it as a string.
        val chat = shadowOf(other).nextStartedActivity
        assertEquals(ChatConversationActivity::class.java.name, chat.component!!.className)
        assertEquals(listOf<Any?>(2L, "Sam Lee"), listOf(chat.getLongExtra("post_owner_id", 0), chat.getStringExtra("user_name")))

        // The more-options sheet leads to a report sheet whose reasons load asynchronously, so
        // sheetOf is called again to get that sheet before waiting.
        other.findViewById<View>(R.id.btn_more_options).performClick()
        tap(sheetOf(other), other.getString(R.string.txt_report))
        val report = sheetOf(other)
        StandIns.waitFor("the reasons") { findText(report, "Fake account") != null }
        tap(report, "Fake account")
        report.findViewById<View>(R.id.btn_submit).performClick()
        StandIns.waitFor("the thanks view") { report.findViewById<View>(R.id.cl_success).isShown }
        val reported = inStore { BackendServer.store["profileReports"].all().single() }
        // The stored report pairs the profile (2), the reporter (1) and the chosen reason's id
        // (4).
        assertEquals(listOf(2L, 1L, 4L), listOf(reported.long("profileId"), reported.long("userId"), reported.long("reasonId")))
    }

    @Test
    fun galleryTabPagesThePhotosAndATapOpensTheViewer() {
        // Logged in as the other account, so user 1's timeline is someone else's.
        StandIns.logIn("friend@example.com", "secret456")
        val other = otherTimeline(1, "Alex Carter")
        other.findViewById<TabLayout>(R.id.tbl_social_timeline).getTabAt(1)!!.select()
        val gallery = other.supportFragmentManager.fragments.filterIsInstance<GalleryFragment>().single()
        val grid = gallery.requireView().findViewById<RecyclerView>(R.id.rv_gallery)
        // The first page holds at least 10 items. Scrolling to the last item triggers the next
        // page, after which the total is 14.
        StandIns.waitFor("the first page") { (grid.adapter?.itemCount ?: 0) >= 10 }
        grid.scrollToPosition(grid.adapter!!.itemCount - 1)
        StandIns.waitFor("the second page") { grid.adapter!!.itemCount == 14 }

        grid.scrollToPosition(0)
        StandIns.waitFor("the first photo") { grid.findViewHolderForAdapterPosition(0) != null }
        // Tapping the first photo opens the viewer with the whole loaded list of 14 and the owner
        // id. The first media URL ends in gallery-14, so the list starts with the highest-numbered
        // photo.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_gallery).performClick()
        val viewer = opened(other, ViewPhotoDetailActivity::class.java)
        val photos = viewer.findViewById<RecyclerView>(R.id.rv_photo_detail)
        assertEquals(14, photos.adapter!!.itemCount)
        assertEquals(1L, viewer.intent.getLongExtra("post_owner_id", 0))
        assertTrue(viewer.intent.getParcelableArrayListExtra<com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData>("media_list")!!
            .first().url.endsWith("static/gallery-14.png"))
    }

    @Test
    fun fansAndFollowingSearchFollowAndOpenATimeline() {
        StandIns.logIn()
        val other = otherTimeline(213, "Mya Thin")
        // A fan count of 12 shows the profile has loaded; tapping it opens the lists, titled with
        // the owner's name.
        StandIns.waitFor("the profile") { other.text(R.id.tv_fan_count).trim() == "12" }
        other.findViewById<View>(R.id.ll_fan_count).performClick()
        val lists = opened(other, FanFollowingActivity::class.java)
        assertEquals("Mya Thin", lists.text(R.id.tv_toolbar_title).trim())

        val fans = lists.supportFragmentManager.fragments.filterIsInstance<FansFragment>().single().requireView()
        val fanList = fans.findViewById<RecyclerView>(R.id.rv_fans)
        // The same paging applies to fans: at least 10 items first, then 12 after scrolling to the
        // end.
        StandIns.waitFor("the fans") { (fanList.adapter?.itemCount ?: 0) >= 10 }
        fanList.scrollToPosition(fanList.adapter!!.itemCount - 1)
        StandIns.waitFor("the next page of fans") { fanList.adapter!!.itemCount == 12 }
        fans.findViewById<EditText>(R.id.et_search_fans).setText("min")
        // Typing triggers the search only after a pause, so the wait covers that delay; the query
        // matches a single fan.
        StandIns.waitFor("the search after its pause") { fanList.adapter!!.itemCount == 1 && names(fanList) == listOf("Aung Min") }
        rowOf(fanList, "Aung Min").findViewById<View>(R.id.btn_fan_following_follow).performClick()
        StandIns.waitFor("following Aung Min") {
            rowOf(fanList, "Aung Min").findViewById<TextView>(R.id.btn_fan_following_follow).text.toString() == lists.getString(R.string.txt_following)
        }
        // Following from a fan row stores a follow from user 1 to that fan's id, 202.
        assertTrue(inStore { BackendServer.store["follows"].where { it.long("userId") == 1L && it.long("followId") == 202L }.size == 1 })

        lists.findViewById<TabLayout>(R.id.tbl_fan_following).getTabAt(1)!!.select()
        val following = lists.supportFragmentManager.fragments.filterIsInstance<FollowingFragment>().single().requireView()
        val followingList = following.findViewById<RecyclerView>(R.id.rv_following)
        StandIns.waitFor("the following") { followingList.adapter?.itemCount == 3 }
        val search = following.findViewById<EditText>(R.id.et_search_following)
        search.setText("hla")
        TimeUtils.cancelTimer() // the search key goes before the pause is over
        // With the timer cancelled, the editor's search action alone must run the query, which
        // matches one of the 3 followed users.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        StandIns.waitFor("the search") { followingList.adapter!!.itemCount == 1 && names(followingList) == listOf("Hla Hla") }

        // Tapping a following row opens that user's timeline, with its id 214 passed as a string.
        tap(followingList, "Hla Hla")
        val timeline = shadowOf(lists).nextStartedActivity
        assertEquals(OtherTimelineActivity::class.java.name, timeline.component!!.className)
        assertEquals("214", timeline.getStringExtra("post_owner_id"))
    }

    @Test
    fun workTitleIsEditedOnTheShopTimelineAndClearedFromItsSheet() {
        StandIns.logIn()
        val app = RuntimeEnvironment.getApplication()
        // User 1's shop timeline shows the stored work title once it has loaded.
        val shop = Robolectric.buildActivity(ShoppingTimelineActivity::class.java,
            ShoppingTimelineActivity.redirectToShoppingTimelineActivity(app, 1L)).setup().get()
        val title = shop.findViewById<TextView>(R.id.tv_shopping_timeline_work_title)
        StandIns.waitFor("the work title") { title.text.toString() == "Craft seller" }

        // Tapping the title opens a sheet offering edit and delete.
        title.performClick()
        tap(sheetOf(shop), shop.getString(R.string.txt_edit))
        val edit = opened(shop, WorkTitleActivity::class.java)
        val field = edit.findViewById<EditText>(R.id.et_profile_title)
        assertEquals("Craft seller", field.text.toString())
        field.setText("Lacquer maker")
        edit.findViewById<View>(R.id.btn_update_profile_title).performClick()
        // A successful update finishes the editor. returnTo brings the shop back so its title
        // shows the new text, which the store also holds.
        StandIns.waitFor("the update") { edit.isFinishing }
        returnTo(shop, edit)
        assertEquals("Lacquer maker", title.text.toString())
        assertEquals("Lacquer maker", inStore { BackendServer.store["shopProfiles"].where { it.long("userId") == 1L }.single().str("workTitle") })

        title.performClick()
        tap(sheetOf(shop), shop.getString(R.string.txt_delete))
        // Deleting shows the add-title prompt in place of the title and clears the stored title to
        // null.
        StandIns.waitFor("the title cleared") { title.text.toString() == shop.getString(R.string.txt_add_work_title) }
        assertEquals(null, inStore { BackendServer.store["shopProfiles"].where { it.long("userId") == 1L }.single().str("workTitle") })
    }
}

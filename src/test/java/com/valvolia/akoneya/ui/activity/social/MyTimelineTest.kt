/*
 * These are the main-path Robolectric tests for MyTimelineActivity, plus top-level helpers that
 * MyTimelineRulesTest shares. openMyTimeline reaches the timeline the way a user does and waits
 * for its header. timelineTab and tapTimelineOption then reach tab fragments and options-sheet
 * entries. The tests cover the counts and tabs, edit-info coming back, and photo and cover uploads
 * through the crop screen. They also cover the quote lifecycle, the info tab, and a two-page
 * gallery feeding the photo viewer. crop stands in for the crop screen that the timeline starts
 * for a result.
 */
package com.valvolia.akoneya.ui.activity.social

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.isseiaoki.simplecropview.CropImageView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialData
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.stubs.backend.str
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.activity.authenication.CropImageActivity
import com.valvolia.akoneya.ui.activity.authenication.EditProfileActivity
import com.valvolia.akoneya.ui.activity.authenication.click
import com.valvolia.akoneya.ui.activity.authenication.shown
import com.valvolia.akoneya.ui.activity.authenication.string
import com.valvolia.akoneya.ui.activity.authenication.text
import com.valvolia.akoneya.ui.activity.authenication.toast
import com.valvolia.akoneya.ui.activity.authenication.type
import com.valvolia.akoneya.ui.activity.business.shopping.photo
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.fragment.mytimeline.GalleryFragment
import com.valvolia.akoneya.ui.fragment.mytimeline.InfoFragment
import com.valvolia.akoneya.ui.fragment.mytimeline.SocialTimeLinePostsFragment
import com.valvolia.akoneya.ui.fragment.socialnetwork.confirm
import com.valvolia.akoneya.ui.fragment.socialnetwork.openSocial
import com.valvolia.akoneya.ui.fragment.socialnetwork.opened
import com.valvolia.akoneya.ui.fragment.socialnetwork.returnTo
import com.valvolia.akoneya.ui.fragment.socialnetwork.row
import com.valvolia.akoneya.ui.fragment.socialnetwork.shoot
import java.util.Calendar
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

/** My timeline as the feed header's avatar opens it, once the header has loaded. */
fun openMyTimeline(): MyTimelineActivity {
    // The social feed opens first, and the timeline is reached from its header row's avatar.
    val main = openSocial()
    row(main) { it !is SocialData }.findViewById<View>(R.id.iv_social_header_user_profile).performClick()
    val timeline = opened(main, MyTimelineActivity::class.java)
    // A name in tv_name means the profile has loaded, so callers get a filled timeline.
    StandIns.waitFor("the profile") { timeline.text(R.id.tv_name) == "Alex Carter" }
    return timeline
}

/** The tab fragment of type [T] on [timeline]. */
inline fun <reified T : Fragment> timelineTab(timeline: MyTimelineActivity): T =
    timeline.supportFragmentManager.fragments.filterIsInstance<T>().single()

/** Taps the option [text] of the options sheet [activity] shows last. */
fun tapTimelineOption(activity: Activity, text: String) {
    // The cast fails for an activity that is not a FragmentActivity.
    val manager = (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager
    // Earlier sheets can still sit in the manager, so only the most recent one is awaited and
    // tapped, once its view exists.
    StandIns.waitFor("the sheet") { manager.fragments.filterIsInstance<CommonButtonSheet<*>>().lastOrNull()?.view != null }
    tapOption(manager.fragments.filterIsInstance<CommonButtonSheet<*>>().last(), text)
}

/** My timeline, its photos, its quote, its info tab and its gallery's viewer, from where a user opens them. */
@RunWith(RobolectricTestRunner::class)
class MyTimelineTest {

    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun myTimelineShowsMyProfileAndPostsAndEditInfoComesBack() {
        val timeline = openMyTimeline()
        // Posts are counted from the store where userId is 1, the owner whose timeline opens.
        val mine = BackendServer.store["posts"].where { it.get("userId").asLong == 1L }
        // The counts are trimmed, so surrounding whitespace in the label does not matter.
        assertEquals(mine.size.toString(), timeline.text(R.id.tv_post_count).trim())
        assertEquals(listOf("0", "0"), listOf(timeline.text(R.id.tv_fan_count), timeline.text(R.id.tv_follower_count)).map { it.trim() })
        val tabs = timeline.findViewById<TabLayout>(R.id.tbl_social_timeline)
        // This order fixes the indexes used later: 1 is Gallery and 2 is Info.
        assertEquals(listOf("Posts", "Gallery", "Info"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val posts = timelineTab<SocialTimeLinePostsFragment>(timeline)
        // The wait ends when the posts tab holds exactly as many items as the store has for user
        // 1.
        StandIns.waitFor("my posts") { posts.socialFeedList.size == mine.size }
        assertTrue(posts.socialFeedList.all { (it as SocialData).userId == 1L })

        timeline.click(R.id.btn_edit_info)
        val edit = opened(timeline, EditProfileActivity::class.java)
        StandIns.waitFor("the profile form") { edit.text(R.id.et_username) == "Alex Carter" }
        edit.type(R.id.et_username, "Alex Carter-Lee")
        edit.type(R.id.et_user_bio, "Reads by the lake")
        edit.click(R.id.btn_update_info)
        // The edit screen finishes only after the save, and then returnTo brings the timeline back
        // to the front.
        StandIns.waitFor("the save") { edit.isFinishing }
        returnTo(timeline, edit)
        assertEquals("Alex Carter-Lee", timeline.text(R.id.tv_name))
        // The edited bio appears in the Info tab, index 2.
        timeline.findViewById<TabLayout>(R.id.tbl_social_timeline).getTabAt(2)!!.select()
        StandIns.waitFor("the info tab") { StandIns.visibleTexts(timelineTab<InfoFragment>(timeline).requireView()).contains("Reads by the lake") }
    }

    @Test
    fun changingMyPhotoFromTheGalleryAndCoverFromTheCameraUploadsTheCroppedImages() {
        // The permissions are granted up front, so both the gallery and camera paths go straight
        // to their intents.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA)
        val timeline = openMyTimeline()
        val user = BackendServer.store["users"].find(1)!!

        timeline.click(R.id.iv_edit_profile_upload_image)
        tapTimelineOption(timeline, string(R.string.txt_choose_from_gallery))
        // This takes the pick intent off the started-activity queue, leaving the crop intent next
        // for crop.
        val pick = shadowOf(timeline).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The pick result carries a file Uri of the photo.
        shadowOf(timeline).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo())))
        crop(timeline, CropImageView.CropMode.CIRCLE)
        // The wait runs until the stored image URL points at an uploaded file. Then it must equal
        // the base URL plus the user's stored image path.
        StandIns.waitFor("the photo upload") { StandIns.preferences.getStringData("user_image_url")!!.contains("static/upload-") }
        assertEquals(BackendServer.baseUrl + user.str("image"), StandIns.preferences.getStringData("user_image_url"))

        timeline.click(R.id.btn_upload_cover_photo)
        tapTimelineOption(timeline, string(R.string.txt_take_photo))
        val cover = shadowOf(timeline).nextStartedActivityForResult
        // The capture intent goes to shoot, and its result comes back with no data Intent.
        shoot(cover.intent)
        shadowOf(timeline).receiveResult(cover.intent, Activity.RESULT_OK, null)
        // The cover is cropped at 16:9, while the profile photo is cropped as a circle.
        crop(timeline, CropImageView.CropMode.RATIO_16_9)
        StandIns.waitFor("the cover upload") { toast() == "Your cover photo is updated" }
        // The cover path must begin with the upload prefix, just like the profile image path.
        assertTrue(user.str("coverPhoto")!!.startsWith("static/upload-"))
    }

    @Test
    fun aQuoteIsAddedEditedAndDeletedOnMyTimeline() {
        val timeline = openMyTimeline()
        val user = BackendServer.store["users"].find(1)!!
        assertTrue(timeline.shown(R.id.btn_add_quotes))
        timeline.click(R.id.btn_add_quotes)
        // quote is a var because the edit step later reuses it for a new QuoteActivity.
        var quote = opened(timeline, QuoteActivity::class.java)
        // With no quote yet, the button shows the add-quote label.
        assertEquals(string(R.string.txt_add_quote_small), quote.text(R.id.btn_update_profile_title))
        quote.type(R.id.et_profile_title, "Keep walking")
        quote.click(R.id.btn_update_profile_title)
        // The wait needs the quote screen finished and the timeline showing the new text.
        StandIns.waitFor("the quote") { quote.isFinishing && timeline.shown(R.id.tv_quote) && timeline.text(R.id.tv_quote) == "Keep walking" }

        timeline.click(R.id.tv_quote)
        tapTimelineOption(timeline, string(R.string.txt_edit))
        quote = opened(timeline, QuoteActivity::class.java)
        // The edit screen opens filled with the current quote.
        assertEquals("Keep walking", quote.text(R.id.et_profile_title))
        quote.type(R.id.et_profile_title, "Keep walking, slowly")
        quote.click(R.id.btn_update_profile_title)
        StandIns.waitFor("the new quote") { timeline.text(R.id.tv_quote) == "Keep walking, slowly" }
        assertEquals("Keep walking, slowly", user.str("quote"))

        timeline.click(R.id.tv_quote)
        tapTimelineOption(timeline, string(R.string.txt_delete))
        // Confirming without an argument accepts the delete, unlike the cancel in
        // MyTimelineRulesTest.
        confirm()
        StandIns.waitFor("the add-quote button") { timeline.shown(R.id.btn_add_quotes) }
        assertFalse(timeline.shown(R.id.tv_quote))
        // After a delete the stored quote is an empty string, not a removed field.
        assertEquals("", user.str("quote"))
    }

    @Test
    fun theInfoTabShowsMyPersonalInfo() {
        val timeline = openMyTimeline()
        timeline.findViewById<TabLayout>(R.id.tbl_social_timeline).getTabAt(2)!!.select()
        val info = timelineTab<InfoFragment>(timeline)
        // Only the years are subtracted, e.g. a current year 35 after 1990 gives "35 Years".
        val age = "${Calendar.getInstance().get(Calendar.YEAR) - 1990} Years"
        val expected = listOf("Male", age, "12-May-1990", "Bahan, Yangon", "Walks by the lake")
        StandIns.waitFor("the info") { StandIns.visibleTexts(info.requireView()).containsAll(expected) }
    }

    @Test
    fun aPhotoOfMyFullyLoadedGalleryOpensAViewerThatLoadsNoMore() {
        val timeline = openMyTimeline()
        timeline.findViewById<TabLayout>(R.id.tbl_social_timeline).getTabAt(1)!!.select()
        val grid = timelineTab<GalleryFragment>(timeline).requireView().findViewById<RecyclerView>(R.id.rv_gallery)
        // The first page has at least ten photos.
        StandIns.waitFor("the first page") { (grid.adapter?.itemCount ?: 0) >= 10 }
        // Scrolling to the last item prompts the next page.
        grid.scrollToPosition(grid.adapter!!.itemCount - 1)
        // The wait needs exactly 14 photos and position 13 bound, so the tap below hits the last
        // photo.
        StandIns.waitFor("the second page") { grid.adapter!!.itemCount == 14 && grid.findViewHolderForAdapterPosition(13) != null }
        grid.findViewHolderForAdapterPosition(13)!!.itemView.findViewById<View>(R.id.iv_gallery).performClick()
        val photos = opened(timeline, ViewPhotoDetailActivity::class.java).findViewById<RecyclerView>(R.id.rv_photo_detail)
        photos.scrollToPosition(13)
        // Pending main-looper work runs, then 500 ms of real time pass, then it runs again. This
        // gives any further page load time to land before the count is checked.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        // The viewer still has 14 photos, so scrolling to the end loaded nothing more.
        assertEquals(14, photos.adapter!!.itemCount)
    }

    /** Crops on the crop screen [timeline] opened, in [mode], and hands the result back. */
    private fun crop(timeline: MyTimelineActivity, mode: CropImageView.CropMode) {
        // The next started-for-result activity must be the crop screen, and its crop_mode extra
        // must match mode.
        val toCrop = shadowOf(timeline).nextStartedActivityForResult
        assertEquals(mode, toCrop.intent.getSerializableExtra("crop_mode"))
        // The crop screen is built from the same intent, since the test itself starts the activity
        // the timeline only requested.
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, toCrop.intent).setup().get()
        // Queued main-looper work runs before the done tap.
        shadowOf(Looper.getMainLooper()).idle()
        crop.click(R.id.btn_crop_image_done)
        StandIns.waitFor("the crop") { crop.isFinishing }
        // If the crop fails, the assertion message includes the latest toast.
        assertEquals("crop result (${toast()})", Activity.RESULT_OK, shadowOf(crop).resultCode)
        // The crop screen's result code and data go back to the timeline as the answer to the crop
        // request.
        shadowOf(timeline).receiveResult(toCrop.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
    }
}

/*
 * Runs each real-estate job from where a user reaches it: the feed from the Lifestyle tab, saving
 * and unsaving, deleting and editing one's own listing, the detail with its call, chat and photo,
 * search, the saved list, posting with a photo, and paging. realEstateFeed logs in, opens the feed
 * and waits for its rows. savedEstates reads the saved ids back from the store, and dial completes
 * a call sheet and returns the dialled number. Screens started for a result are opened from the
 * recorded intent, and their result is handed back with receiveResult, because Robolectric records
 * such starts without running them.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.realestate

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import androidx.fragment.app.FragmentActivity
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.activity.social.ChatConversationActivity
import com.valvolia.akoneya.ui.fragment.internetprice.PhoneCallBottomSheet
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.stubs.backend.long
import com.valvolia.akoneya.stubs.backend.str
import com.valvolia.akoneya.ui.activity.business.job.app
import com.valvolia.akoneya.ui.activity.business.job.has
import com.valvolia.akoneya.ui.activity.business.job.next
import com.valvolia.akoneya.ui.activity.business.job.open
import com.valvolia.akoneya.ui.activity.business.job.option
import com.valvolia.akoneya.ui.activity.business.job.row
import com.valvolia.akoneya.ui.activity.business.job.rows
import com.valvolia.akoneya.ui.activity.business.job.shown
import com.valvolia.akoneya.ui.activity.business.job.texts
import com.valvolia.akoneya.ui.activity.business.job.waitUntil
import com.valvolia.akoneya.ui.activity.lifestyle.airconservice.chooseSettled
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * The seeded store holds three listings, so the default waits for three rows.
 */
fun realEstateFeed() = realEstateFeed(3)

/** The real-estate feed as a logged-in user opens it from the Lifestyle tab's tile, once it lists [count] rows. */
fun realEstateFeed(count: Int): Pair<RealEstateActivity, RecyclerView> {
    StandIns.logIn()
    // Clears the is_first_time flag before the main screen launches, so the launch sees it turned
    // off.
    StandIns.preferences.setBooleanData("is_first_time", false)
    val main = StandIns.launchMain()
    main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_lifestyle
    var tiles: RecyclerView? = null
    // The tiles list is captured through also while waiting, because it may be missing or empty
    // until the Lifestyle tab has loaded.
    StandIns.waitFor("the tiles") { main.findViewById<RecyclerView>(R.id.rv_lifestyle_categories)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }.also { tiles = it } != null }
    // Finds the tile by its real-estate text rather than by position, so the tile order does not
    // matter.
    val tile = (0 until tiles!!.adapter!!.itemCount).first { app.getString(R.string.txt_real_estate) in texts(row(tiles!!, it)) }
    row(tiles!!, tile).performClick()
    val feed = next(main, RealEstateActivity::class.java).first as RealEstateActivity
    val list = feed.findViewById<RecyclerView>(R.id.rv_real_estate_list)
    rows(list, count)
    return feed to list
}

/**
 * Reads under the store's lock and returns the ids of the listings [userId] has saved, as a set so
 * that order and duplicates do not count.
 */
fun savedEstates(userId: Long = 1) = synchronized(BackendServer.store) {
    BackendServer.store["savedRealEstates"].where { it.long("userId") == userId }.map { it.long("realEstateId") }.toSet()
}

/** Taps phone number [position] of the call sheet [a] shows and returns the number the dialer got. */
fun dial(a: FragmentActivity, position: Int): String {
    shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
    var sheet: View? = null
    // Waits until a PhoneCallBottomSheet fragment exists and has a view, and keeps that view for
    // the row lookup.
    StandIns.waitFor("the call sheet") { a.supportFragmentManager.fragments.firstOrNull { it is PhoneCallBottomSheet }?.view.also { sheet = it } != null }
    row(sheet!!.findViewById(R.id.rv_inquiry_ph_no), position).findViewById<View>(R.id.tv_inquiry_ph_no).performClick()
    val intent = shadowOf(a).nextStartedActivity
    assertEquals(Intent.ACTION_DIAL, intent.action)
    // The dial intent's data is the number as a URI, and its scheme-specific part is the number
    // without the scheme.
    return intent.data!!.schemeSpecificPart
}

/** Real estate, each job (and the edit) from where the user starts it. */
@RunWith(RobolectricTestRunner::class)
class RealEstateTest {

    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun feedShowsListingsSavesDeletesOwnAndOpensTheHeaderScreens() {
        val (feed, list) = realEstateFeed()
        // Row 0 is the user's own Mandalay house, which shows the option button; row 2 is someone
        // else's Kamayut apartment, which hides it.
        has(texts(row(list, 0)), "Mandalay house", "Mandalay, Chanayethazan")
        has(texts(row(list, 2)), "Kamayut apartment")
        assertTrue(row(list, 0).findViewById<View>(R.id.ib_real_estate_item_option).isShown)
        assertTrue(!row(list, 2).findViewById<View>(R.id.ib_real_estate_item_option).isShown)

        // Row 2 is listing 1 and row 1 is listing 2, and the seeded saved set is {2}; saving row 2
        // gives {1, 2}, then unsaving row 1 gives {1}.
        row(list, 2).findViewById<View>(R.id.ib_real_estate_save_item).performClick()
        StandIns.waitFor("the save") { ShadowToast.getTextOfLatestToast() == "Saved" }
        assertEquals(setOf(1L, 2L), savedEstates())
        row(list, 1).findViewById<View>(R.id.ib_real_estate_save_item).performClick()
        StandIns.waitFor("the unsave") { ShadowToast.getTextOfLatestToast() == "Removed from saved" }
        assertEquals(setOf(1L), savedEstates())

        row(list, 0).findViewById<View>(R.id.ib_real_estate_item_option).performClick()
        option(feed, app.getString(R.string.txt_delete))
        // The delete option asks for confirmation, and its OK removes listing 3 from both the list
        // and the store.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        StandIns.waitFor("the row to go") { list.adapter!!.itemCount == 2 }
        assertTrue(synchronized(BackendServer.store) { BackendServer.store["realEstates"].find(3) == null })

        // Each header button is checked only by the class of the activity it starts.
        for ((id, cls) in listOf(R.id.ib_real_estate_header_home to RealEstateTimelineActivity::class.java,
                R.id.ib_real_estate_header_save to RealEstateSaveItemListActivity::class.java,
                R.id.iv_toolbar_search to RealEstateSearchActivity::class.java,
                R.id.tv_real_estate_upload to RealEstateUploadActivity::class.java)) {
            feed.findViewById<View>(id).performClick()
            assertEquals(cls.name, shadowOf(feed).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun aSaveAndAnUnsaveTappedBeforeTheRepliesMarkTheirOwnRows() {
        val (_, list) = realEstateFeed()
        // Looks the row up afresh on every call, so each check reads the row views as they are
        // after any rebind.
        val icon = { position: Int -> row(list, position).findViewById<ImageButton>(R.id.ib_real_estate_save_item) }
        val (save, unsave) = icon(2) to icon(1)
        // Both taps go out before either reply arrives, and each reply must set the icon of the
        // row it was made for: row 2 saved, row 1 unsaved.
        save.performClick()
        unsave.performClick()
        waitUntil("the icons of rows 2 and 1", listOf(R.drawable.ic_already_saved_in_product, R.drawable.ic_save_in_product)) {
            listOf(2, 1).map { shadowOf(icon(it).drawable).createdFromResId }
        }
    }

    @Test
    fun detailShowsTheListingCallsChatsUnsavesAndReturnsItsSavedState() {
        val (feed, list) = realEstateFeed()
        row(list, 1).performClick()
        // The feed starts the detail for a result, so the test opens it from the recorded intent.
        val forResult = shadowOf(feed).nextStartedActivityForResult
        val detail = open(RealEstateDetailActivity::class.java, forResult.intent) as RealEstateDetailActivity
        StandIns.waitFor("the detail") { "Sanchaung condo" in StandIns.visibleTexts(detail) }
        has(StandIns.visibleTexts(detail), "Yangon, Sanchaung", "For sale", "Condo", "No. 2, Baho Road", "Condo with a lift.", "Sam Lee")
        val slider = detail.findViewById<RecyclerView>(R.id.rv_real_estate_detail_slider)
        // The listing has one photo, and tapping it opens the photo viewer.
        assertEquals(1, slider.adapter!!.itemCount)
        row(slider, 0).findViewById<View>(R.id.iv_real_estate_detail_slider_item).performClick()
        assertEquals(ViewPhotoDetailActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)

        detail.findViewById<View>(R.id.btn_real_estate_detail_call).performClick()
        // Taps number position 1 on the listing's call sheet.
        assertEquals("+95922000003", dial(detail, 1))
        detail.findViewById<View>(R.id.btn_message).performClick()
        val chat = shadowOf(detail).nextStartedActivity
        assertEquals(ChatConversationActivity::class.java.name, chat.component!!.className)
        // The chat opens with the owner's id, 2, and the owner's name.
        assertEquals(2L, chat.getLongExtra("post_owner_id", 0))
        assertEquals("Sam Lee", chat.getStringExtra("user_name"))
        detail.findViewById<View>(R.id.tv_user_name).performClick()
        val timeline = shadowOf(detail).nextStartedActivity
        assertEquals(RealEstateTimelineActivity::class.java.name, timeline.component!!.className)

        // Sanchaung condo is the only saved listing, so unsaving it empties the user's saved set.
        detail.findViewById<View>(R.id.ib_car_rental_detail_saved).performClick()
        StandIns.waitFor("the unsave") { ShadowToast.getTextOfLatestToast() == "Removed from saved" }
        assertEquals(emptySet<Long>(), savedEstates())
        detail.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        // Going back must return RESULT_OK with the saved flag false; the default of true means a
        // missing extra also fails this check.
        assertFalse(shadowOf(detail).resultIntent.getBooleanExtra("real_estate_item_saved", true))
    }

    @Test
    fun searchSendsTheChosenFiltersAndViewingAResultLeavesItInTheList() {
        val (feed, _) = realEstateFeed()
        feed.findViewById<View>(R.id.iv_toolbar_search).performClick()
        val search = next(feed, RealEstateSearchActivity::class.java).first
        val region = search.findViewById<Spinner>(R.id.spn_real_estate_region)
        val building = search.findViewById<Spinner>(R.id.spn_real_estate_building_type)
        // Selections are made only once both spinners have loaded four entries each.
        StandIns.waitFor("regions and building types") { region.adapter.count == 4 && building.adapter.count == 4 }
        search.chooseSettled(R.id.spn_real_estate_region, 1)
        search.chooseSettled(R.id.spn_real_estate_township, 2)
        building.setSelection(2)
        search.findViewById<Spinner>(R.id.spn_real_estate_selling_type).setSelection(2)
        search.findViewById<Spinner>(R.id.spn_real_estate_currency).setSelection(1)
        search.findViewById<EditText>(R.id.et_real_estate_min_floor).setText("5")
        // The square-feet button shows the square-feet bounds and hides width, while the feet
        // button shows width and length and hides the square-feet fields.
        search.findViewById<View>(R.id.btn_square_feet).performClick()
        assertTrue(shown(search, R.id.et_max_square_feet) && !shown(search, R.id.et_real_estate_min_width))
        search.findViewById<View>(R.id.btn_feet).performClick()
        assertTrue(shown(search, R.id.et_real_estate_max_length) && !shown(search, R.id.et_min_square_feet))
        StandIns.waitFor("the selections") { true }
        search.findViewById<View>(R.id.btn_real_estate_search).performClick()
        val (result, _) = next(search, RealEstateSearchResultActivity::class.java)
        val list = result.findViewById<RecyclerView>(R.id.rv_real_estate_search_list)
        // The chosen filters leave exactly one match, Sanchaung condo.
        rows(list, 1)
        has(texts(row(list, 0)), "Sanchaung condo")

        row(list, 0).performClick()
        val forResult = shadowOf(result).nextStartedActivityForResult
        val detail = open(RealEstateDetailActivity::class.java, forResult.intent)
        StandIns.waitFor("the detail") { "Sanchaung condo" in StandIns.visibleTexts(detail) }
        detail.onBackPressed()
        // The detail's result is handed back to the result screen, and its list must still show
        // the one row afterwards.
        shadowOf(result).receiveResult(forResult.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        rows(list, 1)

    }

    @Test
    fun savedListingsShowCallOpenAndUnsave() {
        val (feed, _) = realEstateFeed()
        feed.findViewById<View>(R.id.ib_real_estate_header_save).performClick()
        val saved = next(feed, RealEstateSaveItemListActivity::class.java).first as RealEstateSaveItemListActivity
        val list = saved.findViewById<RecyclerView>(R.id.rv_real_estate_saved_list)
        // The seeded saved list holds one listing, Sanchaung condo, with id 2.
        rows(list, 1)
        has(texts(row(list, 0)), "Sanchaung condo", "Yangon")
        row(list, 0).findViewById<View>(R.id.btn_real_estate_call).performClick()
        assertEquals("+95922000002", dial(saved, 0))
        row(list, 0).performClick()
        // Tapping the row starts the detail for a result, carrying listing id 2.
        assertEquals(2L, shadowOf(saved).nextStartedActivityForResult.intent.getLongExtra("real_estate_id", 0))
        row(list, 0).findViewById<View>(R.id.ib_real_estate_delete).performClick()
        // Deleting the only saved row shows the empty pane and clears the user's saved ids from
        // the store.
        StandIns.waitFor("the empty saved list") { saved.findViewById<View>(R.id.fl_no_saved_real_estate_item).isShown }
        assertEquals(emptySet<Long>(), savedEstates())
    }

    @Test
    fun myListingsEditedShowTheNewRoomCounts() {
        val (feed, _) = realEstateFeed()
        feed.findViewById<View>(R.id.ib_real_estate_header_home).performClick()
        val timeline = next(feed, RealEstateTimelineActivity::class.java).first as RealEstateTimelineActivity
        val list = timeline.findViewById<RecyclerView>(R.id.rv_real_estate_timeline_list)
        rows(list, 2)
        // Row 1 of the user's own listings is the Mandalay house, with 4 bedrooms and 2 bathrooms.
        has(texts(row(list, 1)), "Mandalay house", "4 bedrooms", "2 bathrooms")
        row(list, 1).findViewById<View>(R.id.ib_real_estate_item_option).performClick()
        option(timeline, app.getString(R.string.txt_edit))
        val forResult = shadowOf(timeline).nextStartedActivityForResult
        val edit = open(RealEstateUploadActivity::class.java, forResult.intent)
        val township = edit.findViewById<Spinner>(R.id.spn_real_estate_township)
        // The edit form counts as loaded once its township spinner has moved to the listing's
        // position 1.
        StandIns.waitFor("the listing and its township") { township.selectedItemPosition == 1 }
        assertEquals("Mandalay house", edit.findViewById<EditText>(R.id.et_upload_real_estate_title).text.toString())
        edit.findViewById<EditText>(R.id.et_bedroom).setText("5")
        edit.findViewById<EditText>(R.id.et_bathroom).setText("3")
        edit.findViewById<View>(R.id.btn_real_estate_upload).performClick()
        StandIns.waitFor("the update") { edit.isFinishing }
        // The timeline receives the edit's result and then shows the new counts in the same row.
        shadowOf(timeline).receiveResult(forResult.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        StandIns.waitFor("the new counts") { texts(row(list, 1)).containsAll(listOf("5 bedrooms", "3 bathrooms")) }
    }

    @Test
    fun postingAListingWithAPhotoShowsItAtTheTopOfTheFeed() {
        val (feed, list) = realEstateFeed()
        feed.findViewById<View>(R.id.tv_real_estate_upload).performClick()
        val forResult = shadowOf(feed).nextStartedActivityForResult
        val upload = open(RealEstateUploadActivity::class.java, forResult.intent)
        val region = upload.findViewById<Spinner>(R.id.spn_real_estate_region)
        val building = upload.findViewById<Spinner>(R.id.spn_real_estate_building_types)
        StandIns.waitFor("regions and building types") { region.adapter.count == 4 && building.adapter.count == 4 }
        upload.chooseSettled(R.id.spn_real_estate_region, 2)
        upload.chooseSettled(R.id.spn_real_estate_township, 2)
        building.setSelection(3)
        upload.findViewById<Spinner>(R.id.spn_real_estate_selling_type).setSelection(1)
        upload.findViewById<Spinner>(R.id.spn_real_estate_currency).setSelection(1)
        mapOf(R.id.et_upload_real_estate_title to "Riverside villa", R.id.et_bedroom to "3", R.id.et_bathroom to "2",
            R.id.et_real_estate_width to "25", R.id.et_real_estate_length to "48", R.id.et_specific_floor to "1",
            R.id.et_total_floor to "2", R.id.et_real_estate_price to "900", R.id.et_real_estate_phone_one to "0912345678",
            R.id.et_real_estate_address to "No. 9, River Road", R.id.et_real_estate_description to "Villa by the river.")
            .forEach { (id, text) -> upload.findViewById<EditText>(id).setText(text) }
        // Width 25 × length 48 = 1200, which the form fills into the square-feet field as
        // "1200.0".
        assertEquals("1200.0", upload.findViewById<EditText>(R.id.et_real_estate_square_feet).text.toString())
        upload.findViewById<View>(R.id.btn_real_estate_upload).performClick()
        // A form complete except for a photo is refused with a toast.
        assertEquals(app.getString(R.string.txt_select_at_least_one_photo), ShadowToast.getTextOfLatestToast())

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        upload.findViewById<View>(R.id.btn_real_estate_add_photo).performClick()
        val pick = shadowOf(upload).nextStartedActivityForResult
        // A 40×30 PNG is written to a temp file, and its file URI comes back to the form as the
        // picker's result.
        val photo = File.createTempFile("estate", ".png").also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The form now lists one image to upload.
        assertEquals(1, upload.findViewById<RecyclerView>(R.id.rv_item_upload_image).adapter!!.itemCount)
        StandIns.waitFor("the selections") { true }
        upload.findViewById<View>(R.id.btn_real_estate_upload).performClick()
        StandIns.waitFor("the post") { upload.isFinishing }
        shadowOf(feed).receiveResult(forResult.intent, shadowOf(upload).resultCode, shadowOf(upload).resultIntent)
        // After the upload's result reaches the feed, the new listing tops the list, shown in
        // Mandalay, Mahaaungmye.
        StandIns.waitFor("the new listing on top") { "Riverside villa" in texts(row(list, 0)) }
        has(texts(row(list, 0)), "Mandalay, Mahaaungmye")
        val posted = synchronized(BackendServer.store) { BackendServer.store["realEstates"].where { it.str("title") == "Riverside villa" }.single() }
        // Region position 2, township position 2, building position 3, selling position 1 and
        // currency position 1 are sent as zoneId 2, townshipId 5, buildingTypeId 3, sellingType 1
        // and currency 2.
        assertEquals(listOf(2L, 5L, 3L, 1L, 2L), listOf("zoneId", "townshipId", "buildingTypeId", "sellingType", "currency").map { posted.long(it) })
        // The one photo is sent as one media entry.
        assertEquals(1, posted.getAsJsonArray("media").size())
    }

    @Test
    fun scrollingTheFeedLoadsTheNextPage() {
        synchronized(BackendServer.store) {
            val estates = BackendServer.store["realEstates"]
            // Ten copies of listing 1 with new titles raise the table to 13 rows; deepCopy leaves
            // the stored row itself unchanged.
            for (i in 1..10) estates.insert(estates.find(1)!!.deepCopy().apply { addProperty("title", "Flat $i") })
        }
        // The first page shows 10 rows; scrolling to its last row loads the rest, 13 in all, with
        // Kamayut apartment, the last row of the three-row feed, at the end.
        val (_, list) = realEstateFeed(10)
        list.scrollToPosition(9)
        rows(list, 13)
        has(texts(row(list, 12)), "Kamayut apartment")
    }
}

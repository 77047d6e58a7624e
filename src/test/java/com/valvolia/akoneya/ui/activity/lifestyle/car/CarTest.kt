/*
 * Drives the car section of the app under Robolectric from the launcher onwards, walking screen to
 * screen as a user would. Each step reads the intent the last screen started and builds the next
 * activity from it with `opened`. The test then checks what the screen shows against the records
 * in `BackendServer.store`. The top-level helpers share one pattern: `idle` and `StandIns.waitFor`
 * let queued main-looper work and responses land, `rowOf` scrolls a RecyclerView position by
 * position to find a row by its text, and `pickOption` and `dialFromSheet` act on the bottom sheet
 * last added. `setUp` starts StandIns and then repoints LoginUtils, so every test runs against its
 * own preferences.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.car

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.stubs.backend.long
import com.valvolia.akoneya.ui.activity.lifestyle.car.cargate.CarCategoryActivity
import com.valvolia.akoneya.ui.activity.lifestyle.car.cargate.CarGateDetailActivity
import com.valvolia.akoneya.ui.activity.lifestyle.car.cargate.CarGateSearchActivity
import com.valvolia.akoneya.ui.activity.lifestyle.car.carrental.CarRentalActivity
import com.valvolia.akoneya.ui.activity.lifestyle.car.carrental.CarRentalDetailActivity
import com.valvolia.akoneya.ui.activity.lifestyle.car.carrental.CarRentalSaveListActivity
import com.valvolia.akoneya.ui.activity.lifestyle.car.carrental.CarRentalSearchActivity
import com.valvolia.akoneya.ui.activity.lifestyle.car.carrental.CarRentalSearchResultActivity
import com.valvolia.akoneya.ui.activity.lifestyle.car.carrental.CarRentalTimelineActivity
import com.valvolia.akoneya.ui.activity.lifestyle.car.carrental.CarRentalUploadActivity
import com.valvolia.akoneya.ui.activity.social.ChatConversationActivity
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.fragment.internetprice.PhoneCallBottomSheet
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.utils.LoginUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * LoginUtils, an object, keeps the PreferenceManager of the first app it served, and each test has an
 * app of its own: points it at this test's app, as the one app of a process would be.
 */
fun freshLoginUtils() {
    // Reads the object's lazy delegate through reflection, with `get(null)` because the field
    // belongs to the object itself; if the field is not named `preferenceManager$delegate`,
    // `getDeclaredField` throws NoSuchFieldException and every test fails in setUp.
    val lazy = LoginUtils::class.java.getDeclaredField("preferenceManager\$delegate").apply { isAccessible = true }.get(null)
    // Overwrites the lazy's cached `_value`, so the next read of the property returns
    // `StandIns.preferences` without running its initializer.
    lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, StandIns.preferences)
}

/** The screen [from] started last, built with the intent it sent. */
fun <T : Activity> opened(from: Activity, type: Class<T>): T {
    // `nextStartedActivity` pops the started-intent queue, so each call of `opened` consumes one
    // intent, and a second call for the same click sees the next intent or null.
    val intent = shadowOf(from).nextStartedActivity
    // A null intent gives a null class name, so a screen that started nothing fails here as an
    // assertion rather than inside buildActivity.
    assertEquals(type.name, intent?.component?.className)
    // `setup()` takes the new activity through create, start and resume to a visible state, so its
    // views and first requests exist on return.
    return Robolectric.buildActivity(type, intent).setup().get()
}

/**
 * A missing id makes `findViewById` return null and `performClick` throw, which fails the test at
 * the click.
 */
fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

/**
 * Runs every task already due on the main looper, so callbacks posted by a click or a response run
 * before the next check.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The row of [list] that shows [text] among its laid-out rows. */
fun row(list: ViewGroup, text: String): View? =
    (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in StandIns.visibleTexts(it) }

/** The row of [list] that shows [text], scrolled into view; null when no row shows it. */
fun rowOf(list: RecyclerView, text: String): View? {
    // Walks every adapter position in turn, and also finds rows that are already laid out before
    // it reaches their position; a list with no adapter throws.
    for (p in 0 until list.adapter!!.itemCount) {
        // The scroll takes effect only at the next layout pass, which `idle` runs, and only then
        // are the new rows children of the list.
        list.scrollToPosition(p)
        idle()
        // Returns at the first match and leaves the list scrolled there. For example, text at
        // position 6 of 8 returns after at most seven scrolls.
        row(list, text)?.let { return it }
    }
    return null
}

/** Waits until a row of [list] shows [text], and returns it. */
fun waitForRow(list: RecyclerView, text: String): View {
    var found: View? = null
    // Skips scanning while the list is hidden, and keeps the match in `found` so the predicate's
    // row can be returned once the wait ends.
    StandIns.waitFor("a row showing $text") { (if (list.isShown) rowOf(list, text) else null).also { found = it } != null }
    return found!!
}

/** Picks [option] on the options sheet that [a] shows. */
fun pickOption(a: AppCompatActivity, option: String) {
    // Lets the sheet's fragment transaction commit before the fragment list is read.
    idle()
    // `last()` takes the sheet added most recently and throws when none is showing.
    val sheet = a.supportFragmentManager.fragments.filterIsInstance<CommonButtonSheet<*>>().last()
    row(sheet.requireView().findViewById(R.id.rv_more_options), option)!!.findViewById<View>(R.id.tv_more_option).performClick()
    // Runs the work the tapped option posted, such as a dialog or a started activity, so the
    // caller sees it.
    idle()
}

/** Taps the number on the phone sheet that [a] shows; the number it dials. */
fun dialFromSheet(a: AppCompatActivity, number: String): Intent {
    // CALL_PHONE is granted before the number is tapped, so any permission check the tap makes
    // passes.
    shadowOf(a.application).grantPermissions(Manifest.permission.CALL_PHONE)
    idle()
    val sheet = a.supportFragmentManager.fragments.filterIsInstance<PhoneCallBottomSheet>().last()
    row(sheet.requireView().findViewById(R.id.rv_inquiry_ph_no), number)!!.findViewById<View>(R.id.tv_inquiry_ph_no).performClick()
    // Returns the intent the tap started, popped from the queue like in `opened`.
    return shadowOf(a).nextStartedActivity
}

/**
 * Waits rather than reading once, because the toast follows a response that may still be on its
 * way.
 */
fun toastShown(text: String) = StandIns.waitFor("the toast $text") { ShadowToast.getTextOfLatestToast() == text }

/** Starts the app from its launcher, opens the Lifestyle tab and taps its Car tile. */
fun carService(): CarTypeActivity {
    // Marks `is_first_time` false before launching, so the launch runs as it does for a returning
    // user.
    StandIns.preferences.setBooleanData("is_first_time", false)
    val main = StandIns.launchMain()
    main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_lifestyle
    var tile: View? = null
    // The categories list may not exist until the Lifestyle tab's content is created, hence the
    // nullable lookup retried inside the wait.
    StandIns.waitFor("the Car tile") { main.findViewById<ViewGroup?>(R.id.rv_lifestyle_categories)?.let { row(it, "Car") }.also { tile = it } != null }
    tile!!.performClick()
    return opened(main, CarTypeActivity::class.java)
}

/** The gate search of [card] (gate search or trip search), opened from the Lifestyle tab. */
fun gateSearch(card: Int): CarGateSearchActivity {
    // Both cards open the same CarGateSearchActivity, and the tests tell the two modes apart by
    // its toolbar title.
    val type = carService()
    click(type, R.id.cv_car_gate_category)
    val category = opened(type, CarCategoryActivity::class.java)
    click(category, card)
    return opened(category, CarGateSearchActivity::class.java)
}

/** The rentals feed, opened from the Lifestyle tab, with its first page shown. */
fun rentalFeed(): Pair<CarRentalActivity, RecyclerView> {
    val type = carService()
    click(type, R.id.cv_car_rental_category)
    val feed = opened(type, CarRentalActivity::class.java)
    val list = feed.findViewById<RecyclerView>(R.id.rv_car_rental)
    // An item count of at least five is how the tests recognise that the first page of rentals has
    // loaded.
    StandIns.waitFor("the first page of rentals") { list.isShown && list.adapter!!.itemCount >= 5 }
    return feed to list
}

/**
 * Sorted, so comparisons do not depend on store order. For example, user 1 saving rental 8 and
 * unsaving 7 from `[2, 7]` gives `[2, 8]`.
 */
fun saves(userId: Long) = BackendServer.store["carRentalSaves"].where { it.long("userId") == userId }.map { it.long("rentalId") }.sorted()

/** A picked photo as the platform picker hands it back. */
fun pickedPhoto(name: String): Intent {
    val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
    // Appends the name after a fixed byte prefix, so two photos picked under different names have
    // different content.
    file.writeBytes(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()) + name.toByteArray())
    return Intent().setData(Uri.fromFile(file))
}

/** Adds a photo on the upload screen as a user does: the storage permission, then the picker. */
fun addPhoto(upload: CarRentalUploadActivity, name: String) {
    // Storage permissions are granted first, so the add button goes straight to the picker instead
    // of asking.
    shadowOf(upload.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    click(upload, R.id.btn_car_rental_add_photo)
    val pick = shadowOf(upload).nextStartedActivity
    assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
    // Delivers the picked photo to the upload screen's result callback, as the platform would on
    // return from the picker.
    shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, pickedPhoto(name))
}

fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

fun type(a: Activity, id: Int, value: String) = a.findViewById<EditText>(id).setText(value)

/** The car gates and car rentals, each from the Lifestyle tab as a user goes. */
@RunWith(RobolectricTestRunner::class)
class CarTest {

    // Runs before each test, so every test starts from a fresh StandIns and a LoginUtils pointed
    // at it.
    @Before
    fun setUp() {
        StandIns.start()
        freshLoginUtils()
    }

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun theCarTileOffersGatesByNameOrTripAndRentals() {
        // `carService` returns the already resumed CarTypeActivity, so its title is checked
        // without further waiting.
        val type = carService()
        assertEquals("Car", text(type, R.id.tv_toolbar_title))
        click(type, R.id.cv_car_gate_category)
        val category = opened(type, CarCategoryActivity::class.java)
        click(category, R.id.cv_car_gate_search)
        assertEquals("Car gate", text(opened(category, CarGateSearchActivity::class.java), R.id.tv_toolbar_title))
        // The category screen stays usable after `opened` built the first search, so a second card
        // click starts a second search screen.
        click(category, R.id.cv_trip_search)
        assertEquals("Trip", text(opened(category, CarGateSearchActivity::class.java), R.id.tv_toolbar_title))
        click(type, R.id.cv_car_rental_category)
        assertEquals("Car rental", text(opened(type, CarRentalActivity::class.java), R.id.tb_title))
    }

    @Test
    fun gatesPageAndAreFoundByNameOrByTheCitiesOfATrip() {
        val search = gateSearch(R.id.cv_car_gate_search)
        val list = search.findViewById<RecyclerView>(R.id.rv_car_gate_list)
        waitForRow(list, "Lake View Gate")
        // Five items is the first page, and scrolling to the last row asks for the next page,
        // which brings the count to seven.
        assertEquals(5, list.adapter!!.itemCount)
        StandIns.waitFor("the second page") { rowOf(list, "Shwe Mandalar Express") != null }
        assertEquals(7, list.adapter!!.itemCount)
        val name = search.findViewById<EditText>(R.id.et_search_name)
        name.setText("star")
        // The IME search action is what starts the name search. Lowercase "star" finding "Mandalay
        // Star" shows the search ignores case.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        StandIns.waitFor("the gates named star") { list.adapter!!.itemCount == 1 && row(list, "Mandalay Star") != null }

        val trip = gateSearch(R.id.cv_trip_search)
        val trips = trip.findViewById<RecyclerView>(R.id.rv_car_gate_list)
        waitForRow(trips, "Lake View Gate")
        // A city pick clears the list and asks again while an earlier page may still be on its way, and that page
        // would be added to the new list: each pick waits for the list to settle.
        val paging = CarGateSearchActivity::class.java.getDeclaredField("paginationModel").apply { isAccessible = true }.get(trip) as PaginationModel
        for ((button, city) in listOf(R.id.btn_from_trip_search to "Mandalay", R.id.btn_to_trip_search to "Bagan")) {
            StandIns.waitFor("the list to settle") { !paging.isLoadMore }
            click(trip, button)
            // The city picker is a dialog, found as the latest one and polled until the city's row
            // is laid out.
            StandIns.waitFor("the cities of $city") { ShadowDialog.getLatestDialog()?.findViewById<ViewGroup>(R.id.rv_car_gate_region)?.let { row(it, city) } != null }
            row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_car_gate_region), city)!!.findViewById<View>(R.id.tv_city_name).performClick()
            // The picked city becomes the button's text, which is how the From and To choices
            // show.
            assertEquals(city, text(trip, button))
        }
        StandIns.waitFor("the gates from Mandalay to Bagan") { trips.adapter!!.itemCount == 1 && row(trips, "Mandalay Star") != null }
        // The gate's row lists its cities joined by a comma and a space.
        assertTrue("Mandalay, Bagan" in StandIns.visibleTexts(trips))
    }

    @Test
    fun aGateShowsItsRoutesAndOfficesAndAnOfficeIsCalled() {
        val search = gateSearch(R.id.cv_car_gate_search)
        val list = search.findViewById<RecyclerView>(R.id.rv_car_gate_list)
        waitForRow(list, "Shwe Mandalar Express").findViewById<View>(R.id.cv_car_gate_item).performClick()
        val detail = opened(search, CarGateDetailActivity::class.java)
        val offices = detail.findViewById<RecyclerView>(R.id.rv_car_detail)
        // Waits for both the name and the offices list, because the header and the offices can
        // arrive at different times.
        StandIns.waitFor("the gate") { text(detail, R.id.tv_car_name) == "Shwe Mandalar Express" && offices.isShown }
        assertEquals("Yangon, Mandalay, Naypyitaw", text(detail, R.id.tv_route))
        val yangon = waitForRow(offices, "Yangon office")
        // An office row joins its phone numbers with a comma and shows its direction and departure
        // time.
        assertTrue(StandIns.visibleTexts(yangon).containsAll(listOf("0945000101, 0945000102", "Yangon to Mandalay", "07:30 PM")))
        assertTrue("Mandalay to Yangon" in StandIns.visibleTexts(rowOf(offices, "Mandalay office")!!))

        rowOf(offices, "Yangon office")!!.findViewById<View>(R.id.btn_car_gate_call).performClick()
        // The office's second number is picked, so the dial intent is expected to carry that
        // number and not the first.
        val dial = dialFromSheet(detail, "0945000102")
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0945000102", dial.dataString)
    }

    @Test
    fun theFeedPagesSavesAndUnsavesAndLetsOwnersEditOrDelete() {
        // Logged in as user 1, so saves are stored against user 1 and user 1's own posts show the
        // option button.
        StandIns.logIn()
        val (feed, list) = rentalFeed()
        StandIns.waitFor("the second page") { rowOf(list, "Yangon to Mandalay") != null }
        // After the second page, the feed holds eight rentals.
        assertEquals(8, list.adapter!!.itemCount)

        rowOf(list, "1 month")!!.findViewById<View>(R.id.ib_save_car_rental).performClick()
        toastShown("Saved to your list")
        rowOf(list, "Yangon to Ngapali")!!.findViewById<View>(R.id.ib_save_car_rental).performClick()
        toastShown("Removed from your saved list")
        // Saving "1 month" (rental 8) and unsaving "Yangon to Ngapali" (rental 7) turn user 1's
        // saves from `[2, 7]` into `[2, 8]`.
        assertEquals(listOf(2L, 8L), saves(1))

        // "1 month" belongs to another user, so its option button is hidden, while "2 days" is the
        // user's own.
        assertFalse(rowOf(list, "1 month")!!.findViewById<View>(R.id.ib_car_rental_item_option).isShown)
        assertTrue(rowOf(list, "2 days")!!.findViewById<View>(R.id.ib_car_rental_item_option).isShown)
        rowOf(list, "2 days")!!.findViewById<View>(R.id.ib_car_rental_item_option).performClick()
        pickOption(feed, "Delete")
        // The delete option asks for confirmation in a dialog, and only OK deletes.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        StandIns.waitFor("the deleted post gone") { rowOf(list, "2 days") == null }
        assertNull(BackendServer.store["carRentals"].find(6))

        rowOf(list, "Yangon to Bagan")!!.findViewById<View>(R.id.ib_car_rental_item_option).performClick()
        pickOption(feed, "Edit")
        // Edit from the feed is started for a result, so it is read from the for-result queue
        // together with its request code and post id.
        val edit = shadowOf(feed).nextStartedActivityForResult
        assertEquals(213, edit.requestCode)
        assertEquals(3L, edit.intent.getLongExtra("post_id", 0))

        click(feed, R.id.ib_real_estate_header_save)
        assertEquals(CarRentalSaveListActivity::class.java.name, shadowOf(feed).nextStartedActivity.component!!.className)
        click(feed, R.id.iv_toolbar_search)
        assertEquals(CarRentalSearchActivity::class.java.name, shadowOf(feed).nextStartedActivity.component!!.className)
        click(feed, R.id.tv_real_estate_upload)
        assertEquals(CarRentalUploadActivity::class.java.name, shadowOf(feed).nextStartedActivityForResult.intent.component!!.className)
        click(feed, R.id.ib_real_estate_header_home)
        // The header home button opens the logged-in user's own timeline, carrying user 1's id and
        // name.
        val mine = shadowOf(feed).nextStartedActivity
        assertEquals(1L, mine.getLongExtra("post_owner_id", 0))
        assertEquals("Alex Carter", mine.getStringExtra("user_name"))
    }

    @Test
    fun aRentalShowsItsPhotosAndFieldsAndIsCalledMessagedAndSaved() {
        StandIns.logIn()
        val (feed, list) = rentalFeed()
        rowOf(list, "1 month")!!.findViewById<View>(R.id.tv_view_detail).performClick()
        val detail = opened(feed, CarRentalDetailActivity::class.java)
        StandIns.waitFor("the rental") { text(detail, R.id.tv_car_rental_title) == "1 month" }
        // One `text` read per field, compared in the same order as the ids listed.
        assertEquals(listOf("Van", "Without driver", "900 USD", "Long Stay Vans", "8 passengers", "Sam Lee"),
            listOf(R.id.tv_car_type, R.id.tv_driver, R.id.tv_car_rental_price, R.id.tv_car_rental_agency, R.id.tv_person_count, R.id.tv_user_name).map { text(detail, it) })
        val slider = detail.findViewById<RecyclerView>(R.id.rv_car_rental_slider)
        assertEquals(2, slider.adapter!!.itemCount)
        // The indicator holds one child per photo, matching the slider's two items.
        assertEquals(2, detail.findViewById<ViewGroup>(R.id.recycler_indicator).childCount)
        slider.getChildAt(0).findViewById<View>(R.id.iv_real_estate_detail_slider_item).performClick()
        assertEquals(ViewPhotoDetailActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)

        click(detail, R.id.btn_car_rental_call)
        assertEquals("tel:0942000082", dialFromSheet(detail, "0942000082").dataString)
        click(detail, R.id.btn_message)
        val chat = shadowOf(detail).nextStartedActivity
        assertEquals(ChatConversationActivity::class.java.name, chat.component!!.className)
        // Messaging goes to the post's owner, user 2, and not to the logged-in user.
        assertEquals(2L, chat.getLongExtra("post_owner_id", 0))
        assertEquals("Sam Lee", chat.getStringExtra("user_name"))
        assertTrue(chat.getStringExtra("user_profile")!!.endsWith("static/user-2.png"))
        click(detail, R.id.tv_user_name)
        assertEquals(2L, opened(detail, CarRentalTimelineActivity::class.java).intent.getLongExtra("post_owner_id", 0))

        click(detail, R.id.ib_car_rental_detail_saved)
        toastShown("Saved to your list")
        // Saving from the detail screen adds rental 8 to `[2, 7]`.
        assertEquals(listOf(2L, 7L, 8L), saves(1))
        detail.onBackPressed()
        // Back sets a result flag so the screen that opened the detail can learn the rental was
        // saved.
        assertTrue(shadowOf(detail).resultIntent.getBooleanExtra("car_rental_item_saved", false))
    }

    @Test
    fun aSearchShowsTheMatchingRentalsWhereUnsaveAndDeleteDoWhatTheySay() {
        StandIns.logIn()
        val (feed, _) = rentalFeed()
        click(feed, R.id.iv_toolbar_search)
        val search = opened(feed, CarRentalSearchActivity::class.java)
        // Six spinner entries means the car types have loaded; before that, a selection would find
        // nothing to pick.
        StandIns.waitFor("the car types") { search.findViewById<Spinner>(R.id.spn_car_type).adapter?.count == 6 }
        search.findViewById<Spinner>(R.id.spn_car_rental_type).setSelection(2)
        click(search, R.id.rb_with_driver)
        type(search, R.id.et_minimum_price, "100000")
        click(search, R.id.btn_car_rental_search)
        val results = opened(search, CarRentalSearchResultActivity::class.java)
        val list = results.findViewById<RecyclerView>(R.id.rv_car_rental_search)
        waitForRow(list, "Yangon to Ngapali")
        // The filters leave three rentals, all of them Yangon trips.
        assertEquals(3, list.adapter!!.itemCount)
        assertTrue(rowOf(list, "Yangon to Mandalay") != null && rowOf(list, "Yangon to Bagan") != null)

        rowOf(list, "Yangon to Ngapali")!!.findViewById<View>(R.id.ib_save_car_rental).performClick()
        toastShown("Removed from your saved list")
        // Unsaving in search results keeps the row, unlike the saved list, and leaves only rental
        // 2 saved.
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals(listOf(2L), saves(1))

        rowOf(list, "Yangon to Bagan")!!.findViewById<View>(R.id.ib_car_rental_item_option).performClick()
        pickOption(results, "Delete")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        toastShown("Post deleted.")
        // After the delete, the count drops from three to two and the row is gone.
        StandIns.waitFor("the deleted post gone") { list.adapter!!.itemCount == 2 && rowOf(list, "Yangon to Bagan") == null }
        assertNull(BackendServer.store["carRentals"].find(3))
    }

    @Test
    fun savedRentalsListAndUnsaveAndOpenTheRental() {
        StandIns.logIn()
        val (feed, _) = rentalFeed()
        click(feed, R.id.ib_real_estate_header_save)
        val saved = opened(feed, CarRentalSaveListActivity::class.java)
        val list = saved.findViewById<RecyclerView>(R.id.rv_car_rental_saved_list)
        waitForRow(list, "Yangon to Ngapali")
        // Starts from user 1's two saves, rentals 2 and 7.
        assertEquals(2, list.adapter!!.itemCount)
        rowOf(list, "Yangon to Ngapali")!!.findViewById<View>(R.id.tv_view_detail).performClick()
        assertEquals(7L, shadowOf(saved).nextStartedActivity.getLongExtra("car_rental_id", 0))
        // "3 days" is rental 2, so unsaving it removes its row and leaves `[7]`.
        rowOf(list, "3 days")!!.findViewById<View>(R.id.ib_save_car_rental).performClick()
        StandIns.waitFor("the unsaved rental gone") { list.adapter!!.itemCount == 1 && rowOf(list, "3 days") == null }
        assertEquals(listOf(7L), saves(1))
    }

    @Test
    fun aUsersTimelineShowsTheHeaderAndTheirRentals() {
        StandIns.logIn()
        val (feed, _) = rentalFeed()
        click(feed, R.id.ib_real_estate_header_home)
        val timeline = opened(feed, CarRentalTimelineActivity::class.java)
        val list = timeline.findViewById<RecyclerView>(R.id.rv_car_rental_timeline_list)
        waitForRow(list, "Yangon to Bagan")
        // Three items, with the row showing the owner's name alongside the user's two rentals.
        assertEquals(3, list.adapter!!.itemCount)
        assertTrue(rowOf(list, "2 days") != null && rowOf(list, "Alex Carter") != null)
    }

    @Test
    fun aPostedRentalShowsInTheFeedAndAnEditReplacesItsPhotoAndPrice() {
        StandIns.logIn()
        val (feed, list) = rentalFeed()
        click(feed, R.id.tv_real_estate_upload)
        val upload = opened(feed, CarRentalUploadActivity::class.java)
        // Waits for the car types and for the upload button, which shows only once the form is
        // ready.
        StandIns.waitFor("the car types") { upload.findViewById<Spinner>(R.id.spn_car_rental_car_type).adapter?.count == 6 && upload.findViewById<View>(R.id.btn_car_rental_upload).isShown }
        click(upload, R.id.btn_car_rental_duration)
        type(upload, R.id.et_upload_car_rental_duration_or_journey, "5 days")
        upload.findViewById<Spinner>(R.id.spn_car_rental_car_type).setSelection(3)
        upload.findViewById<Spinner>(R.id.spn_car_rental_price_currency).setSelection(1)
        // Lets the spinners' selection callbacks run before the rest of the form is filled.
        idle()
        click(upload, R.id.rb_without_driver)
        for ((id, value) in listOf(R.id.et_car_rental_max_passenger to "5", R.id.et_car_rental_price to "150",
                R.id.et_car_rental_agency to "Sky Cars", R.id.et_car_rental_address to "Hledan, Yangon",
                R.id.et_car_rental_description to "A roomy SUV.", R.id.et_car_rental_phone_one to "0942123456")) type(upload, id, value)
        addPhoto(upload, "suv.png")
        click(upload, R.id.btn_car_rental_upload)
        StandIns.waitFor("the post") { upload.isFinishing }
        val posted = BackendServer.store["carRentals"].all().last()
        // Read back from the store, so this checks what the form sent as ids, not what it showed.
        assertEquals(listOf(1L, 1L, 3L, 2L, 2L), listOf("userId", "rentalType", "carType", "drivingType", "currency").map { posted.long(it) })
        // The feed refreshes only when handed the upload's result, which Robolectric does not
        // deliver by itself, so it is passed on here.
        shadowOf(feed).receiveResult(upload.intent, Activity.RESULT_OK, shadowOf(upload).resultIntent)
        StandIns.waitFor("the new post in the feed") { row(list, "5 days") != null }
        assertTrue(StandIns.visibleTexts(row(list, "5 days")!!).containsAll(listOf("SUV", "Without driver", "150 MMK", "USD")))

        waitForRow(list, "Yangon to Bagan").findViewById<View>(R.id.ib_car_rental_item_option).performClick()
        pickOption(feed, "Edit")
        val edit = opened(feed, CarRentalUploadActivity::class.java)
        // Waits until the form is filled from rental 3 and ready, so the later changes land on
        // loaded fields.
        StandIns.waitFor("the post to edit") { text(edit, R.id.et_car_rental_agency) == "Alex's Tours" && edit.findViewById<View>(R.id.btn_car_rental_upload).isShown }
        assertEquals("Yangon to Bagan", text(edit, R.id.et_upload_car_rental_duration_or_journey))
        StandIns.waitFor("the rental's car type") { StandIns.visibleTexts(edit.findViewById<Spinner>(R.id.spn_car_rental_car_type)) == listOf("SUV") }
        type(edit, R.id.et_car_rental_price, "130000")
        val photos = edit.findViewById<RecyclerView>(R.id.rv_item_upload_image)
        // Removes the existing photo before adding one, so the rental ends with exactly one photo,
        // the new upload.
        photos.getChildAt(0).findViewById<View>(R.id.ib_delete_photo_post_upload).performClick()
        addPhoto(edit, "new-suv.png")
        click(edit, R.id.btn_car_rental_upload)
        StandIns.waitFor("the edit") { edit.isFinishing }
        assertEquals(130000.0, BackendServer.store["carRentals"].find(3)!!.get("price").asDouble, 0.0)
        // The car type is unchanged by the edit and stays 3.
        assertEquals(3L, BackendServer.store["carRentals"].find(3)!!.long("carType"))
        assertEquals(1, BackendServer.store["carRentalMedia"].where { it.long("rentalId") == 3L && it.get("url").asString.startsWith("static/upload-") }.size)
        assertEquals(1, BackendServer.store["carRentalMedia"].where { it.long("rentalId") == 3L }.size)
        shadowOf(feed).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        // The feed formats the new price with thousands separators.
        StandIns.waitFor("the edited price in the feed") { rowOf(list, "130,000 MMK") != null }
    }
}

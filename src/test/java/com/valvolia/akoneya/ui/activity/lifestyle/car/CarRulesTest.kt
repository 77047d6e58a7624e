/*
 * Checks the car gate and car rental screens under Robolectric. Cases covered: gate search once
 * typing stops and its empty pane, the offline and server-error panes, what guests and owners may
 * do with rentals, owner timelines, the order of the upload form's checks, and an empty rental
 * search. Each test starts with StandIns.start and freshLoginUtils and ends with StandIns.stop.
 * Tests read or change the BackendServer store directly to set up a case or check its effect.
 * Screens are reached through helpers such as gateSearch and rentalFeed, and results between
 * screens built by hand are passed on with receiveResult.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.car

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.stubs.backend.long
import com.valvolia.akoneya.ui.activity.authenication.LoginActivity
import com.valvolia.akoneya.ui.activity.lifestyle.car.cargate.CarGateDetailActivity
import com.valvolia.akoneya.ui.activity.lifestyle.car.carrental.CarRentalDetailActivity
import com.valvolia.akoneya.ui.activity.lifestyle.car.carrental.CarRentalSearchActivity
import com.valvolia.akoneya.ui.activity.lifestyle.car.carrental.CarRentalSearchResultActivity
import com.valvolia.akoneya.ui.activity.lifestyle.car.carrental.CarRentalTimelineActivity
import com.valvolia.akoneya.ui.activity.lifestyle.car.carrental.CarRentalUploadActivity
import com.valvolia.akoneya.ui.activity.social.ChatConversationActivity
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

/** The rules, branches and error panes that the car gates and car rentals rest on. */
@RunWith(RobolectricTestRunner::class)
class CarRulesTest {

    @Before
    fun setUp() {
        StandIns.start()
        freshLoginUtils()
    }

    @After
    fun tearDown() = StandIns.stop()

    /**
     * isShown also checks the parents, so a view inside a hidden pane counts as not shown.
     */
    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).isShown

    @Test
    fun aTypedGateNameIsSearchedOnceTypingStopsAndAnUnknownNameShowsNoData() {
        val search = gateSearch(R.id.cv_car_gate_search)
        val list = search.findViewById<RecyclerView>(R.id.rv_car_gate_list)
        waitForRow(list, "Lake View Gate")
        search.findViewById<EditText>(R.id.et_search_name).setText("Nowhere")
        // Half a second after typing, the list still holds its five gates, so the search has not
        // yet run.
        Thread.sleep(500)
        idle()
        assertEquals(5, list.adapter!!.itemCount)
        StandIns.waitFor("the no-data pane") { shown(search, R.id.ll_no_data) }
        // An unknown name empties the list and shows the no-data pane.
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun noNetworkShowsItsPaneUntilTryAgainAndAMissingGateShowsTheServerError() {
        // Going offline before the first load shows the no-internet pane instead of the list.
        StandIns.setOnline(false)
        val search = gateSearch(R.id.cv_car_gate_search)
        StandIns.waitFor("the no-internet pane") { shown(search, R.id.fl_no_internet_connection) }
        StandIns.setOnline(true)
        // Try again reloads once the network is back, and the pane goes away.
        click(search, R.id.btn_try_again)
        waitForRow(search.findViewById(R.id.rv_car_gate_list), "Lake View Gate")
        assertFalse(shown(search, R.id.fl_no_internet_connection))

        // Gate 99 is not in the store, so the detail shows the server-error pane instead of its
        // content.
        val missing = Robolectric.buildActivity(CarGateDetailActivity::class.java,
            CarGateDetailActivity.redirectToCarGateDetailActivity(RuntimeEnvironment.getApplication(), 99)).setup().get()
        StandIns.waitFor("the server error pane") { shown(missing, R.id.ll_server_error) }
        assertFalse(shown(missing, R.id.nsv_car_gate_detail_layout))
    }

    @Test
    fun guestsBrowseRentalsWithoutOwnerOptionsAndSavingSendsThemToLogin() {
        val (_, list) = rentalFeed()
        val row = rowOf(list, "2 days")!!
        // Guests get no owner menu on a row.
        assertFalse(row.findViewById<View>(R.id.ib_car_rental_item_option).isShown)
        row.findViewById<View>(R.id.ib_save_car_rental).performClick()
        // Saving as a guest leads to login. peekNextStartedActivity leaves the intent recorded
        // rather than consuming it.
        StandIns.waitFor("the login screen") {
            shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name
        }
        assertEquals(listOf(2L, 7L), saves(1))
    }

    @Test
    fun anOwnerDeletesFromTheDetailAndTheFeedDropsTheRow() {
        StandIns.logIn()
        val (feed, list) = rentalFeed()
        rowOf(list, "2 days")!!.findViewById<View>(R.id.tv_view_detail).performClick()
        val detail = opened(feed, CarRentalDetailActivity::class.java)
        StandIns.waitFor("the own rental") { text(detail, R.id.tv_car_rental_title) == "2 days" }
        // The owner sees the more-options menu, cannot call their own ad and gets no posted-by
        // card.
        assertTrue(shown(detail, R.id.iv_job_more_option))
        assertFalse(detail.findViewById<View>(R.id.btn_car_rental_call).isEnabled)
        assertFalse(shown(detail, R.id.cl_car_rental_posted_by_layout))
        click(detail, R.id.iv_job_more_option)
        pickOption(detail, "Delete")
        // Delete asks for confirmation, and tv_ok confirms it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        StandIns.waitFor("the detail to close") { detail.isFinishing }
        // Rental 6 is the deleted "2 days" ad.
        assertNull(BackendServer.store["carRentals"].find(6))
        // The feed drops the row only after it receives the detail's result, passed on by hand.
        shadowOf(feed).receiveResult(detail.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        StandIns.waitFor("the row gone") { rowOf(list, "2 days") == null }
    }

    @Test
    fun anOwnerWithoutPhotoOrRentalsStillHasATimelineAndCanBeMessaged() {
        StandIns.logIn()
        // With user 2's image removed, the detail and timeline still have to load for an owner
        // without a photo.
        BackendServer.store["users"].find(2)!!.remove("image")
        val (feed, list) = rentalFeed()
        rowOf(list, "1 month")!!.findViewById<View>(R.id.tv_view_detail).performClick()
        val detail = opened(feed, CarRentalDetailActivity::class.java)
        StandIns.waitFor("the rental") { text(detail, R.id.tv_user_name) == "Sam Lee" }
        click(detail, R.id.btn_message)
        // Messaging the owner opens a chat.
        assertEquals(ChatConversationActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        click(detail, R.id.tv_user_name)
        val owner = opened(detail, CarRentalTimelineActivity::class.java)
        val rows = owner.findViewById<RecyclerView>(R.id.rv_car_rental_timeline_list)
        waitForRow(rows, "1 month")
        // The owner's timeline holds a row with the owner's name as well as the owner's ads.
        assertTrue(rowOf(rows, "Sam Lee") != null)

        // With every rental of user 1 removed, the timeline opened from the header has no ads to
        // show.
        BackendServer.store["carRentals"].remove { it.long("userId") == 1L }
        click(feed, R.id.ib_real_estate_header_home)
        val mine = opened(feed, CarRentalTimelineActivity::class.java)
        val none = mine.findViewById<RecyclerView>(R.id.rv_car_rental_timeline_list)
        waitForRow(none, "You have not posted any car rental ads yet.")
        // The empty-state message is one of two rows.
        assertEquals(2, none.adapter!!.itemCount)
    }

    @Test
    fun theUploadFormNeedsItsFieldsACarTypeAndAPhoto() {
        StandIns.logIn()
        val (feed, _) = rentalFeed()
        click(feed, R.id.tv_real_estate_upload)
        val upload = opened(feed, CarRentalUploadActivity::class.java)
        val carType = upload.findViewById<Spinner>(R.id.spn_car_rental_car_type)
        StandIns.waitFor("the car types") { carType.adapter?.count == 6 && shown(upload, R.id.btn_car_rental_upload) }
        click(upload, R.id.btn_car_rental_upload)
        // Checks stop at the first problem, and the journey field is checked first.
        assertEquals("Please enter journey", upload.findViewById<EditText>(R.id.et_upload_car_rental_duration_or_journey).error)
        for ((id, value) in listOf(R.id.et_upload_car_rental_duration_or_journey to "Yangon to Bago", R.id.et_car_rental_max_passenger to "4",
                R.id.et_car_rental_price to "70000", R.id.et_car_rental_agency to "Bago Cars", R.id.et_car_rental_address to "Bago",
                R.id.et_car_rental_description to "Day trips.", R.id.et_car_rental_phone_one to "12")) type(upload, id, value)
        click(upload, R.id.btn_car_rental_upload)
        // A two-digit phone number fails the check, and a ten-digit one passes.
        assertEquals("Please enter valid phone number", upload.findViewById<EditText>(R.id.et_car_rental_phone_one).error?.toString())
        type(upload, R.id.et_car_rental_phone_one, "0942123456")
        click(upload, R.id.btn_car_rental_upload)
        // A missing car type is reported by toast rather than as a field error.
        assertEquals("Please enter car type", ShadowToast.getTextOfLatestToast())

        // Position 5, the last of the six car types, reveals a field for another type, which must
        // then be filled.
        carType.setSelection(5)
        idle()
        assertTrue(shown(upload, R.id.ll_other_car_type))
        click(upload, R.id.btn_car_rental_upload)
        assertEquals("Please enter valid car type", upload.findViewById<EditText>(R.id.et_car_type).error?.toString())
        type(upload, R.id.et_car_type, "Tuk tuk")
        click(upload, R.id.btn_car_rental_upload)
        // The photo check comes last; the form stays open and the store keeps its 8 rentals.
        StandIns.waitFor("the photo toast") { ShadowToast.getTextOfLatestToast() == "Please select at least one photo." }
        assertFalse(upload.isFinishing)
        assertEquals(8, BackendServer.store["carRentals"].all().size)
    }

    @Test
    fun aSearchWithoutMatchesShowsNoResultsAndEditFilterGoesBack() {
        val (feed, _) = rentalFeed()
        click(feed, R.id.iv_toolbar_search)
        val search = opened(feed, CarRentalSearchActivity::class.java)
        // A maximum price of 10 matches no rental.
        type(search, R.id.et_maximum_price, "10")
        click(search, R.id.btn_car_rental_search)
        val results = opened(search, CarRentalSearchResultActivity::class.java)
        StandIns.waitFor("the no-results pane") { shown(results, R.id.fl_no_data_common) }
        assertTrue("No car rentals match your search." in StandIns.visibleTexts(results))
        click(results, R.id.btn_edit_filter)
        // Edit filter closes the results and goes back to the search form.
        assertTrue(results.isFinishing)
    }
}

/*
 * Checks the real-estate screens' fallback panes and upload refusals. It covers the feed's
 * no-internet pane and its retry, the detail's server-error pane for an unknown id, the no-data
 * panes for an empty table and for a search with no match, and the upload form's title and region
 * checks. Each test starts with StandIns.start and logIn and opens screens with the shared open
 * helper against the BackendServer store.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.realestate

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.ui.activity.business.job.app
import com.valvolia.akoneya.ui.activity.business.job.open
import com.valvolia.akoneya.ui.activity.business.job.rows
import com.valvolia.akoneya.ui.activity.business.job.shown
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Real estate: the panes, checks and refusals its jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RealEstateRulesTest {

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.logIn()
    }

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun feedAndDetailShowOfflineAndServerErrorPanesAndTryAgainReloads() {
        // The feed is opened offline; going back online does not reload it by itself, but the
        // try-again button does, after which it lists the three seeded listings.
        StandIns.setOnline(false)
        val feed = open(RealEstateActivity::class.java)
        StandIns.waitFor("the no-internet pane") { shown(feed, R.id.fl_no_internet_connection) }
        StandIns.setOnline(true)
        feed.findViewById<View>(R.id.btn_try_again).performClick()
        rows(feed.findViewById(R.id.rv_real_estate_list), 3)

        // No listing has id 99, so the detail shows the server-error pane and hides its
        // swipe-refresh content.
        val missing = open(RealEstateDetailActivity::class.java, RealEstateDetailActivity.redirectToRealEstateDetail(app, 99))
        StandIns.waitFor("the server error pane") { shown(missing, R.id.ll_server_error) }
        assertFalse(shown(missing, R.id.srl_real_estate_item_detail))

        // Holds the store's lock while removing every row, so the next feed loads an empty table.
        synchronized(BackendServer.store) { BackendServer.store["realEstates"].remove { true } }
        val empty = open(RealEstateActivity::class.java)
        StandIns.waitFor("the no-data pane") { shown(empty, R.id.ll_no_data) }
    }

    @Test
    fun aListingNeedsATitleAndARegion() {
        val upload = open(RealEstateUploadActivity::class.java)
        val region = upload.findViewById<Spinner>(R.id.spn_real_estate_region)
        StandIns.waitFor("regions") { region.adapter.count == 4 }
        val title = upload.findViewById<EditText>(R.id.et_upload_real_estate_title)
        upload.findViewById<View>(R.id.btn_real_estate_upload).performClick()
        // With an empty title the upload stops at the field's error, before any region check.
        assertEquals(app.getString(R.string.txt_error_product_name), title.error)
        title.setText("Flat")
        upload.findViewById<View>(R.id.btn_real_estate_upload).performClick()
        // Once a title is given but no region is chosen, the refusal comes as a toast instead.
        assertEquals(app.getString(R.string.txt_please_choose_region), ShadowToast.getTextOfLatestToast())
        // The table still holds its three seeded listings, so neither tap posted anything.
        assertEquals(3, synchronized(BackendServer.store) { BackendServer.store["realEstates"].all().size })
    }

    @Test
    fun aSearchThatMatchesNothingShowsTheNoDataPane() {
        // Zone 2 with selling type 1, the other filters left empty or 0, is a search the seeded
        // listings do not match.
        val map = hashMapOf("sellingType" to "1", "buildingTypeId" to "0", "minFloor" to "", "maxFloor" to "", "zoneId" to "2",
            "townshipId" to "0", "currency" to "0", "minPrice" to "", "maxPrice" to "", "minWidth" to "", "maxWidth" to "",
            "minLength" to "", "maxLength" to "", "minSquareFeet" to "", "maxSquareFeet" to "")
        val result = open(RealEstateSearchResultActivity::class.java,
            Intent(app, RealEstateSearchResultActivity::class.java).putExtra("real_estate_search", map))
        StandIns.waitFor("the no-data pane") { shown(result, R.id.fl_no_data_common) }
    }
}

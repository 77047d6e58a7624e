package com.valvolia.akoneya.ui.activity.lifestyle.realestate

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.stubs.backend.long
import com.valvolia.akoneya.ui.activity.business.job.app
import com.valvolia.akoneya.ui.activity.business.job.has
import com.valvolia.akoneya.ui.activity.business.job.next
import com.valvolia.akoneya.ui.activity.business.job.open
import com.valvolia.akoneya.ui.activity.business.job.option
import com.valvolia.akoneya.ui.activity.business.job.row
import com.valvolia.akoneya.ui.activity.business.job.rows
import com.valvolia.akoneya.ui.activity.business.job.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The real-estate feed as a logged-in user opens it from the Lifestyle tab's tile. */
fun realEstateFeed(): Pair<RealEstateActivity, RecyclerView> {
    StandIns.logIn()
    StandIns.preferences.setBooleanData("is_first_time", false)
    val main = StandIns.launchMain()
    main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_lifestyle
    var tiles: RecyclerView? = null
    StandIns.waitFor("the tiles") { main.findViewById<RecyclerView>(R.id.rv_lifestyle_categories)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }.also { tiles = it } != null }
    val tile = (0 until tiles!!.adapter!!.itemCount).first { app.getString(R.string.txt_real_estate) in texts(row(tiles!!, it)) }
    row(tiles!!, tile).performClick()
    val feed = next(main, RealEstateActivity::class.java).first as RealEstateActivity
    val list = feed.findViewById<RecyclerView>(R.id.rv_real_estate_list)
    rows(list, 3)
    return feed to list
}

fun savedEstates(userId: Long = 1) = synchronized(BackendServer.store) {
    BackendServer.store["savedRealEstates"].where { it.long("userId") == userId }.map { it.long("realEstateId") }.toSet()
}

/** Real estate: P1-P6, each from where the user starts it. */
@RunWith(RobolectricTestRunner::class)
class RealEstateTest {

    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun feedShowsListingsSavesDeletesOwnAndOpensTheHeaderScreens() {
        val (feed, list) = realEstateFeed()
        has(texts(row(list, 0)), "Mandalay house", "Mandalay Region, Chanayethazan")
        has(texts(row(list, 2)), "Kamayut apartment")
        assertTrue(row(list, 0).findViewById<View>(R.id.ib_real_estate_item_option).isShown)
        assertTrue(!row(list, 2).findViewById<View>(R.id.ib_real_estate_item_option).isShown)

        row(list, 2).findViewById<View>(R.id.ib_real_estate_save_item).performClick()
        StandIns.waitFor("the save") { ShadowToast.getTextOfLatestToast() == "Saved" }
        assertEquals(setOf(1L, 2L), savedEstates())
        row(list, 1).findViewById<View>(R.id.ib_real_estate_save_item).performClick()
        StandIns.waitFor("the unsave") { ShadowToast.getTextOfLatestToast() == "Removed from saved" }
        assertEquals(setOf(1L), savedEstates())

        row(list, 0).findViewById<View>(R.id.ib_real_estate_item_option).performClick()
        option(feed, app.getString(R.string.txt_delete))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        StandIns.waitFor("the row to go") { list.adapter!!.itemCount == 2 }
        assertTrue(synchronized(BackendServer.store) { BackendServer.store["realEstates"].find(3) == null })

        for ((id, cls) in listOf(R.id.ib_real_estate_header_home to RealEstateTimelineActivity::class.java,
                R.id.ib_real_estate_header_save to RealEstateSaveItemListActivity::class.java,
                R.id.iv_toolbar_search to RealEstateSearchActivity::class.java,
                R.id.tv_real_estate_upload to RealEstateUploadActivity::class.java)) {
            feed.findViewById<View>(id).performClick()
            assertEquals(cls.name, shadowOf(feed).nextStartedActivity.component!!.className)
        }
    }
}

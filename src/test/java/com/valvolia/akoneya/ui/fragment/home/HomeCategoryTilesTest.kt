/*
 * Opens the main screen, taps each category tile in turn and records which activity each tap
 * starts. The list of started classes must equal the eight category screens in this exact order,
 * so both the order of the tiles and where each one leads are checked. The Home list must have
 * loaded its first page first, because the tile row is one of that list's rows and not a separate
 * view.
 */
package com.valvolia.akoneya.ui.fragment.home

import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.ui.activity.categories.blogs.BlogActivity
import com.valvolia.akoneya.ui.activity.categories.currency.CurrencyExchangeActivity
import com.valvolia.akoneya.ui.activity.categories.directory.DirectoryCategoryActivity
import com.valvolia.akoneya.ui.activity.categories.fuelrate.FuelRateActivity
import com.valvolia.akoneya.ui.activity.categories.goldprice.GoldPriceActivity
import com.valvolia.akoneya.ui.activity.categories.internetprices.InternetPriceActivity
import com.valvolia.akoneya.ui.activity.categories.postalcode.PostalStateListActivity
import com.valvolia.akoneya.ui.activity.categories.publicholiday.PublicHolidayActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The category tiles on Home open their screens. */
@RunWith(RobolectricTestRunner::class)
class HomeCategoryTilesTest {

    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun eachTileOpensItsScreen() {
        val main = openMain()
        // Twelve rows means the first page has arrived, and the tile row is inside this list.
        val list = newsList(main, 0, "the tiles") { it.adapter!!.itemCount >= 12 }
        // Position 1 holds the tile row, after the slider at 0. Scrolling there lays the row out,
        // so findViewById can reach rv_category.
        textsAt(list, 1)
        val tiles = list.findViewById<RecyclerView>(R.id.rv_category)
        val opened = (0 until tiles.childCount).map {
            tiles.getChildAt(it).performClick()
            // nextStartedActivity removes the intent it returns from the queue, so each tap reads
            // only its own launch.
            shadowOf(main).nextStartedActivity.component!!.className
        }
        assertEquals(listOf(GoldPriceActivity::class, CurrencyExchangeActivity::class, FuelRateActivity::class, InternetPriceActivity::class,
            DirectoryCategoryActivity::class, PublicHolidayActivity::class, BlogActivity::class, PostalStateListActivity::class).map { it.java.name }, opened)
    }
}

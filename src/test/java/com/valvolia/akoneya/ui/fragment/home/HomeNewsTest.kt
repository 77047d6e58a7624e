package com.valvolia.akoneya.ui.fragment.home

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.singlecell.carousel.ui.Slider
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Starts the app from its launcher past the first-launch language dialog; the main screen shows its Home tab first. */
fun openMain(): MainActivity {
    StandIns.preferences.setBooleanData("is_first_time", false)
    return StandIns.launchMain()
}

/** The Home tab's own view: category tabs, pager and its offline / server-error panes. */
fun homeView(main: AppCompatActivity): View =
    main.supportFragmentManager.findFragmentByTag(HomeFragment::class.java.name)!!.requireView()

/** The Home tab's page of category [id] as the pager shows it (the cached and the fetched categories each build the pages). */
fun page(main: AppCompatActivity, id: Int): View? = main.supportFragmentManager.findFragmentByTag(HomeFragment::class.java.name)
    ?.childFragmentManager?.fragments?.firstOrNull { it.arguments?.getInt("category_id") == id }?.view

/** Waits until the news list of category [id] does what [done] asks, and returns it. */
fun newsList(main: AppCompatActivity, id: Int, what: String, done: (RecyclerView) -> Boolean): RecyclerView {
    var list: RecyclerView? = null
    StandIns.waitFor(what) { page(main, id)?.findViewById<RecyclerView>(R.id.rv_home).also { list = it }?.let(done) ?: false }
    return list!!
}

/** The texts [list] shows once scrolled to [position]. */
fun textsAt(list: RecyclerView, position: Int): List<String> {
    list.scrollToPosition(position)
    StandIns.waitFor("the list's layout") { true }
    return StandIns.visibleTexts(list)
}

/** The home news feed. */
@RunWith(RobolectricTestRunner::class)
class HomeNewsTest {

    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun homeShowsCategoryTabsSliderAndNewsPageByPageThenAnotherCategory() {
        val main = openMain()
        val list = newsList(main, 0, "the first page") { it.adapter!!.itemCount >= 12 }
        val tabs = main.findViewById<TabLayout>(R.id.tbl_category)
        assertEquals(listOf("Home", "World", "Business", "Technology"), (0 until tabs.tabCount).map { "${tabs.getTabAt(it)!!.text}" })
        assertTrue(textsAt(list, 2).contains("Solar lamps reach rural homes"))
        assertTrue(textsAt(list, 11).contains("Village schools get tablets"))

        StandIns.waitFor("the next page") { list.adapter!!.itemCount == 17 }
        assertTrue(textsAt(list, 16).contains("City opens new riverside park"))
        textsAt(list, 0)
        assertEquals(3, main.findViewById<Slider>(R.id.sl_Images).adapter!!.itemCount)

        homeView(main).findViewById<View>(R.id.ib_show_all_category).performClick()
        val all = homeView(main).findViewById<RecyclerView>(R.id.rv_all_category)
        StandIns.waitFor("all categories") { StandIns.visibleTexts(all) == listOf("Home", "World", "Business", "Technology") }
        all.getChildAt(1).performClick()
        newsList(main, 1, "the World news") { textsAt(it, 0).contains("New library opens its doors") }
        assertFalse(all.isShown)
    }
}

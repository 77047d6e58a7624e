/*
 * Drives the blogs hub and its food and travel screens under Robolectric. Each flow starts from
 * Home's tile 6 and follows every started intent with next, which checks the target class and
 * brings that screen up. Each test runs between StandIns.start and StandIns.stop, and the two flow
 * tests log in first. Lists are checked by polling rather than by one read: waitRows scrolls a
 * list to its end until a row count holds, and waitTitles waits until each position's title view
 * reads the expected title, in order.
 */
package com.valvolia.akoneya.ui.activity.categories

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.ui.activity.categories.blogs.BlogActivity
import com.valvolia.akoneya.ui.activity.categories.blogs.food.FoodBlogActivity
import com.valvolia.akoneya.ui.activity.categories.blogs.food.FoodBlogDetailActivity
import com.valvolia.akoneya.ui.activity.categories.blogs.food.FoodBlogSaveListActivity
import com.valvolia.akoneya.ui.activity.categories.blogs.food.FoodBlogSearchActivity
import com.valvolia.akoneya.ui.activity.categories.blogs.travel.SavedTravelListActivity
import com.valvolia.akoneya.ui.activity.categories.blogs.travel.TravelBlogActivity
import com.valvolia.akoneya.ui.activity.categories.blogs.travel.TravelDetailActivity
import com.valvolia.akoneya.ui.activity.categories.blogs.travel.TravelSearchActivity
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The blogs hub from its Home tile. */
fun openBlogs(): BlogActivity = open(openTile(6))

/**
 * Reads the label of each tab in index order, 0 to tabCount - 1. A tab whose text is null comes
 * out as the string "null" through the template, and a missing tab fails the !! assertion.
 */
fun tabs(tabs: TabLayout): List<String> = (0 until tabs.tabCount).map { "${tabs.getTabAt(it)!!.text}" }

/** Waits until [list] shows exactly the rows titled [titles] (by the title view [titleId]). */
fun waitTitles(list: RecyclerView, titleId: Int, vararg titles: String) = try {
    // The count and every title must hold in the same pass of the condition. A row that is not
    // laid out yet has no view holder, so its title reads as null and the wait goes on.
    StandIns.waitFor("rows ${titles.toList()}") {
        list.adapter!!.itemCount == titles.size &&
            titles.indices.all { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(titleId)?.text == titles[it] }
    }
} catch (e: AssertionError) {
    // On timeout the wait's AssertionError is rethrown with more detail: the adapter's row count,
    // whether the list is shown, and every text visible from its root view. A failure then shows
    // what the screen held instead of the awaited titles.
    throw AssertionError("${e.message}; ${list.adapter!!.itemCount} rows, shown ${list.isShown}: ${StandIns.visibleTexts(list.rootView)}")
}

/** The blogs hub, food blogs and travel blogs, from the Home tile. */
@RunWith(RobolectricTestRunner::class)
class BlogTest {

    /**
     * StandIns.start before each test is paired with StandIns.stop in tearDown, so no test
     * inherits another's state through StandIns.
     */
    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun hubOpensFoodOrTravel() {
        val hub = openBlogs()
        hub.findViewById<View>(R.id.cv_food_blog).performClick()
        assertEquals(FoodBlogActivity::class.java.name, shadowOf(hub).nextStartedActivity.component!!.className)
        // Each nextStartedActivity read takes the oldest intent not yet read. This assertion
        // therefore sees the travel click's intent rather than the food one again.
        hub.findViewById<View>(R.id.cv_travel_blog).performClick()
        assertEquals(TravelBlogActivity::class.java.name, shadowOf(hub).nextStartedActivity.component!!.className)
    }

    @Test
    fun foodBlogsPagedSavedSearchedAndReadInAnotherLanguage() {
        // Logged in, a save tap here saves and shows a toast. In DirectoryRulesTest the same tap
        // without a login starts another screen instead.
        StandIns.logIn()
        val hub = openBlogs()
        hub.findViewById<View>(R.id.cv_food_blog).performClick()
        val food = next<FoodBlogActivity>(hub)
        val list = food.findViewById<RecyclerView>(R.id.rv_food_blog_list)
        // waitRows scrolls to the last row on every check, so the list can load further pages
        // until it holds exactly six.
        waitRows(list, 6)
        for (position in 0..1) {
            row(list, position).findViewById<View>(R.id.iv_food_blog_save_item).performClick()
            StandIns.waitFor("the save") { latestToast() == "Food blog saved" }
            // The toast record is reset after each save, so the second wait cannot pass on the
            // first save's text.
            ShadowToast.reset()
        }

        food.findViewById<View>(R.id.btn_food_blog_search).performClick()
        val search = next<FoodBlogSearchActivity>(food)
        val spinner = search.findViewById<Spinner>(R.id.spn_food_category)
        // The spinner counts as filled once its adapter holds four entries. settle then lets its
        // late first-selection report pass before setSelection(1), so that report cannot override
        // the pick.
        StandIns.waitFor("the categories") { spinner.adapter.count == 4 }
        settle()
        spinner.setSelection(1)
        val found = search.findViewById<RecyclerView>(R.id.rv_food_blog_list)
        waitTitles(found, R.id.tv_food_blog_list_title, "Chicken Curry", "Pork Curry")
        // Typing narrows the chosen category's results: "pork" leaves only "Pork Curry" of the two
        // rows above.
        search.findViewById<EditText>(R.id.et_search).setText("pork")
        waitTitles(found, R.id.tv_food_blog_list_title, "Pork Curry")

        // The saved list opens from the food list screen's iv_job_save button, not from the search
        // screen.
        food.findViewById<View>(R.id.iv_job_save).performClick()
        val saved = next<FoodBlogSaveListActivity>(food)
        val savedList = saved.findViewById<RecyclerView>(R.id.rv_saved_food_blog_list)
        // Expects exactly the two titles saved above, in this order.
        waitTitles(savedList, R.id.tv_saved_food_blog_list_title, "Chicken Curry", "Tea Leaf Salad")
        // Deleting row 1 leaves only Chicken Curry, which the next tap opens.
        row(savedList, 1).findViewById<View>(R.id.ib_food_blog_delete_saved_item).performClick()
        waitTitles(savedList, R.id.tv_saved_food_blog_list_title, "Chicken Curry")
        row(savedList, 0).findViewById<View>(R.id.cv_saved_food_list_item).performClick()

        val detail = next<FoodBlogDetailActivity>(saved)
        val tabs = detail.findViewById<TabLayout>(R.id.tbl_food_detail)
        // The tab count is awaited before the labels are read, since the labels are then compared
        // as exactly six in this order.
        StandIns.waitFor("the detail's tabs") { tabs.tabCount == 6 }
        assertEquals(listOf("Overview", "Ingredient", "Direction", "Note", "Credit", "Photo"), tabs(tabs))
        waitText(detail, "Chicken, onions, garlic, turmeric.")

        detail.findViewById<View>(R.id.btn_food_detail_language).performClick()
        var options: RecyclerView? = null
        // The language button opens a CommonButtonSheet. The wait polls the fragment manager until
        // that sheet's options list has laid out two rows, and only then is the row showing
        // txt_myanmar tapped.
        StandIns.waitFor("the language sheet") {
            options = detail.supportFragmentManager.fragments.filterIsInstance<CommonButtonSheet<*>>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.rv_more_options)?.takeIf { it.childCount == 2 }
            options != null
        }
        rowWith(options!!, detail.getString(R.string.txt_myanmar)).findViewById<View>(R.id.tv_more_option).performClick()
        // Choosing a language starts a new FoodBlogDetailActivity rather than changing this one,
        // so the texts are awaited on the new screen.
        val inMyanmar = next<FoodBlogDetailActivity>(detail)
        // Both the title and the ingredient text must appear in Myanmar on the new screen.
        waitText(inMyanmar, "ကြက်သားဟင်း")
        waitText(inMyanmar, "ကြက်သား၊ ကြက်သွန်နီ၊ ကြက်သွန်ဖြူ။")
    }

    @Test
    fun travelBlogsPagedSavedSearchedByZoneAndRead() {
        StandIns.logIn()
        val hub = openBlogs()
        hub.findViewById<View>(R.id.cv_travel_blog).performClick()
        val travel = next<TravelBlogActivity>(hub)
        val list = travel.findViewById<RecyclerView>(R.id.rv_travel_blog_list)
        waitRows(list, 5)
        row(list, 0).findViewById<View>(R.id.iv_travel_blog_save_item).performClick()
        // This is the only save in the travel flow, so no toast reset follows it.
        StandIns.waitFor("the save") { latestToast() == "Travel blog saved" }

        travel.findViewById<View>(R.id.btn_travel_blog_search).performClick()
        val search = next<TravelSearchActivity>(travel)
        val zones = search.findViewById<Spinner>(R.id.spn_travel_zone)
        StandIns.waitFor("the zones") { zones.adapter.count == 4 }
        settle()
        // Index 2 picks the third of the four zone entries, whose results are Mandalay Hill and U
        // Bein Bridge.
        zones.setSelection(2)
        val found = search.findViewById<RecyclerView>(R.id.rv_travel_blog_list)
        waitTitles(found, R.id.tv_travel_blog_list_title, "Mandalay Hill", "U Bein Bridge")
        search.findViewById<EditText>(R.id.et_search).setText("bridge")
        // "bridge" narrows the zone's two results to one.
        waitTitles(found, R.id.tv_travel_blog_list_title, "U Bein Bridge")

        travel.findViewById<View>(R.id.iv_job_save).performClick()
        val saved = next<SavedTravelListActivity>(travel)
        val savedList = saved.findViewById<RecyclerView>(R.id.rv_saved_travel_blog_list)
        waitTitles(savedList, R.id.tv_saved_travel_blog_list_title, "Shwedagon Pagoda")
        // Besides its title, the saved row must show its zone text, Yangon.
        assertTrue(StandIns.visibleTexts(row(savedList, 0)).contains("Yangon"))
        row(savedList, 0).findViewById<View>(R.id.cv_saved_travel_list_item).performClick()

        val detail = next<TravelDetailActivity>(saved)
        val tabs = detail.findViewById<TabLayout>(R.id.tbl_travel_detail)
        StandIns.waitFor("the detail's tabs") { tabs.tabCount == 5 }
        // Travel details have five tabs, with History and Check-in points in place of the food
        // tabs.
        assertEquals(listOf("Overview", "History", "Check-in points", "Credit", "Photo"), tabs(tabs))
        waitText(detail, "A golden stupa on Singuttara Hill.")
    }
}

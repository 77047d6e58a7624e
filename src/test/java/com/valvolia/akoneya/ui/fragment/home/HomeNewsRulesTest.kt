package com.valvolia.akoneya.ui.fragment.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.stubs.backend.json
import com.valvolia.akoneya.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home news feed's rules: the offline cache and pane, the server-error pane and row with retry, no data, pull to refresh. */
@RunWith(RobolectricTestRunner::class)
class HomeNewsRulesTest {

    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun offlineShowsTheOfflinePaneOrTheCachedNewsAndTheOfflineRowRetries() {
        StandIns.setOnline(false)
        val first = openMain()
        val home = homeView(first)
        StandIns.waitFor("the offline pane") { home.findViewById<View>(R.id.fl_no_internet).isShown }
        StandIns.setOnline(true)
        home.findViewById<View>(R.id.btn_try_again).performClick()
        newsList(first, 0, "the news") { it.adapter!!.itemCount >= 12 }

        StandIns.setOnline(false)
        val main = openMain()
        val list = newsList(main, 0, "the cached news") { it.adapter!!.itemCount == 12 }
        assertTrue(StandIns.visibleTexts(main).containsAll(listOf("Home", "World", "Business", "Technology")))
        assertTrue(textsAt(list, 2).contains("Solar lamps reach rural homes"))

        main.findViewById<ViewPager>(R.id.vp_home_fragment).currentItem = 1
        val world = newsList(main, 1, "the offline row") { textsAt(it, 0).contains("No internet connection. Please check your network.") }
        StandIns.setOnline(true)
        world.findViewById<View>(R.id.btn_try_again).performClick()
        StandIns.waitFor("the World news") { textsAt(world, 0).contains("New library opens its doors") }
    }

    @Test
    fun serverErrorShowsTheErrorPaneOrRowAndTryAgainLoadsAgain() {
        BackendServer.stop()
        val main = openMain()
        val home = homeView(main)
        StandIns.waitFor("the server-error pane") { home.findViewById<View>(R.id.ll_server_error).isShown }
        BackendServer.start()
        home.findViewById<View>(R.id.btn_server_error_try_again).performClick()
        newsList(main, 0, "the news") { it.adapter!!.itemCount >= 12 }

        BackendServer.stop()
        main.findViewById<ViewPager>(R.id.vp_home_fragment).currentItem = 1
        val world = newsList(main, 1, "the server-error row") { textsAt(it, 0).contains("Something went wrong. Please try again.") }
        BackendServer.start()
        world.findViewById<View>(R.id.btn_server_error_try_again).performClick()
        StandIns.waitFor("the World news") { textsAt(world, 0).contains("New library opens its doors") }
    }

    @Test
    fun aCategoryWithoutNewsShowsTheNoDataRow() {
        BackendServer.store["newsCategories"].insert(json("categoryName" to "Sports"))
        val main = openMain()
        StandIns.waitFor("the Sports page") { page(main, 4) != null }
        main.findViewById<ViewPager>(R.id.vp_home_fragment).currentItem = 4
        newsList(main, 4, "the no-data row") { textsAt(it, 0).contains("Nothing to show yet.") }
    }

    @Test
    fun pullToRefreshShowsNewsPostedSince() {
        val main = openMain()
        val list = everyPage(main, 17)
        BackendServer.store["news"].insert(json("categoryId" to 1, "mediaLogo" to "static/media-1.png", "title" to "Bridge reopens after repairs",
            "thumbnailImage" to "static/news-1.png", "mediaPublishDate" to "2025-03-17 09:00:00"))
        pull(list.parent as SwipeRefreshLayout)
        StandIns.waitFor("the new news") { textsAt(list, 2).contains("Bridge reopens after repairs") }
        // The refreshed pages replace the old ones: the slider, the tiles and the 16 news once each.
        everyPage(main, 18)
    }

    /**
     * Scrolls the home list to its end until it holds [count] rows, so no page is still on its way. (A screen that
     * all the rows of a page fit, as before their images load, asks for the next page by itself.)
     */
    private fun everyPage(main: MainActivity, count: Int): RecyclerView {
        val list = newsList(main, 0, "the news") { it.adapter!!.itemCount >= 12 }
        StandIns.waitFor("every page") { list.scrollToPosition(list.adapter!!.itemCount - 1); list.adapter!!.itemCount == count }
        return list
    }

    /** Pulls [srl] down: what the widget calls once a finger's pull has ended (its animation does not run here). */
    private fun pull(srl: SwipeRefreshLayout) = (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        .apply { isAccessible = true }.get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

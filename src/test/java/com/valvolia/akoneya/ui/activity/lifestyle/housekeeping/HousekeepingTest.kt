package com.valvolia.akoneya.ui.activity.lifestyle.housekeeping

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.ui.activity.lifestyle.airconservice.VendorReviewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** M1 my housekeeping orders, M4 a cleaner's profile, M5 an order's detail (from the screens the app opens them with). */
@RunWith(RobolectricTestRunner::class)
class HousekeepingTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.logIn()
    }

    @After
    fun tearDown() = StandIns.stop()

    private fun started(): Intent? = generateSequence { shadowOf(app).nextStartedActivity }.lastOrNull()

    private fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    private fun shows(activity: Activity, vararg texts: String) {
        StandIns.waitFor("${texts.toList()} on ${activity.javaClass.simpleName}") {
            StandIns.visibleTexts(activity).let { seen -> texts.all { t -> seen.any { it.contains(t) } } }
        }
    }

    private fun rows(list: RecyclerView, count: Int) =
        StandIns.waitFor("$count rows") { list.isShown && list.adapter?.itemCount == count }

    @Test
    fun m1_ordersListThenFabOpensFreelancerAndCompany() {
        // The Lifestyle tab's housekeeping tile opens this list with no extras.
        val list = launch(HouseKeepingOrderHistoryListActivity::class.java)
        rows(list.findViewById(R.id.rv_service_order_history), 2)
        shows(list, "HK-0002", "Shine Clean Co.", "HK-0001", "Daw Hla Hla")

        list.findViewById<View>(R.id.fab_add_service).performClick()
        val business = launch(HouseKeepingBusinessListActivity::class.java, started()!!)
        val tiles = business.findViewById<RecyclerView>(R.id.rv_house_keeper_type)
        rows(tiles, 2)
        tiles.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(HouseKeepingServiceTypeListActivity::class.java.name, started()!!.component!!.className)
        tiles.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(HouseKeepingCompanyRegionActivity::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun m4_cleanerProfileThenReviews() {
        val profile = launch(HouseKeeperDetailInformationActivity::class.java,
            HouseKeeperDetailInformationActivity.redirectToVendorInformationActivity(app, 1))
        shows(profile, "Daw Hla Hla", "Ten years of home cleaning.", "Kamayut", "Sanchaung", "Home cleaning", "Laundry")
        assertTrue(profile.findViewById<View>(R.id.tv_verified_user).isShown)
        started()
        profile.findViewById<View>(R.id.btn_view_review).performClick()
        val all = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        assertEquals(VendorReviewActivity::class.java.name, all.toString())
    }

    @Test
    fun m5_orderDetailShowsTheOrderAndCallOffersTheVendorsNumber() {
        val detail = launch(HouseKeepingOrderDetailActivity::class.java,
            HouseKeepingOrderDetailActivity.redirectToHouseKeepingOrderDetailActivity(app, 1)) as AppCompatActivity
        shows(detail, "HK-0001", "Home cleaning", "No. 5, Hledan Road", "Daw Hla Hla", "Please bring a mop.")
        detail.findViewById<View>(R.id.btn_call).performClick()
        StandIns.waitFor("the call sheet") { detail.supportFragmentManager.fragments.any { it is DialogFragment } }
        val sheet = detail.supportFragmentManager.fragments.first { it is DialogFragment }
        StandIns.waitFor("the vendor's number") { "09420000001" in StandIns.visibleTexts(sheet.requireView()) }
    }
}

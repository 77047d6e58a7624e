package com.valvolia.akoneya.ui.activity.lifestyle.housekeeping

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.ui.activity.MainActivity
import com.valvolia.akoneya.network.requestobjects.housekeeping.SubmitFreelancerHouseKeepingOrderRequest
import com.valvolia.akoneya.ui.activity.lifestyle.airconservice.ServiceOrderSuccessActivity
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

    /** The screen this test started last (the login's own start of the main screen left aside). */
    private fun started(): Intent? = generateSequence { shadowOf(app).nextStartedActivity }
        .lastOrNull { it.component?.className != MainActivity::class.java.name }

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
        profile.findViewById<View>(R.id.btn_view_review).performClick()
        assertEquals(VendorReviewActivity::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun m5_orderDetailShowsTheOrderAndCallOffersTheVendorsNumber() {
        val detail = launch(HouseKeepingOrderDetailActivity::class.java,
            HouseKeepingOrderDetailActivity.redirectToHouseKeepingOrderDetailActivity(app, 101)) as AppCompatActivity
        shows(detail, "HK-0001", "Home cleaning", "No. 5, Hledan Road", "Daw Hla Hla", "Please bring a mop.")
        detail.findViewById<View>(R.id.btn_call).performClick()
        StandIns.waitFor("the call sheet") { detail.supportFragmentManager.fragments.any { it is DialogFragment } }
        val sheet = detail.supportFragmentManager.fragments.first { it is DialogFragment }
        StandIns.waitFor("the vendor's number") { "09420000001" in StandIns.visibleTexts(sheet.requireView()) }
    }

    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        StandIns.waitFor("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun m2_bookFreelancersFromTheServiceTypesToTheOrderList() {
        val types = launch(HouseKeepingServiceTypeListActivity::class.java,
            HouseKeepingServiceTypeListActivity.redirectToHouseKeepingServiceTypeListActivity(app, 1)) as AppCompatActivity
        val typeList = types.findViewById<RecyclerView>(R.id.rv_house_keeper)
        rows(typeList, 2)
        shows(types, "Home cleaning", "Laundry")
        row(typeList, 0).findViewById<View>(R.id.btn_house_keeping_detail).performClick()
        StandIns.waitFor("the detail sheet") { types.supportFragmentManager.fragments.any { it is DialogFragment && it.view != null } }
        row(typeList, 0).findViewById<View>(R.id.btn_house_keeping_choose).performClick()
        assertEquals(HouseKeepingSubmitFormFreelancerActivity::class.java.name, started()!!.component!!.className)

        // The form hands the freelancer list its order (Kamayut, zone 1) as below.
        val order = SubmitFreelancerHouseKeepingOrderRequest(serviceTypeId = 1, vendorIds = null, desireDate = "2026-12-24",
            desireTime = "09:00:00", desireTimeTo = "12:00:00", duration = 4, note = "", zoneId = 1, townshipId = 1,
            address = "No. 7, Pyay Road", phone = "09450000009", point = 0, addressLatitude = 16.8, addressLongitude = 96.1)
        val freelancers = launch(FreelancerListActivity::class.java, FreelancerListActivity.redirectToFreelanceActivity(app, order, 1, 0.0))
        val list = freelancers.findViewById<RecyclerView>(R.id.rv_freelancer_list)
        rows(list, 3)
        assertTrue(StandIns.visibleTexts(row(list, 2)).contains("Daw Hla Hla"))
        row(list, 0).findViewById<View>(R.id.cb_select_vendor).performClick()
        row(list, 2).findViewById<View>(R.id.cb_select_vendor).performClick()
        freelancers.findViewById<View>(R.id.btn_submit_order).performClick()
        StandIns.waitFor("the success screen") { shadowOf(app).peekNextStartedActivity()?.component?.className == ServiceOrderSuccessActivity::class.java.name }
        started()

        val orders = launch(HouseKeepingOrderHistoryListActivity::class.java)
        rows(orders.findViewById(R.id.rv_service_order_history), 3)
        shows(orders, "HK-0003")
    }

    @Test
    fun m3_companyPackageByCategoryWithTheAreasPrice() {
        // The region screen opens the categories with the business id and the chosen zone/township.
        val categories = launch(HouseKeepingCategoryActivity::class.java,
            HouseKeepingCategoryActivity.redirectToHouseKeepingCategoryListActivity(app, 2, 1, 2))
        val categoryList = categories.findViewById<RecyclerView>(R.id.rv_house_keeping_company_category)
        rows(categoryList, 2)
        shows(categories, "Apartment", "Office")
        row(categoryList, 0).performClick()
        val packages = launch(HouseKeepingCompanyPackageActivity::class.java, started()!!)
        val packageList = packages.findViewById<RecyclerView>(R.id.rv_house_keeping_company_package)
        rows(packageList, 1)
        shows(packages, "Shine Clean Co.", "Deep cleaning")
        row(packageList, 0).findViewById<View>(R.id.btn_choose).performClick()
        // The company form takes the package's price per square foot for its live price.
        val form = started()!!
        assertEquals(HouseKeepingSubmitFormCompanyActivity::class.java.name, form.component!!.className)
        assertEquals(100.0, form.getDoubleExtra("house_keeping_price", 0.0), 0.0)
        assertTrue(form.getBooleanExtra("item", false))
    }
}

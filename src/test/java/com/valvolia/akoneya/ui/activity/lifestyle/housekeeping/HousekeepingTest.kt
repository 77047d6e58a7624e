/*
 * Drives the housekeeping screens end to end under Robolectric against the BackendServer store.
 * Two tests start from the main screen's Lifestyle tile and book an order, one through the
 * freelancer path and one through the company path. Two other tests launch the cleaner profile and
 * the order detail straight from the intents their redirect helpers build. The top-level helpers
 * launch activities, tap views and wait, and every wait goes through StandIns.waitFor with a
 * description. Each test runs between StandIns.start and logIn in setUp and StandIns.stop in
 * tearDown, and the booking tests check both what the screens show and what reached the store's
 * lifestyleOrders and userPoints tables.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.housekeeping

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.WithPlayServices
import com.valvolia.akoneya.placeDevice
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.stubs.backend.long
import com.valvolia.akoneya.stubs.backend.str
import com.valvolia.akoneya.ui.activity.lifestyle.airconservice.ServiceOrderSuccessActivity
import com.valvolia.akoneya.ui.activity.lifestyle.airconservice.VendorReviewActivity
import com.valvolia.akoneya.ui.activity.lifestyle.airconservice.choose
import com.valvolia.akoneya.ui.activity.lifestyle.airconservice.chooseSettled
import com.valvolia.akoneya.ui.activity.lifestyle.airconservice.lifestyleTiles
import com.valvolia.akoneya.ui.activity.lifestyle.airconservice.opened
import com.valvolia.akoneya.ui.activity.lifestyle.airconservice.row
import com.valvolia.akoneya.ui.activity.lifestyle.airconservice.sheet
import com.valvolia.akoneya.ui.activity.lifestyle.airconservice.text
import com.valvolia.akoneya.ui.fragment.home.openMain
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Builds [type] with [intent] and takes it through Robolectric's setup, so the returned activity
 * is created, started and resumed before the test touches its views.
 */
fun <T : Activity> launch(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).setup().get()

/** Waits until [activity] shows each of [texts] (as part of a text). */
fun shows(activity: Activity, vararg texts: String) = StandIns.waitFor("${texts.toList()} on ${activity.javaClass.simpleName}") {
    // A wanted text matches when it is a substring of any visible text, and two wanted texts may
    // match the same view; the condition holds only once every one of [texts] is found.
    StandIns.visibleTexts(activity).let { seen -> texts.all { t -> seen.any { it.contains(t) } } }
}

/**
 * Keeps waiting while [list] is hidden, has no adapter, or reports any count other than exactly
 * [count].
 */
fun rows(list: RecyclerView, count: Int) = StandIns.waitFor("$count rows") { list.isShown && list.adapter?.itemCount == count }

/** The view of row [position] of [list], scrolled into view. */
fun itemView(list: RecyclerView, position: Int): View {
    // row scrolls the position into view first so its view holder exists; for a row that was never
    // laid out, findViewHolderForAdapterPosition gives null and the !! throws.
    row(list, position)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** The housekeeping tile of the Lifestyle tab (logged in) opens the order history. */
fun housekeepingHistory(): HouseKeepingOrderHistoryListActivity {
    val main = openMain()
    // Picks the tile by place, as the third child of the Lifestyle tiles, so a change in tile
    // order opens a different screen.
    lifestyleTiles(main).getChildAt(2).performClick()
    return opened(main, HouseKeepingOrderHistoryListActivity::class.java)
}

/** Picks today in the date dialog of [form]. */
fun pickDate(form: Activity) {
    form.findViewById<View>(R.id.tv_desire_date).performClick()
    (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    // The field shows the txt_choose_date prompt until a date is set, so the wait ends once the
    // label differs from that prompt.
    StandIns.waitFor("the date") { form.text(R.id.tv_desire_date) != form.getString(R.string.txt_choose_date) }
}

/** Housekeeping from the app's start (the cleaner profile and order detail: the screens the app opens them with), on a device with Play services. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WithPlayServices::class])
class HousekeepingTest {

    /**
     * Read through a getter, so each use asks Robolectric for the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * start runs before logIn, so the login acts on the state that start has just set up.
     */
    @Before
    fun setUp() {
        StandIns.start()
        StandIns.logIn()
    }

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun ordersListThenBookFreelancersShowsTheNewOrder() {
        // The form's map camera and the sent order's lat are later compared with these
        // coordinates.
        placeDevice(16.81, 96.12)
        val history = housekeepingHistory()
        val orders = history.findViewById<RecyclerView>(R.id.rv_service_order_history)
        // The seeded store gives two past orders before anything is booked, so a successful
        // booking makes three.
        rows(orders, 2)
        // HK-0001: Daw Hla Hla for 4 hours at 15,000 MMK an hour.
        shows(history, "HK-0002", "Shine Clean Co.", "HK-0001", "Daw Hla Hla", "60,000 MMK")
        history.findViewById<View>(R.id.fab_add_service).performClick()
        // The add button leads to a business list of two tiles; tile 0 is the freelancer path
        // tested here and tile 1 is the company path of the next test.
        val business = opened(history, HouseKeepingBusinessListActivity::class.java)
        val tiles = business.findViewById<RecyclerView>(R.id.rv_house_keeper_type)
        rows(tiles, 2)
        itemView(tiles, 0).performClick()

        var types = opened(business, HouseKeepingServiceTypeListActivity::class.java)
        var typeList = types.findViewById<RecyclerView>(R.id.rv_house_keeper)
        rows(typeList, 2)
        shows(types, "Home cleaning", "Laundry")
        itemView(typeList, 0).findViewById<View>(R.id.btn_house_keeping_detail).performClick()
        sheet(types)
        // Rotated with the detail sheet open, the screen comes back with its list and the sheet closed.
        types = StandIns.rebuilt(types)
        typeList = types.findViewById(R.id.rv_house_keeper)
        rows(typeList, 2)
        StandIns.waitFor("the sheet to close") { types.supportFragmentManager.fragments.none { it is DialogFragment } }
        itemView(typeList, 0).findViewById<View>(R.id.btn_house_keeping_choose).performClick()

        val form = opened(types, HouseKeepingSubmitFormFreelancerActivity::class.java)
        // The terms arrive from the backend, and waiting on the points label makes sure they are
        // loaded before the points and discount fields are used.
        StandIns.waitFor("the terms") { form.text(R.id.tv_promo_point) == "Current points: 120" }
        assertTrue(form.findViewById<View>(R.id.map).isShown)
        StandIns.waitFor("the map at the device's place") { form.mGoogleMap?.cameraPosition?.target == LatLng(16.81, 96.12) }
        form.choose(R.id.spn_city, 1, 4)
        form.chooseSettled(R.id.spn_township, 1)
        // Four hours take the whole day's times, so the time spinner is set aside.
        form.choose(R.id.spn_duration, 2, 4)
        assertTrue(!form.findViewById<View>(R.id.spn_desire_time).isEnabled)
        pickDate(form)
        form.findViewById<EditText>(R.id.et_phone_number).setText("09450000009")
        form.findViewById<EditText>(R.id.et_address).setText("No. 7, Pyay Road")
        form.findViewById<CheckBox>(R.id.cb_use_promo).isChecked = true
        form.findViewById<EditText>(R.id.et_point_amount).setText("10")
        // 10 points at 50 MMK each take 500 MMK off, the same rate the order-detail test relies
        // on.
        assertEquals("You can get a discount of 500 MMK.", form.text(R.id.tv_discount_amount))
        form.findViewById<CheckBox>(R.id.cb_term_and_condition).isChecked = true
        form.findViewById<View>(R.id.btn_submit).performClick()

        val freelancers = opened(form, FreelancerListActivity::class.java)
        val list = freelancers.findViewById<RecyclerView>(R.id.rv_freelancer_list)
        // Three freelancers are offered; row 2 is Daw Hla Hla, whose 60,000 MMK for four hours
        // shows as 59,500 MMK after the 500 MMK points discount.
        rows(list, 3)
        val hla = StandIns.visibleTexts(itemView(list, 2))
        assertTrue(hla.toString(), hla.containsAll(listOf("Daw Hla Hla", "59,500 MMK")))
        itemView(list, 0).findViewById<View>(R.id.cb_select_vendor).performClick()
        // Rows 0 and 2 are ticked, and the sent order carries them as vendor ids 1 and 3.
        itemView(list, 2).findViewById<View>(R.id.cb_select_vendor).performClick()
        freelancers.findViewById<View>(R.id.btn_submit_order).performClick()
        // The screen finishes once the order is sent, so after this wait the last row of
        // lifestyleOrders is the new order.
        StandIns.waitFor("the order sent") { freelancers.isFinishing }
        val sent = BackendServer.store["lifestyleOrders"].all().last()
        // Compared as sets, so the order in which the vendors were ticked does not matter.
        assertEquals(setOf(1L, 3L), sent.getAsJsonArray("vendorIds").map { it.asLong }.toSet())
        // With the four-hour duration the order is sent as running from 09:00 to 17:00.
        assertEquals(listOf("09:00:00", "17:00:00", "No. 7, Pyay Road"), listOf(sent.str("desireTime"), sent.str("desireTimeTo"), sent.str("address")))
        assertEquals(listOf(4L, 1L, 10L), listOf(sent.long("duration"), sent.long("townshipId"), sent.long("point")))
        // The user's 120 points drop by the 10 spent, leaving 110.
        assertEquals(110L, BackendServer.store["userPoints"].where { it.long("userId") == 1L }.single().long("points"))
        assertEquals(16.81, sent["lat"].asDouble, 1e-9)

        opened(freelancers, ServiceOrderSuccessActivity::class.java).findViewById<View>(R.id.btn_success_submit).performClick()
        // orders belongs to the history screen opened at the start; confirming the success screen
        // returns there, and its list reloads to three rows with HK-0003 first.
        StandIns.waitFor("the new order") { orders.adapter!!.itemCount == 3 && row(orders, 0).joinToString().contains("HK-0003") }
    }

    @Test
    fun companyPackageByAreaWithTheLivePriceIsOrdered() {
        // The map check below compares against these coordinates.
        placeDevice(16.80, 96.14)
        val history = housekeepingHistory()
        val orders = history.findViewById<RecyclerView>(R.id.rv_service_order_history)
        rows(orders, 2)
        history.findViewById<View>(R.id.fab_add_service).performClick()
        val business = opened(history, HouseKeepingBusinessListActivity::class.java)
        val tiles = business.findViewById<RecyclerView>(R.id.rv_house_keeper_type)
        rows(tiles, 2)
        // Tile 1 is the company path: region, then category, then package, then the company form.
        itemView(tiles, 1).performClick()

        val region = opened(business, HouseKeepingCompanyRegionActivity::class.java)
        region.choose(R.id.spn_city, 1, 4)
        // City position 1 and township position 2 reach the sent order as zoneId 1 and townshipId
        // 2.
        region.chooseSettled(R.id.spn_township, 2)
        region.findViewById<View>(R.id.btn_submit).performClick()
        val categories = opened(region, HouseKeepingCategoryActivity::class.java)
        val categoryList = categories.findViewById<RecyclerView>(R.id.rv_house_keeping_company_category)
        rows(categoryList, 2)
        shows(categories, "Apartment", "Office")
        itemView(categoryList, 0).performClick()
        val packages = opened(categories, HouseKeepingCompanyPackageActivity::class.java)
        val packageList = packages.findViewById<RecyclerView>(R.id.rv_house_keeping_company_package)
        rows(packageList, 1)
        shows(packages, "Shine Clean Co.", "Deep cleaning")
        itemView(packageList, 0).findViewById<View>(R.id.btn_choose).performClick()

        val form = opened(packages, HouseKeepingSubmitFormCompanyActivity::class.java)
        StandIns.waitFor("the terms") { form.text(R.id.tv_promo_point) == "Current points: 120" }
        form.findViewById<EditText>(R.id.et_area).setText("1200")
        // 1200 square feet priced at 120,000 MMK works out to 100 MMK a square foot for this
        // package.
        assertEquals("120,000 MMK", form.text(R.id.tv_price))
        pickDate(form)
        // Time position 2 is sent as 13:00:00.
        form.choose(R.id.spn_desire_time, 2, 3)
        form.findViewById<EditText>(R.id.et_phone_number).setText("09450000010")
        form.findViewById<EditText>(R.id.et_address).setText("No. 3, Baho Road")
        StandIns.waitFor("the map at the device's place") { form.mGoogleMap?.cameraPosition?.target == LatLng(16.80, 96.14) }
        // Points typed and then switched off are not spent.
        val promo = form.findViewById<CheckBox>(R.id.cb_use_promo)
        promo.isChecked = true
        form.findViewById<EditText>(R.id.et_point_amount).setText("10")
        // The points field still holds 10 when the box is cleared, yet the check below shows the
        // store keeps all 120 points.
        promo.isChecked = false
        form.findViewById<CheckBox>(R.id.cb_term_and_condition).isChecked = true
        form.findViewById<View>(R.id.btn_submit_order).performClick()
        StandIns.waitFor("the order sent") { form.isFinishing }
        assertEquals(120L, BackendServer.store["userPoints"].where { it.long("userId") == 1L }.single().long("points"))
        val sent = BackendServer.store["lifestyleOrders"].all().last()
        assertEquals(listOf(4L, 1L, 3L, 1L, 2L), listOf("vendorId", "subServiceCategoryId", "serviceTypeId", "zoneId", "townshipId").map { sent.long(it) })
        assertEquals(listOf("13:00:00", "No. 3, Baho Road"), listOf(sent.str("desireTime"), sent.str("address")))
        // A delta of 0 demands exactly 1200.0, the value typed into the area field.
        assertEquals(1200.0, sent["squareFeet"].asDouble, 0.0)

        opened(form, ServiceOrderSuccessActivity::class.java).findViewById<View>(R.id.btn_success_submit).performClick()
        // Joined into one string so that each expected text is searched across all texts of the
        // new top row.
        StandIns.waitFor("the new order") { orders.adapter!!.itemCount == 3 && row(orders, 0).joinToString("|").let { r -> listOf("HK-0003", "Shine Clean Co.", "120,000 MMK").all { it in r } } }
    }

    @Test
    fun cleanerProfileThenReviews() {
        // The profile starts from the intent its own redirect helper builds for vendor 1, not from
        // navigation.
        val profile = launch(HouseKeeperDetailInformationActivity::class.java,
            HouseKeeperDetailInformationActivity.redirectToVendorInformationActivity(app, 1))
        shows(profile, "Daw Hla Hla", "Ten years of home cleaning.", "Kamayut", "Sanchaung", "Home cleaning", "Laundry")
        assertTrue(profile.findViewById<View>(R.id.tv_verified_user).isShown)
        profile.findViewById<View>(R.id.btn_view_review).performClick()
        // The review screen is checked only as the next started activity; Robolectric records that
        // start but does not run the activity.
        assertEquals(VendorReviewActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
    }

    @Test
    fun orderDetailShowsTheOrderAndCallOffersTheVendorsNumber() {
        // 10 points at the terms' 50 MMK take 500 MMK off the 4 hours at 15,000 MMK.
        StandIns.inStore { BackendServer.store["lifestyleOrders"].find(101)!!.addProperty("point", 10) }
        val detail = launch(HouseKeepingOrderDetailActivity::class.java,
            HouseKeepingOrderDetailActivity.redirectToHouseKeepingOrderDetailActivity(app, 101)) as AppCompatActivity
        shows(detail, "HK-0001", "Home cleaning", "No. 5, Hledan Road", "Daw Hla Hla", "Please bring a mop.")
        // Both the discounted price and the full price must appear.
        shows(detail, "Kamayut , Yangon", "59,500 MMK", "60,000 MMK", "Discount points: 10")
        detail.findViewById<View>(R.id.btn_call).performClick()
        // The call button opens a DialogFragment; the vendor's number is read from its view once
        // that view shows it.
        StandIns.waitFor("the call sheet") { detail.supportFragmentManager.fragments.any { it is DialogFragment } }
        val sheet = detail.supportFragmentManager.fragments.first { it is DialogFragment }
        StandIns.waitFor("the vendor's number") { "09420000001" in StandIns.visibleTexts(sheet.requireView()) }
    }
}

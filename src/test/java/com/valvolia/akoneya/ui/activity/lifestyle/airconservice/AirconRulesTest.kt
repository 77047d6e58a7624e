/*
 * Drives the aircon service screens of the lifestyle section through their refusals and failure
 * panes, under Robolectric with the WithPlayServices shadow. Each test shapes the backend's store
 * before or between screens: the lifestyleOrders, serviceTerms and vendorReviews collections. It
 * then opens screens by following the intents one screen starts, and reads toasts and panes to
 * check what the user is told. setUp clears LifeStyleUtils' order and vendor lists, which are
 * reached through the class and not per screen, so each test starts with an empty cart.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.airconservice

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.WithPlayServices
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.stubs.backend.json
import com.valvolia.akoneya.stubs.backend.long
import com.valvolia.akoneya.stubs.backend.str
import com.valvolia.akoneya.ui.activity.MapsActivity
import com.valvolia.akoneya.ui.fragment.home.openMain
import com.valvolia.akoneya.utils.LifeStyleUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The rules the aircon service rests on: the offline, server-error and no-data panes, the cart's and the form's checks, refusals. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WithPlayServices::class])
class AirconRulesTest {

    @Before
    fun setUp() {
        StandIns.start()
        // Without these calls, items added in one test would still be in the cart in the next.
        LifeStyleUtils.airConOrderList.clear()
        LifeStyleUtils.airconVendorList.clear()
    }

    @After
    fun tearDown() = StandIns.stop()

    /**
     * A getter, so each use reads the store as it is at that moment.
     */
    private val orders get() = BackendServer.store["lifestyleOrders"]

    @Test
    fun historyShowsTheOfflineServerErrorAndNoOrdersPanesAndTryAgainLoads() {
        StandIns.logIn()
        // Offline before Main opens, so the history screen's first load shows the offline pane.
        StandIns.setOnline(false)
        val main = openMain()
        // Lifestyle tile 3 leads to the aircon order history.
        lifestyleTiles(main).getChildAt(3).performClick()
        val history = opened(main, AirconOrderHistoryListActivity::class.java)
        StandIns.waitFor("the offline pane") { history.findViewById<View>(R.id.fl_no_internet_connection).isShown }

        StandIns.setOnline(true)
        // Inserts an order holding only a category and a user id. With it stored, the next history
        // load ends in the server-error pane.
        val broken = orders.insert(json("serviceCategoryId" to 1, "userId" to 1))
        history.findViewById<View>(R.id.btn_try_again).performClick()
        StandIns.waitFor("the server-error pane") { history.findViewById<View>(R.id.ll_server_error).isShown }

        // Removes every order whose userId matches the inserted one's, not just the inserted
        // order. This leaves the user with none, so the no-orders pane follows.
        orders.remove { it.long("userId") == broken.long("userId") }
        history.findViewById<View>(R.id.btn_server_error_try_again).performClick()
        StandIns.waitFor("the no-orders pane") { history.findViewById<View>(R.id.fl_no_data).isShown }
        assertTrue(StandIns.visibleTexts(history).containsAll(listOf("No orders yet", "You have no aircon service orders yet.")))
        assertFalse(history.findViewById<View>(R.id.rv_service_order_history).isShown)
    }

    @Test
    fun cartRefusesAnItemWithoutServiceTypePowerOrQuantityAndAnEmptyCartLeavesAtOnce() {
        // Add is first clicked with nothing chosen. Each step below fills one field, and the toast
        // names the next missing one: service type, aircon type, power, then quantity.
        val history = airconHistory()
        history.findViewById<View>(R.id.fab_add_service).performClick()
        val form = opened(history, NewAirconOrderActivity::class.java)
        val add = form.findViewById<View>(R.id.btn_add_service)
        add.performClick()
        assertEquals("Choose service type", toast())
        form.choose(R.id.spn_aircon_service_type, 1, 4)
        add.performClick()
        assertEquals("Your aircon type", toast())
        form.choose(R.id.spn_aircon_type, 1, 3)
        add.performClick()
        assertEquals("Your aircon power", toast())
        form.choose(R.id.spn_aircon_power, 1, 4)
        add.performClick()
        assertEquals("Enter quantity", toast())
        // A quantity of 0 is refused just like an empty one.
        form.findViewById<EditText>(R.id.et_aircon_qty).setText("0")
        add.performClick()
        assertEquals("Enter quantity", toast())
        // Refusals keep the form open.
        assertFalse(form.isFinishing)

        // Back with an empty cart finishes the form at once and does not start the cart list
        // screen.
        form.onBackPressed()
        assertTrue(form.isFinishing)
        assertNotEquals(AirconOrderListActivity::class.java.name, shadowOf(form).nextStartedActivity?.component?.className)
    }

    @Test
    fun submitFormChecksEachFieldInTurnHidesPromoWithoutTermsAndShowsTheServersRefusal() {
        // Keeps the aircon terms record so it can be put back after the no-terms case.
        val terms = BackendServer.store["serviceTerms"]
        val saved = terms.where { it.str("service") == "airConServices" }.single()
        terms.remove { it.str("service") == "airConServices" }
        val history = airconHistory()
        history.findViewById<View>(R.id.fab_add_service).performClick()
        // Adds one item with index 1 in each spinner and quantity 1, which leads to the cart
        // screen.
        val cart = addItem(opened(history, NewAirconOrderActivity::class.java), 1, 1, 1, "1")
        cart.findViewById<View>(R.id.btn_air_con_service_order_confirm).performClick()
        val noTerms = opened(cart, AirconSubmitFormActivity::class.java)
        // Without aircon terms, the submit form hides the promo checkbox.
        StandIns.waitFor("the promo hidden") { !noTerms.findViewById<View>(R.id.cb_use_promo).isShown }

        // With the terms restored, a second submit form gets them and the user's 120 points.
        terms.insert(saved)
        cart.findViewById<View>(R.id.btn_air_con_service_order_confirm).performClick()
        val form = opened(cart, AirconSubmitFormActivity::class.java)
        StandIns.waitFor("the terms") { form.text(R.id.tv_promo_point) == "Current points: 120" }
        val submit = form.findViewById<View>(R.id.btn_submit)
        // Submit stays disabled until the terms checkbox is ticked.
        assertFalse(submit.isEnabled)
        form.findViewById<CheckBox>(R.id.cb_term_and_condition).isChecked = true
        // Lets the form settle, taps submit and returns the latest toast. Successive calls walk
        // the checks in order.
        fun refusal(): String? {
            StandIns.waitFor("the form's changes") { true }
            submit.performClick()
            return toast()
        }

        assertEquals("Please choose the date you want.", refusal())
        // The date picker's minimum lies after the current time, so no past date can be picked.
        // Its OK button takes the default date.
        form.findViewById<View>(R.id.tv_desire_date).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { assertTrue("no past order date", datePicker.minDate > System.currentTimeMillis()) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("Please choose the time you want.", refusal())
        form.findViewById<View>(R.id.tv_desire_time).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("Please choose region", refusal())
        form.choose(R.id.spn_city, 1, 4)
        assertEquals("Please choose township", refusal())
        form.chooseSettled(R.id.spn_township, 3)
        assertEquals("Please enter valid phone number", refusal())
        // A 2-digit number is refused just like an empty one.
        form.findViewById<EditText>(R.id.et_phone_number).setText("12")
        assertEquals("Please enter valid phone number", refusal())
        form.findViewById<EditText>(R.id.et_phone_number).setText("09123456789")
        assertEquals("Please enter address", refusal())
        form.findViewById<EditText>(R.id.et_address).setText("No. 7, Pyay Road")
        form.findViewById<CheckBox>(R.id.cb_use_promo).isChecked = true
        // 121 points against the 120 held must be refused.
        form.findViewById<EditText>(R.id.et_point_amount).setText("121")
        assertEquals("You do not have enough points.", refusal())
        // An empty amount with promo ticked passes the points check and moves on to location.
        form.findViewById<EditText>(R.id.et_point_amount).setText("")
        assertEquals("Choose location", refusal())

        // The map is started for a result. The test builds MapsActivity from that intent, presses
        // Done and hands the map's result code and intent back to the form.
        form.findViewById<View>(R.id.ib_map_edit).performClick()
        val toMap = shadowOf(form).nextStartedActivityForResult.intent
        val map = Robolectric.buildActivity(MapsActivity::class.java, toMap).setup().get()
        map.findViewById<View>(R.id.btn_map_done).performClick()
        shadowOf(form).receiveResult(toMap, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        // Every local check passes now, so the request reaches the server, which refuses it
        // because no vendor is chosen.
        submit.performClick()
        StandIns.waitFor("the server's refusal") { toast() == "Choose at least one vendor" }
        assertFalse(form.isFinishing)
        // After the refusal the store holds 5 orders of category 1.
        assertEquals(5, orders.where { it.long("serviceCategoryId") == 1L }.size)

        form.findViewById<View>(R.id.btn_choose_vendor).performClick()
        val vendors = opened(form, AirconVendorListActivity::class.java)
        // Two vendors serve the chosen township.
        StandIns.waitFor("the vendors of Bahan") { vendors.findViewById<RecyclerView>(R.id.rv_aircon_vendor_list).adapter!!.itemCount == 2 }
        vendors.findViewById<EditText>(R.id.et_search_name).setText("nobody")
        // The second argument gives this wait its own limit. A name that matches no vendor brings
        // up the no-data pane.
        StandIns.waitFor("the no-vendor pane", 8000) { vendors.findViewById<View>(R.id.ll_no_data).isShown }
    }

    @Test
    fun detailShowsOfflineAndServerErrorPanesAVendorWithoutReviewsAndRefusesAnEmptyReview() {
        val history = airconHistory()
        // Four orders: row 1 is one with candidate vendors, and row 3 is a finished one.
        val list = historyList(history, "the orders") { it.adapter!!.itemCount == 4 }
        clickInRow(list, 1, R.id.tv_aircon_order_view_detail)
        // Only the intent is taken, so connectivity can be switched off before the detail screen
        // loads.
        val pending = shadowOf(history).nextStartedActivityForResult.intent
        StandIns.setOnline(false)
        val detail = Robolectric.buildActivity(AirconServiceOrderDetailActivity::class.java, pending).setup().get()
        StandIns.waitFor("the offline pane") { detail.findViewById<View>(R.id.fl_no_internet).isShown }
        StandIns.setOnline(true)
        detail.findViewById<View>(R.id.btn_try_again).performClick()
        val vendors = detail.findViewById<RecyclerView>(R.id.rv_aircon_service_detail_vendor_list)
        StandIns.waitFor("the candidate vendors") { vendors.isShown && vendors.adapter!!.itemCount == 2 }
        // No vendor has been chosen yet, so the chosen-vendor view stays hidden while candidates
        // are listed.
        assertFalse(detail.findViewById<View>(R.id.cl_vendor_view).isShown)
        assertTrue(row(vendors, 1).contains("Polar Fix"))
        clickInRow(vendors, 1, R.id.tv_aircon_order_detail_reviews)
        val reviews = opened(detail, VendorReviewActivity::class.java).findViewById<RecyclerView>(R.id.rv_air_con_vendor_review)
        // Two items: the vendor row and a "No data to show" row, because this vendor has no
        // reviews.
        StandIns.waitFor("the no-review row") { reviews.isShown && reviews.adapter!!.itemCount == 2 }
        assertTrue(row(reviews, 0).contains("Polar Fix"))
        assertTrue(row(reviews, 1).contains("No data to show"))

        // Once orders with status 0 are dropped from the store, refreshing this detail ends in the
        // server-error pane.
        orders.remove { it.long("orderStatus") == 0L }
        detail.onRefresh()
        StandIns.waitFor("the server-error pane") { detail.findViewById<View>(R.id.ll_server_error).isShown }

        clickInRow(list, 3, R.id.tv_aircon_order_view_detail)
        // Row 3 is a finished order, whose detail offers Write review.
        val done = Robolectric.buildActivity(AirconServiceOrderDetailActivity::class.java, shadowOf(history).nextStartedActivityForResult.intent).setup().get()
        StandIns.waitFor("the done order") { done.findViewById<View>(R.id.btn_write_review).isShown }
        done.findViewById<View>(R.id.btn_write_review).performClick()
        val review = ShadowDialog.getLatestDialog()
        // OK with an empty review is refused by a toast, and the dialog stays open.
        review.findViewById<View>(R.id.btn_ok).performClick()
        assertEquals("Please enter review", toast())
        assertTrue(review.isShowing)
        // The store holds 3 reviews after the refusal.
        assertEquals(3, BackendServer.store["vendorReviews"].all().size)
    }
}

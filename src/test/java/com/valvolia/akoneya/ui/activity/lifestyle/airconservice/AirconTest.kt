/*
 * Drives the Lifestyle tab and the aircon service end to end under Robolectric: from the main
 * screen through login, order history, cart, submit form, order detail and vendor reviews. The
 * top-level helpers find views and poll StandIns.waitFor until lists, spinners or sheets are
 * ready. Robolectric only records the intents that activities start, so started and opened build
 * each new screen by hand. Results between such screens are handed over with receiveResult. Each
 * test begins with StandIns.start and empties the two LifeStyleUtils lists. The BackendServer
 * store is seeded directly to set up cases and read back to check what the app sent.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.airconservice

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.WithPlayServices
import com.valvolia.akoneya.placeDevice
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.stubs.backend.json
import com.valvolia.akoneya.stubs.backend.long
import com.valvolia.akoneya.stubs.backend.str
import com.valvolia.akoneya.ui.activity.MainActivity
import com.valvolia.akoneya.ui.activity.MapsActivity
import com.valvolia.akoneya.ui.activity.authenication.LoginActivity
import com.valvolia.akoneya.ui.activity.lifestyle.car.CarTypeActivity
import com.valvolia.akoneya.ui.fragment.home.openMain
import com.valvolia.akoneya.utils.LifeStyleUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The Lifestyle tab's tiles, once shown. */
fun lifestyleTiles(main: MainActivity): RecyclerView {
    // Switching the bottom navigation to Lifestyle is what brings up the tiles' list, which is why
    // the list is looked up inside the wait and not before it.
    main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_lifestyle
    var tiles: RecyclerView? = null
    // The also call captures the list into tiles. The safe call with == true treats a list that
    // does not exist yet as not ready. Ready means shown with all four tiles laid out.
    StandIns.waitFor("the lifestyle tiles") { main.findViewById<RecyclerView>(R.id.rv_lifestyle_categories).also { tiles = it }?.run { isShown && childCount == 4 } == true }
    return tiles!!
}

/** The controller of the screen that [from] started last, made and shown as the system would from its intent. */
fun <T : Activity> started(from: Activity, cls: Class<T>): ActivityController<T> {
    // Robolectric does not launch started activities but records their intents; this takes the
    // latest one and fails the test if it names another class.
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(cls.name, intent.component!!.className)
    // setup runs the new screen through create, start and resume with the recorded intent, so its
    // extras reach it as they would in the app.
    return Robolectric.buildActivity(cls, intent).setup()
}

/**
 * Same as started, for tests that need only the activity and not its controller for later
 * lifecycle steps.
 */
fun <T : Activity> opened(from: Activity, cls: Class<T>): T = started(from, cls).get()

/** Logs in, opens the aircon tile of the Lifestyle tab and returns the order history it opens. */
fun airconHistory(): AirconOrderHistoryListActivity {
    // Logging in first matters: without a session the aircon tile starts the login screen instead,
    // as the first test shows.
    StandIns.logIn()
    val main = openMain()
    // Tile index 3 is the aircon service; index 1 is the car service.
    lifestyleTiles(main).getChildAt(3).performClick()
    return opened(main, AirconOrderHistoryListActivity::class.java)
}

/** The history's list once [done] holds. */
fun historyList(history: Activity, what: String, done: (RecyclerView) -> Boolean): RecyclerView {
    val list = history.findViewById<RecyclerView>(R.id.rv_service_order_history)
    // done is checked on every poll together with isShown, so callers pass the item count they
    // expect after a load or a page.
    StandIns.waitFor(what) { list.isShown && done(list) }
    return list
}

/** The texts of row [position] of [list], scrolled into view. */
fun row(list: RecyclerView, position: Int): List<String> {
    // Scrolling only requests a layout, and the holder for position exists only once that layout
    // has run, hence the wait. Scrolling to the end of a list is also what makes the history and
    // review screens fetch their next page in the tests below.
    list.scrollToPosition(position)
    StandIns.waitFor("row $position") { list.findViewHolderForAdapterPosition(position) != null }
    return StandIns.visibleTexts(list.findViewHolderForAdapterPosition(position)!!.itemView)
}

fun clickInRow(list: RecyclerView, position: Int, id: Int) {
    // Called only to bring the row into view; its texts are not used.
    row(list, position)
    list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
}

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun toast(): String? = ShadowToast.getTextOfLatestToast()

/** Picks [position] of the spinner [id] once it holds [count] rows. */
fun Activity.choose(id: Int, position: Int, count: Int) {
    val spinner = findViewById<Spinner>(id)
    StandIns.waitFor("row $position of spinner $id") {
        val loaded = spinner.adapter?.count == count
        // The selection is only tried once the adapter holds exactly count rows, and is tried
        // again on each poll while it differs. For example, the service type needs all 4 rows
        // before position 2 is set.
        if (loaded && spinner.selectedItemPosition != position) spinner.setSelection(position)
        loaded && spinner.selectedItemPosition == position
    }
    // A condition that already holds. It is used here as in pickOption and confirm, right after an
    // action whose effects the following steps read.
    StandIns.waitFor("the choice") { true }
}

/** Picks row [position] of spinner [id] once its rows, which the stand-in's answers fill, have stopped changing for a second. */
fun Activity.chooseSettled(id: Int, position: Int) {
    val spinner = findViewById<Spinner>(id)
    // count starts at -1 so the first poll always records the current size and starts the quiet
    // period.
    var count = -1
    var since = System.currentTimeMillis()
    StandIns.waitFor("spinner $id to settle") {
        val now = spinner.adapter?.count ?: 0
        // Any change in size restarts the one-second clock, so rows that arrive in several answers
        // are all in before picking. For example, a list going from 0 to 5 rows is picked only
        // once it has stayed at 5 for more than 1000 ms.
        if (now != count) { count = now; since = System.currentTimeMillis() }
        // count > position also keeps setSelection from being called on an empty or too-short
        // list.
        count > position && System.currentTimeMillis() - since > 1000
    }
    spinner.setSelection(position)
    StandIns.waitFor("the choice") { true }
}

/** Adds a cart item on the new-order screen [form] and returns the cart it opens. */
fun addItem(form: NewAirconOrderActivity, service: Int, type: Int, power: Int, quantity: String, remark: String = ""): AirconOrderListActivity {
    // The counts 4, 3 and 4 are the sizes the service, aircon type and power spinners reach once
    // loaded.
    form.choose(R.id.spn_aircon_service_type, service, 4)
    form.choose(R.id.spn_aircon_type, type, 3)
    form.choose(R.id.spn_aircon_power, power, 4)
    form.findViewById<EditText>(R.id.et_aircon_qty).setText(quantity)
    form.findViewById<EditText>(R.id.et_aircon_remark).setText(remark)
    form.findViewById<View>(R.id.btn_add_service).performClick()
    // Adding an item finishes the form and starts the cart, which is why the cart comes from
    // opened on the form.
    assertTrue(form.isFinishing)
    return opened(form, AirconOrderListActivity::class.java)
}

/** The bottom sheet or dialog fragment [activity] shows now. */
fun sheet(activity: FragmentActivity): DialogFragment {
    // A dialog fragment can sit in the manager before it is added, so only an added one ends the
    // wait.
    StandIns.waitFor("a sheet") { activity.supportFragmentManager.fragments.any { it is DialogFragment && it.isAdded } }
    // The last one is taken so that a sheet opened over another is the one returned.
    return activity.supportFragmentManager.fragments.last { it is DialogFragment } as DialogFragment
}

/** Taps the option row [position] of the sheet [activity] shows. */
fun pickOption(activity: FragmentActivity, listId: Int, rowId: Int, position: Int) {
    // The option list lives in the fragment's dialog, not among the activity's views.
    val list = sheet(activity).requireDialog().findViewById<RecyclerView>(listId)
    StandIns.waitFor("the options") { list.findViewHolderForAdapterPosition(position) != null }
    list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(rowId).performClick()
    StandIns.waitFor("the tap") { true }
}

/** Taps OK on the confirmation dialog shown last. */
fun confirm(ok: Boolean = true) {
    val dialog: Dialog = ShadowDialog.getLatestDialog()
    // Both buttons are looked up by id on the latest dialog, so this serves any confirmation built
    // with tv_ok and tv_cancel.
    dialog.findViewById<View>(if (ok) R.id.tv_ok else R.id.tv_cancel).performClick()
    StandIns.waitFor("the dialog's answer") { true }
}

/** The Lifestyle tab and the aircon service, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WithPlayServices::class])
class AirconTest {

    @Before
    fun setUp() {
        // Paired with StandIns.stop in tearDown.
        StandIns.start()
        // The cart and the chosen vendors are held in LifeStyleUtils, outside any activity, so
        // they are emptied to keep one test's items out of the next.
        LifeStyleUtils.airConOrderList.clear()
        LifeStyleUtils.airconVendorList.clear()
    }

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun lifestyleTabShowsFourServicesCarOpensDirectlyAndAirconOpensAfterLogin() {
        var main = openMain()
        var tiles = lifestyleTiles(main)
        assertTrue(StandIns.visibleTexts(tiles).containsAll(listOf("Real estate", "Car", "House keeping", "Aircon service")))
        // The car tile needs no login and starts its screen at once.
        tiles.getChildAt(1).performClick()
        assertEquals(CarTypeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        tiles.getChildAt(3).performClick()
        // Without a session the aircon tile starts login for a result, naming the history in
        // which_activity as the screen to show after login.
        val toLogin = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(AirconOrderHistoryListActivity::class.java.name, toLogin.getStringExtra("which_activity"))
        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        login.findViewById<EditText>(R.id.et_email_or_phone).setText(StandIns.EMAIL)
        login.findViewById<EditText>(R.id.et_new_password).setText(StandIns.PASSWORD)
        login.findViewById<View>(R.id.btn_login).performClick()
        // A successful login finishes the login screen and starts the history, which is then built
        // from that recorded intent.
        StandIns.waitFor("login") { login.isFinishing }
        val history = opened(login, AirconOrderHistoryListActivity::class.java)
        // Four orders is what the store holds for this user before any test adds one.
        historyList(history, "the orders") { it.adapter!!.itemCount == 4 }

        // A fresh main screen after login shows the aircon tile going straight to the history.
        main = openMain()
        tiles = lifestyleTiles(main)
        tiles.getChildAt(3).performClick()
        assertEquals(AirconOrderHistoryListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun historyPagesRefreshesAndShowsAnOrderCancelledInItsDetail() {
        val orders = BackendServer.store["lifestyleOrders"]
        // Eight copies of order 4, coded AC-100 to AC-107, bring the total to 12 orders, more than
        // a first page of at least 10.
        repeat(8) { orders.insert(orders.find(4)!!.deepCopy().apply { addProperty("orderCode", "AC-10$it") }) }
        val history = airconHistory()
        val list = historyList(history, "the first page") { it.adapter!!.itemCount >= 10 }
        assertEquals("Aircon service", history.text(R.id.tb_title))
        // The last copy inserted is in row 0, so the list runs newest first.
        assertTrue(row(list, 0).containsAll(listOf(" : AC-107", "Cancelled", "40,000 MMK", "05-Sep-2026")))
        // Scrolling to the tenth row makes the list ask for the next page; 12 rows means every
        // order in the store is shown.
        row(list, 9)
        StandIns.waitFor("the next page") { list.adapter!!.itemCount == 12 }
        val pending = row(list, 9)
        // Row 9 is the pending order with no vendor yet, which shows a dash in the vendor's place.
        assertTrue(pending.containsAll(listOf(" : AC-0003", "   -   ", "28-Dec-2026", "Pending", "45,000 MMK")))
        val status = list.findViewHolderForAdapterPosition(9)!!.itemView.findViewById<View>(R.id.tv_aircon_order_status)
        // A pending status is drawn on an orange background.
        assertEquals(history.getColor(R.color.color_orange_four), (status.background as ColorDrawable).color)
        assertTrue(row(list, 10).containsAll(listOf(" : AC-0002", "Arctic Air Care", "In progress", "24,000 MMK")))
        assertTrue(row(list, 11).containsAll(listOf(" : AC-0001", "Cool Breeze Services", "Done", "30,000 MMK")))

        clickInRow(list, 9, R.id.tv_aircon_order_view_detail)
        // The detail is started for a result, and the history learns of the cancel only through
        // that result.
        val toDetail = shadowOf(history).nextStartedActivityForResult
        val detail = Robolectric.buildActivity(AirconServiceOrderDetailActivity::class.java, toDetail.intent).setup().get()
        StandIns.waitFor("the detail") { detail.text(R.id.tv_order_number) == "AC-0003" }
        detail.findViewById<View>(R.id.tv_aircon_order_detail_cancel).performClick()
        // Cancelling asks first, and confirm taps OK.
        confirm()
        StandIns.waitFor("the cancel") { detail.text(R.id.btn_aircon_order_status) == "Cancelled" }
        // A cancelled order no longer offers cancelling.
        assertFalse(detail.findViewById<View>(R.id.tv_aircon_order_detail_cancel).isShown)
        detail.onBackPressed()
        // Robolectric does not pass results between screens built by hand, so the detail's result
        // code and intent are handed to the history here.
        shadowOf(history).receiveResult(toDetail.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        StandIns.waitFor("the cancelled row") { row(list, 9).contains("Cancelled") }

        orders.insert(orders.find(3)!!.deepCopy().apply { addProperty("orderCode", "AC-2000") })
        // Turning the indicator on and calling onRefresh does what a pull-to-refresh gesture
        // would.
        history.findViewById<SwipeRefreshLayout>(R.id.srl_service_order_history_list).isRefreshing = true
        history.onRefresh()
        // The refreshed list starts again from the newest order.
        StandIns.waitFor("the new order") { row(list, 0).contains(" : AC-2000") }
    }

    @Test
    fun cartAddsItemsWithEstimatedPricesEditsDeletesAndAsksBeforeLeaving() {
        val history = airconHistory()
        history.findViewById<View>(R.id.fab_add_service).performClick()
        val form = opened(history, NewAirconOrderActivity::class.java)
        // The estimate follows the quantity. Service 2 at quantity 3 shows 75,000 MMK, which is
        // 25,000 a unit.
        form.choose(R.id.spn_aircon_service_type, 2, 4)
        form.findViewById<EditText>(R.id.et_aircon_qty).setText("3")
        assertEquals("75,000 MMK", form.text(R.id.tv_est_price))
        var cart = addItem(form, 2, 1, 1, "3", "Living room")
        // The cart's add button opens a new form for a second item.
        cart.findViewById<View>(R.id.btn_air_con_service_order_add).performClick()
        cart = addItem(opened(cart, NewAirconOrderActivity::class.java), 1, 2, 3, "2")
        val items = cart.findViewById<RecyclerView>(R.id.rv_air_con_service_order_list)
        assertTrue(row(items, 0).containsAll(listOf("75,000 MMK", "Wall mounted", "Gas refill", "1 HP", "3")))
        assertTrue(row(items, 1).containsAll(listOf("30,000 MMK", "Ceiling cassette", "General cleaning", "2 HP", "2")))
        // 105,000 is the first item's 75,000 plus the second item's 30,000.
        assertEquals("105,000 MMK", cart.text(R.id.tv_estimate_total_price))

        clickInRow(items, 0, R.id.ib_air_con_service_item_option)
        // Option 0 of an item's sheet edits the item by reopening the form with that item's stored
        // values.
        pickOption(cart, R.id.rv_more_options, R.id.tv_more_option, 0)
        val edit = opened(cart, NewAirconOrderActivity::class.java)
        assertEquals("Living room", edit.findViewById<EditText>(R.id.et_aircon_remark).text.toString())
        StandIns.waitFor("the stored choices") {
            // The spinners load and restore their positions asynchronously, so this waits until
            // all three show the first item's choices 2, 1 and 1.
            listOf(R.id.spn_aircon_service_type, R.id.spn_aircon_type, R.id.spn_aircon_power).map { edit.findViewById<Spinner>(it).selectedItemPosition } == listOf(2, 1, 1)
        }
        edit.findViewById<EditText>(R.id.et_aircon_qty).setText("1")
        edit.findViewById<View>(R.id.btn_add_service).performClick()
        cart = opened(edit, AirconOrderListActivity::class.java)
        // Quantity 1 brings the first item down to 25,000, and 25,000 plus 30,000 gives 55,000.
        assertEquals("55,000 MMK", cart.text(R.id.tv_estimate_total_price))

        val list = cart.findViewById<RecyclerView>(R.id.rv_air_con_service_order_list)
        clickInRow(list, 1, R.id.ib_air_con_service_item_option)
        // Option 1 deletes the item after a confirmation.
        pickOption(cart, R.id.rv_more_options, R.id.tv_more_option, 1)
        confirm()
        assertEquals(1, list.adapter!!.itemCount)
        // Only the edited first item is left, at 25,000.
        assertEquals("25,000 MMK", cart.text(R.id.tv_estimate_total_price))

        cart.onBackPressed()
        // Leaving a non-empty cart asks first; cancelling keeps the cart open.
        confirm(ok = false)
        assertFalse(cart.isFinishing)
        cart.onBackPressed()
        confirm()
        assertTrue(cart.isFinishing)
        // Confirming leaves the cart and empties the shared cart list in LifeStyleUtils.
        assertTrue(LifeStyleUtils.airConOrderList.isEmpty())
    }

    @Test
    fun submitOrderWithRegionVendorDateLocationAndPointsShowsItInTheHistory() {
        // Both maps are later expected to start at this position.
        placeDevice(16.83, 96.13)
        val history = airconHistory()
        historyList(history, "the orders") { it.adapter!!.itemCount == 4 }
        history.findViewById<View>(R.id.fab_add_service).performClick()
        val cart = addItem(opened(history, NewAirconOrderActivity::class.java), 1, 1, 2, "2")
        cart.findViewById<View>(R.id.btn_air_con_service_order_confirm).performClick()
        val formCtl = started(cart, AirconSubmitFormActivity::class.java)
        val form = formCtl.get()
        // The form loads the user's points and terms from the server; 120 is the balance the store
        // holds for this user.
        StandIns.waitFor("the terms") { form.text(R.id.tv_promo_point) == "Current points: 120" }
        assertEquals("Orders can be cancelled while pending. Points are used at 100 MMK each.", form.text(R.id.tv_term_and_condition))
        form.choose(R.id.spn_city, 1, 4)
        // Townships load only after a city is chosen and may arrive in parts, so this waits for
        // their count to settle.
        form.chooseSettled(R.id.spn_township, 1)

        form.findViewById<View>(R.id.btn_choose_vendor).performClick()
        val vendorsCtl = started(form, AirconVendorListActivity::class.java)
        val vendorList = vendorsCtl.get().findViewById<RecyclerView>(R.id.rv_aircon_vendor_list)
        // Three vendors serve the chosen township.
        StandIns.waitFor("the vendors of Kamayut") { vendorList.isShown && vendorList.adapter!!.itemCount == 3 }
        assertTrue(row(vendorList, 2).contains("Cool Breeze Services"))
        // The third vendor's stars show its rating of 4.
        assertEquals(4f, vendorList.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<RatingBar>(R.id.rb_aircon_review).rating)
        vendorsCtl.get().findViewById<EditText>(R.id.et_search_name).setText("polar")
        // Typing filters the vendors by name regardless of case, so "polar" leaves a single
        // vendor.
        StandIns.waitFor("the search", 8000) { vendorList.adapter!!.itemCount == 1 && row(vendorList, 0).contains("Polar Fix") }
        clickInRow(vendorList, 0, R.id.cb_select_vendor)
        vendorsCtl.get().findViewById<View>(R.id.btn_done).performClick()
        // The vendor screen is closed by hand and the form is paused and resumed, as when
        // returning to it; the next wait shows the form listing the chosen vendor afterwards.
        vendorsCtl.pause().stop().destroy()
        formCtl.pause().resume()
        StandIns.waitFor("the chosen vendor") { StandIns.visibleTexts(form.findViewById(R.id.rv_submit_form_vendor_list)) == listOf("Polar Fix") }

        // The date dialog is accepted with its preset day, and the time dialog is set to 14:30
        // before it is accepted.
        form.findViewById<View>(R.id.tv_desire_date).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        form.findViewById<View>(R.id.tv_desire_time).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(14, 30) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The time is shown on a 12-hour clock but sent as 14:30:00.
        assertEquals("2:30 PM", form.text(R.id.tv_desire_time))
        form.findViewById<EditText>(R.id.et_phone_number).setText("09123456789")
        form.findViewById<EditText>(R.id.et_address).setText("No. 7, Pyay Road")
        form.findViewById<CheckBox>(R.id.cb_use_promo).isChecked = true
        form.findViewById<EditText>(R.id.et_point_amount).setText("10")
        // The terms price a point at 100 MMK, so 10 points give 1,000 MMK off.
        assertEquals("You can get a discount of 1,000 MMK.", form.text(R.id.tv_discount_amount))

        // The form's map starts at the position set by placeDevice.
        StandIns.waitFor("the map at the device's place") { form.mGoogleMap?.cameraPosition?.target == LatLng(16.83, 96.13) }
        assertTrue(form.findViewById<View>(R.id.map).isShown)
        form.findViewById<View>(R.id.ib_map_edit).performClick()
        // The map editor is started for a result that carries the picked point back.
        val toMap = shadowOf(form).nextStartedActivityForResult
        val map = Robolectric.buildActivity(MapsActivity::class.java, toMap.intent).setup().get()
        StandIns.waitFor("the picker at the device's place") { map.mGoogleMap?.cameraPosition?.target == LatLng(16.83, 96.13) }
        // Moving the picker's camera is how a point is picked; after Done, the form's camera shows
        // the camera target was returned.
        map.mGoogleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(16.85, 96.12), 16f))
        StandIns.waitFor("the camera") { true }
        map.findViewById<View>(R.id.btn_map_done).performClick()
        shadowOf(form).receiveResult(toMap.intent, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        assertEquals(LatLng(16.85, 96.12), form.mGoogleMap!!.cameraPosition.target)

        // Submitting needs the terms accepted.
        form.findViewById<CheckBox>(R.id.cb_term_and_condition).isChecked = true
        form.findViewById<View>(R.id.btn_submit).performClick()
        StandIns.waitFor("the order sent") { form.isFinishing }
        assertEquals("Your order was sent", toast())
        // The last order in the store is the one just sent. Vendor 3 is the chosen vendor, and lat
        // comes from the moved map, not the device.
        val sent = BackendServer.store["lifestyleOrders"].all().last()
        assertEquals(listOf(3L), sent.getAsJsonArray("vendorIds").map { it.asLong })
        assertEquals(16.85, sent["lat"].asDouble, 1e-9)
        assertEquals(10L, sent.long("point"))
        assertEquals("14:30:00", sent.str("desireTime"))

        // After sending, the form starts the success screen.
        val success = opened(form, ServiceOrderSuccessActivity::class.java)
        success.findViewById<View>(R.id.btn_success_submit).performClick()
        val back = shadowOf(success).nextStartedActivity
        assertEquals(AirconOrderHistoryListActivity::class.java.name, back.component!!.className)
        // CLEAR_TOP returns to the history already on the stack, which then reloads to five orders
        // with the new one first.
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        val list = historyList(history, "the new order") { it.adapter!!.itemCount == 5 }
        assertTrue(row(list, 0).containsAll(listOf(" : AC-0006", "Pending", "29,000 MMK")))
    }

    @Test
    fun vendorReviewsShowTheVendorsStarsAndReviewsPageByPage() {
        val reviews = BackendServer.store["vendorReviews"]
        // it % 9 + 1 keeps the day a single digit from 1 to 9, so the zero-padded time text stays
        // well formed; review 9 gets day 1.
        repeat(10) { reviews.insert(json("vendorId" to 1, "userId" to 2, "orderId" to 5, "rating" to 4, "comment" to "Review $it", "reviewedTime" to "2026-11-0${it % 9 + 1} 10:00:00")) }
        val history = airconHistory()
        val list = historyList(history, "the orders") { it.adapter!!.itemCount == 4 }
        clickInRow(list, 3, R.id.tv_aircon_order_view_detail)
        // Row 3 is the done order, whose vendor has reviews.
        val detail = Robolectric.buildActivity(AirconServiceOrderDetailActivity::class.java, shadowOf(history).nextStartedActivityForResult.intent).setup().get()
        StandIns.waitFor("the vendor card") { detail.text(R.id.tv_aircon_vendor_name) == "Cool Breeze Services" }
        detail.findViewById<View>(R.id.tv_aircon_order_detail_reviews).performClick()
        val page = opened(detail, VendorReviewActivity::class.java)
        val rows = page.findViewById<RecyclerView>(R.id.rv_air_con_vendor_review)
        // Row 0 is a header with the vendor's name and stars, so the ten added reviews plus the
        // header make at least 11 rows.
        StandIns.waitFor("the first page") { rows.isShown && rows.adapter!!.itemCount >= 11 }
        assertTrue(row(rows, 0).contains("Cool Breeze Services"))
        assertEquals(4f, rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RatingBar>(R.id.rb_vendor_rating_bar).rating)
        // The last review inserted comes right after the header.
        assertTrue(row(rows, 1).containsAll(listOf("Sam Lee", "Review 9")))
        row(rows, 10)
        // The next page brings the total to 13: the header plus 12 reviews.
        StandIns.waitFor("the next page") { rows.adapter!!.itemCount == 13 }
        assertTrue(row(rows, 12).containsAll(listOf("Sam Lee", "Fast and tidy work.")))
    }

    @Test
    fun orderDetailShowsTheOrderCallsTheVendorKeepsCommentsAndTakesAReview() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val history = airconHistory()
        val list = historyList(history, "the orders") { it.adapter!!.itemCount == 4 }
        clickInRow(list, 2, R.id.tv_aircon_order_view_detail)
        val detail = Robolectric.buildActivity(AirconServiceOrderDetailActivity::class.java, shadowOf(history).nextStartedActivityForResult.intent).setup().get()
        val comments = detail.findViewById<RecyclerView>(R.id.rv_lifestyle_detail_comment)
        // The detail and its comments load separately, so both are waited on.
        StandIns.waitFor("the detail and its comments") { detail.text(R.id.tv_order_number) == "AC-0002" && comments.adapter!!.itemCount == 1 }
        // The detail lists the booking time and place, the contact number, the price with its
        // discount, the vendor and its car plate, the status and the item.
        assertTrue(StandIns.visibleTexts(detail).containsAll(listOf("20-Dec-2026", "1:00 PM", "Yangon", "Kamayut", "09123456789",
            "24,000 MMK", "-1,000 MMK", "Arctic Air Care", "2", "YGN 7C-5678", "In progress", "Gas refill", "Ceiling cassette", "1.5 HP", "25,000 MMK")))
        assertTrue(row(comments, 0).containsAll(listOf("Alex Carter", "Please bring a ladder, the unit is high.")))

        detail.findViewById<View>(R.id.btn_call_vendor).performClick()
        // The vendor's phone sheet lists numbers, and tapping one opens the dialer with that
        // number rather than placing a call.
        pickOption(detail, R.id.rv_inquiry_ph_no, R.id.tv_inquiry_ph_no, 0)
        val dial = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:09444555666", dial.data.toString())

        detail.findViewById<EditText>(R.id.et_life_style_comment).setText("The gate code is 42")
        detail.findViewById<View>(R.id.btn_send_comment).performClick()
        StandIns.waitFor("the new comment") { comments.adapter!!.itemCount == 2 && row(comments, 1).contains("The gate code is 42") }
        // row scrolls the new comment into view so that its holder exists for the long press.
        row(comments, 1)
        comments.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        // A long press opens the comment's options: 0 edits it in a dialog, and 1 deletes it after
        // a confirmation.
        pickOption(detail, R.id.rv_more_options, R.id.tv_more_option, 0)
        val edit = ShadowDialog.getLatestDialog()
        edit.findViewById<EditText>(R.id.et_comment_edit).setText("The gate code is 43")
        edit.findViewById<View>(R.id.btn_update).performClick()
        StandIns.waitFor("the edited comment") { row(comments, 1).contains("The gate code is 43") }
        comments.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        pickOption(detail, R.id.rv_more_options, R.id.tv_more_option, 1)
        confirm()
        StandIns.waitFor("the comment deleted") { comments.adapter!!.itemCount == 1 }

        clickInRow(list, 3, R.id.tv_aircon_order_view_detail)
        val done = Robolectric.buildActivity(AirconServiceOrderDetailActivity::class.java, shadowOf(history).nextStartedActivityForResult.intent).setup().get()
        StandIns.waitFor("the done order") { done.text(R.id.btn_aircon_order_status) == "Done" }
        // Only a done order offers a review, and sending one hides the button.
        done.findViewById<View>(R.id.btn_write_review).performClick()
        val review = ShadowDialog.getLatestDialog()
        review.findViewById<RatingBar>(R.id.rb_rating_bar).rating = 2f
        review.findViewById<EditText>(R.id.et_write_review).setText("Left a mess")
        review.findViewById<View>(R.id.btn_ok).performClick()
        StandIns.waitFor("the review sent") { !done.findViewById<View>(R.id.btn_write_review).isShown }
        val sent = BackendServer.store["vendorReviews"].all().last()
        // The stored review carries the vendor, the stars as a whole number and the text.
        assertEquals(listOf(1L, 2L, "Left a mess"), listOf(sent.long("vendorId"), sent.long("rating"), sent.str("comment")))
    }
}

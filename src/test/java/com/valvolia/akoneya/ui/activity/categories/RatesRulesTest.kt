/*
 * Drives the rates screens under Robolectric into their failure and edge paths and checks what
 * each one tells the user. Each test stops or starts BackendServer and flips StandIns' reported
 * connectivity, opens an activity with open, and then polls with StandIns.waitFor until a pane,
 * text or count appears before it asserts. The shared list, spinner and typing helpers are
 * top-level functions of this package from RatesTest.kt. Every test begins from StandIns.start in
 * setUp, so the server and connectivity changes one test makes are made again by any test that
 * needs them.
 */
package com.valvolia.akoneya.ui.activity.categories

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.ui.activity.categories.currency.CentralBankCalculatorActivity
import com.valvolia.akoneya.ui.activity.categories.currency.CurrencyExchangeActivity
import com.valvolia.akoneya.ui.activity.categories.currency.PrivateBankCalculatorActivity
import com.valvolia.akoneya.ui.activity.categories.fuelrate.FuelRateActivity
import com.valvolia.akoneya.ui.activity.categories.goldprice.GoldPriceActivity
import com.valvolia.akoneya.ui.activity.categories.internetprices.InternetPriceActivity
import com.valvolia.akoneya.ui.fragment.currencyexchange.CentralBankFragment
import com.valvolia.akoneya.ui.fragment.currencyexchange.PrivateBankFragment
import com.valvolia.akoneya.ui.fragment.internetprice.InternetPriceFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The rules and error paths of the rates screens: offline and server-error panes, retries, the calculators' cases. */
@RunWith(RobolectricTestRunner::class)
class RatesRulesTest {

    @Before
    fun setUp() = StandIns.start()

    /**
     * JUnit runs this after every test, including a failed one.
     */
    @After
    fun tearDown() = StandIns.stop()

    /**
     * A getter, so each use asks Robolectric for the application of the running test rather than
     * one captured when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens [type] with the intent the Home tile sends. */
    private fun <A : Activity> open(type: Class<A>, intent: Intent = Intent(app, type)): A =
        Robolectric.buildActivity(type, intent).setup().get()

    /**
     * isShown is true only when the view and all its ancestors are visible and attached. If the id
     * is not in the layout, findViewById returns null and the call throws.
     */
    private fun shown(activity: Activity, id: Int) = activity.findViewById<View>(id).isShown

    /**
     * Null-tolerant form for fragment views: a missing view or id gives false instead of throwing,
     * so it can sit inside a waitFor condition while a page is still being built.
     */
    private fun shown(view: View?, id: Int) = view?.findViewById<View>(id)?.isShown == true

    /**
     * Returns the field as the screen formats it, e.g. "2,100.00", so assertions compare display
     * strings rather than numbers.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<EditText>(id).text.toString()

    @Test
    fun goldPricesShowServerErrorAndOfflinePanesRetryAndKeepPricesOnAnOfflineRefresh() {
        // The server is down before the screen opens, so the first load fails and brings up the
        // server-error pane.
        BackendServer.stop()
        val gold = open(GoldPriceActivity::class.java)
        StandIns.waitFor("the server-error pane") { shown(gold, R.id.ll_server_error) }
        BackendServer.start()
        // The retry is clicked only after BackendServer.start; clicked earlier it would fail again
        // and the list would never fill.
        gold.findViewById<View>(R.id.btn_server_error_try_again).performClick()
        val list = gold.findViewById<RecyclerView>(R.id.rv_gold_price)
        waitForTexts(list, "Yangon", "3,950,000 MMK")

        StandIns.setOnline(false)
        // A swipe is imitated: the spinner is set by hand, then onRefresh is called directly while
        // offline.
        gold.findViewById<SwipeRefreshLayout>(R.id.srl_gold_price).isRefreshing = true
        gold.onRefresh()
        assertEquals(app.getString(R.string.txt_no_network_connectivity), ShadowToast.getTextOfLatestToast())
        // The loaded rows survive: the list is still shown with its 5 items, so an offline refresh
        // only warns and does not clear prices.
        assertTrue(list.isShown)
        assertEquals(5, list.adapter!!.itemCount)

        // A second instance opened while still offline goes straight to the no-internet pane, not
        // to the server-error one.
        val offline = open(GoldPriceActivity::class.java)
        assertTrue(shown(offline, R.id.fl_no_internet_connection))
        StandIns.setOnline(true)
        // Back online, the offline pane's own button reloads, and a city from the list must
        // appear.
        offline.findViewById<View>(R.id.btn_try_again).performClick()
        waitForTexts(offline.findViewById(R.id.rv_gold_price), "Mandalay")
    }

    @Test
    fun currencyTabsShowServerErrorsRetryAndTheCalculatorNeedsTheNetwork() {
        // The server is down before open, so the first loads of both tabs fail.
        BackendServer.stop()
        val exchange = open(CurrencyExchangeActivity::class.java)
        // Lambdas, not values: each call looks the fragment up again and reads its current view.
        // first throws if no such fragment has been added yet.
        val private = { exchange.supportFragmentManager.fragments.first { it is PrivateBankFragment }.view }
        val central = { exchange.supportFragmentManager.fragments.first { it is CentralBankFragment }.view }
        // Both tabs load independently, so the wait needs both panes visible in the same pass. A
        // null view or pane simply means keep waiting.
        StandIns.waitFor("both server-error panes") {
            private()?.findViewById<View>(R.id.ll_server_error)?.visibility == View.VISIBLE &&
                central()?.findViewById<View>(R.id.ll_server_error)?.visibility == View.VISIBLE
        }
        BackendServer.start()
        // Only the private tab is retried; its list must then show the first money changer.
        private()!!.findViewById<View>(R.id.btn_server_error_try_again).performClick()
        waitForTexts(private()!!.findViewById(R.id.rv_money_changer_rate), "Golden Valley Bank")

        // Page 1 is the central-bank tab, and the FAB's behaviour is checked with it selected.
        exchange.findViewById<ViewPager>(R.id.vp_currency_exchange).currentItem = 1
        StandIns.setOnline(false)
        // Offline, the FAB must refuse with a toast and start no calculator, which is why the next
        // started activity must be null.
        exchange.findViewById<View>(R.id.fab_currency_exchange).performClick()
        assertEquals(app.getString(R.string.txt_no_internet_message), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(exchange).nextStartedActivity)
    }

    @Test
    fun centralCalculatorConvertsBetweenTwoCurrenciesAndZeroesOnUnreadableInput() {
        // Opened with a plain intent, not from the FAB. The screen loads the central rates by
        // itself.
        val calculator = open(CentralBankCalculatorActivity::class.java)
        // 2,100.00 in the lower field is the default pair's rate for 1 USD, so its appearance
        // marks the first load as done.
        StandIns.waitFor("the central rates") { text(calculator, R.id.edt_currency_lower) == "2,100.00" }
        // Choosing another currency for the lower side keeps the lower amount and recomputes the
        // upper one.
        choose(calculator.findViewById(R.id.spn_currency_lower), 2)
        assertEquals("2,280.50", text(calculator, R.id.edt_currency_upper)) // 2100 EUR x 2280.5 / 2100 in USD
        // Typing in the upper field runs the conversion the other way and rewrites the lower
        // field.
        type(calculator.findViewById(R.id.edt_currency_upper), "10")
        // 10 × 2100 / 2280.5 = 9.2085…, shown rounded to two decimal places.
        assertEquals("9.21", text(calculator, R.id.edt_currency_lower)) // 10 USD x 2100 / 2280.5 in EUR
        // Text that is not a number zeroes the other side. It is shown as "0.0", without the
        // two-decimal format used for real results.
        type(calculator.findViewById(R.id.edt_currency_upper), "ten")
        assertEquals("0.0", text(calculator, R.id.edt_currency_lower))
        // Losing focus while holding unreadable text also rewrites the field itself to 0.0.
        calculator.findViewById<EditText>(R.id.edt_currency_upper).clearFocus()
        assertEquals("0.0", text(calculator, R.id.edt_currency_upper))
    }

    @Test
    fun privateCalculatorUsesSellRatesOnTheSellTabAndAnotherBankStartsOnBuy() {
        // Built from the intent that redirectToPrivateBankCalculator makes for index 1 and the
        // first changer's name.
        val calculator = open(PrivateBankCalculatorActivity::class.java,
            PrivateBankCalculatorActivity.redirectToPrivateBankCalculator(app, 1, "Golden Valley Bank"))
        // 2,090.00 is that bank's buy rate for 1 USD, shown while tab 0 is selected.
        StandIns.waitFor("the bank's rates") { calculator.findViewById<EditText>(R.id.edt_currency_lower)?.text?.toString() == "2,090.00" }
        val tabs = calculator.findViewById<TabLayout>(R.id.tl_private_bank_calculator)
        // Tab 1 switches to sell rates, and the lower field changes to the sell rate 2,110.00.
        tabs.getTabAt(1)!!.select()
        StandIns.waitFor("the sell rate") { text(calculator, R.id.edt_currency_lower) == "2,110.00" }
        type(calculator.findViewById(R.id.edt_currency_upper), "100")
        assertEquals("211,000.00", text(calculator, R.id.edt_currency_lower)) // 100 USD x sell 2110
        // The lower amount stays at 211,000, and the upper amount is recomputed with sell rates on
        // both sides.
        choose(calculator.findViewById(R.id.spn_currency_lower), 2)
        assertEquals("229,000.00", text(calculator, R.id.edt_currency_upper)) // 211000 EUR x sell 2290 / 2110 in USD

        // Picking index 1 in the bank spinner loads another bank. The screen returns to tab 0 and
        // resets the upper amount to 1.00 instead of keeping 100.
        choose(calculator.findViewById<Spinner>(R.id.spn_bank), 1)
        StandIns.waitFor("the other bank's rates") { text(calculator, R.id.edt_currency_lower) == "2,095.00" }
        assertEquals(0, tabs.selectedTabPosition)
        assertEquals("1.00", text(calculator, R.id.edt_currency_upper))
    }

    @Test
    fun fuelRatesShowOfflineAndServerErrorPanesAndRetry() {
        // Offline before open, so the first pane shown is no-internet.
        StandIns.setOnline(false)
        val fuel = open(FuelRateActivity::class.java)
        assertTrue(shown(fuel, R.id.fl_no_internet_connection))
        StandIns.setOnline(true)
        // Back online but with the server down, so the retry reaches the server, fails and moves
        // to the server-error pane.
        BackendServer.stop()
        fuel.findViewById<View>(R.id.btn_try_again).performClick()
        StandIns.waitFor("the server-error pane") { shown(fuel, R.id.ll_server_error) }
        // The provider tab strip stays hidden while the error pane is up.
        assertFalse(shown(fuel, R.id.tbl_fuel_provider))
    }

    @Test
    fun internetInquiryNeedsNumbersAndThePhonePermissionAndAnEmptySpeedShowsNoData() {
        val internet = open(InternetPriceActivity::class.java)
        val tabs = internet.findViewById<TabLayout>(R.id.tbl_internet_price)
        // Three tabs means the speed list has loaded and the pager has its pages.
        StandIns.waitFor("the speeds") { tabs.tabCount == 3 }
        // The page is found by its category_id argument rather than by pager position.
        val first = page(internet, InternetPriceFragment::class.java, "category_id", 1)!!
        val prices = first.findViewById<RecyclerView>(R.id.rv_internet_price)
        waitForTexts(prices, "SkyNet Home", "Fibre Link")
        // Row 0's inquiry button is disabled, so the sheet is opened from row 1.
        assertFalse(row(prices, 0).findViewById<View>(R.id.ib_internet_price_inquiry).isEnabled)

        // Tapping a number without CALL_PHONE granted makes the activity request that permission
        // instead of dialling.
        row(prices, 1).findViewById<View>(R.id.ib_internet_price_inquiry).performClick()
        row(inquiryNumbers(internet), 0).findViewById<View>(R.id.tv_inquiry_ph_no).performClick()
        val asked = shadowOf(internet).lastRequestedPermission
        assertEquals(listOf(android.Manifest.permission.CALL_PHONE), asked.requestedPermissions.toList())
        // The test answers the request as the user would, with a denial, by calling the callback
        // directly.
        internet.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // The condition is already true, so this wait only stands between the callback and the
        // toast read.
        StandIns.waitFor("the answer") { true }
        assertEquals(app.getString(R.string.txt_permission_already_denied), ShadowToast.getTextOfLatestToast())
        // Drains every started activity and fails if any of them is a dial intent: a denied
        // permission must not dial.
        assertNull(generateSequence { shadowOf(internet).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_DIAL })

        // Tab 2 is the third speed, whose page has no prices and must show the no-data pane.
        tabs.getTabAt(2)!!.select()
        StandIns.waitFor("the no-data pane") { shown(page(internet, InternetPriceFragment::class.java, "category_id", 3), R.id.ll_no_data) }
    }
}

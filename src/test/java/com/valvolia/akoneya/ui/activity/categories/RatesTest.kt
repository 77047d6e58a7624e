/*
 * Walks the rates screens the way a user reaches them, from Home's category tiles. It checks the
 * texts, counts and conversions each screen shows against the backend's data. openTile starts the
 * app and taps a tile, started builds whatever activity the last click launched, and the list
 * helpers scroll rows into view and poll with StandIns.waitFor until texts appear. These helpers,
 * and inquiryNumbers at the end, are top-level and shared with RatesRulesTest. Two tests rebuild a
 * screen with StandIns.rebuilt and check that it shows its data again.
 */
package com.valvolia.akoneya.ui.activity.categories

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.ui.activity.categories.currency.CentralBankCalculatorActivity
import com.valvolia.akoneya.ui.activity.categories.currency.PrivateBankCalculatorActivity
import com.valvolia.akoneya.ui.activity.categories.currency.PrivateBankExchangeRateActivity
import com.valvolia.akoneya.ui.activity.categories.goldprice.GoldPriceActivity
import com.valvolia.akoneya.ui.fragment.home.newsList
import com.valvolia.akoneya.ui.fragment.home.openMain
import com.valvolia.akoneya.ui.fragment.home.textsAt
import com.valvolia.akoneya.ui.fragment.internetprice.PhoneCallBottomSheet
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

/** Starts the app, taps Home's category tile at [position] as a user does and opens the screen it starts. */
fun <A : Activity> openTile(position: Int): A {
    val main = openMain()
    // Waits until the Home list holds at least 12 items.
    val list = newsList(main, 0, "the tiles") { it.adapter!!.itemCount >= 12 }
    textsAt(list, 1)
    // The tile grid is found by rv_category anywhere under the Home list. getChildAt counts only
    // laid-out children, so position must be a tile already on screen.
    list.findViewById<RecyclerView>(R.id.rv_category).getChildAt(position).performClick()
    return started(main)
}

/** Builds the screen that [from] started last, with the intent it sent. */
@Suppress("UNCHECKED_CAST")
fun <A : Activity> started(from: Activity): A {
    // nextStartedActivity removes the intent it returns, so each started call pairs with exactly
    // one launch. With nothing left it returns null, and the next line throws.
    val intent = shadowOf(from).nextStartedActivity
    // The class comes from the intent's component and is cast unchecked to A. A wrong type
    // argument therefore fails at the caller's first use, not here.
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()
}

/** Every text that [list] shows, row by row, scrolling it through. */
fun listTexts(list: RecyclerView): List<String> = (0 until list.adapter!!.itemCount).flatMap { position ->
    list.scrollToPosition(position)
    // Only laid-out rows exist as views, so each position is scrolled to before its view is read.
    // The wait's condition is always true.
    StandIns.waitFor("the list's layout") { true }
    // A position with no view after the scroll adds an empty list instead of throwing, so
    // waitForTexts keeps polling until the missing texts appear.
    StandIns.visibleTexts(list.layoutManager!!.findViewByPosition(position) ?: return@flatMap emptyList())
}

/** The row at [position] of [list], scrolled into view. */
fun row(list: RecyclerView, position: Int): View {
    // Unlike listTexts, this waits until the row exists, so a row that never appears fails the
    // wait.
    list.scrollToPosition(position)
    StandIns.waitFor("row $position") { list.layoutManager!!.findViewByPosition(position) != null }
    return list.layoutManager!!.findViewByPosition(position)!!
}

/** Waits until [list] shows [texts] (among others). */
fun waitForTexts(list: RecyclerView, vararg texts: String) =
    StandIns.waitFor("${texts.toList()}") { list.adapter != null && listTexts(list).containsAll(texts.toList()) }

/** The view of the pager's page that the fragment of class [type] with [key] = [value] in its arguments shows. */
fun page(activity: FragmentActivity, type: Class<out Fragment>, key: String, value: Long): View? =
    activity.supportFragmentManager.fragments.firstOrNull { type.isInstance(it) && it.arguments?.getLong(key) == value }?.view

/**
 * Returns the titles in tab order. A null title becomes "null" through the string template.
 */
fun tabTitles(tabs: TabLayout) = (0 until tabs.tabCount).map { "${tabs.getTabAt(it)!!.text}" }

/** Picks [position] in [spinner] and lets it report the choice. */
fun choose(spinner: Spinner, position: Int) {
    // setSelection is called from code, not by a touch. The wait follows before callers read
    // anything the selection changes.
    spinner.setSelection(position)
    StandIns.waitFor("the choice") { true }
}

/** Types [text] into [field] as a user does: the field takes focus first. */
fun type(field: EditText, text: String) {
    // Focus comes first, as with a user's typing. The calculator tests rely on the focused field
    // being the one that drives the other.
    field.requestFocus()
    field.setText(text)
    StandIns.waitFor("the typing") { true }
}

/** The rates screens, each from its Home tile. */
@RunWith(RobolectricTestRunner::class)
class RatesTest {

    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun goldPricesShowCitiesWorldPriceAndCreditAndRefresh() {
        // Tile 0 opens gold prices.
        val gold = openTile<GoldPriceActivity>(0)
        val list = gold.findViewById<RecyclerView>(R.id.rv_gold_price)
        waitForTexts(list, "16-Dec-2026 10 : 15 AM", "Yangon", "16 Pae Yay", "3,950,000 MMK", "3,900,000 MMK", "Mandalay",
            "3,940,000 MMK", "World gold price", "1 oz", "USD 2031.5", "Prices as reported by the city gold traders.")
        // The item count pins the list to exactly these rows.
        assertEquals(5, list.adapter!!.itemCount)

        // Raises record 1's stored sell rate. find returning null would throw here.
        BackendServer.store["goldRates"].find(1)!!.addProperty("sellRate", 3960000)
        // Called directly, as a swipe would call it.
        gold.onRefresh()
        waitForTexts(list, "3,960,000 MMK")
        // Still 5 after the refresh, so a refresh replaces the rows rather than appending to them.
        assertEquals(5, list.adapter!!.itemCount)
    }

    @Test
    fun currencyExchangeShowsMoneyChangersBankRatesAndCentralBank() {
        // Tile 1 opens currency exchange. The activity is typed as Activity because only its views
        // are read.
        val exchange = openTile<Activity>(1)
        val changers = exchange.findViewById<RecyclerView>(R.id.rv_money_changer_rate)
        // Three money changers, each shown with its USD buy and sell rates.
        waitForTexts(changers, "Golden Valley Bank", "USD", "2,090", "2,110", "River Money Exchange", "2,095", "Harbour Bank", "2,115")
        assertEquals(3, changers.adapter!!.itemCount)

        // Tapping a changer row starts that changer's rates screen; row 1 is the second changer.
        row(changers, 1).performClick()
        val bank = started<PrivateBankExchangeRateActivity>(exchange)
        val rates = bank.findViewById<RecyclerView>(R.id.rv_private_bank_exchange_rate)
        waitForTexts(rates, "US Dollar", "USD - 1", "2,105", "2,095", "Japanese Yen", "JPY", "1,480", "1,400")
        // The changer's name and update time sit in the screen's header, outside the rates list.
        assertTrue(StandIns.visibleTexts(bank).containsAll(listOf("River Money Exchange", "16-Dec-2026 12 : 30 PM")))
        // The exchange screen stays usable underneath. Each click is paired with its own started
        // call.
        row(changers, 2).performClick()
        val harbour = started<PrivateBankExchangeRateActivity>(exchange)
        StandIns.waitFor("Harbour Bank's update time") { "16-Dec-2026 01 : 00 PM" in StandIns.visibleTexts(harbour) }

        exchange.findViewById<ViewPager>(R.id.vp_currency_exchange).currentItem = 1
        val central = exchange.findViewById<RecyclerView>(R.id.rv_central_bank)
        // The yen is quoted per 100, which the calculator test divides by.
        waitForTexts(central, "USD", "United States Dollar", "2,100", "Rate per 1", "Euro", "2,280.5", "JPY", "1,450", "Rate per 100")
        assertTrue(StandIns.visibleTexts(exchange).contains("16-Dec-2026 11 : 00 AM"))

        // Rotated, the screen comes back with both pages.
        val rotated = StandIns.rebuilt(exchange)
        // Both lists are read from the rebuilt instance, so both pages must be restored and reload
        // their data.
        waitForTexts(rotated.findViewById(R.id.rv_central_bank), "United States Dollar", "2,100")
        waitForTexts(rotated.findViewById(R.id.rv_money_changer_rate), "Golden Valley Bank", "2,090")
    }

    @Test
    fun calculatorsConvertWithTheCentralAndTheChosenBanksRates() {
        val exchange = openTile<Activity>(1)
        // The FAB is clicked with page 1 selected, which makes it start the central calculator.
        exchange.findViewById<ViewPager>(R.id.vp_currency_exchange).currentItem = 1
        StandIns.waitFor("the central bank tab") { true }
        exchange.findViewById<View>(R.id.fab_currency_exchange).performClick()
        val central = started<CentralBankCalculatorActivity>(exchange)
        val upper = central.findViewById<EditText>(R.id.edt_currency_upper)
        val lower = central.findViewById<EditText>(R.id.edt_currency_lower)
        StandIns.waitFor("the central rates, not ${lower.text}") { lower.text.toString() == "2,100.00" }
        // The default pair is 1 USD above and its 2,100.00 rate below.
        assertEquals("1.00", upper.text.toString())
        type(upper, "250")
        assertEquals("525,000.00", lower.text.toString()) // 250 USD x 2100
        // Index 3 of the upper spinner is the yen, quoted per 100: 250 × 1450 / 100 = 3,625.
        choose(central.findViewById(R.id.spn_currency_upper), 3)
        assertEquals("3,625.00", lower.text.toString()) // 250 JPY x 1450 / 100

        // The exchange activity is still alive under the calculator, so its list can be tapped
        // again.
        val changers = exchange.findViewById<RecyclerView>(R.id.rv_money_changer_rate)
        row(changers, 0).performClick()
        val bank = started<PrivateBankExchangeRateActivity>(exchange)
        // The bank screen's FAB starts the private calculator for that bank.
        bank.findViewById<View>(R.id.fab_currency_exchange).performClick()
        val calculator = started<PrivateBankCalculatorActivity>(bank)
        StandIns.waitFor("the bank's rates") { calculator.findViewById<EditText>(R.id.edt_currency_lower)?.text?.toString() == "2,090.00" }
        // The bank spinner starts on the bank the user came from. Its selected view's visible
        // texts, joined, give the label.
        assertEquals("Golden Valley Bank", (calculator.findViewById<Spinner>(R.id.spn_bank).selectedView as ViewGroup).texts())
        type(calculator.findViewById(R.id.edt_currency_upper), "100")
        assertEquals("209,000.00", calculator.findViewById<EditText>(R.id.edt_currency_lower).text.toString()) // 100 USD x buy 2090
    }

    @Test
    fun fuelRatesShowEachProvidersStationsAndRates() {
        // Tile 2 opens fuel rates.
        val fuel = openTile<FragmentActivity>(2)
        val tabs = fuel.findViewById<TabLayout>(R.id.tbl_fuel_provider)
        StandIns.waitFor("the providers") { tabs.tabCount == 2 }
        assertEquals(listOf("Max Energy", "Denko"), tabTitles(tabs))
        // Each provider tab is a FuelRateFragment keyed by fuel_provider_id.
        val first = page(fuel, com.valvolia.akoneya.ui.fragment.fuel.FuelRateFragment::class.java, "fuel_provider_id", 1)!!
        val rates = first.findViewById<RecyclerView>(R.id.rv_fuel_value)
        waitForTexts(rates, "Octane 92", "2150", "MMK", "Diesel", "2300")
        assertTrue(StandIns.visibleTexts(first).containsAll(listOf("Updated on 15-Dec-2026", "Hlaing station")))
        // Station 1's rates replace the list, which then holds 3 items.
        choose(first.findViewById(R.id.spn_fuel_station), 1)
        waitForTexts(rates, "Octane 95", "2260", "Premium Diesel", "2400")
        assertEquals(3, rates.adapter!!.itemCount)

        // Selecting tab 1 brings up the second provider's page with its own rates, date and
        // station.
        tabs.getTabAt(1)!!.select()
        val second = page(fuel, com.valvolia.akoneya.ui.fragment.fuel.FuelRateFragment::class.java, "fuel_provider_id", 2)!!
        waitForTexts(second.findViewById(R.id.rv_fuel_value), "Octane 92", "2140")
        assertTrue(StandIns.visibleTexts(second).containsAll(listOf("Updated on 14-Dec-2026", "Thaketa station")))
    }

    @Test
    fun internetPricesShowProvidersPerSpeedAndInquiryDialsTheChosenNumber() {
        // Tile 3 opens internet prices.
        val internet = openTile<FragmentActivity>(3)
        val tabs = internet.findViewById<TabLayout>(R.id.tbl_internet_price)
        StandIns.waitFor("the speeds") { tabs.tabCount == 3 }
        assertEquals(listOf("10 Mbps", "25 Mbps", "100 Mbps"), tabTitles(tabs))
        val first = page(internet, com.valvolia.akoneya.ui.fragment.internetprice.InternetPriceFragment::class.java, "category_id", 1)!!
        val prices = first.findViewById<RecyclerView>(R.id.rv_internet_price)
        waitForTexts(prices, "SkyNet Home", "32,000 MMK", "Fibre Link", "35,000 MMK", "50,000 MMK", "None", "City Broadband", "38,000 MMK")

        // CALL_PHONE is granted up front, so tapping a number dials instead of asking, unlike the
        // denied path in RatesRulesTest.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE)
        row(prices, 1).findViewById<View>(R.id.ib_internet_price_inquiry).performClick()
        val numbers = inquiryNumbers(internet)
        // listTexts on the sheet's list gives its two numbers in order.
        assertEquals(listOf("01 234 567", "09 777 888 999"), listTexts(numbers))
        row(numbers, 1).findViewById<View>(R.id.tv_inquiry_ph_no).performClick()
        // The dial intent carries the chosen number as a tel: URI, with its spaces kept.
        val dial = shadowOf(internet).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:09 777 888 999", dial.data.toString())

        // Rotated with the sheet open, the screen comes back with its prices and the sheet closed.
        val rotated = StandIns.rebuilt(internet)
        // After the rebuild, the prices show again and no fragment's child fragments include a
        // PhoneCallBottomSheet, so the sheet is not restored.
        StandIns.waitFor("the prices without the sheet") {
            "Fibre Link" in StandIns.visibleTexts(rotated) &&
                rotated.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.none { it is PhoneCallBottomSheet }
        }
    }
}

/** The number list of the phone call sheet that the Inquiry button opened. */
fun inquiryNumbers(activity: FragmentActivity): RecyclerView {
    // list is reassigned on every pass. The sheet is a child fragment of one of the activity's
    // fragments, so all child managers are searched.
    var list: RecyclerView? = null
    StandIns.waitFor("the phone call sheet") {
        list = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .firstNotNullOfOrNull { it.view?.findViewById<RecyclerView>(R.id.rv_inquiry_ph_no) }
        list?.layoutManager?.findViewByPosition(0) != null
    }
    // The wait has passed, so list was set on its last pass to a list whose row 0 exists.
    return list!!
}

/**
 * Joins the visible texts with ", ", so a view with a single text gives just that text.
 */
private fun ViewGroup.texts() = StandIns.visibleTexts(this).joinToString()

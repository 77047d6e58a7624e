/*
 * Holds the screen helpers shared by these tests, and drives the directory, public holiday and
 * postal code screens from their Home tiles. openTile starts the app, taps one tile in Home's
 * category grid and returns the intent it started. open asserts that intent's target class and
 * builds the screen, and next chains the two by taking the next intent a screen started. Every
 * wait polls through StandIns.waitFor under a label. Scrolling, settling and lookups by shown text
 * let the tests act on rows and calendar days by what they display.
 */
package com.valvolia.akoneya.ui.activity.categories

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.ui.activity.categories.directory.DirectoryCategoryActivity
import com.valvolia.akoneya.ui.activity.categories.directory.DirectoryDetailActivity
import com.valvolia.akoneya.ui.activity.categories.directory.DirectorySubCategoryActivity
import com.valvolia.akoneya.ui.activity.categories.postalcode.PostalCodeListActivity
import com.valvolia.akoneya.ui.activity.categories.postalcode.PostalStateListActivity
import com.valvolia.akoneya.ui.activity.categories.publicholiday.PublicHolidayActivity
import com.valvolia.akoneya.ui.fragment.home.newsList
import com.valvolia.akoneya.ui.fragment.home.openMain
import com.valvolia.akoneya.ui.fragment.home.textsAt
import com.valvolia.akoneya.ui.fragment.internetprice.PhoneCallBottomSheet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate

/** Starts the app from its launcher and taps Home's category tile [tile] (CategoryType's order); returns what it starts. */
fun openTile(tile: Int): Intent {
    // The Home list must hold at least 12 items before the nested rv_category grid is looked up.
    // tile is a child index of that grid, so it reaches only tiles attached as child views.
    val main = openMain()
    val list = newsList(main, 0, "the tiles") { it.adapter!!.itemCount >= 12 }
    textsAt(list, 1)
    list.findViewById<RecyclerView>(R.id.rv_category).getChildAt(tile).performClick()
    return shadowOf(main).nextStartedActivity
}

/** Opens the screen that [intent] names, as the system does. */
inline fun <reified A : Activity> open(intent: Intent?): A {
    // Fails the test if the intent is null, has no component, or names a class other than A.
    assertEquals(A::class.java.name, intent!!.component!!.className)
    return Robolectric.buildActivity(A::class.java, intent).setup().get()
}

/** Opens the screen that [from] started last. */
inline fun <reified A : Activity> next(from: Activity): A = open(shadowOf(from).nextStartedActivity)

fun waitText(activity: Activity, text: String) = try {
    // A visible text matches after trimming, so " Yangon " satisfies "Yangon". On timeout the
    // error also lists everything the screen showed.
    StandIns.waitFor("\"$text\"") { StandIns.visibleTexts(activity).any { it.trim() == text } }
} catch (e: AssertionError) {
    throw AssertionError("${e.message}; ${activity.javaClass.simpleName} shows ${StandIns.visibleTexts(activity)}")
}

/** Waits until [list] holds [count] rows, scrolling to its end so that it pages on. */
fun waitRows(list: RecyclerView, count: Int) = StandIns.waitFor("$count rows") {
    // Scrolling to the last row on each poll, for example position 5 of 6, pulls the next page; an
    // empty adapter is not scrolled. The count must equal count exactly, so a list that grows past
    // it keeps the wait going.
    list.adapter!!.itemCount.also { if (it > 0) list.scrollToPosition(it - 1) } == count
}

/**
 * Lets the screen finish what its first answers started: a spinner given a new adapter reports its first selection
 * after a later layout, which is to come before a pick.
 */
fun settle() = repeat(5) {
    // Each of the five rounds idles the main looper through 100 ms of scheduled time and also
    // sleeps 100 ms of real time. That is about half a second of each in all.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    Thread.sleep(100)
}

/** The row of [list] that shows [text]. */
fun rowWith(list: RecyclerView, text: String): View =
    (0 until list.childCount).map { list.getChildAt(it) }.first { withText(it, text) != null }

/** The first view under [root] that shows [text]. */
fun withText(root: View, text: String): View? = when {
    // Checks the root before its children, and the children in index order, so the result is the
    // first match of a depth-first, pre-order walk. The whole text must equal the given string.
    root is TextView && root.text.toString() == text -> root
    root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { withText(root.getChildAt(it), text) }
    else -> null
}

/**
 * The text of the latest toast Robolectric recorded, or null when none has been shown since the
 * last reset.
 */
fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

/** The business directory, public holidays and postal codes, each from its Home tile. */
@RunWith(RobolectricTestRunner::class)
class DirectoryTest {

    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun directoryListingsFilteredBySpinnersAndNameThenCalled() {
        // Tile 4 starts the directory categories.
        val categories = open<DirectoryCategoryActivity>(openTile(4))
        val categoryList = categories.findViewById<RecyclerView>(R.id.rv_directory_category)
        waitRows(categoryList, 10)
        assertTrue(StandIns.visibleTexts(row(categoryList, 0)).contains("Hospitals"))
        // Row 0 must read Hospitals before it is tapped, so the rest of the chain runs on that
        // category.
        row(categoryList, 0).performClick()

        val subCategories = next<DirectorySubCategoryActivity>(categories)
        waitText(subCategories, "General Hospitals")
        // Row 0 of the sub-categories is General Hospitals, awaited above.
        row(subCategories.findViewById(R.id.rv_directory_sub_category), 0).performClick()

        val detail = next<DirectoryDetailActivity>(subCategories)
        val listings = detail.findViewById<RecyclerView>(R.id.rv_directory_detail)
        waitRows(listings, 7)
        // The result count is shown through txt_directory_result_multiple_count filled with 7.
        waitText(detail, detail.getString(R.string.txt_directory_result_multiple_count, 7))
        settle()
        // After settle lets the zone spinner report its first selection, the count is checked
        // again to confirm the list still holds seven rows.
        waitRows(listings, 7)

        detail.findViewById<Spinner>(R.id.spn_directory_zone).setSelection(1)
        val township = detail.findViewById<Spinner>(R.id.spn_directory_township)
        // Zone 1 cuts the listings to four, while the township spinner fills with at least four
        // entries. That is enough for setSelection(1) below.
        StandIns.waitFor("Yangon's listings and townships") { listings.adapter!!.itemCount == 4 && township.adapter.count >= 4 }
        township.setSelection(1)
        waitRows(listings, 2)

        detail.findViewById<View>(R.id.iv_search).performClick()
        detail.findViewById<EditText>(R.id.et_search).setText("university")
        // The name search "university" leaves a single listing out of the township's two.
        StandIns.waitFor("the name search") { listings.adapter!!.itemCount == 1 }
        waitText(detail, "University Teaching Hospital")

        // With CALL_PHONE granted, tapping the number still starts an ACTION_DIAL intent, not a
        // call, as the assertions below check.
        shadowOf(detail.application).grantPermissions(Manifest.permission.CALL_PHONE)
        row(listings, 0).findViewById<View>(R.id.btn_call_phone).performClick()
        var numbers: RecyclerView? = null
        // Polls the fragment manager until the PhoneCallBottomSheet's number list has laid out its
        // one row.
        StandIns.waitFor("the numbers sheet") {
            numbers = detail.supportFragmentManager.fragments.filterIsInstance<PhoneCallBottomSheet>().firstOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.rv_inquiry_ph_no)?.takeIf { it.childCount == 1 }
            numbers != null
        }
        numbers!!.getChildAt(0).findViewById<View>(R.id.tv_inquiry_ph_no).performClick()
        val dial = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial URI carries the listing's number exactly as tel:01-500400.
        assertEquals("tel:01-500400", dial.data.toString())
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun holidaysMarkedOnTheCalendarListedByMonthAndShownOnTheirDay() {
        // Tile 5 starts the public holidays.
        val holidays = open<PublicHolidayActivity>(openTile(5))
        val calendar = holidays.findViewById<MaterialCalendarView>(R.id.calendar_public_holiday)
        // Clicks ">" 12 minus the current month times to reach December of this year. In March
        // that is 9 clicks; in December, none.
        repeat(12 - LocalDate.now().monthValue) { withText(calendar, ">")!!.performClick() }
        waitText(holidays, holidays.getString(R.string.txt_public_holiday_title, "December 25", "Christmas Day"))

        // The wait ends once day 25 has a background drawn on it by the holiday decorator.
        StandIns.waitFor("the holiday decorator") { withText(calendar, "25")!!.background != null }
        // In java.time's Monday-first numbering, value 6 is Saturday. If December 1 falls on a
        // Monday, firstSaturday is 6.
        val firstSaturday = (1..7).first { LocalDate.of(LocalDate.now().year, 12, it).dayOfWeek.value == 6 }
        val weekend = withText(calendar, "$firstSaturday") as TextView
        // The weekend day's text must carry exactly one ForegroundColorSpan over its first
        // character.
        assertEquals(1, (weekend.text as android.text.Spanned).getSpans(0, 1, android.text.style.ForegroundColorSpan::class.java).size)

        // Tapping day 25 shows a dialog whose tv_holiday_name reads Christmas Day.
        withText(calendar, "25")!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Christmas Day", dialog.findViewById<TextView>(R.id.tv_holiday_name).text.toString())
    }

    @Test
    fun postalCodesOfAZonePagedSearchedByTownshipAndCopied() {
        // Tile 7 starts the postal code zones, where Yangon, Mandalay and Bago must all be shown.
        val zones = open<PostalStateListActivity>(openTile(7))
        waitText(zones, "Yangon")
        assertTrue(StandIns.visibleTexts(zones).containsAll(listOf("Mandalay", "Bago")))
        rowWith(zones.findViewById(R.id.rv_postal_code_state_list), "Yangon").performClick()

        val codes = next<PostalCodeListActivity>(zones)
        val list = codes.findViewById<RecyclerView>(R.id.rv_postal_code_list)
        // Picking the Yangon row opens its codes, which page up to ten rows.
        waitRows(list, 10)

        codes.findViewById<EditText>(R.id.et_search_name).setText("Kamayut")
        // "Kamayut" matches two rows, one of them showing 11042.
        StandIns.waitFor("the township search") { list.adapter!!.itemCount == 2 }
        waitText(codes, "11042")
        row(list, 0).performClick()
        // Tapping the row shows its copy button, so row 0 is polled until ib_copy is shown.
        StandIns.waitFor("the copy button") { row(list, 0).findViewById<View>(R.id.ib_copy).isShown }
        row(list, 0).findViewById<View>(R.id.ib_copy).performClick()
        val clipboard = codes.getSystemService(ClipboardManager::class.java)
        // Row 0 copies 11041 to the clipboard, and some toast must have followed the copy.
        assertEquals("11041", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertNotNull(latestToast())
    }
}

/*
 * Checks how the directory, postal code, holiday and blog screens behave when things go wrong. It
 * covers the no-connection pane when StandIns is set offline, empty panes after searches without
 * matches, the login round trip before saving, and the error pane for a blog that does not load.
 * Screens start directly through launch rather than through Home tiles, each from an explicit
 * intent or one built by the screen's own redirect helper. Waits go through waitShown, which polls
 * isShown for a view id and names that id and the screen in its failure message.
 */
package com.valvolia.akoneya.ui.activity.categories

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.presentation.category.PublicHolidayViewModel
import com.valvolia.akoneya.ui.activity.authenication.LoginActivity
import com.valvolia.akoneya.ui.activity.categories.blogs.food.FoodBlogActivity
import com.valvolia.akoneya.ui.activity.categories.blogs.food.FoodBlogDetailActivity
import com.valvolia.akoneya.ui.activity.categories.blogs.food.FoodBlogSaveListActivity
import com.valvolia.akoneya.ui.activity.categories.blogs.food.FoodBlogSearchActivity
import com.valvolia.akoneya.ui.activity.categories.blogs.travel.TravelBlogActivity
import com.valvolia.akoneya.ui.activity.categories.directory.DirectoryCategoryActivity
import com.valvolia.akoneya.ui.activity.categories.directory.DirectoryDetailActivity
import com.valvolia.akoneya.ui.activity.categories.postalcode.PostalCodeListActivity
import com.valvolia.akoneya.ui.activity.categories.publicholiday.PublicHolidayActivity
import org.junit.After
import org.koin.androidx.viewmodel.ext.android.getViewModel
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
import java.time.LocalDate

/**
 * By default builds the activity from an explicit intent for A and drives it through Robolectric's
 * setup, so it is resumed and visible on return. Unlike open, it does not check which class the
 * intent targets.
 */
inline fun <reified A : Activity> launch(intent: Intent = Intent(RuntimeEnvironment.getApplication(), A::class.java)): A =
    Robolectric.buildActivity(A::class.java, intent).setup().get()

/**
 * Opens directory listing "1", named General Hospitals, through the two string extras given under
 * these keys.
 */
fun directoryDetailIntent(): Intent = Intent(RuntimeEnvironment.getApplication(), DirectoryDetailActivity::class.java)
    .putExtra("extra_directory_id", "1").putExtra("directory_name", "General Hospitals")

/**
 * The intent comes from the postal code screen's own helper, given SetUpDataModel(1, "Yangon").
 */
fun postalCodesIntent(): Intent =
    PostalCodeListActivity.redirectToPostalCodeListActivity(RuntimeEnvironment.getApplication(), SetUpDataModel(1, "Yangon"))

/**
 * The wait's label is built from the id's resource entry name and the screen's simple class name,
 * for example "fl_no_internet on PostalCodeListActivity".
 */
fun waitShown(activity: Activity, id: Int) =
    StandIns.waitFor("${activity.resources.getResourceEntryName(id)} on ${activity.javaClass.simpleName}") { activity.findViewById<View>(id).isShown }

/** The rules the directory, holiday, postal code and blog screens rest on: offline and empty panes, the login gate, errors. */
@RunWith(RobolectricTestRunner::class)
class DirectoryRulesTest {

    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun offlineScreensShowTheNoConnectionPane() {
        // Offline is set before any screen starts, so each screen's first load already sees no
        // connection. The postal code list uses fl_no_internet, while the others use
        // fl_no_internet_connection.
        StandIns.setOnline(false)
        waitShown(launch<DirectoryCategoryActivity>(), R.id.fl_no_internet_connection)
        waitShown(launch<DirectoryDetailActivity>(directoryDetailIntent()), R.id.fl_no_internet_connection)
        waitShown(launch<PostalCodeListActivity>(postalCodesIntent()), R.id.fl_no_internet)
        waitShown(launch<FoodBlogActivity>(), R.id.fl_no_internet_connection)
        waitShown(launch<TravelBlogActivity>(), R.id.fl_no_internet_connection)
    }

    @Test
    fun searchesWithoutMatchesShowTheirEmptyPanes() {
        val detail = launch<DirectoryDetailActivity>(directoryDetailIntent())
        // The search runs against the seven loaded listings. "observatory" matches none of them,
        // so ll_no_data shows.
        waitRows(detail.findViewById(R.id.rv_directory_detail), 7)
        detail.findViewById<View>(R.id.iv_search).performClick()
        detail.findViewById<EditText>(R.id.et_search).setText("observatory")
        waitShown(detail, R.id.ll_no_data)

        val codes = launch<PostalCodeListActivity>(postalCodesIntent())
        waitRows(codes.findViewById(R.id.rv_postal_code_list), 10)
        codes.findViewById<EditText>(R.id.et_search_name).setText("Insein")
        // For postal codes, an empty result shows cl_postal_code_search together with the
        // txt_postal_code_no_search text.
        waitShown(codes, R.id.cl_postal_code_search)
        assertTrue(StandIns.visibleTexts(codes).contains(codes.getString(R.string.txt_postal_code_no_search)))

        val food = launch<FoodBlogSearchActivity>()
        food.findViewById<EditText>(R.id.et_search).setText("noodles")
        // The food search uses the view id cl_travel_search_not_found for its empty pane, with
        // txt_blog_no_search as its text.
        waitShown(food, R.id.cl_travel_search_not_found)
        assertTrue(StandIns.visibleTexts(food).contains(food.getString(R.string.txt_blog_no_search)))
    }

    @Test
    fun changingTheCategorySearchesAgainFromTheFirstPage() {
        val food = launch<FoodBlogSearchActivity>()
        val categories = food.findViewById<Spinner>(R.id.spn_food_category)
        StandIns.waitFor("the categories") { categories.adapter.count == 4 }
        settle()
        val found = food.findViewById<RecyclerView>(R.id.rv_food_blog_list)
        categories.setSelection(1)
        waitTitles(found, R.id.tv_food_blog_list_title, "Chicken Curry", "Pork Curry")
        // Selection 1 gives the curries and selection 2 the salads. The second wait demands
        // exactly two rows, so rows left over from the first category would fail it.
        categories.setSelection(2)
        waitTitles(found, R.id.tv_food_blog_list_title, "Tea Leaf Salad", "Ginger Salad")
    }

    @Test
    fun foodSavingGoesThroughLoginLandsOnTheFoodSavedListAndShowsErrors() {
        val food = launch<FoodBlogActivity>()
        val list = food.findViewById<RecyclerView>(R.id.rv_food_blog_list)
        waitRows(list, 6)
        row(list, 0).findViewById<View>(R.id.iv_food_blog_save_item).performClick()
        // Without a login, the save tap starts another screen instead of saving. That intent
        // carries a which_activity extra naming FoodBlogActivity.
        assertEquals(FoodBlogActivity::class.java.name, shadowOf(food).nextStartedActivity.getStringExtra("which_activity"))

        food.findViewById<View>(R.id.iv_job_save).performClick()
        val toLogin = shadowOf(food).nextStartedActivity
        // The saved-list button also starts a screen first, and open asserts that it is
        // LoginActivity before building it.
        val login = open<LoginActivity>(toLogin)
        login.findViewById<EditText>(R.id.et_email_or_phone).setText(StandIns.EMAIL)
        login.findViewById<EditText>(R.id.et_new_password).setText(StandIns.PASSWORD)
        login.findViewById<View>(R.id.btn_login).performClick()
        StandIns.waitFor("the login") { login.isFinishing }
        // Once login is finishing, its result code and intent are delivered to food as the answer
        // to toLogin. Food then starts its saved list, which is empty here.
        shadowOf(food).receiveResult(toLogin, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        val saved = next<FoodBlogSaveListActivity>(food)
        waitShown(saved, R.id.fl_no_saved_food_list)

        StandIns.setOnline(false)
        // Offline, a save tap on the still-open food list reports txt_no_network_connectivity as a
        // toast.
        row(list, 0).findViewById<View>(R.id.iv_food_blog_save_item).performClick()
        StandIns.waitFor("the save error") { latestToast() == food.getString(R.string.txt_no_network_connectivity) }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun holidaysOfTheNextYearLoadWhenTheCalendarReachesItAndAMissingBlogShowsTheErrorPane() {
        val holidays = launch<PublicHolidayActivity>()
        val calendar = holidays.findViewById<MaterialCalendarView>(R.id.calendar_public_holiday)
        // This year's answer first, so that it cannot arrive after next year's and replace it.
        StandIns.waitFor("this year's holidays") { holidays.getViewModel<PublicHolidayViewModel>().holidayResponse.value != null }
        // Clicks the calendar's ">" arrow 13 minus the current month times, which lands on January
        // of next year; in March that is 10 clicks.
        repeat(13 - LocalDate.now().monthValue) { withText(calendar, ">")!!.performClick() }
        // January 04 Independence Day, formatted by txt_public_holiday_title, can only come from
        // next year's answer.
        waitText(holidays, holidays.getString(R.string.txt_public_holiday_title, "January 04", "Independence Day"))

        // The redirect helper builds a detail intent for blog 99 in "en", titled Gone. No blog
        // loads for it, so ll_server_error shows and rv_food_detail stays hidden.
        val missing = launch<FoodBlogDetailActivity>(FoodBlogDetailActivity.redirectToFoodDetail(holidays, 99, "Gone", "en"))
        waitShown(missing, R.id.ll_server_error)
        assertTrue(!missing.findViewById<View>(R.id.rv_food_detail).isShown)
    }
}

/*
 * Holds the helpers both job test classes use, then walks the jobs board as a user would. The walk
 * goes from the business tab through login, the feed and its paging, saving, detail, posting,
 * deleting, reporting, search and the saved list. The helpers open Robolectric activities with
 * setup(), follow the intents the app started, and wait through StandIns.waitFor for rows, sheets
 * and values, so each step sees results that arrive later. A screen started for a result is opened
 * on its own, so its result is handed back to its caller with receiveResult. Server effects are
 * checked in BackendServer.store under its lock, with user 1 as the logged-in user.
 */
package com.valvolia.akoneya.ui.activity.business.job

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.stubs.backend.long
import com.valvolia.akoneya.stubs.backend.str
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.activity.authenication.LoginActivity
import com.valvolia.akoneya.ui.activity.business.shopping.ShoppingActivity
import com.valvolia.akoneya.ui.activity.categories.choose
import com.valvolia.akoneya.ui.activity.social.ChatConversationActivity
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.fragment.bottomsheet.ReportDetailBottomSheetFragment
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.util.Random
import javax.imageio.ImageIO

/**
 * A getter, so it returns the application of the Robolectric run in progress and not one kept from
 * an earlier test.
 */
val app get() = RuntimeEnvironment.getApplication()

/** Opens [cls] with the intent its caller sends. */
fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T = Robolectric.buildActivity(cls, intent).setup().get()

/** Opens the screen that [from] started last (for a result or not) with the intent it sent; returns it and its intent. */
fun next(from: Activity, cls: Class<out Activity>): Pair<Activity, Intent> {
    val intent = shadowOf(from).nextStartedActivity
    // Checks the target class before opening, so a wrong screen fails here rather than at a later
    // view lookup.
    assertEquals(cls.name, intent.component!!.className)
    // The intent is returned as well, so callers can read the extras the app put on it, as the
    // login test does with which_activity.
    return open(cls, intent) to intent
}

/** Waits until [value] gives [want]; a timeout tells what it gave last. */
fun <T> waitUntil(what: String, want: T, value: () -> T) {
    // Holds the latest value so a timeout can name it; a failed wait in editMyPost would read like
    // "got [Restaurant cook, 0, 0], wanted [Restaurant cook, 2, 1]".
    var last: T? = null
    try {
        // also stores each value before the comparison, so last is set even on the attempt that
        // fails.
        StandIns.waitFor(what) { value().also { last = it } == want }
    } catch (e: AssertionError) {
        // Replaces waitFor's error with one that keeps the label, the last value and the target.
        throw AssertionError("$what: got $last, wanted $want")
    }
}

/** Asserts that [actual] holds every one of [expected]. */
fun has(actual: List<String>, vararg expected: String) =
    assertTrue("$actual lacks some of ${expected.toList()}", actual.containsAll(expected.toList()))

/** Waits until [list] holds [count] rows. */
fun rows(list: RecyclerView, count: Int) = StandIns.waitFor("$count rows") { list.adapter?.itemCount == count }

/** Row [position] of [list], scrolled into view. */
fun row(list: RecyclerView, position: Int): View {
    // A RecyclerView only keeps holders for rows it has laid out, so the row is scrolled to first;
    // findViewHolderForAdapterPosition gives null until the row is bound.
    list.scrollToPosition(position)
    var view: View? = null
    StandIns.waitFor("row $position") { list.findViewHolderForAdapterPosition(position)?.itemView.also { view = it } != null }
    // view is set by the same check that ends the wait, so it cannot be null here.
    return view!!
}

fun texts(view: View) = StandIns.visibleTexts(view)

/**
 * isShown is true only when the view and every ancestor are visible and it is attached to a
 * window, so a pane under a hidden parent counts as not shown.
 */
fun shown(a: Activity, id: Int) = a.findViewById<View>(id).isShown

/**
 * A bookmark counts as saved when its icon tint's default colour equals colorPrimary; a button
 * with no tint counts as unsaved.
 */
fun tint(a: Activity, button: MaterialButton) = button.iconTint?.defaultColor == ContextCompat.getColor(a, R.color.colorPrimary)

/** Taps the option [label] of the options sheet [a] shows; returns the options it offered. */
fun option(a: FragmentActivity, label: String): List<String> {
    var sheet: View? = null
    // Waits for a CommonButtonSheet among the fragments that has already created its view.
    StandIns.waitFor("the options sheet") { a.supportFragmentManager.fragments.firstOrNull { it is CommonButtonSheet<*> }?.view.also { sheet = it } != null }
    val list = sheet!!.findViewById<RecyclerView>(R.id.rv_more_options)
    // The labels are read before the tap because the sheet closes once an option is chosen.
    val offered = texts(list)
    (0 until list.childCount).map { list.getChildAt(it) }.first { label in texts(it) }.findViewById<View>(R.id.tv_more_option).performClick()
    StandIns.waitFor("the sheet to close") { true }
    return offered
}

/** The report sheet [a] shows once the reasons came. */
fun reportSheet(a: FragmentActivity): View {
    var sheet: View? = null
    // The same wait as in option, here for the report sheet's fragment.
    StandIns.waitFor("the report sheet") { a.supportFragmentManager.fragments.firstOrNull { it is ReportDetailBottomSheetFragment }?.view.also { sheet = it } != null }
    return sheet!!
}

/** The feed as a logged-in user opens it. */
fun jobHome(): Pair<JobHomeActivity, RecyclerView> {
    // Logs in, opens the feed and waits for its first page of 10 rows, which every feed test
    // starts from.
    StandIns.logIn()
    val home = open(JobHomeActivity::class.java)
    val list = home.findViewById<RecyclerView>(R.id.rv_job_list)
    rows(list, 10)
    return home to list
}

/** The jobs board, each job from where the user starts it. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {

    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    private val jobs get() = BackendServer.store["jobs"]

    /**
     * Returns the set of job ids the user has saved, so the order in which rows were saved does
     * not matter.
     */
    private fun savedBy(userId: Long) = synchronized(BackendServer.store) {
        BackendServer.store["savedJobs"].where { it.long("userId") == userId }.map { it.long("jobId") }.toSet()
    }

    @Test
    fun businessTabTilesOpenShoppingAndJobsAfterLogin() {
        StandIns.preferences.setBooleanData("is_first_time", false)
        val main = StandIns.launchMain()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_business
        var tiles: RecyclerView? = null
        // rv_business may not exist yet after the tab switch, so it is looked up on every check;
        // takeIf keeps it only once it holds both tiles.
        StandIns.waitFor("the tiles") { main.findViewById<RecyclerView>(R.id.rv_business)?.takeIf { it.adapter?.itemCount == 2 }.also { tiles = it } != null }

        // The texts of both tiles are merged, so this check passes whichever tile holds which
        // label; the taps below fix the order as jobs at 1 and shopping at 0.
        has(texts(row(tiles!!, 0)) + texts(row(tiles!!, 1)), app.getString(R.string.txt_shopping), app.getString(R.string.txt_find_job_title))
        row(tiles!!, 1).performClick()
        // The user is not logged in, so the jobs tile leads to LoginActivity with which_activity
        // naming JobHomeActivity, and login then opens the feed.
        val (login, toLogin) = next(main, LoginActivity::class.java)
        assertEquals(JobHomeActivity::class.java.name, toLogin.getStringExtra("which_activity"))
        login.findViewById<EditText>(R.id.et_email_or_phone).setText(StandIns.EMAIL)
        login.findViewById<EditText>(R.id.et_new_password).setText(StandIns.PASSWORD)
        login.findViewById<View>(R.id.btn_login).performClick()
        StandIns.waitFor("login") { login.isFinishing }
        val (home, _) = next(login, JobHomeActivity::class.java)
        rows(home.findViewById(R.id.rv_job_list), 10)

        // The shopping tile opens ShoppingActivity directly, with no login step in between.
        row(tiles!!, 0).performClick()
        assertEquals(ShoppingActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun jobFeedShowsRowsPagesRefreshesAndOpensAPhoto() {
        val (home, list) = jobHome()
        // Row 0 shows title, company, location and salary in the feed's own format.
        assertTrue(texts(row(list, 0)).containsAll(listOf("Restaurant cook", "Tasty Corner", "Mandalay", "380,000 MMK")))
        // Scrolling to the last of the 10 rows makes the feed ask for the next page, which adds
        // the last 2 of the 12 jobs.
        list.scrollToPosition(9)
        rows(list, 12)
        assertTrue(texts(row(list, 11)).contains("Shop cashier"))
        // Row 11 has no photo, so its image view is hidden.
        assertFalse(row(list, 11).findViewById<View>(R.id.iv_job).isShown)

        row(list, 0).findViewById<View>(R.id.iv_job).performClick()
        val photo = shadowOf(home).nextStartedActivity
        assertEquals(ViewPhotoDetailActivity::class.java.name, photo.component!!.className)

        home.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.srl_job_list).isRefreshing = true
        home.onRefresh()
        // After the refresh the list is back to the first page of 10.
        rows(list, 10)
        assertTrue(texts(row(list, 0)).contains("Restaurant cook"))
    }

    @Test
    fun savingAndUnsavingFromTheFeedTintsTheBookmarkAndTheSavedListFollows() {
        val (home, list) = jobHome()
        // Row 1 is job 11, which user 1 has not saved; user 1's saved jobs at the start are 5 and
        // 10.
        val save = row(list, 1).findViewById<MaterialButton>(R.id.btn_save)
        assertFalse(tint(home, save))
        save.performClick()
        StandIns.waitFor("the saved bookmark") { tint(home, row(list, 1).findViewById(R.id.btn_save)) }
        assertEquals("Job saved", ShadowToast.getTextOfLatestToast())
        // Saving adds 11 to user 1's set, so {5, 10} becomes {5, 10, 11}.
        assertEquals(setOf(5L, 10L, 11L), savedBy(1))

        home.findViewById<View>(R.id.iv_job_save).performClick()
        val (saved, _) = next(home, JobSaveListActivity::class.java)
        val savedList = saved.findViewById<RecyclerView>(R.id.rv_saved_job_list)
        // The saved list holds all three, with the job just saved, "Site engineer", on top.
        rows(savedList, 3)
        assertTrue(texts(row(savedList, 0)).contains("Site engineer"))

        // Tapping the same bookmark again unsaves job 11, and the set goes back to {5, 10}.
        row(list, 1).findViewById<View>(R.id.btn_save).performClick()
        StandIns.waitFor("the unsaved bookmark") { !tint(home, row(list, 1).findViewById(R.id.btn_save)) }
        assertEquals(setOf(5L, 10L), savedBy(1))
    }

    @Test
    fun jobDetailShowsThePostAndPosterMessagesThePosterAndReturnsItsSavedState() {
        val (home, list) = jobHome()
        // Row 2 is job 10, "Android developer", which user 1 has already saved, so its bookmark
        // starts tinted.
        assertTrue(tint(home, row(list, 2).findViewById(R.id.btn_save)))
        row(list, 2).findViewById<View>(R.id.btn_view_detail).performClick()
        // The detail is started for a result; the test opens it with that intent and later hands
        // its result back.
        val forResult = shadowOf(home).nextStartedActivityForResult
        val detail = open(JobDetailActivity::class.java, forResult.intent)
        StandIns.waitFor("the detail") { detail.findViewById<TextView>(R.id.tv_job_title).text.toString() == "Android developer" }
        has(StandIns.visibleTexts(detail), "Valley Apps", "Yangon", "Full time", "1,200,000 MMK", "+95911000010",
            "jobs10@example.com", "No. 10, Main Road", "Android developer wanted at Valley Apps.", " -", "Sam Lee",
            app.getString(R.string.txt_male))
        assertTrue(shown(detail, R.id.iv_job))

        detail.findViewById<View>(R.id.btn_message).performClick()
        val chat = shadowOf(detail).nextStartedActivity
        assertEquals(ChatConversationActivity::class.java.name, chat.component!!.className)
        // The message button starts a chat with the poster's id, 2, as post_owner_id.
        assertEquals(2L, chat.getLongExtra("post_owner_id", 0))

        val save = detail.findViewById<MaterialButton>(R.id.btn_save_job)
        assertTrue(tint(detail, save))
        save.performClick()
        StandIns.waitFor("the unsaved bookmark") { !tint(detail, save) }
        // Going back after unsaving ends the detail with RESULT_OK.
        detail.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        // receiveResult gives the feed the detail's result as if the detail had closed on top of
        // it, and the feed then untints row 2.
        shadowOf(home).receiveResult(forResult.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        StandIns.waitFor("the feed's bookmark") { !tint(home, row(list, 2).findViewById(R.id.btn_save)) }
    }

    @Test
    fun creatingAJobPostWithAPhotoShowsItInTheFeed() {
        val (home, list) = jobHome()
        home.findViewById<View>(R.id.btn_job_create).performClick()
        val forResult = shadowOf(home).nextStartedActivityForResult
        val create = open(CreateJobActivity::class.java, forResult.intent)
        val type = create.findViewById<Spinner>(R.id.sp_upload_job_type)
        val location = create.findViewById<Spinner>(R.id.sp_upload_job_location)
        StandIns.waitFor("types and locations") { type.adapter.count == 4 && location.adapter.count == 4 }
        // Chooses type entry 2 and location entry 3; the store later holds jobTypeId 2 and
        // locationId 3, and the feed shows location 3 as "Naypyitaw".
        choose(type, 2)
        choose(location, 3)
        mapOf(R.id.et_upload_real_estate_title to "Night guard", R.id.et_upload_job_company to "Safe Homes",
            R.id.et_upload_job_salary to "280,000 MMK", R.id.et_upload_job_address to "No. 7, Park Road",
            R.id.et_upload_job_phone to "0911,0922").forEach { (id, text) -> create.findViewById<EditText>(id).setText(text) }
        // Picking female is stored as gender 3.
        create.findViewById<View>(R.id.rb_female).performClick()

        // Storage permissions are granted before the tap, which is then expected to start an
        // ACTION_GET_CONTENT picker for a result.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        create.findViewById<View>(R.id.btn_job_add_photo).performClick()
        val pick = shadowOf(create).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The picker answers with a file Uri to the large photo, after which the image pane shows.
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(largePhoto())))
        assertTrue(shown(create, R.id.cl_job_upload_image))

        create.findViewById<View>(R.id.btn_create_job_post).performClick()
        // If "Job posted" never appears, waitUntil reports the last toast text instead.
        waitUntil("the post", "Job posted") { ShadowToast.getTextOfLatestToast() }
        assertTrue(create.isFinishing)
        // The form's result goes back to the feed, which then shows the new post as row 0.
        shadowOf(home).receiveResult(forResult.intent, shadowOf(create).resultCode, shadowOf(create).resultIntent)
        StandIns.waitFor("the new post on top") { "Night guard" in texts(row(list, 0)) }
        assertTrue(texts(row(list, 0)).containsAll(listOf("Safe Homes", "Naypyitaw", "280,000 MMK")))
        assertTrue(row(list, 0).findViewById<View>(R.id.iv_job).isShown)
        val posted = synchronized(BackendServer.store) { jobs.where { it.str("title") == "Night guard" }.single() }
        assertEquals(listOf(2L, 3L, 3L), listOf(posted.long("jobTypeId"), posted.long("locationId"), posted.long("gender")))
        // The phone text "0911,0922" is split at the comma and stored as an array of two entries.
        assertEquals(2, posted.getAsJsonArray("phone").size())
        // The uploaded photo is stored under a path starting "static/upload-".
        assertTrue(posted.str("photo")!!.startsWith("static/upload-"))
    }

    /** A noisy picture larger than the app's upload limit, so that the app compresses it first. */
    private fun largePhoto(): File {
        // 1600 by 1200 pixels, RGB with no alpha.
        val image = BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB)
        // A fixed seed gives the same picture, and so the same file size, on every run.
        val random = Random(1)
        // Red is x / 7 (0 to 228), green is y / 5 (0 to 239) and blue is noise from 0 to 23, so no
        // channel spills into the next; pixel (700, 500) gets red 100 and green 100. The noise
        // keeps PNG compression from shrinking the file much.
        for (x in 0 until 1600) for (y in 0 until 1200) image.setRGB(x, y, (x / 7 shl 16) + (y / 5 shl 8) + random.nextInt(24))
        // The file must exceed 524 KiB (536,576 bytes), or the test fails before the photo is
        // used.
        return File.createTempFile("job-photo", ".png").also { ImageIO.write(image, "png", it) }.also { assertTrue(it.length() > 524 * 1024) }
    }

    @Test
    fun deletingMyJobPostAfterConfirmingRemovesItFromTheFeed() {
        val (home, list) = jobHome()
        // Row 0 is post 12, which belongs to user 1, so its sheet offers delete.
        row(list, 0).findViewById<View>(R.id.ib_job_post_more_option).performClick()
        option(home, app.getString(R.string.txt_delete))
        // Delete asks for confirmation in a dialog, and tv_ok confirms it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        // 9 of the first page's 10 rows remain, and job 11, "Site engineer", moves up to row 0.
        StandIns.waitFor("the row to go") { list.adapter!!.itemCount == 9 }
        assertTrue(texts(row(list, 0)).contains("Site engineer"))
        assertEquals("Job post deleted", ShadowToast.getTextOfLatestToast())
        assertTrue(synchronized(BackendServer.store) { jobs.find(12) == null })
    }

    @Test
    fun reportingAJobSendsTheChosenReason() {
        val (home, list) = jobHome()
        // Row 1 is job 11, posted by someone else, so its sheet offers report.
        row(list, 1).findViewById<View>(R.id.ib_job_post_more_option).performClick()
        option(home, app.getString(R.string.txt_report))
        val sheet = reportSheet(home)
        val submit = sheet.findViewById<View>(R.id.btn_submit)
        // Submit stays disabled until a reason is picked.
        assertFalse(submit.isEnabled)
        val reasons = sheet.findViewById<RecyclerView>(R.id.rv_report_type)
        StandIns.waitFor("the reasons") { texts(reasons) == listOf("Spam", "Fake job", "Offensive") }
        // Child 1 is "Fake job", the second of the three reasons; it is stored as reasonId 2, one
        // more than its position.
        reasons.getChildAt(1).performClick()
        submit.performClick()
        StandIns.waitFor("the success pane") { sheet.findViewById<View>(R.id.cl_success).isShown }
        assertEquals("Fake job", sheet.findViewById<TextView>(R.id.chip_reason).text.toString())
        val report = synchronized(BackendServer.store) { BackendServer.store["jobReports"].all().single() }
        // The only report holds user 1, job 11 and reason 2.
        assertEquals(listOf(1L, 11L, 2L), listOf(report.long("userId"), report.long("jobId"), report.long("reasonId")))
    }

    @Test
    fun searchFindsJobsByTitleAfterItsPauseThenByLocationAndType() {
        val (home, _) = jobHome()
        home.findViewById<View>(R.id.btn_job_search).performClick()
        val (search, _) = next(home, JobSearchActivity::class.java)
        val list = search.findViewById<RecyclerView>(R.id.rv_job_list)
        val location = search.findViewById<Spinner>(R.id.spn_job_location)
        val type = search.findViewById<Spinner>(R.id.spn_job_type)
        StandIns.waitFor("types and locations") { type.adapter.count == 4 && location.adapter.count == 4 }
        assertTrue(shown(search, R.id.cl_job_search_place_holder))

        // No search action is sent here: the text alone starts the title search once typing
        // pauses, and only job 10 matches "developer".
        search.findViewById<EditText>(R.id.et_search).setText("developer")
        rows(list, 1)
        assertTrue(texts(row(list, 0)).contains("Android developer"))

        search.findViewById<View>(R.id.iv_clear_search).performClick()
        StandIns.waitFor("the placeholder") { shown(search, R.id.cl_job_search_place_holder) }
        // Location entry 1 alone gives 5 jobs; adding type entry 1 narrows them to 3.
        location.setSelection(1)
        rows(list, 5)
        type.setSelection(1)
        StandIns.waitFor("Yangon full-time jobs") { list.adapter!!.itemCount == 3 && shown(search, R.id.rv_job_list) }
        // Each row's title is picked out of its texts, so the check asserts both which jobs match
        // and their order.
        assertEquals(listOf("Android developer", "Sales assistant", "Accountant"), (0..2).map { p ->
            texts(row(list, p)).first { it in setOf("Android developer", "Sales assistant", "Accountant") } })
    }

    @Test
    fun savedJobsListUnsavesAndDropsAJobUnsavedInItsDetail() {
        val (home, _) = jobHome()
        home.findViewById<View>(R.id.iv_job_save).performClick()
        val (saved, _) = next(home, JobSaveListActivity::class.java)
        val list = saved.findViewById<RecyclerView>(R.id.rv_saved_job_list)
        // User 1 starts with two saved jobs, Android developer (10) and then Accountant (5).
        rows(list, 2)
        assertTrue(texts(row(list, 0)).contains("Android developer") && texts(row(list, 1)).contains("Accountant"))

        // The delete button on row 1 unsaves job 5 straight from the list, which leaves {10}.
        row(list, 1).findViewById<View>(R.id.ib_delete_save_job).performClick()
        rows(list, 1)
        assertEquals(setOf(10L), savedBy(1))

        // The remaining job's detail opens for a result, with its bookmark tinted.
        row(list, 0).findViewById<View>(R.id.btn_view_detail).performClick()
        val forResult = shadowOf(saved).nextStartedActivityForResult
        val detail = open(JobDetailActivity::class.java, forResult.intent)
        val save = detail.findViewById<MaterialButton>(R.id.btn_save_job)
        StandIns.waitFor("the detail") { tint(detail, save) }
        save.performClick()
        StandIns.waitFor("the unsaved bookmark") { !tint(detail, save) }
        detail.onBackPressed()
        // Handing back the detail's result makes the saved list drop job 10, which leaves no rows
        // and shows the no-data pane.
        shadowOf(saved).receiveResult(forResult.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        rows(list, 0)
        assertTrue(shown(saved, R.id.ll_no_data))
    }
}

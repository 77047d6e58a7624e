/*
 * Checks the job screens' guest, offline, empty and validation branches under Robolectric. Each
 * test runs between StandIns.start() and StandIns.stop(), logs in where it needs to, and opens a
 * screen with the helpers defined beside JobsTest (open, shown, rows, row, option, reportSheet,
 * waitUntil). It then acts on the screen's views and polls with StandIns.waitFor until the
 * expected pane shows. Server-side outcomes are read from BackendServer.store while holding its
 * lock. The two edit tests share editMyPost and differ only in whether the post reaches the form
 * after or before the form's first layout.
 */
package com.valvolia.akoneya.ui.activity.business.job

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.stubs.backend.long
import com.valvolia.akoneya.stubs.backend.str
import com.valvolia.akoneya.ui.activity.authenication.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The rules, branches and error panes that the jobs board rests on. */
@RunWith(RobolectricTestRunner::class)
class JobsRulesTest {

    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    /**
     * A getter, so each access looks up the jobs table in the store as it stands for the running
     * test.
     */
    private val jobs get() = BackendServer.store["jobs"]

    @Test
    fun aGuestsFeedIsRefusedAndSentToLogin() {
        // No StandIns.logIn() comes first, so the feed's request goes out as a guest; the test
        // expects both the error pane and a start of LoginActivity.
        val home = open(JobHomeActivity::class.java)
        StandIns.waitFor("the server error pane") { shown(home, R.id.ll_server_error) }
        // The !! fails the test if the feed started no activity at all.
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun theFeedShowsItsOfflineAndNoDataPanesAndTryAgainReloads() {
        // The order matters: the first load fails offline, a retry online fills the first page, a
        // refresh while offline brings the pane back, and a second retry must reload.
        StandIns.logIn()
        StandIns.setOnline(false)
        val home = open(JobHomeActivity::class.java)
        StandIns.waitFor("the no-internet pane") { shown(home, R.id.fl_no_internet_connection) }
        StandIns.setOnline(true)
        home.findViewById<View>(R.id.btn_try_again).performClick()
        rows(home.findViewById(R.id.rv_job_list), 10)
        assertFalse(shown(home, R.id.fl_no_internet_connection))
        StandIns.setOnline(false)
        // isRefreshing is set before onRefresh so the layout is in the state a swipe would leave
        // it in.
        home.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.srl_job_list).isRefreshing = true
        home.onRefresh()
        StandIns.waitFor("the no-internet pane again") { shown(home, R.id.fl_no_internet_connection) }
        StandIns.setOnline(true)
        home.findViewById<View>(R.id.btn_try_again).performClick()
        StandIns.waitFor("the first page again") { shown(home, R.id.rv_job_list) }
        // Ten rows after two loads shows the retry replaced the list; adding the first page a
        // second time would give 20.
        assertEquals(10, home.findViewById<RecyclerView>(R.id.rv_job_list).adapter!!.itemCount)

        // The predicate matches every row, so the jobs table is emptied; a new feed is opened so
        // that its first load sees no jobs.
        synchronized(BackendServer.store) { jobs.remove { true } }
        val empty = open(JobHomeActivity::class.java)
        StandIns.waitFor("the no-data pane") { shown(empty, R.id.ll_no_data) }
        assertFalse(shown(empty, R.id.rv_job_list))
    }

    @Test
    fun aJobPostNeedsATitleACompanyATypeAndALocation() {
        StandIns.logIn()
        // With job_post_is_edit set to false, the form opens for a new post.
        val create = open(CreateJobActivity::class.java, Intent(app, CreateJobActivity::class.java).putExtra("job_post_is_edit", false))
        // Four entries in the type spinner mean the type list has arrived, so the clicks below do
        // not race its request.
        StandIns.waitFor("types and locations") { create.findViewById<Spinner>(R.id.sp_upload_job_type).adapter.count == 4 }
        val title = create.findViewById<EditText>(R.id.et_upload_real_estate_title)
        val company = create.findViewById<EditText>(R.id.et_upload_job_company)
        val post = create.findViewById<View>(R.id.btn_create_job_post)
        // Every field is empty at this point, and the title is the error the test expects.
        post.performClick()
        assertEquals(app.getString(R.string.txt_error_product_name), title.error.toString())

        title.setText("Night guard")
        // The button is disabled with only a title, but performClick calls the click listener
        // whatever the enabled state, so validation still runs and now flags the company.
        assertFalse(post.isEnabled)
        post.performClick()
        assertEquals(app.getString(R.string.txt_error_company_name), company.error.toString())

        company.setText("Safe Homes")
        // Any non-empty text works here; filling salary, address and phone as well is what enables
        // the button below.
        for (id in listOf(R.id.et_upload_job_salary, R.id.et_upload_job_address, R.id.et_upload_job_phone))
            create.findViewById<EditText>(id).setText("1")
        assertTrue(post.isEnabled)
        // Type and location are still unchosen, so validation stops on them with a toast rather
        // than a field error.
        post.performClick()
        assertEquals(app.getString(R.string.txt_fill_job_tpye_or_location), ShadowToast.getTextOfLatestToast())
        StandIns.waitFor("nothing posted") { true }
        assertFalse(create.isFinishing)
        // 12 is the store's job count at the start of a test, the same total the feed reaches
        // after its second page in JobsTest, so no post was added and the form stayed open.
        assertEquals(12, synchronized(BackendServer.store) { jobs.all().size })
    }

    @Test
    fun editingLoadsMyPostIntoTheFormAndSavesItsChanges() = editMyPost { intent ->
        // The post is held back until the form has laid out, as on a device.
        StandIns.inStore { open(CreateJobActivity::class.java, intent) }
    }

    @Test
    fun aPostBoundBeforeTheFormsFirstLayoutKeepsItsTypeAndLocation() = editMyPost { intent ->
        // As on a busy host: the post comes before the form's first layout, the type and location lists after it.
        val form = Robolectric.buildActivity(CreateJobActivity::class.java, intent)
        // Only create and start run inside inStore; postCreate, resume and visible wait for the
        // loop below.
        StandIns.inStore { form.create().start() }
        val title = form.get().findViewById<EditText>(R.id.et_upload_real_estate_title)
        // A thirty-second deadline for the post to reach the title field, checked on each 20 ms
        // pass.
        val end = System.currentTimeMillis() + 30000
        var laidOut = false
        // Each pass idles the main looper inside inStore. The first pass that finds title text
        // finishes the lifecycle and idles again, so the form is laid out before that same pass
        // ends.
        while (!laidOut) {
            assertTrue("timed out waiting for the post", System.currentTimeMillis() < end)
            Thread.sleep(20)
            // The lists are asked for once the post is bound; their answers wait on the store until the layout is done.
            StandIns.inStore {
                shadowOf(Looper.getMainLooper()).idle()
                if (title.text.isNotEmpty()) {
                    form.postCreate(null).resume().visible()
                    shadowOf(Looper.getMainLooper()).idle()
                    laidOut = true
                }
            }
        }
        // Hands the laid-out activity back to editMyPost.
        form.get()
    }

    /**
     * Holds the body shared by both edit tests: openForm only decides when the form opens relative
     * to its data, and the checks after it are the same. It edits post 12, which the logged-in
     * user owns.
     */
    private fun editMyPost(openForm: (Intent) -> CreateJobActivity) {
        StandIns.logIn()
        val intent = CreateJobActivity.redirectToJobCreateActivity(app).putExtra("job_post_is_edit", true).putExtra("post_id", "12")
        val edit = openForm(intent)
        val title = edit.findViewById<EditText>(R.id.et_upload_real_estate_title)
        val location = edit.findViewById<Spinner>(R.id.sp_upload_job_location)
        val type = edit.findViewById<Spinner>(R.id.sp_upload_job_type)
        // The three values are polled together, so the wait ends only once the title and both
        // spinners are bound. Positions 2 and 1 come back as locationId 2 and jobTypeId 1 in the
        // saved row below.
        waitUntil("the post in the form", listOf("Restaurant cook", 2, 1)) { listOf(title.text.toString(), location.selectedItemPosition, type.selectedItemPosition) }
        assertEquals("Tasty Corner", edit.findViewById<EditText>(R.id.et_upload_job_company).text.toString())
        // The image pane shows because post 12 has a photo; deleting it below leaves photo null in
        // the store.
        assertTrue(shown(edit, R.id.cl_job_upload_image))

        title.setText("Head cook")
        edit.findViewById<View>(R.id.ib_delete_photo_post_upload).performClick()
        edit.findViewById<View>(R.id.btn_create_job_post).performClick()
        // The form finishing is the sign that the update came back.
        StandIns.waitFor("the update") { edit.isFinishing }
        val row = synchronized(BackendServer.store) { jobs.find(12)!! }
        assertEquals("Head cook", row.str("title"))
        assertEquals(null, row.str("photo"))
        assertEquals(listOf(2L, 1L), listOf(row.long("locationId"), row.long("jobTypeId")))
    }

    @Test
    fun searchWithoutMatchesShowsNotFoundAndClearingShowsThePlaceholder() {
        StandIns.logIn()
        val search = open(JobSearchActivity::class.java)
        StandIns.waitFor("locations") { search.findViewById<Spinner>(R.id.spn_job_location).adapter.count == 4 }
        val field = search.findViewById<EditText>(R.id.et_search)
        field.setText("astronaut")
        // IME_ACTION_SEARCH submits the text as the keyboard's search key does, without the pause
        // after typing that JobsTest relies on.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        StandIns.waitFor("the not-found pane") { shown(search, R.id.cl_job_search_not_found) }
        assertTrue(StandIns.visibleTexts(search).contains(app.getString(R.string.txt_job_no_search)))
        assertFalse(shown(search, R.id.rv_job_list))
        search.findViewById<View>(R.id.iv_clear_search).performClick()
        StandIns.waitFor("the placeholder") { shown(search, R.id.cl_job_search_place_holder) }
        assertFalse(shown(search, R.id.cl_job_search_not_found))
    }

    @Test
    fun onlyTheOwnerIsOfferedEditAndDeleteAndOthersReport() {
        // Row 0 is post 12, owned by the logged-in user, and row 1 is someone else's post; each
        // options sheet's labels are read before an option is tapped.
        val (home, list) = jobHome()
        row(list, 0).findViewById<View>(R.id.ib_job_post_more_option).performClick()
        assertEquals(listOf(R.string.txt_edit, R.string.txt_delete).map(app::getString), option(home, app.getString(R.string.txt_edit)))
        // Edit opens the form for a result, with request code 404 and the post's id as a string
        // extra.
        val edit = shadowOf(home).nextStartedActivityForResult
        assertEquals(404, edit.requestCode)
        assertEquals("12", edit.intent.getStringExtra("post_id"))

        row(list, 1).findViewById<View>(R.id.ib_job_post_more_option).performClick()
        assertEquals(listOf(app.getString(R.string.txt_report)), option(home, app.getString(R.string.txt_report)))
        reportSheet(home)
    }

    @Test
    fun aMissingOrUnreachableJobShowsItsPane() {
        StandIns.logIn()
        // Job 999 is not in the store, so the detail shows the server error pane instead of its
        // scroll view.
        val missing = open(JobDetailActivity::class.java, JobDetailActivity.redirectToJobDetail(app, 999))
        StandIns.waitFor("the server error pane") { shown(missing, R.id.ll_server_error) }
        assertFalse(shown(missing, R.id.sv_job_detail))

        StandIns.setOnline(false)
        // Job 10 exists, so once the device is back online the retry must show the detail.
        val offline = open(JobDetailActivity::class.java, JobDetailActivity.redirectToJobDetail(app, 10))
        StandIns.waitFor("the no-internet pane") { shown(offline, R.id.fl_no_internet_connection) }
        StandIns.setOnline(true)
        offline.findViewById<View>(R.id.btn_try_again).performClick()
        StandIns.waitFor("the detail") { shown(offline, R.id.sv_job_detail) }
    }
}

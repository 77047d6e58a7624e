/*
 * Checks the guard rules of the housekeeping screens under Robolectric, with a logged-in user from
 * setUp. Each screen is launched straight from its redirect intent rather than reached through the
 * app. The tests cover the retry after an offline start, the freelancer list's no-data and
 * nothing-chosen cases, and the order in which the forms refuse a submit with toasts. They also
 * cover cancelling a pending order and commenting on one in progress. tearDown puts the connection
 * back online before stopping, so a test that went offline leaves nothing offline behind.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.housekeeping

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.network.requestobjects.housekeeping.SubmitFreelancerHouseKeepingOrderRequest
import com.valvolia.akoneya.ui.activity.lifestyle.airconservice.choose
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The rules the housekeeping jobs rest on: retry after going offline, the forms' checks, the freelancer choice, cancelling and commenting on an order. */
@RunWith(RobolectricTestRunner::class)
class HousekeepingRulesTest {

    /**
     * Read through a getter each time, so it always gives the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.logIn()
    }

    @After
    fun tearDown() {
        StandIns.setOnline(true)
        StandIns.stop()
    }

    /**
     * Only the township varies. Township 99 has no freelancers and gives the no-data pane, while
     * township 1 gives three.
     */
    private fun order(townshipId: Long) = SubmitFreelancerHouseKeepingOrderRequest(serviceTypeId = 1, vendorIds = null,
        desireDate = "2026-12-24", desireTime = "09:00:00", desireTimeTo = "12:00:00", duration = 4, note = "", zoneId = 1,
        townshipId = townshipId, address = "No. 7, Pyay Road", phone = "09450000009", point = 0, addressLatitude = 16.8, addressLongitude = 96.1)

    @Test
    fun offlineServiceTypesThenTryAgainRefetches() {
        // Going offline before launch makes the first fetch fail, so the offline pane shows
        // instead of the list.
        StandIns.setOnline(false)
        val types = launch(HouseKeepingServiceTypeListActivity::class.java,
            HouseKeepingServiceTypeListActivity.redirectToHouseKeepingServiceTypeListActivity(app, 1))
        StandIns.waitFor("the offline pane") { types.findViewById<View>(R.id.fl_no_internet_connection).isShown }
        StandIns.setOnline(true)
        // After coming back online, the try-again button fetches again and fills the list.
        types.findViewById<View>(R.id.btn_try_again).performClick()
        shows(types, "Home cleaning", "Laundry")
    }

    @Test
    fun freelancersMustBeChosenAndATownshipWithoutAnyShowsNoData() {
        val none = launch(FreelancerListActivity::class.java, FreelancerListActivity.redirectToFreelanceActivity(app, order(99), 1, 0.0))
        StandIns.waitFor("the no-data pane") { none.findViewById<View>(R.id.flNoData).isShown }

        val freelancers = launch(FreelancerListActivity::class.java, FreelancerListActivity.redirectToFreelanceActivity(app, order(1), 1, 0.0))
        StandIns.waitFor("three freelancers") { freelancers.findViewById<RecyclerView>(R.id.rv_freelancer_list).adapter?.itemCount == 3 }
        // Submitting with no freelancer chosen shows a toast and keeps the screen open.
        freelancers.findViewById<View>(R.id.btn_submit_order).performClick()
        assertEquals(app.getString(R.string.txt_choose_at_least_one_freelancer), ShadowToast.getTextOfLatestToast())
        assertFalse(freelancers.isFinishing)
    }

    @Test
    fun theFormsAskForADateThenTheFreelancerFormForADurationAndTheCompanyFormForTheArea() {
        // Ticks the terms box first, so the returned toast comes from the form's own field checks
        // and not from the terms.
        fun refusal(form: Activity, submit: Int): String? {
            form.findViewById<CheckBox>(R.id.cb_term_and_condition).isChecked = true
            form.findViewById<View>(submit).performClick()
            return ShadowToast.getTextOfLatestToast()
        }
        val freelancer = launch(HouseKeepingSubmitFormFreelancerActivity::class.java,
            HouseKeepingSubmitFormFreelancerActivity.redirectToHouseKeepingSubmitFormActivity(app, 1, 1))
        assertEquals(app.getString(R.string.please_choose_desire_date), refusal(freelancer, R.id.btn_submit))
        pickDate(freelancer)
        // With a date picked, the freelancer form's next refusal is the missing duration.
        assertEquals(app.getString(R.string.txt_choose_duration), refusal(freelancer, R.id.btn_submit))

        val company = launch(HouseKeepingSubmitFormCompanyActivity::class.java,
            HouseKeepingSubmitFormCompanyActivity.redirectToHouseKeepingSubmitFormCompanyActivity(app, 3, 1, 4, 1, 2, 100.0, true))
        assertEquals(app.getString(R.string.please_choose_desire_date), refusal(company, R.id.btn_submit_order))
        pickDate(company)
        company.choose(R.id.spn_desire_time, 1, 3)
        company.findViewById<EditText>(R.id.et_phone_number).setText("09450000010")
        company.findViewById<EditText>(R.id.et_address).setText("No. 3, Baho Road")
        // With date, time, phone and address filled in, the company form still refuses until an
        // area is given.
        assertEquals(app.getString(R.string.txt_please_enter_area), refusal(company, R.id.btn_submit_order))
    }

    @Test
    fun aPendingOrderIsCancelledAndAnInProgressOrderTakesComments() {
        val pending = launch(HouseKeepingOrderDetailActivity::class.java,
            HouseKeepingOrderDetailActivity.redirectToHouseKeepingOrderDetailActivity(app, 102))
        shows(pending, "HK-0002", app.getString(R.string.txt_pending))
        // Cancelling asks for confirmation, and the status changes only after OK.
        pending.findViewById<View>(R.id.tv_house_keeping_order_detail_cancel).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        StandIns.waitFor("the cancelled status") {
            pending.findViewById<TextView>(R.id.btn_house_keeping_order_status).text == app.getString(R.string.txt_cancelled)
        }
        // Once the order is cancelled, its cancel action is hidden.
        assertFalse(pending.findViewById<View>(R.id.tv_house_keeping_order_detail_cancel).isShown)

        val inProgress = launch(HouseKeepingOrderDetailActivity::class.java,
            HouseKeepingOrderDetailActivity.redirectToHouseKeepingOrderDetailActivity(app, 101))
        shows(inProgress, "Please bring a mop.")
        inProgress.findViewById<EditText>(R.id.et_life_style_comment).setText("Thank you, see you at nine")
        inProgress.findViewById<View>(R.id.btn_send_comment).performClick()
        // The sent comment appears on the detail screen without reopening it.
        shows(inProgress, "Thank you, see you at nine")
    }
}

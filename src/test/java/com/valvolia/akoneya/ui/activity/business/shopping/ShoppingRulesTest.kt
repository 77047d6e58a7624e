/*
 * Robolectric tests of the shopping screens' validation, error panes and permission rules, checked
 * against the BackendServer store. JUnit hooks wrap each test in StandIns.start and StandIns.stop.
 * Each test logs in and opens a screen from its redirect intent factory. It then waits on views
 * and reads the store inside inStore to see what the server kept. Product 9 belongs to the
 * logged-in user and product 12 to user 2. Id 99 is one the screens cannot load, so each of them
 * shows its server error pane.
 */
package com.valvolia.akoneya.ui.activity.business.shopping

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.StandIns.inStore
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.stubs.backend.json
import com.valvolia.akoneya.stubs.backend.long
import com.valvolia.akoneya.stubs.backend.str
import com.valvolia.akoneya.ui.activity.business.job.app
import com.valvolia.akoneya.ui.activity.business.job.open
import com.valvolia.akoneya.ui.activity.business.job.row
import com.valvolia.akoneya.ui.activity.business.job.rows
import com.valvolia.akoneya.ui.activity.business.job.shown
import com.valvolia.akoneya.ui.activity.business.job.texts
import com.valvolia.akoneya.ui.activity.business.job.waitUntil
import com.valvolia.akoneya.ui.fragment.bottomsheet.SocialCommentOptionBottomSheetFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The rules, branches and error panes that the shopping jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class ShoppingRulesTest {

    /**
     * Paired with tearDown, so every test runs between StandIns.start and StandIns.stop.
     */
    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    /**
     * The update button follows only whether name and price are non-empty. The photo rule is
     * checked on click and shown as a toast, and a rejected edit leaves the stored item as it was.
     */
    @Test
    fun anEditNeedsANameAPriceAndAPhotoAndAMissingItemShowsTheErrorPane() {
        StandIns.logIn()
        val edit = open(ShoppingItemUpdateActivity::class.java, ShoppingItemUpdateActivity.redirectToShoppingItemUpdate(app, 9))
        val name = edit.findViewById<EditText>(R.id.et_product_name)
        // Waiting for the loaded name first means the edits below are not overwritten when the
        // load fills the field.
        waitUntil("the item", "Jade bracelet") { name.text.toString() }
        val update = edit.findViewById<View>(R.id.btn_upload_sell_item)
        name.setText("")
        assertFalse(update.isEnabled)
        name.setText("Jade ring")
        edit.findViewById<EditText>(R.id.et_price).setText("")
        assertFalse(update.isEnabled)
        edit.findViewById<EditText>(R.id.et_price).setText("85000")
        assertTrue(update.isEnabled)
        val photos = edit.findViewById<RecyclerView>(R.id.rv_item_upload_image)
        // The item loads with one photo, so deleting it leaves none and the click below must be
        // refused.
        rows(photos, 1)
        row(photos, 0).findViewById<View>(R.id.ib_delete_photo_post_upload).performClick()
        update.performClick()
        assertEquals(app.getString(R.string.txt_select_at_least_one_photo), ShadowToast.getTextOfLatestToast())
        // An always-true wait only lets queued work run, so any request the click sent would have
        // reached the store before the name is read.
        StandIns.waitFor("a moment for any request") { true }
        // The stored name is still the original, which shows no update went out.
        assertEquals("Jade bracelet", inStore { BackendServer.store["products"].find(9)!!.str("name") })

        val missing = open(ShoppingItemUpdateActivity::class.java, ShoppingItemUpdateActivity.redirectToShoppingItemUpdate(app, 99))
        // The form's scroll view must stay hidden behind the error pane, as the next assertion
        // checks.
        StandIns.waitFor("the server error pane") { shown(missing, R.id.ll_server_error) }
        assertFalse(shown(missing, R.id.nsv_shopping_upload))
    }

    @Test
    fun itemShopFollowerAndReplyScreensShowTheirOfflineServerErrorAndNoDataPanes() {
        StandIns.logIn()
        val missing = open(ShoppingItemDetailActivity::class.java, ShoppingItemDetailActivity.redirectToShoppingItemDetail(app, 99))
        StandIns.waitFor("the item's server error pane") { shown(missing, R.id.ll_server_error) }
        val noReview = open(ShoppingReviewReplyActivity::class.java, ShoppingReviewReplyActivity.redirectToShoppingReply(app, 12, false, 99))
        StandIns.waitFor("the review's server error pane") { shown(noReview, R.id.ll_server_error) }
        // A shop whose follower list is empty shows the no-data pane rather than an error.
        val noFans = open(ShoppingFanListActivity::class.java, ShoppingFanListActivity.redirectToShoppingFanListActivity(app, 2))
        StandIns.waitFor("the no-data pane") { shown(noFans, R.id.ll_no_data) }
        val noShop = open(ShoppingTimelineActivity::class.java, ShoppingTimelineActivity.redirectToShoppingTimelineActivity(app, 99))
        StandIns.waitFor("the shop's server error pane") { shown(noShop, R.id.ll_server_error) }

        // From here every screen that opens sees no network, including ids that loaded fine
        // earlier, and shows its no-internet layout instead of data.
        StandIns.setOnline(false)
        val detail = open(ShoppingItemDetailActivity::class.java, ShoppingItemDetailActivity.redirectToShoppingItemDetail(app, 12))
        StandIns.waitFor("the item's no-internet pane") { shown(detail, R.id.fl_no_internet) }
        val shop = open(ShoppingTimelineActivity::class.java, ShoppingTimelineActivity.redirectToShoppingTimelineActivity(app, 2))
        StandIns.waitFor("the shop's no-internet pane") { shown(shop, R.id.fl_no_internet_connection) }
        val fans = open(ShoppingFanListActivity::class.java, ShoppingFanListActivity.redirectToShoppingFanListActivity(app, 1))
        StandIns.waitFor("the followers' no-internet pane") { shown(fans, R.id.fl_no_internet_connection) }

        StandIns.setOnline(true)
        // Once back online, try again reloads the same detail screen, which must then drop its
        // no-internet pane.
        detail.findViewById<View>(R.id.btn_try_again).performClick()
        StandIns.waitFor("the item") { "Wooden puppet" in StandIns.visibleTexts(detail) }
        assertFalse(shown(detail, R.id.fl_no_internet))
    }

    @Test
    fun aReviewNeedsTextOrAPhotoAndOnlyItsWriterOrTheSellerMayChangeIt() {
        inStore {
            // Adds a top-level review (parentId 0) by user 2 on each of products 12 and 9.
            for (productId in listOf(12L, 9L)) BackendServer.store["productReviews"].insert(json("productId" to productId, "userId" to 2,
                "parentId" to 0, "message" to "From Sam on $productId", "mediaUrl" to null, "createdAt" to "2026-12-14 10:00:00"))
        }
        StandIns.logIn()
        val detail = open(ShoppingItemDetailActivity::class.java, ShoppingItemDetailActivity.redirectToShoppingItemDetail(app, 12))
        val reviews = detail.findViewById<RecyclerView>(R.id.rv_review)
        // Two rows: the seeded review plus the one product 12 already has.
        rows(reviews, 2)
        val send = detail.findViewById<View>(R.id.btn_send_comment)
        val comment = detail.findViewById<EditText>(R.id.et_review_comment)
        // Text of spaces alone keeps send disabled, so the check ignores blank text.
        comment.setText("   ")
        assertFalse(send.isEnabled)
        comment.setText("Still there?")
        assertTrue(send.isEnabled)
        StandIns.setOnline(false)
        // Offline, send shows the no-internet toast. The store is checked after going back online
        // to show nothing was written.
        send.performClick()
        assertEquals(app.getString(R.string.txt_no_internet_message), ShadowToast.getTextOfLatestToast())
        StandIns.setOnline(true)
        assertTrue(inStore { BackendServer.store["productReviews"].where { it.str("message") == "Still there?" }.isEmpty() })

        // Another buyer's review on another seller's item offers nothing.
        row(reviews, 0).findViewById<View>(R.id.rl_post_detail_comment).performLongClick()
        // An always-true wait gives the long press time to attach a sheet, so the absence check
        // below is not made too early.
        StandIns.waitFor("a moment for a sheet") { true }
        assertFalse(detail.supportFragmentManager.fragments.any { it is SocialCommentOptionBottomSheetFragment })

        // On my own item, a buyer's review can only be deleted.
        val mine = open(ShoppingItemDetailActivity::class.java, ShoppingItemDetailActivity.redirectToShoppingItemDetail(app, 9))
        val onMine = mine.findViewById<RecyclerView>(R.id.rv_review)
        rows(onMine, 1)
        row(onMine, 0).findViewById<View>(R.id.rl_post_detail_comment).performLongClick()
        var sheet: androidx.fragment.app.Fragment? = null
        // The sheet is taken only once its view exists, so its option list can be read.
        StandIns.waitFor("the options") { mine.supportFragmentManager.fragments.firstOrNull { it is SocialCommentOptionBottomSheetFragment && it.view != null }.also { sheet = it } != null }
        val options = sheet!!.requireView().findViewById<RecyclerView>(R.id.rv_more_options)
        StandIns.waitFor("the option rows") { options.childCount > 0 }
        // Exactly one option, delete, is listed.
        assertEquals(listOf(app.getString(R.string.txt_delete)), texts(options))
        options.getChildAt(0).findViewById<View>(R.id.tv_more_option).performClick()
        // Deleting asks for confirmation; tv_ok confirms it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        rows(onMine, 0)
        assertTrue(inStore { BackendServer.store["productReviews"].where { it.long("productId") == 9L }.isEmpty() })
    }
}

/*
 * Robolectric tests that walk each shopping job from the screen where the user starts it and check
 * the outcome in the BackendServer store through inStore. The top-level helpers handle the setup
 * steps. shoppingFeed reaches the feed through the main screen's Business tab. photo and picked
 * build photo-picker results. commentOption and editInDialog drive the comment sheets and dialogs.
 * Robolectric records the activities a screen starts without launching them. The tests therefore
 * open each recorded intent with open, then pass the child's result code and intent back to the
 * parent with receiveResult. That mirrors the order the real back stack would follow.
 */
package com.valvolia.akoneya.ui.activity.business.shopping

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.StandIns.inStore
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.stubs.backend.json
import com.valvolia.akoneya.stubs.backend.long
import com.valvolia.akoneya.stubs.backend.str
import com.valvolia.akoneya.ui.activity.business.job.app
import com.valvolia.akoneya.ui.activity.business.job.has
import com.valvolia.akoneya.ui.activity.business.job.next
import com.valvolia.akoneya.ui.activity.business.job.open
import com.valvolia.akoneya.ui.activity.business.job.option
import com.valvolia.akoneya.ui.activity.business.job.reportSheet
import com.valvolia.akoneya.ui.activity.authenication.EditProfileActivity
import com.valvolia.akoneya.ui.activity.social.WorkTitleActivity
import com.valvolia.akoneya.ui.fragment.bottomsheet.QuoteBottomSheetFragment
import com.valvolia.akoneya.ui.fragment.shoppingtimeline.ShoppingTimelineFragment
import com.valvolia.akoneya.ui.activity.business.job.row
import com.valvolia.akoneya.ui.activity.business.job.rows
import com.valvolia.akoneya.ui.activity.business.job.shown
import com.valvolia.akoneya.ui.activity.business.job.texts
import com.valvolia.akoneya.ui.activity.business.job.waitUntil
import com.valvolia.akoneya.ui.activity.social.ChatConversationActivity
import com.valvolia.akoneya.ui.activity.social.tapOption
import com.valvolia.akoneya.ui.fragment.bottomsheet.SocialCommentOptionBottomSheetFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The shopping feed as a logged-in user opens it from the Business tab's Shopping tile. */
fun shoppingFeed(): Pair<ShoppingActivity, RecyclerView> {
    // Setting is_first_time to false before launch makes the main screen start as for a returning
    // user.
    StandIns.logIn()
    StandIns.preferences.setBooleanData("is_first_time", false)
    val main = StandIns.launchMain()
    main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_business
    var tiles: RecyclerView? = null
    // Waits for the business list to hold exactly two tiles and keeps it in tiles. Tile 0 is the
    // one that opens shopping.
    StandIns.waitFor("the tiles") { main.findViewById<RecyclerView>(R.id.rv_business)?.takeIf { it.adapter?.itemCount == 2 }.also { tiles = it } != null }
    row(tiles!!, 0).performClick()
    val (feed, _) = next(main, ShoppingActivity::class.java)
    val list = feed.findViewById<RecyclerView>(R.id.rv_shopping)
    // The feed's first page holds ten rows.
    rows(list, 10)
    return feed as ShoppingActivity to list
}

/** A small picture as the photo picker hands it back. */
fun photo(): File = File.createTempFile("shop-photo", ".png").also {
    // Writes a real 64x48 RGB PNG with one red pixel, so the file decodes as an image rather than
    // being empty.
    ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB).apply { setRGB(3, 3, 0xff0000) }, "png", it)
}

/**
 * Builds a multi-photo picker result: ClipData starts with the first uri and each further file is
 * added as an item. At least one file is needed, because uris[0] throws on none.
 */
fun picked(vararg files: File): Intent {
    val uris = files.map { Uri.fromFile(it) }
    return Intent().apply {
        clipData = android.content.ClipData.newRawUri("photos", uris[0]).also { c -> uris.drop(1).forEach { c.addItem(android.content.ClipData.Item(it)) } }
    }
}

/** Long-presses [target] and taps [label] in the comment options sheet that [a] shows. */
fun commentOption(a: FragmentActivity, target: View, label: String) {
    target.performLongClick()
    var sheet: androidx.fragment.app.Fragment? = null
    // The sheet is taken only once its view is created, so tapOption can find its rows.
    StandIns.waitFor("the comment options") { a.supportFragmentManager.fragments.firstOrNull { it is SocialCommentOptionBottomSheetFragment && it.view != null }.also { sheet = it } != null }
    tapOption(sheet!!, label)
}

/** Types [text] into the comment edit dialog that is showing and confirms it. */
fun editInDialog(text: String) {
    var dialog: android.app.Dialog? = null
    // Takes the most recent dialog still showing that holds the edit field, skipping older dialogs
    // left in ShadowDialog's list.
    StandIns.waitFor("the edit dialog") { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.et_comment_edit) != null }.also { dialog = it } != null }
    dialog!!.findViewById<EditText>(R.id.et_comment_edit).setText(text)
    dialog!!.findViewById<View>(R.id.btn_update).performClick()
}

/** Shopping, each job from where the user starts it. */
@RunWith(RobolectricTestRunner::class)
class ShoppingTest {

    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun feedShowsRowsWithPhotosPagesAndItsHeaderButtonsOpenTheirScreens() {
        // Checks the top row's content, paging to a second page, the Buy button's chat launch and
        // the header buttons.
        val (feed, list) = shoppingFeed()
        val top = row(list, 0)
        has(texts(top), "Wooden puppet", "Sam Lee", "Available")
        // The top item has two photos, so its image pager has two pages and shows the indicator.
        assertEquals(2, top.findViewById<RecyclerView>(R.id.rc_shopping_image).adapter!!.itemCount)
        assertTrue(top.findViewById<View>(R.id.recycler_indicator).isShown)
        // Scrolling to row 9 pulls the next page, bringing the list to 12 rows with Bamboo basket
        // last.
        list.scrollToPosition(9)
        rows(list, 12)
        has(texts(row(list, 11)), "Bamboo basket")

        row(list, 0).findViewById<View>(R.id.txt_shopping_buy).performClick()
        val chat = shadowOf(feed).nextStartedActivity
        assertEquals(ChatConversationActivity::class.java.name, chat.component!!.className)
        // Buy opens a chat with the seller, user 2, passing the seller's id and display name.
        assertEquals(listOf<Any?>(2L, "Sam Lee"), listOf(chat.getLongExtra("post_owner_id", 0), chat.getStringExtra("user_name")))

        mapOf(R.id.tv_shopping_buy to ShoppingItemUploadActivity::class.java, R.id.iv_shopping_header_save to ShoppingSaveListActivity::class.java,
            R.id.iv_toolbar_search to ShoppingSearchActivity::class.java, R.id.iv_shopping_header_home to ShoppingTimelineActivity::class.java
        ).forEach { (id, cls) ->
            feed.findViewById<View>(id).performClick()
            // nextStartedActivity consumes recorded starts in order, so each pass reads the
            // activity its own click just started.
            assertEquals(cls.name, shadowOf(feed).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun searchFindsProductsByName() {
        StandIns.logIn()
        val search = open(ShoppingSearchActivity::class.java)
        // Typing alone starts the search, with no submit. Teak stool matching shows the match is a
        // case-insensitive substring of the name.
        search.findViewById<EditText>(R.id.et_search).setText("tea")
        val list = search.findViewById<RecyclerView>(R.id.rv_shopping)
        rows(list, 3)
        has((0..2).flatMap { texts(row(list, it)) }, "Tea cups", "Teak stool", "Green tea leaves")
    }

    @Test
    fun sellingAnItemWithPhotosPutsItAtTheHeadOfTheFeed() {
        val (feed, list) = shoppingFeed()
        feed.findViewById<View>(R.id.tv_shopping_buy).performClick()
        // The upload screen is started for a result; the test opens it from the recorded intent.
        val forResult = shadowOf(feed).nextStartedActivityForResult
        val sell = open(ShoppingItemUploadActivity::class.java, forResult.intent)
        // Storage permissions are granted first, so add photo opens the picker instead of asking
        // for permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        sell.findViewById<View>(R.id.btn_add_photo).performClick()
        val pick = shadowOf(sell).nextStartedActivityForResult
        // Two files come back from the picker, giving two photo rows.
        shadowOf(sell).receiveResult(pick.intent, Activity.RESULT_OK, picked(photo(), photo()))
        assertEquals(2, sell.findViewById<RecyclerView>(R.id.rv_item_upload_image).adapter!!.itemCount)
        mapOf(R.id.et_product_name to "Clay pot", R.id.et_product_detail to "Twante pottery", R.id.et_price to "7000",
            R.id.et_discount to "5000").forEach { (id, text) -> sell.findViewById<EditText>(id).setText(text) }
        sell.findViewById<View>(R.id.btn_upload_sell_item).performClick()
        waitUntil("the upload", "Item posted") { ShadowToast.getTextOfLatestToast() }
        // A successful post finishes the upload screen. Its result, passed to the feed, puts the
        // new item at row 0.
        assertTrue(sell.isFinishing)
        shadowOf(feed).receiveResult(forResult.intent, shadowOf(sell).resultCode, shadowOf(sell).resultIntent)
        StandIns.waitFor("the new item on top") { "Clay pot" in texts(row(list, 0)) }
        val posted = inStore { BackendServer.store["products"].where { it.str("name") == "Clay pot" }.single() }
        // Price and discount are stored as strings, and the owner is user 1, the logged-in user.
        assertEquals(listOf("7000", "5000", "1"), listOf(posted.str("price"), posted.str("discountPrice"), posted.long("userId").toString()))
        assertEquals(2, posted.getAsJsonArray("media").size())
    }

    @Test
    fun itemDetailShowsTheItemAndItsReviewsAndBackReturnsItsState() {
        val (feed, list) = shoppingFeed()
        row(list, 0).findViewById<View>(R.id.ll_shopping_item).performClick()
        val forResult = shadowOf(feed).nextStartedActivityForResult
        // The tapped row is product 12, passed as shopping_post_id.
        assertEquals(12L, forResult.intent.getLongExtra("shopping_post_id", 0))
        val detail = open(ShoppingItemDetailActivity::class.java, forResult.intent)
        StandIns.waitFor("the item") { "Wooden puppet" in StandIns.visibleTexts(detail) }
        has(StandIns.visibleTexts(detail), "Mandalay marionette", "Sam Lee", "Available")
        val reviews = detail.findViewById<RecyclerView>(R.id.rv_review)
        rows(reviews, 1)
        has(texts(row(reviews, 0)), "Lovely puppet", "Yes, by bus")

        // Back sets a result with the item's saved flag (false) and status (Available), which the
        // feed consumes to update its row.
        detail.onBackPressed()
        val back = shadowOf(detail).resultIntent
        assertEquals(listOf(false, "Available"), listOf(back.getBooleanExtra("shopping_item_saved", true), back.getStringExtra("shopping_item_status")))
        shadowOf(feed).receiveResult(forResult.intent, shadowOf(detail).resultCode, back)
        has(texts(row(list, 0)), "Wooden puppet")
    }

    @Test
    fun savingAProductListsItAndUnsavingInTheSavedListKeepsItGone() {
        val (feed, list) = shoppingFeed()
        // After the save, user 1 has products 2 and 11 saved, so product 2 was saved before the
        // test.
        row(list, 1).findViewById<View>(R.id.iv_shopping_save_item).performClick()
        waitUntil("the save", "Product saved") { ShadowToast.getTextOfLatestToast() }
        assertEquals(setOf(2L, 11L), inStore { BackendServer.store["savedProducts"].where { it.long("userId") == 1L }.map { it.long("productId") }.toSet() })

        feed.findViewById<View>(R.id.iv_shopping_header_save).performClick()
        val (saved, _) = next(feed, ShoppingSaveListActivity::class.java)
        val savedList = saved.findViewById<RecyclerView>(R.id.rv_saved_items)
        rows(savedList, 2)
        has(texts(row(savedList, 0)), "Tea cups")
        // Deleting from the saved list removes only that entry; product 2 stays saved.
        row(savedList, 0).findViewById<View>(R.id.iv_save_item_delete).performClick()
        StandIns.waitFor("the row to go") { savedList.adapter!!.itemCount == 1 }
        assertEquals(setOf(2L), inStore { BackendServer.store["savedProducts"].where { it.long("userId") == 1L }.map { it.long("productId") }.toSet() })
        assertFalse("Tea cups" in texts(row(savedList, 0)))
    }

    @Test
    fun editingMyItemFromTheFeedOrItsDetailChangesItsFieldsAndPhotosAndTheFeedShowsTheChange() {
        val (feed, list) = shoppingFeed()
        // Row 3 is product 9, which user 1 owns, so its menu offers edit.
        row(list, 3).findViewById<View>(R.id.ib_original_post_more_option).performClick()
        option(feed, app.getString(R.string.txt_edit))
        val forResult = shadowOf(feed).nextStartedActivityForResult
        val edit = open(ShoppingItemUpdateActivity::class.java, forResult.intent)
        waitUntil("the item", "Jade bracelet") { edit.findViewById<EditText>(R.id.et_product_name).text.toString() }
        val photos = edit.findViewById<RecyclerView>(R.id.rv_item_upload_image)
        rows(photos, 1)
        // The only photo is removed and one picked file takes its place, so there is still one
        // row.
        row(photos, 0).findViewById<View>(R.id.ib_delete_photo_post_upload).performClick()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        edit.findViewById<View>(R.id.btn_add_photo).performClick()
        val pick = shadowOf(edit).nextStartedActivityForResult
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, picked(photo()))
        rows(photos, 1)
        edit.findViewById<EditText>(R.id.et_product_name).setText("Jade ring")
        edit.findViewById<EditText>(R.id.et_price).setText("85000")
        edit.findViewById<View>(R.id.btn_upload_sell_item).performClick()
        waitUntil("the update", "Item updated") { ShadowToast.getTextOfLatestToast() }
        assertTrue(edit.isFinishing)
        shadowOf(feed).receiveResult(forResult.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        StandIns.waitFor("the changed row") { "Jade ring" in texts(row(list, 3)) }
        val item = inStore { BackendServer.store["products"].find(9)!! }
        assertEquals("85000", item.str("price"))
        val media = item.getAsJsonArray("media").map { it.asJsonObject.str("url")!! }
        assertEquals(1, media.size)
        // The single media url now points to a new upload, so the old photo was replaced.
        assertTrue(media.single().startsWith("static/upload-"))

        // The second round edits the same item from its detail screen. The change must reach the
        // detail and then, through the detail's back result, the feed row.
        row(list, 3).findViewById<View>(R.id.ll_shopping_item).performClick()
        val toDetail = shadowOf(feed).nextStartedActivityForResult
        val detail = open(ShoppingItemDetailActivity::class.java, toDetail.intent)
        StandIns.waitFor("the item") { "Jade ring" in StandIns.visibleTexts(detail) }
        detail.findViewById<View>(R.id.ib_original_post_more_option).performClick()
        option(detail, app.getString(R.string.txt_edit))
        val toEdit = shadowOf(detail).nextStartedActivityForResult
        val again = open(ShoppingItemUpdateActivity::class.java, toEdit.intent)
        waitUntil("the item", "Jade ring") { again.findViewById<EditText>(R.id.et_product_name).text.toString() }
        again.findViewById<EditText>(R.id.et_product_name).setText("Jade bangle")
        again.findViewById<EditText>(R.id.et_price).setText("82000")
        again.findViewById<View>(R.id.btn_upload_sell_item).performClick()
        StandIns.waitFor("the edit from the detail") { again.isFinishing }
        shadowOf(detail).receiveResult(toEdit.intent, shadowOf(again).resultCode, shadowOf(again).resultIntent)
        StandIns.waitFor("the changed detail") { "Jade bangle" in StandIns.visibleTexts(detail) }
        detail.onBackPressed()
        shadowOf(feed).receiveResult(toDetail.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        // The feed shows the price with an MMK suffix: 82000 becomes 82000 MMK.
        has(texts(row(list, 3)), "Jade bangle", "82000 MMK")
    }

    @Test
    fun managingMyItemMarksItSoldOutOrAvailableAndDeletesIt() {
        val (feed, list) = shoppingFeed()
        row(list, 3).findViewById<View>(R.id.ib_original_post_more_option).performClick()
        // Marking sold out sets available to 0 in the store and Sold out on the row.
        option(feed, app.getString(R.string.txt_mark_as_sold_out))
        StandIns.waitFor("the sold-out row") { "Sold out" in texts(row(list, 3)) }
        assertEquals(0L, inStore { BackendServer.store["products"].find(9)!!.long("available") })

        row(list, 3).findViewById<View>(R.id.ll_shopping_item).performClick()
        val forResult = shadowOf(feed).nextStartedActivityForResult
        val detail = open(ShoppingItemDetailActivity::class.java, forResult.intent)
        StandIns.waitFor("the item") { "Jade bracelet" in StandIns.visibleTexts(detail) }
        detail.findViewById<View>(R.id.ib_original_post_more_option).performClick()
        // option returns the labels the sheet lists. Because the item is sold out, mark as
        // available comes first.
        assertEquals(app.getString(R.string.txt_mark_as_available), option(detail, app.getString(R.string.txt_mark_as_available)).first())
        StandIns.waitFor("the available status") { "Available" in StandIns.visibleTexts(detail) }
        assertEquals(1L, inStore { BackendServer.store["products"].find(9)!!.long("available") })
        detail.findViewById<View>(R.id.ib_original_post_more_option).performClick()
        option(detail, app.getString(R.string.txt_delete))
        // After the delete is confirmed, the detail closes with shopping_item_deleted set. The
        // feed then drops the row, and the next item moves into row 3.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        StandIns.waitFor("the detail to close") { detail.isFinishing }
        assertTrue(shadowOf(detail).resultIntent.getBooleanExtra("shopping_item_deleted", false))
        shadowOf(feed).receiveResult(forResult.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        StandIns.waitFor("the next item in its row") { "Silk scarf" in texts(row(list, 3)) }
        assertTrue(inStore { BackendServer.store["products"].find(9) == null })

        feed.findViewById<View>(R.id.iv_shopping_header_home).performClick()
        val (shop, _) = next(feed, ShoppingTimelineActivity::class.java)
        val items = shop.findViewById<RecyclerView>(R.id.rv_shopping_timeline)
        // With product 9 deleted, user 1's shop lists two items. Teak stool, product 6, is first
        // and sold out.
        rows(items, 2)
        has(texts(row(items, 0)), "Teak stool", "Sold out")
        row(items, 0).findViewById<View>(R.id.ib_original_post_more_option).performClick()
        option(shop as FragmentActivity, app.getString(R.string.txt_mark_as_available))
        StandIns.waitFor("the available row") { "Available" in texts(row(items, 0)) }
        assertEquals(1L, inStore { BackendServer.store["products"].find(6)!!.long("available") })
    }

    /**
     * Inserts count reviews by user 2 under parentId, with messages Note 1 to Note count. Using 0
     * for parentId makes top-level reviews; any other value makes replies to that review.
     */
    private fun addReviews(productId: Long, parentId: Long, count: Int) = inStore {
        repeat(count) { BackendServer.store["productReviews"].insert(json("productId" to productId, "userId" to 2, "parentId" to parentId,
            "message" to "Note ${it + 1}", "mediaUrl" to null, "createdAt" to "2026-12-14 10:00:00")) }
    }

    /**
     * Unlike picked, this returns a single photo through setData, the way the comment photo button
     * receives one.
     */
    private fun pickPhoto(a: Activity) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        a.findViewById<View>(R.id.btn_photo_comment).performClick()
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo())))
    }

    @Test
    fun reviewsPageAndMyReviewIsWrittenWithAPhotoEditedAndDeleted() {
        // Ten new reviews fill the first page, pushing the existing review off it.
        addReviews(12, 0, 10)
        val (feed, list) = shoppingFeed()
        row(list, 0).findViewById<View>(R.id.ll_shopping_item).performClick()
        val detail = open(ShoppingItemDetailActivity::class.java, shadowOf(feed).nextStartedActivityForResult.intent) as ShoppingItemDetailActivity
        val reviews = detail.findViewById<RecyclerView>(R.id.rv_review)
        rows(reviews, 10)
        // View previous loads the older review, which lands at row 10 for 11 rows.
        detail.findViewById<View>(R.id.tv_view_previous_comment).performClick()
        rows(reviews, 11)
        has(texts(row(reviews, 10)), "Lovely puppet", "Yes, by bus")
        row(reviews, 10).findViewById<View>(R.id.tv_view_previous_reply).performClick()
        val replies = shadowOf(detail).nextStartedActivityForResult.intent
        assertEquals(ShoppingReviewReplyActivity::class.java.name, replies.component!!.className)
        // That review's reply link opens the replies screen for post 12 and review 1.
        assertEquals(listOf(12L, 1L), listOf(replies.getLongExtra("post_id", 0), replies.getLongExtra("review_id", 0)))

        detail.findViewById<EditText>(R.id.et_review_comment).setText("Arrived safely")
        pickPhoto(detail)
        detail.findViewById<View>(R.id.btn_send_comment).performClick()
        // The new review goes on top, making 12 rows.
        rows(reviews, 12)
        has(texts(row(reviews, 0)), "Arrived safely")
        val mine = inStore { BackendServer.store["productReviews"].where { it.str("message") == "Arrived safely" }.single() }
        assertTrue(mine.str("mediaUrl")!!.startsWith("static/upload-"))

        commentOption(detail, row(reviews, 0).findViewById(R.id.rl_post_detail_comment), app.getString(R.string.txt_edit))
        editInDialog("Arrived safely, thanks")
        StandIns.waitFor("the edited review") { "Arrived safely, thanks" in texts(row(reviews, 0)) }
        assertEquals("Arrived safely, thanks", inStore { mine.str("message") })
        commentOption(detail, row(reviews, 0).findViewById(R.id.rl_post_detail_comment), app.getString(R.string.txt_delete))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        rows(reviews, 11)
        assertTrue(inStore { BackendServer.store["productReviews"].find(mine.long("id")) == null })

        // A refresh reloads only the first page. Its ten rows carry ten distinct Note messages, so
        // nothing is duplicated and the older review is gone again.
        detail.onRefresh()
        rows(reviews, 10)
        assertEquals(10, (0 until 10).map { texts(row(reviews, it)).first { t -> t.startsWith("Note") } }.toSet().size)
    }

    @Test
    fun repliesPageAndMyReplyIsWrittenEditedAndDeletedAndBackReturnsTheCount() {
        // Ten replies to review 1 fill the first page of the replies screen.
        addReviews(12, 1, 10)
        StandIns.logIn()
        val reply = open(ShoppingReviewReplyActivity::class.java, ShoppingReviewReplyActivity.redirectToShoppingReply(app, 12, false, 1))
        val list = reply.findViewById<RecyclerView>(R.id.rv_comment_reply)
        rows(list, 10)
        has(StandIns.visibleTexts(reply), "Lovely puppet")
        reply.findViewById<View>(R.id.tv_view_previous_reply).performClick()
        // Loading earlier replies adds three, ending with Thank you! at row 12.
        rows(list, 13)
        has(texts(row(list, 12)), "Thank you!")

        reply.findViewById<EditText>(R.id.et_comment_reply).setText("Got it")
        pickPhoto(reply)
        reply.findViewById<View>(R.id.btn_send_comment).performClick()
        rows(list, 14)
        reply.findViewById<EditText>(R.id.et_comment_reply).setText("Second")
        reply.findViewById<View>(R.id.btn_send_comment).performClick()
        rows(list, 15)
        // Newest replies go first: Second is row 0 and Got it row 1.
        has(texts(row(list, 1)), "Got it")
        val withPhoto = inStore { BackendServer.store["productReviews"].where { it.str("message") == "Got it" }.single() }
        assertEquals(listOf(1L, true), listOf(withPhoto.long("parentId"), withPhoto.str("mediaUrl")!!.startsWith("static/upload-")))

        // The edit targets row 0 (Second) and the delete targets row 1, the reply with the photo.
        commentOption(reply, row(list, 0).findViewById(R.id.rl_reply_comment), app.getString(R.string.txt_edit))
        editInDialog("Second, edited")
        StandIns.waitFor("the edited reply") { "Second, edited" in texts(row(list, 0)) }
        commentOption(reply, row(list, 1).findViewById(R.id.rl_reply_comment), app.getString(R.string.txt_delete))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        rows(list, 14)
        assertTrue(inStore { BackendServer.store["productReviews"].find(withPhoto.long("id")) == null })

        reply.onBackPressed()
        val back = shadowOf(reply).resultIntent
        // The back result carries comment_count and the 14 replies that remain.
        assertEquals(1, back.getIntExtra("comment_count", 0))
        assertEquals(14, back.getParcelableArrayListExtra<android.os.Parcelable>("reply_result")!!.size)
    }

    /**
     * Returns the shop ids the given user follows.
     */
    private fun follows(userId: Long) = inStore { BackendServer.store["shopFollows"].where { it.long("userId") == userId }.map { it.long("shopId") } }

    /** Picks reason [index] of the report sheet [a] shows, which offers [reasons], and submits it. */
    private fun report(a: FragmentActivity, reasons: List<String>, index: Int) {
        val sheet = reportSheet(a)
        val list = sheet.findViewById<RecyclerView>(R.id.rv_report_type)
        // Waits until the listed reasons match exactly, so the index chosen refers to a known
        // reason.
        StandIns.waitFor("the reasons") { texts(list) == reasons }
        list.getChildAt(index).performClick()
        sheet.findViewById<View>(R.id.btn_submit).performClick()
        StandIns.waitFor("the success pane") { sheet.findViewById<View>(R.id.cl_success).isShown }
    }

    @Test
    fun reportingAnItemOrAShopSendsTheChosenReason() {
        val (feed, list) = shoppingFeed()
        row(list, 0).findViewById<View>(R.id.ib_original_post_more_option).performClick()
        assertEquals(listOf("Report"), option(feed, app.getString(R.string.txt_report)))
        report(feed, listOf("Fake product", "Wrong price"), 1)
        row(list, 0).findViewById<View>(R.id.tv_social_username).performClick()
        val (shop, _) = next(feed, ShoppingTimelineActivity::class.java)
        StandIns.waitFor("the profile") { "Sam Lee" in StandIns.visibleTexts(shop) }
        shop.findViewById<View>(R.id.btn_shopping_timeline_more_options).performClick()
        option(shop as FragmentActivity, app.getString(R.string.txt_report))
        report(shop, listOf("Scam shop", "Impersonation"), 0)
        val reports = inStore { BackendServer.store["shoppingReports"].all().map { listOf(it.long("productId"), it.long("shopId"), it.long("reasonId")) } }
        // Each report stores the reason's id, not its index: the item's second reason is id 2 and
        // the shop's first is id 3. The unused one of productId and shopId is 0.
        assertEquals(listOf(listOf(12L, 0L, 2L), listOf(0L, 2L, 3L)), reports)
    }

    @Test
    fun aShopListsItsItemsByStatusAndNameIsFollowedAndMessagedAndMyShopEditsItsWorkTitle() {
        val (feed, list) = shoppingFeed()
        row(list, 0).findViewById<View>(R.id.tv_social_username).performClick()
        val (shop, _) = next(feed, ShoppingTimelineActivity::class.java)
        StandIns.waitFor("the profile") { "Home goods" in StandIns.visibleTexts(shop) }
        has(StandIns.visibleTexts(shop), "Sam Lee", "+959987654321", "Mandalay", "9 products", "0 followers")
        // A visitor's tap on the shop's work title offers no edit or clear options.
        shop.findViewById<View>(R.id.tv_shopping_timeline_work_title).performClick()
        // Idling the main looper attaches any sheet the click would add before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue((shop as FragmentActivity).supportFragmentManager.fragments.none { it is QuoteBottomSheetFragment })
        val items = shop.findViewById<RecyclerView>(R.id.rv_shopping_timeline)
        rows(items, 9)
        // The status spinner reports its first row once laid out, which here may be after the list came and reloads it:
        // let that settle before searching, so that the two loads do not overlap.
        val reported = android.widget.AdapterView::class.java.getDeclaredField("mOldSelectedPosition").apply { isAccessible = true }
        // mOldSelectedPosition is the position AdapterView last reported to its listener. Reading
        // it by reflection shows when the spinner has reported position 0.
        StandIns.waitFor("the spinner's first report") { reported.getInt(shop.findViewById(R.id.sp_shopping_timeline_status)) == 0 }
        val timeline = (shop as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<ShoppingTimelineFragment>().single()
        // The load must also be finished, with nine items shown, before the search starts.
        StandIns.waitFor("the list to settle") { !timeline.paginationModel.isLoadMore && items.adapter!!.itemCount == 9 }
        val search = shop.findViewById<EditText>(R.id.et_shopping_timeline_search)
        search.setText("tea")
        // Unlike the search screen, the shop searches on the keyboard's search action.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        rows(items, 2)
        has(texts(row(items, 0)) + texts(row(items, 1)), "Tea cups", "Green tea leaves")
        // Status position 2 keeps sold-out items. No tea item is sold out, so the no-shopping pane
        // replaces the list.
        shop.findViewById<Spinner>(R.id.sp_shopping_timeline_status).setSelection(2)
        StandIns.waitFor("no sold-out tea") { shown(shop, R.id.fl_no_shopping) && !items.isShown }

        val follow = shop.findViewById<TextView>(R.id.btn_shopping_timeline_follow)
        follow.performClick()
        waitUntil("following", "Following") { follow.text.toString() }
        assertEquals(listOf(2L), follows(1))
        follow.performClick()
        // Unfollowing asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        waitUntil("not following", "Follow") { follow.text.toString() }
        assertEquals(emptyList<Long>(), follows(1))
        shop.findViewById<View>(R.id.btn_shopping_timeline_message).performClick()
        val chat = shadowOf(shop).nextStartedActivity
        assertEquals(listOf<Any?>(ChatConversationActivity::class.java.name, 2L), listOf(chat.component!!.className, chat.getLongExtra("post_owner_id", 0)))

        feed.findViewById<View>(R.id.iv_shopping_header_home).performClick()
        // The home button opens the logged-in user's own shop, which offers edit info and
        // work-title options.
        val (mine, _) = next(feed, ShoppingTimelineActivity::class.java)
        val workTitle = mine.findViewById<TextView>(R.id.tv_shopping_timeline_work_title)
        waitUntil("my work title", "Craft seller") { workTitle.text.toString() }
        mine.findViewById<View>(R.id.btn_shopping_timeline_edit_info).performClick()
        val edit = shadowOf(mine).nextStartedActivityForResult.intent
        assertEquals(EditProfileActivity::class.java.name, edit.component!!.className)
        assertTrue(edit.hasExtra("user_info"))
        workTitle.performClick()
        StandIns.waitFor("the title options") { (mine as FragmentActivity).supportFragmentManager.fragments.any { it is QuoteBottomSheetFragment && it.view != null } }
        // Deleting the title clears it, and the field shows the add prompt instead.
        tapOption((mine as FragmentActivity).supportFragmentManager.fragments.first { it is QuoteBottomSheetFragment }, app.getString(R.string.txt_delete))
        waitUntil("the add prompt", app.getString(R.string.txt_add_work_title)) { workTitle.text.toString() }
        // With no title set, a tap opens WorkTitleActivity for a result instead of the options
        // sheet.
        workTitle.performClick()
        val forTitle = shadowOf(mine).nextStartedActivityForResult
        val title = open(WorkTitleActivity::class.java, forTitle.intent)
        title.findViewById<EditText>(R.id.et_profile_title).setText("Potter")
        title.findViewById<View>(R.id.btn_update_profile_title).performClick()
        StandIns.waitFor("the title to be saved") { title.isFinishing }
        shadowOf(mine).receiveResult(forTitle.intent, shadowOf(title).resultCode, shadowOf(title).resultIntent)
        waitUntil("the new title", "Potter") { workTitle.text.toString() }
        assertEquals("Potter", inStore { BackendServer.store["shopProfiles"].where { it.long("userId") == 1L }.single().str("workTitle") })
    }

    @Test
    fun myShopsFollowersAreListedAndEachCanBeFollowedAndUnfollowed() {
        val (feed, _) = shoppingFeed()
        feed.findViewById<View>(R.id.iv_shopping_header_home).performClick()
        val (mine, _) = next(feed, ShoppingTimelineActivity::class.java)
        // User 1's shop has one follower, user 2, who is not followed back yet.
        StandIns.waitFor("the profile") { "1 followers" in StandIns.visibleTexts(mine) }
        mine.findViewById<View>(R.id.tv_shopping_timeline_followers).performClick()
        val (fans, _) = next(mine, ShoppingFanListActivity::class.java)
        val list = fans.findViewById<RecyclerView>(R.id.rv_shopping_fan_list)
        rows(list, 1)
        has(texts(row(list, 0)), "Sam Lee", "Follow")
        // Following back from the list adds shop 2 to user 1's follows; tapping again asks to
        // confirm the unfollow.
        row(list, 0).findViewById<View>(R.id.btn_fan_following_follow).performClick()
        StandIns.waitFor("following") { "Following" in texts(row(list, 0)) }
        assertEquals(listOf(2L), follows(1))
        row(list, 0).findViewById<View>(R.id.btn_fan_following_follow).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        StandIns.waitFor("not following") { "Follow" in texts(row(list, 0)) }
        assertEquals(emptyList<Long>(), follows(1))
    }
}

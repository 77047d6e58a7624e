package com.valvolia.akoneya.ui.activity.business.shopping

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.stubs.backend.long
import com.valvolia.akoneya.stubs.backend.str
import com.valvolia.akoneya.ui.activity.business.job.app
import com.valvolia.akoneya.ui.activity.business.job.has
import com.valvolia.akoneya.ui.activity.business.job.next
import com.valvolia.akoneya.ui.activity.business.job.open
import com.valvolia.akoneya.ui.activity.business.job.row
import com.valvolia.akoneya.ui.activity.business.job.rows
import com.valvolia.akoneya.ui.activity.business.job.texts
import com.valvolia.akoneya.ui.activity.business.job.waitUntil
import com.valvolia.akoneya.ui.activity.social.ChatConversationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The shopping feed as a logged-in user opens it from the Business tab's Shopping tile. */
fun shoppingFeed(): Pair<ShoppingActivity, RecyclerView> {
    StandIns.logIn()
    StandIns.preferences.setBooleanData("is_first_time", false)
    val main = StandIns.launchMain()
    main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_business
    var tiles: RecyclerView? = null
    StandIns.waitFor("the tiles") { main.findViewById<RecyclerView>(R.id.rv_business)?.takeIf { it.adapter?.itemCount == 2 }.also { tiles = it } != null }
    row(tiles!!, 0).performClick()
    val (feed, _) = next(main, ShoppingActivity::class.java)
    val list = feed.findViewById<RecyclerView>(R.id.rv_shopping)
    rows(list, 10)
    return feed as ShoppingActivity to list
}

/** A small picture as the photo picker hands it back. */
fun photo(): File = File.createTempFile("shop-photo", ".png").also {
    ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB).apply { setRGB(3, 3, 0xff0000) }, "png", it)
}

fun picked(vararg files: File): Intent {
    val uris = files.map { Uri.fromFile(it) }
    return Intent().apply {
        clipData = android.content.ClipData.newRawUri("photos", uris[0]).also { c -> uris.drop(1).forEach { c.addItem(android.content.ClipData.Item(it)) } }
    }
}

/** Shopping: H1-H13, each from where the user starts it. */
@RunWith(RobolectricTestRunner::class)
class ShoppingTest {

    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    private fun <T> inStore(block: () -> T): T = synchronized(BackendServer.store) { block() }

    @Test
    fun feedShowsRowsWithPhotosPagesAndItsHeaderButtonsOpenTheirScreens() {
        val (feed, list) = shoppingFeed()
        val top = row(list, 0)
        has(texts(top), "Wooden puppet", "Sam Lee", "Available")
        assertEquals(2, top.findViewById<RecyclerView>(R.id.rc_shopping_image).adapter!!.itemCount)
        assertTrue(top.findViewById<View>(R.id.recycler_indicator).isShown)
        list.scrollToPosition(9)
        rows(list, 12)
        has(texts(row(list, 11)), "Bamboo basket")

        row(list, 0).findViewById<View>(R.id.txt_shopping_buy).performClick()
        val chat = shadowOf(feed).nextStartedActivity
        assertEquals(ChatConversationActivity::class.java.name, chat.component!!.className)
        assertEquals(listOf<Any?>(2L, "Sam Lee"), listOf(chat.getLongExtra("post_owner_id", 0), chat.getStringExtra("user_name")))

        mapOf(R.id.tv_shopping_buy to ShoppingItemUploadActivity::class.java, R.id.iv_shopping_header_save to ShoppingSaveListActivity::class.java,
            R.id.iv_toolbar_search to ShoppingSearchActivity::class.java, R.id.iv_shopping_header_home to ShoppingTimelineActivity::class.java
        ).forEach { (id, cls) ->
            feed.findViewById<View>(id).performClick()
            assertEquals(cls.name, shadowOf(feed).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun searchFindsProductsByName() {
        StandIns.logIn()
        val search = open(ShoppingSearchActivity::class.java)
        search.findViewById<EditText>(R.id.et_search).setText("tea")
        val list = search.findViewById<RecyclerView>(R.id.rv_shopping)
        rows(list, 3)
        has((0..2).flatMap { texts(row(list, it)) }, "Tea cups", "Teak stool", "Green tea leaves")
    }

    @Test
    fun sellingAnItemWithPhotosPutsItAtTheHeadOfTheFeed() {
        val (feed, list) = shoppingFeed()
        feed.findViewById<View>(R.id.tv_shopping_buy).performClick()
        val forResult = shadowOf(feed).nextStartedActivityForResult
        val sell = open(ShoppingItemUploadActivity::class.java, forResult.intent)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        sell.findViewById<View>(R.id.btn_add_photo).performClick()
        val pick = shadowOf(sell).nextStartedActivityForResult
        shadowOf(sell).receiveResult(pick.intent, Activity.RESULT_OK, picked(photo(), photo()))
        assertEquals(2, sell.findViewById<RecyclerView>(R.id.rv_item_upload_image).adapter!!.itemCount)
        mapOf(R.id.et_product_name to "Clay pot", R.id.et_product_detail to "Twante pottery", R.id.et_price to "7000",
            R.id.et_discount to "5000").forEach { (id, text) -> sell.findViewById<EditText>(id).setText(text) }
        sell.findViewById<View>(R.id.btn_upload_sell_item).performClick()
        waitUntil("the upload", "Item posted") { ShadowToast.getTextOfLatestToast() }
        assertTrue(sell.isFinishing)
        shadowOf(feed).receiveResult(forResult.intent, shadowOf(sell).resultCode, shadowOf(sell).resultIntent)
        StandIns.waitFor("the new item on top") { "Clay pot" in texts(row(list, 0)) }
        val posted = inStore { BackendServer.store["products"].where { it.str("name") == "Clay pot" }.single() }
        assertEquals(listOf("7000", "5000", "1"), listOf(posted.str("price"), posted.str("discountPrice"), posted.long("userId").toString()))
        assertEquals(2, posted.getAsJsonArray("media").size())
    }

    @Test
    fun itemDetailShowsTheItemAndItsReviewsAndBackReturnsItsState() {
        val (feed, list) = shoppingFeed()
        row(list, 0).findViewById<View>(R.id.ll_shopping_item).performClick()
        val forResult = shadowOf(feed).nextStartedActivityForResult
        assertEquals(12L, forResult.intent.getLongExtra("shopping_post_id", 0))
        val detail = open(ShoppingItemDetailActivity::class.java, forResult.intent)
        StandIns.waitFor("the item") { "Wooden puppet" in StandIns.visibleTexts(detail) }
        has(StandIns.visibleTexts(detail), "Mandalay marionette", "Sam Lee", "Available")
        val reviews = detail.findViewById<RecyclerView>(R.id.rv_review)
        rows(reviews, 1)
        has(texts(row(reviews, 0)), "Lovely puppet", "Yes, by bus")

        detail.onBackPressed()
        val back = shadowOf(detail).resultIntent
        assertEquals(listOf(false, "Available"), listOf(back.getBooleanExtra("shopping_item_saved", true), back.getStringExtra("shopping_item_status")))
        shadowOf(feed).receiveResult(forResult.intent, shadowOf(detail).resultCode, back)
        has(texts(row(list, 0)), "Wooden puppet")
    }

    @Test
    fun savingAProductListsItAndUnsavingInTheSavedListKeepsItGone() {
        val (feed, list) = shoppingFeed()
        row(list, 1).findViewById<View>(R.id.iv_shopping_save_item).performClick()
        waitUntil("the save", "Product saved") { ShadowToast.getTextOfLatestToast() }
        assertEquals(setOf(2L, 11L), inStore { BackendServer.store["savedProducts"].where { it.long("userId") == 1L }.map { it.long("productId") }.toSet() })

        feed.findViewById<View>(R.id.iv_shopping_header_save).performClick()
        val (saved, _) = next(feed, ShoppingSaveListActivity::class.java)
        val savedList = saved.findViewById<RecyclerView>(R.id.rv_saved_items)
        rows(savedList, 2)
        has(texts(row(savedList, 0)), "Tea cups")
        row(savedList, 0).findViewById<View>(R.id.iv_save_item_delete).performClick()
        StandIns.waitFor("the row to go") { savedList.adapter!!.itemCount == 1 }
        assertEquals(setOf(2L), inStore { BackendServer.store["savedProducts"].where { it.long("userId") == 1L }.map { it.long("productId") }.toSet() })
        assertFalse("Tea cups" in texts(row(savedList, 0)))
    }
}

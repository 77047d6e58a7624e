/*
 * Exercises the Notification tab of the main screen and the app's push handling under Robolectric,
 * against BackendServer's notifications, reviews and sessions. openTab starts the app as a
 * launcher would, splash first and then main, and selects the tab. The rows, row and texts helpers
 * wait for the list and read its rows, and started drains the started-activity queue so each tap's
 * screen can be read as the last one. push hands a message to MyFirebaseMessagingService on a
 * worker thread, and posted reads the single system notification and the intent its tap fires.
 * Tests cover paging, unread marking, per-module navigation, offline and ended-session states,
 * pushes and token refresh.
 */
package com.valvolia.akoneya.ui.fragment.account

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.service.BackgroundServiceHandler
import com.valvolia.akoneya.service.MyFirebaseMessagingService
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.stubs.backend.id
import com.valvolia.akoneya.stubs.backend.long
import com.valvolia.akoneya.stubs.backend.str
import com.valvolia.akoneya.ui.activity.MainActivity
import com.valvolia.akoneya.ui.activity.SplashScreenActivity
import com.valvolia.akoneya.ui.activity.authenication.LoginActivity
import com.valvolia.akoneya.ui.activity.business.shopping.ShoppingItemDetailActivity
import com.valvolia.akoneya.ui.activity.business.shopping.ShoppingReviewReplyActivity
import com.valvolia.akoneya.ui.activity.lifestyle.airconservice.AirconServiceOrderDetailActivity
import com.valvolia.akoneya.ui.activity.social.SocialCommentReplyActivity
import com.valvolia.akoneya.ui.activity.social.SocialPostDetailActivity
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
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The notifications list (with those a review and a reply on one's item make), a push as FCM hands it, a refreshed FCM token; and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    /**
     * Read through a getter each time instead of being stored, so it always gives the application
     * of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIns.start()
        // Set after StandIns.start and before any screen is built, so every launch in these tests
        // reads it as false.
        StandIns.preferences.setBooleanData("is_first_time", false)
    }

    @After
    fun tearDown() = StandIns.stop()

    /** Starts the app from its launcher (keeping the main screen's controller) and opens the Notification tab. */
    private fun openTab(): ActivityController<MainActivity> {
        // Empties the queue of started screens so that earlier starts are not taken for the
        // splash's.
        started()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // Advances the main looper by 2.5 seconds so that work the splash posted within that time
        // runs, including the start of the next screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        // The main screen is built from the very intent the splash started, so it gets the same
        // extras as on the launcher path.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        main.get().findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_notification
        // The tab's fragment is found by its class-name tag; the wait ends once that fragment has
        // a view.
        StandIns.waitFor("the notification tab") { main.get().supportFragmentManager.findFragmentByTag(NotificationFragment::class.java.name)?.view != null }
        return main
    }

    /** The screen the app started last (of those not looked at yet). */
    private fun started(): Intent? = generateSequence { shadowOf(app).nextStartedActivity }.lastOrNull()

    /** The Notification tab's own view (the hidden Home tab has panes of the same ids). */
    private fun MainActivity.tab(): View = supportFragmentManager.findFragmentByTag(NotificationFragment::class.java.name)!!.requireView()

    private fun MainActivity.list(): RecyclerView = tab().findViewById(R.id.rv_notification)

    /**
     * Waits until the list is shown and holds exactly count items, then returns it.
     */
    private fun MainActivity.rows(count: Int): RecyclerView =
        list().also { l -> StandIns.waitFor("$count rows") { l.isShown && l.adapter?.itemCount == count } }

    /**
     * Scrolls first because only rows that are laid out have view holders.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        StandIns.waitFor("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun texts(list: RecyclerView, position: Int) = StandIns.visibleTexts(row(list, position))

    /**
     * Unread rows have the grey background. The cast expects the row background to be a
     * ColorDrawable.
     */
    private fun isUnread(row: View) = (row.background as ColorDrawable).color == ContextCompat.getColor(app, R.color.color_grey_seven)

    /** Hands [data] to the app's messaging service as FCM does: a c2dm message intent, handled on a worker thread. */
    private fun push(vararg data: Pair<String, String>) {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        // The message id comes from System.nanoTime, so each push carries its own id.
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1234567890")
            .putExtra("google.message_id", "0:${System.nanoTime()}")
        data.forEach { (k, v) -> intent.putExtra(k, v) }
        // handleIntent runs off the main thread, as it does in the service; the wait ends once the
        // worker thread has finished.
        val worker = Thread { service.handleIntent(intent) }.apply { start() }
        StandIns.waitFor("the push") { !worker.isAlive }
    }

    /**
     * The user part of a push as JSON; its avatar URL points at BackendServer's static files.
     */
    private val sam = """{"id":2,"name":"Sam Lee","profile":"${BackendServer.baseUrl}static/user-2.png"}"""

    /**
     * Builds a notification payload as JSON text. data is inserted raw, so it must already be a
     * JSON object string.
     */
    private fun notification(id: Long, module: Int, title: String, data: String) =
        """{"id":$id,"moduleCode":$module,"title":"$title","body":"Nice one","createdAt":"2026-12-17 09:00:00","data":$data}"""

    /** The system notification last posted, and the screen its tap opens. */
    private fun posted(): Pair<Notification, Intent> {
        // Exactly one system notification must be posted, and its tap must open an activity
        // through an immutable PendingIntent.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(1, notifications.size)
        val pending = shadowOf(notifications[0].contentIntent)
        assertTrue(pending.isActivityIntent && pending.flags and PendingIntent.FLAG_IMMUTABLE != 0)
        return notifications[0] to pending.savedIntent
    }

    @Test
    fun theListShowsWhoDidWhatUnreadRowsPagesAndATapOpensThePostAndMarksItRead() {
        StandIns.logIn()
        val main = openTab().get()
        // The first page has 10 rows; the newest row is unread and shows the user's avatar.
        var list = main.rows(10)
        assertTrue(texts(list, 0).containsAll(listOf("\" See you there! \"", "Sam Lee liked your comment.")))
        assertTrue(isUnread(row(list, 0)))
        assertTrue(row(list, 0).findViewById<ImageView>(R.id.iv_notification_user_profile).drawable != null)

        // Scrolling to the last row loads the next page, 12 rows in all, and row 11 is already
        // read.
        row(list, 9)
        list = main.rows(12)
        assertTrue(texts(list, 11).contains("Sam Lee liked your post."))
        assertTrue(!isUnread(row(list, 11)))

        // Drains the queue so that the screen the tap starts is the one started() returns next.
        started()
        // Tapping opens the post detail with post id 2. The row turns read on screen at once, and
        // on the server soon after as notification 12.
        row(list, 0).performClick()
        val opened = started()!!
        assertEquals(SocialPostDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(2L, opened.getLongExtra("post_id", 0))
        assertTrue(!isUnread(row(list, 0)))
        StandIns.waitFor("the read call") { BackendServer.store["notifications"].find(12)!!["isRead"].asBoolean }

        val refresh = main.tab().findViewById<SwipeRefreshLayout>(R.id.srl_notification_list)
        // Calls the fragment's refresh listener directly, as a swipe would. The list is reloaded
        // from the server, so row 0 stays read only because the server stored it, while row 1 is
        // still unread.
        refresh.isRefreshing = true
        (main.supportFragmentManager.findFragmentByTag(NotificationFragment::class.java.name) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        StandIns.waitFor("the refreshed list") { !refresh.isRefreshing && list.adapter!!.itemCount >= 10 }
        assertTrue("read on the server", !isUnread(row(list, 0)))
        assertTrue(isUnread(row(list, 1)))
    }

    @Test
    fun eachModuleOpensItsScreenWithTheIdsItReads() {
        StandIns.logIn()
        val main = openTab().get()
        val list = main.rows(10)
        started()
        // Each call clicks one row and returns the screen that click started; the queue was
        // emptied just before the first call.
        fun tap(position: Int): Intent {
            row(list, position).performClick()
            return started()!!
        }
        // Rows 3, 4 and 7 carry different modules, and each opens its own screen with the ids that
        // screen reads.
        tap(3).let {
            assertEquals(SocialCommentReplyActivity::class.java.name, it.component!!.className)
            assertEquals(2L to 4L, it.getLongExtra("post_id", 0) to it.getLongExtra("comment_id", 0))
        }
        tap(4).let {
            assertEquals(ShoppingItemDetailActivity::class.java.name, it.component!!.className)
            assertEquals(2L, it.getLongExtra("shopping_post_id", 0))
        }
        tap(7).let {
            assertEquals(ShoppingReviewReplyActivity::class.java.name, it.component!!.className)
            assertEquals(2L to 2L, it.getLongExtra("post_id", 0) to it.getLongExtra("review_id", 0))
        }
        // Offline, a tap on a row starts no screen at all.
        StandIns.setOnline(false)
        row(list, 0).performClick()
        assertEquals(null, started())
    }

    @Test
    fun aReviewAndAReplyByAnotherUserOnMyItemAreRowsThatOpenTheItemAndTheReplies() {
        // Acting as the other account, the test writes a review on item 3 and then a reply to it,
        // so the item owner's list gains two new rows.
        StandIns.logIn("friend@example.com", "secret456")
        val item = Robolectric.buildActivity(ShoppingItemDetailActivity::class.java,
            ShoppingItemDetailActivity.redirectToShoppingItemDetail(app, 3)).setup().get()
        StandIns.waitFor("Alex's item") { "Lacquer bowl" in StandIns.visibleTexts(item) }
        item.findViewById<EditText>(R.id.et_review_comment).setText("Glossy finish, very happy")
        item.findViewById<View>(R.id.btn_send_comment).performClick()
        val reviews = BackendServer.store["productReviews"]
        var review: JsonObject? = null
        // Polls the store for the review by its text and keeps the row, because the reply screen
        // and the later checks need its id.
        StandIns.waitFor("the review") { StandIns.inStore { reviews.where { it.str("message") == "Glossy finish, very happy" }.firstOrNull() }.also { review = it } != null }
        val reply = Robolectric.buildActivity(ShoppingReviewReplyActivity::class.java,
            ShoppingReviewReplyActivity.redirectToShoppingReply(app, 3, false, review!!.id)).setup().get()
        StandIns.waitFor("the review on the reply screen") { "Glossy finish, very happy" in StandIns.visibleTexts(reply) }
        reply.findViewById<EditText>(R.id.et_comment_reply).setText("Well packed too")
        reply.findViewById<View>(R.id.btn_send_comment).performClick()
        StandIns.waitFor("the reply") { StandIns.inStore { reviews.where { it.long("parentId") == review!!.id }.isNotEmpty() } }

        // Back as the item's owner, the reply is the newest row (0) and the review the next (1).
        StandIns.logIn()
        val main = openTab().get()
        val list = main.rows(10)
        assertTrue(texts(list, 0).toString(), texts(list, 0).containsAll(listOf("Sam Lee replied to a review on your item.", "\" Well packed too \"")))
        assertTrue(texts(list, 1).toString(), texts(list, 1).containsAll(listOf("Sam Lee reviewed your item.", "\" Glossy finish, very happy \"")))
        started()
        // The review row opens the item, and the reply row opens the replies to that review.
        row(list, 1).performClick()
        started()!!.let {
            assertEquals(ShoppingItemDetailActivity::class.java.name, it.component!!.className)
            assertEquals(3L, it.getLongExtra("shopping_post_id", 0))
        }
        row(list, 0).performClick()
        started()!!.let {
            assertEquals(ShoppingReviewReplyActivity::class.java.name, it.component!!.className)
            assertEquals(3L to review!!.id, it.getLongExtra("post_id", 0) to it.getLongExtra("review_id", 0))
        }
    }

    @Test
    fun offlineShowsItsPaneThenTryAgainAnEmptyListAndAnEndedSessionTheErrorPane() {
        StandIns.logIn("friend@example.com", "secret456")
        // Offline before the tab opens, so it shows the offline pane. After going back online, try
        // again loads an empty list for this account.
        StandIns.setOnline(false)
        var main = openTab().get()
        StandIns.waitFor("the offline pane") { main.tab().findViewById<View>(R.id.fl_no_internet_connection).isShown }
        StandIns.setOnline(true)
        main.tab().findViewById<View>(R.id.btn_try_again).performClick()
        StandIns.waitFor("the empty list") { main.tab().findViewById<View>(R.id.ll_no_notification_place_holder).isShown }
        assertTrue(StandIns.visibleTexts(main.tab()).contains("Nothing to show yet."))

        StandIns.logIn()
        // Ending the session on the server makes the next load fail: the tab shows the
        // server-error pane and a login screen is started.
        BackendServer.sessions.end(BackendServer.sessions.find(StandIns.preferences.getStringData("user_token"))!!)
        main = openTab().get()
        StandIns.waitFor("the server-error pane") { main.tab().findViewById<View>(R.id.ll_server_error).isShown }
        // Drains every started screen and passes if any of them was the login screen.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.any { it.component!!.className == LoginActivity::class.java.name })
    }

    @Test
    fun aPushShowsItsRowWithUserAndAvatarAndPostsANotificationOpeningTheReply() {
        StandIns.logIn()
        val main = openTab().get()
        val list = main.rows(10)
        // Module 101 with a news-feed id, a comment id and a replied-comment id. The push adds an
        // eleventh row at the top, unread, and its avatar loads into a bitmap.
        push("user" to sam, "notification" to notification(13, 101, "replied to your comment.",
            """{"newsfeedId":3,"commentId":6,"repliedCommentId":7,"userId":2}"""))

        StandIns.waitFor("the pushed row") { list.adapter!!.itemCount == 11 }
        assertTrue(texts(list, 0).contains("Sam Lee replied to your comment."))
        assertTrue(isUnread(row(list, 0)))
        val avatar = row(list, 0).findViewById<ImageView>(R.id.iv_notification_user_profile)
        StandIns.waitFor("the avatar") { avatar.drawable is BitmapDrawable }

        // The notification's title joins the user's name and the payload title, and its text is
        // the body. Its tap opens the reply screen with post id 3, comment id 6 and notification
        // id 13, flagged as opened from a notification.
        val (shown, opens) = posted()
        assertEquals("Sam Lee replied to your comment.", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Nice one", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(SocialCommentReplyActivity::class.java.name, opens.component!!.className)
        assertEquals(listOf(3L, 6L, 13L), listOf("post_id", "comment_id", "noti_id").map { opens.getLongExtra(it, 0) })
        assertTrue(opens.getBooleanExtra("open_from_noti", false))
    }

    @Test
    fun afterPauseAndResumeOnePushIsOneRowAndOrderAndReviewPushesOpenTheirScreens() {
        StandIns.logIn()
        val controller = openTab()
        // Pausing and resuming before the push checks that one push still adds exactly one row,
        // giving 11 and not more.
        controller.pause().resume()
        val list = controller.get().rows(10)
        push("user" to sam, "notification" to notification(14, 102, "replied to your review.",
            """{"shoppingfeedId":2,"reviewId":2,"repliedReviewId":8,"userId":2}"""))
        StandIns.waitFor("the pushed row") { list.adapter!!.itemCount > 10 }
        assertEquals(11, list.adapter!!.itemCount)
        var opens = posted().second
        assertEquals(ShoppingReviewReplyActivity::class.java.name, opens.component!!.className)
        assertEquals(2L to 2L, opens.getLongExtra("post_id", 0) to opens.getLongExtra("review_id", 0))

        // A push with an order and module 1 opens the order detail with order id 7, but adds no
        // row to the list.
        push("title" to "Order accepted", "body" to "A vendor took your order", "order" to """{"id":7}""",
            "notification" to """{"moduleCode":1}""")
        opens = posted().second
        assertEquals(AirconServiceOrderDetailActivity::class.java.name, opens.component!!.className)
        assertEquals(7L, opens.getLongExtra("order_id", 0))
        assertEquals("no row for an order update", 11, list.adapter!!.itemCount)
    }

    /** Plays the system: starts the service the app asked for, as Android would. */
    private fun runStartedService() {
        // Takes the last started service, draining the queue, and runs it as the system would:
        // create it, then deliver one start command.
        val started = generateSequence { shadowOf(app).nextStartedService }.last()
        assertEquals(BackgroundServiceHandler::class.java.name, started.component!!.className)
        Robolectric.buildService(BackgroundServiceHandler::class.java, started).create().startCommand(0, 1)
    }

    @Test
    fun aRefreshedTokenIsSentToTheServerOnceATokenWasStored() {
        StandIns.logIn()
        val prefs = StandIns.preferences
        val session = BackendServer.sessions.find(prefs.getStringData("user_token"))!!
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        // With no token stored beforehand, the new token is neither saved nor sent, so fcm_token
        // stays unset.
        service.handleIntent(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-1"))
        runStartedService()
        assertEquals("nothing stored, nothing sent", "", prefs.getStringData("fcm_token"))

        // Once a token is stored, a new one replaces it locally and reaches the session on the
        // server; the wait covers the service's request.
        prefs.setStringData("fcm_token", "token-at-login")
        service.handleIntent(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-2"))
        runStartedService()
        StandIns.waitFor("the server to have the new token") { session.deviceToken == "token-2" }
        assertEquals("token-2", prefs.getStringData("fcm_token"))
    }
}

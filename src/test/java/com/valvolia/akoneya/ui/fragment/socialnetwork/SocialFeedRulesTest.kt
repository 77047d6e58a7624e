/*
 * Drives the Social tab of MainActivity against a BackendServer whose store tables (posts,
 * postComments, postMedia) each test edits before or between steps. It checks the feed's offline,
 * server-error and no-posts rows, pull to refresh, card menus, what cannot be sent or shared, and
 * a push notification that opens a post. Every test is wrapped in StandIns.start and
 * StandIns.stop. The tests use the helpers defined beside SocialFeedTest (openSocial, feed, posts,
 * card, row, tap, sheet, openDetail, opened, picture) to find views and to wait for loads that
 * finish later. Robolectric does not launch a started activity by itself, so each next screen is
 * built by hand from the intent the previous screen started.
 */
package com.valvolia.akoneya.ui.fragment.socialnetwork

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialData
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.stubs.backend.json
import com.valvolia.akoneya.ui.activity.social.PhotoPreviewActivity
import com.valvolia.akoneya.ui.activity.social.PostUploadActivity
import com.valvolia.akoneya.ui.activity.social.SocialCommentReplyActivity
import com.valvolia.akoneya.ui.activity.social.SocialPostDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The rules the social feed rests on: offline, server-error and no-post rows, refresh, the options a card offers, what can't be sent or shared. */
@RunWith(RobolectricTestRunner::class)
class SocialFeedRulesTest {

    @Before
    fun setUp() {
        StandIns.start()
        // These permissions are granted on the shadow application, so permission checks in the
        // camera and gallery flows pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun offlineAndServerErrorRowsRetryAndAnEmptyFeedSaysSo() {
        // The login and the first-launch flag are set by hand instead of through openSocial.
        // openSocial waits for at least ten posts, and those never arrive while offline.
        StandIns.logIn()
        StandIns.preferences.setBooleanData("is_first_time", false)
        StandIns.setOnline(false)
        val main = StandIns.launchMain()
        // Selecting the bottom-navigation item is what brings up the social fragment. The next
        // wait needs that fragment's view before rvSocialFeed can be read.
        main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_social_network
        StandIns.waitFor("the Social tab") { main.supportFragmentManager.findFragmentByTag(SocialNetworkFragment::class.java.name)?.view != null }
        val list = feed(main).rvSocialFeed
        StandIns.waitFor("the offline row") { findText(list, main.getString(R.string.txt_no_internet_message)) != null }
        StandIns.setOnline(true)
        // Back online but with the server stopped, so the retry reaches the network and fails with
        // a server error instead of hitting the offline case again.
        BackendServer.stop()
        // The offline row sits inside the list, so its retry button is found under the list.
        list.findViewById<View>(R.id.btn_try_again).performClick()
        StandIns.waitFor("the server-error row") { findText(list, "Something went wrong. Please try again.") != null }
        BackendServer.start()
        StandIns.logIn()
        // Removing every post makes the next load succeed with an empty result, which must give
        // the no-posts row.
        BackendServer.store["posts"].remove { true }
        list.findViewById<View>(R.id.btn_server_error_try_again).performClick()
        StandIns.waitFor("the no-posts row") { findText(list, "No posts yet.") != null }
        // The no-posts row must not itself be a SocialData item, so the adapter holds no posts at
        // all.
        assertTrue(posts(main).isEmpty())
    }

    @Test
    fun pullToRefreshShowsPostsMadeSinceAndOfflineLikeIsRefused() {
        val main = openSocial()
        // A post is inserted after the first page has loaded, so it can only appear if the refresh
        // fetches the feed again from the top.
        BackendServer.store["posts"].insert(json("userId" to 2, "content" to "Fresh from the market", "newsfeedTime" to "2026-12-17 08:00:00", "sharedPostId" to null))
        // The widget's private mListener is read by reflection and its onRefresh is called
        // directly. This is what SwipeRefreshLayout calls when a pull ends; neither the gesture
        // nor its animation is driven.
        val srl = main.findViewById<SwipeRefreshLayout>(R.id.srl_social_network)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        StandIns.waitFor("the new post") { posts(main).firstOrNull()?.content == "Fresh from the market" }
        // Still ten posts, with the new one first. The refresh replaces the list with a fresh
        // first page; if the new post were only added on top, the count would be eleven.
        assertEquals(10, posts(main).size)

        // While offline, a like must stop at the connectivity check: a toast is shown and the
        // post's isLiked stays false.
        StandIns.setOnline(false)
        card(main, "Fresh from the market").findViewById<View>(R.id.btn_like).performClick()
        assertEquals(main.getString(R.string.txt_no_network_connectivity), ShadowToast.getTextOfLatestToast())
        assertFalse(posts(main).first().isLiked)
    }

    @Test
    fun ownCardsOfferEditAndDeleteOthersReportAndADeletedOriginalCannotBeShared() {
        val main = openSocial()
        // The options of the logged-in user's own post are exactly edit and then delete.
        card(main, "Evening tea with friends").findViewById<View>(R.id.ib_original_post_more_option).performClick()
        val own = StandIns.visibleTexts(sheet(feed(main)))
        assertEquals(listOf(main.getString(R.string.txt_edit), main.getString(R.string.txt_delete)), own)
        // The sheet is closed before the next card is tapped, so the next call to sheet returns
        // the new sheet and not this one.
        pressBack(main)
        // A post by another user offers only report.
        card(main, "Bus ride to the coast").findViewById<View>(R.id.ib_original_post_more_option).performClick()
        assertEquals(listOf(main.getString(R.string.txt_report)), StandIns.visibleTexts(sheet(feed(main))))
        pressBack(main)
        // "Worth a read" is a share whose original post was deleted. Tapping share on it must only
        // show the unavailable toast.
        card(main, "Worth a read").findViewById<View>(R.id.btn_share).performClick()
        assertEquals(main.getString(R.string.txt_this_post_is_not_available), ShadowToast.getTextOfLatestToast())
        // generateSequence drains every activity started so far and stops at the first null. None
        // of them may be SharePostActivity.
        assertTrue(generateSequence { shadowOf(main).nextStartedActivity }.none { it.component?.className == com.valvolia.akoneya.ui.activity.social.SharePostActivity::class.java.name })
    }

    /**
     * Dismisses every dialog fragment the feed holds, which closes the options sheet, then waits
     * once so the dismissal has run before the next step.
     */
    private fun pressBack(main: com.valvolia.akoneya.ui.activity.MainActivity) {
        feed(main).childFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().forEach { it.dismiss() }
        StandIns.waitFor("the sheet gone") { true }
    }

    @Test
    fun anEmptyPostCannotBeSentAndThePreviewRemovesAndAddsPhotos() {
        val main = openSocial()
        // The first feed row that is not a post holds the camera entry, which starts the upload
        // screen.
        tap(row(main) { it !is SocialData }, main.getString(R.string.txt_camera))
        // peekNextStartedActivity leaves the intent in the queue; the upload screen is built from
        // it by hand.
        val upload = org.robolectric.Robolectric.buildActivity(PostUploadActivity::class.java, shadowOf(main).peekNextStartedActivity()).setup().get()
        val send = upload.findViewById<View>(R.id.tv_social_post_upload)
        // Opened from the camera entry, the upload screen starts an image capture as soon as it is
        // set up. The capture's output Uri must use the content scheme.
        val camera = shadowOf(upload).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        assertEquals("content", camera.intent.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)!!.scheme)
        // Text made only of spaces counts as empty, so with no photo attached the send button
        // stays disabled.
        upload.findViewById<EditText>(R.id.et_content_post_upload).setText("   ")
        assertFalse(send.isEnabled)
        // The capture result arrives without a file written behind the output Uri, unlike with
        // shoot(). One photo entry still appears and turns send on.
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null)
        StandIns.waitFor("the photo") { send.isEnabled }
        val photos = upload.findViewById<RecyclerView>(R.id.rv_post_upload_image)
        assertEquals(1, photos.adapter!!.itemCount)

        // Tapping the thumbnail starts PhotoPreviewActivity for a result, and the preview is built
        // from that intent, which is still queued.
        photos.getChildAt(0).findViewById<View>(R.id.iv_post_upload).performClick()
        val preview = org.robolectric.Robolectric.buildActivity(PhotoPreviewActivity::class.java,
            shadowOf(upload).peekNextStartedActivityForResult().intent).setup().get()
        // The only photo is deleted, and then one picture is picked from the gallery to replace
        // it.
        preview.findViewById<RecyclerView>(R.id.rv_photo_list).getChildAt(0).findViewById<View>(R.id.ib_delete_photo).performClick()
        preview.findViewById<View>(R.id.btn_photo_photo_preview).performClick()
        val pick = shadowOf(preview).nextStartedActivityForResult
        shadowOf(preview).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture()))
        // Back sets the preview's result. That result is then handed to the upload screen against
        // the intent it started for a result.
        preview.onBackPressed()
        shadowOf(upload).receiveResult(shadowOf(upload).nextStartedActivityForResult.intent, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        // The count is back to one: the deleted photo is gone and the picked one has taken its
        // place.
        StandIns.waitFor("the picked photo") { photos.adapter!!.itemCount == 1 }
        send.performClick()
        StandIns.waitFor("the upload") { upload.isFinishing }
        val post = BackendServer.store["posts"].all().last()
        // With blank text the post is stored with empty content and exactly one postMedia row tied
        // to its id, so a post with only a photo is accepted.
        assertEquals("", post.get("content").asString)
        assertEquals(1, BackendServer.store["postMedia"].where { it.get("postId").asLong == post.get("id").asLong }.size)
    }

    @Test
    fun olderCommentsAndRepliesShowOnViewPreviousAndABlankCommentCannotBeSent() {
        // Ten extra top-level comments (parentId 0) on post 13 and ten replies under comment 2, so
        // both the comment list and the reply list need more than one page.
        repeat(10) { BackendServer.store["postComments"].insert(json("postId" to 13, "parentId" to 0, "userId" to 2, "message" to "Nice one $it", "commentedAt" to "2026-12-16 19:00:00")) }
        repeat(10) { BackendServer.store["postComments"].insert(json("postId" to 13, "parentId" to 2, "userId" to 2, "message" to "Up north $it", "commentedAt" to "2026-12-16 19:00:00")) }
        // The card reads "24 comments": the four seeded comments plus the twenty added here.
        // Replies are therefore included in the count.
        val (_, detail) = openDetail("Sunset photos from the hill", "24 comments")
        val list = detail.findViewById<RecyclerView>(R.id.rv_social_comment_detail)
        StandIns.waitFor("the first page") { list.adapter!!.itemCount == 10 }
        tap(detail.window.decorView, detail.getString(R.string.txt_view_more_comments))
        // 13 rows after view-more: the three seeded top-level comments plus the ten added ones.
        StandIns.waitFor("the older comments") { list.adapter!!.itemCount == 13 }
        // Once every comment is loaded, the view-previous link hides.
        assertFalse(detail.findViewById<View>(R.id.tv_view_previous_comment).isShown)
        // A comment made only of spaces counts as empty, so send stays disabled.
        detail.findViewById<EditText>(R.id.et_social_comment).setText("   ")
        assertFalse(detail.findViewById<View>(R.id.btn_send_comment).isEnabled)

        rowOf(list, "Where is this hill?").findViewById<View>(R.id.tv_reply).performClick()
        // opened checks that the reply tap started SocialCommentReplyActivity and builds it from
        // that intent.
        val reply = opened(detail, SocialCommentReplyActivity::class.java)
        val replies = reply.findViewById<RecyclerView>(R.id.rv_comment_reply)
        StandIns.waitFor("the first page of replies") { replies.adapter?.itemCount == 10 }
        tap(reply.window.decorView, reply.getString(R.string.txt_view_previous_replies))
        // The replies show ten on the first page and eleven after the older ones load: the ten
        // added here plus the one seeded reply.
        StandIns.waitFor("the older replies") { replies.adapter!!.itemCount == 11 }
    }

    @Test
    fun aPushAboutAPostOpensItsDetailAndBackGoesIntoTheApp() {
        StandIns.logIn()
        // The data payload carries user and notification as JSON strings, and the notification's
        // data points at post 13.
        val push = com.google.firebase.messaging.RemoteMessage.Builder("akoneya@fcm").setData(mapOf(
            "user" to """{"profile":"${BackendServer.baseUrl}static/user-2.png","name":"Sam Lee","id":2}""",
            "notification" to """{"moduleCode":101,"data":{"newsfeedId":13},"id":5,"title":"commented on your post","body":"Going again next week","createdAt":"2026-12-17 08:00:00"}"""
        )).build()
        // setupService creates the service with no messaging connection. onMessageReceived is then
        // called on a thread of its own, off the main looper.
        val service = org.robolectric.Robolectric.setupService(com.valvolia.akoneya.service.MyFirebaseMessagingService::class.java)
        Thread { service.onMessageReceived(push) }.start()
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager::class.java))
        // The notification is posted later than the call returns, so the test waits until the
        // shadow NotificationManager holds one.
        StandIns.waitFor("the notification") { manager.allNotifications.isNotEmpty() }
        // savedIntent is the Intent inside the notification's PendingIntent. The detail screen is
        // built from it, as if the user had tapped the notification.
        val intent = shadowOf(manager.allNotifications.last().contentIntent).savedIntent
        val detail = org.robolectric.Robolectric.buildActivity(SocialPostDetailActivity::class.java, intent).setup().get()
        StandIns.waitFor("the post and its comments") {
            StandIns.visibleTexts(detail).containsAll(listOf("Sunset photos from the hill", "Sam Lee", "Going again next week"))
        }
        // Opened from a notification, the detail has nothing of the app beneath it, so Back must
        // start MainActivity.
        detail.onBackPressed()
        assertEquals(com.valvolia.akoneya.ui.activity.MainActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }
}

/*
 * Helpers shared by the social tests, followed by the main flows of the feed, its cards, a post's
 * detail and a comment's replies. The helpers read the live UI and wait through StandIns.waitFor.
 * posts and row read the feed adapter's mData, card narrows row to one post, findText walks only
 * shown views, and tap, sheet, sheetOf and confirm act on what findText or a fragment manager
 * exposes. Screen changes are followed by hand: opened builds the activity the last start pointed
 * at, and returnTo hands that child's result back to its host. Each start must therefore be
 * consumed in the order it happened. picture and shoot write small real images so the photo flows
 * have files to read.
 */
package com.valvolia.akoneya.ui.fragment.socialnetwork

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialData
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.ui.activity.MainActivity
import com.valvolia.akoneya.ui.activity.social.LikeListActivity
import com.valvolia.akoneya.ui.activity.social.OtherTimelineActivity
import com.valvolia.akoneya.ui.activity.social.PostUpdateActivity
import com.valvolia.akoneya.ui.activity.social.PostUploadActivity
import com.valvolia.akoneya.ui.activity.social.SharePostActivity
import com.valvolia.akoneya.ui.activity.social.SocialCommentReplyActivity
import com.valvolia.akoneya.ui.activity.social.SocialPostDetailActivity
import java.io.File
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

/** Logs the user in, starts the app from its launcher, opens its Social tab and waits for the feed's first page. */
fun openSocial(): MainActivity {
    StandIns.logIn()
    // Marking the first launch as done skips the language dialog at startup.
    StandIns.preferences.setBooleanData("is_first_time", false)
    val main = StandIns.launchMain()
    // Selecting the nav item brings up the social fragment that posts reads from. The wait passes
    // only once at least ten posts are in.
    main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_social_network
    StandIns.waitFor("the feed") { posts(main).size >= 10 }
    return main
}

/** The Social tab's feed fragment. */
fun feed(main: MainActivity): SocialNetworkFragment =
    main.supportFragmentManager.findFragmentByTag(SocialNetworkFragment::class.java.name) as SocialNetworkFragment

/** The posts the feed holds, in its order. */
fun posts(main: MainActivity): List<SocialData> = feed(main).socialFeedAdapter?.mData.orEmpty().filterIsInstance<SocialData>()

/** The row of the feed item that [test] picks, scrolled into view. */
fun row(main: MainActivity, what: String = "the row", test: (Any) -> Boolean): View {
    val list = feed(main).rvSocialFeed
    var view: View? = null
    // Each try looks the item up again in mData, because a refresh or the next page can move it.
    // It then scrolls there and asks for the view holder, which exists only after the row has been
    // laid out.
    StandIns.waitFor(what) {
        val at = feed(main).socialFeedAdapter!!.mData.indexOfFirst(test)
        if (at >= 0) list.scrollToPosition(at)
        view = if (at >= 0) list.findViewHolderForAdapterPosition(at)?.itemView else null
        view != null
    }
    return view!!
}

/** The card of the post with [content]. */
fun card(main: MainActivity, content: String): View = row(main, "the card '$content'") { (it as? SocialData)?.content == content }

/** The shown view whose text is [text] under [root], or null. */
fun findText(root: View, text: String): View? = when {
    // A hidden view ends the search of its branch, so text in a row or pane that is not shown is
    // never found.
    !root.isShown -> null
    // The whole text must match exactly; a text that only contains it does not count.
    root is TextView && root.text.toString() == text -> root
    // Depth-first through the children in order; the first match wins.
    root is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findText(root.getChildAt(it), text) }
    else -> null
}

/** Taps the shown text [text] under [root] (or the nearest of its parents that takes taps). */
fun tap(root: View, text: String) {
    // When the text is missing, the error lists the texts that are shown, so a failure says what
    // was on screen instead.
    var view = findText(root, text) ?: throw AssertionError("'$text' is not shown: ${StandIns.visibleTexts(root)}")
    // Climbs to the nearest ancestor with a click listener, because a label often sits inside the
    // clickable row. If no ancestor has one, the click lands on the topmost view reached.
    while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
    view.performClick()
    StandIns.waitFor("the tap") { true }
}

/** The bottom sheet [host] shows last. */
fun sheet(host: Fragment): View {
    var view: View? = null
    StandIns.waitFor("the sheet") {
        // Takes the last dialog fragment of host's child fragment manager and waits until its view
        // is shown, so a sheet that has just been asked for has time to appear.
        view = host.childFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()?.view; view?.isShown == true
    }
    return view!!
}

/** Taps OK (or [button]) on the confirmation dialog shown last. */
fun confirm(button: Int = R.id.tv_ok) {
    // getLatestDialog is the last dialog shown by any screen, so this must run right after the
    // action that opened the confirmation. The default button is tv_ok.
    ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
    StandIns.waitFor("the dialog") { true }
}

/** The screen [from] started last (for a result or not), built with its intent. */
fun <T : Activity> opened(from: Activity, type: Class<T>): T {
    // Peeks first so the component can be checked. The intent is removed on the next line, so a
    // later call sees the following start.
    val intent = shadowOf(from).peekNextStartedActivity()
    assertEquals(type.name, intent.component!!.className)
    shadowOf(from).nextStartedActivity
    // setup takes the activity through create, start and resume with that intent, so its views are
    // ready to use.
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Hands [child]'s result back to [host], which started it for a result. */
fun returnTo(host: Activity, child: Activity) {
    // Takes the host's oldest pending start for a result and delivers the child's result code and
    // data against it. The child must already have set its result, by finishing or by Back, before
    // this runs.
    val started = shadowOf(host).nextStartedActivityForResult
    shadowOf(host).receiveResult(started.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    StandIns.waitFor("the result") { true }
}

/** A small picture file as a gallery pick hands it over. */
fun picture(): android.net.Uri {
    // nanoTime in the name gives every picked file its own name within a run.
    val file = File(org.robolectric.RuntimeEnvironment.getApplication().cacheDir, "pick-${System.nanoTime()}.png")
    // An 8x8 bitmap written as PNG at quality 100 is enough for the app to decode.
    val bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
    file.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    // A file Uri, in the form a gallery result carries as its data.
    return android.net.Uri.fromFile(file)
}

/** Takes a photo as the camera does: writes a small picture behind the output Uri the app put in [capture]. */
fun shoot(capture: Intent) {
    assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
    // The app must have put an output Uri in the capture intent. The picture is written to that
    // Uri through the content resolver, where the app expects to find it.
    val output = capture.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
    // A 64x48 bitmap written as JPEG at quality 90, as a camera would write a photo.
    val bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
    RuntimeEnvironment.getApplication().contentResolver.openOutputStream(output)!!.use {
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it)
    }
}

/** The row of [list] that shows [text]. */
fun rowOf(list: RecyclerView, text: String): View {
    var row: View? = null
    StandIns.waitFor("the row '$text'") {
        // Only the children already laid out are searched, and the list is not scrolled, so the
        // row must be on screen.
        row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { findText(it, text) != null }; row != null
    }
    return row!!
}

/** The bottom sheet [activity] shows last. */
fun sheetOf(activity: androidx.fragment.app.FragmentActivity): View {
    var view: View? = null
    StandIns.waitFor("the sheet") {
        view = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()?.view; view?.isShown == true
    }
    return view!!
}

/** Opens the detail of the post with [content] from its card's comment count, as a user does. */
fun openDetail(content: String, countText: String): Pair<com.valvolia.akoneya.ui.activity.MainActivity, SocialPostDetailActivity> {
    val main = openSocial()
    // countText must match the card's comment count exactly, e.g. "4 comments"; tapping it opens
    // the detail.
    tap(card(main, content), countText)
    return main to opened(main, SocialPostDetailActivity::class.java)
}

/** The social feed, what a user does on its cards, a post's detail with its comments and a comment's replies. */
@RunWith(RobolectricTestRunner::class)
class SocialFeedTest {

    @Before
    fun setUp() {
        StandIns.start()
        // The same grants as in SocialFeedRulesTest, so the gallery and camera flows pass their
        // permission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun feedShowsHeaderPopularOwnSharedAndDeletedCardsAndNextPage() {
        val main = openSocial()
        val list = feed(main).rvSocialFeed
        // The popular-posts item is held in the adapter as a list, so row finds it by type among
        // the posts.
        StandIns.waitFor("today's popular") { StandIns.visibleTexts(row(main) { it is ArrayList<*> }).containsAll(listOf("Sam Lee", "2 likes")) }
        val own = StandIns.visibleTexts(card(main, "Sunset photos from the hill"))
        // Own card: the like and comment counts and two of its comments show on the card itself.
        assertTrue(own.toString(), own.containsAll(listOf("Sam Lee", "2 likes", "4 comments", "Going again next week", "Where is this hill?")))
        // A shared card shows the original post's content beside its own.
        assertTrue(StandIns.visibleTexts(card(main, "Look at this view")).containsAll(listOf("Morning walk by the lake", "Sam Lee")))
        // A share whose original was deleted shows the unavailable text in its place.
        assertTrue(StandIns.visibleTexts(card(main, "Worth a read")).contains(main.getString(R.string.txt_this_post_is_not_available)))
        assertEquals(10, posts(main).size)
        // Scrolling to the last row asks for the next page: 10 posts plus 3 more makes 13.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        StandIns.waitFor("the next page") { posts(main).size == 13 }
        assertTrue(StandIns.visibleTexts(card(main, "Hello from Alex")).contains("Alex Carter"))
    }

    @Test
    fun writingAPostWithAPickedAndATakenPhotoPutsItAtTheTopOfTheFeed() {
        val main = openSocial()
        // The header's photo entry opens the upload screen, which starts a gallery pick
        // (GET_CONTENT) right away.
        tap(row(main) { it !is SocialData }, main.getString(R.string.txt_photo))
        val upload = opened(main, PostUploadActivity::class.java)
        val pick = shadowOf(upload).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture()))
        // After the picked photo, the camera button starts a capture, and shoot writes a real
        // image behind its output Uri.
        upload.findViewById<View>(R.id.btn_camera_post_upload).performClick()
        val capture = shadowOf(upload).nextStartedActivityForResult
        shoot(capture.intent)
        shadowOf(upload).receiveResult(capture.intent, Activity.RESULT_OK, null)
        upload.findViewById<EditText>(R.id.et_content_post_upload).setText("Our new garden")
        upload.findViewById<View>(R.id.tv_social_post_upload).performClick()
        // Sending finishes the upload screen once the post is stored.
        StandIns.waitFor("the upload") { upload.isFinishing }
        // The feed receives the upload's result and then must show the new post first.
        returnTo(main, upload)
        StandIns.waitFor("the new post first") { posts(main).firstOrNull()?.content == "Our new garden" }
        // Both the picked and the taken photo are attached to the new post.
        assertEquals(2, posts(main).first().mediaList.size)
        assertTrue(BackendServer.store["uploads"].all().isNotEmpty())
    }

    @Test
    fun editingOwnPostShowsTheChangeOnItsCard() {
        val main = openSocial()
        card(main, "Evening tea with friends").findViewById<View>(R.id.ib_original_post_more_option).performClick()
        tap(sheet(feed(main)), main.getString(R.string.txt_edit))
        val update = opened(main, PostUpdateActivity::class.java)
        val text = update.findViewById<EditText>(R.id.et_content_post_update)
        // Waits until the stored content fills the field before changing it.
        StandIns.waitFor("the post") { text.text.toString() == "Evening tea with friends" }
        text.setText("Evening tea with the neighbours")
        update.findViewById<View>(R.id.tv_social_post_update).performClick()
        StandIns.waitFor("the update") { update.isFinishing }
        // The edit reaches the card only after the update screen's result is returned to the feed.
        returnTo(main, update)
        assertTrue(StandIns.visibleTexts(card(main, "Evening tea with the neighbours")).contains("Alex Carter"))
    }

    @Test
    fun deletingOwnPostRemovesItForGood() {
        val main = openSocial()
        card(main, "Evening tea with friends").findViewById<View>(R.id.ib_original_post_more_option).performClick()
        tap(sheet(feed(main)), main.getString(R.string.txt_delete))
        // Deleting asks for confirmation first; OK is tapped on that dialog.
        confirm()
        StandIns.waitFor("the post gone") { posts(main).none { it.content == "Evening tea with friends" } }
        val list = feed(main).rvSocialFeed
        // The next page brings the total to 12, one short of the 13 the feed reaches otherwise,
        // and the deleted post does not come back from the server.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        StandIns.waitFor("the next page") { posts(main).size == 12 }
        assertTrue(posts(main).none { it.content == "Evening tea with friends" })
    }

    @Test
    fun reportingAPostShowsTheThanksView() {
        val main = openSocial()
        card(main, "Bus ride to the coast").findViewById<View>(R.id.ib_original_post_more_option).performClick()
        // Report opens a second sheet, so sheet is called again to get that newest dialog
        // fragment.
        tap(sheet(feed(main)), main.getString(R.string.txt_report))
        val report = sheet(feed(main))
        StandIns.waitFor("the reasons") { findText(report, "False news") != null }
        tap(report, "False news")
        report.findViewById<View>(R.id.btn_submit).performClick()
        StandIns.waitFor("the thanks view") { report.findViewById<View>(R.id.cl_success).isShown }
        // Exactly one report is stored, and the reason picked as "False news" is saved as reason
        // id 3.
        assertEquals(3L, BackendServer.store["postReports"].all().single().get("reasonId").asLong)
    }

    @Test
    fun sharingWithACaptionShowsTheSharedCardWithTheOriginal() {
        val main = openSocial()
        // Share opens SharePostActivity, which shows the original post above the caption field.
        card(main, "Bus ride to the coast").findViewById<View>(R.id.btn_share).performClick()
        val share = opened(main, SharePostActivity::class.java)
        assertTrue(StandIns.visibleTexts(share).contains("Bus ride to the coast"))
        share.findViewById<EditText>(R.id.et_post_share).setText("Take me there")
        share.findViewById<View>(R.id.tv_social_post_upload).performClick()
        StandIns.waitFor("the share") { share.isFinishing }
        returnTo(main, share)
        // After the result comes back, the shared post with its caption is first in the feed.
        StandIns.waitFor("the shared card") { posts(main).firstOrNull()?.content == "Take me there" }
        // The shared card shows the original post's text and the names of both authors.
        assertTrue(StandIns.visibleTexts(card(main, "Take me there")).containsAll(listOf("Bus ride to the coast", "Alex Carter", "Sam Lee")))
    }

    @Test
    fun likingAndUnlikingFollowsTheStoredState() {
        val main = openSocial()
        card(main, "Bus ride to the coast").findViewById<View>(R.id.btn_like).performClick()
        // One like shows as "1 like" in the singular, and the stored post's isLiked turns true.
        StandIns.waitFor("the like") { findText(card(main, "Bus ride to the coast"), "1 like") != null }
        assertTrue(posts(main).first { it.content == "Bus ride to the coast" }.isLiked)
        card(main, "Bus ride to the coast").findViewById<View>(R.id.btn_like).performClick()
        StandIns.waitFor("the unlike") { !posts(main).first { it.content == "Bus ride to the coast" }.isLiked }
        // After the unlike no "1 like" text is left on the card.
        assertEquals(null, findText(card(main, "Bus ride to the coast"), "1 like"))
    }

    @Test
    fun likersShowWithFollowAndUnfollowAndOpenTheirTimeline() {
        val main = openSocial()
        // Tapping the like count opens the list of users who liked the post.
        tap(card(main, "Sunset photos from the hill"), "2 likes")
        val likes = opened(main, LikeListActivity::class.java)
        val list = likes.findViewById<RecyclerView>(R.id.rv_social_post_like_list)
        StandIns.waitFor("the likers") { StandIns.visibleTexts(list).containsAll(listOf("Sam Lee", "Alex Carter")) }
        // tap hits the first shown Follow text, which then turns into Following.
        tap(list, likes.getString(R.string.txt_follow))
        StandIns.waitFor("following") { findText(list, likes.getString(R.string.txt_following)) != null }
        // Unfollowing asks for confirmation before it changes anything.
        tap(list, likes.getString(R.string.txt_following))
        confirm()
        StandIns.waitFor("unfollowed") { findText(list, likes.getString(R.string.txt_follow)) != null }
        // No follow row with userId 1 is left in the store.
        assertTrue(BackendServer.store["follows"].all().none { it.get("userId").asLong == 1L })
        // Tapping a liker's name opens their timeline, and the like list stays open underneath it.
        tap(list, "Sam Lee")
        assertEquals(OtherTimelineActivity::class.java.name, shadowOf(likes).nextStartedActivity.component!!.className)
        assertFalse(likes.isFinishing)
    }

    @Test
    fun detailCommentsWithPhotoLikeEditDeleteAndBackUpdatesTheCard() {
        val (main, detail) = openDetail("Sunset photos from the hill", "4 comments")
        val list = detail.findViewById<RecyclerView>(R.id.rv_social_comment_detail)
        StandIns.waitFor("the comments") {
            StandIns.visibleTexts(list).containsAll(listOf("The colours are amazing", "Where is this hill?", "Going again next week", "Just north of town"))
        }
        // A gallery pick attaches a photo to the new comment before it is sent.
        detail.findViewById<View>(R.id.btn_photo_comment).performClick()
        val pick = shadowOf(detail).nextStartedActivityForResult
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture()))
        detail.findViewById<EditText>(R.id.et_social_comment).setText("Lovely light")
        detail.findViewById<View>(R.id.btn_send_comment).performClick()
        StandIns.waitFor("the new comment") { findText(list, "Lovely light") != null }
        // The stored comment's mediaUrl points at an uploaded file, under the static/upload-
        // prefix.
        assertTrue(BackendServer.store["postComments"].all().last().get("mediaUrl").asString.startsWith("static/upload-"))

        rowOf(list, "Going again next week").findViewById<View>(R.id.tv_comment_like).performClick()
        // Liking a comment adds a commentLikes row; reaching two means one existed before this
        // like.
        StandIns.waitFor("the comment's like") { BackendServer.store["commentLikes"].all().size == 2 }

        // A long press on a comment opens its options sheet on the detail screen.
        rowOf(list, "Where is this hill?").findViewById<View>(R.id.rl_post_detail_comment).performLongClick()
        tap(sheetOf(detail), detail.getString(R.string.txt_edit))
        // Edit opens a dialog, which is the last dialog shown at this point.
        val edit = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        edit.findViewById<EditText>(R.id.et_comment_edit).setText("Which hill is this?")
        edit.findViewById<View>(R.id.btn_update).performClick()
        StandIns.waitFor("the edited comment") { findText(list, "Which hill is this?") != null }

        // The comment added above is the one deleted, again through confirmation.
        rowOf(list, "Lovely light").findViewById<View>(R.id.rl_post_detail_comment).performLongClick()
        tap(sheetOf(detail), detail.getString(R.string.txt_delete))
        confirm()
        StandIns.waitFor("the comment gone") { findText(list, "Lovely light") == null }

        // Back sets the detail's result. Once it is returned, the card's count is back to 4: four
        // seeded comments, one added and one deleted.
        detail.onBackPressed()
        returnTo(main, detail)
        assertEquals(4, posts(main).first { it.content == "Sunset photos from the hill" }.commentCount)
        assertTrue(StandIns.visibleTexts(card(main, "Sunset photos from the hill")).contains("4 comments"))
    }

    @Test
    fun repliesShowAndAReplyUpdatesTheCommentInTheDetail() {
        val (_, detail) = openDetail("Sunset photos from the hill", "4 comments")
        val list = detail.findViewById<RecyclerView>(R.id.rv_social_comment_detail)
        // Reply on a comment opens that comment's thread on the reply screen.
        rowOf(list, "Where is this hill?").findViewById<View>(R.id.tv_reply).performClick()
        val reply = opened(detail, SocialCommentReplyActivity::class.java)
        val replies = reply.findViewById<RecyclerView>(R.id.rv_comment_reply)
        StandIns.waitFor("the head comment and replies") {
            StandIns.visibleTexts(reply).contains("Where is this hill?") && findText(replies, "Just north of town") != null
        }
        // The head comment has no photo; the photo button still shows with the reply input.
        assertTrue(reply.findViewById<View>(R.id.btn_photo_comment).isShown)
        reply.findViewById<View>(R.id.btn_photo_comment).performClick()
        val pick = shadowOf(reply).nextStartedActivityForResult
        shadowOf(reply).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture()))
        // After the pick, the photo preview and its close button show next to the reply input.
        assertTrue(reply.findViewById<View>(R.id.iv_comment).isShown && reply.findViewById<View>(R.id.iv_close_photo_comment).isShown)
        reply.findViewById<EditText>(R.id.et_comment_reply).setText("Thanks, going tomorrow")
        reply.findViewById<View>(R.id.btn_send_comment).performClick()
        StandIns.waitFor("the reply") { findText(replies, "Thanks, going tomorrow") != null }
        // The reply's photo is stored as an upload, the same way as for comments.
        assertTrue(BackendServer.store["postComments"].all().last().get("mediaUrl").asString.startsWith("static/upload-"))
        // findViewById returns the first tv_comment_like in the view tree, and liking it must
        // bring its count to "1".
        reply.findViewById<View>(R.id.tv_comment_like).performClick()
        StandIns.waitFor("the comment's like") { reply.findViewById<android.widget.TextView>(R.id.tv_comment_like_count).text.toString() == "1" }

        reply.onBackPressed()
        // The reply screen's result goes back to the detail. The detail then updates that
        // comment's row without reopening it.
        returnTo(detail, reply)
        val row = rowOf(list, "Where is this hill?")
        assertTrue(StandIns.visibleTexts(row).toString(), findText(row, "Thanks, going tomorrow") != null)
        // The row shows the new reply, the view-previous text formatted with 1, and the like count
        // from the reply screen.
        assertTrue(findText(row, detail.getString(R.string.txt_view_previous_reply, 1)) != null)
        assertEquals("1", row.findViewById<android.widget.TextView>(R.id.tv_comment_like_count).text.toString())
    }

    @Test
    fun thePostItselfIsLikedAndDeletedFromTheDetailAndTheFeedFollows() {
        val main = openSocial()
        // The write-comment button also opens the post's detail.
        card(main, "Evening tea with friends").findViewById<View>(R.id.btn_write_comment).performClick()
        val detail = opened(main, SocialPostDetailActivity::class.java)
        StandIns.waitFor("the post") { StandIns.visibleTexts(detail).contains("Evening tea with friends") }
        // Liking the post in the detail raises its count to "1 like" there.
        detail.findViewById<View>(R.id.btn_like).performClick()
        StandIns.waitFor("the like") { findText(detail.window.decorView, "1 like") != null }
        detail.findViewById<View>(R.id.ib_original_post_more_option).performClick()
        tap(sheetOf(detail), detail.getString(R.string.txt_delete))
        confirm()
        // Deleting the post from the detail closes the detail.
        StandIns.waitFor("the detail closed") { detail.isFinishing }
        // Once the detail's result is returned, the post must be gone from both the feed and the
        // store.
        returnTo(main, detail)
        assertTrue(posts(main).none { it.content == "Evening tea with friends" })
        assertTrue(BackendServer.store["posts"].all().none { it.get("content").asString == "Evening tea with friends" })
    }
}

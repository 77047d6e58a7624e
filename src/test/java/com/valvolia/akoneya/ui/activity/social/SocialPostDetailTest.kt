package com.valvolia.akoneya.ui.activity.social

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.ui.fragment.socialnetwork.card
import com.valvolia.akoneya.ui.fragment.socialnetwork.confirm
import com.valvolia.akoneya.ui.fragment.socialnetwork.findText
import com.valvolia.akoneya.ui.fragment.socialnetwork.openSocial
import com.valvolia.akoneya.ui.fragment.socialnetwork.opened
import com.valvolia.akoneya.ui.fragment.socialnetwork.picture
import com.valvolia.akoneya.ui.fragment.socialnetwork.posts
import com.valvolia.akoneya.ui.fragment.socialnetwork.returnTo
import com.valvolia.akoneya.ui.fragment.socialnetwork.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The row of [list] that shows [text]. */
fun rowOf(list: RecyclerView, text: String): View {
    var row: View? = null
    StandIns.waitFor("the row '$text'") {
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
    tap(card(main, content), countText)
    return main to opened(main, SocialPostDetailActivity::class.java)
}

/** D9, D10: a post's detail with its comments, and a comment's replies. */
@RunWith(RobolectricTestRunner::class)
class SocialPostDetailTest {

    @Before
    fun setUp() {
        StandIns.start()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun detailCommentsWithPhotoLikeEditDeleteAndBackUpdatesTheCard() {
        val (main, detail) = openDetail("Sunset photos from the hill", "4  comments")
        val list = detail.findViewById<RecyclerView>(R.id.rv_social_comment_detail)
        StandIns.waitFor("the comments") {
            StandIns.visibleTexts(list).containsAll(listOf("The colours are amazing", "Where is this hill?", "Going again next week", "Just north of town"))
        }
        detail.findViewById<View>(R.id.btn_photo_comment).performClick()
        val pick = shadowOf(detail).nextStartedActivityForResult
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture()))
        detail.findViewById<EditText>(R.id.et_social_comment).setText("Lovely light")
        detail.findViewById<View>(R.id.btn_send_comment).performClick()
        StandIns.waitFor("the new comment") { findText(list, "Lovely light") != null }
        assertTrue(BackendServer.store["postComments"].all().last().get("mediaUrl").asString.startsWith("static/upload-"))

        rowOf(list, "Going again next week").findViewById<View>(R.id.tv_comment_like).performClick()
        StandIns.waitFor("the comment's like") { BackendServer.store["commentLikes"].all().size == 2 }

        rowOf(list, "Where is this hill?").findViewById<View>(R.id.rl_post_detail_comment).performLongClick()
        tap(sheetOf(detail), detail.getString(R.string.txt_edit))
        val edit = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        edit.findViewById<EditText>(R.id.et_comment_edit).setText("Which hill is this?")
        edit.findViewById<View>(R.id.btn_update).performClick()
        StandIns.waitFor("the edited comment") { findText(list, "Which hill is this?") != null }

        rowOf(list, "Lovely light").findViewById<View>(R.id.rl_post_detail_comment).performLongClick()
        tap(sheetOf(detail), detail.getString(R.string.txt_delete))
        confirm()
        StandIns.waitFor("the comment gone") { findText(list, "Lovely light") == null }

        detail.onBackPressed()
        returnTo(main, detail)
        assertEquals(4, posts(main).first { it.content == "Sunset photos from the hill" }.commentCount)
        assertTrue(StandIns.visibleTexts(card(main, "Sunset photos from the hill")).contains("4  comments"))
    }

    @Test
    fun repliesShowAndAReplyUpdatesTheCommentInTheDetail() {
        val (_, detail) = openDetail("Sunset photos from the hill", "4  comments")
        val list = detail.findViewById<RecyclerView>(R.id.rv_social_comment_detail)
        rowOf(list, "Where is this hill?").findViewById<View>(R.id.tv_reply).performClick()
        val reply = opened(detail, SocialCommentReplyActivity::class.java)
        val replies = reply.findViewById<RecyclerView>(R.id.rv_comment_reply)
        StandIns.waitFor("the head comment and replies") {
            StandIns.visibleTexts(reply).contains("Where is this hill?") && findText(replies, "Just north of town") != null
        }
        reply.findViewById<EditText>(R.id.et_comment_reply).setText("Thanks, going tomorrow")
        reply.findViewById<View>(R.id.btn_send_comment).performClick()
        StandIns.waitFor("the reply") { findText(replies, "Thanks, going tomorrow") != null }
        reply.findViewById<View>(R.id.tv_comment_like).performClick()
        StandIns.waitFor("the comment's like") { reply.findViewById<android.widget.TextView>(R.id.tv_comment_like_count).text.toString() == "1" }

        reply.onBackPressed()
        returnTo(detail, reply)
        val row = rowOf(list, "Where is this hill?")
        assertTrue(StandIns.visibleTexts(row).toString(), findText(row, "Thanks, going tomorrow") != null)
        assertTrue(findText(row, detail.getString(R.string.txt_view_previous_reply, 1)) != null)
        assertEquals("1", row.findViewById<android.widget.TextView>(R.id.tv_comment_like_count).text.toString())
    }

    @Test
    fun thePostItselfIsLikedAndDeletedFromTheDetailAndTheFeedFollows() {
        val main = openSocial()
        card(main, "Evening tea with friends").findViewById<View>(R.id.btn_write_comment).performClick()
        val detail = opened(main, SocialPostDetailActivity::class.java)
        StandIns.waitFor("the post") { StandIns.visibleTexts(detail).contains("Evening tea with friends") }
        detail.findViewById<View>(R.id.btn_like).performClick()
        StandIns.waitFor("the like") { findText(detail.window.decorView, "1 like") != null }
        detail.findViewById<View>(R.id.ib_original_post_more_option).performClick()
        tap(sheetOf(detail), detail.getString(R.string.txt_delete))
        confirm()
        StandIns.waitFor("the detail closed") { detail.isFinishing }
        returnTo(main, detail)
        assertTrue(posts(main).none { it.content == "Evening tea with friends" })
        assertTrue(BackendServer.store["posts"].all().none { it.get("content").asString == "Evening tea with friends" })
    }
}

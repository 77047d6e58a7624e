/*
 * Robolectric tests of the news detail screen's guards and failure paths: a guest's like or
 * comment tap, an empty comment, comment paging and who may open a comment's options, and the
 * server-error and no-internet panes. Each test builds NewsDetailActivity through open, with the
 * post id passed as a string extra. It then polls the views with StandIns.waitFor until the loaded
 * state shows, because the screen fills in after setup returns. setUp and tearDown run every test
 * between StandIns.start and StandIns.stop.
 */
package com.valvolia.akoneya.ui.activity.news

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ToggleButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.ui.activity.authenication.LoginActivity
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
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
import org.robolectric.shadows.ShadowToast

/** The rules and error paths that reading, liking and commenting on news rest on. */
@RunWith(RobolectricTestRunner::class)
class NewsDetailRulesTest {

    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The id goes in as a String extra, not a Long. setup() takes the activity through create,
     * start and resume before get() returns it.
     */
    private fun open(postId: Long) = Robolectric.buildActivity(NewsDetailActivity::class.java,
        Intent(app, NewsDetailActivity::class.java).putExtra("post_id", postId.toString())).setup().get()

    /**
     * isShown is true only when the view and every ancestor are VISIBLE and the view is attached,
     * so a pane inside a hidden parent counts as not shown.
     */
    private fun shown(a: NewsDetailActivity, id: Int) = a.findViewById<View>(id).isShown

    private fun comments(a: NewsDetailActivity): List<String> = StandIns.visibleTexts(a.findViewById<View>(R.id.rv_Comment))

    /**
     * The article counts as loaded once its title view is non-empty. Tests call this before
     * tapping, so each tap lands on a filled screen.
     */
    private fun waitForArticle(a: NewsDetailActivity) =
        StandIns.waitFor("the article") { a.findViewById<TextView>(R.id.tv_detail_title).text.isNotEmpty() }

    @Test
    fun guestsAreSentToLoginToLikeOrComment() {
        // Post 4 is opened without StandIns.logIn, so the user is a guest.
        val detail = open(4)
        waitForArticle(detail)
        // Each of the two taps must start LoginActivity. nextStartedActivity consumes the intent
        // it returns, so the second pass checks a new intent and not the first one again.
        for (id in listOf(R.id.tgb_like_news_detail, R.id.btn_write_comment)) {
            detail.findViewById<View>(id).performClick()
            val login = shadowOf(detail).nextStartedActivity
            assertEquals(LoginActivity::class.java.name, login.component!!.className)
            assertEquals(NewsDetailActivity::class.java.name, login.getStringExtra("which_activity"))
        }
        // The like toggle must stay unchecked for a guest.
        assertFalse(detail.findViewById<ToggleButton>(R.id.tgb_like_news_detail).isChecked)
    }

    @Test
    fun anEmptyCommentIsNotSent() {
        StandIns.logIn()
        val detail = open(4)
        waitForArticle(detail)
        // The comment section is opened and send is tapped while the input is still empty.
        detail.findViewById<View>(R.id.tv_view_all_comment).performClick()
        detail.findViewById<View>(R.id.btn_write_comment).performClick()
        // The empty input is rejected at once with the txt_write_something toast.
        assertEquals(app.getString(R.string.txt_write_something), ShadowToast.getTextOfLatestToast())
        StandIns.waitFor("the empty comment list") { shown(detail, R.id.tv_no_comment) }
        // Reads BackendServer.store directly: no comment with postId 4 was written, so nothing
        // reached the backend.
        assertEquals(0, BackendServer.store["newsComments"].where { it.get("postId").asLong == 4L }.size)
    }

    @Test
    fun commentsPageByViewMoreAndOnlyOnesOwnOpenTheOptions() {
        StandIns.logIn()
        // Post 15 has more comments than one page. The first page shows ten rows starting with
        // "Comment number", and "Comment number 1" appears only after View more. Comment 11 exists
        // too, so at least 11 comments span the two pages.
        val detail = open(15)
        waitForArticle(detail)
        detail.findViewById<View>(R.id.tv_view_all_comment).performClick()
        StandIns.waitFor("the first page") { comments(detail).count { it.startsWith("Comment number") } == 10 }
        detail.findViewById<View>(R.id.tv_view_more_comment).performClick()
        StandIns.waitFor("the second page") { "Comment number 1 on this story." in comments(detail) }
        // After the last page has loaded, the View more link hides.
        assertFalse(shown(detail, R.id.tv_view_more_comment))

        val list = detail.findViewById<ViewGroup>(R.id.rv_Comment)
        // Finds the row for comment 11, which was written by another user, by its visible text.
        val others = (0 until list.childCount).map { list.getChildAt(it) }
            .first { "Comment number 11 on this story." in StandIns.visibleTexts(it) }
        others.findViewById<View>(R.id.ll_bottom_sheet_comment).performLongClick()
        // Idles the main looper so that any sheet the long press posts would be committed before
        // the check.
        shadowOf(Looper.getMainLooper()).idle()
        // No CommonButtonSheet exists, so a long press on someone else's comment opens no options.
        assertTrue(detail.supportFragmentManager.fragments.none { it is CommonButtonSheet<*> })
    }

    @Test
    fun aServerErrorOrNoNetworkShowsItsPaneAndTryAgainReloads() {
        // Post 999 loads no article: the server error pane shows in place of the article's scroll
        // view.
        val missing = open(999)
        StandIns.waitFor("the server error pane") { shown(missing, R.id.ll_server_error) }
        assertFalse(shown(missing, R.id.nsv_news_detail))

        // The app is offline before open, so the first load shows the no-internet pane. Once back
        // online, Try again must load the article in the same activity and hide the pane.
        StandIns.setOnline(false)
        val offline = open(4)
        StandIns.waitFor("the no-internet pane") { shown(offline, R.id.fl_no_internet) }
        StandIns.setOnline(true)
        offline.findViewById<View>(R.id.btn_try_again).performClick()
        waitForArticle(offline)
        assertFalse(shown(offline, R.id.fl_no_internet))
    }
}

/*
 * Robolectric tests that follow a news article from the home tab: opening it, its related news and
 * source website, liking and commenting, and the headers the app's HTTP client adds. Screens are
 * chained by building each next activity from the intent the previous one started, read with
 * shadowOf(...).nextStartedActivity, so each step gets exactly the extras the app sent. Helpers
 * read the title, the media name after " · " in the date line, and rows of RecyclerViews found by
 * their visible text. commentOption drives the long-press options sheet of a comment. Every test
 * runs between StandIns.start and StandIns.stop.
 */
package com.valvolia.akoneya.ui.activity.news

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.requestobjects.social.LikeOrUnlikeRequest
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.ui.activity.MainActivity
import com.valvolia.akoneya.ui.activity.authenication.LoginActivity
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Reading a news article from a news row of the home tab; liking and commenting on it; the signing of calls. */
@RunWith(RobolectricTestRunner::class)
class NewsDetailTest {

    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    /** What a news row of the home tab sends (HomeChildFragment.clickItem). */
    private fun open(postId: Long) = Robolectric.buildActivity(NewsDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity::class.java).putExtra("post_id", postId.toString())).setup().get()

    private fun title(a: NewsDetailActivity) = a.findViewById<TextView>(R.id.tv_detail_title).text.toString()

    /** The media name of the "time ago · media" line. */
    private fun media(a: NewsDetailActivity) =
        StandIns.visibleTexts(a).single { Regex("\\d\\d-\\w{3}-\\d{4} · .+").matches(it) }.substringAfter(" · ")

    /** Row [from] of [list], scrolled into view, and the news title it shows. */
    private fun newsRow(list: RecyclerView, from: Int): Pair<View, String> {
        // Scrolling and then idling the main looper lets the list lay out the row.
        // findViewHolderForAdapterPosition then returns a holder, and the !! fails the test if the
        // row is still not bound.
        list.scrollToPosition(from)
        shadowOf(Looper.getMainLooper()).idle()
        val row = list.findViewHolderForAdapterPosition(from)!!.itemView
        return row to row.findViewById<TextView>(R.id.tv_news_title).text.toString()
    }

    @Test
    fun aHomeRowOpensTheArticleItsRelatedNewsAndItsWebsite() {
        // is_first_time is set to false before MainActivity is built, so the launch takes its
        // not-first-time path.
        StandIns.preferences.setBooleanData("is_first_time", false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.findViewById<RecyclerView>(R.id.rv_home)
        // The wait needs more than two items so that adapter position 2 exists for newsRow to
        // read.
        StandIns.waitFor("the home news") { (home.adapter?.itemCount ?: 0) > 2 }
        val (row, title) = newsRow(home, 2)
        row.performClick()

        // Built from the intent the row tap sent, so the detail screen receives the id that the
        // home row carried.
        val detail = Robolectric.buildActivity(NewsDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        StandIns.waitFor("the article") { title(detail) == title }
        assertTrue(media(detail).isNotBlank())
        // The body text shown is the title followed by a fixed sample sentence. trim drops any
        // surrounding whitespace in the rendered text.
        assertTrue(StandIns.visibleTexts(detail).any { it.trim() == "$title. This is a sample article of the local stand-in." })

        // Tapping the first related row reloads this same activity, which is why the wait reads
        // title(detail) rather than a new screen.
        val (related, relatedTitle) = newsRow(detail.findViewById(R.id.rv_related_news), 0)
        related.performClick()
        StandIns.waitFor("the related article") { title(detail) == relatedTitle }

        // WebViewActivity shows the media name as its toolbar title and loads a URL ending in a
        // news id. That id is looked up in BackendServer.store to check it belongs to the related
        // article.
        detail.findViewById<View>(R.id.tv_view_website).performClick()
        val web = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        assertEquals(media(detail), web.findViewById<TextView>(R.id.tv_web_view_toolbar_title).text.toString())
        val url = shadowOf(web.findViewById<WebView>(R.id.web_view_detail)).lastLoadedUrl
        assertEquals(relatedTitle, BackendServer.store["news"].find(url.substringAfterLast('/').toLong())!!.get("title").asString)
    }

    /**
     * Depth-first walk that collects every view of type, including v itself. It is used to reach
     * the one EditText inside the edit dialog.
     */
    private fun <T : View> find(v: View, type: Class<T>): List<T> = when {
        type.isInstance(v) -> listOf(type.cast(v)!!)
        v is ViewGroup -> (0 until v.childCount).flatMap { find(v.getChildAt(it), type) }
        else -> emptyList()
    }

    /** The row of [list] that shows [text]. */
    private fun row(list: ViewGroup, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in StandIns.visibleTexts(it) }

    private fun comments(a: NewsDetailActivity) = a.findViewById<ViewGroup>(R.id.rv_Comment)

    /** Long-presses one's own comment and picks [option] on the sheet that opens. */
    private fun commentOption(a: NewsDetailActivity, comment: String, option: String) {
        // The long press goes to ll_bottom_sheet_comment inside the row, not to the row itself.
        // Idling commits the sheet fragment, and single() fails if none or more than one sheet is
        // open.
        row(comments(a), comment)!!.findViewById<View>(R.id.ll_bottom_sheet_comment).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = a.supportFragmentManager.fragments.filterIsInstance<CommonButtonSheet<*>>().single()
        // The option row is matched by its visible label and its tv_more_option is clicked. The
        // second idle lets whatever dialog or call the option starts get posted before the caller
        // looks.
        row(sheet.requireView().findViewById(R.id.rv_more_options), option)!!.findViewById<View>(R.id.tv_more_option).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aUserLikesAndAddsEditsAndDeletesAComment() {
        // Post 14 starts at "1 like" with the comment "Good news for the town.". The like makes it
        // 2 likes, the new comment makes 2 comments, and the delete brings it back to "1 comment".
        StandIns.logIn()
        val detail = open(14)
        StandIns.waitFor("the article") { "1 like" in StandIns.visibleTexts(detail) }
        detail.findViewById<View>(R.id.tgb_like_news_detail).performClick()
        StandIns.waitFor("the like") { "2 likes" in StandIns.visibleTexts(detail) }

        detail.findViewById<View>(R.id.tv_view_all_comment).performClick()
        StandIns.waitFor("the comments") { row(comments(detail), "Good news for the town.") != null }
        detail.findViewById<EditText>(R.id.et_user_comment).setText("Nice to read.")
        detail.findViewById<View>(R.id.btn_write_comment).performClick()
        StandIns.waitFor("the new comment") { row(comments(detail), "Nice to read.") != null }
        assertTrue("2 comments" in StandIns.visibleTexts(detail))

        commentOption(detail, "Nice to read.", "Edit")
        // Edit opens an AlertDialog with a single EditText. Its text is replaced and the positive
        // button saves it.
        val edit = ShadowDialog.getLatestDialog() as AlertDialog
        find(edit.window!!.decorView, EditText::class.java).single().setText("Nice to read, thanks.")
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StandIns.waitFor("the edited comment") { row(comments(detail), "Nice to read, thanks.") != null }

        commentOption(detail, "Nice to read, thanks.", "Delete")
        // Delete asks for confirmation in a dialog, and tv_ok confirms it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        StandIns.waitFor("the deleted comment gone") { row(comments(detail), "Nice to read, thanks.") == null }
        assertTrue("1 comment" in StandIns.visibleTexts(detail))
    }

    /** The signing of every call (CustomInterceptor), through the app's own client. */
    @Test
    fun callsAreSignedAndARefusedTokenSendsTheUserToLogin() {
        StandIns.logIn()
        // The ApiInterface comes from Koin, so the call goes through the app's own client and
        // interceptors. raw().request is the request as it was sent, with the added headers.
        val api = KoinJavaComponent.get(ApiInterface::class.java)
        val liked = runBlocking { api.likeOrUnlike(LikeOrUnlikeRequest(1, 4, true)) }
        assertEquals(200, liked.code())
        val sent = liked.raw().request
        // Authorization carries the stored user_token value exactly.
        assertEquals(StandIns.preferences.getStringData("user_token"), sent.header("Authorization"))
        // The Api-key header must be one that BackendServer.sessions.keys accepts.
        assertTrue(BackendServer.sessions.keys.isApiKey(sent.header("Api-key")!!))

        // A token the server does not accept makes the next like call fail. The wait then reads
        // activities started on the application's shadow, not the detail's, and expects
        // LoginActivity.
        StandIns.preferences.setStringData("user_token", "Bearer expired")
        val detail = open(4)
        StandIns.waitFor("the article") { title(detail).isNotEmpty() }
        detail.findViewById<View>(R.id.tgb_like_news_detail).performClick()
        StandIns.waitFor("the login screen") { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className == LoginActivity::class.java.name }
    }
}

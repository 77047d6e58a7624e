/*
 * Robolectric tests of the chat screens' edge cases: the offline and empty panes, a block made by
 * the other person, a first chat with someone who then comes online, and a people search with no
 * match. setUp logs in and calls Chat.settleAppSocket, so the app's socket is on its websocket
 * before anything is sent. ChatFriend sockets play the other users and are closed in tearDown
 * together with the app's socket. tearDown also switches the network back online before
 * StandIns.stop, because some tests turn it off.
 */
package com.valvolia.akoneya.ui.activity.social

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.ui.activity.RecentSearchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rules the chat jobs rest on: offline and empty panes, a block by the other person, a first chat, a search that finds nobody. */
@RunWith(RobolectricTestRunner::class)
class ChatRulesTest {
    /**
     * Every friend made through friend is kept here so that tearDown can disconnect it, even when
     * a test fails midway.
     */
    private val friends = mutableListOf<ChatFriend>()
    private fun friend(id: Long) = ChatFriend(id).also { friends += it }

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.logIn()
        Chat.settleAppSocket()
    }

    @After
    fun tearDown() {
        // Friends close first, then the app's socket. setOnline(true) undoes any offline switch a
        // failed test left behind.
        friends.forEach { it.close() }
        Chat.closeAppSocket()
        StandIns.setOnline(true)
        StandIns.stop()
    }

    @Test
    fun offlineTheListAndGalleryShowTheNoInternetPaneAndTryAgainLoadsAConversationWithoutPhotosShowsSo() {
        StandIns.preferences.setBooleanData("is_first_time", false)
        val main = StandIns.launchMain()
        // While offline, the message icon starts nothing, so the list is then built directly from
        // an explicit intent. clearNextStartedActivities drops any intents from startup, so the
        // null check sees only what the tap started.
        StandIns.setOnline(false)
        shadowOf(main).clearNextStartedActivities()
        main.findViewById<View>(R.id.iv_message).performClick()
        assertNull(shadowOf(main).nextStartedActivity)

        val list = Robolectric.buildActivity(MessageListActivity::class.java, Intent(main, MessageListActivity::class.java)).setup().get()
        StandIns.waitFor("the no-internet pane") { list.findViewById<View>(R.id.fl_no_internet).isShown }
        StandIns.setOnline(true)
        list.findViewById<View>(R.id.btn_try_again).performClick()
        val rows = list.findViewById<RecyclerView>(R.id.rv_chat_user_list)
        // Three conversations appear once Try again has run online.
        StandIns.waitFor("the list") { rows.childCount == 3 }
        assertFalse(list.findViewById<View>(R.id.fl_no_internet).isShown)

        StandIns.setOnline(false)
        val app = RuntimeEnvironment.getApplication()
        // Opened offline, the gallery shows its no-internet pane at once, without a wait. After
        // Try again, this conversation has no photos, so the empty pane shows with "No photos
        // yet".
        val gallery = Robolectric.buildActivity(ChatGalleryActivity::class.java,
            ChatGalleryActivity.redirectToChatGalleryScreen(app, 214, "", "Hla Hla")).setup().get()
        assertTrue(gallery.findViewById<View>(R.id.fl_no_internet_connection).isShown)
        StandIns.setOnline(true)
        gallery.findViewById<View>(R.id.btn_try_again).performClick()
        StandIns.waitFor("the empty gallery") { gallery.findViewById<View>(R.id.fl_no_photo_chat_gallery).isShown }
        assertEquals("No photos yet", gallery.findViewById<TextView>(R.id.tv_no_post_yet).text.toString())
    }

    @Test
    fun aBlockByTheOtherPersonLocksTheChatAndHidesTheBlockRowAndAFirstChatTakesTheirLiveStates() {
        // Sam (user 2) blocks user 1 from his own socket and gets "success" in the ack. The open
        // chat then swaps its input for the blocked-by-other bar.
        val sam = friend(2)
        val app = RuntimeEnvironment.getApplication()
        val chat = Robolectric.buildActivity(ChatConversationActivity::class.java,
            ChatConversationActivity.redirectToChatConversationScreen(app, 2, "", "Sam Lee")).setup().get()
        StandIns.waitFor("the chat") { chat.isChatInitialized }
        assertEquals("success", sam.emit("block-user", "blockTo" to Chat.ME).getString("message"))
        StandIns.waitFor("the other's block") { chat.findViewById<View>(R.id.ll_blockbyother).isShown }
        assertFalse(chat.findViewById<View>(R.id.et_chat_conversation).isShown)

        // A chat opened after the block shows the blocked state from the start, and its info
        // screen does not show the block row.
        val again = Robolectric.buildActivity(ChatConversationActivity::class.java,
            ChatConversationActivity.redirectToChatConversationScreen(app, 2, "", "Sam Lee")).setup().get()
        StandIns.waitFor("the blocked chat") { again.isChatInitialized }
        assertTrue(again.findViewById<View>(R.id.ll_blockbyother).isShown)
        again.findViewById<View>(R.id.ib_add_account).performClick()
        val info = Chat.next(again, ChatInformationActivity::class.java)
        assertFalse(info.findViewById<View>(R.id.rl_chat_block).isShown)

        // A first chat: empty, then the person comes online and types.
        val aung = friend(201)
        // Aung's socket is already connected when this chat opens, so the status reads Active now.
        // With no earlier messages, the first-time pane shows.
        val first = Robolectric.buildActivity(ChatConversationActivity::class.java,
            ChatConversationActivity.redirectToChatConversationScreen(app, 201, "", "Aung Ko")).setup().get()
        StandIns.waitFor("the first chat") { first.isChatInitialized }
        assertTrue(first.llFirstTimeChat.isShown)
        assertEquals("Active now", first.tvActiveNowStatus.text.toString())
        // init-chat followed by typing makes the typing row show. Closing Aung's socket turns the
        // status to Offline, and the first-time pane stays because no message was sent.
        aung.emit("init-chat", "receiverId" to Chat.ME)
        aung.emit("typing", "typing" to true, "senderId" to 201L, "receiverId" to Chat.ME)
        StandIns.waitFor("Aung typing") { first.llTyping.isShown }
        aung.close()
        StandIns.waitFor("Aung gone") { first.tvActiveNowStatus.text.toString() == "Offline" }
        assertTrue(first.llFirstTimeChat.isShown)
    }

    @Test
    fun aSearchThatFindsNobodySaysSoAndClearingItShowsTheRecentPeopleAgain() {
        // With no recent people stored, the placeholder shows.
        val search = Robolectric.buildActivity(RecentSearchActivity::class.java).setup().get()
        StandIns.waitFor("the empty recents") { search.findViewById<View>(R.id.ll_search_place_holder).isShown }
        search.findViewById<EditText>(R.id.et_search_name).setText("nobody here")
        // The clear icon shows as soon as the field has text.
        assertTrue(search.findViewById<View>(R.id.iv_clear).isShown)
        val title = search.findViewById<TextView>(R.id.tv_chat_title)
        // The result arrives after a pause rather than on each keystroke, so the title is polled
        // instead of checked at once.
        StandIns.waitFor("the empty result after the pause") { title.text.toString() == "No user found." }
        assertEquals("No matching users found.", search.findViewById<TextView>(R.id.tv_chat_description).text.toString())

        // Clear empties the field and brings back the Get connected prompt.
        search.findViewById<View>(R.id.iv_clear).performClick()
        assertEquals("", search.findViewById<EditText>(R.id.et_search_name).text.toString())
        StandIns.waitFor("the recents prompt") { title.text.toString() == "Get connected" }
    }
}

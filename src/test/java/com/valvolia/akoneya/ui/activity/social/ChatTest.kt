/*
 * Robolectric tests of the chat features end to end: the conversation list and its live
 * reordering; a conversation's paging, typing, text and photo messages and deletion; blocking from
 * the info screen; the photo gallery and pager; people search with recents; and the socket's life
 * across a new start and logout. The top-level helpers rowAt, lastRow and tapOption read and tap
 * RecyclerView rows by scrolling them into view and matching their visible text. Screens are
 * chained with Chat.next and Chat.back, which pass intents and results between activities the way
 * the platform does. ChatFriend sockets play Sam Lee and others, emitting events and recording the
 * events the server sends them. Every test logs in and settles the app's socket first. tearDown
 * closes each friend, then the app's socket, then calls StandIns.stop.
 */
package com.valvolia.akoneya.ui.activity.social

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.stubs.backend.str
import com.valvolia.akoneya.ui.activity.RecentSearchActivity
import com.valvolia.akoneya.ui.activity.authenication.LoginActivity
import com.valvolia.akoneya.ui.fragment.bottomsheet.PhotoViewBottomSheetFragment
import com.valvolia.akoneya.ui.fragment.bottomsheet.SocialCommentOptionBottomSheetFragment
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
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The texts of the row at [position] of [list], scrolled into view. */
fun rowAt(list: RecyclerView, position: Int): List<String> {
    // The list scrolls first and is then polled until the holder exists, because the row is bound
    // only once the list lays it out.
    list.scrollToPosition(position)
    var row: View? = null
    StandIns.waitFor("row $position") { list.findViewHolderForAdapterPosition(position)?.itemView.also { row = it } != null }
    return StandIns.visibleTexts(row!!)
}

/**
 * Uses the adapter's last position, not the last child, so rows that are off screen still count.
 */
fun lastRow(list: RecyclerView) = rowAt(list, list.adapter!!.itemCount - 1)

/** Taps the option [text] of the options sheet [in] shows. */
fun tapOption(sheet: androidx.fragment.app.Fragment, text: String) {
    // Options load into rv_more_options, so it waits for at least one child before matching. first
    // throws if no option's text is exactly text.
    val options = sheet.requireView().findViewById<RecyclerView>(R.id.rv_more_options)
    StandIns.waitFor("the options") { options.childCount > 0 }
    val option = (0 until options.childCount).map { options.getChildAt(it).findViewById<TextView>(R.id.tv_more_option) }
        .first { it.text.toString() == text }
    option.performClick()
}

/** The chat jobs from where the user starts them, with Sam Lee's side driven by [ChatFriend]. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    /**
     * Each friend is kept so tearDown can close it. The default id 2 is Sam Lee.
     */
    private val friends = mutableListOf<ChatFriend>()
    private fun friend(id: Long = 2) = ChatFriend(id).also { friends += it }

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.logIn()
        Chat.settleAppSocket()
    }

    @After
    fun tearDown() {
        friends.forEach { it.close() }
        Chat.closeAppSocket()
        StandIns.stop()
    }

    /**
     * Polls until the list shows its three conversation rows.
     */
    private fun conversations(list: MessageListActivity): RecyclerView =
        list.findViewById<RecyclerView>(R.id.rv_chat_user_list).also { rv -> StandIns.waitFor("the conversations") { rv.childCount == 3 } }

    /**
     * Taps the row at adapter position row and builds the conversation from the started intent. It
     * returns only once isChatInitialized is true, so callers can send and read right away.
     */
    private fun openChat(list: MessageListActivity, row: Int): ChatConversationActivity {
        val rv = list.findViewById<RecyclerView>(R.id.rv_chat_user_list)
        StandIns.waitFor("the conversations") { rv.findViewHolderForAdapterPosition(row) != null }
        rv.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        return Chat.next(list, ChatConversationActivity::class.java).also { chat ->
            StandIns.waitFor("the chat") { chat.isChatInitialized }
        }
    }

    @Test
    fun listShowsTheConversationsMovesALiveMessageUpAndTheChatClearsItsUnreadCount() {
        // At first the rows are: Hla Hla with the user's own last message, Mya Thin with a photo
        // and 2 unread, and Sam Lee last. Sam's status dot shows because his socket connected
        // before the list opened; Mya's does not.
        friend()
        val list = Chat.openMessages()
        val rv = conversations(list)
        val rows = Chat.rows(rv)
        assertTrue(rows[0].toString(), rows[0].containsAll(listOf("Hla Hla", "You: Thanks for the tip!")))
        assertTrue(rows[1].toString(), rows[1].containsAll(listOf("Mya Thin", " sent a photo", "2")))
        assertTrue(rows[2].toString(), rows[2].containsAll(listOf("Sam Lee", "See you tomorrow")))
        assertTrue(rv.getChildAt(2).findViewById<View>(R.id.v_user_status).isShown)
        assertFalse(rv.getChildAt(1).findViewById<View>(R.id.v_user_status).isShown)

        // Two quick messages, most likely within one second: the row takes the second one too.
        friends[0].emit("send-message", "message" to "Are you home?", "receiverId" to Chat.ME, "senderId" to 2L)
        // After the two sends, Sam's row moves to the top with the second message, 2 unread and
        // "Just now". No row is added, so the count stays 3.
        friends[0].emit("send-message", "message" to "I'm at the door.", "receiverId" to Chat.ME, "senderId" to 2L)
        StandIns.waitFor("Sam's last message on top") {
            Chat.rows(rv).first().containsAll(listOf("Sam Lee", "I'm at the door.", "2", "Just now"))
        }
        assertEquals(3, rv.adapter!!.itemCount)

        // Sam's row, now at position 0, is opened and closed. The refresh that follows reloads the
        // list: Sam stays first with no unread badge, Hla Hla is second, and Mya still shows 2.
        val chat = openChat(list, 0)
        Chat.back(list, chat)
        val refresh = list.findViewById<SwipeRefreshLayout>(R.id.srl_chat_user_list)
        // isRefreshing is set by hand, as a swipe would, and onRefresh is called directly. The
        // wait ends once the spinner is off and three items are back.
        refresh.isRefreshing = true
        list.onRefresh()
        StandIns.waitFor("the list again") { !refresh.isRefreshing && rv.adapter!!.itemCount == 3 }
        // rowAt scrolls to each position, so all three rows are read even if not all are laid out.
        val fresh = (0..2).map { rowAt(rv, it) }
        assertTrue(fresh[0].toString(), fresh[0].containsAll(listOf("Sam Lee", "I'm at the door.")) && "2" !in fresh[0])
        assertTrue(fresh[1].toString(), fresh[1].containsAll(listOf("Hla Hla")))
        assertTrue(fresh[2].toString(), fresh[2].containsAll(listOf("Mya Thin", "2")))
    }

    @Test
    fun chatLoadsOlderMessagesTalksBothWaysSendsAPhotoAndRemovesOwnMessage() {
        val sam = friend()
        // Sam records the message-received, message-removed and typing events for this pair, whose
        // names carry the 2-1 prefix.
        sam.listen("2-1-message-received", "2-1-message-removed", "2-1-typing")
        // Row 2 is Sam Lee's conversation, which opens with 10 messages, the last being "See you
        // tomorrow".
        val chat = openChat(Chat.openMessages(), 2)
        val messages = Chat.conversationOf(chat)
        assertEquals(10, messages.adapter!!.itemCount)
        assertEquals("Sam Lee", chat.findViewById<TextView>(R.id.tv_user_name).text.toString())
        StandIns.waitFor("Sam active") { chat.tvActiveNowStatus.text.toString() == "Active now" }
        assertTrue(lastRow(messages).contains("See you tomorrow"))

        // Scrolling to row 0 and then 40 pixels further up loads the older page. That adds 2
        // messages, so 10 becomes 12, and the first row is now "Hi Sam!".
        rowAt(messages, 0)
        messages.smoothScrollBy(0, -40)
        StandIns.waitFor("the older messages") { messages.adapter!!.itemCount == 12 }
        assertTrue(rowAt(messages, 0).contains("Hi Sam!"))

        // The count runs 12, then 13 with Sam's message, 14 with the user's, and 15 with the
        // photo. Sam's message also hides his typing row.
        sam.emit("typing", "typing" to true, "senderId" to 2L, "receiverId" to Chat.ME)
        StandIns.waitFor("Sam typing") { chat.llTyping.isShown }
        sam.emit("send-message", "message" to "Where are you?", "receiverId" to Chat.ME, "senderId" to 2L)
        StandIns.waitFor("Sam's message") { messages.adapter!!.itemCount == 13 }
        assertTrue(lastRow(messages).contains("Where are you?"))
        assertFalse(chat.llTyping.isShown)

        // Focus plus text makes the app send typing true to Sam before anything is sent.
        val input = chat.findViewById<EditText>(R.id.et_chat_conversation)
        input.requestFocus()
        input.setText("On my way")
        assertTrue(sam.await("2-1-typing").getBoolean("typing"))
        chat.findViewById<View>(R.id.btn_send_message).performClick()
        sam.await("2-1-message-received") { it.getString("message") == "On my way" }
        StandIns.waitFor("my message") { messages.adapter!!.itemCount == 14 }
        assertTrue(lastRow(messages).contains("On my way"))
        // Sam's init-chat marks the user's message as seen, shown by the ic_seen drawable.
        sam.emit("init-chat", "receiverId" to Chat.ME)
        StandIns.waitFor("seen") { shadowOf(chat.ivActiveNow.drawable).createdFromResId == R.drawable.ic_seen }

        // Storage permissions are granted first, so the photo button goes straight to the
        // ACTION_PICK chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        chat.findViewById<View>(R.id.btn_photo_message).performClick()
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // A photo as large as the app sends it (files up to 512 KB go as they are): noise, which PNG cannot shrink.
        val noise = java.util.Random(7)
        // 400×400 random RGB pixels barely compress. The PNG therefore lands between 400,000 bytes
        // and 512 KB, the range the next assert checks.
        val photo = File(chat.cacheDir, "view.png").also { f ->
            ImageIO.write(BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).apply {
                for (x in 0 until 400) for (y in 0 until 400) setRGB(x, y, noise.nextInt())
            }, "png", f)
        }
        assertTrue(photo.length().toString(), photo.length() in 400_000..512 * 1024)
        // The file URI is returned as the picker's result, and the photo preview row then shows.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertTrue(chat.findViewById<View>(R.id.ll_photo_message).isShown)
        chat.findViewById<View>(R.id.btn_send_message).performClick()
        // Sam receives an image URL containing "upload-" followed by a number, which is the id in
        // the uploads store. Its Base64 data must decode to exactly the file's bytes.
        val sent = sam.await("2-1-message-received") { it.has("image") }
        assertTrue(sent.getString("image"), sent.getString("image").contains("/app/static/upload-"))
        val stored = StandIns.inStore { BackendServer.store["uploads"].find(sent.getString("image").substringAfter("upload-").toLong())!!.str("data") }
        assertTrue("the stored photo is the one sent", photo.readBytes().contentEquals(java.util.Base64.getDecoder().decode(stored)))
        StandIns.waitFor("my photo") { messages.adapter!!.itemCount == 15 }
        // lastRow scrolls position 14 into view so its holder exists for the check below.
        lastRow(messages)
        assertTrue(messages.findViewHolderForAdapterPosition(14)!!.itemView.findViewById<ImageView>(R.id.iv_photo_message_conversation_right_side).isShown)
        assertFalse(chat.findViewById<View>(R.id.ll_photo_message).isShown)

        // Row 8 is the user's own "Noon works.", and it is long-pressed on its right-side text.
        // Sam's removal event names message id "9".
        val own = rowAt(messages, 8)
        assertTrue(own.toString(), own.contains("Noon works."))
        messages.findViewHolderForAdapterPosition(8)!!.itemView.findViewById<View>(R.id.tv_message_conversation_right_side).performLongClick()
        StandIns.waitFor("the sheet") { chat.supportFragmentManager.fragments.any { it is SocialCommentOptionBottomSheetFragment } }
        tapOption(chat.supportFragmentManager.fragments.first { it is SocialCommentOptionBottomSheetFragment }, "Delete")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        assertEquals("9", sam.await("2-1-message-removed").getString("messageId"))
        StandIns.waitFor("the removal") { ShadowToast.getTextOfLatestToast() == "Message deleted successfully." }
        // The message counts as gone once the adapter's data no longer holds its text.
        StandIns.waitFor("the chat again") { chat.chatConversationAdapter.getData().none { it.message == "Noon works." } }
    }

    @Test
    fun chatInfoBlocksWithTheAckOpensTheTimelineAndTheChatShowsTheBlock() {
        val sam = friend()
        sam.listen("2-1-block-unblock")
        val chat = openChat(Chat.openMessages(), 2)
        chat.findViewById<View>(R.id.ib_add_account).performClick()
        val info = Chat.next(chat, ChatInformationActivity::class.java)
        assertEquals("Sam Lee", info.findViewById<TextView>(R.id.tv_name_chat_info).text.toString())
        assertEquals("Block", info.findViewById<TextView>(R.id.tv_chat_info_block).text.toString())

        // The label flips to Unblock only once the block's ack arrives. Sam gets a block-unblock
        // event with blockBy 1.
        info.findViewById<View>(R.id.rl_chat_block).performClick()
        StandIns.waitFor("the block's ack") { info.findViewById<TextView>(R.id.tv_chat_info_block).text.toString() == "Unblock" }
        assertEquals(1, sam.await("2-1-block-unblock").getLong("blockBy"))
        // The profile card starts OtherTimelineActivity with post_owner_id "2" as a string.
        info.findViewById<View>(R.id.cv_chat_info_profile).performClick()
        val timeline = shadowOf(info).nextStartedActivity
        assertEquals(OtherTimelineActivity::class.java.name, timeline.component!!.className)
        assertEquals("2", timeline.getStringExtra("post_owner_id"))

        // Back hands the info screen's result to the chat, which then shows the blocked-by-me bar
        // and hides the input. Sam's message is then acked with isBlock true.
        Chat.back(chat, info)
        assertTrue(chat.findViewById<View>(R.id.ll_blockbyme).isShown)
        assertFalse(chat.findViewById<View>(R.id.et_chat_conversation).isShown)
        assertTrue(sam.emit("send-message", "message" to "Hello?", "receiverId" to Chat.ME, "senderId" to 2L).getBoolean("isBlock"))

        // Unblocking from the chat's bar brings the input back, and Sam's event with isBlock false
        // carries status false.
        chat.findViewById<View>(R.id.tv_chat_conversation_unblock).performClick()
        StandIns.waitFor("the unblock") { chat.findViewById<View>(R.id.et_chat_conversation).isShown }
        assertFalse(sam.await("2-1-block-unblock") { !it.getBoolean("isBlock") }.getBoolean("status"))
        assertFalse(chat.findViewById<View>(R.id.ll_blockbyme).isShown)
    }

    @Test
    fun galleryShowsTheConversationsPhotosPageByPageAndThePagerPagesAndSavesOne() {
        // Row 1 is Mya Thin's conversation, whose gallery holds seven photos over two pages. The
        // wait needs seven adapter items and seven laid-out children.
        val chat = openChat(Chat.openMessages(), 1)
        chat.findViewById<View>(R.id.ib_add_account).performClick()
        val info = Chat.next(chat, ChatInformationActivity::class.java)
        info.findViewById<View>(R.id.rl_chat_gallery).performClick()
        val gallery = Chat.next(info, ChatGalleryActivity::class.java)
        val grid = gallery.findViewById<RecyclerView>(R.id.rv_chat_gallery)
        StandIns.waitFor("both pages of photos") { grid.adapter!!.itemCount == 7 && grid.childCount == 7 }

        grid.getChildAt(0).findViewById<View>(R.id.iv_gallery).performClick()
        // peekNextStartedActivity leaves the intent in place for Chat.next to take. media_list
        // holds all seven photos, and the first is chat-photo-8.
        val opened = shadowOf(gallery).peekNextStartedActivity()
        val photos = opened.getParcelableArrayListExtra<SocialMediaData>("media_list")!!
        assertEquals(7, photos.size)
        assertTrue(photos[0].url.endsWith("/app/static/chat-photo-8.png"))
        val pager = Chat.next(gallery, ChatPhotoDetailActivity::class.java)
        // Save image queues a DownloadManager request for the first photo's URL under downloadId.
        // The completion broadcast for that id brings the "Download completed." toast.
        pager.findViewById<View>(R.id.ib_more).performClick()
        StandIns.waitFor("the photo sheet") { pager.supportFragmentManager.fragments.any { it is PhotoViewBottomSheetFragment } }
        tapOption(pager.supportFragmentManager.fragments.first { it is PhotoViewBottomSheetFragment }, "Save image")
        val downloads = shadowOf(pager.getSystemService(DownloadManager::class.java))
        assertEquals(Uri.parse(photos[0].url), shadowOf(downloads.getRequest(pager.downloadId)).uri)
        pager.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, pager.downloadId))
        StandIns.waitFor("the saved toast") { ShadowToast.getTextOfLatestToast() == "Download completed." }

        // The pager as the gallery opens it after its first page: it fetches the next one at the end.
        val firstPage = ChatPhotoDetailActivity.redirectToChatPhotoDetail(gallery, ArrayList(photos.take(6)), 5, photos[6].id, 213L)
        // Given six of the seven photos and index 5, the pager starts on its last item and loads
        // the following page, ending with 7 items.
        val paging = Robolectric.buildActivity(ChatPhotoDetailActivity::class.java, firstPage).setup().get()
        val pages = paging.findViewById<RecyclerView>(R.id.rv_photo_detail)
        StandIns.waitFor("the pager's next page") { pages.adapter!!.itemCount == 7 }
    }

    @Test
    fun peopleSearchPagesWithoutRepeatsAndATapStoresThePersonAndOpensTheirFirstChat() {
        val list = Chat.openMessages()
        list.findViewById<View>(R.id.iv_search).performClick()
        val search = Chat.next(list, RecentSearchActivity::class.java)
        StandIns.waitFor("the empty recents") { search.findViewById<View>(R.id.ll_search_place_holder).isShown }
        assertEquals("Get connected", search.findViewById<TextView>(R.id.tv_chat_title).text.toString())

        search.findViewById<EditText>(R.id.et_search_name).setText("aung")
        val people = search.findViewById<RecyclerView>(R.id.rv_search_people)
        // All of the first page fits on the screen, so its end asks for the next page at once.
        StandIns.waitFor("both pages after the pause") { people.adapter!!.itemCount >= 12 }
        // Each row shows a single name. Twelve distinct names over both pages means the second
        // page repeats none of the first, and all of them start with "Aung ".
        val names = (0 until people.adapter!!.itemCount).map { rowAt(people, it).single() }
        assertEquals(names.toString(), 12, names.distinct().size)
        assertTrue(names.all { it.startsWith("Aung ") })

        // Tapping Aung Ko starts the conversation and finishes the search screen. With no earlier
        // messages the first-time pane shows, and Hello sends a greeting that becomes the only
        // row.
        val row = names.indexOf("Aung Ko")
        rowAt(people, row)
        people.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.cl_list_item_recent_search).performClick()
        val chat = Chat.next(search, ChatConversationActivity::class.java)
        assertTrue(search.isFinishing)
        StandIns.waitFor("the first chat") { chat.isChatInitialized }
        assertTrue(chat.llFirstTimeChat.isShown)
        assertEquals("Aung Ko", chat.findViewById<TextView>(R.id.tv_initial_chat_username).text.toString())
        chat.findViewById<View>(R.id.tv_first_time_hello).performClick()
        StandIns.waitFor("the hello") { chat.rvConversation.isShown && chat.rvConversation.adapter!!.itemCount == 1 }
        assertEquals(listOf("Hello"), lastRow(chat.rvConversation))
        assertFalse(chat.llFirstTimeChat.isShown)

        // Search opened again lists Aung Ko as the one recent person, stored by the earlier tap.
        // Deleting that entry empties the list, and a new search screen shows the placeholder, so
        // the removal was kept.
        list.findViewById<View>(R.id.iv_search).performClick()
        val again = Chat.next(list, RecentSearchActivity::class.java)
        val recents = again.findViewById<RecyclerView>(R.id.rv_search_people)
        StandIns.waitFor("the recent person") { recents.childCount == 1 }
        assertTrue(again.findViewById<View>(R.id.tv_recent_searches).isShown)
        assertEquals(listOf("Aung Ko"), rowAt(recents, 0))
        recents.getChildAt(0).findViewById<View>(R.id.iv_chat_user_delete).performClick()
        StandIns.waitFor("the removal") { recents.adapter!!.itemCount == 0 }
        val third = Robolectric.buildActivity(RecentSearchActivity::class.java).setup().get()
        StandIns.waitFor("no recents left") { third.findViewById<View>(R.id.ll_search_place_holder).isShown }
    }

    @Test
    fun theSocketOpensAtLoginAndStartWithTheTokenAndClosesAtLogout() {
        // Sam's init-chat makes the server report user 1's status to him. active true means the
        // app's socket is connected.
        val sam = friend()
        sam.listen("2-1-show-active-status")
        sam.emit("init-chat", "receiverId" to Chat.ME)
        assertTrue(sam.await("2-1-show-active-status").getBoolean("active"))

        // A new start renews the session with the device's push token, then opens the socket with the new token.
        Chat.socket.disconnected()
        // After the app's socket disconnects, Sam sees user 1 go inactive. Clearing received stops
        // earlier events from satisfying later awaits.
        sam.await("2-1-show-active-status") { !it.getBoolean("active") }
        sam.received.clear()
        // fcm_token is set before the launch. The user_token read after the socket reconnects must
        // differ from the one before, so the session was renewed.
        val before = StandIns.preferences.getStringData("user_token")
        StandIns.preferences.setStringData("fcm_token", "push-token-1")
        StandIns.preferences.setBooleanData("is_first_time", false)
        val main = StandIns.launchMain()
        StandIns.waitFor("the app's socket") { Chat.socket.mSocket?.connected() == true }
        assertFalse(before == StandIns.preferences.getStringData("user_token"))
        sam.emit("init-chat", "receiverId" to Chat.ME)
        assertTrue(sam.await("2-1-show-active-status").getBoolean("active"))

        sam.received.clear()
        // Logout confirmed in the profile dialog makes Sam see user 1 go inactive and starts
        // LoginActivity. The provider's mSocket is then null.
        main.findViewById<View>(R.id.iv_user_profile).performClick()
        val profile = Chat.next(main, UserProfileActivity::class.java)
        profile.findViewById<View>(R.id.btn_logout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        sam.await("2-1-show-active-status") { !it.getBoolean("active") }
        assertEquals(LoginActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
        assertEquals(null, Chat.socket.mSocket)
    }
}

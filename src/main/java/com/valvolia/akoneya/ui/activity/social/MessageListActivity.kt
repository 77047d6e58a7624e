/*
 * Shows a paged list of chat conversations with swipe refresh and live updates from the socket
 * "message-received" event. fetchUserList asks MessageListViewModel for the page keyed by
 * pagination.nextId, and the chatList and chatListError observers append results to chatUserList
 * and use handleUI to choose which panel is visible. Socket events and results returned from
 * ChatConversationActivity change the same chatUserList through isUserExist, removeUnreadCount and
 * deleteChatMessage, and each change passes the whole list to the adapter. The socket listener is
 * attached in initData and detached in onDestroy with the same listener instance.
 */
package com.valvolia.akoneya.ui.activity.social

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.SocketProvider
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.chat.Chat
import com.valvolia.akoneya.network.pojo.chat.ChatUser
import com.valvolia.akoneya.network.pojo.chat.LastChatMessage
import com.valvolia.akoneya.presentation.MessageListViewModel
import com.valvolia.akoneya.ui.activity.RecentSearchActivity
import com.valvolia.akoneya.ui.adapter.common.ChatUserListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.ConversationPaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.ChatConversationItemOptions
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToastSomethingWentWrong
import com.valvolia.akoneya.vo.MessageData
import com.valvolia.akoneya.vo.UnreadConversationMessage

import io.socket.emitter.Emitter

import org.json.JSONObject

import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Implements the click, row-click and swipe-refresh callbacks itself, so this instance is passed
 * as the listener to the views and to ChatUserListAdapter.
 */
class MessageListActivity : BaseActivity(),
    View.OnClickListener,
    RecyclerViewItemClickListener,
    OnRefreshListener {

    private val tbMessageList by bindView<Toolbar>(R.id.tb_message_list)
    private val tvToolbarTitle by bindView<TextView>(R.id.tv_toolbar_title)
    private val rvUserList by bindView<RecyclerView>(R.id.rv_chat_user_list)
    private val ivSearch by bindView<ImageView>(R.id.iv_search)
    private val pgbMessageList by bindView<ProgressBar>(R.id.pgb_message_list)
    private val llSearchPlaceHolder by bindView<LinearLayout>(R.id.ll_search_place_holder)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val flNoInternet by bindView<FrameLayout>(R.id.fl_no_internet)
    private val flNoMessage by bindView<FrameLayout>(R.id.fl_no_message)
    private val srlChatUserList by bindView<SwipeRefreshLayout>(R.id.srl_chat_user_list)
    private val btnServerErrorTryAgain by bindView<Button>(R.id.btn_server_error_try_again)
    private val btnNoInternetTryAgain by bindView<Button>(R.id.btn_try_again)
    /**
     * These lazies use no locking. They are read on the main thread; the socket handler reaches
     * the list only inside runOnUiThread.
     */
    private val messageListViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<MessageListViewModel>() }
    private val socketProvider by lazy(LazyThreadSafetyMode.NONE) { get<SocketProvider>() }
    private val preferenceManager by lazy(LazyThreadSafetyMode.NONE) { get<PreferenceManager>() }
    private var chatUserListAdapter: ChatUserListAdapter? = null
    /**
     * The single list behind the adapter. Every change hands it whole to setNewData, so positions
     * in the adapter are indexes into this list.
     */
    private val chatUserList: ArrayList<Chat> = arrayListOf()
    /**
     * A nextId of "0" requests the first page. After each non-empty page it takes the server's
     * next id, which may be null, and onLoadMore stops fetching while it is null.
     */
    private var pagination: ConversationPaginationModel = ConversationPaginationModel()
    val gson: Gson = GsonBuilder().create()

    /**
     * If mSocket is still null when this runs, no listener is attached.
     */
    private fun initEvent() {
        socketProvider.mSocket?.on("message-received", messageReceived)
    }

    override fun getToolbar(): Toolbar = tbMessageList

    override fun getLayoutId(): Int = R.layout.activity_message_list

    override fun initData() {
        initEvent()
        tvToolbarTitle.text = getString(R.string.txt_message)
        chatUserListAdapter = ChatUserListAdapter(this)
        rvUserList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvUserList.adapter = chatUserListAdapter
        pagination.nextId = "0"
        fetchUserList()
        srlChatUserList.setSwipeRefreshColor(this)
    }

    override fun observe() {
        super.observe()
        createObserverForUserList()
    }

    override fun listeners() {
        super.listeners()
        socketProvider.initSocket()
        ivSearch.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        srlChatUserList.setOnRefreshListener(this)
        btnNoInternetTryAgain.setOnClickListener(this)
        // The cast relies on the LinearLayoutManager that initData installs.
        val manager = rvUserList.layoutManager as LinearLayoutManager
        rvUserList.addOnScrollListener(object : EndlessRecyclerViewScrollListener(manager) {
            override fun onLoadMore(page: Int) {
                // Skips loading when offline or when the last page returned no next id.
                if (isOnline(this@MessageListActivity) && pagination.nextId != null) {
                    fetchUserList()
                }
            }

            override fun isReadyToFetch(): Boolean = isOnline(this@MessageListActivity)

            override fun checkStatus(): Boolean = true
        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_search -> startActivity(Intent(this, RecentSearchActivity::class.java))
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                // Because handleUI defaults every panel to GONE, this shows only the progress bar
                // while the retry is running.
                handleUI(pgbVisibility = View.VISIBLE)
                socketProvider.initSocket()
                fetchUserList()
            }
        }
    }

    private fun createObserverForUserList() {
        messageListViewModel.chatList.observe(this, Observer {
            // A swipe refresh still in progress means this response is the first page again, so
            // the old rows are dropped before the new ones are appended.
            if (srlChatUserList.isRefreshing) {
                chatUserList.clear()
                srlChatUserList.isRefreshing = false
            }
            it.result
                ?.let { result ->
                    if (result.data!!.isNotEmpty()) {
                        pagination.isLoadMore = false
                        handleUI(srlVisibility = View.VISIBLE, rvVisibility = View.VISIBLE, searchVisibility = View.VISIBLE)
                        // A null next id here marks the last page, and the scroll listener then
                        // stops asking for more.
                        pagination.nextId = result.pagination?.nextId
                        chatUserList.addAll(result.data ?: arrayListOf())
                        chatUserListAdapter?.setNewData(chatUserList)
                    } else {
                        // An empty page shows the no-message panel only when nothing has loaded
                        // yet. Otherwise the rows already loaded stay visible.
                        if (chatUserList.isEmpty()) {
                            handleUI(srlVisibility = View.VISIBLE, noMessageVisibility = View.VISIBLE)
                        } else {
                            handleUI(srlVisibility = View.VISIBLE, rvVisibility = View.VISIBLE, searchVisibility = View.VISIBLE)
                        }
                    }
                }
            ?: handleUI(serverErrorVisibility = View.VISIBLE)
        })
        // A disconnect replaces the whole screen with the no-internet panel. Other errors show the
        // server-error panel only when no rows are loaded; otherwise a toast appears and the
        // current list stays visible.
        messageListViewModel.chatListError.observe(this, Observer {
            it?.let {
                pagination.isLoadMore = false
                if (ViewUtils.isNetworkDisconnected(it)) {
                    handleUI(noInternetVisibility = View.VISIBLE)
                } else {
                    srlChatUserList.isRefreshing = false
                    if (chatUserList.isEmpty()) {
                        handleUI(
                            srlVisibility = View.VISIBLE,
                            serverErrorVisibility = View.VISIBLE
                        )
                    } else {
                        showToastSomethingWentWrong()
                    }
                }
            }
        })
    }

    private fun fetchUserList() {
        // Marks a request as outstanding. The non-empty branch of the chatList observer and the
        // error observer set it back to false.
        pagination.isLoadMore = true
        messageListViewModel.getUserList(pagination.nextId!!)
    }

    /**
     * Every parameter defaults to GONE, so a call names only the panels to show and hides all the
     * others. For example, handleUI(noInternetVisibility = View.VISIBLE) also hides the list, the
     * progress bar and the search icon.
     */
    private fun handleUI(
        srlVisibility: Int = View.GONE,
        rvVisibility: Int = View.GONE,
        pgbVisibility: Int = View.GONE,
        searchPlaceHolderVisibility: Int = View.GONE,
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        noMessageVisibility: Int = View.GONE,
        searchVisibility: Int = View.GONE
    ) {
        srlChatUserList.visibility = srlVisibility
        rvUserList.visibility = rvVisibility
        pgbMessageList.visibility = pgbVisibility
        // A visible placeholder is shown through changeLinearLayoutView instead of a plain
        // visibility assignment. The server-error panel below is handled the same way.
        if (searchPlaceHolderVisibility == View.VISIBLE) {
            llSearchPlaceHolder.changeLinearLayoutView(llSearchPlaceHolder, 0, 17)
        } else {
            llSearchPlaceHolder.visibility = searchPlaceHolderVisibility
        }
        if (serverErrorVisibility == View.VISIBLE) {
            llServerError.changeLinearLayoutView(llServerError, 0, 17)
        } else {
            // Any value other than VISIBLE hides the server-error panel with GONE. The
            // placeholder, by contrast, takes the passed value as it is.
            llServerError.visibility = View.GONE
        }
        flNoInternet.visibility = noInternetVisibility
        flNoMessage.visibility = noMessageVisibility
        ivSearch.visibility = searchVisibility
    }

    /**
     * Opens the conversation for the tapped row using that row's user id, profile and name.
     * Request code 110 is the one onActivityResult checks for.
     */
    override fun clickItem(view: View, pos: Int) {
        startActivityForResult(
            ChatConversationActivity.redirectToChatConversationScreen(
                this@MessageListActivity,
                chatUserList[pos].user.id,
                chatUserList[pos].user.profile,
                chatUserList[pos].user.name
            ),
            110
        )
    }

    override fun onDestroy() {
        // Detaches the same listener instance that initEvent attached, so later socket events no
        // longer reach this destroyed activity.
        socketProvider.mSocket?.off("message-received", messageReceived)
        super.onDestroy()
    }

    override fun onRefresh() {
        // Restarts from the first page. The old rows are cleared in the chatList observer when the
        // response arrives while isRefreshing is still set.
        pagination.nextId = "0"
        fetchUserList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on a RESULT_OK reply to request 110 that carries an Intent.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK && data != null) {
            val isEmptyResult = data.getBooleanExtra("is_chat_message_empty", false)
            // Unless "chat_add_or_remove" equals NOTHING's value, the returned chat is rebuilt
            // from the extras and merged into the list. A missing extra reads as -1.
            if (data.getIntExtra("chat_add_or_remove", -1) != ChatConversationItemOptions.NOTHING.value) {
                val chat
                        = data.getParcelableExtra<Parcelable>("chat")
                val unreadMessage
                        = chat as MessageData
                val isOnline = data.getBooleanExtra("chat_STATUS", false)
                val ownerName = data.getStringExtra("chat_owner")!!
                val image = data.getStringExtra("user_profile")!!
                val chatsOperations = data.getIntExtra("chat_add_or_remove", -1)
                convertModel(
                    unreadMessage,
                    isOnline,
                    ownerName,
                    image,
                    chatsOperations
                )
            }
            // When the conversation came back empty, its row is removed. Otherwise only its unread
            // count is reset to 0. A missing user id reads as -1.
            if (isEmptyResult) {
                deleteChatMessage(data.getLongExtra("chat_deleted_item_user_id", -1))
            } else {
                removeUnreadCount(data.getLongExtra("chat_deleted_item_user_id", -1))
            }
        }
    }

    /**
     * runOnUiThread moves parsing and list changes onto the main thread, where every other change
     * to chatUserList happens. The first event argument is converted to a string and parsed by
     * Gson into UnreadConversationMessage.
     */
    private val messageReceived = Emitter.Listener {
        runOnUiThread {
            val data = it[0] as JSONObject
            val messageData = gson.fromJson(data.toString(), UnreadConversationMessage::class.java)
            isUserExist(messageData!!)
        }
    }

    // Moves a conversation with a newer last message to the top, or adds a new one there.
    internal fun isUserExist(each: UnreadConversationMessage) {
        var isExist = false
        for (chat in chatUserList) {
            if (chat.user.id == each.user.id) {
                isExist = true
                // If messageAt equals the stored one, the row stays where it is and keeps its old
                // unread count and status.
                if (chat.lastMessage.messageAt != each.lastMessage.messageAt)
                    chatUserList.apply {
                        remove(chat)
                        add(
                            0,
                            Chat(
                                each.id,
                                each.activeStatus,
                                each.unreadMessagesCount,
                                each.user,
                                each.lastMessage
                            )
                        )
                    }
                // Leaving the loop right after the remove and add is required, because advancing
                // this iterator over the changed ArrayList would throw
                // ConcurrentModificationException.
                break
            }
        }
        // A conversation with a user not yet in the list is inserted at the top.
        if (!isExist) {
            chatUserList.add(
                0,
                Chat(
                    each.id,
                    each.activeStatus,
                    each.unreadMessagesCount,
                    each.user,
                    each.lastMessage
                )
            )
        }
        chatUserListAdapter?.setNewData(chatUserList)
    }

    /**
     * Changes only the first row whose user id matches. Because forEachIndexed is inline, the
     * return leaves the whole function, and the list's structure is not altered.
     */
    private fun removeUnreadCount(userId: Long) {
        chatUserList.forEachIndexed { index, chat ->
            if (chat.user.id == userId) {
                chatUserList[index].unreadMessagesCount = 0
                chatUserListAdapter?.setNewData(chatUserList)
                return
            }
        }
    }

    /**
     * The return runs right after the remove, so the forEach iterator is never advanced over the
     * changed list.
     */
    private fun deleteChatMessage(userId: Long) {
        chatUserList.forEach { temp ->
            if (temp.user.id == userId) {
                chatUserList.remove(temp)
                chatUserListAdapter?.setNewData(chatUserList)
                return
            }
        }
    }

    /**
     * Builds an UnreadConversationMessage only when both the id and the message are non-null;
     * otherwise the list stays as it is. The unread count is set to 0, and the other user's id is
     * receiverId when LoginUtils.checkUser(senderId) is true and senderId otherwise. For example,
     * a chat with id 5 and the message "hi" moves that user's row to the top through isUserExist
     * whenever its messageAt differs from the stored one.
     */
    private fun convertModel(data: MessageData, isOnline: Boolean, userName: String, profileImage: String, chatOperation: Int) {
        val dataId = data.id
        var responseFinal: UnreadConversationMessage? = null
        if (dataId != null) {
            data.message?.let {
                responseFinal =
                    UnreadConversationMessage(
                        id = dataId,
                        activeStatus = isOnline,
                        unreadMessagesCount = 0,
                        user = ChatUser(
                            id = if (LoginUtils.checkUser(data.senderId)) data.receiverId else data.senderId,
                            name = userName,
                            profile = profileImage
                        ),
                        lastMessage = LastChatMessage(
                            isSender = data.senderId == preferenceManager.getLongData("user_id"),
                            message = it,
                            image = data.image,
                            messageAt = data.messageAt
                        )
                    )
            }
        }
        responseFinal?.run { isUserExist(this) }
    }
}

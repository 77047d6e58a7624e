/*
 * Runs a one-to-one chat screen over a socket connection. On start it emits init-chat for the
 * other user, and InitChatAck fills the message list, the block state and the seen mark. Sending,
 * typing flags, unblocking, deleting and loading older pages are emitted as socket events, and
 * each one's ack class posts its result back through runOnUiThread. Incoming events on
 * channel-prefixed names go to listener objects that update showList, the block panels and the
 * presence indicator. On back the activity leaves the chat room, unregisters its listeners and
 * returns the newest message and the chat state to its caller.
 */
package com.valvolia.akoneya.ui.activity.social

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.CompleteTimerCallback
import com.valvolia.akoneya.callback.ConversationItemOnLongClickListener
import com.valvolia.akoneya.callback.ConversationRecyclerItemClickListener
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.OnBase64ImageCompressListener
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.network.SocketProvider
import com.valvolia.akoneya.network.networkutils.SocketUtils
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.adapter.common.ChatConversationAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.SocialCommentOptionBottomSheetFragment
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.ChatConversationItemOptions
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.CommentOptions
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.disableButtonWithTintColor
import com.valvolia.akoneya.ui.uiextension.enableButtonWithTintColor
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.FileUtils
import com.valvolia.akoneya.utils.ImageUtils
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.TimeUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.vo.MessageData

import io.socket.client.Ack
import io.socket.emitter.Emitter

import org.json.JSONObject
import org.koin.android.ext.android.inject

/**
 * The activity is its own focus, click, permission and image-compression callback, so listeners()
 * and pickPhotoFromGallery pass this, and FileUtils reports the compressed image back here.
 */
class ChatConversationActivity : BaseActivity(), View.OnFocusChangeListener, View.OnClickListener,
    ReqPermissionCallback, OnBase64ImageCompressListener {

    val rvConversation: RecyclerView by bindView(R.id.rv_conversation)
    val llFirstTimeChat: LinearLayout by bindView(R.id.ll_first_time_chat)


    private val llBlockByMe: LinearLayout by bindView(R.id.ll_blockbyme)
    private val llBlockByOther: LinearLayout by bindView(R.id.ll_blockbyother)
    private val clWriteMessageView: ConstraintLayout by bindView(R.id.cl_write_message_view)
    private val etChatConversation: EditText by bindView(R.id.et_chat_conversation)
    private val tvFirstTimeHello: TextView by bindView(R.id.tv_first_time_hello)
    private val btnPhotoMessage: ImageButton by bindView(R.id.btn_photo_message)
    private val btnSendMessage: MaterialButton by bindView(R.id.btn_send_message)
    private val ivUserProfile: ImageView by bindView(R.id.iv_user_profile)
    private val tvUserName: TextView by bindView(R.id.tv_user_name)
    private val tvInitialChatUsername: TextView by bindView(R.id.tv_initial_chat_username)
    private val ibAddAccount: Button by bindView(R.id.ib_add_account)
    /**
     * Shows both the presence dot and the seen mark: InitChatAck, ActiveStatusListener and
     * DisplayListener each swap its drawable.
     */
    val ivActiveNow: ImageView by bindView(R.id.iv_active_now)
    val tvActiveNowStatus: TextView by bindView(R.id.tv_active_now_status)
    private val ivConversationLeftSideTyping: ImageView by bindView(R.id.iv_conversation_left_side_typing)
    private val tbConversation: Toolbar by bindView(R.id.tb_conversation)
    private val ivPhotoMessage: ImageView by bindView(R.id.iv_photo_message)
    private val ivClosePhotoMessage: ImageView by bindView(R.id.iv_close_photo_message)
    private val llPhotoMessage: LinearLayout by bindView(R.id.ll_photo_message)
    val llTyping: LinearLayout by bindView(R.id.ll_typing)
    private val tvUnblock: TextView by bindView(R.id.tv_chat_conversation_unblock)
    /**
     * Created in initData before initChat emits, so it already exists when InitChatAck calls
     * setData.
     */
    lateinit var chatConversationAdapter: ChatConversationAdapter
    private lateinit var layoutManager: LinearLayoutManager
    // socket object for connection
    private val mSocket: SocketProvider by inject()
    private val preferenceManager: PreferenceManager by inject()

    /**
     * Becomes true only inside InitChatAck; onBackPressed sets a result for the caller only when
     * it is true.
     */
    var isChatInitialized = false
    /**
     * Holds the rows the adapter shows, oldest first and newest last: new messages are appended,
     * and older pages are inserted at index 0.
     */
    var showList = arrayListOf<MessageData>()
    /**
     * Holds the page from the latest ack until prepareMessageList marks it up and it is placed
     * into showList.
     */
    var newList = arrayListOf<MessageData>()
    /**
     * Paging cursor sent with get-messages; the scroll listener treats both "0" and "null" as
     * having no older page.
     */
    var nextMessageId = "0"
    /**
     * Set before get-messages is emitted and cleared in GetMessageListAck, so scrolling can't
     * start a second request while one is pending.
     */
    var loading = false
    /**
     * Lets only the first prepared page show the status on its last message; later pages are older
     * and keep it hidden.
     */
    var firstTime = true
    var chatUserId: Long = -1
    /**
     * Id of the user who placed the block, or null when there is none; handleUI treats null as
     * blocked by the other user.
     */
    var blockBy: Long? = null
    var isBlock = false
    /**
     * Encoded image from onImageCompressComplete; sendMessage adds it to the payload and clears it
     * once the preview is hidden.
     */
    var image: String? = null
    private var chatUserName = ""
    private var chatUserProfile = ""
    private var currentUserId: Long = -1
    /**
     * Built from both user ids and put in front of every event name that listeners() subscribes
     * to.
     */
    private var channelPrefix = ""
    lateinit var messageDeleteDialog: CustomConfirmationDialog
    /**
     * Written on long press and read by deleteChatConversation after the user confirms.
     */
    var deletedMessageId: String = ""
    lateinit var gson: Gson
    /**
     * Sent to the caller as chat_add_or_remove: InitChatAck sets ADD when the chat has no
     * messages, and DeleteChatConversationAck sets DELETE.
     */
    var chatConversationOption: ChatConversationItemOptions =
        ChatConversationItemOptions.DELETE
    private var messageOptionsList: ArrayList<OptionType<CommentOptions>> = ArrayList()

    private lateinit var deleteMessageBottomSheetFragment: SocialCommentOptionBottomSheetFragment

    /**
     * Local path of the picked picture; while it is non-empty, the send button compresses the
     * image before sending.
     */
    private var imagePath: String = ""

    private val conversationRecyclerItemClickListener =
        object : ConversationRecyclerItemClickListener {

            // A tap on a photo opens it full screen, and a tap on a text bubble toggles that row's
            // date.
            override fun clickItem(view: View, position: Int, data: MessageData) {
                when (view.id) {
                    R.id.iv_photo_message_conversation_left_side,
                    R.id.iv_photo_message_conversation_right_side -> {
                        showPhotoMessageDetail(data.image)
                    }
                    R.id.tv_message_conversation_left_side,
                    R.id.tv_message_conversation_right_side -> {
                        showHideDateView(position, data)
                    }
                }
            }
        }

    private val conversationItemOnLongClickListener =
        object : ConversationItemOnLongClickListener {
            // Keeps the message id for a later delete; the options sheet opens only when
            // MessageUtils returns at least one option.
            override fun onLongClickItem(view: View, position: Int, messageId: String) {
                deletedMessageId = messageId
                messageOptionsList = MessageUtils.loadCommentOptions(false, true)
                if (messageOptionsList.isNotEmpty()) {
                    chatMessageOptionsBottomSheet()
                }
            }
        }

    private val recyclerCommentEditItemClickListener =
        object : RecyclerViewItemClickListener {
            override fun clickItem(view: View, position: Int) {
                when (view.id) {
                    R.id.tv_more_option -> {
                        // The position indexes messageOptionsList, which is the same list handed
                        // to the bottom sheet.
                        val o = messageOptionsList[position]
                        doMessageOptionTask(o)
                    }
                }
            }
        }

    /**
     * Dismisses the sheet first. Only DELETE does anything, and it opens a confirmation dialog
     * instead of deleting right away.
     */
    private fun doMessageOptionTask(type: OptionType<CommentOptions>) {
        deleteMessageBottomSheetFragment.dismiss()
        when (type.optionType) {
            CommentOptions.DELETE -> {
                showMessageDeleteDialog()
            }
            else -> Unit
        }
    }

    private val textChangeListener = object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            // Don't Need to implement
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // Don't Need to implement
        }

        // Each change that leaves non-blank text emits typing=true and starts a new three-second
        // timer that emits typing=false, so steady typing keeps sending both flags. Blank text
        // emits false at once and disables the send button.
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            if (p0.toString().trim().isNotEmpty()) {
                sendTyingEvent()
                btnSendMessage.enableButtonWithTintColor(R.color.color_orange_five)
            } else {
                removeTypingEvent()
                btnSendMessage.disableButtonWithTintColor(R.color.color_orange_seven)
            }
        }
    }

    private val recyclerViewOnScrollChangeListener =
        object : RecyclerView.OnScrollListener() {
            // Runs when the scroll state changes with the top row visible. For example, with
            // nextMessageId "57" and loading false, it sets loading and emits get-messages with
            // cursor 57.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    if (nextMessageId != "0" && nextMessageId != "null" && !loading) {
                        loading = true
                        getMessageList()
                    }
                }
            }
        }

    /**
     * Each listener holds this activity and does its view work inside runOnUiThread.
     */
    private val messageReceived = MessageReceivedListener(this)
    private val activeStatus = ActiveStatusListener(this)
    private val display = DisplayListener(this)
    private val blockUnblock = BlockUnblockListener(this)
    private val deleteConversation = DeleteConversationListener(this)
    private val typing = TypingListener(this)

    override fun getLayoutId(): Int = R.layout.activity_chat_conversation

    override fun getToolbar(): Toolbar = tbConversation

    /**
     * Reads the extras, computes the channel prefix, sets up the header, adapter and layout
     * manager, and only then starts the socket and emits init-chat.
     */
    override fun initData() {
        gson = GsonBuilder().create()
        // Falls back to -1 when the launching intent carries no id.
        chatUserId = intent.getLongExtra("post_owner_id", -1)
        intent.getStringExtra("user_name")?.let {
            chatUserName = it
        }
        intent.getStringExtra("user_profile")?.let {
            chatUserProfile = it
        }
        // The channel prefix below depends on this stored id, so it must be read first.
        currentUserId = preferenceManager.getLongData("user_id")
        channelPrefix = SocketUtils.generateChannelPrefix(currentUserId, chatUserId)
        showImage(ivUserProfile, chatUserProfile, R.drawable.ic_fake_profile)
        tvUserName.text = chatUserName
        tvInitialChatUsername.text = chatUserName
        ivActiveNow.setImageResource(R.drawable.bg_circle_green)
        showImage(
            ivConversationLeftSideTyping,
            chatUserProfile,
            null,
            ContextCompat.getDrawable(this, R.drawable.ic_account)
        )
        chatConversationAdapter = ChatConversationAdapter(
            conversationRecyclerItemClickListener,
            conversationItemOnLongClickListener
        )
        layoutManager = LinearLayoutManager(this)
        // Anchors the list to the bottom so the newest message sits next to the input even when
        // there are only a few rows.
        layoutManager.stackFromEnd = true
        rvConversation.layoutManager = layoutManager
        rvConversation.adapter = chatConversationAdapter
        tvUnblock.paintFlags = tvUnblock.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // initChat dereferences mSocket.mSocket with !!, so the socket is initialised before it.
        mSocket.initSocket()
        initChat()
    }

    override fun listeners() {
        super.listeners()
        etChatConversation.onFocusChangeListener = this
        btnSendMessage.setOnClickListener(this)
        btnPhotoMessage.setOnClickListener(this)
        ivClosePhotoMessage.setOnClickListener(this)
        tvFirstTimeHello.setOnClickListener(this)
        ibAddAccount.setOnClickListener(this)
        tvUnblock.setOnClickListener(this)
        // Event names carry channelPrefix, so these handlers get only events for this pair of
        // users. The handlers are kept in fields because off() in onBackPressed and onDestroy must
        // receive the same instances to unregister them.
        mSocket.mSocket!!.on("${channelPrefix}-message-received", messageReceived)
        mSocket.mSocket!!.on("${channelPrefix}-display", display)
        mSocket.mSocket!!.on("${channelPrefix}-show-active-status", activeStatus)
        mSocket.mSocket!!.on("${channelPrefix}-block-unblock", blockUnblock)
        mSocket.mSocket!!.on("${channelPrefix}-message-removed", deleteConversation)
        mSocket.mSocket!!.on("${channelPrefix}-typing", typing)
        etChatConversation.addTextChangedListener(textChangeListener)
        rvConversation.addOnScrollListener(recyclerViewOnScrollChangeListener)
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 101 carries a picked image URI. If ImageUtils.getPath returns null, imagePath
        // keeps its earlier value and that is what Glide loads.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data != null) {
                val selectedImage: Uri = data.data!!
                ImageUtils.getPath(this, selectedImage)?.let {
                    imagePath = it
                }
                Glide.with(this).load(imagePath).into(ivPhotoMessage)
                ivPhotoMessage.visibility = View.VISIBLE
                llPhotoMessage.visibility = View.VISIBLE
                btnSendMessage.enableButtonWithTintColor(R.color.color_orange_five)
            }
        } else if (requestCode == 203 && resultCode == RESULT_OK) {
            if (data != null) {
                isBlock = data.getBooleanExtra("blocked", false)
                if (isBlock) {
                    blockBy = data.getLongExtra("block_by", 0)
                }
                handleUI(isBlock, blockBy)
            }
        } else {
            showToast(getString(R.string.txt_cant_get_file_from_gallery))
        }
    }

    /**
     * Replaces the default back handling: it leaves the room and unregisters every channel
     * listener, then finishes, with a result only once the chat has initialised.
     */
    override fun onBackPressed() {
        mSocket.mSocket!!.emit("leave-chatroom", null)
        mSocket.mSocket!!.off("${channelPrefix}-message-received", messageReceived)
        mSocket.mSocket!!.off("${channelPrefix}-display", display)
        mSocket.mSocket!!.off("${channelPrefix}-show-active-status", activeStatus)
        mSocket.mSocket!!.off("${channelPrefix}-block-unblock", blockUnblock)
        mSocket.mSocket!!.off("${channelPrefix}-message-removed", deleteConversation)
        mSocket.mSocket!!.off("${channelPrefix}-typing", typing)
        if (isChatInitialized) {
            val intent = Intent()
            intent.putExtra("chat_deleted_item_user_id", chatUserId)
            // With an empty list, only the user id and this flag go back to the caller.
            intent.putExtra("is_chat_message_empty", showList.size == 0)
            if (showList.size != 0) {
                // The last row is the newest message; it gets the friend's picture so the caller
                // can show it in its own list.
                val messageItem = showList[showList.size - 1]
                messageItem.friendProfile = chatUserProfile
                intent.putExtra("chat", messageItem)
                intent.putExtra("chat_owner", chatUserName)
                intent.putExtra("user_profile", chatUserProfile)
                intent.putExtra("chat_add_or_remove", chatConversationOption.value)
                // Presence is read back from the status label text, which ActiveStatusListener
                // sets to txt_active_now or txt_inactive_now.
                if (tvActiveNowStatus.text == getString(R.string.txt_active_now)) {
                    intent.putExtra("chat_STATUS", true)
                } else {
                    intent.putExtra("chat_STATUS", false)
                }
            }
            setResult(RESULT_OK, intent)
            finish()
        } else {
            finish()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_send_message -> {
                // With an image chosen, FileUtils.decodeImage compresses it and calls
                // onImageCompressComplete or onImageCompressError, and the text is sent from there
                // together with the image.
                if (imagePath.isNotEmpty()) {
                    FileUtils.decodeImage(imagePath, this, this)
                } else {
                    sendMessage(etChatConversation.text.trim().toString())
                }
            }
            R.id.iv_close_photo_message -> {
                closePhotoMessageView()
            }
            R.id.tv_first_time_hello -> {
                sendMessage("Hello")
            }
            R.id.ib_add_account -> {
                redirectToChatInformationActivity()
            }
            R.id.tv_chat_conversation_unblock -> {
                unBlockUser()
            }
            R.id.btn_photo_message -> {
                pickPhotoFromGallery()
            }
            else -> Unit
        }
    }

    /**
     * Emptying imagePath makes the next send text-only; the send button state then follows whether
     * any text remains.
     */
    private fun closePhotoMessageView() {
        llPhotoMessage.visibility = View.GONE
        etChatConversation.clearFocus()
        imagePath = ""
        if (etChatConversation.length() > 0) {
            btnSendMessage.enableButtonWithTintColor(R.color.color_orange_five)
        } else {
            btnSendMessage.disableButtonWithTintColor(R.color.color_orange_seven)
        }
    }

    /**
     * Uses ?. because the socket may be null at this point; off is safe to repeat after
     * onBackPressed. It also resets the companion's tapped position, which would otherwise outlive
     * this instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        mSocket.mSocket?.off("${channelPrefix}-message-received", messageReceived)
        mSocket.mSocket?.off("${channelPrefix}-display", display)
        mSocket.mSocket?.off("${channelPrefix}-show-active-status", activeStatus)
        mSocket.mSocket?.off("${channelPrefix}-block-unblock", blockUnblock)
        mSocket.mSocket?.off("${channelPrefix}-message-removed", deleteConversation)
        mSocket.mSocket?.off("${channelPrefix}-typing", typing)
        clickedMessagePosition = -1
    }

    /**
     * The send button is visible only while the input has focus.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            btnSendMessage.visibility = View.VISIBLE
        } else {
            btnSendMessage.visibility = View.GONE
        }
    }

    override fun onImageCompressComplete(encodedImage: String) {
        image = encodedImage
        sendMessage(etChatConversation.text.trim().toString())
    }

    override fun onImageCompressError() {
        showToast(getString(R.string.txt_error))
    }

    /**
     * PermissionUtils calls back with 102 to open the gallery or 106 to open the camera.
     */
    override fun onPermissionResult(requestCode: Int) {
        when (requestCode) {
            102 -> {
                ImageUtils.pickImageFromGallery(this, this)
            }
            106 -> {
                ImageUtils.pickImageFromCamera(this, this)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permission: Array<out String>,
        grantResults: IntArray
    ) {
        // A granted 102 goes back through pickPhotoFromGallery, which checks the permission again;
        // other codes show the denied toast even when granted.
        if (PermissionUtils.checkPermissionGranted(grantResults)) {
            when (requestCode) {
                102 -> {
                    pickPhotoFromGallery()
                }
                else -> showToast(getString(R.string.txt_permission_already_denied))
            }
        } else {
            showToast(getString(R.string.txt_permission_already_denied))
        }
    }

    /**
     * The payload holds the optional image, the text, the receiver and the sender id from
     * preferences. Nothing is added to showList here; SendMessageAck only checks whether the other
     * side has blocked the chat.
     */
    private fun sendMessage(message: String) {
        val jsonObject = JSONObject()
        if (image != null) {
            jsonObject.put("image", image)
        }
        jsonObject.put("message", message)
        jsonObject.put("receiverId", chatUserId)
        jsonObject.put("senderId", preferenceManager.getLongData("user_id"))
        // Clearing the text triggers onTextChanged with empty text, which emits typing=false and
        // disables the send button.
        etChatConversation.setText("")
        if (llPhotoMessage.visibility == View.VISIBLE) {
            llPhotoMessage.visibility = View.GONE
            image = null
            imagePath = ""
        }
        mSocket.mSocket!!.emit("send-message", jsonObject, SendMessageAck(this))
    }

    /**
     * Shows the send button, then asks PermissionUtils, which answers through onPermissionResult
     * or onRequestPermissionsResult.
     */
    private fun pickPhotoFromGallery() {
        btnSendMessage.visibility = View.VISIBLE
        PermissionUtils.checkReadWritePermission(this, this, this)
    }

    /**
     * Also called again after a delete is acknowledged, so the whole first page is reloaded from
     * the server.
     */
    private fun initChat() {
        val jsonObject = JSONObject()
        jsonObject.put("receiverId", chatUserId)
        mSocket.mSocket!!.emit("init-chat", jsonObject, InitChatAck(this))
    }

    /**
     * For example, with logged-in id 5, blockUserId 5 shows the blocked-by-me panel, blockUserId 9
     * or null shows the blocked-by-other panel, and not blocked shows the writing area.
     */
    internal fun handleUI(isBlockValue: Boolean, blockUserId: Long?) {
        if (isBlockValue) {
            val loginUserId = preferenceManager.getLongData("user_id")
            if (blockUserId == null || blockUserId != loginUserId) {
                viewShowHide(blockByOtherVisibility = View.VISIBLE)
            } else {
                viewShowHide(blockByMeVisibility = View.VISIBLE)
            }
        } else {
            viewShowHide(writeMessageVisibility = View.VISIBLE)
        }
    }

    /**
     * The defaults hide both block panels and make the writing area INVISIBLE, so it keeps its
     * space; each caller passes only the one view to show.
     */
    fun viewShowHide(
        blockByMeVisibility: Int = View.GONE,
        blockByOtherVisibility: Int = View.GONE,
        writeMessageVisibility: Int = View.INVISIBLE
    ) {
        llBlockByMe.visibility = blockByMeVisibility
        llBlockByOther.visibility = blockByOtherVisibility
        clWriteMessageView.visibility = writeMessageVisibility
    }

    /**
     * The timer ends the typing flag three seconds after each call, even if the user is still
     * typing.
     */
    private fun sendTyingEvent() {
        val jsonObject = JSONObject()
        jsonObject.put("typing", true)
        jsonObject.put("senderId", preferenceManager.getLongData("user_id"))
        jsonObject.put("receiverId", chatUserId)
        mSocket.mSocket!!.emit("typing", jsonObject)
        TimeUtils.threeSecondTimer(object : CompleteTimerCallback {
            override fun onTimerComplete() {
                removeTypingEvent()
            }
        })
    }

    private fun removeTypingEvent() {
        val jsonObject = JSONObject()
        jsonObject.put("typing", false)
        jsonObject.put("senderId", preferenceManager.getLongData("user_id"))
        jsonObject.put("receiverId", chatUserId)
        mSocket.mSocket!!.emit("typing", jsonObject)
    }

    /**
     * UnBlockUserAck ignores what the server returns and always resets the state to unblocked.
     */
    private fun unBlockUser() {
        val jsonObject = JSONObject()
        jsonObject.put("unBlockTo", chatUserId)
        mSocket.mSocket!!.emit("unblock-user", jsonObject, UnBlockUserAck(this))
    }

    /**
     * Turns newList into display order and marks each row. When a row has the same sender as the
     * row before it, that earlier row hides its picture, so only the last row of a run shows it.
     * Every row except the last hides its status. For senders A, A, B: row 0 hides its picture,
     * rows 0 and 1 hide their status.
     */
    internal fun prepareMessageList(): ArrayList<MessageData> {
        // Reversing is skipped for zero or one item, because it would change nothing.
        if (newList.size > 1) {
            val newReversedList = newList.reversed()
            newList = newReversedList as ArrayList<MessageData>
        }
        var previousMessage: MessageData? = null
        for (i in 0 until newList.size) {
            previousMessage?.let {
                if (newList[i].senderId == it.senderId) {
                    newList[i - 1].hideProfile = true
                }
            }
            if (newList[i].senderId == chatUserId) {
                newList[i].friendProfile = chatUserProfile
            }
            if (i != 0) {
                newList[i - 1].hideStatus = true
            }
            previousMessage = newList[i]
        }
        // The newest message shows its status only on the first page; later pages hold older
        // messages and get inserted above it.
        if (newList.size > 0) {
            if (firstTime) {
                newList[newList.size - 1].hideStatus = false
                firstTime = false
            } else {
                newList[newList.size - 1].hideStatus = true
            }
        }
        return newList
    }

    /**
     * Appends an incoming message as the newest row. The previous last row loses its status, and
     * it loses its picture only when both it and the new row come from the chat partner. The
     * empty-chat view is then swapped out and the list scrolls to the end.
     */
    internal fun addMessageToList(messageData: MessageData) {
        if (showList.size > 0) {
            if (showList[showList.size - 1].senderId == chatUserId && messageData.senderId == chatUserId) {
                showList[showList.size - 1].hideProfile = true
            }
            showList[showList.size - 1].hideStatus = true
        }
        if (messageData.senderId == chatUserId) {
            messageData.friendProfile = chatUserProfile
        }
        messageData.hideStatus = false
        showList.add(messageData)
        chatConversationAdapter.setData(showList)
        if (llFirstTimeChat.visibility == View.VISIBLE) {
            llFirstTimeChat.visibility = View.GONE
            rvConversation.visibility = View.VISIBLE
        }
        rvConversation.scrollToPosition(showList.size - 1)
    }

    /**
     * Sends the current cursor; the reply is handled by GetMessageListAck, which clears loading.
     */
    internal fun getMessageList() {
        val jsonObject = JSONObject()
        jsonObject.put("nextMessageId", nextMessageId)
        jsonObject.put("receiverId", chatUserId)
        mSocket.mSocket!!.emit("get-messages", jsonObject, GetMessageListAck(this))
    }

    /**
     * Uses the companion's last tapped position to decide. If a different row was tapped before,
     * every date is cleared and this one is shown; tapping the same row again flips it; with no
     * earlier tap the date is shown. For example, tapping 3 and then 5 leaves only row 5 showing
     * its date.
     */
    private fun showHideDateView(clickedMessagePosition: Int, messageData: MessageData) {
        if (ChatConversationActivity.clickedMessagePosition != -1 &&
            clickedMessagePosition != ChatConversationActivity.clickedMessagePosition
        ) {
            showList.forEach { it.showDate = false }
            showList[clickedMessagePosition].showDate = true
        } else if (clickedMessagePosition == ChatConversationActivity.clickedMessagePosition) {
            showList[clickedMessagePosition].showDate = !messageData.showDate
        } else {
            showList[clickedMessagePosition].showDate = true
        }
        ChatConversationActivity.clickedMessagePosition = clickedMessagePosition
        // Puts messageData back at the same index before the whole list is pushed to the adapter.
        showList.removeAt(clickedMessagePosition)
        showList.add(clickedMessagePosition, messageData)
        chatConversationAdapter.setData(showList)
    }

    /**
     * Builds a new sheet on every long press with the current options; it is kept in a field so
     * doMessageOptionTask can dismiss it.
     */
    private fun chatMessageOptionsBottomSheet() {
        deleteMessageBottomSheetFragment =
            SocialCommentOptionBottomSheetFragment(recyclerCommentEditItemClickListener, messageOptionsList)
        deleteMessageBottomSheetFragment.allowEnterTransitionOverlap = false
        deleteMessageBottomSheetFragment.show(
            supportFragmentManager,
            deleteMessageBottomSheetFragment.tag
        )
    }

    /**
     * The dialog is kept in a field so the negative button can dismiss it; the positive button
     * emits remove-message.
     */
    private fun showMessageDeleteDialog() {
        messageDeleteDialog =
            ViewUtils.showCustomDialog(this,
                object : DialogClickCallBack {
                    override fun onPositiveButtonClicked() {
                        deleteChatConversation()
                    }

                    override fun onNegativeButtonClicked() {
                        messageDeleteDialog.dismiss()
                    }
                },
                getString(R.string.txt_delete),
                getString(R.string.txt_confirm_delete)
            )
    }

    /**
     * Looks the row up by message id; with no match, indexOfFirst gives -1 and nothing changes.
     * The neighbour's picture is fixed before removal, while the index still points at the deleted
     * row.
     */
    internal fun removeDeletedItem(messageId: String) {
        val removedItemPosition = showList.indexOfFirst { it.id == messageId }

        if (removedItemPosition > -1) {
            showHideProfileImage(removedItemPosition)
            showList.removeAt(removedItemPosition)
            chatConversationAdapter.removeItem(removedItemPosition)
            // After the last row is deleted, the first-time greeting view comes back.
            if (showList.size == 0) {
                llFirstTimeChat.visibility = View.VISIBLE
                rvConversation.visibility = View.GONE
            }
        }
    }

    /**
     * If the deleted row was showing its picture and LoginUtils.checkUser is false for the row
     * above, that row becomes the end of its run and shows its picture again.
     */
    private fun showHideProfileImage(itemPosition: Int) {
        if (itemPosition - 1 >= 0) {
            if (!showList[itemPosition].hideProfile) {
                val itemData = showList[itemPosition - 1]
                if (!LoginUtils.checkUser(itemData.senderId)) {
                    itemData.hideProfile = false
                    showList.removeAt(itemPosition - 1)
                    showList.add(itemPosition - 1, itemData)
                    chatConversationAdapter.notifyItemChanged(itemPosition - 1)
                }
            }
        }
    }

    /**
     * deletedMessageId comes from the last long press; DeleteChatConversationAck reloads the chat
     * once the server confirms.
     */
    private fun deleteChatConversation() {
        val jsonObject = JSONObject()
        jsonObject.put("messageId", deletedMessageId)
        jsonObject.put("receiverId", chatUserId)
        mSocket.mSocket!!.emit(
            "remove-message",
            jsonObject,
            DeleteChatConversationAck(this)
        )
    }

    /**
     * Request 203; the block state that screen returns is applied in onActivityResult.
     */
    private fun redirectToChatInformationActivity() {
        startActivityForResult(
            ChatInformationActivity.redirectToChatInformationScreen(
                this,
                chatUserId,
                chatUserProfile,
                chatUserName,
                isBlock,
                blockBy
            ), 203
        )
    }

    /**
     * Wraps the single image URL in a one-item list and opens the viewer at index 0.
     */
    private fun showPhotoMessageDetail(imageUrl: String?) {
        val socialMediaData = SocialMediaData(url = imageUrl!!)
        val postMediaDataList = arrayListOf<SocialMediaData>()
        postMediaDataList.add(socialMediaData)
        startActivity(
            ViewPhotoDetailActivity.redirectToPhotoDetail(
                this, postMediaDataList, 0, null, chatUserId
            )
        )
    }

    /**
     * If the ack says the chat is blocked, it stores who blocked it and switches to a block panel
     * on the UI thread; otherwise it does nothing.
     */
    class SendMessageAck(private val activity: ChatConversationActivity) : Ack {
        override fun call(vararg args: Any?) {
            val jsonObject = args[0] as JSONObject
            val isBlockData = jsonObject.getBoolean(CommonValue.IS_BLOCKED)
            if (isBlockData) {
                activity.runOnUiThread {
                    activity.blockBy = jsonObject.getLong(CommonValue.BLOCK_BY)
                    activity.isBlock = true
                    activity.handleUI(true, activity.blockBy)
                }
            }
        }
    }

    /**
     * Parses the message array with Gson on the callback thread, then applies the block state and
     * the list on the UI thread. An empty chat sets the ADD option and the greeting view, and both
     * branches mark the chat initialised.
     */
    class InitChatAck(private val activity: ChatConversationActivity) : Ack {
        override fun call(vararg args: Any?) {
            val jsonObject = args[0] as JSONObject
            val isBlockData = jsonObject.getBoolean(CommonValue.IS_BLOCKED)
            val messageData = jsonObject.get(CommonValue.MESSAGES_DATA).toString()
            val type = object : TypeToken<List<MessageData>>() {}.type
            val list: ArrayList<MessageData> = activity.gson.fromJson(messageData, type)

            activity.runOnUiThread {
                activity.newList = list
                if (isBlockData) {
                    activity.blockBy = jsonObject.getLong(CommonValue.BLOCK_BY)
                    activity.isBlock = isBlockData
                }
                activity.handleUI(isBlockData, activity.blockBy)
                if (list.isNotEmpty()) {
                    // A missing cursor becomes "0", so the scroll listener won't ask for older
                    // pages.
                    activity.nextMessageId = jsonObject.optString(CommonValue.NEXT_MESSAGE_ID, "0")
                    activity.showList = activity.prepareMessageList()
                    activity.chatConversationAdapter.setData(activity.showList)
                    activity.rvConversation.visibility = View.VISIBLE
                    activity.llFirstTimeChat.visibility = View.GONE
                    activity.rvConversation.scrollToPosition(activity.showList.size - 1)
                    // The seen key is read only when messages exist; it decides between the seen
                    // mark and the green dot.
                    val isSeen = jsonObject.getBoolean("seen")
                    if (isSeen) {
                        activity.ivActiveNow.setImageResource(R.drawable.ic_seen)
                    } else {
                        activity.ivActiveNow.setImageResource(R.drawable.bg_circle_green)
                    }
                } else {
                    activity.chatConversationOption = ChatConversationItemOptions.ADD
                    activity.llFirstTimeChat.visibility = View.VISIBLE
                    activity.rvConversation.visibility = View.GONE
                }
                activity.isChatInitialized = true
            }
        }
    }

    /**
     * The older page goes in at index 0 so the newest message stays last. The cursor changes only
     * when the page has rows, and loading is cleared either way.
     */
    class GetMessageListAck(private val activity: ChatConversationActivity) : Ack {
        override fun call(vararg args: Any?) {
            val jsonObject = args[0] as JSONObject
            val nextMessageId = jsonObject.getString(CommonValue.NEXT_MESSAGE_ID)
            val messageData = jsonObject.get(CommonValue.MESSAGES_DATA).toString()
            val type = object : TypeToken<List<MessageData>>() {}.type
            val list: ArrayList<MessageData> = activity.gson.fromJson(messageData, type)
            activity.runOnUiThread {
                activity.newList = list
                if (list.isNotEmpty()) {
                    activity.nextMessageId = nextMessageId
                    activity.showList.addAll(0, activity.prepareMessageList())
                    activity.chatConversationAdapter.setData(activity.showList)
                    activity.rvConversation.visibility = View.VISIBLE
                    activity.llFirstTimeChat.visibility = View.GONE
                }
                activity.loading = false
            }
        }
    }

    class UnBlockUserAck(private val activity: ChatConversationActivity) : Ack {
        override fun call(vararg args: Any?) {
            activity.runOnUiThread {
                activity.isBlock = false
                activity.blockBy = null
                activity.handleUI(false, null)
            }
        }
    }

    /**
     * Builds a MessageData from the text, the sender and the optional image, hides the typing row,
     * marks the message unseen and appends it.
     */
    class MessageReceivedListener(private val activity: ChatConversationActivity) : Emitter.Listener {
        override fun call(vararg args: Any?) {
            activity.runOnUiThread {
                val jsonObject = args[0] as JSONObject
                val message = jsonObject.getString(CommonValue.MESSAGE)
                activity.llTyping.visibility = View.GONE
                val senderId = jsonObject.getLong(CommonValue.SENDER_ID)
                var imageUrl: String? = null
                if (jsonObject.has(CommonValue.IMAGE)) {
                    imageUrl = jsonObject.getString(CommonValue.IMAGE)
                }
                val messageData: MessageData = if (imageUrl != null) {
                    MessageData(message = message, senderId = senderId, image = imageUrl)
                } else {
                    MessageData(message = message, senderId = senderId)
                }
                messageData.isSeen = false
                messageData.friendProfile = activity.chatUserProfile
                activity.addMessageToList(messageData)
            }
        }
    }

    /**
     * Counts as active only when active is true and the sender is the chat partner; any other
     * combination shows the gray inactive state. An active event also removes a trailing
     * "Typing..." row.
     */
    class ActiveStatusListener(private val activity: ChatConversationActivity) : Emitter.Listener {
        override fun call(vararg args: Any?) {
            val jsonObject = args[0] as JSONObject
            val status = jsonObject.getBoolean("active")
            val senderId = jsonObject.getLong(CommonValue.SENDER_ID)
            activity.runOnUiThread {
                if (status && (senderId == activity.chatUserId)) {
                    activity.ivActiveNow.setImageResource(R.drawable.bg_circle_green)
                    activity.tvActiveNowStatus.text = activity.getString(R.string.txt_active_now)
                    if (activity.showList.isNotEmpty() && activity.showList[activity.showList.size - 1].message == "Typing...") {
                        activity.showList.removeAt(activity.showList.size - 1)
                        activity.chatConversationAdapter.notifyDataSetChanged()
                    }
                } else {
                    activity.ivActiveNow.setImageResource(R.drawable.bg_circle_gray)
                    activity.tvActiveNowStatus.text = activity.getString(R.string.txt_inactive_now)
                }
            }
        }
    }

    /**
     * The seen mark is shown only when the newest row was sent by the current user.
     */
    class DisplayListener(private val activity: ChatConversationActivity) : Emitter.Listener {
        override fun call(vararg args: Any?) {
            activity.runOnUiThread {
                if (activity.showList.isNotEmpty() && activity.showList[activity.showList.size - 1].senderId == activity.currentUserId) {
                    activity.ivActiveNow.setImageResource(R.drawable.ic_seen)
                }
            }
        }
    }

    /**
     * The server state replaces the local block fields, and the panels are switched to match.
     */
    class BlockUnblockListener(private val activity: ChatConversationActivity) : Emitter.Listener {
        override fun call(vararg args: Any?) {
            activity.runOnUiThread {
                val jsonObject = args[0] as JSONObject
                val isBlockData = jsonObject.getBoolean(CommonValue.IS_BLOCKED)
                val blockBy = jsonObject.getLong(CommonValue.BLOCK_BY)
                activity.isBlock = isBlockData
                activity.blockBy = blockBy
                activity.handleUI(isBlockData, blockBy)
            }
        }
    }

    /**
     * Removes the row whose id the server reports; unknown ids are ignored by removeDeletedItem.
     */
    class DeleteConversationListener(private val activity: ChatConversationActivity) : Emitter.Listener {
        override fun call(vararg args: Any?) {
            activity.runOnUiThread {
                val jsonObject = args[0] as JSONObject
                val messageId = jsonObject.getString(CommonValue.MESSAGEID)
                activity.removeDeletedItem(messageId)
            }
        }
    }

    /**
     * Reloads the chat through initChat instead of removing the row locally, then sets DELETE for
     * the result sent back to the caller.
     */
    class DeleteChatConversationAck(private val activity: ChatConversationActivity) : Ack {
        override fun call(vararg args: Any?) {
            activity.runOnUiThread {
                activity.initChat()
                activity.chatConversationOption = ChatConversationItemOptions.DELETE
                activity.showToast(activity.getString(R.string.txt_message_deleted_succesfully))
            }
        }
    }

    /** Socket Response End*/

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance until onDestroy resets it to
         * -1.
         */
        var clickedMessagePosition = -1
        /**
         * These extra keys are the same ones initData reads; post_owner_id becomes chatUserId.
         */
        fun redirectToChatConversationScreen(
            context: Context,
            postOwnerId: Long,
            profileImage: String,
            userName: String
        ): Intent {
            return Intent(context, ChatConversationActivity::class.java).apply {
                putExtra("post_owner_id", postOwnerId)
                putExtra("user_name", userName)
                putExtra("user_profile", profileImage)
            }
        }
    }
}

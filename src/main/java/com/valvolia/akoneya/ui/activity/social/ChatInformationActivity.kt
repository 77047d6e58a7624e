/*
 * Shows a chat partner's name and photo, opens their gallery or timeline, and lets the user block
 * or unblock them over a socket connection, handing the final block state back to the caller. The
 * companion factory builds the launching intent, and initData reads those extras, decides whether
 * the block row shows, and derives the channel prefix from both user ids. listeners subscribes to
 * the prefix's block-unblock event, and both that handler and the block row's click change the
 * shared blocked and blockBy fields. On back the listener is removed and both fields are returned
 * as the result, and onDestroy removes the listener again with a null-safe call.
 */
package com.valvolia.akoneya.ui.activity.social

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.SocketProvider
import com.valvolia.akoneya.network.networkutils.SocketUtils
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.setBackgroundColor
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.showToast

import io.socket.client.Ack
import io.socket.emitter.Emitter

import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.inject

class ChatInformationActivity : BaseActivity(), View.OnClickListener {

    private val tbChatInformation by bindView<Toolbar>(R.id.tb_chat_information)
    private val ivChatInfoProfile by bindView<ImageView>(R.id.iv_chat_info_profile)
    private val tvNameChatInfo by bindView<TextView>(R.id.tv_name_chat_info)
    private val tvChatInformationToolBarTitle by bindView<TextView>(R.id.tv_chat_information_toolbar_Title)
    private val rlChatGallery by bindView<RelativeLayout>(R.id.rl_chat_gallery)
    internal val rlChatBlock by bindView<RelativeLayout>(R.id.rl_chat_block)
    private val cvChatInfoProfile by bindView<CardView>(R.id.cv_chat_info_profile)
    internal val tvChatInfoBlock by bindView<TextView>(R.id.tv_chat_info_block)
    private val btnGoForwardProfile by bindView<MaterialButton>(R.id.btn_go_forward_profile)
    private val btnPhotoGoForward by bindView<MaterialButton>(R.id.btn_photo_go_forward)
    lateinit var gson: Gson
    private val mSocket by inject<SocketProvider>()
    private val preferenceManager by inject<PreferenceManager>()
    /**
     * Stays -1 when the launching intent carries no post_owner_id extra.
     */
    var chatUserId: Long = -1L
    var chatUserName: String = ""
    var chatUserProfile: String = ""
    var currentUserId: Long = -1
    var channelPrefix: String = ""
    /**
     * blocked and blockBy are written by initData, the socket event handler and the emit
     * acknowledgement, and whatever they hold last is returned from onBackPressed.
     */
    var blocked = false
    var blockBy: Long = 0

    companion object {
        /**
         * The extra keys written here must match the keys initData reads, otherwise the defaults
         * (-1, empty strings, false, 0) are used.
         */
        fun redirectToChatInformationScreen(
            context: Context,
            chatUserId: Long,
            profileImage: String,
            userName: String,
            blocked: Boolean,
            blockBy: Long?
        ) = Intent(context, ChatInformationActivity::class.java).apply {
            putExtra("post_owner_id", chatUserId)
            putExtra("user_name", userName)
            putExtra("user_profile", profileImage)
            putExtra("blocked", blocked)
            putExtra("block_by", blockBy)
        }
    }

    override fun getToolbar() = tbChatInformation

    override fun getLayoutId() = R.layout.activity_chat_infomation_activity

    override fun initData() {
        tvChatInformationToolBarTitle.text = getString(R.string.txt_information)
        chatUserId = intent.getLongExtra("post_owner_id", -1)
        chatUserName = intent.getStringExtra("user_name") ?: ""
        chatUserProfile = intent.getStringExtra("user_profile") ?: ""
        blocked = intent.getBooleanExtra("blocked", false)
        val blockIds = intent.getLongExtra("block_by", 0)
        blockBy = blockIds
        // When the partner did the blocking, the row is hidden so this user cannot unblock;
        // otherwise the current user did it and the row offers Unblock. With chatUserId 42,
        // block_by 42 hides the row, while block_by 7 shows Unblock.
        if (blocked) {
            if (blockIds == chatUserId) {
                rlChatBlock.visibility = View.GONE
            } else {
                rlChatBlock.visibility = View.VISIBLE
                tvChatInfoBlock.text = getString(R.string.txt_unblock)
            }
        } else {
            rlChatBlock.visibility = View.VISIBLE
            tvChatInfoBlock.text = getString(R.string.txt_block)
        }
        /*Generating channel prefix*/
        currentUserId = preferenceManager.getLongData("user_id")
        // listeners and both off calls build the event name as prefix plus "-block-unblock", so
        // this must be set before listeners subscribes.
        channelPrefix = SocketUtils.generateChannelPrefix(currentUserId, chatUserId)
        /*loading data into ui*/
        showImage(ivChatInfoProfile, chatUserProfile, R.drawable.ic_fake_profile)
        tvNameChatInfo.text = chatUserName
        btnGoForwardProfile.setBackgroundColor(
            this,
            R.color.color_grey_four
        )
        btnPhotoGoForward.setBackgroundColor(
            this,
            R.color.color_grey_four
        )
    }


    override fun listeners() {
        super.listeners()
        rlChatGallery.setOnClickListener(this)
        rlChatBlock.setOnClickListener(this)
        cvChatInfoProfile.setOnClickListener(this)
        // The !! throws if the provider holds no socket at this point.
        mSocket.mSocket!!.on(
            "$channelPrefix-block-unblock",
            blockUnblock
        )
    }

    /**
     * Runs on the socket's thread and reads the first argument as a JSON object with a boolean
     * status. Any event on this channel is treated as coming from the partner, so blockBy becomes
     * chatUserId and the row is hidden while status is true. A missing status raises
     * JSONException, which is swallowed and leaves the state unchanged.
     */
    private val blockUnblock =
        Emitter.Listener { objects ->
            runOnUiThread {
                val obj = objects[0] as JSONObject
                try {
                    blocked = obj.getBoolean("status")
                    blockBy = chatUserId
                    runOnUiThread {
                        if (blocked) {
                            rlChatBlock.visibility = View.GONE
                        } else {
                            rlChatBlock.visibility = View.VISIBLE
                        }
                    }
                } catch (e: JSONException) {
                }
            }
        }

    /**
     * The current blocked flag picks both the event name and the payload key, unBlockTo for
     * unblock-user and blockTo for block-user, with the partner's id as the value.
     */
    private fun blockUnblock() {
        val data = JSONObject()
        val emitTag: String
        if (blocked) {
            data.put("unBlockTo", chatUserId)
            emitTag = "unblock-user"
        } else {
            data.put("blockTo", chatUserId)
            emitTag = "block-user"
        }
        // The acknowledgement arrives off the main thread, so UI changes are posted back with
        // runOnUiThread. Local state flips only when the message is exactly "success". Unblocking
        // clears blocked but leaves blockBy as it was, while blocking records the current user as
        // blockBy.
        mSocket.mSocket!!.emit(emitTag, data, Ack { args ->
            val response = args[0] as JSONObject
            if (response.getString("message") == "success") {
                runOnUiThread {
                    if (blocked) {
                        tvChatInfoBlock.text = getString(R.string.txt_block)
                        blocked = false
                    } else {
                        tvChatInfoBlock.text = getString(R.string.txt_unblock)
                        blockBy = currentUserId
                        blocked = true
                    }
                }
            } else {
                runOnUiThread {
                    showToast(getString(R.string.failed_to_block))
                }
            }
        })
    }

    /**
     * Clicks from the three views registered in listeners are told apart by view id, and any other
     * id is ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_chat_gallery -> startActivity(
                ChatGalleryActivity.redirectToChatGalleryScreen(
                    this,
                    chatUserId,
                    chatUserProfile,
                    chatUserName
                )
            )
            R.id.rl_chat_block -> {
                blockUnblock()
            }
            R.id.cv_chat_info_profile -> {
                redirectToTimeline()
            }
            else -> {

            }
        }
    }

    private fun redirectToTimeline() {
        // The user id is put in as a String here, whereas the factory above stores it as a Long.
        val extras = arrayOf(
            "post_owner_id" to "$chatUserId",
            "user_name" to chatUserName
        )
        val intent = Intent(this, OtherTimelineActivity::class.java)
        for ((key, value) in extras) {
            intent.putExtra(key, value)
        }
        startActivity(intent)
    }

    /**
     * The listener is detached before finishing, and the caller receives blocked and blockBy under
     * the same keys the factory uses.
     */
    override fun onBackPressed() {
        mSocket.mSocket!!.off(
            "$channelPrefix-block-unblock",
            blockUnblock
        )
        val intent = Intent()
        intent.putExtra("blocked", blocked)
        intent.putExtra("block_by", blockBy)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onDestroy() {
        // Uses a safe call, so no exception is thrown if the socket is gone by the time the
        // activity is destroyed.
        mSocket.mSocket?.off(
            "$channelPrefix-block-unblock",
            blockUnblock
        )
        super.onDestroy()
    }
}

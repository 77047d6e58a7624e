/*
 * Lays out the conversation screen once chat initialisation returns. First-time chats show the
 * intro view and hide the list. Other chats show the list and request their messages. The online
 * status and block state are then applied.
 */
package com.valvolia.akoneya.ui.activity.social

import android.view.View
import com.valvolia.akoneya.R
import com.valvolia.akoneya.utils.DateUtils

class InitChatRunnable(
    private val ack: InitChatAck,
    private val isFirstTime: Boolean,
    private val lastActiveAt: String
): Runnable {
    override fun run() {
        with(ack.activity) {
            if (isFirstTime) {
                llFirstTimeChat.visibility = View.VISIBLE
                rvConversation.visibility = View.GONE
            } else {
                llFirstTimeChat.visibility = View.GONE
                rvConversation.visibility = View.VISIBLE
                getMessageList()
            }

            // A JSON null lastActiveAt arrives as the text "null" and means the partner is active
            // now.
            if(lastActiveAt == "null"){
                ivActiveNow.visibility = View.VISIBLE
                tvActiveNowStatus.text = getString(R.string.txt_active_now)
            }else{
                ivActiveNow.visibility = View.GONE
                tvActiveNowStatus.text = DateUtils.convertTimeStampToDayMonthYearHourMinutePeriod(lastActiveAt)
            }

            handleUI(isBlock, blockBy)
        }
    }
}

package com.valvolia.akoneya.ui.activity.social

import android.view.View

import com.valvolia.akoneya.R
import com.valvolia.akoneya.utils.showToast

class UnBlockUserSuccessRunnable(private val owner: UnBlockUserAck) : Runnable {

    /**
     * Shows the send-message area again and clears the block flag once unblocking succeeded.
     */
    override fun run() {
        showToast(owner.activity, owner.activity.getString(R.string.successfully_unblocked))
        owner.activity.viewShowHide(sendMessageVisibility = View.VISIBLE)
        owner.activity.block = false
    }
}

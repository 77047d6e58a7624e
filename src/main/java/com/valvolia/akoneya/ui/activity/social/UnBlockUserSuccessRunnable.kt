/*
 * Posted to the UI thread after a successful unblock: it shows a confirmation toast, passes
 * writeMessageVisibility VISIBLE to viewShowHide and clears the activity's isBlock flag.
 */
package com.valvolia.akoneya.ui.activity.social

import android.view.View

import com.valvolia.akoneya.R
import com.valvolia.akoneya.utils.showToast

class UnBlockUserSuccessRunnable(private val owner: UnBlockUserAck) : Runnable {

    override fun run() {
        owner.activity.showToast(owner.activity.getString(R.string.successfully_unblocked))
        owner.activity.viewShowHide(writeMessageVisibility = View.VISIBLE)
        owner.activity.isBlock = false
    }
}

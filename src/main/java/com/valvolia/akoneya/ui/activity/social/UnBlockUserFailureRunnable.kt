/*
 * Posted to the UI thread when an unblock acknowledgement is not "success"; it shows the
 * failed_to_block string as a toast.
 */
package com.valvolia.akoneya.ui.activity.social

import com.valvolia.akoneya.R
import com.valvolia.akoneya.utils.showToast

class UnBlockUserFailureRunnable(private val owner: UnBlockUserAck) : Runnable {

    override fun run() {
        owner.activity.showToast(owner.activity.getString(R.string.failed_to_block))
    }
}

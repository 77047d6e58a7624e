/*
 * Shows a failure toast on the activity after the server reports that deleting a message did not
 * succeed.
 */
package com.valvolia.akoneya.ui.activity.social

import com.valvolia.akoneya.R
import com.valvolia.akoneya.utils.showToast

class DeleteFailureRunnable(
    private val ack: DeleteChatConversationAck
): Runnable {
    override fun run() {
        with(ack.activity) {
            showToast(getString(R.string.txt_fail_to_delete_comment))
        }
    }
}

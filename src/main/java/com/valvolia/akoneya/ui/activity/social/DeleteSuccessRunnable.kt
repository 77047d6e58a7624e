/*
 * After a successful delete, closes the delete dialog and removes the message whose id is held in
 * deletedMessageId.
 */
package com.valvolia.akoneya.ui.activity.social

class DeleteSuccessRunnable(
    private val ack: DeleteChatConversationAck
): Runnable {
    override fun run() {
        with(ack.activity) {
            messageDeleteDialog.dismiss()
            removeDeletedItem(deletedMessageId)
        }
    }
}

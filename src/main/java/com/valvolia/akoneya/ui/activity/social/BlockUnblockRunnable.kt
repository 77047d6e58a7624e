/*
 * Stores the block status from a socket payload on the activity and refreshes the chat UI with it.
 * A payload without a status field is ignored.
 */
package com.valvolia.akoneya.ui.activity.social

import org.json.JSONException
import org.json.JSONObject

class BlockUnblockRunnable(
    private val listener: BlockUnblockListener,
    private val args: Array<out Any?>
): Runnable {

    override fun run() {
        val data = args[0] as JSONObject
        try {
            with(listener.activity) {
                isBlock = data.getBoolean("status")
                // When blocked, chatUserId is recorded as the blocker. On unblock, blockBy keeps
                // its earlier value.
                if (isBlock) blockBy = chatUserId
                runOnUiThread { handleUI(isBlock, blockBy) }
            }
        }catch (e: JSONException){}
    }
}

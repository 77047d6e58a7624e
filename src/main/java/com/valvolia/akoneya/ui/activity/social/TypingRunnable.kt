/*
 * Shows or hides the typing indicator from the boolean typing field of a socket payload. A payload
 * without that field leaves the indicator unchanged.
 */
package com.valvolia.akoneya.ui.activity.social

import android.view.View
import org.json.JSONException
import org.json.JSONObject

class TypingRunnable(
    private val listener: TypingListener,
    private val args: Array<out Any?>
): Runnable {

    override fun run() {
        val data = args[0] as JSONObject
        try {
            val typing = data.getBoolean("typing")
            with(listener.activity) {
                runOnUiThread {
                    if(typing) llTyping.visibility = View.VISIBLE
                    else llTyping.visibility = View.GONE
                }
            }
        }catch (e: JSONException){}
    }
}

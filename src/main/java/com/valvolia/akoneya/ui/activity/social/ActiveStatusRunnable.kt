/*
 * Shows the chat partner's online state from a socket payload. A JSON null lastActiveAt shows the
 * active-now icon and text. Any other value hides the icon and shows the timestamp, formatted as
 * day, month, year, hour, minute and period.
 */
package com.valvolia.akoneya.ui.activity.social

import android.view.View
import com.valvolia.akoneya.R
import com.valvolia.akoneya.utils.DateUtils
import org.json.JSONException
import org.json.JSONObject

class ActiveStatusRunnable(
    private val listener: ActiveStatusListener,
    private val args: Array<out Any?>
): Runnable {

    override fun run() {
        val data = args[0] as JSONObject
        try {
            val lastActiveAt = data.getString("lastActiveAt")
            with(listener.activity) {
                runOnUiThread {
                    // org.json's getString returns the text "null" for a JSON null value, so this
                    // string check is how a missing timestamp is detected.
                    if(lastActiveAt == "null"){
                        ivActiveNow.visibility = View.VISIBLE
                        tvActiveNowStatus.text = getString(R.string.txt_active_now)
                    }else{
                        ivActiveNow.visibility = View.GONE
                        tvActiveNowStatus.text = DateUtils.convertTimeStampToDayMonthYearHourMinutePeriod(lastActiveAt)
                    }
                }
            }
        }catch (e: JSONException){}
    }
}

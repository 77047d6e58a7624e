/*
 * Opens the system dialer with the given number filled in through ACTION_DIAL, which leaves
 * placing the call to the user.
 */
package com.valvolia.akoneya.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object PhoneCallUtils {
    fun callPhone(context: Context, selectedPhoneNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$selectedPhoneNumber")
        context.startActivity(intent)
    }
}

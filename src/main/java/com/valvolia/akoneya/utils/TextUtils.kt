/*
 * Joins strings for display, and copies a number to the clipboard with a confirming toast.
 */
package com.valvolia.akoneya.utils

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import com.valvolia.akoneya.R

object TextUtils {
    /**
     * For example, a list of a and b gives a, b; an empty list gives an empty string.
     */
    fun concatStringFromList(list: ArrayList<String>): String {
        return android.text.TextUtils.join(", ", list)
    }

    /**
     * Only the number goes on the clipboard. Type and description appear only in the toast text,
     * and the lint suppression covers the format-argument check on that resource.
     */
    @SuppressLint("StringFormatMatches")
    fun copyText(context: Context, type: String = "", description: String = "", data: Int) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("label", data.toString())
        clipboard.setPrimaryClip(clipData)
        val message = context.getString(R.string.txt_copy, type, description, data.toString())
        context.showToast(message)
    }
}

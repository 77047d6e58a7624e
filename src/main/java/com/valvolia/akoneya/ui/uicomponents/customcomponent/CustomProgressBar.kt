package com.valvolia.akoneya.ui.uicomponents.customcomponent

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import com.valvolia.akoneya.R

/**
 * CustomProgressBar class is used for showing a non-cancelable progress dialog.
 */
class CustomProgressBar(mContext: Context) {

    private val mContext: Context = mContext
    var alertDialog: AlertDialog?

    init {
        val dialogView = LayoutInflater.from(mContext).inflate(R.layout.list_item_progress_bar, null)
        val dialogBuilder = AlertDialog.Builder(mContext)
        dialogBuilder.setView(dialogView)
        // Back press and outside touches cannot close it, so only hideProgressDialog dismisses it.
        dialogBuilder.setCancelable(false)
        alertDialog = dialogBuilder.create()
        if (alertDialog?.window != null) {
            // A transparent window background shows only the inflated layout, without the default
            // dialog frame.
            alertDialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * This function is used for showing the progress dialog.
     * @return Unit
     */
    fun showProgressDialog() {
        // mContext must be an Activity, or this cast throws ClassCastException; showing is skipped
        // while the Activity is finishing.
        if (!(mContext as Activity).isFinishing) {
            alertDialog?.show()
        }
    }

    /**
     * This function is used for hiding the progress dialog, if it is showing.
     * @return Unit
     */
    fun hideProgressDialog() {
        // Calling this when the dialog is not showing does nothing.
        if (alertDialog!!.isShowing)
            alertDialog!!.dismiss()
    }
}

/*
 * Shows a non-cancelable confirmation dialog with a title, message and two button labels taken
 * from the constructor. onCreate inflates the layout, fills the four text views and routes both
 * button clicks to onClick. onClick passes OK to the delegate and closes the dialog on cancel.
 */
package com.valvolia.akoneya.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.ui.uiextension.bindView

class CustomConfirmationDialog(c: Context,
                               var delegate: DialogClickCallBack,
                               var title: String,
                               var message: String,
                               var positiveLabel: String,
                               var negativeLabel: String) : Dialog(c), View.OnClickListener {

    private val tvTitle by bindView<TextView>(R.id.tv_custom_dialog_title)
    private val tvMessage by bindView<TextView>(R.id.tv_custom_dialog_message)
    private val tvOk by bindView<TextView>(R.id.tv_ok)
    private val tvCancel by bindView<TextView>(R.id.tv_cancel)


    /**
     * OK only notifies the delegate and leaves the dialog open, so closing it after a positive
     * click is up to the delegate.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_ok ->
                delegate.onPositiveButtonClicked()
            R.id.tv_cancel ->
                dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is called before setContentView, because Android requires window features to be set
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.custom_dialog)

        tvTitle.text = title
        tvMessage.text = message
        tvOk.text = positiveLabel
        tvCancel.text = negativeLabel

        tvOk.setOnClickListener(this)
        tvCancel.setOnClickListener(this)

        setCancelable(false)
    }
}

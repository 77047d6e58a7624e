/*
 * Collects a written review and a star rating for the vendor named in the constructor. onCreate
 * fills the labels and wires both buttons. OK hands the text and rating to the delegate and then
 * closes, while cancel closes without calling the delegate.
 */
package com.valvolia.akoneya.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.ReviewButtonCallBack
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.showToast

class ReviewDialog(val c: Context, var delegate: ReviewButtonCallBack, var vendorName: String, var positiveLabel: String, var negativeLabel: String) : Dialog(c) {
    private val tvVendorName by bindView<TextView>(R.id.tv_vendor_name)
    private val rbRatingBar by bindView<RatingBar>(R.id.rb_rating_bar)
    private val btnOk by bindView<MaterialButton>(R.id.btn_ok)
    private val btnCancel by bindView<MaterialButton>(R.id.btn_cancel)
    private val etWriteReview by bindView<EditText>(R.id.et_write_review)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.review_dialog)


        tvVendorName.text = vendorName
        btnOk.text = positiveLabel
        btnCancel.text = negativeLabel

        // Empty text blocks submission and only shows a toast, leaving the dialog open; text made
        // only of spaces counts as non-empty and passes.
        btnOk.setOnClickListener {
            if(etWriteReview.text.toString().isNotEmpty()) {
                // toInt truncates the float rating toward zero, so a rating of 3.5 stars arrives
                // as 3.
                delegate.onPositiveButtonClicked(etWriteReview.text.toString(), rbRatingBar.rating.toInt())
                dismiss()
            } else {
                c.showToast(c.getString(R.string.txt_please_enter_review))
            }
        }
        btnCancel.setOnClickListener {
            dismiss()
        }

        // Back presses and outside taps cannot close the dialog, so only the two buttons do.
        setCancelable(false)
    }
}

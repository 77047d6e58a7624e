/*
 * Shows a non-cancelable update prompt with a direct-link button and a store button. Both button
 * clicks go through this dialog's onClick to the supplied listener, which can tell them apart by
 * view id. isShowCloseButton decides whether the close button is visible and wired to dismiss.
 */
package com.valvolia.akoneya.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageButton
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.uiextension.bindView

class ForceUpdateDialog(context: Context, private val isShowCloseButton: Boolean = false, var onClickListener: View.OnClickListener) : Dialog(context), View.OnClickListener {
    private val btnDirectLink by bindView<MaterialButton>(R.id.btn_direct_link)
    private val btnPlayStore by bindView<MaterialButton>(R.id.btn_play_store)
    private val ibClose by bindView<ImageButton>(R.id.ib_close)

    /**
     * The dialog never dismisses on these clicks; the listener receives the clicked view and
     * decides what happens.
     */
    override fun onClick(view: View) {
        onClickListener.onClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.dialog_force_update)

        btnDirectLink.setOnClickListener(this)
        btnPlayStore.setOnClickListener(this)

        if (!isShowCloseButton) {
            ibClose.visibility = View.VISIBLE
            ibClose.setOnClickListener { dismiss() }
        } else {
            ibClose.visibility = View.GONE
        }

        // With cancelling disabled, back presses and outside touches cannot close the dialog.
        setCancelable(false)
    }
}

/*
 * Lets the user add or change a work title and returns the typed text to the calling activity once
 * the update succeeds. initData fills the field from the "work_title" intent extra, and onClick
 * checks the input before calling ShoppingTimelineViewModel.updateWorkTitle. The two observers
 * registered in observe react to the view model's results. On success, the current field text is
 * put back under the same "work_title" key with RESULT_OK, the server message is shown and the
 * screen closes. On error, only a toast is shown, so the user can retry.
 */
package com.valvolia.akoneya.ui.activity.social

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.presentation.business.ShoppingTimelineViewModel
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastNoConnection

import kotlin.LazyThreadSafetyMode

import org.koin.androidx.viewmodel.ext.android.getViewModel

class WorkTitleActivity : BaseActivity(), View.OnClickListener {
    private val tbQuote: Toolbar by bindView(R.id.tb_profile_title)
    override fun getToolbar(): Toolbar? {
        return tbQuote
    }

    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)
    private val etWorkTitle: EditText by bindView(R.id.et_profile_title)
    private val btnUpdateWorkTitle: Button by bindView(R.id.btn_update_profile_title)
    private val btnCancel: Button by bindView(R.id.btn_cancel)
    /**
     * Created on first access without synchronization, so it must only be reached from one thread,
     * as the UI callbacks here are.
     */
    private val shoppingTimelineViewModel: ShoppingTimelineViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<ShoppingTimelineViewModel>() }

    override fun listeners() {
        super.listeners()
        btnUpdateWorkTitle.setOnClickListener(this)
        btnCancel.setOnClickListener(this)
    }

    override fun observe() {
        super.observe()
        shoppingTimelineViewModel.updateWorkTitleResponse.observe(this, object : Observer<BaseResponse<String>> {
            override fun onChanged(t: BaseResponse<String>) {
                // The result carries the field's text at the time the response arrives, not a
                // value read from the response.
                val intent = Intent()
                intent.putExtra("work_title", etWorkTitle.text.toString())
                setResult(Activity.RESULT_OK, intent)
                // setResult runs before finish, so the caller receives the "work_title" extra
                // together with RESULT_OK.
                t.let {
                    showToast(it!!.message)
                    finish()
                }
            }

        })
        shoppingTimelineViewModel.updateWorkTitleError.observe(this, object : Observer<String> {
            override fun onChanged(t: String) {
                // The raw error string is mapped through ViewUtils.getErrorResponseMessage before
                // display, and the activity stays open.
                t?.let { showToast(ViewUtils.getErrorResponseMessage(this@WorkTitleActivity, it)) }
            }

        })
    }

    override fun initData() {
        tvToolbarTitle.setText(R.string.txt_work_title)
        val workTitle: String? = intent.getStringExtra("work_title")
        // A missing, empty or whitespace-only extra leaves the field empty and relabels the button
        // with the "add" text; otherwise the existing title is prefilled.
        if (workTitle.isNullOrBlank()) {
            btnUpdateWorkTitle.setText(resources.getString(R.string.txt_add_work_title))
        } else {
            etWorkTitle.setText(workTitle)
        }
    }

    override fun getLayoutId(): Int {
        // The views bound above (tb_profile_title, et_profile_title, btn_update_profile_title,
        // btn_cancel, tv_toolbar_title) must all exist in this layout.
        return R.layout.activity_quote
    }


    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.btn_update_profile_title -> {
                // Whitespace-only input such as "   " counts as empty, so it shows the empty-text
                // toast and sends no request.
                if (etWorkTitle.text.toString().isNullOrBlank()) {
                    val string: String = getString(R.string.txt_empty_quote)
                    showToast(string)
                } else {
                    // The connectivity check runs before the view model is called, so no request
                    // is attempted while offline.
                    if (isOnline(this@WorkTitleActivity).not()) {
                        showToastNoConnection()
                    } else {
                        shoppingTimelineViewModel.updateWorkTitle(etWorkTitle.text.toString())
                    }
                }
            }
            R.id.btn_cancel -> {
                finish()
            }
        }
    }
}

/*
 * Lets a signed-in user change their password. initData reads the stored user id. Tapping Save
 * validates the three fields and sends a ChangePasswordRequest through ChangePasswordViewModel.
 * Two LiveData observers handle the outcome: a 200 status shows a toast and closes the screen, and
 * any other status or error shows an alert. The progress dialog is shown just before the request
 * and hidden by whichever observer fires. Typing in the confirm field turns the Save button on.
 */
package com.valvolia.akoneya.ui.activity.authenication

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.requestobjects.authenication.ChangePasswordRequest
import com.valvolia.akoneya.presentation.authenication.ChangePasswordViewModel
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showAlertDialog
import com.valvolia.akoneya.utils.showToast

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ChangePasswordActivity : BaseActivity(), View.OnClickListener {

    /**
     * Stays 0 until initData loads the "user_id" preference, and is sent with every change
     * request.
     */
    private var userId: Long = 0
    /**
     * These three lateinit strings are assigned at the start of each checkValidation call, before
     * anything reads them.
     */
    private lateinit var currentPassword: String
    private lateinit var newPassword: String
    private lateinit var confirmNewPassword: String

    //views
    private val etCurrentPassword by bindView<EditText>(R.id.et_current_password)
    private val etNewPassword by bindView<EditText>(R.id.et_new_password)
    private val etConfirmNewPassword by bindView<EditText>(R.id.et_confirm_new_password)
    private val btnSave by bindView<Button>(R.id.btn_save)
    private val tbChangePassword by bindView<Toolbar>(R.id.tb_change_password)
    private val tvChangePasswordToolBarTitle by bindView<TextView>(R.id.tv_change_password_toolbar_title)

    //vm
    private val changePasswordViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Created on first access from observe or checkValidation. LazyThreadSafetyMode.NONE skips
        // locking, so access must stay on one thread, here the UI callbacks.
        getViewModel<ChangePasswordViewModel>()
    }

    //utils
    private val preferenceManager: PreferenceManager by inject()

    override fun getLayoutId(): Int
        = R.layout.activity_change_password
    override fun getToolbar() = tbChangePassword

    override fun initData() {
        // Prepares the progress dialog that checkValidation shows and the observers hide.
        initProgressBar(this@ChangePasswordActivity)
        tvChangePasswordToolBarTitle.text = getString(R.string.txt_change_password)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        userId = preferenceManager.getLongData("user_id")
    }

    override fun listeners() {
        super.listeners()
        // Only the confirm field is watched. Any edit there enables Save through enableButton, and
        // nothing in this class disables it again.
        etConfirmNewPassword.addTextChangedListener(textChangeListener)
        btnSave.setOnClickListener(this)
    }

    override fun observe() {
        super.observe()
        createObserverForChangePassword()
    }

    /**
     * btnSave is the only view registered with this listener, so the clicked view is not
     * inspected.
     */
    override fun onClick(view: View?) {
        checkValidation()
    }

    private fun checkValidation() {
        currentPassword = etCurrentPassword.text.toString()
        newPassword = etNewPassword.text.toString()
        confirmNewPassword = etConfirmNewPassword.text.toString()
        // The two emptiness checks only set error text and don't stop the flow. The length chain
        // below decides whether a request is sent.
        if (TextUtils.isEmpty(currentPassword)) {
            etCurrentPassword.error = getString(R.string.txt_please_enter_password)
        }
        if (TextUtils.isEmpty(newPassword)) {
            etNewPassword.error = getString(R.string.txt_please_enter_new_password)
        }
        // An empty field has length 0, so it also lands here and this message replaces the earlier
        // one. For example, current "abc12" (5 chars) stops here, while "secret1" / "newpass1" /
        // "newpass2" reaches the mismatch branch.
        if (currentPassword.length < 6) {
            etCurrentPassword.error =
                getString(R.string.txt_please_enter_your_password_and_confirm_password)
        } else if (newPassword.length < 6) {
            etNewPassword.error =
                getString(R.string.txt_please_enter_your_password_and_confirm_password)
        } else if (newPassword != confirmNewPassword) {
            etConfirmNewPassword.error =
                getString(R.string.txt_please_password_you_entered_do_not_match)
        } else {
            // The dialog shown here is hidden by whichever of the two observers fires.
            customProgressBar.showProgressDialog()
            changePasswordViewModel.changePassword(
                ChangePasswordRequest(
                    userId,
                    currentPassword,
                    newPassword,
                    confirmNewPassword
                )
            )
        }
    }

    private fun createObserverForChangePassword() {
        changePasswordViewModel.changePasswordResponse.observe(
            this@ChangePasswordActivity,
            object : Observer<BaseResponse<String>> {
                override fun onChanged(response: BaseResponse<String>) {
                    customProgressBar.hideProgressDialog()
                    // Only status 200 counts as success. The server message is shown as a toast
                    // and the screen closes.
                    if (response != null && response.statusCode == 200) {
                        showToast(response.message)
                        finish()
                    } else if (!isFinishing) {
                        showAlertDialog(
                            getString(R.string.txt_unsuccessful),
                            response!!.message.toString()
                        )
                    }
                }
            })

        changePasswordViewModel.changePasswordError.observe(
            this@ChangePasswordActivity,
            object : Observer<String?> {
                // The progress dialog is hidden even for a null value, but only a non-null error
                // code is turned into a readable message by ViewUtils and shown.
                override fun onChanged(s: String?) {
                    customProgressBar.hideProgressDialog()
                    if (s != null && !isFinishing)
                        showAlertDialog(
                            getString(R.string.txt_error),
                            ViewUtils.getErrorResponseMessage(this@ChangePasswordActivity,s)
                        )
                }
            }
        )
    }

    //region Text Watcher EditText
    private val textChangeListener = object : TextWatcher {
        override fun afterTextChanged(p0: Editable) {
            enableButton()
        }

        override fun beforeTextChanged(
            p0: CharSequence,
            p1: Int,
            p2: Int,
            p3: Int
        ) {
        }

        override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
        }
    }

    /**
     * Enables Save and sets full opacity.
     */
    private fun enableButton() {
        btnSave.isEnabled = true
        btnSave.alpha = 1.0f
    }
    //endregion
}

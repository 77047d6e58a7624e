/*
 * Final step of setting a new password for an account identified on an earlier screen. The account
 * type and email or phone arrive as intent extras. The confirm button validates the two password
 * fields and sends a CreatePasswordRequest through CreatePasswordViewModel. A response swaps the
 * form card for a success panel, whose Done button returns to LoginActivity. Errors come back as
 * codes, which are shown as toast messages.
 */
package com.valvolia.akoneya.ui.activity.authenication

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.requestobjects.authenication.CreatePasswordRequest
import com.valvolia.akoneya.presentation.authenication.CreatePasswordViewModel
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.hideKeyboard
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast

import org.koin.androidx.viewmodel.ext.android.getViewModel

class CreatePasswordActivity : BaseActivity(), View.OnClickListener {

    //region ----- View ------
    private val btnGoBack by bindView<Button>(R.id.btn_go_back)
    private val btnDone by bindView<Button>(R.id.btn_done)
    private val btnPasswordConfirm by bindView<Button>(R.id.btn_password_confirm)
    private val etNewPassword by bindView<EditText>(R.id.et_new_password)
    private val etConfirmPassword by bindView<EditText>(R.id.et_confirm_password)
    //endregion

    //region ----- Variable -----
    private var accountType: String = ""
    /**
     * Filled from intent extras in initData. accountEmailOrPhone is what identifies the account in
     * the request.
     */
    private var accountEmailOrPhone: String = ""
    //endregion

    //region ----- Success View -----
    private val clSuccess by bindView<ConstraintLayout>(R.id.csl_success)
    /**
     * The form card is hidden and clSuccess shown once a response arrives.
     */
    private val cvCreateNewPassword by bindView<CardView>(R.id.cv_create_new_password)
    private val tvSuccessfulTitle by bindView<TextView>(R.id.tv_successful_title)
    private val tvSuccessfulMessage by bindView<TextView>(R.id.tv_successful_message)
    //endregion

    override fun getLayoutId(): Int
        = R.layout.activity_create_new_password

    /**
     * Resolved on first use with no locking, so it must be accessed from the UI thread only.
     */
    private val createPasswordViewModel by lazy<CreatePasswordViewModel>(LazyThreadSafetyMode.NONE) {
        getViewModel<CreatePasswordViewModel>()
    }

    override fun getToolbar(): Toolbar? = null

    override fun initData() {
        initProgressBar(this@CreatePasswordActivity)
        // Both extras must be in the starting intent. A missing one makes !! throw a
        // NullPointerException during setup.
        accountType = intent?.getStringExtra("account_type")!!
        accountEmailOrPhone = intent?.getStringExtra("register_email_or_phone")!!
    }

    override fun listeners() {
        super.listeners()
        btnGoBack.setOnClickListener(this)
        btnPasswordConfirm.setOnClickListener(this)
        btnDone.setOnClickListener(this)
    }

    override fun observe() {
        super.observe()
        createPasswordViewModel.createPasswordResponse.observe(this@CreatePasswordActivity,
            object : Observer<BaseResponse<String>> {
                // Every emitted response switches the screen to the success panel; the status code
                // is not read here. The back button is hidden, so Done becomes the way out.
                override fun onChanged(response: BaseResponse<String>) {
                    customProgressBar.hideProgressDialog()
                    btnGoBack.visibility = View.INVISIBLE
                    cvCreateNewPassword.visibility = View.INVISIBLE
                    clSuccess.visibility = View.VISIBLE
                    tvSuccessfulTitle.text = getString(R.string.txt_successful)
                    tvSuccessfulMessage.text = getString(R.string.txt_password_changed_successful)
                }
            })
        //used for any Error
        createPasswordViewModel.showErrorForCreatePassword.observe(this@CreatePasswordActivity,
            object : Observer<String?> {
                override fun onChanged(errorCode: String?) {
                    customProgressBar.hideProgressDialog()
                    // A null code is ignored after the dialog is hidden. Otherwise ViewUtils maps
                    // the code to display text for the toast.
                    errorCode?.let { error ->
                        showToast(
                            ViewUtils.getErrorResponseMessage(
                                this@CreatePasswordActivity,
                                error
                            )
                        )
                    }
                }
            })
    }

    override fun onClick(view: View?) {
        // All three buttons share this listener, so the action is chosen by the clicked view's id.
        when (view?.id) {
            R.id.btn_go_back -> {
                onBackPressed()
            }
            R.id.btn_password_confirm -> {
                checkValidation()
            }
            R.id.btn_done -> {
                val intent = Intent(this@CreatePasswordActivity, LoginActivity::class.java)
                // If LoginActivity is already in the back stack, CLEAR_TOP removes the activities
                // above it, including this one, and brings it to the front.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        }
    }

    /**
     * Checks stop at the first failure: empty new field, empty confirm field, either shorter than
     * 6, then mismatch. For example, "abc"/"abc" gets the length toast, "abcdef"/"abcdeg" the
     * mismatch toast, and "abcdef"/"abcdef" is sent.
     */
    private fun checkValidation() {
        if (etNewPassword.text.isEmpty()) {
            showWarning(etNewPassword)
        } else if (etConfirmPassword.text.isEmpty()) {
            showWarning(etConfirmPassword)
        } else if (etNewPassword.length() < 6 || etConfirmPassword.length() < 6) {
            showToast(getString(R.string.txt_invalid_pass_length))
        } else if (etNewPassword.text.toString() != etConfirmPassword.text.toString()) {
            showToast(getString(R.string.txt_please_password_you_entered_do_not_match))
        } else {
            customProgressBar.showProgressDialog()
            // The keyboard is hidden so it doesn't cover the success panel that follows.
            hideKeyboard()
            createPasswordViewModel.createNewPassword(
                CreatePasswordRequest(
                    accountEmailOrPhone,
                    etNewPassword.text.toString(),
                    etConfirmPassword.text.toString()
                )
            )
        }
    }

    /**
     * Also moves focus to the empty field, so the user lands on the one that needs input.
     */
    private fun showWarning(text: EditText) {
        text.error = getString(R.string.txt_please_enter_your_password_and_confirm_password)
        text.requestFocus()
    }
}

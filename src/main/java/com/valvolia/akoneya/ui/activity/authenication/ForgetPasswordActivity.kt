/*
 * Collects an email or phone number, asks ForgetPasswordViewModel whether it belongs to a
 * registered account, and on success opens OTPVerifyActivity. A Continue click classifies the
 * input and stores registerType and emailOrPhone. doForgetPassword then shows the progress dialog
 * and sends the request. Two LiveData observers hide the dialog and then navigate, show the server
 * message, or show a no-connection or generic error toast. The two fields are shared between the
 * click handler and the success observer, so the OTP screen receives the values from the last
 * valid click.
 */
package com.valvolia.akoneya.ui.activity.authenication

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.pojo.authentication.register.ForgetPasswordResult
import com.valvolia.akoneya.network.requestobjects.authenication.ForgetPasswordRequest
import com.valvolia.akoneya.presentation.authenication.ForgetPasswordViewModel
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.LoginAccountType
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.hideKeyboard
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastNoConnection
import com.valvolia.akoneya.utils.showToastSomethingWentWrong
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.ViewUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class ForgetPasswordActivity : BaseActivity(), View.OnClickListener {

    private val etForgetPasswordEmailOrPhone: EditText by bindView(R.id.et_forget_password_email_or_phone)
    private val btnContinue: Button by bindView(R.id.btn_continue)
    private val btnGoBack: Button by bindView(R.id.btn_go_back)
    /**
     * The view model is supplied by Koin and scoped to this activity.
     */
    private val forgetPasswordViewModel: ForgetPasswordViewModel by viewModel()
    private var registerType: String = ""
    private var emailOrPhone: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_password
    }

    override fun getToolbar(): Toolbar? {
        // Returning null means this screen has no toolbar.
        return null
    }

    override fun initData() {
        // The progress bar must be set up here, before doForgetPassword or either observer uses
        // customProgressBar.
        initProgressBar(this)
    }

    override fun listeners() {
        super.listeners()
        btnContinue.setOnClickListener(this)
        btnGoBack.setOnClickListener(this)
    }

    override fun observe() {
        super.observe()
        // Both observers are tied to this activity's lifecycle and deliver only while it is
        // active.
        forgetPasswordSuccessResponseObserver()
        forgetPasswordErrorResponseObserver()
    }

    private fun doForgetPassword() {
        // The dialog stays up until one of the two observers hides it.
        customProgressBar.showProgressDialog()
        hideKeyboard()
        forgetPasswordViewModel.isRegister(ForgetPasswordRequest(emailOrPhone))
    }

    private fun forgetPasswordErrorResponseObserver() {
        forgetPasswordViewModel.showErrorForCheckRegister.observe(this, Observer { message ->
            customProgressBar.hideProgressDialog()
            message?.let {
                // The error text itself decides which toast appears. A null message hides the
                // dialog and shows no toast.
                if (ViewUtils.isNetworkDisconnected(it)) {
                    showToastNoConnection()
                } else {
                    showToastSomethingWentWrong()
                }
            }
        })
    }

    private fun forgetPasswordSuccessResponseObserver() {
        forgetPasswordViewModel.forgetPasswordResponse.observe(this, Observer<BaseResponse<ForgetPasswordResult>> { baseResponse ->
            customProgressBar.hideProgressDialog()
            // A null response falls through to the generic error toast.
            baseResponse?.let {
                // Treats a response with no result or a null isRegistered as not registered.
                if (baseResponse.result?.isRegistered == true) {
                    val intent = Intent(this, OTPVerifyActivity::class.java)
                    intent.putExtra("account_type", registerType)
                    intent.putExtra("register_email_or_phone", emailOrPhone)
                    // Tags the launch with this flow's name so the OTP screen gets it alongside
                    // the account type and address.
                    intent.putExtra("activity_name", "forget_password_activity")
                    startActivity(intent)
                } else {
                    showToast(baseResponse.message)
                }
            } ?: showToastSomethingWentWrong()
        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_continue -> {
                // This catches only empty text; whitespace-only input goes on to type detection.
                if (TextUtils.isEmpty(etForgetPasswordEmailOrPhone.text)) {
                    showToast(getString(R.string.txt_please_enter_valid_email_or_phone_number))
                    return
                } else {
                    // An email is kept exactly as typed, while a phone number is first passed
                    // through getPhNoWithValidFormat.
                    if (LoginUtils.detectLoginType(etForgetPasswordEmailOrPhone.text.toString()) == LoginAccountType.LOGIN_TYPE_EMAIL) {
                        registerType = getString(R.string.txt_email_login)
                        emailOrPhone = etForgetPasswordEmailOrPhone.text.toString()
                    } else if (LoginUtils.detectLoginType(etForgetPasswordEmailOrPhone.text.toString()) == LoginAccountType.LOGIN_TYPE_PHONE) {
                        registerType = getString(R.string.txt_phone_login)
                        emailOrPhone = LoginUtils.getPhNoWithValidFormat(etForgetPasswordEmailOrPhone.text.toString())
                    } else {
                        showToast(getString(R.string.txt_please_enter_valid_email_or_phone_number))
                        // Do not resend a value left over from an earlier valid entry
                        return
                    }
                }
                // Sends the request only when the stored value is non-empty; otherwise the click
                // does nothing and shows no message.
                if (emailOrPhone.isNotEmpty()) {
                    doForgetPassword()
                }
            }
            R.id.btn_go_back -> {
                onBackPressed()
            }
        }
    }
}

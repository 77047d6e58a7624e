/*
 * Registration screen that reads four text fields, checks them in order, decides whether the
 * identifier is an email or a phone number, and sends a RegisterRequest through RegisterViewModel.
 * The base class calls the layout, listener, observe and data hooks and supplies the progress
 * dialog. doRegister shows that dialog, and each observer hides it. A 201 response whose result
 * says the account is not yet registered opens OTPVerifyActivity; every other outcome becomes a
 * toast.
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
import com.valvolia.akoneya.network.requestobjects.authenication.RegisterRequest
import com.valvolia.akoneya.presentation.authenication.RegisterViewModel
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.LoginAccountType
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastNoConnection

import org.koin.androidx.viewmodel.ext.android.viewModel

class RegisterActivity : BaseActivity() , View.OnClickListener {

    private  val etEmailOrPhone :EditText by bindView(R.id.et_email_or_phone)
    private  val etUserName  :EditText by bindView(R.id.et_username)
    private val etPassword :EditText by bindView(R.id.et_new_password)
    private val etConfirmPassword :EditText by bindView(R.id.et_confirm_password)
    private val btnRegister :Button by bindView(R.id.btn_register)
    private val btnGoBack :Button by bindView(R.id.btn_go_back)
    private val registerViewModel : RegisterViewModel by viewModel()

    /**
     * These fields are filled by checkValidation and read later by the response observer, so the
     * OTP screen gets the values that were actually submitted.
     */
    private var userEmailOrPhone =""
    private var password =""
    private var confirmPassword =""
    private var userName =""
    private var registerType =""

    override fun getToolbar(): Toolbar? {
        return null
    }

    override fun initData() {
        initProgressBar(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun listeners() {
        btnRegister.setOnClickListener(this)
        btnGoBack.setOnClickListener(this)
    }

    override fun observe() {
        super.observe()
        createObserverForRegister()
    }

    /**
     * Stops at the first failing rule and marks only that field. For example, an empty name
     * together with a short password shows just the name error.
     */
    private fun checkValidation(){
        userEmailOrPhone =etEmailOrPhone.text.toString()
        password = etPassword.text.toString()
        confirmPassword =etConfirmPassword.text.toString()
        userName =etUserName.text.toString()

        // Input field validation
        if(TextUtils.isEmpty(userEmailOrPhone)){
            etEmailOrPhone.error =getString(R.string.txt_please_enter_your_email_or_phone_number)
            return
        }else if(TextUtils.isEmpty(userName)){
            etUserName.error =getString(R.string.txt_please_enter_name)
            return
        }else if(TextUtils.isEmpty(password)){
            etPassword.error = getString(R.string.txt_please_enter_password)
            return
        }else if(password.length<6){
            etPassword.error = getString(R.string.txt_min_password)
            return
        }else if (confirmPassword != password){
            etConfirmPassword.error =getString(R.string.txt_password_not_match)
            return
        }

         //Login check  whether it is an email or phone
        if(LoginUtils.detectLoginType(userEmailOrPhone) == LoginAccountType.LOGIN_TYPE_EMAIL){
            registerType=getString(R.string.txt_email_login)
            doRegister(registerType)
        }else if(LoginUtils.detectLoginType(userEmailOrPhone) == LoginAccountType.LOGIN_TYPE_PHONE){
            registerType=getString(R.string.txt_phone_login)
            // The phone number is rewritten before the request is built, so the server and the OTP
            // screen both receive the same formatted value.
            userEmailOrPhone=LoginUtils.getPhNoWithValidFormat(userEmailOrPhone)
            doRegister(registerType)
        }else{
            // If the identifier is neither type, no request is sent and no progress dialog is
            // shown.
            showToast(getString(R.string.txt_invalid_account))
        }
    }

    override fun onClick(v: View?) {
        // A null view or an unknown id matches no branch and does nothing.
        when(v?.id){
            R.id.btn_register->{
                checkValidation()
            }
            R.id.btn_go_back ->{
                onBackPressed()
            }
        }
    }

    private fun createObserverForRegister(){
        registerViewModel.registerResponse.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            // Only status 201 counts as success here; any other code takes the else branch.
            if (it != null && it.statusCode == 201) {
                val resultData = it.result
                // A null result or a null isRegistered fails this test and falls to the error
                // toast, the same as an already registered account.
                if (resultData?.isRegistered == false) {
                        // The keys are plain strings that the OTP screen must read with the same
                        // spelling. The activity_name entry tells it where the flow started.
                        val intentArgs = arrayOf(
                                "account_type" to registerType,
                                "register_email_or_phone" to userEmailOrPhone,
                                "activity_name" to "register_activity"

                        )

                    val intent = Intent(this, OTPVerifyActivity::class.java)
                    for ((key, value) in intentArgs) {
                        intent.putExtra(key, value)
                    }
                    startActivity(intent)
                }else{
                    showToast(ViewUtils.getErrorResponseMessage(this,it.message))
                }
            }else{
                showToast(ViewUtils.getErrorResponseMessage(this, it.message))
            }
        })

        // Null errors are ignored apart from hiding the dialog. A disconnected network gets its
        // own toast, and any other error shows its raw text.
        registerViewModel.showRegisterError.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            if (it != null) {
                if (ViewUtils.isNetworkDisconnected(it)) {
                    showToastNoConnection()
                }else {
                    showToast("Register Error $it")
                }
            }
        })
    }
    private fun doRegister(type:String){
        customProgressBar.showProgressDialog()
        // The arguments go in the order type, name, identifier, password, confirmation. The
        // confirmation is sent even though it has already been checked on this screen.
        registerViewModel.doRegister(RegisterRequest(type,userName,userEmailOrPhone,password,confirmPassword))
    }
}

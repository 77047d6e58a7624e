package com.valvolia.akoneya.ui.activity.authenication

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.requestobjects.authenication.OTPRequest
import com.valvolia.akoneya.network.requestobjects.authenication.OtpVerifyRequest
import com.valvolia.akoneya.presentation.authenication.ForgetPasswordViewModel
import com.valvolia.akoneya.presentation.authenication.OtpVerifyViewModel
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.hideKeyboard
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastNoConnection
import com.valvolia.akoneya.utils.showToastSomethingWentWrong
import com.valvolia.akoneya.utils.ViewUtils

import `in`.aabhasjindal.otptextview.OTPListener
import `in`.aabhasjindal.otptextview.OtpTextView

import java.util.concurrent.TimeUnit

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Verifies an OTP sent by email or SMS, then either shows the account-created panel or opens
 * CreatePasswordActivity, depending on the activity_name extra.
 */
class OTPVerifyActivity : BaseActivity(), View.OnClickListener {

    /**
     * Gates the Continue button and click. The email flow sets it true at once. The phone flow
     * starts false and becomes true only when Firebase reports the code was sent or verification
     * completed.
     */
    private var isValidAccount = false
    private var mAuth: FirebaseAuth? = null
    /** bind view  objects*/
    private val btnGoBack by bindView<Button>(R.id.btn_go_back)
    private val cvForgetPassword by bindView<CardView>(R.id.cv_forget_password)
    private val btnContinue by bindView<Button>(R.id.btn_continue)
    private val otpView by bindView<OtpTextView>(R.id.et_otp_verify)
    private val tvTimer by bindView<TextView>(R.id.tv_timer)
    private val tvResend by bindView<TextView>(R.id.tv_Resend)
    private val tvSuccessfulTitle by bindView<TextView>(R.id.tv_successful_title)
    private val tvSuccessfulMessage by bindView<TextView>(R.id.tv_successful_message)
    private val tvOtpRequestAccount by bindView<TextView>(R.id.tv_otp_request_account)
    private val clSuccess by bindView<ConstraintLayout>(R.id.csl_success)
    private val btnDone by bindView<Button>(R.id.btn_done)

    /**
     * [authenticationId] init string to assign result from firebase
     * [userInputOtpCode] is string to get otp code from edittext
     * [accountType] is string to get account type from intent
     * [emailOrPhone] is string to get register email or phone from intent
     * [activityName] is string that is get from intent for otp check
     * */
    private var authenticationId = ""
    private var userInputOtpCode = ""
    private var accountType = ""
    private var emailOrPhone = ""
    private var activityName = ""
    private var completedCredential: PhoneAuthCredential? = null
    private var resendCountDownTimer: CountDownTimer? = null

    /** [otpVerifyViewModel] is view model object and lazy initialize*/
    private val otpVerifyViewModel: OtpVerifyViewModel by lazy {
        getViewModel<OtpVerifyViewModel>()
    }

    /** [forgetPasswordViewModel] is view model object and lazy initialize*/
    private val forgetPasswordViewModel: ForgetPasswordViewModel by lazy {
        getViewModel<ForgetPasswordViewModel>()
    }
    override fun initData() {
        initProgressBar(this)

        mAuth = FirebaseAuth.getInstance() // init firebase for phone otp

        // All three extras are required. A missing one throws here because of the non-null
        // assertion.
        accountType = intent.getStringExtra("account_type")!!
        emailOrPhone = intent.getStringExtra("register_email_or_phone")!!
        activityName = intent.getStringExtra("activity_name")!!
        tvOtpRequestAccount.text = getString(R.string.txt_otp_response_message, emailOrPhone)
        disableButton()
        // If account_type matches neither string, isValidAccount stays false and no timer or
        // request starts, so Continue can never be enabled.
        if (accountType == getString(R.string.txt_email_login)) {
            isValidAccount = true
            resendTimer()
        }
        if (accountType == getString(R.string.txt_phone_login)) {
            isValidAccount = false
            requestPhoneOTP()
        }

        otpView.setOtpListener(object : OTPListener {
            override fun onInteractionListener() {
                // The button is enabled only once at least six digits are entered and the account
                // is valid. Any other input state disables it again.
                if (otpView.otp!!.length >= 6 && isValidAccount) {
                    userInputOtpCode = otpView.otp.toString()
                    enableButton()
                } else {
                    disableButton()
                }
            }

            override fun onOTPComplete(otp: String) {
                //if you need to come to know that what is entered in otp box
            }
        })
    }

    override fun listeners() {
        super.listeners()
        btnContinue.setOnClickListener(this)
        tvResend.setOnClickListener(this)
        btnDone.setOnClickListener(this)
        btnGoBack.setOnClickListener(this)
    }

    override fun observe() {
        super.observe()
        createObserverForOTPVerify()
        requestEmailOTPObserver()
    }

    /** [createObserverForOTPVerify] is send to email and phone otp observer*/
    private fun createObserverForOTPVerify() {
        otpVerifyViewModel.otpVerifyResponse.observe(this) { otpVerifyResponse ->
            customProgressBar.hideProgressDialog()
            if (otpVerifyResponse != null && otpVerifyResponse.statusCode == 200) {
                // Treats a response with no result or a null isVerified as not verified.
                if (otpVerifyResponse.result?.isVerified == true && activityName == "register_activity") {
                    cvForgetPassword.visibility = View.INVISIBLE
                    btnGoBack.visibility = View.INVISIBLE
                    clSuccess.visibility = View.VISIBLE
                    tvSuccessfulTitle.text = getString(R.string.txt_successful)
                    tvSuccessfulMessage.text = getString(R.string.txt_account_created_successful)
                } else if (otpVerifyResponse.result?.isVerified == true && activityName == "forget_password_activity") {
                    val intent = Intent(this, CreatePasswordActivity::class.java)
                    intent.putExtra("account_type", accountType)
                    intent.putExtra("register_email_or_phone", emailOrPhone)
                    startActivity(intent)
                    finish()
                } else if (otpVerifyResponse.result?.isVerified != true) {
                    showToast(otpVerifyResponse.message)
                }
            } else {
                showToast(otpVerifyResponse.message)
            }
        }
        otpVerifyViewModel.showOtpVerifyError.observe(this) { errorMessage ->
            customProgressBar.hideProgressDialog()
            if (errorMessage != null) {
                showToast(ViewUtils.getErrorResponseMessage(this, errorMessage))
            }
        }
    }

    //click listeners
    override fun onClick(view: View?) {
        // Only the four views registered in listeners() reach this handler.
        when (view!!.id) {
            R.id.btn_go_back -> onBackPressed()
            R.id.btn_continue -> if (isValidAccount) {
                checkIsOTPValid()
            } else {
                showToast(getString(R.string.txt_invalid_phone_no))
            }
            // The progress dialog shown here is hidden by onCodeSent, onVerificationCompleted,
            // onVerificationFailed or the email request observers.
            R.id.tv_Resend -> {
                if (isOnline(this)) {
                    customProgressBar.showProgressDialog()
                    if (accountType == getString(R.string.txt_phone_login)) {
                        requestPhoneOTP()
                    } else if (accountType == getString(R.string.txt_email_login)) {
                        requestEmailOTP()
                    } else {
                        showToastSomethingWentWrong()
                    }
                } else {
                    showToastNoConnection()
                }
            }
            R.id.btn_done -> {
                val intent = Intent(this, LoginActivity::class.java)
                // With CLEAR_TOP, an existing LoginActivity in the task is brought forward and the
                // activities above it are removed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_otp_verify
    }

    override fun getToolbar(): Toolbar? {
        return null
    }

    /** [checkIsOTPValid] check account type and verify the otp accordingly*/
    private fun checkIsOTPValid() {
        hideKeyboard()
        // authenticationId comes from onCodeSent, so it stays empty if no code was sent.
        if (accountType == getString(R.string.txt_phone_login)) {
            val credential: PhoneAuthCredential =
                completedCredential?.takeIf { authenticationId.isEmpty() }
                    ?: PhoneAuthProvider.getCredential(authenticationId, userInputOtpCode)
            // The phone flow signs in with Firebase first. Only on success is the same code sent
            // to the server in verifyOtp.
            signInWithPhoneAuthCredential(credential)
        } else if (accountType == getString(R.string.txt_email_login)) {
            verifyOtp()
        } else if (accountType == getString(R.string.txt_invalid_account_type)) {
            showToastSomethingWentWrong()
        }
    }

    /** [disableButton] is force disable continue button*/
    private fun disableButton() {
        btnContinue.isEnabled = false
        btnContinue.alpha = 0.5f
    }

    /** [enableButton] is enable button on valid user otp input*/
    private fun enableButton() {
        btnContinue.isEnabled = true
        btnContinue.alpha = 1.0f
    }


    /**
     * [requestEmailOTP] request again for email verifications
     * [requestEmailOTPObserver] is observe request for send email verification
     * */
    private fun requestEmailOTP() {
        resendTimer()
        forgetPasswordViewModel.requestOTP(OTPRequest(emailOrPhone))
    }

    private fun requestEmailOTPObserver() {
        forgetPasswordViewModel.otpRequestResponse.observe(this) { otpResponse ->
            customProgressBar.hideProgressDialog()
            if (otpResponse != null) {
                otpResponse.message?.run {
                    showToast(this)
                }
            }
        }
        forgetPasswordViewModel.showErrorForCheckRegister.observe(this) { errorMessage ->
            customProgressBar.hideProgressDialog()
            // Only an error equal to the no-connectivity string gets the network toast. Any other
            // message, including null, gets the generic toast.
            if (errorMessage != null && errorMessage == resources.getString(R.string.txt_no_network_connectivity)) {
                showToastNoConnection()
            } else {
                showToastSomethingWentWrong()
            }

        }
    }

    /**
     * These callbacks are passed to verifyPhoneNumber on every phone request, including resends.
     */
    private val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks =
        object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            override fun onCodeSent(
                code: String,
                token: PhoneAuthProvider.ForceResendingToken
            ) {
                // Called when the  SMS has been sent
                super.onCodeSent(code, token)
                // The verification id is saved here for PhoneAuthProvider.getCredential in
                // checkIsOTPValid.
                isValidAccount = true
                customProgressBar.hideProgressDialog()
                authenticationId = code
            }

            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                // This callback will be invoked in two situations:
                // 1 - Instant verification. In some cases the phone number can be instantly verified without needing to send or enter a verification code.
                // 2 - Auto-retrieval. On some devices Google Play services can automatically detect the incoming verification SMS and perform verification without user action.
                isValidAccount = true
                completedCredential = credential
                customProgressBar.hideProgressDialog()
            }

            override fun onVerificationFailed(e: FirebaseException) {
                // This callback is invoked in an invalid request, such as an invalid phone number or a request was sent to a phone number that doesn't support SMS messages. Return an error to the user.
                customProgressBar.hideProgressDialog()
                isValidAccount = false
                // Any other exception type hides the progress dialog but shows no message.
                when (e) {
                    is FirebaseAuthInvalidCredentialsException -> showToast(getString(R.string.txt_invalid_phone_no))
                    is FirebaseTooManyRequestsException -> showToastSomethingWentWrong()
                }


            }
        }

    /**
     * [requestPhoneOTP] request again for phone verifications
     * [callbacks] is firebase callback for phone auth
     * [signInWithPhoneAuthCredential] signs in with the phone credential and then verifies the otp
     * */
    private fun requestPhoneOTP() {
        // The countdown starts before the request, so Resend stays locked even if the request
        // fails.
        resendTimer()
        val options = PhoneAuthOptions.newBuilder(mAuth!!)
            .setPhoneNumber(emailOrPhone)
            .setTimeout(60L, TimeUnit.SECONDS)
            .setActivity(this)
            .setCallbacks(callbacks)
            .build()
        PhoneAuthProvider.verifyPhoneNumber(options)
    }

    /** [resendTimer] is a common method for both way (email and phone otp)*/
    private fun resendTimer() {
        // Counts down 60 s in 1 s ticks. For example, 59500 ms left shows 59, because the division
        // truncates.
        resendCountDownTimer?.cancel()
        resendCountDownTimer = object : CountDownTimer(60000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Resend stays unclickable for the whole countdown and becomes clickable again
                // only in onFinish.
                tvResend.isClickable = false
                tvTimer.text = getString(R.string.txt_resend_code_timer, millisUntilFinished / 1000)
                tvResend.setTextColor(ContextCompat.getColor(applicationContext, R.color.color_grey_three))
            }

            override fun onFinish() {
                tvTimer.text = ""
                tvResend.isClickable = true
                tvResend.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
            }
        }.start()
    }

    override fun onDestroy() {
        resendCountDownTimer?.cancel()
        super.onDestroy()
    }

    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        mAuth!!.signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    // Sign in success,
                    verifyOtp()
                } else {
                    // Failures other than an invalid code show no message.
                    if (task.exception is FirebaseAuthInvalidCredentialsException) {
                        showToast(getString(R.string.txt_Invalid_OTP))
                    }
                }
            }
    }

    /** [verifyOtp] sends the otp verification request*/
    private fun verifyOtp() {
        // The dialog is hidden by the otpVerifyResponse or showOtpVerifyError observer. The email
        // field carries the phone number in the phone flow.
        customProgressBar.showProgressDialog()
        otpVerifyViewModel.verifyOTP(OtpVerifyRequest(emailOrPhone = emailOrPhone, otpCode = userInputOtpCode))
    }
}

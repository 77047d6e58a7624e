// Stand-in for Firebase Auth (FirebaseAuth, credentials, phone verification): a Google credential with the id token of Google sign-in's stand-in signs in; phone verification "sends" a 6-digit code by logging it (tag PhoneAuthProvider) and signs in only with that code.
package com.google.firebase.auth

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

interface AuthResult

abstract class AuthCredential internal constructor(val provider: String)

class PhoneAuthCredential internal constructor(internal val verificationId: String, val smsCode: String) : AuthCredential("phone")

internal class GoogleAuthCredential(val idToken: String?) : AuthCredential("google.com")

class FirebaseAuthInvalidCredentialsException(val errorCode: String, message: String) : FirebaseException(message)

class FirebaseAuth private constructor() {

    /**
     * Signs in with a Google id token, or with a phone code that matches the one sent under the
     * credential's verification id; anything else fails with FirebaseAuthInvalidCredentialsException.
     */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val valid = when (credential) {
            is GoogleAuthCredential -> credential.idToken?.startsWith("google-id-token-") == true
            is PhoneAuthCredential -> (PhoneAuthProvider.codes[credential.verificationId] == credential.smsCode)
                .also { if (it) PhoneAuthProvider.codes.remove(credential.verificationId) }
            else -> false
        }
        if (!valid) return Tasks.forException(FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL", "The credential is not valid"))
        return Tasks.forResult(object : AuthResult {})
    }

    /** Nothing of the sign-in is kept here, so there is nothing to clear. */
    fun signOut() {}

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = GoogleAuthCredential(idToken)
}

class PhoneAuthProvider private constructor() {
    class ForceResendingToken internal constructor()

    abstract class OnVerificationStateChangedCallbacks {
        open fun onCodeSent(code: String, token: ForceResendingToken) {}

        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)

        abstract fun onVerificationFailed(e: FirebaseException)
    }

    companion object {
        /** The codes sent, by verification id. */
        internal val codes = ConcurrentHashMap<String, String>()
        private val random = SecureRandom()

        @JvmStatic
        fun getCredential(verificationId: String, smsCode: String): PhoneAuthCredential = PhoneAuthCredential(verificationId, smsCode)

        /**
         * "Sends" a new code to the options' number (an international number, "+" and digits) by
         * logging it, then calls onCodeSent with its verification id; a number of another form gets
         * onVerificationFailed. The callbacks run after the caller returns.
         */
        @JvmStatic
        fun verifyPhoneNumber(options: PhoneAuthOptions) {
            val handler = Handler(Looper.getMainLooper())
            if (options.phoneNumber?.matches(Regex("\\+[1-9]\\d{6,14}")) != true) {
                handler.post { options.callbacks.onVerificationFailed(FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER", "Invalid phone number ${options.phoneNumber}")) }
                return
            }
            val verificationId = UUID.randomUUID().toString()
            val code = "%06d".format(random.nextInt(1_000_000))
            codes[verificationId] = code
            Log.i("PhoneAuthProvider", "SMS code for ${options.phoneNumber}: $code")
            handler.post { options.callbacks.onCodeSent(verificationId, ForceResendingToken()) }
        }
    }
}

class PhoneAuthOptions private constructor(
    internal val phoneNumber: String?,
    internal val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks
) {

    class Builder internal constructor() {
        private var phoneNumber: String? = null
        private var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks? = null

        fun setPhoneNumber(phoneNumber: String): Builder = apply { this.phoneNumber = phoneNumber }

        fun setTimeout(timeout: Long, unit: TimeUnit): Builder = this

        fun setActivity(activity: Activity): Builder = this

        fun setCallbacks(callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks): Builder =
            apply { this.callbacks = callbacks }

        fun build(): PhoneAuthOptions = PhoneAuthOptions(phoneNumber, checkNotNull(callbacks) { "callbacks are required" })
    }

    companion object {
        @JvmStatic
        fun newBuilder(auth: FirebaseAuth): Builder = Builder()
    }
}

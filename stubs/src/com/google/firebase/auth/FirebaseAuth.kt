// Stand-in for Firebase Auth (FirebaseAuth, credentials, phone verification): no one signs in here; sign-in tasks fail and phone verification reports a failure.
package com.google.firebase.auth

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseNetworkException
import java.util.concurrent.TimeUnit

interface AuthResult

abstract class AuthCredential internal constructor(val provider: String)

class PhoneAuthCredential internal constructor(val smsCode: String) : AuthCredential("phone")

class FirebaseAuthInvalidCredentialsException(val errorCode: String, message: String) : FirebaseException(message)

private const val UNREACHABLE = "Firebase Auth is not reachable here"

class FirebaseAuth private constructor() {

    /** Fails: there is no Firebase Auth service to sign in with. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> =
        Tasks.forException(FirebaseNetworkException(UNREACHABLE))

    /** No one is ever signed in, so there is nothing to clear. */
    fun signOut() {}

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = object : AuthCredential("google.com") {}
}

class PhoneAuthProvider private constructor() {
    class ForceResendingToken internal constructor()

    abstract class OnVerificationStateChangedCallbacks {
        open fun onCodeSent(code: String, token: ForceResendingToken) {}

        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)

        abstract fun onVerificationFailed(e: FirebaseException)
    }

    companion object {
        @JvmStatic
        fun getCredential(verificationId: String, smsCode: String): PhoneAuthCredential = PhoneAuthCredential(smsCode)

        /** No code can be sent from here: the callbacks get onVerificationFailed, after the caller returns. */
        @JvmStatic
        fun verifyPhoneNumber(options: PhoneAuthOptions) {
            Handler(Looper.getMainLooper()).post {
                options.callbacks.onVerificationFailed(FirebaseNetworkException(UNREACHABLE))
            }
        }
    }
}

class PhoneAuthOptions private constructor(internal val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks) {

    class Builder internal constructor() {
        private var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks? = null

        fun setPhoneNumber(phoneNumber: String): Builder = this

        fun setTimeout(timeout: Long, unit: TimeUnit): Builder = this

        fun setActivity(activity: Activity): Builder = this

        fun setCallbacks(callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks): Builder =
            apply { this.callbacks = callbacks }

        fun build(): PhoneAuthOptions = PhoneAuthOptions(checkNotNull(callbacks) { "callbacks are required" })
    }

    companion object {
        @JvmStatic
        fun newBuilder(auth: FirebaseAuth): Builder = Builder()
    }
}

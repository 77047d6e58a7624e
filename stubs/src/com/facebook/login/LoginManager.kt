// Stand-in for the Facebook SDK login (LoginManager, LoginResult): a login signs in the account that akoneya.facebook.account names (see com/facebook/Facebook.kt) and ends in onSuccess, or in onCancel when it names none; logOut forgets the token.
package com.facebook.login

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAccount
import com.facebook.FacebookCallback

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {
    private var callback: FacebookCallback<LoginResult>? = null

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>?) {
        this.callback = callback
    }

    /** Signs in the named account; the callback hears of it after the caller returns. */
    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>?) {
        val account = FacebookAccount.named()
        Handler(Looper.getMainLooper()).post {
            if (account == null) {
                callback?.onCancel()
            } else {
                val token = AccessToken("fb-${account[0]}-${System.nanoTime()}", account[0])
                AccessToken.current = token
                callback?.onSuccess(LoginResult(token))
            }
        }
    }

    fun logOut() {
        AccessToken.current = null
    }

    companion object {
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}

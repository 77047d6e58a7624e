// Stand-in for the Facebook SDK core (AccessToken, CallbackManager, FacebookCallback, FacebookException, GraphRequest): the Facebook user is the account that the system property akoneya.facebook.account names as "id,name,email"; with none named, no one signs in.
package com.facebook

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class FacebookException(message: String?) : RuntimeException(message)

/** The Facebook account of this machine: the setting akoneya.facebook.account, "id,name,email". */
internal object FacebookAccount {
    /** The id, name and email the setting names, or null when it names none. */
    fun named(): List<String>? = System.getProperty("akoneya.facebook.account")
        ?.split(',')?.map { it.trim() }?.takeIf { it.size == 3 && it[0].isNotEmpty() }
}

/** Gets the outcome of a Facebook operation. */
interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)

    fun onCancel()

    fun onError(exception: FacebookException)
}

/** Hands activity results on to the Facebook operation waiting for them. */
interface CallbackManager {
    /** True when the result belonged to a Facebook operation. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        /** The login here answers without a Facebook screen, so no activity result is ever theirs. */
        @JvmStatic
        fun create(): CallbackManager = object : CallbackManager {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = false
        }
    }
}

/** The token of a signed-in Facebook user. */
class AccessToken(val token: String, val userId: String) {
    companion object {
        internal var current: AccessToken? = null

        /** The signed-in user's token; asking for it while no one is signed in throws. */
        @JvmStatic
        fun getCurrentAccessToken(): AccessToken = current ?: throw FacebookException("No Facebook user is signed in")
    }
}

class GraphResponse

/** A Graph API request: `me` answers with the id, name and email of the token's user. */
class GraphRequest private constructor(private val accessToken: AccessToken, private val callback: GraphJSONObjectCallback) {
    fun interface GraphJSONObjectCallback {
        fun onCompleted(obj: JSONObject, response: GraphResponse?)
    }

    var parameters = Bundle()

    /** Answers on the main thread, after the caller returns; a token of no named account gets an empty object. */
    fun executeAsync() {
        val me = JSONObject()
        FacebookAccount.named()?.takeIf { it[0] == accessToken.userId && AccessToken.current == accessToken }?.let { (id, name, email) ->
            me.put("id", id).put("name", name)
            if (email.isNotEmpty()) me.put("email", email)
        }
        Handler(Looper.getMainLooper()).post { callback.onCompleted(me, GraphResponse()) }
    }

    companion object {
        @JvmStatic
        fun newMeRequest(accessToken: AccessToken, callback: GraphJSONObjectCallback): GraphRequest = GraphRequest(accessToken, callback)
    }
}

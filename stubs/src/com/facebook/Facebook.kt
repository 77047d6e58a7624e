// Stand-in for the Facebook SDK core (AccessToken, CallbackManager, FacebookCallback, FacebookException, GraphRequest): no Facebook user is ever signed in here.
package com.facebook

import android.content.Intent
import android.os.Bundle
import org.json.JSONObject

class FacebookException(message: String?) : RuntimeException(message)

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
        /** No Facebook screen is ever started here, so no result is ever theirs. */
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

        /** The signed-in user's token; as no one signs in here, asking for it without one throws. */
        @JvmStatic
        fun getCurrentAccessToken(): AccessToken = current ?: throw FacebookException("No Facebook user is signed in")
    }
}

class GraphResponse

/** A Graph API request; there is no Graph API here. */
class GraphRequest private constructor() {
    fun interface GraphJSONObjectCallback {
        fun onCompleted(obj: JSONObject, response: GraphResponse?)
    }

    var parameters = Bundle()

    /** There is no Graph API to ask, so nothing answers. */
    fun executeAsync() {}

    companion object {
        @JvmStatic
        fun newMeRequest(accessToken: AccessToken, callback: GraphJSONObjectCallback): GraphRequest = GraphRequest()
    }
}

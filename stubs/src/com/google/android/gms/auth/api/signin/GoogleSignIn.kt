// Stand-in for Google sign-in (GoogleSignIn, GoogleSignInClient): the Google account is the one that the system property akoneya.google.account names as "id,name,email"; the sign-in screen's result gives that account, or a task failed with ApiException (cancelled) when none is named.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GoogleSignInClient internal constructor() {
    /** The intent the app starts for the sign-in result. */
    val signInIntent: Intent
        get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
}

object GoogleSignIn {
    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions): GoogleSignInClient = GoogleSignInClient()

    /** The id, name and email that akoneya.google.account names, or null when it names none. */
    private fun named(): List<String>? = System.getProperty("akoneya.google.account")
        ?.split(',')?.map { it.trim() }?.takeIf { it.size == 3 && it[0].isNotEmpty() }

    /** The named account, with an id token Firebase Auth's stand-in accepts; a task failed as cancelled without one. */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val (id, name, email) = named()?.takeIf { data != null } ?: return Tasks.forException(ApiException(Status.RESULT_CANCELED))
        return Tasks.forResult(GoogleSignInAccount(3, id, "google-id-token-$id", email, name, null, null,
            System.currentTimeMillis() / 1000 + 3600, id, emptyList(), name, ""))
    }
}

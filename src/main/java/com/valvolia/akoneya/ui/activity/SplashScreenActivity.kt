/*
 * The splash screen deletes cached files, picks an app language on first run and, if a push token
 * is stored, asks the view model to reactivate the session. The observer set up in observe turns
 * the returned access token into the stored "user_token" value and then starts the socket.
 * Separately, MainActivity opens after 2.5 seconds and the splash screen finishes, whether or not
 * reactivation has answered.
 */
package com.valvolia.akoneya.ui.activity

import android.content.Intent
import android.content.res.Resources
import android.os.Handler
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.SocketProvider
import com.valvolia.akoneya.network.pojo.authentication.ReactivationResult
import com.valvolia.akoneya.presentation.SplashScreenViewModel
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.utils.CustomKeyGenerator
import com.valvolia.akoneya.utils.FileUtils
import com.valvolia.akoneya.utils.LocaleHelper
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.PreferenceManager
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Reactivates the saved access token, checks language settings
 * and then opens the main screen
 */
class SplashScreenActivity : BaseActivity() {

    private val preferenceManager: PreferenceManager by inject()
    private val splashScreenViewModel: SplashScreenViewModel by viewModel()
    private val socketProvider by inject<SocketProvider>()

    companion object {
        init {
            // Runs once, when the class is first initialised, so the native library is loaded
            // before any instance uses it.
            System.loadLibrary("native-lib")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash_screen
    }

    override fun getToolbar(): Toolbar? {
        return null
    }

    override fun observe() {
        super.observe()
        // The observer is bound to this activity's lifecycle, so a response that arrives after the
        // 2.5-second finish() is not handled here.
        splashScreenViewModel.reactivationResult.observe(this, Observer<BaseResponse<ReactivationResult>> { response ->
            response.result?.accessToken?.let {
                val customKeyGenerator = CustomKeyGenerator
                val token = customKeyGenerator.getToken(it)
                // If getToken returns null, nothing is stored and the socket is not started.
                if (token != null) {
                    // The stored value joins the decrypted key and the token with a single space
                    // between them.
                    preferenceManager.setStringData(
                        key = "user_token",
                        value = "${customKeyGenerator.decryptAccessKey()} $token"
                    )
                    checkTokenForSocket()

                }
            }
        })
    }

    override fun initData() {
        FileUtils.deleteFileList()
        // Language detection runs only while the stored "en" value is empty; checkLanguage fills
        // it, so later launches skip this step.
        if (preferenceManager.getStringData("en")!!.isEmpty()) {
            checkLanguage()
        }
        // Reactivation is requested only when an "fcm_token" is stored and not empty; otherwise no
        // request is made and the observer never fires.
        preferenceManager.getStringData("fcm_token")?.takeIf { it.isNotEmpty() }?.let {
            splashScreenViewModel.reactivateToken(
                deviceId = LoginUtils.getDeviceId(this),
                deviceToken = it
            )
        }
        // The delay does not wait for reactivation; the main screen opens after 2500 ms in every
        // case.
        Handler().postDelayed(
            {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            },
            2500
        )


    }

    private fun checkLanguage() {
        val systemLocale = Resources.getSystem().configuration.locale
        // Any system language other than Burmese ("my", stored as "mm") or "zh" falls back to "en".
        when (systemLocale.language) {
            "my" -> preferenceManager.setStringData("en", "mm")
            "zh" -> preferenceManager.setStringData("en", "zh")
            else -> preferenceManager.setStringData("en", "en")
        }
        // This runs after the preference is written, so the new language value is already stored
        // when it is called.
        LocaleHelper.loadLanguage(this)
    }

    /**
     * Opens the socket once a user token has been stored
     */
    private fun checkTokenForSocket() {
        val token = preferenceManager.getStringData("user_token")
        // The socket starts only when MessageUtils judges the stored "user_token" to be not empty.
        if (MessageUtils.isNotEmpty(token)){
            socketProvider.initSocket()
        }
    }

}

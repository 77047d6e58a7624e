/*
 * Runs the login screen, which signs a user in with email or phone plus a password, with Facebook,
 * or with Google through Firebase, and then sends it all to the server through LoginViewModel.
 * Each path fills shared fields (credentials or social profile data) and then calls loginToServer.
 * loginToServer picks a login type, and doDogin wraps it with the device id and FCM token into a
 * LoginRequest. The observers in createObserverForLogin hide the progress dialog, store the user
 * and token in PreferenceManager, and choose the next screen from the caller's class name passed
 * in "which_activity". Facebook and Google results come back through onActivityResult, so the
 * callback manager and Google client must be created in initData first.
 */
package com.valvolia.akoneya.ui.activity.authenication

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.messaging.FirebaseMessaging
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.SocketProvider
import com.valvolia.akoneya.network.pojo.authentication.login.User
import com.valvolia.akoneya.network.requestobjects.authenication.LoginRequest
import com.valvolia.akoneya.presentation.authenication.LoginViewModel
import com.valvolia.akoneya.ui.activity.MainActivity
import com.valvolia.akoneya.ui.activity.business.job.JobHomeActivity
import com.valvolia.akoneya.ui.activity.business.shopping.ShoppingActivity
import com.valvolia.akoneya.ui.activity.categories.blogs.food.FoodBlogActivity
import com.valvolia.akoneya.ui.activity.categories.blogs.food.FoodBlogDetailActivity
import com.valvolia.akoneya.ui.activity.categories.blogs.food.FoodBlogSaveListActivity
import com.valvolia.akoneya.ui.activity.categories.blogs.travel.SavedTravelListActivity
import com.valvolia.akoneya.ui.activity.categories.blogs.travel.TravelBlogActivity
import com.valvolia.akoneya.ui.activity.categories.blogs.travel.TravelDetailActivity
import com.valvolia.akoneya.ui.activity.lifestyle.airconservice.AirconOrderHistoryListActivity
import com.valvolia.akoneya.ui.activity.lifestyle.car.carrental.CarRentalActivity
import com.valvolia.akoneya.ui.activity.lifestyle.housekeeping.HouseKeepingOrderHistoryListActivity
import com.valvolia.akoneya.ui.activity.lifestyle.realestate.RealEstateActivity
import com.valvolia.akoneya.ui.activity.news.NewsDetailActivity
import com.valvolia.akoneya.ui.activity.social.MessageListActivity
import com.valvolia.akoneya.ui.activity.social.UserProfileActivity
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.LoginAccountType
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.hideKeyboard
import com.valvolia.akoneya.utils.CustomKeyGenerator
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showLog
import com.valvolia.akoneya.utils.showToast

import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Serves as its own click listener, so every button is routed through onClick by view id.
 */
class LoginActivity : BaseActivity(), View.OnClickListener {

    private val etEmailOrPhone: EditText by bindView(R.id.et_email_or_phone)
    private val etPassword: EditText by bindView(R.id.et_new_password)
    private val btnLogin: Button by bindView(R.id.btn_login)
    private val btnRegister: Button by bindView(R.id.btn_register)
    private val btnFacebookLogin: Button by bindView(R.id.btn_login_with_facebook)
    private val btnGoogleLogin: Button by bindView(R.id.btn_login_with_google)
    private val btnGoBack: Button by bindView(R.id.btn_go_back)
    private val tvForgetPassword: TextView by bindView(R.id.tv_forget_password)

    /**
     * Koin's inject() resolves this lazily on first access, so it is only built when login data is
     * cleared or saved.
     */
    private val preferenceManager: PreferenceManager by inject()

    private val socketProvider: SocketProvider by inject()

    /**
     * Set in checkValidation just before the credential path reads it; being lateinit, reading it
     * earlier would throw.
     */
    private lateinit var userEmailOrPhone: String
    private lateinit var password: String
    private var callbackManager: CallbackManager? = null
    /**
     * Filled by getUserProfile or onActivityResult before loginToServer's Facebook or Google
     * branch reads it.
     */
    private lateinit var socialLoginUserName: String
    private var socialLoginEmail: String = ""
    private var socialLoginPhone: String = ""
    private var socialProfileURL: String = ""
    /**
     * Read only by the Facebook branch of loginToServer, after getUserProfile has assigned it.
     */
    private lateinit var facebookId: String
    /**
     * Read only by the Google branch of loginToServer, after onActivityResult has assigned it.
     */
    private lateinit var googleId: String
    /**
     * Holds the fully qualified class name of the calling screen; an empty value falls through to
     * the default routes in onBackPressed and the login observer.
     */
    private var loginFrom: String = ""
    private var deviceId: String = ""
    /**
     * Stays an empty string until the asynchronous FCM token task in generateToken completes, so a
     * login sent before that carries an empty token.
     */
    private var deviceToken: String? = ""
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Tags the Google sign-in intent so onActivityResult can tell its result apart from
     * Facebook's.
     */
    private val googleSingInRequestCode: Int = 1
    private val loginViewModel: LoginViewModel by viewModel()
    private lateinit var auth: FirebaseAuth

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun getToolbar(): Toolbar? {
        return null
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun initData() {
        initProgressBar(this)
        // Falls back to an empty string when LoginUtils returns null, so the request never carries
        // a null device id.
        deviceId = LoginUtils.getDeviceId(this) ?: ""
        // Must be created before fbLogin registers its callback and before onActivityResult
        // forwards results, which dereferences it with !!.
        callbackManager = CallbackManager.Factory.create()

        //check from which activity LoginActivity is called
        if (intent != null && intent.getStringExtra("which_activity") != null) {
            // Both null checks run before reading, so the !! here only runs when the extra is
            // present.
            loginFrom = intent.getStringExtra("which_activity")!!
        }

        // Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
        // requestIdToken is what makes the signed-in account carry the idToken that
        // firebaseAuthWithGoogle needs.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        // Initialize Firebase Auth
        auth = FirebaseAuth.getInstance()
        // Starts the token fetch now so that deviceToken is likely set before the user submits a
        // login.
        generateToken()

    }

    override fun listeners() {
        super.listeners()
        btnLogin.setOnClickListener(this)
        btnRegister.setOnClickListener(this)
        btnFacebookLogin.setOnClickListener(this)
        btnGoogleLogin.setOnClickListener(this)
        tvForgetPassword.setOnClickListener(this)
        btnGoBack.setOnClickListener(this)
    }

    override fun observe() {
        super.observe()
        createObserverForLogin()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to the Facebook SDK, which fires the callback registered in
        // fbLogin; Google results pass through it too.
        callbackManager!!.onActivityResult(requestCode, resultCode, data)
        if (requestCode == googleSingInRequestCode) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Google Sign In was successful, authenticate with Firebase
                val account = task.getResult(ApiException::class.java)!!
                // The account data is stored in shared fields because loginToServer's Google
                // branch reads them only after Firebase sign-in completes.
                googleId = account.id!!
                socialLoginUserName = account.displayName!!
                socialLoginEmail = account.email!!
                socialProfileURL = account.photoUrl.toString()
                firebaseAuthWithGoogle(account.idToken!!)
            } catch (e: ApiException) {
                // Google Sign In failed
                showLog(e)
            }
        }
    }

    /**
     * Back has three outcomes: a selected_nav_id of navigation_business or
     * navigation_social_network gives the default back behaviour; a caller of MainActivity,
     * NewsDetailActivity or a travel screen just closes this screen; any other caller, including
     * an empty loginFrom, opens MainActivity first and then closes.
     */
    override fun onBackPressed() {

        intent?.let {
            if (it.getIntExtra("selected_nav_id", -1) == R.id.navigation_business || it.getIntExtra("selected_nav_id", -1) == R.id.navigation_social_network) {
                super.onBackPressed()
            } else if (loginFrom == MainActivity::class.java.name || loginFrom == NewsDetailActivity::class.java.name ||
                    loginFrom == TravelBlogActivity::class.java.name ||
                    loginFrom == SavedTravelListActivity::class.java.name ||
                    loginFrom == TravelDetailActivity::class.java.name) {
                finish()
            } else {
                val intent = Intent(this@LoginActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            }

        } ?: finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_login -> checkValidation()
            // Register and forget-password open on top of this screen, so going back from them
            // returns here.
            R.id.btn_register -> startActivity(Intent(this, RegisterActivity::class.java))

            R.id.btn_login_with_facebook -> fbLogin()
            R.id.btn_login_with_google -> googleSignIn()
            R.id.tv_forget_password -> startActivity(Intent(this, ForgetPasswordActivity::class.java))
            // Reuses onBackPressed so the on-screen back button follows the same routing as the
            // system back key.
            R.id.btn_go_back -> onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears any stored login data each time the screen comes to the foreground; saveUserData
        // writes it again only after a successful server login.
        preferenceManager.deleteLoginData()
    }

    /**
     * The checks run in order and only the first failure is shown, e.g. an identifier filled in
     * with password "abc" (length 3) shows only the minimum-password error; the request is sent
     * only when all checks pass.
     */
    private fun checkValidation() {
        userEmailOrPhone = etEmailOrPhone.text.toString()
        password = etPassword.text.toString()
        when {
            TextUtils.isEmpty(userEmailOrPhone) -> {
                etEmailOrPhone.error = getString(R.string.txt_email_address_or_phone_number_must_not_be_empty)
            }
            TextUtils.isEmpty(password) -> {
                etPassword.error = getString(R.string.txt_please_enter_password)
            }
            password.length < 6 -> {
                etPassword.error = getString(R.string.txt_minimum_password)
            }
            else -> loginWithUserNameAndPassword()
        }

    }

    private fun createObserverForLogin() {
        loginViewModel.loginResponse.observe(this, Observer { it ->
            customProgressBar.hideProgressDialog()
            // A response without a result shows the invalid-credential toast instead of saving or
            // navigating.
            it.result?.let { result ->
                showToast(getString(R.string.txt_success_login))
                // If no token can be derived, saveUserData is skipped, but navigation below still
                // runs.
                val token: String? = CustomKeyGenerator.getToken(result.accessToken)
                token?.let {
                    saveUserData(result.user, token)
                }
                // Callers that wait on a result (travel and food blog screens, some MainActivity
                // tabs) get RESULT_OK and this screen closes. Other callers are opened again as
                // fresh screens, e.g. loginFrom equal to CarRentalActivity's name starts
                // CarRentalActivity and then finishes.
                if (loginFrom == NewsDetailActivity::class.java.name) {
                    finish()
                } else if (loginFrom == MainActivity::class.java.name) {
                    // && binds tighter than ||, so each intent-null check pairs with its own
                    // selected_nav_id comparison; a match on any of the three tabs returns
                    // RESULT_OK.
                    if (intent != null && intent.getIntExtra("selected_nav_id", -1) == R.id.navigation_social_network || intent != null && intent.getIntExtra("selected_nav_id", -1) == R.id.navigation_notification || intent != null && intent.getIntExtra("selected_nav_id", -1) == R.id.navigation_lifestyle) {
                        setResult(Activity.RESULT_OK, Intent())
                        finish()
                    } else if (getIntent()?.getBooleanExtra("for_message", false) == true) {
                        startActivity(Intent(this, MessageListActivity::class.java))
                        finish()
                        return@Observer
                    } else {
                        val intent = Intent(this@LoginActivity, UserProfileActivity::class.java)
                        // Tells UserProfileActivity that it was opened from this login screen.
                        intent.putExtra("activity_name", this::class.java.name)
                        startActivity(intent)
                        finish()
                    }
                } else if (loginFrom == JobHomeActivity::class.java.name) {
                    startActivity(Intent(this, JobHomeActivity::class.java))
                    finish()
                } else if (loginFrom == ShoppingActivity::class.java.name) {
                    startActivity(Intent(this, ShoppingActivity::class.java))
                    finish()
                } else if (loginFrom == RealEstateActivity::class.java.name) {
                    startActivity(Intent(this, RealEstateActivity::class.java))
                    finish()
                } else if (loginFrom == TravelBlogActivity::class.java.name) {
                    val intent = Intent()
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else if (loginFrom == TravelDetailActivity::class.java.name) {
                    val intent = Intent()
                    setResult(Activity.RESULT_OK, intent)
                    finish()

                } else if (loginFrom == SavedTravelListActivity::class.java.name) {
                    val intent = Intent(this, SavedTravelListActivity::class.java)
                    startActivity(intent)
                    finish()
                } else if (loginFrom == FoodBlogActivity::class.java.name) {

                    val intent = Intent()
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else if (loginFrom == FoodBlogDetailActivity::class.java.name) {
                    val intent = Intent()
                    setResult(Activity.RESULT_OK, intent)
                    finish()

                } else if (loginFrom == FoodBlogSaveListActivity::class.java.name) {

                    val intent = Intent()
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else if (loginFrom == CarRentalActivity::class.java.name) {
                    val intent = Intent(this, CarRentalActivity::class.java)
                    startActivity(intent)
                    finish()
                } else if (loginFrom == AirconOrderHistoryListActivity::class.java.name) {
                    val intent = Intent(this, AirconOrderHistoryListActivity::class.java)
                    startActivity(intent)
                    finish()
                } else if (loginFrom == HouseKeepingOrderHistoryListActivity::class.java.name) {
                    val intent = Intent(this, HouseKeepingOrderHistoryListActivity::class.java)
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent(this@LoginActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
                    ?: showToast(getString(R.string.txt_invalid_credential))

        })

        // Server or network failures arrive here instead of loginResponse; the dialog is hidden,
        // and a message is shown only for a non-null error.
        loginViewModel.showLoginError.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            it?.let {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })

    }

    private fun loginWithUserNameAndPassword() {

        // Reads the field again rather than userEmailOrPhone, though both hold the same text right
        // after checkValidation.
        val loginType: LoginAccountType = LoginUtils.detectLoginType(etEmailOrPhone.text.toString())
        this.hideKeyboard()
        when (loginType) {
            LoginAccountType.LOGIN_TYPE_EMAIL -> loginToServer(getString(R.string.txt_email_login))
            LoginAccountType.LOGIN_TYPE_PHONE -> loginToServer(getString(R.string.txt_phone_login))
            // An invalid identifier shows a toast and sends nothing, so no progress dialog is
            // shown.
            LoginAccountType.LOGIN_TYPE_INVALID -> showToast(getString(R.string.txt_invalid_login))
        }

    }

    /**
     * The type is matched against localised string resources, and the same string goes into the
     * request as its login type; a string that matches no branch sends nothing.
     */
    private fun loginToServer(loginType: String) {
        if (loginType == getString(R.string.txt_email_login)) {
            doLogin(loginType = loginType, phone = null, email = userEmailOrPhone, password = password)
        } else if (loginType == getString(R.string.txt_phone_login)) {
            // Phone numbers are normalised by LoginUtils before sending, while email is sent
            // exactly as typed.
            doLogin(loginType = loginType, phone = LoginUtils.getPhNoWithValidFormat(userEmailOrPhone), password = password, email = null)
        } else if (loginType == getString(R.string.txt_facebook_login_type)) {
            doLogin(loginType = loginType, phone = socialLoginPhone, email = socialLoginEmail, facebookId = facebookId, userName = socialLoginUserName, profileUrl = socialProfileURL)
        } else if (loginType == getString(R.string.txt_google_login_type)) {
            doLogin(loginType = loginType, email = socialLoginEmail, googleId = googleId, userName = socialLoginUserName, profileUrl = socialProfileURL)
        }
    }

    /**
     * All parameters default to null so each login path passes only its own fields; the device id,
     * device token and platform name "android" are appended to every request.
     */
    private fun doLogin(loginType: String? = null, phone: String? = null, email: String? = null, password: String? = null, googleId: String? = null, facebookId: String? = null, userName: String? = null, profileUrl: String? = null) {
        customProgressBar.showProgressDialog()
        loginViewModel.doLogin(LoginRequest(loginType, phone, email, password, googleId, facebookId, userName, profileUrl, deviceId, deviceToken, "android"))

    }

    private fun fbLogin() {
        // Login starts before the callback is registered; the outcome arrives later through
        // onActivityResult and callbackManager, so the callback is in place by then.
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("email", "public_profile"))
        LoginManager.getInstance().registerCallback(callbackManager,
                object : FacebookCallback<com.facebook.login.LoginResult> {
                    override fun onSuccess(loginResult: com.facebook.login.LoginResult) {
                        // Uses the SDK's current token rather than loginResult to fetch the
                        // profile.
                        getUserProfile(AccessToken.getCurrentAccessToken())
                    }

                    override fun onCancel() {
                        showToast(getString(R.string.txt_cancel))
                    }

                    override fun onError(exception: FacebookException) {
                        showToast(getString(R.string.txt_facebook_login_failed))
                    }
                })

    }

    /**
     * Requests the profile's name, email, id and large picture; the picture comes back nested as
     * picture.data.url. Email and picture are optional, and name or id missing raises
     * JSONException, which is printed and leaves the server login unsent.
     */
    private fun getUserProfile(currentAccessToken: AccessToken) {
        val request = GraphRequest.newMeRequest(
                currentAccessToken
        ) { `object`, _ ->
            try {
                val first_name = `object`.getString("name")
                val id = `object`.getString("id")
                if (`object`.has("email")) socialLoginEmail = `object`.getString("email")
                if (`object`.has("picture")) {
                    val picObject = `object`["picture"] as JSONObject
                    val picObject2 = picObject["data"] as JSONObject
                    val profile_pic = picObject2.getString("url")
                    socialProfileURL = profile_pic
                }
                facebookId = id
                // Holds the profile's full "name" field.
                socialLoginUserName = first_name
                loginToServer(getString(R.string.txt_facebook_login_type))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        val parameters = Bundle()
        // "picture.type(large)" asks the Graph API for the larger picture size in the nested url
        // read above.
        parameters.putString("fields", "name,email,id,picture.type(large)")
        request.parameters = parameters
        // Runs off the calling thread and invokes the callback above when the response arrives.
        request.executeAsync()
    }

    private fun googleSignIn() {
        val signInIntent = mGoogleSignInClient.signInIntent
        // The result returns to onActivityResult with request code 1.
        startActivityForResult(signInIntent, googleSingInRequestCode)
    }

    private fun firebaseAuthWithGoogle(idToken: String) {
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        // Only a successful Firebase sign-in leads to the server login; a failed task ends
        // silently with no message.
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this
                ) { task ->
                    if (task.isSuccessful) {
                        // Sign in success, log in to the server with the Google account
                        loginToServer(getString(R.string.txt_google_login_type))
                    }
                }
    }

    private fun generateToken() {
        FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        // A failed fetch leaves deviceToken as its empty default, which doLogin
                        // still sends.
                        return@addOnCompleteListener
                    }
                    // Get new FCM registration token
                    deviceToken = task.result
                    deviceToken?.let {
                        // Also stored under "fcm_token" so it stays available outside this screen.
                        preferenceManager.setStringData("fcm_token", it)
                    }
                }
    }

    /**
     * Null user fields are stored as the text "null", since Kotlin's toString on a nullable value
     * returns that string.
     */
    private fun saveUserData(user: User?, token: String) {
        user?.let {
            preferenceManager.setBooleanData("is_login", true)
            // Skipped when id is null, leaving any previous "user_id" value in place.
            it.id?.toLong()?.let { userId ->
                preferenceManager.setLongData("user_id", userId)
            }
            preferenceManager.setStringData("user_phone", it.phone.toString())
            preferenceManager.setStringData("user_email", it.email.toString())
            preferenceManager.setStringData("user_image_url", it.image.toString())
            preferenceManager.setStringData("username", it.name.toString())
            preferenceManager.setStringData("user_login_type", it.loginType.toString())
        }
        // Stored as a key and token separated by one space; this is written even when user is
        // null.
        preferenceManager.setStringData("user_token", CustomKeyGenerator.decryptAccessKey() + " " + token)
        // Runs only after the token is stored, so the socket is set up once login data is in
        // preferences.
        socketProvider.initSocket()
    }

}

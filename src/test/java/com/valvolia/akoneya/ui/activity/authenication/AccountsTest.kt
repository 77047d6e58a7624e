/*
 * Walks the successful accounts flows screen by screen, and holds the top-level helpers that
 * AccountsRulesTest also uses. The helpers wrap view lookups for typing, clicking and reading.
 * next() waits for the intent an activity started, checks its class and builds that activity with
 * the same intent, so each step starts from the screen the previous one opened. Results are
 * checked in StandIns.preferences, in the BackendServer store and sessions, and in the
 * SocketProvider and database that Koin provides. tearDown clears the Facebook and Google account
 * properties that some tests set before it calls StandIns.stop.
 */
package com.valvolia.akoneya.ui.activity.authenication

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.cache.AkoneyaDatabase
import com.valvolia.akoneya.cache.entity.CacheRecentSearchUser
import com.valvolia.akoneya.network.SocketProvider
import com.valvolia.akoneya.stubs.backend.BackendServer
import com.valvolia.akoneya.stubs.backend.str
import com.valvolia.akoneya.ui.activity.LanguageActivity
import com.valvolia.akoneya.ui.activity.MainActivity
import com.valvolia.akoneya.ui.activity.social.FanFollowingActivity
import com.valvolia.akoneya.ui.activity.social.MyTimelineActivity
import com.valvolia.akoneya.ui.activity.social.UserProfileActivity
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.fragment.home.openMain
import `in`.aabhasjindal.otptextview.OtpTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import javax.imageio.ImageIO

/**
 * setText replaces the whole content, so typing "" clears the field.
 */
fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

/**
 * performClick runs the listener at once; any network work it starts has to be waited for
 * afterwards.
 */
fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * isShown is true only while the view and every one of its ancestors are visible and the view is
 * attached.
 */
fun Activity.shown(id: Int) = findViewById<View>(id).isShown

/**
 * The text of the latest toast from any activity, or null before any toast has appeared.
 */
fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/**
 * Resolves the string through the application's resources, so it follows the application's current
 * locale.
 */
fun string(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

/** Waits until [from] starts a screen and builds it, as the platform would; it must be a [type]. */
fun <T : Activity> next(from: Activity, type: Class<T>): T {
    // peek does not take the intent, so the wait can poll; the next line takes it.
    StandIns.waitFor("${type.simpleName} to start") { shadowOf(from).peekNextStartedActivity() != null }
    val intent = shadowOf(from).nextStartedActivity
    // Fails if the first screen started is of another class, even if the expected one follows it.
    assertEquals(type.name, intent.component!!.className)
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The login screen as the main screen's profile icon opens it for a guest. */
fun loginFromProfileIcon(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java,
    Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)
        .putExtra("which_activity", MainActivity::class.java.name)
        .putExtra("for_user_profile", true)
        .putExtra("selected_nav_id", R.id.nav_view)).setup().get()

/** The account hub as the main screen's profile icon opens it for a logged-in user. */
fun profileFromIcon(): UserProfileActivity = Robolectric.buildActivity(UserProfileActivity::class.java,
    Intent(RuntimeEnvironment.getApplication(), UserProfileActivity::class.java)
        .putExtra("activity_name", MainActivity::class.java.name)).setup().get()

/** Types [code] into the code field of [otp]. */
fun enterCode(otp: OTPVerifyActivity, code: String) = otp.findViewById<OtpTextView>(R.id.et_otp_verify).setText(code)

/** The code the backend stand-in mailed to [account]. */
fun mailedCode(account: String): String =
    BackendServer.store["otpCodes"].where { it.str("account") == account }.single().str("code")!!

/** The last code the phone sign-in stand-in "sent" by SMS (it logs them). */
fun smsCode(): String = ShadowLog.getLogsForTag("PhoneAuthProvider").last().msg.substringAfterLast(": ")

/** Logs in as [StandIns.logIn] does and forgets the screen that login opened, so the next screen a test awaits is its own. */
fun logIn(email: String = StandIns.EMAIL, password: String = StandIns.PASSWORD) {
    StandIns.logIn(email, password)
    shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
}

/**
 * In these tests the stored login type is "phone", "facebook" or "google", according to how the
 * user signed in.
 */
fun loginType() = StandIns.preferences.getStringData("user_login_type")

/** The accounts area, each job from where the user starts it. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {

    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() {
        // Cleared so that a later test's Facebook or Google click does not sign in as these
        // accounts.
        System.clearProperty("akoneya.facebook.account")
        System.clearProperty("akoneya.google.account")
        StandIns.stop()
    }

    @Test
    fun aPhoneLoginKeepsTheSessionOpensTheSocketAndGoesOnToTheProfile() {
        // Starts from the main screen, so login is reached through the profile icon exactly as a
        // guest reaches it.
        val main = openMain()
        main.click(R.id.iv_user_profile)
        val login = next(main, LoginActivity::class.java)
        login.type(R.id.et_email_or_phone, "09987654321")
        login.type(R.id.et_new_password, "secret456")
        login.click(R.id.btn_login)
        StandIns.waitFor("login") { login.isFinishing }

        val prefs = StandIns.preferences
        assertTrue(prefs.getBooleanData("is_login"))
        // The phone number and password belong to user 2, so the stored id, name, image URL and
        // login type are all user 2's.
        assertEquals(2L, prefs.getLongData("user_id"))
        assertEquals("Sam Lee", prefs.getStringData("username"))
        assertEquals(BackendServer.baseUrl + "static/user-2.png", prefs.getStringData("user_image_url"))
        assertEquals("phone", loginType())
        // The stored token must match a live server session that belongs to the same user.
        assertEquals(2L, BackendServer.sessions.find(prefs.getStringData("user_token"))!!.userId)
        val socket = KoinJavaComponent.get(SocketProvider::class.java)
        // The chat socket connects after login and is polled until it reports that it is
        // connected.
        StandIns.waitFor("the chat socket") { socket.mSocket?.connected() == true }
        // After logging in from the profile icon, the login screen opens the profile.
        val profile = next(login, UserProfileActivity::class.java)
        assertEquals("Sam Lee", profile.text(R.id.tv_user_name))
    }

    @Test
    fun facebookAndGoogleSignInLogTheNamedAccountsIn() {
        // Each property is "id,name,email" for the account that the sign-in returns.
        System.setProperty("akoneya.facebook.account", "fb-501,Fay Book,fay@example.com")
        System.setProperty("akoneya.google.account", "g-601,Gus Ling,gus@example.com")
        val users = BackendServer.store["users"]
        // Two Facebook logins with the same account; equal ids afterwards mean the second login
        // found the user made by the first one rather than adding another.
        val ids = (1..2).map {
            val login = loginFromProfileIcon()
            login.click(R.id.btn_login_with_facebook)
            StandIns.waitFor("the Facebook login") { login.isFinishing }
            assertEquals("facebook", loginType())
            assertEquals("Fay Book", StandIns.preferences.getStringData("username"))
            StandIns.preferences.getLongData("user_id")
        }
        assertEquals(ids[0], ids[1])
        assertEquals("fb-501", users.find(ids[0])!!.str("facebookId"))

        val login = loginFromProfileIcon()
        login.click(R.id.btn_login_with_google)
        val signIn = shadowOf(login).nextStartedActivityForResult
        // Google's sign-in screen answers OK with an empty intent; the account details come from
        // the akoneya.google.account property.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, Intent())
        StandIns.waitFor("the Google login") { login.isFinishing }
        assertEquals("google", loginType())
        assertEquals("Gus Ling", StandIns.preferences.getStringData("username"))
        assertEquals("gus@example.com", StandIns.preferences.getStringData("user_email"))
        assertEquals("g-601", users.find(StandIns.preferences.getLongData("user_id"))!!.str("googleId"))
    }

    /** Registers [account] from the login screen and returns the code screen it leads to. */
    private fun register(account: String, name: String, password: String): OTPVerifyActivity {
        val login = loginFromProfileIcon()
        login.click(R.id.btn_register)
        val register = next(login, RegisterActivity::class.java)
        register.type(R.id.et_email_or_phone, account)
        register.type(R.id.et_username, name)
        register.type(R.id.et_new_password, password)
        // Confirm equals the password so every local rule passes and the request reaches the
        // server.
        register.type(R.id.et_confirm_password, password)
        register.click(R.id.btn_register)
        return next(register, OTPVerifyActivity::class.java)
    }

    /** Continues on [otp] and waits for the "created" panel; Done goes back to login. */
    private fun created(otp: OTPVerifyActivity) {
        otp.click(R.id.btn_continue)
        StandIns.waitFor("the created panel") { otp.shown(R.id.csl_success) }
        assertEquals(string(R.string.txt_account_created_successful), otp.text(R.id.tv_successful_message))
        otp.click(R.id.btn_done)
        // Done returns to login with FLAG_ACTIVITY_CLEAR_TOP; the flag is masked out so that other
        // flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next(otp, LoginActivity::class.java).intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    @Test
    fun registeringByEmailOrPhoneVerifiesTheCodeAndCreatesTheAccount() {
        val byMail = register("nia@example.com", "Nia Wen", "newpass1")
        // The code screen names the account that the code was sent to.
        assertTrue("nia@example.com" in byMail.text(R.id.tv_otp_request_account))
        // Moves 61 s of main-looper time ahead, so Resend is available when it is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        byMail.click(R.id.tv_Resend)
        StandIns.waitFor("the new code") { toast() == "A new code was sent to nia@example.com" }
        // mailedCode uses single(), so after the resend the server holds exactly one code for this
        // address; with two rows it would throw.
        val second = mailedCode("nia@example.com")
        enterCode(byMail, second)
        created(byMail)
        // Logging in with the new password proves the account was created with it.
        logIn("nia@example.com", "newpass1")
        assertEquals("Nia Wen", StandIns.preferences.getStringData("username"))

        val byPhone = register("09111222333", "Pyi Sone", "newpass2")
        // The phone path takes its code from the log rather than from the mail store.
        enterCode(byPhone, smsCode())
        created(byPhone)
        logIn("09111222333", "newpass2")
        assertEquals("phone", loginType())
        assertEquals("Pyi Sone", StandIns.preferences.getStringData("username"))
    }

    @Test
    fun aForgottenPasswordIsReplacedAfterTheCode() {
        val login = loginFromProfileIcon()
        login.click(R.id.tv_forget_password)
        val forget = next(login, ForgetPasswordActivity::class.java)
        forget.type(R.id.et_forget_password_email_or_phone, StandIns.EMAIL)
        forget.click(R.id.btn_continue)
        val otp = next(forget, OTPVerifyActivity::class.java)
        // The code is read from the server's otpCodes for the account, and once it is verified the
        // flow goes straight to the new-password screen.
        enterCode(otp, mailedCode(StandIns.EMAIL))
        otp.click(R.id.btn_continue)
        val create = next(otp, CreatePasswordActivity::class.java)
        create.type(R.id.et_new_password, "brandnew1")
        create.type(R.id.et_confirm_password, "brandnew1")
        create.click(R.id.btn_password_confirm)
        StandIns.waitFor("the success panel") { create.shown(R.id.csl_success) }
        assertEquals(string(R.string.txt_password_changed_successful), create.text(R.id.tv_successful_message))
        create.click(R.id.btn_done)
        next(create, LoginActivity::class.java)

        val again = loginFromProfileIcon()
        again.type(R.id.et_email_or_phone, StandIns.EMAIL)
        again.type(R.id.et_new_password, StandIns.PASSWORD)
        again.click(R.id.btn_login)
        // The old password is now refused, and the new one below is accepted.
        StandIns.waitFor("the refusal") { toast() == "Incorrect email, phone or password" }
        logIn(StandIns.EMAIL, "brandnew1")
    }

    @Test
    fun theProfileChangesThePasswordThatLogsInNext() {
        logIn()
        val profile = profileFromIcon()
        profile.click(R.id.tv_change_password)
        val change = next(profile, ChangePasswordActivity::class.java)
        change.type(R.id.et_current_password, StandIns.PASSWORD)
        change.type(R.id.et_new_password, "changed12")
        change.type(R.id.et_confirm_new_password, "changed12")
        change.click(R.id.btn_save)
        StandIns.waitFor("the change") { change.isFinishing }
        // The toast text comes from the server's reply, and the new password works on the next
        // login.
        assertEquals("Your password was changed", toast())
        logIn(StandIns.EMAIL, "changed12")
    }

    @Test
    fun theAccountHubOpensItsRowsAndChangesTheLanguage() {
        logIn()
        // Set before MainActivity is built, so its launch starts with is_first_time false.
        StandIns.preferences.setBooleanData("is_first_time", false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.click(R.id.iv_user_profile)
        val profile = next(main, UserProfileActivity::class.java)
        assertEquals("Alex Carter", profile.text(R.id.tv_user_name))
        assertTrue(profile.shown(R.id.tv_change_password))
        val rows = profile.findViewById<RecyclerView>(R.id.rv_user_setting)
        // The settings list fills in asynchronously, so the wait is for all 7 rows before any of
        // them is read.
        StandIns.waitFor("the rows") { rows.childCount == 7 }
        assertEquals(listOf("My timeline", "Fans and following", "Language"), StandIns.visibleTexts(rows).take(3))

        // The first two rows open the timeline and the fans screen; each started intent is taken
        // in turn.
        rows.getChildAt(0).performClick()
        assertEquals(MyTimelineActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
        rows.getChildAt(1).performClick()
        val fans = shadowOf(profile).nextStartedActivity
        assertEquals(FanFollowingActivity::class.java.name, fans.component!!.className)
        profile.click(R.id.tv_edit_profile)
        assertEquals(EditProfileActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)

        rows.getChildAt(2).performClick()
        // Language is opened for a result under request code 111, and that result is passed back
        // to the profile by hand.
        val toLanguage = shadowOf(profile).nextStartedActivityForResult
        assertEquals(111, toLanguage.requestCode)
        val language = Robolectric.buildActivity(LanguageActivity::class.java, toLanguage.intent).setup().get()
        language.click(R.id.rb_myanmar)
        language.click(R.id.btn_change_language)
        assertTrue(language.isFinishing)
        // Choosing Myanmar stores "mm" under the "en" key and closes the language screen.
        assertEquals("mm", StandIns.preferences.getStringData("en"))
        shadowOf(profile).receiveResult(toLanguage.intent, shadowOf(language).resultCode, shadowOf(language).resultIntent)
        // With the changed language, back restarts MainActivity on a new, cleared task; the flags
        // must equal exactly that pair.
        profile.onBackPressed()
        val restart = shadowOf(profile).nextStartedActivity
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags)
        val again = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        // The rebuilt main screen runs under the "my" locale, while the stored preference value is
        // "mm".
        assertEquals("my", again.resources.configuration.locales[0].language)
    }

    @Test
    fun editProfileSavesTheDetailsAndACroppedPhoto() {
        logIn()
        val profile = profileFromIcon()
        profile.click(R.id.tv_edit_profile)
        val edit = next(profile, EditProfileActivity::class.java)
        StandIns.waitFor("the profile") { edit.text(R.id.et_username) == "Alex Carter" }
        // The email field can't be edited on this screen.
        assertFalse(edit.findViewById<View>(R.id.et_user_email).isEnabled)

        val app = RuntimeEnvironment.getApplication()
        // Storage is granted beforehand, so option 1 opens the gallery picker at once instead of
        // asking for the permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        edit.click(R.id.iv_edit_profile_upload_image)
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = edit.supportFragmentManager.fragments.filterIsInstance<CommonButtonSheet<*>>().single()
        val options = sheet.requireView().findViewById<RecyclerView>(R.id.rv_more_options)
        options.getChildAt(1).findViewById<View>(R.id.tv_more_option).performClick()
        val pick = shadowOf(edit).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val photo = File(app.cacheDir, "picked.png")
        // Writes a real 80×60 PNG into the cache, so the crop screen has an image it can decode.
        ImageIO.write(BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", photo)
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        val toCrop = shadowOf(edit).nextStartedActivityForResult
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, toCrop.intent).setup().get()
        // Lets the crop screen load the image before Done is pressed.
        shadowOf(Looper.getMainLooper()).idle()
        crop.click(R.id.btn_crop_image_done)
        assertTrue(crop.isFinishing)
        shadowOf(edit).receiveResult(toCrop.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        // The upload replaces the stored URL with a static/upload- path; it must equal baseUrl
        // plus the image field of user 1, the default logIn account, in the server store.
        StandIns.waitFor("the upload") { StandIns.preferences.getStringData("user_image_url")!!.contains("static/upload-") }
        val user = BackendServer.store["users"].find(1)!!
        assertEquals(BackendServer.baseUrl + user.str("image"), StandIns.preferences.getStringData("user_image_url"))

        edit.type(R.id.et_username, "Alex Carter-Lee")
        edit.click(R.id.rb_female)
        edit.click(R.id.tv_user_birthday)
        // A past birthday, picked as a person does: the year in the header, then 1985 in the year list.
        fun system(name: String) = Resources.getSystem().getIdentifier(name, "id", "android")
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.findViewById<View>(system("date_picker_header_year")).performClick()
        val years = picker.findViewById<ListView>(system("date_picker_year_picker"))
        // The index of 1985 in the year list; first() throws if that year is not offered.
        val at = (0 until years.adapter.count).first { years.adapter.getItem(it) == 1985 }
        years.performItemClick(years.adapter.getView(at, null, years), at, years.adapter.getItemId(at))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the year was changed, so the expected date is the picker's starting day and month
        // in 1985, shown as dd-MMM-yyyy.
        val day = Calendar.getInstance().apply { set(Calendar.YEAR, 1985) }
        assertEquals(SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(day.time), edit.text(R.id.tv_user_birthday))
        edit.click(R.id.btn_update_info)
        StandIns.waitFor("the save") { edit.isFinishing }
        assertEquals(string(R.string.txt_change_profile_successfully), toast())
        assertEquals("Alex Carter-Lee", StandIns.preferences.getStringData("username"))
        // The server keeps the gender as the app's female string and the birthday as yyyy-MM-dd.
        assertEquals(listOf("Alex Carter-Lee", string(R.string.txt_female), SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.time)),
            listOf(user.str("name"), user.str("gender"), user.str("dateOfBirth")))
    }

    @Test
    fun logoutSignsOutEverywhereAndOpensLoginOnAClearedTask() {
        System.setProperty("akoneya.facebook.account", "fb-501,Fay Book,fay@example.com")
        val login = loginFromProfileIcon()
        login.click(R.id.btn_login_with_facebook)
        StandIns.waitFor("the Facebook login") { login.isFinishing }
        val profile = next(login, UserProfileActivity::class.java)
        // A Facebook account gets no change-password row.
        assertFalse(profile.shown(R.id.tv_change_password))
        val recent = KoinJavaComponent.get(AkoneyaDatabase::class.java).recentSearchDao
        // A recent search is stored so the test can see logout clear it.
        recent.insertUser(CacheRecentSearchUser(2, "Sam Lee", "", 1))
        val token = StandIns.preferences.getStringData("user_token")
        val socket = KoinJavaComponent.get(SocketProvider::class.java)
        profile.click(R.id.btn_logout)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        StandIns.waitFor("the logout") { profile.isFinishing }
        val next = shadowOf(profile).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // Logout opens login on a new, cleared task; the flags must equal exactly that pair.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        assertFalse(StandIns.preferences.getBooleanData("is_login"))
        // The preferences are reset: is_login false, user_id -1 and an empty token, and the server
        // no longer knows the old session.
        assertEquals(-1L, StandIns.preferences.getLongData("user_id"))
        assertEquals("", StandIns.preferences.getStringData("user_token"))
        assertNull(BackendServer.sessions.find(token))
        // The chat socket is dropped, and asking Facebook for the current access token now throws.
        assertNull(socket.mSocket)
        assertThrows(FacebookException::class.java) { AccessToken.getCurrentAccessToken() }
        // Recent searches are cleared asynchronously, so the test polls until the table is empty.
        StandIns.waitFor("the recent searches cleared") { recent.getAllUser().isEmpty() }
    }
}

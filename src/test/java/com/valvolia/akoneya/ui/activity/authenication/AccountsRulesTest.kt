/*
 * Covers the refusal paths of the accounts area: login, register with its code screen, forgotten,
 * created and changed passwords, edit profile and logout. It uses the top-level Activity helpers
 * from AccountsTest.kt, so screens are driven by typing into and clicking views by id. Field rules
 * are read from EditText.error through error(). Local refusals are checked from the latest toast
 * straight away, while waitToast is used for those that come after a server reply. Offline cases
 * switch the connection with StandIns.setOnline.
 */
package com.valvolia.akoneya.ui.activity.authenication

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.widget.EditText
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.StandIns
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The rules and error paths of the accounts area: empty fields, refused logins, wrong codes and passwords, offline. */
@RunWith(RobolectricTestRunner::class)
class AccountsRulesTest {

    @Before
    fun setUp() = StandIns.start()

    @After
    fun tearDown() = StandIns.stop()

    /**
     * The error text that the field currently shows, or null if none is set.
     */
    private fun Activity.error(id: Int) = findViewById<EditText>(id).error?.toString()

    /**
     * Server replies arrive later than the click, so the toast is polled; the message names the
     * expected text so a timeout says which toast never came.
     */
    private fun waitToast(text: String) = StandIns.waitFor("the toast \"$text\"") { toast() == text }

    @Test
    fun loginRefusesEmptyFieldsAnUnknownFormAWrongPasswordCancelledSignInsAndOffline() {
        val login = loginFromProfileIcon()
        // With both fields empty, only the first rule, the email-or-phone one, is reported.
        login.click(R.id.btn_login)
        assertEquals(string(R.string.txt_email_address_or_phone_number_must_not_be_empty), login.error(R.id.et_email_or_phone))
        login.type(R.id.et_email_or_phone, StandIns.EMAIL)
        login.click(R.id.btn_login)
        assertEquals(string(R.string.txt_please_enter_password), login.error(R.id.et_new_password))
        login.type(R.id.et_new_password, "abc")
        login.click(R.id.btn_login)
        // "abc" is below the minimum length, so the password field reports the minimum-length
        // error instead of the empty-field error.
        assertEquals(string(R.string.txt_minimum_password), login.error(R.id.et_new_password))
        // "someone" is neither an email address nor a phone number; the check is local, so the
        // toast is read without waiting.
        login.type(R.id.et_email_or_phone, "someone")
        login.type(R.id.et_new_password, "secret999")
        login.click(R.id.btn_login)
        assertEquals(string(R.string.txt_invalid_login), toast())
        // A known email with the wrong password "secret999" reaches the server, and the refusal
        // text comes from the server.
        login.type(R.id.et_email_or_phone, StandIns.EMAIL)
        login.click(R.id.btn_login)
        waitToast("Incorrect email, phone or password")

        // No akoneya.facebook.account property is set in this class, and with none set the
        // Facebook flow ends with the cancel toast.
        login.click(R.id.btn_login_with_facebook)
        waitToast(string(R.string.txt_cancel))
        login.click(R.id.btn_login_with_google)
        // A cancelled Google result is fed back; the checks at the end show that it logged nobody
        // in.
        shadowOf(login).receiveResult(shadowOf(login).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)

        StandIns.setOnline(false)
        // The right password while offline: the app must report the lost connection, stay on
        // screen and leave is_login false.
        login.type(R.id.et_new_password, StandIns.PASSWORD)
        login.click(R.id.btn_login)
        waitToast(string(R.string.txt_no_network_connectivity))
        assertFalse(login.isFinishing)
        assertFalse(StandIns.preferences.getBooleanData("is_login"))
    }

    @Test
    fun registerChecksItsFieldsAndTheCodesRefuseWrongOnes() {
        val login = loginFromProfileIcon()
        login.click(R.id.btn_register)
        val register = next(login, RegisterActivity::class.java)
        val steps = listOf(
            Triple(R.id.et_email_or_phone, "user@example.com", R.id.et_email_or_phone to R.string.txt_please_enter_your_email_or_phone_number),
            Triple(R.id.et_username, "Alex", R.id.et_username to R.string.txt_please_enter_name),
            Triple(R.id.et_new_password, "abc", R.id.et_new_password to R.string.txt_please_enter_password),
            Triple(R.id.et_new_password, "secret99", R.id.et_new_password to R.string.txt_min_password),
            Triple(R.id.et_confirm_password, "secret98", R.id.et_confirm_password to R.string.txt_password_not_match))
        // Each pass clicks with the fields as they are, expects the error for the first rule still
        // broken, then fills that field. Trace: empty form gives the email error; then the name
        // error; then the empty-password error; "abc" gives the minimum-length error; and an empty
        // confirm field gives the mismatch error. The last value typed, "secret98", is never
        // submitted inside the loop.
        for ((field, value, expected) in steps) {
            register.click(R.id.btn_register)
            assertEquals(string(expected.second), register.error(expected.first))
            register.type(field, value)
        }
        // Makes confirm match "secret99", so every local rule passes and the server is asked.
        register.type(R.id.et_confirm_password, "secret99")
        register.click(R.id.btn_register)
        waitToast("user@example.com is already registered")

        register.type(R.id.et_email_or_phone, "kai@example.com")
        register.click(R.id.btn_register)
        val byMail = next(register, OTPVerifyActivity::class.java)
        // Continue stays disabled until a code is entered.
        assertFalse(byMail.findViewById<TextView>(R.id.btn_continue).isEnabled)
        // One more than the mailed code, wrapped to six digits, so the code is always wrong and
        // always well formed: a mailed "999999" becomes (999999 + 1) % 1_000_000 = 0, which
        // formats as "000000".
        enterCode(byMail, "%06d".format((mailedCode("kai@example.com").toInt() + 1) % 1_000_000))
        byMail.click(R.id.btn_continue)
        waitToast("The code is not correct")
        assertFalse(byMail.shown(R.id.csl_success))

        // The same register screen is reused for a phone number, which leads to the SMS branch of
        // the code screen.
        register.type(R.id.et_email_or_phone, "09222333444")
        register.click(R.id.btn_register)
        val byPhone = next(register, OTPVerifyActivity::class.java)
        // Lets the code screen run its send step on the main looper, so smsCode finds the logged
        // code before it reads it.
        shadowOf(Looper.getMainLooper()).idle()
        enterCode(byPhone, "%06d".format((smsCode().toInt() + 1) % 1_000_000))
        byPhone.click(R.id.btn_continue)
        // The email refusal above is the server's text, while the phone refusal is the app's own
        // string resource.
        waitToast(string(R.string.txt_Invalid_OTP))
        assertFalse(byPhone.shown(R.id.csl_success))
    }

    @Test
    fun passwordScreensRefuseEmptyShortAndMismatchedPasswordsUnknownAccountsAndAWrongCurrentPassword() {
        val login = loginFromProfileIcon()
        login.click(R.id.tv_forget_password)
        val forget = next(login, ForgetPasswordActivity::class.java)
        forget.click(R.id.btn_continue)
        // An empty field is refused locally with a toast, not with a field error.
        assertEquals(string(R.string.txt_please_enter_valid_email_or_phone_number), toast())
        forget.type(R.id.et_forget_password_email_or_phone, "nobody@example.com")
        forget.click(R.id.btn_continue)
        // An unknown address reaches the server, which names the address in its refusal.
        waitToast("No account is registered with nobody@example.com")

        // CreatePasswordActivity is built directly with the extras the code screen would pass,
        // without a code having been checked first.
        val create = Robolectric.buildActivity(CreatePasswordActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CreatePasswordActivity::class.java)
                .putExtra("account_type", "email").putExtra("register_email_or_phone", StandIns.EMAIL)).setup().get()
        create.click(R.id.btn_password_confirm)
        assertEquals(string(R.string.txt_please_enter_your_password_and_confirm_password), create.error(R.id.et_new_password))
        create.type(R.id.et_new_password, "abc")
        create.type(R.id.et_confirm_password, "abc")
        create.click(R.id.btn_password_confirm)
        // Two matching 3-character passwords fail the length rule; mismatched 7-character ones
        // then fail the match rule.
        assertEquals(string(R.string.txt_invalid_pass_length), toast())
        create.type(R.id.et_new_password, "abcdef1")
        create.type(R.id.et_confirm_password, "abcdef2")
        create.click(R.id.btn_password_confirm)
        assertEquals(string(R.string.txt_please_password_you_entered_do_not_match), toast())
        create.type(R.id.et_confirm_password, "abcdef1")
        create.click(R.id.btn_password_confirm)
        // Valid, matching passwords are still refused by the server, because no code for the
        // account was verified.
        waitToast("Verify the code sent to ${StandIns.EMAIL} first")

        // The shared logIn also clears the screens that login started, so next() below sees only
        // the change-password screen.
        logIn()
        val profile = profileFromIcon()
        profile.click(R.id.tv_change_password)
        val change = next(profile, ChangePasswordActivity::class.java)
        change.click(R.id.btn_save)
        // An empty save marks both the current and the new field at once.
        assertEquals(string(R.string.txt_please_enter_your_password_and_confirm_password), change.error(R.id.et_current_password))
        assertEquals(string(R.string.txt_please_enter_new_password), change.error(R.id.et_new_password))
        change.type(R.id.et_current_password, "wrongpass")
        change.type(R.id.et_new_password, "changed12")
        change.type(R.id.et_confirm_new_password, "changed13")
        change.click(R.id.btn_save)
        // The mismatch is caught locally, on the confirm field, before the server is asked.
        assertEquals(string(R.string.txt_please_password_you_entered_do_not_match), change.error(R.id.et_confirm_new_password))
        change.type(R.id.et_confirm_new_password, "changed12")
        change.click(R.id.btn_save)
        // A wrong current password is reported by the server in a dialog's android.R.id.message
        // view, not in a toast.
        StandIns.waitFor("the refusal") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() == "The current password is not correct"
        }
        assertFalse(change.isFinishing)
    }

    @Test
    fun editProfileShowsOfflineNeedsANameAndHandlesPermissionCameraAndCancel() {
        logIn()
        StandIns.setOnline(false)
        val profile = profileFromIcon()
        profile.click(R.id.tv_edit_profile)
        val edit = next(profile, EditProfileActivity::class.java)
        // Opened while offline, the screen shows its no-connection pane; Try again below reloads
        // once the connection is back.
        StandIns.waitFor("the offline pane") { edit.shown(R.id.fl_no_internet_connection) }
        StandIns.setOnline(true)
        edit.click(R.id.btn_try_again)
        StandIns.waitFor("the profile") { edit.text(R.id.et_username) == "Alex Carter" }
        // Clearing the name must block the update with a field error.
        edit.type(R.id.et_username, "")
        edit.click(R.id.btn_update_info)
        assertEquals(string(R.string.txt_enter_user_name), edit.error(R.id.et_username))

        // Opens the photo sheet, idles so that it attaches, clicks the row at the given child
        // index, and idles again so that the click's work runs.
        fun choose(option: Int) {
            edit.click(R.id.iv_edit_profile_upload_image)
            shadowOf(Looper.getMainLooper()).idle()
            // last() because choose runs twice, and the first sheet can still be in the fragment
            // list.
            val sheet = edit.supportFragmentManager.fragments.filterIsInstance<CommonButtonSheet<*>>().last()
            sheet.requireView().findViewById<RecyclerView>(R.id.rv_more_options).getChildAt(option)
                .findViewById<TextView>(R.id.tv_more_option).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // With no storage permission granted, option 1 asks for one under code 102; refusing it
        // gives the already-denied toast.
        choose(1)
        val asked = shadowOf(edit).lastRequestedPermission
        assertEquals(102, asked.requestCode)
        edit.onRequestPermissionsResult(102, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertEquals(string(R.string.txt_permission_already_denied), toast())

        // With the camera granted, option 0 starts ACTION_IMAGE_CAPTURE, which must carry an
        // output URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        choose(0)
        val camera = shadowOf(edit).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null)
        val crop = shadowOf(edit).nextStartedActivityForResult
        assertEquals(CropImageActivity::class.java.name, crop.intent.component!!.className)
        // The crop screen is started with the camera's output URI as the string extra "uri".
        assertEquals(output.toString(), crop.intent.getStringExtra("uri"))
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_CANCELED, null)
        // Cancelling the crop gives a toast and keeps the stored image URL on the original
        // static/user-1.png.
        assertEquals(string(R.string.txt_cancel_select), toast())
        assertTrue(StandIns.preferences.getStringData("user_image_url")!!.endsWith("static/user-1.png"))
    }

    @Test
    fun logoutCanBeCancelledAndKeepsTheUserWhenOffline() {
        logIn()
        val profile = profileFromIcon()
        profile.click(R.id.btn_logout)
        // Cancel on the confirm dialog closes it without logging out.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_cancel).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        StandIns.setOnline(false)
        profile.click(R.id.btn_logout)
        // Confirming while offline fails with the generic error, keeps the profile open and leaves
        // is_login true.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_ok).performClick()
        waitToast(string(R.string.txt_something_went_wrong))
        assertFalse(profile.isFinishing)
        assertTrue(StandIns.preferences.getBooleanData("is_login"))
    }
}

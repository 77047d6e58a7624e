/*
 * Loads the signed-in user's profile, lets them edit their text fields, gender, birthday and
 * photo, and sends the changes through EditProfileViewModel. On start, checkLoginType locks the
 * identifier used to log in and requests the profile; the detail observer fills the form through
 * bindData. Edits, gender changes and date picks re-enable the update button, which validates and
 * then sends an EditProfileRequest. A photo goes from bottom sheet to permission check, camera or
 * gallery, circular crop, FileUtils.decodeImage and onImageCompressComplete, then uploads on its
 * own. The shared state is userID, customUri and gender.
 */
package com.valvolia.akoneya.ui.activity.authenication

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.isseiaoki.simplecropview.CropImageView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.OnBase64ImageCompressListener
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.callback.SetDateCallBack
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.pojo.authentication.profile.updateprofile.EditProfileResult
import com.valvolia.akoneya.network.pojo.authentication.profile.viewprofile.ViewProfileResult
import com.valvolia.akoneya.network.pojo.authentication.profile.viewprofile.ViewUser
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_timeline.ShoppingUser
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_timeline.ShoppingUserProfile
import com.valvolia.akoneya.network.requestobjects.authenication.EditProfileRequest
import com.valvolia.akoneya.network.requestobjects.social.UpdateProfilePhotoRequest
import com.valvolia.akoneya.presentation.authenication.EditProfileViewModel
import com.valvolia.akoneya.ui.activity.business.shopping.ShoppingTimelineActivity
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.ProfileEditOptions
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.FileUtils
import com.valvolia.akoneya.utils.ImageUtils
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.vo.UserInfoVo
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Implements the listener and callback interfaces itself, so the activity passes `this` as the
 * callback target to PermissionUtils, FileUtils, ImageUtils, the date picker and the options
 * bottom sheet.
 */
class EditProfileActivity : BaseActivity(),
    RadioGroup.OnCheckedChangeListener,
    View.OnClickListener,
    ReqPermissionCallback,
    RecyclerViewItemClickListener,
    OnBase64ImageCompressListener,
    SetDateCallBack {

    /**
     * View references are looked up through bindView using ids from the layout returned by
     * getLayoutId.
     */
    private val tbEditProfile: Toolbar by bindView(R.id.tb_edit_profile)
    private val tvEditProfileToolBarTitle: TextView by bindView(R.id.tv_edit_profile_title)
    private val tvUserBirthday: TextView by bindView(R.id.tv_user_birthday)
    private val etUserName: EditText by bindView(R.id.et_username)
    private val etUserPhone: EditText by bindView(R.id.et_user_phone)
    private val etUserEmail: EditText by bindView(R.id.et_user_email)
    private val etUserBio: EditText by bindView(R.id.et_user_bio)
    private val etUserAddress: EditText by bindView(R.id.et_user_address)
    private val rgGender: RadioGroup by bindView(R.id.rg_gender)
    private val btnUpdateInfo: MaterialButton by bindView(R.id.btn_update_info)
    private val btnServerTryAgain: Button by bindView(R.id.btn_server_error_try_again)
    private val rbMale: RadioButton by bindView(R.id.rb_male)
    private val rbFemale: RadioButton by bindView(R.id.rb_female)
    private val rbOther: RadioButton by bindView(R.id.rb_other)
    private val ivEditProfileUploadImage: ImageView by bindView(R.id.iv_edit_profile_upload_image)
    private val nsvEdiProfile: NestedScrollView by bindView(R.id.nsv_edit_profile)
    private val pgbEditProfile: ProgressBar by bindView(R.id.pgb_edit_profile)
    private val ivProfileImage: ImageView by bindView(R.id.iv_profile_image)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)

    /**
     * LazyThreadSafetyMode.NONE skips locking. Every access here comes from lifecycle, click or
     * LiveData observer callbacks, and those run on the main thread.
     */
    private val editProfileViewModel by lazy(mode = LazyThreadSafetyMode.NONE) { getViewModel<EditProfileViewModel>() }
    private val preferenceManager: PreferenceManager by lazy(mode = LazyThreadSafetyMode.NONE) { getKoin().get<PreferenceManager>() }

    /**
     * Assigned only in showBottomSheet. doMoreOptionTask dismisses it, so an option click must
     * follow a showBottomSheet call or this lateinit access throws.
     */
    private lateinit var profileEditBottomSheetFragment: CommonButtonSheet<ProfileEditOptions>
    /**
     * Rebuilt on every tap of the upload icon; clickItem indexes into it with the adapter
     * position.
     */
    private var optionsList: ArrayList<OptionType<ProfileEditOptions>> = ArrayList()
    /**
     * Read from preferences in initData. editProfile and uploadImage both dereference it with !!.
     */
    private var userID: Long? = null
    /**
     * The target the camera writes into, created when camera permission is granted. It is kept in
     * the saved instance state so it survives if the activity is recreated while the camera app is
     * in front.
     */
    private var customUri: Uri? = null
    /**
     * Holds the localized gender label from bindData or the radio group, and is sent unchanged in
     * EditProfileRequest and UserInfoVo.
     */
    private var gender: String? = null

    /**
     * Only afterTextChanged does anything: any change in the five watched fields, including the
     * programmatic setText calls in bindData, enables the update button.
     */
    private val textChangeListener = object : TextWatcher {
        override fun afterTextChanged(txt: Editable) {
            enableButton()
        }

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
        }
    }

    /**
     * Chains the photo steps by request code: capture (105) and pick (101) both launch the
     * circular crop (103), and a crop result gets compressed and uploaded.
     */
    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 105: camera capture, 101: gallery pick, 103: circular crop
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            // The camera returns no data for this request, so the crop reads the file already
            // written at customUri.
            startActivityForResult(
                CropImageActivity.createIntent(this, customUri ?: null, CropImageView.CropMode.CIRCLE),
                103
            )
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // A gallery pick carries the chosen image's content Uri in the result intent's data.
            startActivityForResult(
                CropImageActivity.createIntent(this, data!!.data, CropImageView.CropMode.CIRCLE),
                103
            )
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK && data != null) {
            // The crop activity returns its output location as a string extra named "uri".
            val uri = Uri.parse(data.getStringExtra("uri"))

            // The file path is needed because FileUtils.decodeImage works on a path, not a Uri.
            val getFile = ImageUtils.getPath(this, uri)

            // The cropped image appears in the avatar right away, before the upload finishes.
            Glide.with(this).load(Uri.parse(data.getStringExtra("uri"))).into(ivProfileImage)

            // If no path resolves, the preview has still changed but nothing is compressed or
            // uploaded. Otherwise compression reports back through onImageCompressComplete or
            // onImageCompressError.
            getFile?.let {
                FileUtils.decodeImage(
                    it,
                    this,
                    this
                )
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            showToast(getString(R.string.txt_cancel_select))
        } else {
            showToast(getString(R.string.txt_cant_get_file_from_gallery))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("custom_uri", customUri)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        customUri = savedInstanceState.getParcelable("custom_uri")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_profile
    }

    override fun getToolbar(): Toolbar {
        return tbEditProfile
    }

    /**
     * checkLoginType also starts the profile fetch. userID is assigned afterwards, but it is read
     * only later, by the edit and photo requests.
     */
    override fun initData() {
        tvEditProfileToolBarTitle.text = getString(R.string.txt_edit_profile)

        checkLoginType()

        userID = preferenceManager.getLongData("user_id")
    }

    /**
     * One shared TextWatcher serves all five fields. Clicks and radio changes are routed to this
     * activity's onClick and onCheckedChanged.
     */
    override fun listeners() {
        super.listeners()
        etUserAddress.addTextChangedListener(textChangeListener)
        etUserName.addTextChangedListener(textChangeListener)
        etUserEmail.addTextChangedListener(textChangeListener)
        etUserBio.addTextChangedListener(textChangeListener)
        etUserPhone.addTextChangedListener(textChangeListener)
        rgGender.setOnCheckedChangeListener(this)
        btnUpdateInfo.setOnClickListener(this)
        ivEditProfileUploadImage.setOnClickListener(this)
        tvUserBirthday.setOnClickListener(this)
        ivProfileImage.setOnClickListener(this)
        btnServerTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
    }

    /**
     * Registers the observers for profile load, profile update and photo update, each paired with
     * its error stream.
     */
    override fun observe() {
        super.observe()
        createProfileDetailObserver()
        createProfileUpdateObserver()
        createProfilePhotoUpdateObserver()
    }

    /**
     * Fills the form from the server user. A null user leaves every field empty but still shows
     * the content.
     */
    private fun bindData(user: ViewUser?) {
        gender = user?.gender

        // A null or unrecognized gender falls through to male. String?.equals returns false for a
        // null receiver, so gender = null checks rbMale.
        when {
            gender.equals(getString(R.string.txt_male), ignoreCase = true) -> {
                rbMale.isChecked = true
            }
            gender.equals(getString(R.string.txt_female), ignoreCase = true) -> rbFemale.isChecked =
                true
            gender.equals(getString(R.string.txt_other), ignoreCase = true) -> rbOther.isChecked = true
            else -> rbMale.isChecked = true
        }

        // The image is loaded only when the server sent one, with ic_profile as placeholder;
        // otherwise the layout's default image stays.
        user?.image?.let {
            showImage(
                ivProfileImage,
                it,
                placeHolder = ResourcesCompat.getDrawable(resources, R.drawable.ic_profile, null)
            )
        }

        // With no date of birth, the field text becomes null and shows empty.
        tvUserBirthday.text =
            user?.dateOfBirth?.let { date -> DateUtils.convertTimestampToDayMonthYearFormat(date) }
        etUserName.setText(user?.name)
        etUserPhone.setText(user?.phone)
        etUserEmail.setText(user?.email)
        etUserBio.setText(user?.bio)
        etUserAddress.setText(user?.address)

        // Passing only the content and button here hides the progress bar and both error views
        // through handleUI's defaults.
        handleUI(contentData = View.VISIBLE, updateButton = View.VISIBLE)
        // This must run last. The setText calls trigger textChangeListener, and checking a radio
        // button can trigger onCheckedChanged, both of which enable the button. Disabling it here
        // means a freshly loaded form starts with nothing to submit.
        disableButton()
    }

    /**
     * Locks whichever identifier matches the stored login type, email or phone, then always
     * fetches the profile.
     */
    private fun checkLoginType() {
        if (preferenceManager.getStringData("user_login_type")?.equals(getString(R.string.txt_email_login)) == true
        ) {
            disableEditText(etUserEmail)
        } else if (preferenceManager.getStringData("user_login_type")!!
                .equals(getString(R.string.txt_phone_login))
        ) {
            disableEditText(etUserPhone)
        }

        fetchUserProfile()
    }

    /**
     * Shows only the progress bar (every other handleUI part defaults to GONE) and requests the
     * profile for the stored user id.
     */
    private fun fetchUserProfile() {
        handleUI(progress = View.VISIBLE)
        editProfileViewModel.getUserProfile(preferenceManager.getLongData("user_id"))
    }

    /**
     * Returns false for empty text. Otherwise the whole string must match Patterns.EMAIL_ADDRESS.
     */
    private fun checkValidationForEmailFormat(): Boolean {
        val email: String = etUserEmail.text.toString()
        if (email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return true
        }
        return false
    }

    /**
     * Returns false for empty text. Otherwise the whole string must match Patterns.PHONE.
     */
    private fun checkValidationForPhoneNumberFormat(): Boolean {
        val phoneNumber: String = etUserPhone.text.toString()
        if (phoneNumber.isNotEmpty() && Patterns.PHONE.matcher(phoneNumber).matches()) {
            return true
        }
        return false
    }

    @Suppress("UNCHECKED_CAST")
    private fun createProfileDetailObserver() {
        // A null response or result passes null to bindData, which shows an empty form.
        editProfileViewModel.viewProfileResponse.observe(
            this,
            Observer<BaseResponse<ViewProfileResult>> { t: BaseResponse<ViewProfileResult>? ->
                bindData(t?.result?.user)
            })

        // Picks which full-screen error to show. Both error screens' retry buttons call
        // fetchUserProfile again.
        editProfileViewModel.viewProfileError.observe(this, Observer { error: String ->
            if (ViewUtils.isNetworkDisconnected(error)) {
                handleUI(noInternetConnection = View.VISIBLE)
            } else {
                handleUI(serverProblem = View.VISIBLE)
            }
        })
    }

    @Suppress("UNCHECKED_CAST")
    private fun createProfileUpdateObserver() {
        // On success the order matters. The new name is saved to preferences, the caller's result
        // is set, FileUtils.deleteFileList runs, and finish() runs last so the result set in
        // sendData is delivered.
        editProfileViewModel.editProfileResponse.observe(
            this,
            Observer<BaseResponse<EditProfileResult>> { t: BaseResponse<EditProfileResult>? ->
                showToast(getString(R.string.txt_change_profile_successfully))

                saveData()
                sendData()
                FileUtils.deleteFileList()

                finish()
            })

        // A null error is ignored. Otherwise ViewUtils.getErrorResponseMessage turns it into a
        // toast.
        editProfileViewModel.editProfileError.observe(this, Observer { error: String? ->

            error?.let { showToast(ViewUtils.getErrorResponseMessage(this, it)) }

        })
    }

    /**
     * Saves the edited name under "username". The photo observer later reads it back for its
     * UserInfoVo.
     */
    private fun saveData() {
        preferenceManager.setStringData("username", etUserName.text.toString())
    }

    private fun createProfilePhotoUpdateObserver() {
        // A photo upload does not close the screen. It stores the new image URL and sets a
        // provisional RESULT_OK with isProfileUpdated = false, which a later sendData replaces.
        // That later result also picks up this URL from preferences.
        editProfileViewModel.updateProfilePhotoResponse.observe(
            this,
            Observer<BaseResponse<EditProfileResult>> { response: BaseResponse<EditProfileResult>? ->

                response?.let { result ->
                    preferenceManager.setStringData("user_image_url", result.result?.profileImage!!)

                    val intent = Intent()
                    intent.putExtra(
                        "user_info", UserInfoVo(
                            name = preferenceManager.getStringData("username"),
                            profileImage = result.result?.profileImage,
                            isProfileUpdated = false
                        )
                    )
                    setResult(Activity.RESULT_OK, intent)
                }

            })

        editProfileViewModel.updateProfilePhotoError.observe(this, Observer { error: String ->

            showToast(ViewUtils.getErrorResponseMessage(this, error))

        })
    }

    /**
     * Every argument defaults to GONE, so each call names only what should be visible. For
     * example, handleUI(noInternetConnection = View.VISIBLE) hides the content, button, progress
     * and server-error views.
     */
    private fun handleUI(
        contentData: Int = View.GONE,
        updateButton: Int = View.GONE,
        serverProblem: Int = View.GONE,
        noInternetConnection: Int = View.GONE,
        progress: Int = View.GONE
    ) {
        if (serverProblem == View.VISIBLE) {
            llServerError.changeLinearLayoutView(llServerError, View.VISIBLE, Gravity.CENTER)
        } else {
            llServerError.changeLinearLayoutView(llServerError, View.GONE, Gravity.CENTER)
        }

        nsvEdiProfile.visibility = contentData
        btnUpdateInfo.visibility = updateButton

        pgbEditProfile.visibility = progress

        flNoInternet.visibility = noInternetConnection
    }

    override fun onClick(v: View) {
        // The update button checks the login-type identifier format first, then falls through to
        // validateData for the required-field checks.
        when (v.id) {
            R.id.btn_update_info ->

                if (preferenceManager.getStringData("user_login_type") == getString(R.string.txt_email)
                    && !checkValidationForEmailFormat()
                ) {
                    showToast(getString(R.string.txt_please_enter_valid_phone_number))
                } else if (preferenceManager.getStringData("user_login_type") == getString(R.string.txt_phone)
                    && !checkValidationForPhoneNumberFormat()
                ) {
                    showToast(getString(R.string.txt_please_enter_valid_phone_number))

                } else {
                    validateData()
                }

            // Opens the photo source choices.
            R.id.iv_edit_profile_upload_image -> {
                loadOptionsList()
            }

            R.id.tv_user_birthday -> {
                // The chosen date returns through setDate.
                ViewUtils.showDatePicker(this, this, null)
            }

            // Both retry buttons, for server error and no connection, reload the profile.
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                fetchUserProfile()
            }
        }
    }

    /**
     * The bottom sheet opens only when MessageUtils supplies at least one option.
     */
    private fun loadOptionsList() {
        optionsList = MessageUtils.loadProfileEditOption()
        if (optionsList.isNotEmpty()) {
            showBottomSheet()
        }
    }

    /**
     * Creates a new sheet on every call, replacing the previous instance that doMoreOptionTask
     * will dismiss.
     */
    private fun showBottomSheet() {
        profileEditBottomSheetFragment = ViewUtils.showSocialBottomSheet(
            this,
            optionsList
        )
        profileEditBottomSheetFragment.show(
            supportFragmentManager,
            profileEditBottomSheetFragment.tag
        )
    }

    private fun validateData() {
        if (etUserName.text.isEmpty()) {
            etUserName.error = getString(R.string.txt_enter_user_name)
        } else if (etUserPhone.text.isEmpty() && etUserEmail.text.isEmpty()) {
            showToast(getString(R.string.txt_enter_user_name_or_phone))
        } else {
            editProfile()
        }
    }

    /**
     * The birthday is converted back from the displayed day-month-year text into the request
     * format, and every text field is sent even if unchanged.
     */
    private fun editProfile() {
        editProfileViewModel.editProfile(
            EditProfileRequest(
                id = userID!!,
                name = etUserName.text.toString(),
                gender = gender,
                phone = etUserPhone.text.toString(),
                email = etUserEmail.text.toString(),
                dateOfBirth = DateUtils.convertTimeStampToYearMonthDay(tvUserBirthday.text.toString()),
                bio = etUserBio.text.toString(),
                address = etUserAddress.text.toString()
            )
        )

    }

    /**
     * Turns off click, focus and enabled state together, and swaps in the disabled background so
     * the locked field looks different.
     */
    private fun disableEditText(editText: EditText) {
        editText.isClickable = false
        editText.isEnabled = false
        editText.isFocusable = false
        editText.setBackgroundResource(R.drawable.bg_edit_profile_edittext_disable)
    }

    /**
     * Full opacity marks the button as active; disableButton drops it to half.
     */
    private fun enableButton() {
        btnUpdateInfo.isEnabled = true
        btnUpdateInfo.alpha = 1.0f
    }

    private fun disableButton() {
        btnUpdateInfo.isEnabled = false
        btnUpdateInfo.alpha = 0.5f
    }

    /**
     * The label stored is the localized string, which bindData also compares against. Any change,
     * even one made by bindData, enables the button.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.rb_male -> {
                gender = getString(R.string.txt_male)
            }

            R.id.rb_female -> {
                gender = getString(R.string.txt_female)
            }

            R.id.rb_other -> {
                gender = getString(R.string.txt_other)
            }
        }

        enableButton()
    }

    /**
     * Closes the sheet before the permission check. A granted permission leads to the camera (106)
     * or the gallery (102) through the permission callbacks below.
     */
    private fun doMoreOptionTask(commonOptionType: OptionType<ProfileEditOptions>) {
        profileEditBottomSheetFragment.dismiss()
        when (commonOptionType.optionType) {
            ProfileEditOptions.TAKE_PHOTO -> {
                PermissionUtils.checkCameraPermission(
                    this,
                    this,
                    this
                )
            }

            ProfileEditOptions.CHOOSE_PHOTO -> {
                PermissionUtils.checkReadWritePermission(
                    this,
                    this,
                    this
                )
            }
        }
    }

    /**
     * Only taps on the option text view count; position selects from the list the sheet was built
     * with.
     */
    override fun clickItem(v: View, position: Int) {
        if (v.id == R.id.tv_more_option) {
            doMoreOptionTask(optionsList[position])
        }
    }

    /**
     * All grant results must be granted. The camera request gets a new JPEG save Uri first,
     * because the camera writes there and the crop step reads it back.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (PermissionUtils.checkPermissionGranted(grantResults)) {
            // 106: camera permission, 102: storage permission
            when (requestCode) {
                106 -> {
                    customUri = ImageUtils.createSaveUri(this, Bitmap.CompressFormat.JPEG)
                    ImageUtils.pickImageFromCameraForPostUpload(
                        this,
                        customUri
                    )
                }
                102 -> ImageUtils.pickImageFromGallery(
                    this,
                    this
                )
                else -> {
                    // A granted result for an unrecognized request code shows the same denied
                    // message.
                    showToast(getString(R.string.txt_permission_already_denied))
                }
            }
        } else {
            showToast(getString(R.string.txt_permission_already_denied))
        }
    }

    /**
     * Uses the same 106/102 branches as onRequestPermissionsResult, and ignores any other code.
     */
    override fun onPermissionResult(requestCode: Int) {
        when (requestCode) {
            106 -> {
                customUri = ImageUtils.createSaveUri(this, Bitmap.CompressFormat.JPEG)
                ImageUtils.pickImageFromCameraForPostUpload(
                    this,
                    customUri
                )
            }

            102 -> {
                ImageUtils.pickImageFromGallery(this, this)
            }
        }
    }

    /**
     * Compression succeeded; the encoded image string goes straight to upload.
     */
    override fun onImageCompressComplete(imageString: String) {
        uploadImage(imageString)
    }

    /**
     * The photo upload is separate from the profile edit and only needs the user id and the
     * encoded image.
     */
    private fun uploadImage(imageString: String) {
        editProfileViewModel.updatePhoto(
            UpdateProfilePhotoRequest(
                id = userID!!,
                image = imageString
            )
        )
    }

    /**
     * Rebuilds the ShoppingUserProfile received in the launch intent with the edited name, stored
     * image URL, phone and address. It returns null when that extra is missing or no image URL is
     * stored. The inner user becomes null when the original profile had none.
     */
    private fun prepareUserData(): ShoppingUserProfile? {
        val previousUserData =
            intent.getParcelableExtra<ShoppingUserProfile>("user_info")

        previousUserData?.let { userInfo ->
            preferenceManager.getStringData("user_image_url")?.let {
                val user = userInfo.user?.let { it1 ->
                    ShoppingUser(
                        it1.id,
                        etUserName.text.toString(),
                        it
                    )
                }

                return ShoppingUserProfile(
                    user, userInfo.workTitle,
                    userInfo.isFollowed, userInfo.totalProduct, userInfo.totalFan, etUserPhone.text.toString(), etUserAddress.text.toString()
                )
            }
        }

        return null
    }

    /**
     * The result payload depends on the "activity_name" extra. ShoppingTimelineActivity gets a
     * ShoppingUserProfile; any other caller gets a UserInfoVo marked isProfileUpdated = true.
     */
    private fun sendData() {
        val intent = Intent()

        val callback: String? = this.intent?.getStringExtra("activity_name")

        if (callback == ShoppingTimelineActivity::class.java.name) {
            intent.putExtra("user_info", prepareUserData())
        } else {
            intent.putExtra(
                "user_info",
                UserInfoVo(
                    name = etUserName.text.toString(),
                    gender = gender,
                    dob = DateUtils.convertTimeStampToYearMonthDay(tvUserBirthday.text.toString()),
                    bio = etUserBio.text.toString(),
                    address = etUserAddress.text.toString(),
                    profileImage = preferenceManager.getStringData("user_image_url"),
                    isProfileUpdated = true
                )
            )
        }

        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * The picked date is stored only as display text; editProfile later parses it back from the
     * text.
     */
    override fun setDate(date: String) {
        tvUserBirthday.text = date
        enableButton()
    }

    /**
     * A failed compression only shows a generic error. The preview set in onActivityResult stays
     * but nothing is uploaded.
     */
    override fun onImageCompressError() {
        showToast(getString(R.string.txt_error))
    }
}

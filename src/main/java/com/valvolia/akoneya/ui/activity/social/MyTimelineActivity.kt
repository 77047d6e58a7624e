/*
 * Runs the user's social profile screen: a header with profile photo, cover photo, name, quote and
 * post, fan and following counts, above a three-tab pager of posts, gallery and info fragments.
 * initData gives the fragments a shared owner-id bundle and calls loadData, which requests the
 * profile and wires the pager. The observers in observe() then redraw the header and switch screen
 * states through handleUI. A photo change moves through several steps that share cropImageRequest,
 * cropMode and customUri: onClick, a bottom sheet option, a permission check, a camera or gallery
 * pick, the crop screen, image compression and finally an upload call on the view model. Quote
 * editing and deletion go through a second bottom sheet and a confirmation dialog.
 */
package com.valvolia.akoneya.ui.activity.social

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.isseiaoki.simplecropview.CropImageView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.OnBase64ImageCompressListener
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.social.socialmytimeline.SocialProfileResult
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.network.requestobjects.social.UpdateCoverPhotoRequest
import com.valvolia.akoneya.network.requestobjects.social.UpdateProfilePhotoRequest
import com.valvolia.akoneya.network.requestobjects.social.UpdateQuoteRequest
import com.valvolia.akoneya.presentation.social.SocialTimelineViewModel
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.activity.authenication.CropImageActivity
import com.valvolia.akoneya.ui.activity.authenication.EditProfileActivity
import com.valvolia.akoneya.ui.adapter.common.CommonPagerAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.fragment.mytimeline.GalleryFragment
import com.valvolia.akoneya.ui.fragment.mytimeline.InfoFragment
import com.valvolia.akoneya.ui.fragment.mytimeline.SocialTimeLinePostsFragment
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.ProfileEditOptions
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.QuoteOptions
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.FileUtils
import com.valvolia.akoneya.utils.ImageUtils
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.NumberFormatUtils
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.ReactionUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.vo.UserInfoVo
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.android.ext.android.inject

/**
 * The activity is itself the click, tab, dialog, permission and compression callback, so it passes
 * `this` to helpers and their results come back into the override methods below.
 */
class MyTimelineActivity : BaseActivity(), View.OnClickListener, TabLayout.OnTabSelectedListener,
    DialogClickCallBack, ReqPermissionCallback, OnBase64ImageCompressListener {

    private val ablMyTimeline: AppBarLayout by bindView(R.id.abl_my_timeline)
    private val vpMyTimeLine: ViewPager by bindView(R.id.vp_my_timeline)
    private val tblMyTimeline: TabLayout by bindView(R.id.tbl_social_timeline)
    private val llPostCount: CardView by bindView(R.id.ll_post_count)
    private val llFanCount: CardView by bindView(R.id.ll_fan_count)
    private val cvFollowingCount: CardView by bindView(R.id.cv_following_count)
    private val ivProfileImage: ImageView by bindView(R.id.iv_profile_image)
    private val ivCoverImage: ImageView by bindView(R.id.iv_cover_image)
    private val ivEditProfileUploadImage: ImageView by bindView(R.id.iv_edit_profile_upload_image)
    private val tvUserName: TextView by bindView(R.id.tv_name)
    private val tvQuote: TextView by bindView(R.id.tv_quote)
    private val tvPostCount: TextView by bindView(R.id.tv_post_count)
    private val tvFanCount: TextView by bindView(R.id.tv_fan_count)
    private val tvFollowerCount: TextView by bindView(R.id.tv_follower_count)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_activity_title)
    private val tvFanTitle: TextView by bindView(R.id.tv_fan_title)
    private val btnAddQuote: Button by bindView(R.id.btn_add_quotes)
    private val btnEditInfo: Button by bindView(R.id.btn_edit_info)
    private val btnTryAgain: Button by bindView(R.id.btn_try_again)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnUploadCoverPhoto: Button by bindView(R.id.btn_upload_cover_photo)
    private val pgbSocialMediaProfile: ProgressBar by bindView(R.id.pgb_social_media_profile)
    private val pgbProfileImageLoading: ProgressBar by bindView(R.id.pgb_profile_image_loading)
    private val flNoInternetConnection: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val tbMyTimeline: Toolbar by bindView(R.id.tb_my_timeline)
    /**
     * Assigned only in showMoreOptionsBottomSheet; doMoreOptionTask dismisses it, which relies on
     * the item click coming from that sheet.
     */
    private lateinit var quoteBottomSheet: CommonButtonSheet<QuoteOptions>
    private lateinit var profileEditBottomSheetFragment: CommonButtonSheet<ProfileEditOptions>
    private val socialTimelineViewModel: SocialTimelineViewModel by viewModel()
    private lateinit var myTimelinePagerAdapter: CommonPagerAdapter
    private lateinit var socialTimeLinePostsFragment: SocialTimeLinePostsFragment
    private lateinit var galleryFragment: GalleryFragment
    private lateinit var infoFragment: InfoFragment
    private val preferenceManager by inject<PreferenceManager>()
    /**
     * True whenever the app bar offset is non-zero, that is whenever the bar has moved away from
     * its fully open position; onTabReselected reads it.
     */
    private var isExpanded = false
    /**
     * Assigned only when the delete confirmation is shown; the quote update observers and
     * onNegativeButtonClicked read it.
     */
    private lateinit var dialog: CustomConfirmationDialog
    /**
     * URL of the photo currently shown, set from the profile response and from userInfoVo; tapping
     * the photo opens it in the viewer, using an empty URL when null.
     */
    private var profileImage: String? = ""
    private var profileEditOptionsList: ArrayList<OptionType<ProfileEditOptions>> = ArrayList()
    private var optionsList: ArrayList<OptionType<QuoteOptions>> = ArrayList()
    /**
     * quoteOption (1) and profileEditOption (2) are the values stored in selectedOptionType to
     * record which bottom sheet is open; -1 means none has been opened yet.
     */
    private var quoteOption: Int = 1
    private var profileEditOption: Int = 2
    private var selectedOptionType: Int = -1
    /**
     * Posted with the edit-profile result and after a profile photo upload; its observer redraws
     * the name and photo and updates profileImage.
     */
    val userInfoVo: MutableLiveData<UserInfoVo> = MutableLiveData()
    /**
     * File URI created just before the camera is launched; the 105 branch of onActivityResult
     * hands it to the crop screen, and it is saved across recreation.
     */
    private var customUri: Uri? = null
    /**
     * CIRCLE for the profile photo and RATIO_16_9 for the cover photo, set in onClick before the
     * option sheet opens; if it is read before being set, the lateinit throws.
     */
    private lateinit var cropMode: CropImageView.CropMode
    // Request code of the crop step: 401 for the profile photo, 402 for the cover photo
    private var cropImageRequest: Int = 401
    /**
     * Both bottom sheets share this listener, so position indexes optionsList or
     * profileEditOptionsList depending on selectedOptionType. With the quote sheet open
     * (selectedOptionType 1), position 0 picks optionsList[0]. Clicks on any view other than
     * tv_more_option are ignored.
     */
    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            when (view.id) {
                R.id.tv_more_option -> {
                    if (selectedOptionType == quoteOption) {
                        doMoreOptionTask(optionsList[position])
                    } else {
                        doProfileEditOptionTask(profileEditOptionsList[position])
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_timeline
    }

    override fun getToolbar(): Toolbar {
        return tbMyTimeline
    }

    override fun initData() {
        // With three pages, a limit of 3 keeps every fragment alive, so switching tabs does not
        // rebuild them.
        vpMyTimeLine.offscreenPageLimit = 3
        tvToolbarTitle.text = getString(R.string.txt_my_timeline)
        socialTimeLinePostsFragment = SocialTimeLinePostsFragment()
        galleryFragment = GalleryFragment()
        infoFragment = InfoFragment()
        // One Bundle instance is shared as the arguments of all three fragments.
        val bundle = Bundle()
        // The extra arrives as a String and is parsed with toLong, so "42" becomes 42L and a
        // non-numeric value throws NumberFormatException. Without the extra, the stored user_id is
        // used.
        val postOwnerId = intent.getStringExtra("post_owner_id")
        if(postOwnerId != null) {
            bundle.putLong("post_owner_id", postOwnerId.toLong())
        } else {
            bundle.putLong("post_owner_id", preferenceManager.getLongData("user_id"))
        }
        socialTimeLinePostsFragment.arguments = bundle
        galleryFragment.arguments = bundle
        infoFragment.arguments = bundle
        loadData()
    }

    override fun listeners() {
        super.listeners()
        ivProfileImage.setOnClickListener(this)
        llPostCount.setOnClickListener(this)
        llFanCount.setOnClickListener(this)
        cvFollowingCount.setOnClickListener(this)
        btnAddQuote.setOnClickListener(this)
        ivEditProfileUploadImage.setOnClickListener(this)
        btnUploadCoverPhoto.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnEditInfo.setOnClickListener(this)
        tvQuote.setOnClickListener(this)
        tblMyTimeline.addOnTabSelectedListener(this)
        // Keeps isExpanded in step with every scroll of the app bar.
        ablMyTimeline.addOnOffsetChangedListener { _, verticalOffset ->
            isExpanded = verticalOffset != 0
        }
    }

    override fun observe() {
        super.observe()
        // A successful profile load hands its result to bindProfileData, which also makes the
        // header, tabs and pager visible.
        socialTimelineViewModel.socialProfileResponse.observe(
            this,
            androidx.lifecycle.Observer { socialMyTimelineResponse ->
                bindProfileData(socialMyTimelineResponse.result)
            }
        )

        socialTimelineViewModel.socialProfileError.observe(
            this,
            androidx.lifecycle.Observer { it ->
                it?.let { error ->
                    if (ViewUtils.isNetworkDisconnected(error)) {
                        // Every other handleUI argument defaults to GONE, so this shows only the
                        // no-internet layout, plus the add-quote button because quote is null.
                        handleUI(noInternetVisibility = View.VISIBLE)
                    } else {
                        handleUI(serverErrorVisibility = View.VISIBLE)
                    }
                }
            }
        )
        userInfoVo.observe(this, androidx.lifecycle.Observer {
            tvUserName.text = it.name
            it.profileImage?.let { profileImg ->
                profileImage = profileImg
                showImage(ivProfileImage, profileImg, placeHolder = ResourcesCompat.getDrawable(resources, R.drawable.ic_profile, null))
            }
        })
        // QuoteActivity.quote is reached through the class, so a quote saved there shows up here
        // without a result intent; a non-null value replaces the add-quote button with the quote
        // text.
        QuoteActivity.quote.observe(this, androidx.lifecycle.Observer {
            handleUI(ablVisibility = View.VISIBLE, tblVisibility = View.VISIBLE, vpVisibility = View.VISIBLE, quote = it)
        })
        // updateQuote is only called here with an empty string, so a success means the quote was
        // deleted. Calling handleUI without a quote brings back the add-quote button and hides the
        // old text.
        socialTimelineViewModel.updateQuoteResponse.observe(this, androidx.lifecycle.Observer {
            handleUI(ablVisibility = View.VISIBLE, tblVisibility = View.VISIBLE, vpVisibility = View.VISIBLE)
            if(dialog.isShowing) {
                dialog.dismiss()
            }
            showToast(getString(R.string.txt_successful))
        })
        socialTimelineViewModel.updateQuoteError.observe(this, androidx.lifecycle.Observer {
            it?.let {message ->
                if(dialog.isShowing) {
                    dialog.dismiss()
                }
                showToast(ViewUtils.getErrorResponseMessage(this, message))
            }
        })
        // The new image URL is saved under user_image_url. Posting a UserInfoVo with the name
        // already on screen lets the userInfoVo observer draw the new photo and update
        // profileImage.
        socialTimelineViewModel.updateProfilePhotoResponse.observe(this, androidx.lifecycle.Observer {
            it?.let { response ->
                preferenceManager.setStringData("user_image_url", response.result?.profileImage!!)
                pgbProfileImageLoading.visibility = View.GONE
                userInfoVo.postValue(UserInfoVo(tvUserName.text.toString(), profileImage = response.result.profileImage))
            }
        })
        socialTimelineViewModel.updateProfilePhotoError.observe(this, androidx.lifecycle.Observer {
            it?.let { errorMessage ->
                showToast(ViewUtils.getErrorResponseMessage(this, errorMessage))
                pgbProfileImageLoading.visibility = View.GONE
            }
        })
        // Only a message is shown here, because updateCoverImage already drew the cropped image
        // locally before the upload started.
        socialTimelineViewModel.updateCoverPhotoResponse.observe(this, androidx.lifecycle.Observer {
            it?.let { response ->
                showToast(response.message)
            }
        })
        socialTimelineViewModel.updateCoverPhotoError.observe(this, androidx.lifecycle.Observer {
            it?.let { errorMessage ->
                showToast(ViewUtils.getErrorResponseMessage(this, errorMessage))
            }
        })
    }

    /**
     * Four request codes are handled, and the first matching branch wins. 105 treats customUri as
     * a camera capture, 101 takes the picked URI from data, the crop code (401 or 402) uploads the
     * crop, and 109 receives edited user info. For example, after tapping the cover button,
     * cropImageRequest is 402 and cropMode is RATIO_16_9. A camera result (105) then relaunches
     * the crop with 402, and the 402 result reaches updateCoverImage.
     */
    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 105 && resultCode == Activity.RESULT_OK -> {
                customUri?.let {
                    startActivityForResult(CropImageActivity.createIntent(this, it, cropMode), cropImageRequest)
                }
            }
            requestCode == 101 && resultCode == Activity.RESULT_OK -> {
                // data is force-unwrapped, so a successful result without an intent throws here.
                val newUri = data!!.data
                startActivityForResult(CropImageActivity.createIntent(this, newUri, cropMode), cropImageRequest)
            }
            requestCode == cropImageRequest && resultCode == Activity.RESULT_OK && data != null -> {
                if(cropImageRequest == 401) {
                    updateProfileImage(data)
                } else {
                    updateCoverImage(data)
                }
            }
            requestCode == 109 && resultCode == Activity.RESULT_OK && data != null -> {
                userInfoVo.postValue(data.getParcelableExtra("user_info"))
            }
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // Collapses the header with animation and switches to the posts page at index 0.
            R.id.ll_post_count -> {
                ablMyTimeline.setExpanded(false, true)
                vpMyTimeLine.currentItem = 0
            }
            R.id.ll_fan_count -> {
                // Both count cards open the same screen with the stored user_id and username and
                // differ only in the label string; a missing username throws at the !!.
                val userId = preferenceManager.getLongData("user_id")
                val userName = preferenceManager.getStringData("username")
                val fans = resources.getString(R.string.txt_fans)
                startActivity(FanFollowingActivity.redirectToFanFollowingActivity(this, userId, userName!!, fans))
            }
            R.id.cv_following_count -> {
                val userId = preferenceManager.getLongData("user_id")
                val userName = preferenceManager.getStringData("username")
                val following = resources.getString(R.string.txt_following)
                startActivity(FanFollowingActivity.redirectToFanFollowingActivity(this, userId, userName!!, following))
            }
            R.id.btn_add_quotes -> {
                QuoteActivity.redirectQuoteActivity(this)
            }
            R.id.iv_edit_profile_upload_image -> {
                // cropImageRequest and cropMode are set before the sheet opens, because every
                // later step of the photo flow reads them to pick the crop shape and the upload
                // target.
                cropImageRequest = 401
                cropMode = CropImageView.CropMode.CIRCLE
                loadProfileEditOptionsList()
                selectedOptionType = profileEditOption
            }
            R.id.btn_upload_cover_photo -> {
                cropImageRequest = 402
                cropMode = CropImageView.CropMode.RATIO_16_9
                loadProfileEditOptionsList()
                selectedOptionType = profileEditOption
            }
            // Both retry buttons rerun the whole profile fetch and rebuild the pager.
            R.id.btn_try_again, R.id.btn_server_error_try_again -> {
                loadData()
            }
            R.id.iv_profile_image -> {
                val socialMediaDataList: ArrayList<SocialMediaData> = ArrayList()
                // The viewer gets a one-item list with a start index of 0.
                socialMediaDataList.add(SocialMediaData(url = profileImage ?: ""))
                startActivity(
                    ViewPhotoDetailActivity.redirectToPhotoDetail(
                        this,
                        socialMediaDataList,
                        0,
                        null,
                        null,
                        false
                    )
                )
            }
            R.id.btn_edit_info -> {
                val intent = Intent(this, EditProfileActivity::class.java)
                startActivityForResult(intent, 109)
            }
            R.id.tv_quote -> {
                selectedOptionType = quoteOption
                loadMoreOptions()
            }
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    /**
     * Acts only when the posts tab is reselected, matched by its localized title, and the app bar
     * is not at offset 0. A smooth scroll to the top runs first, and 1000 ms later
     * scrollToPosition(0) puts the list at the top wherever the smooth scroll stopped.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        if (tab.text == getString(R.string.txt_posts) && isExpanded) {
            socialTimeLinePostsFragment.rvSocialFeed.smoothScrollToPosition(0)
            Handler().postDelayed({
                socialTimeLinePostsFragment.rvSocialFeed.scrollToPosition(0)
            }, 1000L)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.temp_menu, menu)
        // The only inflated item, temp, is disabled as soon as the menu is created.
        val item = menu!!.findItem(R.id.temp)
        item.isEnabled = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onNegativeButtonClicked() {
        dialog.dismiss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    /**
     * Handles request types 106 and 102 the same way as the granted branch of
     * onRequestPermissionsResult. For 106, customUri is created before the camera starts, so the
     * 105 result has a file to crop.
     */
    override fun onPermissionResult(requestType: Int) {
        when (requestType) {
            106 -> {
                customUri = ImageUtils.createSaveUri(this, Bitmap.CompressFormat.JPEG)
                ImageUtils.pickImageFromCameraForPostUpload(this, customUri!!)
            }
            102 -> {
                ImageUtils.pickImageFromGallery(this, this)
            }
        }
    }

    /**
     * Deletes the quote by sending an empty one. The dialog stays open until the response or error
     * observer dismisses it.
     */
    override fun onPositiveButtonClicked() {
        socialTimelineViewModel.updateQuote(UpdateQuoteRequest(""))
    }

    /**
     * Keeps the photo-flow state when the activity is recreated while the camera or crop screen is
     * in front. cropMode is written only if it was set, because reading an unset lateinit throws.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("crop_image_request", cropImageRequest)
        if (::cropMode.isInitialized) {
            outState.putSerializable("crop_mode", cropMode)
        }
        outState.putParcelable("custom_uri", customUri)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The current value is the default, so a missing key leaves the field unchanged.
        cropImageRequest = savedInstanceState.getInt("crop_image_request", cropImageRequest)
        (savedInstanceState.getSerializable("crop_mode") as? CropImageView.CropMode)?.let { cropMode = it }
        customUri = savedInstanceState.getParcelable("custom_uri")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permission: Array<String>,
        grantResults: IntArray
    ) {
        // Both a refused permission and an unknown request code end in the same permission-denied
        // toast.
        if (PermissionUtils.checkPermissionGranted(grantResults)) {
            when (requestCode) {
                106 -> {
                    customUri = ImageUtils.createSaveUri(this, Bitmap.CompressFormat.JPEG)
                    ImageUtils.pickImageFromCameraForPostUpload(this, customUri!!)
                }
                102 -> {
                    ImageUtils.pickImageFromGallery(this, this)
                }
                else -> {
                    showToast(getString(R.string.txt_permission_already_denied))
                }
            }
        } else {
            showToast(getString(R.string.txt_permission_already_denied))
        }
    }

    /**
     * cropImageRequest chooses the upload: 401 sends the compressed string with the stored user_id
     * as a profile photo, and any other value sends it as a cover photo. When offline, the profile
     * spinner is hidden and nothing is sent.
     */
    override fun onImageCompressComplete(imageString: String) {
        if (isOnline(this)) {
            if(cropImageRequest == 401) {
                socialTimelineViewModel.updatePhoto(UpdateProfilePhotoRequest(preferenceManager.getLongData("user_id"), imageString))
            } else {
                socialTimelineViewModel.updateCoverPhoto(UpdateCoverPhotoRequest(imageString))
            }
        } else {
            pgbProfileImageLoading.visibility = View.GONE
            showToast(getString(R.string.txt_no_internet_message))
        }
    }

    override fun onImageCompressError() {
        pgbProfileImageLoading.visibility = View.GONE
        showToast(getString(R.string.txt_error))
    }

    /**
     * With a null result, neither image changes, the name and count texts become null and the
     * add-quote button is shown. Counts go to formatValueToMetricUnit as Doubles, so a totalFan of
     * 1500 is passed as 1500.0. The closing handleUI call reveals the header, tabs and pager, and
     * shows the quote when one is present.
     */
    private fun bindProfileData(result: SocialProfileResult?) {
        result?.userProfile?.let {
            profileImage = it
            showImage(ivProfileImage, it, placeHolder = ResourcesCompat.getDrawable(resources, R.drawable.ic_fake_profile, null))
        }
        result?.coverPhoto?.let {
            showImage(ivCoverImage, it, placeHolder = ResourcesCompat.getDrawable(resources, R.drawable.profile_cover_placeholder, null))
        }
        tvUserName.text = result?.userName
        result?.let {
            ReactionUtils.showFanTitle(tvFanTitle, it.totalFan, this)
        }
        tvFanCount.text = result?.let {
            NumberFormatUtils.formatValueToMetricUnit(
                it.totalFan.toDouble()
            )
        }
        tvPostCount.text = result?.let {
            NumberFormatUtils.formatValueToMetricUnit(
                it.totalPost.toDouble()
            )
        }
        tvFollowerCount.text = result?.let {
            NumberFormatUtils.formatValueToMetricUnit(
                it.totalFollower.toDouble()
            )
        }
        handleUI(ablVisibility = View.VISIBLE, tblVisibility = View.VISIBLE, vpVisibility = View.VISIBLE, quote = result?.quote)
    }

    private fun doMoreOptionTask(type: OptionType<QuoteOptions>) {
        // The sheet is dismissed before acting, so the edit screen or the confirmation dialog
        // opens on its own.
        quoteBottomSheet.dismiss()
        when (type.optionType) {
            QuoteOptions.EDIT -> QuoteActivity.redirectQuoteActivity(
                this,
                tvQuote.text.toString()
            )
            QuoteOptions.DELETE -> showQuoteDeleteConfirmDialog()
        }
    }

    /**
     * The activity serves as context, permission requester and callback, so a granted permission
     * continues in onPermissionResult or onRequestPermissionsResult with request type 106 or 102.
     */
    private fun doProfileEditOptionTask(type: OptionType<ProfileEditOptions>) {
        profileEditBottomSheetFragment.dismiss()
        when (type.optionType) {
            ProfileEditOptions.TAKE_PHOTO -> {
                PermissionUtils.checkCameraPermission(this, this, this)
            }
            ProfileEditOptions.CHOOSE_PHOTO -> {
                PermissionUtils.checkReadWritePermission(this, this, this)
            }
        }
    }

    /**
     * Shows only the loading spinner, because handleUI hides everything else. The profile is
     * always fetched for the stored user_id, even when the fragments received a post_owner_id
     * extra.
     */
    private fun fetchSocialProfile() {
        handleUI(pgbVisibility = View.VISIBLE)
        socialTimelineViewModel.getSocialProfile((preferenceManager.getLongData("user_id")))
    }

    /**
     * Every visibility parameter defaults to GONE, so each call describes the whole screen state
     * and any view left out is hidden. A null quote shows the add-quote button. Any non-null
     * quote, even an empty one, hides that button and shows tvQuote with the text.
     */
    private fun handleUI(
        ablVisibility: Int = View.GONE,
        pgbVisibility: Int = View.GONE,
        tblVisibility: Int = View.GONE,
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        vpVisibility: Int = View.GONE,
        quote: String? = null
    ) {
        pgbSocialMediaProfile.visibility = pgbVisibility
        tblMyTimeline.visibility = tblVisibility
        llServerError.visibility = serverErrorVisibility
        flNoInternetConnection.visibility = noInternetVisibility
        ablMyTimeline.visibility = ablVisibility
        vpMyTimeLine.visibility = vpVisibility

        if (quote == null) {
            btnAddQuote.visibility = View.VISIBLE
            tvQuote.visibility = View.GONE

        } else {
            btnAddQuote.visibility = View.GONE
            tvQuote.visibility = View.VISIBLE
            tvQuote.text = quote
        }

        // The server-error layout is also passed through changeLinearLayoutView, with the same
        // visibility and centered gravity.
        if (serverErrorVisibility == View.VISIBLE) {
            llServerError.changeLinearLayoutView(
                llServerError,
                View.VISIBLE,
                gravityId = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            )
        } else {
            llServerError.changeLinearLayoutView(llServerError, View.GONE, gravityId = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
        }
    }

    /**
     * Runs from initData and from both retry buttons. Each call builds a new CommonPagerAdapter
     * around the same three fragment instances and relinks the tabs, so the titles always follow
     * posts, gallery, info in that order.
     */
    private fun loadData() {
        fetchSocialProfile()
        myTimelinePagerAdapter = CommonPagerAdapter(supportFragmentManager, 1)
        myTimelinePagerAdapter.addFragment(
            socialTimeLinePostsFragment,
            getString(R.string.txt_posts)
        )
        myTimelinePagerAdapter.addFragment(
            galleryFragment,
            getString(R.string.txt_gallery)
        )
        myTimelinePagerAdapter.addFragment(
            infoFragment,
            getString(R.string.txt_info)
        )
        vpMyTimeLine.adapter = myTimelinePagerAdapter
        tblMyTimeline.setupWithViewPager(vpMyTimeLine)
    }

    private fun loadMoreOptions() {
        // The list is rebuilt on every tap and read later by the shared click listener; an empty
        // list means no sheet is shown.
        optionsList = MessageUtils.loadQuoteOption()
        if (optionsList.isNotEmpty()) {
            showMoreOptionsBottomSheet()
        }
    }

    private fun loadProfileEditOptionsList() {
        profileEditOptionsList = MessageUtils.loadProfileEditOption()
        if (profileEditOptionsList.isNotEmpty()) {
            showProfileEditBottomSheet()
        }
    }

    private fun showMoreOptionsBottomSheet() {
        // Each call creates a new sheet and replaces the lateinit reference that doMoreOptionTask
        // later dismisses.
        quoteBottomSheet =
            ViewUtils.showSocialBottomSheet(recyclerViewItemClickListener, optionsList)
        quoteBottomSheet.show(supportFragmentManager, quoteBottomSheet.tag)
    }

    private fun showProfileEditBottomSheet() {
        // A new instance each time; doProfileEditOptionTask dismisses whichever instance was
        // created last.
        profileEditBottomSheetFragment =
            ViewUtils.showSocialBottomSheet(recyclerViewItemClickListener, profileEditOptionsList)
        profileEditBottomSheetFragment.show(
            supportFragmentManager,
            profileEditBottomSheetFragment.tag
        )
    }

    private fun showQuoteDeleteConfirmDialog() {
        // The activity is passed as the DialogClickCallBack, so the dialog buttons call
        // onPositiveButtonClicked and onNegativeButtonClicked. The returned dialog is kept so the
        // quote observers can close it.
        dialog =
            ViewUtils.showCustomDialog(
                this,
                this,
                getString(R.string.txt_confirm),
                getString(R.string.txt_confirm_delete)
            )
    }

    private fun updateCoverImage(data: Intent) {
        // The crop screen returns the image location as a "uri" string extra, which
        // ImageUtils.getPath turns into a file path. If the path is null, nothing happens.
        val bitmapUri = Uri.parse(data.getStringExtra("uri"))
        val position = ImageUtils.getPath(this, bitmapUri)
        position?.let {
            // The connection is checked before the local preview, so offline users see no preview
            // and only a toast. Online, the crop is drawn at once and then compressed, and
            // compression reports back to onImageCompressComplete or onImageCompressError.
            if(isOnline(this)) {
                val uri = Uri.parse(data.getStringExtra("uri"))
                showImage(ivCoverImage, uri, placeHolder = ResourcesCompat.getDrawable(resources, R.drawable.profile_cover_placeholder, null))
                FileUtils.decodeImage(position, this, this)
            } else {
                showToast(getString(R.string.txt_no_internet_message))
            }
        }
    }

    /**
     * No connection check is made here. The spinner is shown before compression and hidden by the
     * offline branch or error callback of the compression, or by the upload response and error
     * observers.
     */
    private fun updateProfileImage(data: Intent) {
        val bitmapUri = Uri.parse(data.getStringExtra("uri"))
        val path = ImageUtils.getPath(this, bitmapUri)
        path?.let {
            pgbProfileImageLoading.visibility = View.VISIBLE
            FileUtils.decodeImage(it, this, this)
        }
    }
}

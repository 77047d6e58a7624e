/*
 * Lets the signed-in user edit an existing social post's text and images, then sends the update
 * and hands the new values back to the screen that opened it. initData reads the post id and asks
 * SocialPostDetailViewModel for the post, and the detail observer then picks one of three layouts:
 * a shared post whose original is gone, a shared post showing its original, or the user's own post
 * with an editable image grid. Existing images and newly picked ones share customImageSourceList,
 * which together with oldMediaList, deletedIdList and maxImagePickableCount must stay in step
 * whenever images are added, removed or returned from PhotoPreviewActivity. Tapping update
 * compresses each local image in turn through the OnBase64ImageCompressListener callbacks, using
 * counter as the cursor, and only then calls SocialNetworkViewModel.createUpdatePost. The
 * updatePostResult observer sets the activity result and closes the screen.
 */
package com.valvolia.akoneya.ui.activity.social

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.OnBase64ImageCompressListener
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.network.pojo.social.socialnetwork.OriginalSocialFeed
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.network.requestobjects.social.SocialMediaRequest
import com.valvolia.akoneya.network.requestobjects.social.SocialPostUpdateRequest
import com.valvolia.akoneya.presentation.social.SocialNetworkViewModel
import com.valvolia.akoneya.presentation.social.SocialPostDetailViewModel
import com.valvolia.akoneya.ui.adapter.common.PostUpdateImageAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.hideKeyboard
import com.valvolia.akoneya.ui.uiextension.setBackgroundColor
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.FileUtils
import com.valvolia.akoneya.utils.ImageUtils
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showLog
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.vo.ImageSource
import com.zhihu.matisse.Matisse

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as its own click listener, permission callback and image-compression listener, so all of
 * those callbacks arrive on the methods below.
 */
class PostUpdateActivity : BaseActivity(), View.OnClickListener, ReqPermissionCallback,
    OnBase64ImageCompressListener {

    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)

    private val tbPostUpdate: Toolbar by bindView(R.id.tb_post_update)

    private val btnCameraPostUpdate: MaterialButton by bindView(R.id.btn_camera_post_update)

    private val btnPhotoPostUpdate: MaterialButton by bindView(R.id.btn_photo_post_update)

    private val tvSocialPostUpdate: TextView by bindView(R.id.tv_social_post_update)

    private val rvPostUploadImage: RecyclerView by bindView(R.id.rv_post_upload_image)

    private val etPostUpdate: EditText by bindView(R.id.et_content_post_update)

    private val ibOriginalPostMoreOptions: ImageButton by bindView(R.id.ib_original_post_more_option)

    private val llDeleteLikeAndComment: LinearLayout by bindView(R.id.ll_delete_like_and_comment)

    private val llLikeAndComment: LinearLayout by bindView(R.id.ll_like_and_comment)

    private val llPostUpdateDeletedView: LinearLayout by bindView(R.id.ll_post_update_deleted_view)

    private val llPostUpdateOriginalView: LinearLayout by bindView(R.id.ll_post_update_original_view)

    private val llPickMedia: LinearLayout by bindView(R.id.ll_pick_media)

    private val ivOriginalPostUserProfile: ImageView by bindView(R.id.iv_social_user_profile)

    private val tvOriginalPostContent: TextView by bindView(R.id.tv_social_content)

    private val tvOriginalSocialUsername: TextView by bindView(R.id.tv_social_username)

    private val tvOriginalPostUploadTime: TextView by bindView(R.id.tv_social_feed_upload_time)

    private val tvUserNamePostUpdate: TextView by bindView(R.id.tv_user_name_post_update)

    private val ivUserProfilePostUpdate: ImageView by bindView(R.id.iv_user_profile_post_update)


    /**
     * Created in initData before the detail request is sent, because the detail observer pushes
     * the loaded images into it.
     */
    private lateinit var postUpdateImageAdapter: PostUpdateImageAdapter

    /**
     * Base64 images built during compression for the current update request, cleared at the start
     * of each attempt.
     */
    private var uploadMediaList = ArrayList<SocialMediaRequest>()

    /**
     * How many more images may be added, always 4 minus the current image count; for example 3
     * existing images leave 1.
     */
    private var maxImagePickableCount = 4

    /**
     * Mirrors maxImagePickableCount so the observer in observe() can enable or disable the update,
     * camera and gallery buttons in one place.
     */
    private var maxImagePickableCountLD = MutableLiveData<Int>()

    /**
     * Existing images, built from the post's media, come first, followed by newly picked ones that
     * carry a local Uri; deleteImageFromList relies on this order.
     */
    private var customImageSourceList = ArrayList<ImageSource>()

    /**
     * Set when the post shares another feed, which keeps the update button from being disabled
     * when the text is empty.
     */
    private var isSharePost = false

    /**
     * Target Uri for the camera capture, kept in the saved state so the result handler for request
     * 105 can still add it after the activity is recreated.
     */
    private var customUri: Uri? = null

    /**
     * Parsed from the "post_id" string extra in initData, and narrowed to Int when the request is
     * built.
     */
    private var postId: Long = 0

    private val clPostImageLayout: ConstraintLayout by bindView(R.id.cl_post)

    private val rlDeleteAccountHeader: RelativeLayout by bindView(R.id.rl_delete_account_header)

    /**
     * The guideline's layout params, which ImageUtils.showPhotoList receives together with the
     * card and image lists.
     */
    private lateinit var params: ConstraintLayout.LayoutParams

    private val ivSocialPhotoOne: ImageView by bindView(R.id.iv_social_photo_one)

    private val ivSocialPhotoTwo: ImageView by bindView(R.id.iv_social_photo_two)

    private val ivSocialPhotoThree: ImageView by bindView(R.id.iv_social_photo_three)

    private val ivSocialPhotoFour: ImageView by bindView(R.id.iv_social_photo_four)

    private val cvSocialPostOne: CardView by bindView(R.id.cv_social_post_one)

    private val cvSocialPostTwo: CardView by bindView(R.id.cv_social_post_two)

    private val cvSocialPostThree: CardView by bindView(R.id.cv_social_post_three)

    private val cvSocialPostFour: CardView by bindView(R.id.cv_social_post_four)

    private val glSocial: Guideline by bindView(R.id.gl_social)

    private val socialPostDetailViewModel: SocialPostDetailViewModel by viewModel()

    private val socialNetworkViewModel: SocialNetworkViewModel by viewModel()

    private val preferenceManager: PreferenceManager by inject()

    /**
     * Filled in initData in slot order one to four, matching ivList index for index.
     */
    private var cvList: List<CardView> = emptyList()

    private var ivList: List<ImageView> = emptyList()

    /**
     * Server ids of existing images the user removed, sent as deletedMediaIds.
     */
    private var deletedIdList = ArrayList<Int>()

    /**
     * Existing server media still kept, aligned by index with the front of customImageSourceList.
     */
    private var oldMediaList = ArrayList<SocialMediaData>()

    /**
     * Index of the next image to examine while compressing; reset to 0 by preparePostUploadData.
     */
    private var counter = 0

    /**
     * Routes grid item clicks: the delete button removes that image, and tapping the image opens
     * the preview screen.
     */
    private val recyclerViewItemClickListener = object: RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            when (view.id) {
                R.id.ib_delete_photo_post_upload -> deleteImageFromList(position)
                R.id.iv_post_upload -> redirectToPhotoPreviewActivity()
            }
        }
    }

    //region Private Methods

    /**
     * Control the UI Component visibility
     */
    private fun handleUIForPostUpdate(deletedViewVisibility: Int = View.GONE,
                                      originalViewVisibility: Int = View.GONE,
                                      uploadImageVisibility: Int = View.GONE,
                                      deleteHeaderVisibility: Int = View.GONE) {
        // Every argument defaults to GONE, so each caller names only the section it wants visible
        // and the other three are hidden.
        rvPostUploadImage.visibility = uploadImageVisibility
        llPostUpdateDeletedView.visibility = deletedViewVisibility
        llPostUpdateOriginalView.visibility = originalViewVisibility
        rlDeleteAccountHeader.visibility = deleteHeaderVisibility
    }

    /**
     * Use to hide UI components those are not using for this screen.
     */
    private fun hideUnusedView() {
        // This screen shares the feed item layout, and its more-options and like/comment rows are
        // hidden because they are not used here.
        ibOriginalPostMoreOptions.visibility = View.GONE
        llDeleteLikeAndComment.visibility = View.GONE
        llLikeAndComment.visibility = View.GONE
    }


    /**
     * Prepare data to upload post
     *
     * If [customImageSourceList] is empty the post is uploaded directly, otherwise [uploadMediaList] is cleared,
     * the [counter] value is set to 0 and the [decodeImage] method is called
     */
    private fun preparePostUploadData() {
        if (customImageSourceList.isEmpty()) {
            uploadData()
        } else {
            // The list is rebuilt on every attempt, so pressing update again after an error does
            // not send an image twice.
            uploadMediaList.clear()
            counter = 0
            decodeImage()
        }
    }

    /**
     * Compresses the picked local images one by one; images that are already uploaded are skipped
     */
    private fun decodeImage() {
        if (customImageSourceList.size > counter) {
            // Entries without a local Uri are the post's existing images; they are stepped over
            // because the server already has them.
            if (customImageSourceList[counter].imgUri != null) {
                val path = customImageSourceList[counter].imgUri?.let { ImageUtils.getPath(this, it) }
                // If the path cannot be resolved, no compression starts and the update stops as if
                // compression had failed.
                if (path != null) FileUtils.decodeImage(path, this, this) else onImageCompressError()
            } else {
                // Recursion moves past each existing image; once counter reaches the end, the
                // upload branch below runs.
                counter++
                decodeImage()
            }
        } else if (customImageSourceList.size == counter) {
            // Reached once every entry has been compressed or skipped; for example two local
            // images run compress(0), compress(1), then this call.
            uploadData()
        }
    }

    /**
     * Redirect to the [PhotoPreviewActivity]
     */
    private fun redirectToPhotoPreviewActivity() {
        // Opens the preview with the full image state; request 108 comes back through
        // onActivityResult, which replaces that state wholesale.
        val intent = Intent(this, PhotoPreviewActivity::class.java)
        intent.putExtra("from_upload", false)
        intent.putExtra("image_list", customImageSourceList)
        intent.putExtra("uploaded_media_list", oldMediaList)
        intent.putExtra("deleted_media_id_list", deletedIdList)
        intent.putExtra("pickable_image_count", maxImagePickableCount)
        startActivityForResult(intent, 108)
    }

    /**
     * Builds the request from the trimmed text and whatever uploadMediaList holds at this point,
     * so it must run only after compression has finished.
     */
    private fun uploadData() {
        // Visibility is always sent as "public". deletedMediaIds carries the uploaded images removed
        // here or in the preview screen.
        val socialPostUpdateRequest = SocialPostUpdateRequest(newsfeedId = postId.toInt(),
                                                              content = etPostUpdate.text.toString().trim(),
                                                              privacy = "public",
                                                              deletedMediaIds = deletedIdList,
                                                              mediaRequestList = uploadMediaList)
        // The outcome arrives through the updatePostResult or updatePostError observers registered
        // in observe().
        socialNetworkViewModel.createUpdatePost(socialPostUpdateRequest)
    }

    private fun doUpdatePost() {
        // The progress dialog shown here is hidden by the result or error observers, or by
        // onImageCompressError.
        hideKeyboard()
        customProgressBar.showProgressDialog()
        preparePostUploadData()
    }

    //endregion

    //region Bind Image
    private fun bindOriginalSocialFeed(postData: OriginalSocialFeed) {
        // Shows the original-post panel and hides the deleted view, the delete header and the
        // image grid.
        showShareOriginalView()
        // A missing profile URL leaves the image view unchanged.
        postData.userProfile?.let { userProfile -> showImage(ivOriginalPostUserProfile, userProfile, R.drawable.ic_account, ContextCompat.getDrawable(this, R.drawable.ic_account)) }
        // Empty content hides the text view instead of showing a blank line.
        if (!postData.content.isNullOrEmpty()) tvOriginalPostContent.text = postData.content else tvOriginalPostContent.visibility = View.GONE
        tvOriginalSocialUsername.text = postData.userName
        tvOriginalPostUploadTime.text = DateUtils.convertTimeToAgo(postData.newsFeedTime)
        setUpPhotoFrame(postData.mediaList)
    }

    /**
     * Lays out the original post's photo cards, or collapses the photo area when there are none.
     */
    private fun setUpPhotoFrame(mediaList: ArrayList<SocialMediaData>) {
        if (mediaList.isNotEmpty()) {
            // With photos, the text is limited to 3 lines; without them it may use up to 10.
            tvOriginalPostContent.maxLines = 3
            ImageUtils.showPhotoList(mediaList, cvList, ivList, params, this, glSocial)
        } else {
            tvOriginalPostContent.maxLines = 10
            clPostImageLayout.visibility = View.GONE
        }
    }
    //endregion

    //region Layout Visibility
    private fun showShareOriginalView() {
        // Applies the grey panel background and sizes the photo area before the panel is made
        // visible.
        llPostUpdateOriginalView.setBackgroundColor(this, R.color.color_grey_seven)
        ImageUtils.socialFeedImageDimension(this, clPostImageLayout)
        handleUIForPostUpdate(originalViewVisibility = View.VISIBLE)
    }

    private fun showDeletedView() {
        handleUIForPostUpdate(deletedViewVisibility = View.VISIBLE)
    }

    private fun showOwnPost() {
        handleUIForPostUpdate(uploadImageVisibility = View.VISIBLE)
    }
    //endregion

    //region Observer
    private fun createSocialPostDetailObserver() {
        // Fills the text box from the loaded post, then chooses the layout from sharedNewsFeedId
        // and originalNewsFeed; both shared-post cases hide media picking.
        socialPostDetailViewModel.socialPostDetailResponse.observe(this, Observer { response ->  // Success
            response?.let { socialData ->
                etPostUpdate.setText(socialData.result?.content.toString())
                // Shared post whose original is no longer available: only the deleted-post
                // placeholder is shown.
                if (socialData.result?.sharedNewsFeedId != null && socialData.result.originalNewsFeed == null) {
                    showDeletedView()
                    llPickMedia.visibility = View.GONE
                } else if (socialData.result?.sharedNewsFeedId != null && socialData.result.originalNewsFeed != null) {
                    bindOriginalSocialFeed(socialData.result.originalNewsFeed)
                    llPickMedia.visibility = View.GONE
                    isSharePost = true
                } else if (socialData.result?.sharedNewsFeedId == null) {
                    llPickMedia.visibility = View.VISIBLE
                    if (socialData.result?.mediaList != null) {
                        oldMediaList = socialData.result.mediaList
                        for (i in 0 until oldMediaList.size) {
                            val imgUrl = oldMediaList[i].url
                            // Existing images enter the list first, which keeps their indexes
                            // equal to those in oldMediaList.
                            customImageSourceList.add(ImageSource(imgUrl))
                        }
                        maxImagePickableCount = 4 - customImageSourceList.size
                        maxImagePickableCountLD.postValue(maxImagePickableCount)
                        postUpdateImageAdapter.setNewData(customImageSourceList)
                        // Camera and gallery stay enabled only while fewer than 4 images are
                        // attached.
                        if (customImageSourceList.size < 4) {
                            ViewUtils.enableCameraAndGalleryBtn(this, btnCameraPostUpdate, btnPhotoPostUpdate)
                        } else {
                            ViewUtils.enableCameraAndGalleryBtn(this, btnCameraPostUpdate, btnPhotoPostUpdate, false)
                        }
                        showOwnPost()
                    }
                }
            }
        })
        // A detail load error is shown as a toast, and the screen stays open.
        socialPostDetailViewModel.socialPostDetailError.observe(this, Observer { errorMessage ->
            errorMessage?.let { errorFound -> showToast(ViewUtils.getErrorResponseMessage(this, errorFound)) }
        })
    }
    //endregion

    override fun getToolbar(): Toolbar {
        return tbPostUpdate
    }

    override fun getLayoutId() = R.layout.activity_post_update

    /**
     * Binds views and the image grid, loads the post to edit and shows the signed-in user's name
     * and picture from preferences.
     */
    override fun initData() {
        initProgressBar(this)
        // Ordered one to four so that showPhotoList can fill slots by index.
        cvList = listOf(cvSocialPostOne, cvSocialPostTwo, cvSocialPostThree, cvSocialPostFour)
        ivList = listOf(ivSocialPhotoOne, ivSocialPhotoTwo, ivSocialPhotoThree, ivSocialPhotoFour)

        tvToolbarTitle.text = getString(R.string.txt_social_post_update)

        hideUnusedView()

        params = (glSocial.layoutParams as ConstraintLayout.LayoutParams)

        postUpdateImageAdapter = PostUpdateImageAdapter(recyclerViewItemClickListener)
        // The editable images are shown in a two-column grid.
        rvPostUploadImage.layoutManager = GridLayoutManager(this, 2)
        rvPostUploadImage.adapter = postUpdateImageAdapter

        // Requires a "post_id" string extra holding a number; a missing or non-numeric value
        // throws here.
        postId = intent.getStringExtra("post_id")!!.toLong()

        // Load the post that is being edited
        socialPostDetailViewModel.fetchSocialPostDetail(postId)

        tvUserNamePostUpdate.text = preferenceManager.getStringData("username")

        preferenceManager.getStringData("user_image_url")?.let { url -> showImage(ivUserProfilePostUpdate, url) }
    }

    /**
     * The update button follows the text and image state as the user types.
     */
    override fun listeners() {
        super.listeners()
        etPostUpdate.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Enabled when the trimmed text is not blank or any image is attached; disabled
                // only when both are empty and the post is not a share. For a share post with
                // empty text, the button keeps its previous state.
                if (s.toString().trim().isNotEmpty() || customImageSourceList.isNotEmpty()) {
                    ViewUtils.enableUploadUpdateBtn(this@PostUpdateActivity, tvSocialPostUpdate)
                } else if (s.toString().trim().isEmpty() && customImageSourceList.isEmpty() && !isSharePost) {
                    ViewUtils.enableUploadUpdateBtn(this@PostUpdateActivity, tvSocialPostUpdate, false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Do nothing here
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Same rule as afterTextChanged, applied while the text is changing.
                if (s.toString().trim().isNotEmpty() || customImageSourceList.isNotEmpty()) {
                    ViewUtils.enableUploadUpdateBtn(this@PostUpdateActivity, tvSocialPostUpdate)
                } else if (s.toString().trim().isEmpty() && customImageSourceList.isEmpty() && !isSharePost) {
                    ViewUtils.enableUploadUpdateBtn(this@PostUpdateActivity, tvSocialPostUpdate, false)
                }
            }
        })

        tvSocialPostUpdate.setOnClickListener(this)
        btnPhotoPostUpdate.setOnClickListener(this)
        btnCameraPostUpdate.setOnClickListener(this)
    }

    override fun observe() {
        super.observe()
        createSocialPostDetailObserver()
        // Only status code 200 closes the screen; any other code leaves the progress dialog hidden
        // and the screen open.
        socialNetworkViewModel.updatePostResult.observe(this, Observer { response ->
            customProgressBar.hideProgressDialog()
            if (response.statusCode == 200) {
                val intent = Intent()
                // The caller receives the updated content, media, counts, like state and share
                // flag through the result intent.
                intent.putExtra("updated_content", response.result!!.content)
                intent.putExtra("image_list", response.result.mediaList)
                intent.putExtra("like_count", response.result.likeCount)
                intent.putExtra("comment_count", response.result.commentCount)
                intent.putExtra("is_like", response.result.isLiked)
                intent.putExtra("share_post", isSharePost)
                // A preference flag records that a post changed, and FileUtils' file list is
                // cleared before leaving.
                preferenceManager.setBooleanData("post_updated", true)
                FileUtils.deleteFileList()
                showToast(getString(R.string.txt_successfully_update))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        socialNetworkViewModel.updatePostError.observe(this, Observer { errorMessage ->
            customProgressBar.hideProgressDialog()
            errorMessage?.let {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
        // A count of 4 or more means no image is attached, so with empty text the update button is
        // disabled; a count of 0 means the image limit is reached, so picking is turned off.
        maxImagePickableCountLD.observe(this, Observer { maxCount ->
            if (maxCount >= 4 && etPostUpdate.text.toString().isEmpty()) {
                ViewUtils.enableUploadUpdateBtn(this@PostUpdateActivity, tvSocialPostUpdate, false)
            } else {
                ViewUtils.enableUploadUpdateBtn(this@PostUpdateActivity, tvSocialPostUpdate)
            }
            if (maxCount == 0) {
                ViewUtils.enableCameraAndGalleryBtn(this, btnCameraPostUpdate, btnPhotoPostUpdate, false)
            } else {
                ViewUtils.enableCameraAndGalleryBtn(this, btnCameraPostUpdate, btnPhotoPostUpdate)
            }
        })
    }

    /**
     * Each compressed image is appended in list order, then the cursor advances and decodeImage
     * continues with the next entry.
     */
    override fun onImageCompressComplete(imageString: String) {
        uploadMediaList.add(SocialMediaRequest(imageString, "image"))

        if (customImageSourceList.size == counter) {
            uploadData()
        } else {
            counter += 1
            decodeImage()
        }
    }

    /**
     * Stops the update without sending anything; the dialog and toast go through runOnUiThread so
     * this works whichever thread the compressor calls back on.
     */
    override fun onImageCompressError() {
        showLog(getString(R.string.txt_error))
        runOnUiThread {
            customProgressBar.hideProgressDialog()
            showToast(getString(R.string.txt_error))
        }
    }

    /**
     * Keeps the camera target Uri across recreation while the camera app is in front.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("custom_uri", customUri)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        customUri = savedInstanceState.getParcelable("custom_uri")
    }

    /**
     * Handles three results: 101 from the gallery picker, 105 from the camera and 108 from
     * PhotoPreviewActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            val imgUriList = Matisse.obtainResult(data)
            // Gallery picks are added only when fewer than 4 images were attached; the picker
            // itself was limited to maxImagePickableCount.
            if (customImageSourceList.size < 4) {
                for (i in imgUriList) {
                    customImageSourceList.add(ImageSource(imgUri = i))
                }
            }
            postUpdateImageAdapter.setNewData(customImageSourceList)
            maxImagePickableCount = 4 - customImageSourceList.size
            maxImagePickableCountLD.postValue(maxImagePickableCount)
        } else if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            // The camera result is added only when a target Uri exists and the limit is not yet
            // reached.
            if (customImageSourceList.size < 4 && customUri != null) {
                customImageSourceList.add(ImageSource(imgUri = customUri))
            }
            postUpdateImageAdapter.setNewData(customImageSourceList)
            maxImagePickableCount = 4 - customImageSourceList.size
            maxImagePickableCountLD.postValue(maxImagePickableCount)
        } else if (requestCode == 108 && resultCode == Activity.RESULT_OK && data != null) {
            // The preview screen returns all four pieces of image state, and they replace the
            // local copies; a missing pickable count becomes -1.
            customImageSourceList = data.getParcelableArrayListExtra("image_list")!!
            oldMediaList = data.getParcelableArrayListExtra("uploaded_media_list")!!
            deletedIdList = data.getIntegerArrayListExtra("deleted_media_id_list")!!
            maxImagePickableCount = data.getIntExtra("pickable_image_count", -1)
            maxImagePickableCountLD.postValue(maxImagePickableCount)
            postUpdateImageAdapter.setNewData(customImageSourceList)
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed already finishes the activity by default, and finish() is called
        // again afterwards.
        super.onBackPressed()
        finish()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_social_post_update -> doUpdatePost()
            // The permission helpers report back through onPermissionResult or, after a system
            // prompt, onRequestPermissionsResult.
            R.id.btn_photo_post_update -> PermissionUtils.checkReadWritePermission(this, this, this)
            R.id.btn_camera_post_update -> PermissionUtils.checkCameraPermission(this, this, this)

        }
    }

    /**
     * Request 102 opens the gallery picker with the current and remaining counts; request 106
     * creates a JPEG target Uri and starts the camera.
     */
    override fun onPermissionResult(requestCode: Int) {
        when (requestCode) {
            102 -> ImageUtils.pickImageFromGalleryForPostUpload(this, customImageSourceList.size, maxImagePickableCount)
            106 -> { customUri = ImageUtils.createSaveUri(this, Bitmap.CompressFormat.JPEG); ImageUtils.pickImageFromCameraForPostUpload(this, customUri) }
        }
    }

    /**
     * Repeats the 102 and 106 actions once the system grants permission; a denial, or any other
     * request code, shows the permission-denied toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (PermissionUtils.checkPermissionGranted(grantResults)) {
            when (requestCode) {
                102 -> ImageUtils.pickImageFromGalleryForPostUpload(this, customImageSourceList.size, maxImagePickableCount)
                106 -> { customUri = ImageUtils.createSaveUri(this, Bitmap.CompressFormat.JPEG); ImageUtils.pickImageFromCameraForPostUpload(this, customUri) }
                else -> showToast(getString(R.string.txt_permission_already_denied))
            }
        } else {
            showToast(getString(R.string.txt_permission_already_denied))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the image list when the activity is destroyed.
        customImageSourceList.clear()
    }

    /**
     * Delete image from [customImageSourceList] and assign data using [PostUpdateImageAdapter]
     *
     * [position] index of image that need to be deleted
     */
    fun deleteImageFromList(position: Int) {
        // Removes the entry at the tapped grid position; the adapter is updated afterwards with
        // removeItem at the same index.
        if (customImageSourceList.isNotEmpty()) {
            customImageSourceList.removeAt(position)
        }
        // A position that falls inside oldMediaList is one of the post's existing images, so its
        // server id is recorded for deletion; for example, with 2 existing images and 1 new one,
        // deleting position 1 records oldMediaList[1]'s id, while deleting position 2 records
        // nothing.
        if (oldMediaList.isNotEmpty() && oldMediaList.size > position) {
            deletedIdList.add(oldMediaList[position].id.toInt())
            oldMediaList.removeAt(position)
        }
        // Recomputes the remaining slots and notifies the observer, which can re-enable camera and
        // gallery and re-check the update button.
        maxImagePickableCount = 4 - customImageSourceList.size
        maxImagePickableCountLD.postValue(maxImagePickableCount)
        postUpdateImageAdapter.removeItem(position)
    }
}

/*
 * Provides the screen for composing a social post from text plus images taken from the gallery or
 * the camera, then uploading it through SocialNetworkViewModel. Picked images come back through
 * onActivityResult into uriList, which feeds the grid adapter, and a remaining-slot count out of
 * four is pushed to maxImagePickableCountLD so its observer can enable the post, camera and
 * gallery buttons. Uploading compresses the images one at a time: decodeImage and
 * onImageCompressComplete call each other, using counter as the index, until uploadMediaList
 * matches uriList. The request is then sent, and the result observers hide the progress dialog
 * and, on status 201, finish with RESULT_OK.
 */
package com.valvolia.akoneya.ui.activity.social

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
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
import com.valvolia.akoneya.network.requestobjects.social.SocialMediaRequest
import com.valvolia.akoneya.network.requestobjects.social.SocialPostUploadRequest
import com.valvolia.akoneya.presentation.social.SocialNetworkViewModel
import com.valvolia.akoneya.ui.adapter.common.PostUploadImageAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.SocialHeaderClick
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.hideKeyboard
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.FileUtils
import com.valvolia.akoneya.utils.ImageUtils
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.vo.ImageSource
import com.zhihu.matisse.Matisse

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class PostUploadActivity : BaseActivity(), View.OnClickListener, ReqPermissionCallback,
    OnBase64ImageCompressListener {

    private val tvToolbarTitle by bindView<TextView>(R.id.tv_toolbar_title)
    private val tbPostUpload by bindView<Toolbar>(R.id.tb_post_upload)
    private val btnCameraPostUpload by bindView<MaterialButton>(R.id.btn_camera_post_upload)
    private val btnPhotoPostUpload by bindView<MaterialButton>(R.id.btn_photo_post_upload)
    private val tvSocialPostUpload by bindView<TextView>(R.id.tv_social_post_upload)
    private val rvPostUploadImage by bindView<RecyclerView>(R.id.rv_post_upload_image)
    private val etPostUpload by bindView<EditText>(R.id.et_content_post_upload)

    /**
     * Holds the compressed images in uriList order for the current upload attempt.
     * preparePostUploadData clears it, so a retry does not reuse results from a failed attempt.
     */
    private val uploadMediaList = arrayListOf<SocialMediaRequest>()

    /**
     * Remaining image slots, normally 4 minus uriList.size. After the preview screen returns, it
     * is the count that screen reports instead. It is passed to the gallery picker and to the
     * preview screen.
     */
    private var maxImagePickableCount = 4
    /**
     * Mirrors maxImagePickableCount so one observer can recompute the button states each time the
     * image list changes.
     */
    private val maxImagePickableCountLD = MutableLiveData<Int>()
    /**
     * Holds the selected images in display order; it backs the adapter and drives the compression
     * loop.
     */
    private var uriList = arrayListOf<Uri>()
    /**
     * Index into uriList of the image currently being compressed during an upload.
     */
    private var counter = 0
    /**
     * Target URI for the camera capture. It is saved in instance state so the result under code
     * 105 can still find it if the activity is recreated while the camera is open.
     */
    private var customUri: Uri? = null
    private lateinit var postUploadImageAdapter: PostUploadImageAdapter

    private val socialNetworkViewModel: SocialNetworkViewModel by viewModel()
    private val preferenceManager by inject<PreferenceManager>()

    private val tvUserNamePostUpload: TextView by bindView(R.id.tv_user_name_post_upload)
    private val ivUserProfilePostUpload: ImageView by bindView(R.id.iv_user_profile_post_upload)

    override fun getToolbar(): Toolbar {
        return tbPostUpload
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_post_upload
    }

    /**
     * Starts with the post button disabled. The "social_header_clicked" extra can start a gallery
     * or camera permission check right away; the write-post value, an absent extra or any other
     * value only sets up the screen.
     */
    override fun initData() {
        initProgressBar(this)
        ViewUtils.enableUploadUpdateBtn(this, tvSocialPostUpload, false)

        tvToolbarTitle.text = getString(R.string.txt_social_post_upload)

        postUploadImageAdapter = PostUploadImageAdapter(recyclerViewItemClickListener)
        rvPostUploadImage.layoutManager = GridLayoutManager(this, 2)
        rvPostUploadImage.adapter = postUploadImageAdapter

        tvUserNamePostUpload.text = preferenceManager.getStringData("username")
        // The profile image loads only when a URL is stored; ic_account is used as both the
        // placeholder and the error image.
        preferenceManager.getStringData("user_image_url")?.let {
            showImage(
                ivUserProfilePostUpload, it,
                ContextCompat.getDrawable(this, R.drawable.ic_account),
                ContextCompat.getDrawable(this, R.drawable.ic_account)
            )
        }

        when (intent.getStringExtra("social_header_clicked")) {
            SocialHeaderClick.SOCIAL_HEADER_GALLERY.text -> PermissionUtils.checkReadWritePermission(this, this, this)
            SocialHeaderClick.SOCIAL_HEADER_CAMERA.text -> PermissionUtils.checkCameraPermission(this, this, this)
            SocialHeaderClick.SOCIAL_HEADER_WRITEPOST.text -> {}
            else -> {}
        }
    }

    override fun listeners() {
        super.listeners()
        etPostUpload.run {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                // Enables the post button when the trimmed text is non-empty or at least one image
                // is selected. For example, "   " with no images keeps it disabled.
                // afterTextChanged applies the same rule.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (String(s.toString().trim().toCharArray()).isNotEmpty() || uriList.isNotEmpty()) {
                        ViewUtils.enableUploadUpdateBtn(this@PostUploadActivity, tvSocialPostUpload)
                    } else {
                        ViewUtils.enableUploadUpdateBtn(this@PostUploadActivity, tvSocialPostUpload, false)
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                    if (String(s.toString().trim().toCharArray()).isNotEmpty() || uriList.isNotEmpty()) {
                        ViewUtils.enableUploadUpdateBtn(this@PostUploadActivity, tvSocialPostUpload)
                    } else {
                        ViewUtils.enableUploadUpdateBtn(this@PostUploadActivity, tvSocialPostUpload, false)
                    }
                }

            })
        }

        btnCameraPostUpload.setOnClickListener(this)
        btnPhotoPostUpload.setOnClickListener(this)
        tvSocialPostUpload.setOnClickListener(this)
    }

    override fun observe() {
        super.observe()
        // Only status 201 counts as success: it returns RESULT_OK, clears files through
        // FileUtils.deleteFileList and closes the screen. Any other code only hides the progress
        // dialog.
        socialNetworkViewModel.uploadPostResult.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            if (it.statusCode == 201) {
                val result = Intent()
                setResult(RESULT_OK, result)
                FileUtils.deleteFileList()
                showToast(getString(R.string.txt_successful_upload))
                finish()
            }
        })

        socialNetworkViewModel.uploadPostError.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            it?.let { errorPayload ->
                showToast(ViewUtils.getErrorResponseMessage(this, errorPayload))
            }
        })

        // The value is the number of remaining slots. At 4 or more there are no images, so the
        // post button depends on the text alone; below 4 at least one image exists, so it is
        // enabled. At 0 the camera and gallery buttons are disabled. For example, two images give
        // 2, so the post button is on and both pickers stay on.
        maxImagePickableCountLD.observe(this, Observer {
            if (it >= 4) {
                val text = etPostUpload.text.toString()
                if (text.trim().isNotEmpty()) {
                    ViewUtils.enableUploadUpdateBtn(this, tvSocialPostUpload)
                } else {
                    ViewUtils.enableUploadUpdateBtn(this, tvSocialPostUpload, false)
                }
            } else {
                ViewUtils.enableUploadUpdateBtn(this, tvSocialPostUpload)
            }

            if (it == 0) {
                ViewUtils.enableCameraAndGalleryBtn(this, btnCameraPostUpload, btnPhotoPostUpload, false)
            } else {
                ViewUtils.enableCameraAndGalleryBtn(this, btnCameraPostUpload, btnPhotoPostUpload)
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("custom_uri", customUri)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        customUri = savedInstanceState.getParcelable("custom_uri")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // 101: images picked from the gallery
            requestCode == 101 && resultCode == RESULT_OK -> {
                // The whole returned list is appended whenever fewer than four images were held
                // before. The remaining count is then recomputed: 1 held plus 2 picked gives 3, so
                // the count is 1.
                val list = Matisse.obtainResult(data)
                if (uriList.size < 4) {
                    list.forEach { uri ->
                        uriList.add(uri)
                    }
                }
                postUploadImageAdapter.setNewData(uriList)

                maxImagePickableCount = 4 - uriList.size
                maxImagePickableCountLD.postValue(maxImagePickableCount)
            }
            // 105: photo taken with the camera
            requestCode == 105 && resultCode == RESULT_OK -> {
                if (uriList.size < 4) {
                    // The camera wrote its photo to customUri, which was set before launch;
                    // nothing is added if it is null.
                    customUri?.let { uri -> uriList.add(uri) }
                }
                postUploadImageAdapter.setNewData(uriList)

                maxImagePickableCount = 4 - uriList.size
                maxImagePickableCountLD.postValue(maxImagePickableCount)
            }
            // 108: returned from the photo preview screen
            requestCode == 108 && resultCode == RESULT_OK -> {
                // The preview screen returns the full edited list, which replaces uriList rather
                // than being merged into it. The count comes from its extra and is -1 if the extra
                // is missing.
                if (data != null) {
                    uriList.clear()

                    val list = data.getParcelableArrayListExtra<ImageSource>("image_list") as ArrayList
                    for (i in 0 until list.size) {
                        uriList.add(list[i].imgUri!!)
                    }

                    maxImagePickableCount = data.getIntExtra("pickable_image_count", -1)
                    maxImagePickableCountLD.postValue(maxImagePickableCount)

                    postUploadImageAdapter.setNewData(uriList)
                }
            }
        }
    }

    /**
     * Handles clicks on grid items: the delete button removes the image at that position, and
     * tapping an image opens the preview screen.
     */
    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(v: View, position: Int) {
            when (v.id) {
                R.id.ib_delete_photo_post_upload -> deleteImageFromList(position)
                R.id.iv_post_upload -> redirectToPhotoPreviewActivity()
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_camera_post_upload -> PermissionUtils.checkCameraPermission(this, this, this)
            R.id.btn_photo_post_upload -> PermissionUtils.checkReadWritePermission(this, this, this)
            R.id.tv_social_post_upload -> doUploadPost()
        }
    }

    /**
     * Each compressed image is appended, then either the upload starts or the next image is
     * compressed. With three images, the first two callbacks advance counter to 1 and then 2, and
     * the third makes the sizes equal and calls uploadData.
     */
    override fun onImageCompressComplete(imageString: String) {
        val socialMediaRequest = SocialMediaRequest(imageString, "image")
        uploadMediaList.add(socialMediaRequest)

        if (uploadMediaList.size == uriList.size) {
            uploadData()
        } else {
            counter += 1
            decodeImage()
        }
    }

    /**
     * Stops the compression chain. Whatever is already in uploadMediaList stays there until the
     * next attempt clears it.
     */
    override fun onImageCompressError() {
        customProgressBar.hideProgressDialog()
        showToast(getString(R.string.txt_error))
    }

    /**
     * Code 102 opens the gallery picker, passing the current image count and the remaining slots.
     * Code 106 first creates a JPEG save URI in customUri so the capture can be read back under
     * code 105. Any other code shows the permission toast.
     */
    override fun onPermissionResult(requestCode: Int) {
        // 102: gallery permission, 106: camera permission
        when (requestCode) {
            102 -> ImageUtils.pickImageFromGalleryForPostUpload(
                this,
                uriList.size,
                maxImagePickableCount
            )
            106 -> {
                customUri = ImageUtils.createSaveUri(this, Bitmap.CompressFormat.JPEG)
                ImageUtils.pickImageFromCameraForPostUpload(this, customUri)
            }
            else -> {
                showToast(getString(R.string.txt_permission_already_denied))
            }
        }
    }

    /**
     * Applies the same 102 and 106 dispatch as onPermissionResult, but only when
     * PermissionUtils.checkPermissionGranted accepts the grant results; otherwise it shows the
     * toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (PermissionUtils.checkPermissionGranted(grantResults)) {
            when (requestCode) {
                102 -> ImageUtils.pickImageFromGalleryForPostUpload(
                    this,
                    uriList.size,
                    maxImagePickableCount
                )
                106 -> {
                    customUri = ImageUtils.createSaveUri(this, Bitmap.CompressFormat.JPEG)
                    ImageUtils.pickImageFromCameraForPostUpload(this, customUri)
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
     * The progress dialog shown here is hidden only by the two upload observers or by
     * onImageCompressError.
     */
    private fun doUploadPost() {
        hideKeyboard()
        customProgressBar.showProgressDialog()
        preparePostUploadData()
    }

    /**
     * Sends the current list and remaining count; the edited result comes back under request code
     * 108.
     */
    private fun redirectToPhotoPreviewActivity() {
        val intent = Intent(this, PhotoPreviewActivity::class.java)
        intent.putExtra("from_upload", true)
        intent.putExtra("image_list", uriList)
        intent.putExtra("pickable_image_count", maxImagePickableCount)
        startActivityForResult(intent, 108)
    }

    /**
     * Resets counter and uploadMediaList so every attempt starts from the first image. With no
     * images, the text is uploaded directly with an empty media list.
     */
    private fun preparePostUploadData() {
        counter = 0
        uploadMediaList.clear()
        if (uriList.isNullOrEmpty()) {
            uploadData()
        } else {
            decodeImage()
        }
    }

    /**
     * Sends the trimmed text with visibility "public" and the compressed images in uriList order.
     */
    private fun uploadData() {
        val content = etPostUpload.text.toString()
        val contentData = String(content.trim().toCharArray())
        socialNetworkViewModel.createUploadPost(SocialPostUploadRequest(contentData, "public", uploadMediaList))
    }

    /**
     * Resolves the URI at counter to a file path. If a path is found, FileUtils.decodeImage
     * compresses it and reports back to this activity's listener methods, and the return skips the
     * error path. A null path aborts the upload through onImageCompressError.
     */
    private fun decodeImage() {
        val uri = uriList[counter]
        ImageUtils.getPath(this, uri)?.let {
            FileUtils.decodeImage(it, this, this)
            return
        }
        onImageCompressError()
    }

    /**
     * uriList and the adapter are changed separately, so both must remove the same position. The
     * count is then recomputed: deleting one of three images leaves 2, so the count is 2.
     */
    private fun deleteImageFromList(position: Int) {
        if (uriList.isNotEmpty()) {
            uriList.removeAt(position)
        }

        maxImagePickableCount = 4 - uriList.size
        maxImagePickableCountLD.postValue(maxImagePickableCount)

        postUploadImageAdapter.removeItem(position)
    }

}

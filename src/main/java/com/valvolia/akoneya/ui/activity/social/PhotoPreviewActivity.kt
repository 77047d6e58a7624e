/*
 * Lets the user review the images picked for a post, delete any of them and add more from the
 * gallery or camera, then returns the edited set as the activity result. The from_upload extra
 * picks one of two modes: a list of plain Uris, or ImageSource items plus already-uploaded
 * SocialMediaData, whose removals are tracked as ids in deletedIdList. Each edit to
 * imageSourceList recomputes maxImagePickableCount as 4 minus the list size and posts it to
 * maxImagePickableCountLD, whose observer enables or disables the camera and gallery buttons. A
 * button click goes through PermissionUtils, a granted permission launches the picker, and
 * onActivityResult appends what comes back. onBackPressed is the only place that sets the result.
 */
package com.valvolia.akoneya.ui.activity.social

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.ui.adapter.common.PreviewPhotoListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.ImageUtils
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.vo.ImageSource
import com.zhihu.matisse.Matisse

class PhotoPreviewActivity : BaseActivity(), View.OnClickListener, ReqPermissionCallback {
    private val tbSocialPhotoDetail: Toolbar by bindView(R.id.tb_social_photo_detail)
    private val rvPhotoList: RecyclerView by bindView(R.id.rv_photo_list)
    private val btnCameraPhotoPreview: MaterialButton by bindView(R.id.btn_camera_photo_preview)
    private val btnPhotoPhotoPreview: MaterialButton by bindView(R.id.btn_photo_photo_preview)

    private var previewPhotoListAdapter: PreviewPhotoListAdapter? = null

    private var imageSourceList = arrayListOf<ImageSource>()
    /**
     * Index i here is treated as matching index i of imageSourceList, because deleteImageFromList
     * removes from both at the same position.
     */
    private var oldMediaList = mutableListOf<SocialMediaData>()
    /**
     * Ids of uploaded media the user removed. The caller passes them in and gets them back on back
     * press, so deletions build up across visits.
     */
    private var deletedIdList = mutableListOf<Int>()

    /**
     * Target Uri for the camera photo. It is saved in onSaveInstanceState so it survives the
     * activity being recreated while the camera app is open.
     */
    private var customUri: Uri? = null
    /**
     * Filled only in from_upload mode. Its size is the count handed to the gallery picker, so in
     * the other mode it stays empty and 0 is passed.
     */
    private var uriList = mutableListOf<Uri>()
    /**
     * Remaining slots, set to 4 minus imageSourceList.size after each edit (3 images leave 1).
     * initData instead reads it from pickable_image_count, which defaults to -1.
     */
    private var maxImagePickableCount = 4
    private val maxImagePickableCountLD = MutableLiveData<Int>()
    private var fromActivity = true


    override fun getToolbar(): Toolbar {
        return tbSocialPhotoDetail
    }

    override fun initData() {
        intent?.let {
            fromActivity = intent.getBooleanExtra("from_upload", false)
            if (fromActivity) {
                // These non-null assertions make a missing list extra throw during initData, in
                // either mode.
                uriList = intent.getParcelableArrayListExtra("image_list")!!
                uriList.forEach {
                    imageSourceList.add(
                        ImageSource(imgUri = it)
                    )
                }
            } else {
                imageSourceList = intent.getParcelableArrayListExtra("image_list")!!
                oldMediaList = intent.getParcelableArrayListExtra("uploaded_media_list")!!
                deletedIdList = intent.getIntegerArrayListExtra("deleted_media_id_list")!!
            }
            maxImagePickableCount = intent.getIntExtra("pickable_image_count", -1)
            // LiveData keeps this value, so the observer added in observe() receives it once the
            // activity is started.
            maxImagePickableCountLD.postValue(maxImagePickableCount)
        }
        previewPhotoListAdapter = PreviewPhotoListAdapter(recyclerViewItemClickListener)
        val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvPhotoList.layoutManager = manager
        rvPhotoList.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        rvPhotoList.setHasFixedSize(false)
        rvPhotoList.adapter = previewPhotoListAdapter
        previewPhotoListAdapter?.setNewData(imageSourceList)
    }

    /**
     * Any item click is handled as a delete request for that position.
     */
    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            deleteImageFromList(position)
        }
    }

    private fun deleteImageFromList(position: Int) {
        // Already uploaded media are remembered so the server copy can be deleted
        if (oldMediaList.isNotEmpty() && oldMediaList.size>position ){
            // Only positions inside oldMediaList are recorded. With 2 uploaded images and 1 new
            // one, deleting position 2 touches imageSourceList only.
            deletedIdList.add(oldMediaList[position].id.toInt())
            oldMediaList.removeAt(position)
        }
        imageSourceList.removeAt(position)
        // Removing one of 4 images gives 4 - 3 = 1 free slot, which re-enables the buttons through
        // the observer.
        maxImagePickableCount = 4 - imageSourceList.size
        maxImagePickableCountLD.postValue(maxImagePickableCount)
        previewPhotoListAdapter?.removeItem(position)
    }

    override fun listeners() {
        super.listeners()
        btnCameraPhotoPreview.setOnClickListener(this)
        btnPhotoPhotoPreview.setOnClickListener(this)
    }

    override fun observe() {
        super.observe()
        // Any value other than exactly 0, including the -1 default, enables both buttons; only 0
        // disables them.
        maxImagePickableCountLD.observe(this@PhotoPreviewActivity, Observer {
            if (it == null || it != 0) {
                ViewUtils.enableCameraAndGalleryBtn(
                    this,
                    btnCameraPhotoPreview,
                    btnPhotoPhotoPreview
                )
            } else {
                ViewUtils.enableCameraAndGalleryBtn(
                    this,
                    btnCameraPhotoPreview,
                    btnPhotoPhotoPreview,
                    false
                )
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
        // Results for request code 101 are read with Matisse.obtainResult and appended only when
        // fewer than 4 images are held; the count is recomputed in either case.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            val filePaths = Matisse.obtainResult(data)
            if (imageSourceList.size < 4) {
                filePaths.forEach {
                    imageSourceList.add(ImageSource(imgUri = it))
                }
            }
            previewPhotoListAdapter?.setNewData(imageSourceList)
            maxImagePickableCount = 4 - imageSourceList.size
            maxImagePickableCountLD.postValue(maxImagePickableCount)
        } else if (requestCode == 105 && resultCode == RESULT_OK) {
            // Request code 105 appends the photo written to customUri, which the 106 permission
            // branch sets before launching the camera.
            if (imageSourceList.size < 4) {
                customUri?.let { imageSourceList.add(ImageSource(imgUri = customUri!!)) }
            }
            previewPhotoListAdapter?.setNewData(imageSourceList)
            maxImagePickableCount = 4 - imageSourceList.size
            maxImagePickableCountLD.postValue(maxImagePickableCount)
        }
    }

    override fun onBackPressed() {
        val dataToReturn = Intent()
        // Both modes return image_list and the remaining count. Only the uploaded-media mode also
        // returns the old media list and the deleted ids.
        if (fromActivity) {
            dataToReturn.putExtra("image_list", imageSourceList)
        } else {
            dataToReturn.putExtra("image_list", imageSourceList)
            dataToReturn.putExtra("uploaded_media_list", oldMediaList as ArrayList)
            dataToReturn.putExtra("deleted_media_id_list", deletedIdList as ArrayList)
        }
        dataToReturn.putExtra("pickable_image_count", maxImagePickableCount)
        // RESULT_OK is set even when nothing changed, so the caller receives the current state
        // whenever the user leaves with back.
        setResult(RESULT_OK, dataToReturn)
        finish()
    }


    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_camera_photo_preview -> {
                // This activity is passed as the ReqPermissionCallback. onPermissionResult and
                // onRequestPermissionsResult both continue request codes 102 and 106 the same way.
                PermissionUtils.checkCameraPermission(this, this, this)
            }
            R.id.btn_photo_photo_preview -> {
                PermissionUtils.checkReadWritePermission(this, this, this)
            }
        }
    }

    override fun onPermissionResult(requestCode: Int) {
        when (requestCode) {
            102 -> {
                ImageUtils.pickImageFromGalleryForPostUpload(
                    this,
                    uriList.size,
                    maxImagePickableCount
                )
            }
            106 -> {
                // A fresh save Uri is created for each camera launch and kept in customUri so that
                // onActivityResult can append the photo.
                customUri = ImageUtils.createSaveUri(this, Bitmap.CompressFormat.JPEG)
                ImageUtils.pickImageFromCameraForPostUpload(this, customUri)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permission: Array<out String>,
        grantResults: IntArray
    ) {
        // A denied grant and an unknown request code both end in the same already-denied toast.
        if (PermissionUtils.checkPermissionGranted(grantResults)) {
            when (requestCode) {
                102 -> {
                    ImageUtils.pickImageFromGalleryForPostUpload(
                        this,
                        uriList.size,
                        maxImagePickableCount
                    )
                }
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

    override fun getLayoutId(): Int {
        return R.layout.activity_social_photo_detail
    }
}

/*
 * An Android screen that collects a shopping item's name, description, price, optional discount,
 * address and note, plus up to four gallery images, and uploads them as one multipart request
 * through ShoppingViewModel. Picked image URIs live in uriList and are shown in a two-column grid,
 * while maxImagePickableCount tracks the free slots and sets the add-photo icon tint. On upload,
 * getImage walks uriList by counter and turns each image into a file part, handing images that
 * fail the size check to an asynchronous compressor and resuming from its callback. Once every
 * image has a part, uploadSellItem adds the text parts, and the view model's response or error
 * LiveData closes the progress dialog and either finishes with RESULT_OK or shows the error.
 */
package com.valvolia.akoneya.ui.activity.business.shopping

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.OnMultipartImageCompressListener
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.presentation.business.ShoppingViewModel
import com.valvolia.akoneya.ui.adapter.common.PostUploadImageAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.FileUtils
import com.valvolia.akoneya.utils.ImageUtils
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.RequestUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.vo.ImageSource
import com.zhihu.matisse.Matisse

import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.androidx.viewmodel.ext.android.viewModel

class ShoppingItemUploadActivity : BaseActivity(), View.OnClickListener, ReqPermissionCallback,
    OnMultipartImageCompressListener {
    
    private val tbShoppingItemUpload by bindView<Toolbar>(R.id.tb_shopping_item_upload)// Toolbar
    private val tbTitle by bindView<TextView>(R.id.tb_title)
    private val btnAddDiscount by bindView<MaterialButton>(R.id.btn_add_discount)
    private val btnAddPhoto by bindView<MaterialButton>(R.id.btn_add_photo)
    private val llDiscount by bindView<LinearLayout>(R.id.ll_discount)
    private val etProductName by bindView<EditText>(R.id.et_product_name)
    private val etProductDetail by bindView<EditText>(R.id.et_product_detail)
    private val etPrice by bindView<EditText>(R.id.et_price)
    private val etDiscount by bindView<EditText>(R.id.et_discount)
    private val etAddress by bindView<EditText>(R.id.et_address)
    private val etNote by bindView<EditText>(R.id.et_note)
    private val btnUploadSellItem by bindView<MaterialButton>(R.id.btn_upload_sell_item)
    private val rvItemUploadImage by bindView<RecyclerView>(R.id.rv_item_upload_image)
    
    private lateinit var shoppingItemImageAdapter: PostUploadImageAdapter
    private val shoppingViewModel by viewModel<ShoppingViewModel>()
    /**
     * Holds the picked images; its order fixes the mediaList[index] part names, and its positions
     * match the adapter's so a delete by position removes the same image from both.
     */
    private val uriList = ArrayList<Uri>()  // store pass uri source list to recycler view adapter
    /**
     * Counts the free slots out of four; it is passed to the picker with uriList.size and drives
     * the add-photo tint.
     */
    private var maxImagePickableCount = 4   //default = 4  -->>  no of available images to pick
    /**
     * Index of the image being turned into a part during an upload attempt; it is reset in
     * checkImageFile and advanced by getImage and by the compress callback.
     */
    private var counter: Int = 0
    /**
     * Parts collected in one upload attempt; they are cleared before each attempt so a retry does
     * not send images twice.
     */
    var imageParts = ArrayList<MultipartBody.Part>()
    var map: HashMap<String, RequestBody> = HashMap() // required request body

    companion object {
        fun redirectToShoppingItemUpload(context: Context): Intent =
            Intent(context, ShoppingItemUploadActivity::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_shopping_item_upload

    override fun initData() {
        initProgressBar(this)
        tbTitle.text = getString(R.string.txt_shopping_item_upload)
        // initialize adapter and pass the recycler view item click listener interface
        shoppingItemImageAdapter = PostUploadImageAdapter(recyclerViewItemClickListener)
        // Setup RecyclerView
        rvItemUploadImage.layoutManager = GridLayoutManager(this, 2)
        rvItemUploadImage.adapter = shoppingItemImageAdapter
    }

    override fun getToolbar(): Toolbar? = tbShoppingItemUpload

    override fun listeners() {
        super.listeners()
        btnAddDiscount.setOnClickListener(this)
        btnAddPhoto.setOnClickListener(this)
        btnUploadSellItem.setOnClickListener(this)
        etProductName.addTextChangedListener(textChangeListener)
        // Only the two required fields are watched, so the upload button's state changes only
        // after one of them is edited.
        etPrice.addTextChangedListener(textChangeListener)
    }

    override fun observe() {
        shoppingViewModel.uploadShoppingItemResponse.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            // On success the files tracked by FileUtils are deleted, an empty RESULT_OK intent is
            // returned to the caller, and the screen closes.
            FileUtils.deleteFileList()
            setResult(Activity.RESULT_OK, Intent())
            showToast(it.message)
            finish()
        })

        shoppingViewModel.uploadShoppingItemError.observe(this, Observer {
            // Null emissions are skipped, so only a real error hides the dialog and shows a
            // message.
            it?.let {
                customProgressBar.hideProgressDialog()
                showToast(ViewUtils.getErrorResponseMessage(this@ShoppingItemUploadActivity, it))
            }
        })
    }

    // After selecting images
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // handle pick image for post creation
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Request 101 is the add flow: the new URIs are appended. For example, one existing
            // image plus two picked gives three images and leaves one slot with the primary tint.
            val uriPickedList = Matisse.obtainResult(data)
            // add image to list (max image to pick 4)
            if (uriList.size < 4) {
                uriPickedList.forEach {
                    uriList.add(it)
                }
            }
            // pass uri list to adapter to display
            shoppingItemImageAdapter.setNewData(uriList)
            maxImagePickableCount = 4 - uriList.size    // subtract added image size from 4
            handlePickImage(maxImagePickableCount)
        } else if (requestCode == 108 && resultCode == Activity.RESULT_OK && data != null) {
            // handle pick image when update or edit post  (replace added items)
            uriList.clear()
            val imageList = data.getParcelableArrayListExtra<ImageSource>("image_list")!!
            imageList.forEach {
                uriList.add(it.imgUri!!)
            }
            maxImagePickableCount = data.getIntExtra("pickable_image_count", -1)
            shoppingItemImageAdapter.setNewData(uriList)
        }
    }

    // Handle item click listener
    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            when (view.id) {
                // Only the delete button inside an item is handled; other clicks are ignored.
                R.id.ib_delete_photo_post_upload -> deleteImageFromList(position)
            }
        }
    }

    /**
     * Removes the image at the same position from the list and the adapter to keep them aligned.
     * For example, deleting one of four images leaves one free slot and turns the tint back to
     * primary.
     */
    private fun deleteImageFromList(position: Int) {
        uriList.removeAt(position)
        maxImagePickableCount = 4 - uriList.size
        shoppingItemImageAdapter.removeItem(position)
        handlePickImage(maxImagePickableCount)
    }

    private fun handleDiscount() {
        // Show or hide discount section
        if (llDiscount.visibility == View.VISIBLE) {
            llDiscount.visibility = View.GONE
            btnAddDiscount.setIconResource(R.drawable.ic_discount_add)
            btnAddDiscount.setText(R.string.txt_add_discount_price)
            // Hiding the section clears the discount, so uploadSellItem then sends an empty
            // discountPrice instead of a stale value.
            etDiscount.text.clear()
        } else {
            llDiscount.visibility = View.VISIBLE
            btnAddDiscount.setIconResource(R.drawable.ic_discount_remove)
            btnAddDiscount.setText(R.string.txt_remove_discount_price)
        }
    }

    private fun handlePickImage(maxImage: Int) {
        //Change add button  tint to able reach max limit or not
        if (maxImage == 0) btnAddPhoto.setIconTintResource(R.color.color_grey_three)
        else
            btnAddPhoto.setIconTintResource(R.color.colorPrimary)
    }

    private fun handleUploadButton() {
        // Check required EditText is empty or not
        if (etProductName.text.isNullOrEmpty() || etPrice.text.isNullOrEmpty()) {
            // Disables the button and fades it to half opacity while either required field is
            // empty.
            isEnabledUploadButton(false, 0.5f)
        } else {
            isEnabledUploadButton()  // Enable button
        }
    }

    private val textChangeListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            handleUploadButton()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    private fun isEnabledUploadButton(isEnable: Boolean = true, alpha: Float = 1f) {
        btnUploadSellItem.isEnabled = isEnable
        btnUploadSellItem.alpha = alpha
    }

    private fun validateData() {
        // Checks the name before the price and marks only the first empty field; the upload starts
        // only when both are filled.
        if (etProductName.text.isNullOrEmpty()) {
            etProductName.error = getString(R.string.txt_error_product_name)
        } else if (etPrice.text.isNullOrEmpty()) {
            etPrice.error = getString(R.string.txt_error_product_price)
        } else {
            checkImageFile()
        }
    }

    private fun checkImageFile() {
        // Resets the state of any earlier attempt and starts the image chain at index 0 with the
        // progress dialog shown.
        customProgressBar.showProgressDialog()
        imageParts.clear()
        map.clear()
        counter = 0
        getImage()
    }

    private fun getImage() {
        // Works as a recursive chain. An image that passes the size check becomes a part at once
        // and the method calls itself for the next index. Any other image goes to the compressor
        // and the chain pauses until onMultipartImageCompressComplete. When counter reaches the
        // list size, the text parts are added and the upload runs. An empty list or an unresolved
        // path ends the attempt with a toast.
        if (uriList.isNotEmpty()) {
            if (uriList.size > counter) {
                val realPath = ImageUtils.getPath(this, uriList[counter])
                if (realPath != null) {
                    if (FileUtils.isValidFileSize(File(realPath))) {
                        // Because the part name comes from counter, the parts are named
                        // mediaList[0], mediaList[1], and so on, in uriList order.
                        val filePart = RequestUtils.prepareFilePart(this, "mediaList[$counter]", uriList[counter])
                        imageParts.add(filePart)
                        counter++
                        getImage()
                    } else {
                        // The current date string is passed as the name argument, and this
                        // activity acts as both the context and the listener for the result.
                        FileUtils.compressImageToLocalStorage(
                            File(realPath),
                            Date().toString(),
                            this,
                            this
                        )
                    }
                } else {
                    customProgressBar.hideProgressDialog()
                    showToast(getString(R.string.txt_error))
                }
            } else {
                uploadSellItem()    // upload api call
            }
        } else {
            customProgressBar.hideProgressDialog()
            showToast(getString(R.string.txt_select_at_least_one_photo))
        }
    }

    private fun uploadSellItem() {
        // All six text fields are sent, even when the optional ones are empty strings.
        map["name"] = RequestUtils.createPartFromString(etProductName.text.toString())
        map["description"] = RequestUtils.createPartFromString(etProductDetail.text.toString())
        map["price"] = RequestUtils.createPartFromString(etPrice.text.toString())
            map["discountPrice"] = RequestUtils.createPartFromString(etDiscount.text.toString())
            map["address"] = RequestUtils.createPartFromString(etAddress.text.toString())
            map["note"] = RequestUtils.createPartFromString(etNote.text.toString())
        shoppingViewModel.uploadShoppingItem(map, imageParts)
    }
    
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_add_discount ->
                handleDiscount()
            R.id.btn_add_photo -> {
                // check permission
                PermissionUtils.checkReadWritePermission(this, this, this)
            }
            R.id.btn_upload_sell_item -> {
                validateData()
            }
        }
    }

    override fun onPermissionResult(requestCode: Int) {
        // Code 102 opens the picker with the current count and the free slots; any other code
        // shows the permission-denied toast.
        if (requestCode == 102) {
            ImageUtils.pickImageFromGalleryForPostUpload(
                this@ShoppingItemUploadActivity,
                uriList.size,
                maxImagePickableCount
            )
        } else {
            showToast(getString(R.string.txt_permission_already_denied))
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The picker opens only when the grant check passes and the request code is 102; every
        // other case shows the same denied toast.
        val permissionGranted = PermissionUtils.checkPermissionGranted(grantResults)
        if (permissionGranted) {
            if (requestCode == 102) {
                ImageUtils.pickImageFromGalleryForPostUpload(
                    this@ShoppingItemUploadActivity,
                    uriList.size,
                    maxImagePickableCount
                )
            } else {
                showToast(getString(R.string.txt_permission_already_denied))
            }
        } else {
            showToast(getString(R.string.txt_permission_already_denied))
        }
    }

    // Image compress  listener response
    override fun onMultipartImageCompressComplete(uri: Uri) {
        // Compress success then callback and load the local uri
        val filePart =
            RequestUtils.prepareFilePart(this@ShoppingItemUploadActivity, "mediaList[$counter]", uri
            )
        imageParts.add(filePart)

        // The upload is complete when there is one part per image. For example, with three images
        // where the second was compressed, imageParts holds two after this add, so counter moves
        // from 1 to 2 and the chain resumes with the third image.
        if (uriList.size == imageParts.size) {
            // Call Api
            uploadSellItem()
        } else {
            // Call function to compress next image
            counter += 1
            getImage()
        }
    }

    override fun onMultipartImageCompressError() {
        // A failed compression ends the attempt; parts already prepared stay in imageParts until
        // the next checkImageFile clears them.
        customProgressBar.hideProgressDialog()
        showToast(getString(R.string.txt_error))
    }
}

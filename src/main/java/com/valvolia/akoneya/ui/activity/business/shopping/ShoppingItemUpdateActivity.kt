/*
 * Lets a seller edit an existing shopping item: it loads the item by id, fills the form and image
 * grid, then sends the edited fields, new image parts and removed media ids as one multipart
 * update. Loading runs through getShoppingFeedById and shoppingDetailObserver, which fill the form
 * views, oldMediaList and customImageSourceList. Submitting runs validateData, checkImageFile,
 * getImage, the compression callbacks, updateSellItem and sendData in turn. Those steps share
 * counter, imageParts and map, so each submit must reset them before walking the image list again.
 * A successful update returns the saved values to the caller as result extras and closes the
 * screen.
 */
package com.valvolia.akoneya.ui.activity.business.shopping

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.internal.Utility
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.OnMultipartImageCompressListener
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed.ShoppingFeedData
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.presentation.business.ShoppingViewModel
import com.valvolia.akoneya.ui.adapter.common.PostUpdateImageAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.FileUtils
import com.valvolia.akoneya.utils.ImageUtils
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.RequestUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.vo.ImageSource
import com.zhihu.matisse.Matisse

import java.io.File
import java.util.Date

import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The activity is its own click listener, permission callback and compression listener, so the
 * button, permission and image-compression flows all land back in this class.
 */
class ShoppingItemUpdateActivity : BaseActivity(), View.OnClickListener, ReqPermissionCallback,
    OnMultipartImageCompressListener {
    private val tbShoppingItemUpload by bindView<Toolbar>(R.id.tb_shopping_item_upload)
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
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val llUploadProductItem by bindView<LinearLayout>(R.id.ll_upload_product_item)
    private val nsvShoppingUpload by bindView<NestedScrollView>(R.id.nsv_shopping_upload)
    private val btnServerErrorTryAgain by bindView<Button>(R.id.btn_server_error_try_again)
    /**
     * Built in initData; the grid lists old media first, then images picked later, in the same
     * order as customImageSourceList.
     */
    private lateinit var shoppingItemImageAdapter: PostUpdateImageAdapter
    /**
     * Stays null until initData reads the intent extra; later reads unwrap it with !!.
     */
    private var shoppingFeedId: Long? = null
    /**
     * Discount loaded from the server, kept so that showing the discount section again puts this
     * value back into the field.
     */
    private var discountPrice = ""
    /**
     * Serves as both the index of the next image to process in customImageSourceList and the
     * number inside the multipart name mediaList[counter].
     */
    private var counter = 0
    /**
     * Free image slots out of four: with three images shown, one more can be picked; with four,
     * none.
     */
    private var maxImagePickableCount = 4
    private val shoppingViewModel: ShoppingViewModel by viewModel()
    /**
     * Filled with one multipart file per uploadable image during the image chain, then sent with
     * map.
     */
    private var imageParts = arrayListOf<MultipartBody.Part>()
    /**
     * Server ids of existing media removed in the grid; the list is never cleared, so every later
     * submit sends them again.
     */
    private val deletedIdList = arrayListOf<Int>()
    /**
     * Text parts of the update request, keyed by the form-field names the request uses.
     */
    private var map = hashMapOf<String, RequestBody>()
    /**
     * Source of truth for the grid and the upload chain; old media entries come before newly
     * picked ones.
     */
    private val customImageSourceList = arrayListOf<ImageSource>()
    /**
     * Media of the loaded item; an index into it matches the same index in customImageSourceList
     * only while old media stay at the front.
     */
    private var oldMediaList = arrayListOf<SocialMediaData>()

    companion object {
        // Only builds the Intent; the success extras set in shoppingItemUpdateObserver reach the
        // caller only if it starts this activity for a result.
        fun redirectToShoppingItemUpdate(context: Context, postId: Long) =
            Intent(context, ShoppingItemUpdateActivity::class.java).putExtra(
                "shopping_post_id",
                postId
            )
    }

    override fun getLayoutId(): Int = R.layout.activity_shopping_item_update

    override fun getToolbar() = tbShoppingItemUpload

    override fun initData() {
        tbTitle.text = getString(R.string.txt_shopping_item_update)
        initProgressBar(this)
        // A missing extra gives 0, which is still sent to getShoppingFeedById.
        shoppingFeedId = intent.getLongExtra("shopping_post_id", 0)
        shoppingViewModel.getShoppingFeedById(shoppingFeedId!!)
        // The adapter reports taps on an item's delete button to recyclerViewItemClickListener.
        shoppingItemImageAdapter = PostUpdateImageAdapter(recyclerViewItemClickListener)
        rvItemUploadImage.layoutManager = GridLayoutManager(this, 2)
        rvItemUploadImage.adapter = shoppingItemImageAdapter
        // Both fields are still empty here, so the update button starts disabled and half
        // transparent until the text watcher sees a name and a price.
        handleUpdateButton()
    }

    override fun listeners() {
        super.listeners()
        btnAddDiscount.setOnClickListener(this)
        btnAddPhoto.setOnClickListener(this)
        btnUploadSellItem.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        // Only the name and price fields drive the update button, since they are the two fields
        // validateData requires.
        etProductName.addTextChangedListener(textChangeListener)
        etPrice.addTextChangedListener(textChangeListener)
    }

    /**
     * Both observers are tied to this activity's lifecycle, so responses after it is destroyed are
     * not delivered.
     */
    override fun observe() {
        super.observe()
        shoppingDetailObserver()
        shoppingItemUpdateObserver()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_add_discount -> {
                // Works as a toggle: a hidden discount section is shown, and a visible one is
                // hidden and its field cleared.
                handleDiscount(llDiscount.visibility != View.VISIBLE)
            }
            R.id.btn_add_photo -> {
                PermissionUtils.checkReadWritePermission(this, this, this)
            }
            R.id.btn_upload_sell_item -> {
                // The dialog stays open when validation passes and the image chain starts; the
                // update observers or onMultipartImageCompressError close it.
                customProgressBar.showProgressDialog()
                if (!validateData()) customProgressBar.hideProgressDialog()
            }
            R.id.btn_server_error_try_again -> {
                // Retries the load after a load error; the detail observer then adds the returned
                // media to customImageSourceList again.
                shoppingViewModel.getShoppingFeedById(shoppingFeedId!!)
            }
        }
    }

    override fun onPermissionResult(requestCode: Int) {
        when (requestCode) {
            // Request code 102 opens the gallery picker with the current image count and the
            // remaining slot count; any other code only shows the denied-permission toast.
            102 -> {
                ImageUtils.pickImageFromGalleryForPostUpload(
                    this,
                    customImageSourceList.size,
                    maxImagePickableCount
                )
            }
            else -> {
                showToast(getString(R.string.txt_permission_already_denied))
            }
        }
    }

    /**
     * Runs after the system permission dialog: the picker opens only for code 102 with every
     * permission granted, and every other case shows the denied toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permission: Array<out String>,
        grantResults: IntArray
    ) {
        if (PermissionUtils.checkPermissionGranted(grantResults)) {
            when (requestCode) {
                102 -> {
                    ImageUtils.pickImageFromGalleryForPostUpload(
                        this,
                        customImageSourceList.size,
                        maxImagePickableCount
                    )
                }
                else -> {
                    showToast(getString(R.string.txt_permission_already_denied))
                }
            }
        } else {
            showToast(getString(R.string.txt_permission_already_denied))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Results with request code 101 are read as Matisse selections; a cancelled pick changes
        // nothing.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            val mSelected = Matisse.obtainResult(intent)
            // The check uses the count before the new URIs are added, so the whole selection is
            // appended at once.
            if (customImageSourceList.size < 4) {
                mSelected.forEachIndexed { _, uri ->
                    customImageSourceList.add(ImageSource(imgUri = uri))
                }
            }
            shoppingItemImageAdapter.setNewData(customImageSourceList)
            // Example: two old images plus one pick leaves 4 - 3 = 1 free slot for the next picker
            // launch.
            maxImagePickableCount = 4 - customImageSourceList.size
            handlePickImageButton(maxImagePickableCount)
        }
    }

    /**
     * function to handle recyclerView item click(delete image here)
     * */
    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        // Only the delete button inside an item acts; taps on other item views are ignored.
        override fun clickItem(view: View, position: Int) {
            when (view.id) {
                R.id.ib_delete_photo_post_upload -> {
                    deleteImageFromList(position)
                }
            }
        }
    }

    /**
     * function to delete selected image
     * */
    private fun deleteImageFromList(position: Int) {
        // The same position is used in both lists, so a removed old image's server id is recorded
        // before it leaves oldMediaList; positions past oldMediaList belong to newly picked images
        // and record nothing.
        if (oldMediaList.isNotEmpty() && oldMediaList.size > position) {
            deletedIdList.add(oldMediaList[position].id.toInt())
            oldMediaList.removeAt(position)
        }
        if (customImageSourceList.isNotEmpty()) {
            customImageSourceList.removeAt(position)
            // counter is reused later as the chain index, and checkImageFile resets it to 0 before
            // each upload, so this value only matters until then.
            counter = customImageSourceList.size
        }
        maxImagePickableCount = 4 - customImageSourceList.size
        // The adapter removes the row itself, so the grid animates one removal instead of being
        // rebuilt.
        shoppingItemImageAdapter.removeItem(position)
        handlePickImageButton(maxImagePickableCount)
    }

    /**
     * function to handle text change listener
     * */
    private val textChangeListener = object : TextWatcher {
        // Re-checks on every edit, so clearing the name or price disables the update button at
        // once.
        override fun afterTextChanged(s: Editable?) {
            handleUpdateButton()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * function to handle pick image button enable and disable
     * */
    private fun handlePickImageButton(pickableCount: Int) {
        // Only the icon tint changes; the button stays clickable, and the picker itself receives
        // the remaining slot count.
        if (pickableCount == 0) {
            btnAddPhoto.setIconTintResource(R.color.color_grey_three)
        } else {
            btnAddPhoto.setIconTintResource(R.color.colorPrimary)
        }
    }

    /**
     * function to convert selected image to multipart file
     * */
    private fun checkImageFile() {
        // Resets the shared chain state so a second submit does not resend parts from the first
        // one.
        imageParts.clear()
        map.clear()
        counter = 0
        // Starts at index 0; the chain moves forward by calling getImage again after each image is
        // handled.
        getImage()
    }

    /**
     * function to compress image if its file size is not valid for upload
     * */
    private fun compressImageIfRequired(path: String, uri: Uri) {
        // Files already within the allowed size are sent from their original URI, and the chain
        // moves on at once without waiting for a callback.
        if (FileUtils.isValidFileSize(File(path))) {
            imageParts.add(
                RequestUtils.prepareFilePart(
                    this,
                    "mediaList[${counter}]",
                    uri
                )
            )
            counter++
            getImage()
        } else {
            // Larger files are compressed asynchronously under a name taken from the current date;
            // the chain resumes in onMultipartImageCompressComplete or stops in
            // onMultipartImageCompressError.
            FileUtils.compressImageToLocalStorage(
                File(path),
                Date().toString(),
                this,
                this
            )
        }
    }

    /**
     * function to set multiPartFile image to array
     * */
    private fun getImage() {
        // Example: two old media and one picked image give counter values 0 and 1 skipped, then
        // the picked image sent as mediaList[2], then counter 3 equals the size and the update is
        // sent.
        if (customImageSourceList.size > counter) {
            if (customImageSourceList[counter].imgUri != null) {
                val path = ImageUtils.getPath(this, customImageSourceList[counter].imgUri!!)
                // A URI with no file path ends the chain through the compression error path, which
                // closes the dialog and sends nothing.
                if (path != null) {
                    compressImageIfRequired(path, customImageSourceList[counter].imgUri!!)
                } else {
                    onMultipartImageCompressError()
                }
            } else {
                // Entries without an imgUri produce no part; they only advance the index.
                counter++
                getImage()
            }
        } else if (customImageSourceList.size == counter) {
            // Reached once every entry has been handled, which also covers a list of only old
            // media.
            updateSellItem()
        }
    }

    /**
     * function to add deleted media ids to the request map
     * */
    private fun getDeleteFile() {
        // Keys are numbered by list order, e.g. ids 15 and 22 become deletedMediaIds[0] and
        // deletedMediaIds[1].
        deletedIdList.forEachIndexed { index, _ ->
            map["deletedMediaIds[$index]"] =
                RequestUtils.createPartFromString(deletedIdList[index].toString())
        }
    }

    /**
     * function to call api for update item
     * */
    private fun updateSellItem() {
        // The id goes as text; a null id would be sent as the word null.
        map["productId"] = RequestUtils.createPartFromString(shoppingFeedId.toString())
        map["name"] = RequestUtils.createPartFromString(etProductName.text.toString())
        map["description"] = RequestUtils.createPartFromString(etProductDetail.text.toString())
        map["price"] = RequestUtils.createPartFromString(etPrice.text.toString())
        // Sends whatever the discount field holds, which is empty after the section has been
        // hidden, because hiding clears the field.
        map["discountPrice"] = RequestUtils.createPartFromString(etDiscount.text.toString())
        map["address"] = RequestUtils.createPartFromString(etAddress.text.toString())
        map["note"] = RequestUtils.createPartFromString(etNote.text.toString())
        // Deleted ids are added after the form fields and before sending, so they join the same
        // map in the same request.
        getDeleteFile()
        sendData()
    }

    /**
     * function to handle discount layout visibility and UI
     * */
    private fun handleDiscount(visible: Boolean = false) {
        // Hiding clears the field so no discount is sent; showing puts back the value loaded from
        // the server.
        if (!visible) {
            llDiscount.visibility = View.GONE
            btnAddDiscount.setIconResource(R.drawable.ic_discount_add)
            btnAddDiscount.setText(R.string.txt_add_discount_price)
            etDiscount.text.clear()
        } else {
            llDiscount.visibility = View.VISIBLE
            btnAddDiscount.setIconResource(R.drawable.ic_discount_remove)
            btnAddDiscount.setText(R.string.txt_remove_discount_price)
            etDiscount.setText(discountPrice)
        }
    }

    /**
     * function to handle update button of shopping activity
     * */
    private fun handleUpdateButton() {
        // Matches the required-field checks in validateData, so a disabled button means validation
        // would fail.
        if (etProductName.text.isNullOrEmpty() || etPrice.text.isNullOrEmpty()) {
            isEnabledUpdateButton(false, 0.5f)
        } else {
            isEnabledUpdateButton(true, 1f)
        }
    }

    /**
     * function to set update button enabled and disabled state
     * */
    private fun isEnabledUpdateButton(enabled: Boolean = true, alpha: Float = 1f) {
        // The alpha gives the disabled state a visible cue; 0.5 is used when disabled and 1 when
        // enabled.
        btnUploadSellItem.isEnabled = enabled
        btnUploadSellItem.alpha = alpha
    }

    /**
     * function to handle UI based on data found and not found from server
     * */
    private fun handleUI(
        nsvVisible: Int = View.GONE,
        linearVisibility: Int = View.GONE,
        serverErrorVisibility: Int = View.GONE
    ) {
        // Each call sets all three areas, and omitted arguments fall back to GONE, so a call that
        // only sets the error view hides the form.
        nsvShoppingUpload.visibility = nsvVisible
        llUploadProductItem.visibility = linearVisibility
        llServerError.visibility = serverErrorVisibility
        llServerError.changeLinearLayoutView(llServerError, serverErrorVisibility, 17)
    }

    /**
     * function to bind response data to views
     * */
    private fun bindData(data: BaseResponse<ShoppingFeedData>?) {
        // Null-safe reads mean a missing result leaves the fields empty rather than throwing.
        etProductName.setText(data?.result?.productName)
        etProductDetail.setText(data?.result?.productDetails)
        etPrice.setText(data?.result?.originalPrice)
        // A non-empty discount opens the section and caches the value for later toggles; otherwise
        // the section stays hidden.
        if (!Utility.isNullOrEmpty(data?.result?.discountPrice)) {
            etDiscount.setText(data?.result?.discountPrice)
            handleDiscount(true)
            discountPrice = data?.result?.discountPrice.toString()
        } else {
            handleDiscount(false)
        }
        etDiscount.setText(data?.result?.discountPrice)
        etAddress.setText(data?.result?.address)
        etNote.setText(data?.result?.note)
        // The error view keeps its GONE default, so a successful load hides any earlier server
        // error.
        handleUI(View.VISIBLE, View.VISIBLE)
    }

    /**
     * function to validate the sellItem data
     * */
    private fun validateData(): Boolean {
        // Every failing rule is checked, so errors for the name, the price and the photos can all
        // show at once.
        var check = true
        imageParts.clear()
        map.clear()
        if (etProductName.text.isNullOrEmpty()) {
            etProductName.error = getString(R.string.txt_error_product_name)
            check = false
        }
        if (etPrice.text.isNullOrEmpty()) {
            etPrice.error = getString(R.string.txt_error_product_price)
            check = false
        }
        // At least one image must remain, whether old or newly picked.
        if (customImageSourceList.size < 1) {
            showToast(getString(R.string.txt_select_at_least_one_photo))
            check = false
        } else {
            // Starts the image chain, which may end in sendData before this method returns, so the
            // deleted ids join the map in updateSellItem.
            checkImageFile()
        }
        return check
    }

    /**
     * function to send api request
     * */
    private fun sendData() {
        // Only the map and parts are passed on; the result comes back through the update
        // observers.
        shoppingViewModel.updateShoppingItem(map, imageParts)
    }

    /**
     * function to observe to the ShoppingFeedDetail data
     * based on response data and error response data
     * */
    private fun shoppingDetailObserver() {
        // Binds the form first, then adds the old media to the image list so their positions match
        // oldMediaList.
        shoppingViewModel.shoppingFeedDetailResponse
            .observe(this, Observer<BaseResponse<ShoppingFeedData>> { response ->
                bindData(response)
                // With no media in the response, the image list and slot count keep their current
                // values.
                if (response.result?.mediaList != null) {
                    oldMediaList = response.result?.mediaList!!
                    oldMediaList.forEachIndexed { _, socialMediaData ->
                        customImageSourceList.add(ImageSource(socialMediaData.url))
                    }
                    // Example: three stored images leave one slot, and four leave none and grey
                    // out the add-photo icon.
                    maxImagePickableCount = 4 - customImageSourceList.size
                    shoppingItemImageAdapter.setNewData(customImageSourceList)
                    handlePickImageButton(maxImagePickableCount)
                }
            })
        // Null errors are ignored; a real error shows only the retry view along with the message.
        shoppingViewModel.shoppingFeedDetailError.observe(this, Observer {
            it?.let { errorResponse ->
                handleUI(serverErrorVisibility = View.VISIBLE)
                showToast(ViewUtils.getErrorResponseMessage(this, errorResponse))
            }
        })
    }

    /**
     * function to observe to the shoppingItemUpdate data
     * based on response data and error response data
     * */
    private fun shoppingItemUpdateObserver() {
        // Closes the dialog, then returns the saved name, details, prices and media through the
        // result intent before finishing.
        shoppingViewModel.updateShoppingItemResponse
            .observe(this, Observer<BaseResponse<ShoppingFeedData>> { response ->
                customProgressBar.hideProgressDialog()
                showToast(response.message)
                val intent = Intent()
                // Each extra unwraps result with !!, so a success response without a result throws
                // here.
                intent.putExtra("item_name", response.result!!.productName)
                intent.putExtra("item_description", response.result!!.productDetails)
                intent.putExtra("item_price", response.result!!.originalPrice)
                intent.putExtra("discount_price", response.result!!.discountPrice)
                intent.putExtra("image_list", response.result!!.mediaList)
                setResult(RESULT_OK, intent)
                finish()
            })
        // On failure the form stays as it is, so the user can edit and submit again.
        shoppingViewModel.updateShoppingItemError.observe(this, Observer {
            it?.let { errorResponse ->
                customProgressBar.hideProgressDialog()
                showToast(ViewUtils.getErrorResponseMessage(this, errorResponse))
            }
        })
    }

    /**
     * Ends the upload chain for this submit; no request is sent, and the next submit restarts from
     * index 0.
     */
    override fun onMultipartImageCompressError() {
        customProgressBar.hideProgressDialog()
        showToast(getString(R.string.txt_error))
    }

    /**
     * Continues the chain after an asynchronous compression, naming the part with the same counter
     * index that getImage was on.
     */
    override fun onMultipartImageCompressComplete(uri: Uri) {
        val part = RequestUtils.prepareFilePart(
            this,
            "mediaList[${counter}]",
            uri
        )
        // counter moves forward only when a part was built.
        if (part != null) {
            imageParts.add(part)
            counter++
        }
        // Sends once the index reaches the list size; otherwise handles the entry at the current
        // index.
        if (customImageSourceList.size == counter) {
            updateSellItem()
        } else {
            getImage()
        }
    }
}

/*
 * Screen that lets a user create a new real estate listing or edit an existing one, with the mode
 * chosen by whether the launching intent carries a "post_id" extra. Dropdown data arrives through
 * LiveData observers on two view models, and each list keeps a placeholder at index 0 that the
 * validator treats as no choice. In edit mode the fetched detail drives a chain of fetches
 * (building types, then zones, then townships), so each stored id can be selected once its list
 * exists. Submitting validates the form, then walks the picked images one at a time, compressing
 * oversized files through an asynchronous callback. Finally it sends the form fields and image
 * parts as one multipart request, after checkImageFile has reset the shared counter, imageParts
 * and map.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.realestate

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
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
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.LifeStyleMediaData
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.RealEstateDetailResult
import com.valvolia.akoneya.presentation.category.DirectoryViewModel
import com.valvolia.akoneya.presentation.lifestyle.realestate.RealEstateViewModel
import com.valvolia.akoneya.ui.adapter.common.BaseSpinnerAdapter
import com.valvolia.akoneya.ui.adapter.common.PostUpdateImageAdapter
import com.valvolia.akoneya.ui.adapter.common.PostUploadImageAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.FileUtils
import com.valvolia.akoneya.utils.ImageUtils
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.PhoneNumberUtils
import com.valvolia.akoneya.utils.RealEstateUtils
import com.valvolia.akoneya.utils.RequestUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastNoConnection
import com.valvolia.akoneya.vo.ImageSource
import com.zhihu.matisse.Matisse

import java.io.File
import java.util.Date

import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as its own listener for spinners, clicks, permission results, image compression and
 * width/length text changes, so each callback below dispatches on the view id or the request code.
 */
class RealEstateUploadActivity : BaseActivity(),
    AdapterView.OnItemSelectedListener,
    View.OnClickListener, ReqPermissionCallback,
    OnMultipartImageCompressListener, TextWatcher {

    private val tbRealEstateUpload by bindView<Toolbar>(R.id.tb_real_estate_upload)
    private val tvToolbarTitle by bindView<TextView>(R.id.tv_toolbar_title)
    private val spnRealEstateRegion by bindView<Spinner>(R.id.spn_real_estate_region)
    private val spnRealEstateTownship by bindView<Spinner>(R.id.spn_real_estate_township)
    private val spnRealEstateBuildingTypes by bindView<Spinner>(R.id.spn_real_estate_building_types)
    private val spnRealEstateCurrency by bindView<Spinner>(R.id.spn_real_estate_currency)
    private val spnRealEstateSellingType by bindView<Spinner>(R.id.spn_real_estate_selling_type)
    private val btnRealEstateUpload by bindView<MaterialButton>(R.id.btn_real_estate_upload)
    private val btnRealEstateAddPhoto by bindView<MaterialButton>(R.id.btn_real_estate_add_photo)
    private val rvItemUploadImage by bindView<RecyclerView>(R.id.rv_item_upload_image)
    private val etUploadRealEstateTitle by bindView<EditText>(R.id.et_upload_real_estate_title)
    private val etRealEstateWidth by bindView<EditText>(R.id.et_real_estate_width)
    private val etRealEstateLength by bindView<EditText>(R.id.et_real_estate_length)
    private val etBedroom by bindView<EditText>(R.id.et_bedroom)
    private val etBathroom by bindView<EditText>(R.id.et_bathroom)
    private val etSpecificFloor by bindView<EditText>(R.id.et_specific_floor)
    private val etPrice by bindView<EditText>(R.id.et_real_estate_price)
    private val etTotalFloor by bindView<EditText>(R.id.et_total_floor)
    private val etSquareFeet by bindView<EditText>(R.id.et_real_estate_square_feet)
    private val etRealEstateDescription by bindView<EditText>(R.id.et_real_estate_description)
    private val etRealEstateAddress by bindView<EditText>(R.id.et_real_estate_address)
    private val etRealEstatePhoneOne by bindView<EditText>(R.id.et_real_estate_phone_one)
    private val etRealEstatePhoneTwo by bindView<EditText>(R.id.et_real_estate_phone_two)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val llRealEstateMain by bindView<LinearLayout>(R.id.ll_real_estate_main)
    private val flNoInternet by bindView<FrameLayout>(R.id.fl_no_internet)
    private val btnServerErrorTryAgain by bindView<Button>(R.id.btn_server_error_try_again)
    private val btnTryAgain by bindView<Button>(R.id.btn_try_again)
    private val svRealEstateDetail by bindView<ScrollView>(R.id.sv_real_estate_detail)

    /**
     * Only one of these two adapters is initialized, chosen by isNew in initRecyclerView; touching
     * the other one throws UninitializedPropertyAccessException.
     */
    private lateinit var realEstateItemImageAdapter: PostUploadImageAdapter
    private lateinit var realEstateItemImageUpdateAdapter: PostUpdateImageAdapter
    private var regionListSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null
    private var townshipListSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null
    private var buildingTypeSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null
    private var currencyTypeListSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null
    private var sellingTypeListSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null

    /**
     * Lists backing the spinners. The region, township and building type lists get a placeholder
     * with id 0 at index 0 from initSpinnerValue, and the observers keep it there while replacing
     * the rest.
     */
    private var regionList = arrayListOf<SetUpDataModel>()
    private var townshipList = arrayListOf<SetUpDataModel>()
    private var buildingTypeList = arrayListOf<SetUpDataModel>()
    private var currencyList = arrayListOf<SetUpDataModel>()
    private var sellingTypeList = arrayListOf<SetUpDataModel>()
    /**
     * In edit mode oldMediaList holds the server media and customImageSourceList the displayed
     * images. bindEditData fills both in the same order and new picks are appended after, so an
     * index below oldMediaList.size points at the same server image in both lists.
     */
    private var oldMediaList = arrayListOf<LifeStyleMediaData>()
    private var customImageSourceList = arrayListOf<ImageSource>()

    private val directoryViewModel by viewModel<DirectoryViewModel>()
    private val realEstateViewModel by viewModel<RealEstateViewModel>()

    /**
     * Images picked in new mode; edit mode uses customImageSourceList instead.
     */
    private var uriList = arrayListOf<Uri>()

    /**
     * Remaining picks allowed out of a total of four. It is recomputed as 4 minus the current
     * image count after each pick or delete, so holding three images leaves 1.
     */
    private var maxImagePickableCount = 4
    /**
     * Ids picked or loaded for the listing; 0 matches the placeholder entries. In edit mode
     * bindEditData stores them before their lists arrive, so the observers can select them later.
     */
    private var regionId: Long = 0
    private var townshipId: Long = 0
    private var buildingTypeId: Long = 0
    private var currencyId: Long = 0
    private var currentPostId: Long = 0
    /**
     * False when the intent has "post_id"; set in checkUploadOrNot before anything reads it.
     */
    private var isNew = true

    /**
     * Rebuilt on each submit: imageParts collects one part per image, and map holds the text
     * fields and the deleted media ids.
     */
    var imageParts = ArrayList<MultipartBody.Part>()
    var map = HashMap<String, RequestBody>()
    /**
     * Index of the next image to process in getImage, also used as the index in the "mediaList[n]"
     * part name.
     */
    private var counter = 0
    /**
     * Ids of server media removed during editing, sent as deletedMediaIds[n] entries.
     */
    private var deletedIdList = arrayListOf<Int>()

    override fun getLayoutId() = com.valvolia.akoneya.R.layout.activity_real_estate_upload

    override fun getToolbar() = tbRealEstateUpload

    /**
     * Placeholders are added before the adapters wrap the lists. sellingTypeList is assigned
     * before its adapter is built, so the adapter gets the loaded list. checkUploadOrNot starts
     * the first network fetch for the chosen mode.
     */
    override fun initData() {
        initProgressBar(this)
        initSpinnerValue()
        tvToolbarTitle.text = getString(R.string.txt_upload)
        checkUploadOrNot()
        sellingTypeList = RealEstateUtils.loadSellingTypeList(this)
        regionListSpinnerAdapter = BaseSpinnerAdapter(regionList)
        spnRealEstateRegion.adapter = regionListSpinnerAdapter
        townshipListSpinnerAdapter = BaseSpinnerAdapter(townshipList)
        spnRealEstateTownship.adapter = townshipListSpinnerAdapter
        currencyTypeListSpinnerAdapter = BaseSpinnerAdapter(currencyList)
        spnRealEstateCurrency.adapter = currencyTypeListSpinnerAdapter
        buildingTypeSpinnerAdapter = BaseSpinnerAdapter(buildingTypeList)
        spnRealEstateBuildingTypes.adapter = buildingTypeSpinnerAdapter
        sellingTypeListSpinnerAdapter = BaseSpinnerAdapter(sellingTypeList)
        spnRealEstateSellingType.adapter = sellingTypeListSpinnerAdapter
    }

    /**
     * The building type and selling type spinners get no selection listener; their chosen entries
     * are read by position in uploadRealEstateItem. Width and length share one TextWatcher that
     * fills in square feet.
     */
    override fun listeners() {
        super.listeners()
        spnRealEstateRegion.onItemSelectedListener = this
        spnRealEstateTownship.onItemSelectedListener = this
        spnRealEstateCurrency.onItemSelectedListener = this
        btnRealEstateAddPhoto.setOnClickListener(this)
        btnRealEstateUpload.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        etRealEstateWidth.addTextChangedListener(this)
        etRealEstateLength.addTextChangedListener(this)
    }

    override fun observe() {
        super.observe()
        directoryZoneListObserver()
        townshipListObserver()
        buildingTypeObserver()
        uploadObserver()
        detailObserver()
    }

    /**
     * Only the delete button on an image cell is handled, and the mode decides which list the
     * position is removed from.
     */
    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) =
            when (view.id) {
                R.id.ib_delete_photo_post_upload ->
                    if (isNew) deleteImageFromList(position)
                    else deleteImageFromEditList(position)
                else -> {
                }
            }
    }

    /**
     * Request code 101 is the gallery picker started from onPermissionResult. Request code 108
     * returns a replacement list of images under "image_list", together with a new pickable count.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 101 && resultCode == Activity.RESULT_OK -> {
                val resultImagePathList = Matisse.obtainResult(data)
                if (isNew) {
                    // All returned images are appended while fewer than four are held. The picker
                    // was given maxImagePickableCount, so with one image held and three picked,
                    // the list reaches four and the count drops to 0.
                    if (uriList.size < 4)
                        for (resultImagePath in resultImagePathList)
                            uriList.add(resultImagePath)
                    realEstateItemImageAdapter.setNewData(uriList)
                    maxImagePickableCount = 4 - uriList.size
                    handlePickImageButton(maxImagePickableCount)
                } else {
                    if (customImageSourceList.size < 4)
                        for (resultImagePath in resultImagePathList)
                            customImageSourceList.add(ImageSource(imgUri = resultImagePath))
                    realEstateItemImageUpdateAdapter.setNewData(customImageSourceList)
                    maxImagePickableCount = 4 - customImageSourceList.size
                    handlePickImageButton(maxImagePickableCount)
                }
            }
            // Replaces the whole new-mode list with the returned images; the count falls back to
            // -1 when the extra is absent.
            requestCode == 108 && resultCode == RESULT_OK -> data?.let {
                uriList.clear()
                var imageSourceList = data.getParcelableArrayListExtra<ImageSource>("image_list")
                for (i in 0 until imageSourceList!!.size) {
                    val imagePath = imageSourceList[i].imgUri
                    uriList.add(imagePath!!)
                }
                maxImagePickableCount = data.getIntExtra("pickable_image_count", -1)
                realEstateItemImageAdapter.setNewData(uriList)
            }
        }
    }

    /**
     * Fills the region spinner from the zone list and reveals the form. A null response or an
     * empty zone list disables the spinner but still shows the form.
     */
    private fun directoryZoneListObserver() {
        directoryViewModel.getDirectoryZoneListResponse.observe(this, Observer
        { response ->
            response?.let {
                val regions = response.result?.zones
                if (regions?.isNotEmpty() == true) {
                    spnRealEstateRegion.isEnabled = true
                    // Drops everything after the placeholder, so a repeated response replaces the
                    // regions instead of appending duplicates.
                    regionList.subList(1, regionList.size).clear()
                    for (region in regions)
                        regionList.add(region)
                    regionListSpinnerAdapter = BaseSpinnerAdapter(regionList)
                    spnRealEstateRegion.adapter = regionListSpinnerAdapter
                    // Selecting the stored region fires onItemSelected, which requests that
                    // region's townships.
                    if (!isNew) setRegionSpinnerData()
                } else spnRealEstateRegion.isEnabled = false
            } ?: run { spnRealEstateRegion.isEnabled = false }
            handleUI(uploadVisibility = View.VISIBLE, mainVisibility = View.VISIBLE, detailVisibility = View.VISIBLE)
        })

        // A network-disconnect error shows the no-internet view and any other error shows the
        // server-error view; handleUI hides the form in both cases.
        directoryViewModel.getDirectoryZoneListError.observe(this, Observer
        {
            if (ViewUtils.isNetworkDisconnected(it)) handleUI(noInternetVisibility = View.VISIBLE)
            else handleUI(serverErrorVisibility = View.VISIBLE)
        })
    }

    /**
     * Selects the entry whose id equals regionId; with no match the selection stays where it was.
     */
    private fun setRegionSpinnerData() {
        for (i in regionList.indices) {
            if (regionList[i].id == regionId) {
                spnRealEstateRegion.setSelection(i)
                break
            }
        }
    }

    /**
     * Appends townships after the placeholder that onItemSelected restored when the region
     * changed. It then rebinds the spinner and, in edit mode, selects the stored township. An
     * empty township list leaves only the placeholder and disables the spinner.
     */
    private fun townshipListObserver() {
        directoryViewModel.getTownshipListResponse.observe(this, Observer
        { response ->
            response?.let {
                response.result?.let { result ->
                    if (result.townships?.isNotEmpty() == true) {
                        spnRealEstateTownship.isEnabled = true
                        for (township in result.townships!!)
                            townshipList.add(township)
                    } else spnRealEstateTownship.isEnabled = false
                    townshipListSpinnerAdapter = BaseSpinnerAdapter(townshipList)
                    spnRealEstateTownship.adapter = townshipListSpinnerAdapter
                    if (!isNew) setTownShipSpinnerData()
                }
            }
        })

        directoryViewModel.getDirectoryZoneListError.observe(this, Observer
        {
            if (ViewUtils.isNetworkDisconnected(it)) handleUI(noInternetVisibility = View.VISIBLE)
            else handleUI(serverErrorVisibility = View.VISIBLE)
        })
    }

    /**
     * Linear search by townshipId; with no match the current selection stays.
     */
    private fun setTownShipSpinnerData() {
        for (i in townshipList.indices) {
            if (townshipList[i].id == townshipId) {
                spnRealEstateTownship.setSelection(i)
                break
            }
        }
    }

    /**
     * Building types load first in both modes, and this observer then requests the zone list.
     * Regions, and through region selection the townships, are therefore fetched only after the
     * building types are in place.
     */
    private fun buildingTypeObserver() {
        realEstateViewModel.buildingTypeResponse.observe(this, Observer { response ->
            response?.let {
                // Keeps the placeholder at index 0 and replaces the rest; response.result must not
                // be null, or the !! throws.
                buildingTypeList.subList(1, buildingTypeList.size).clear()
                buildingTypeList.addAll(response.result!!.toList())
                buildingTypeSpinnerAdapter = BaseSpinnerAdapter(buildingTypeList)
                spnRealEstateBuildingTypes.adapter = buildingTypeSpinnerAdapter
            }
            // Runs even for a null response. In new mode buildingTypeId is 0, which matches the
            // placeholder and selects index 0.
            setBuildingTypeSpinnerData()
            directoryViewModel.getDirectoryZoneList()
        })
        realEstateViewModel.buildingTypeError.observe(this, Observer {
            if (ViewUtils.isNetworkDisconnected(it)) handleUI(noInternetVisibility = View.VISIBLE)
            else handleUI(serverErrorVisibility = View.VISIBLE)
        })
    }

    /**
     * Selects the entry with buildingTypeId; with no match the selection is unchanged.
     */
    private fun setBuildingTypeSpinnerData() {
        for (i in buildingTypeList.indices) {
            if (buildingTypeList[i].id == buildingTypeId) {
                spnRealEstateBuildingTypes.setSelection(i)
                break
            }
        }
    }

    /**
     * A detail with a null result is ignored, leaving the form empty.
     */
    private fun detailObserver() {
        realEstateViewModel.realEstateDetailResponse.observe(this, Observer { response ->
            response.result?.let {
                bindEditData(it)
            }
        })
        realEstateViewModel.realEstateDetailError.observe(this, Observer {
            if (ViewUtils.isNetworkDisconnected(it)) handleUI(noInternetVisibility = View.VISIBLE)
            else handleUI(serverErrorVisibility = View.VISIBLE)
        })
    }

    /**
     * Copies the fetched listing into the form. Width and length are written before square feet,
     * and each write triggers afterTextChanged, which sets square feet to width times length. The
     * later square feet write replaces that computed value with the stored one.
     */
    private fun bindEditData(postDataModel: RealEstateDetailResult) {
        etUploadRealEstateTitle.setText(postDataModel.title.toString())
        etBathroom.setText(postDataModel.bathRoom.toString())
        etBedroom.setText(postDataModel.bedRoom.toString())
        postDataModel.width?.let {
            it.toDouble()
            etRealEstateWidth.setText(postDataModel.width.toString())
        }
        postDataModel.length?.let {
            it.toDouble()
            etRealEstateLength.setText(postDataModel.length.toString())
        }
        etSpecificFloor.setText(postDataModel.floor.toString())
        postDataModel.totalFloor?.let {
            // Total floors are shown as a whole number, so 5.0 becomes "5".
            val totalFloor = it.toInt()
            etTotalFloor.setText(totalFloor.toString())
        }
        postDataModel.squareFeet?.let {
            val price = it.toDouble()
            // Square feet is shown as a double, so 1200 becomes "1200.0".
            etSquareFeet.setText(price.toString())
        }
        // Price is formatted with no decimals, so 150000.0 becomes "150000".
        etPrice.setText(String.format("%.0f", postDataModel.price))
        etRealEstateDescription.setText(postDataModel.description.toString())
        etRealEstateAddress.setText(postDataModel.address.toString())
        etRealEstatePhoneOne.setText(postDataModel.phoneOne.toString())
        postDataModel.phoneTwo?.let { etRealEstatePhoneTwo.setText(it) }
        // The region, township and building type ids are only stored here because their lists are
        // still loading. The selling type and currency lists are local, so those are selected
        // immediately.
        postDataModel.zone?.let { zone -> zone.id?.let { regionId = it.toLong() } }
        postDataModel.township?.let { township -> township.id?.let { townshipId = it.toLong() } }
        postDataModel.buildingType?.let { buildingType -> buildingType.id?.let { buildingTypeId = it.toLong() } }
        postDataModel.sellType?.let { it1 -> it1.id?.let { setSellingTypeSpinnerData(it) } }
        postDataModel.currency?.let { it1 -> it1.id?.let { setCurrencySpinnerData(it) } }
        // Rebuilds both image lists from the server media in the same order and sets the remaining
        // pick count, so three stored images leave one more pick.
        postDataModel.mediaList?.let {
            oldMediaList.clear()
            customImageSourceList.clear()
            oldMediaList = it
            for (i in oldMediaList.indices) {
                val oldMediUri = oldMediaList[i].url
                customImageSourceList.add(ImageSource(oldMediUri))
            }
            maxImagePickableCount = 4 - customImageSourceList.size
            realEstateItemImageUpdateAdapter.setNewData(customImageSourceList)
            handlePickImageButton(maxImagePickableCount)
        }
        // The building-type observer selects the stored type, then fetches the zones (once, so no
        // region shows twice) whose observers select the stored region and township.
        realEstateViewModel.getBuildingTypeData()
    }

    /**
     * The selling type list is loaded locally in initData, so a match can be selected as soon as
     * the detail arrives.
     */
    private fun setSellingTypeSpinnerData(id: Long) {
        for (i in sellingTypeList.indices) {
            if (sellingTypeList[i].id == id) {
                spnRealEstateSellingType.setSelection(i)
                break
            }
        }
    }

    /**
     * The currency list has ids 1 and 2 and no placeholder, so an id outside those leaves the
     * first entry selected.
     */
    private fun setCurrencySpinnerData(id: Long) {
        for (i in currencyList.indices) {
            if (currencyList[i].id == id) {
                spnRealEstateCurrency.setSelection(i)
                break
            }
        }
    }

    /**
     * Upload needs a connection before validation starts. Add photo goes through a permission
     * check whose result arrives in onPermissionResult. Retry repeats the first fetches of the
     * current mode: zones and building types for a new listing, or the listing detail for an edit.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_real_estate_upload -> if (isOnline(this)) validateData() else showToastNoConnection()
            R.id.btn_real_estate_add_photo -> PermissionUtils.checkReadWritePermission(this, this, this)
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                if (isNew) {
                    directoryViewModel.getDirectoryZoneList()
                    realEstateViewModel.getBuildingTypeData()
                } else fetchRealEstateDetail()
            }
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, marking that field with an
     * error or showing a toast. Only when every check passes does checkImageFile start the image
     * walk. Spinner position 0 counts as no choice; currency is not checked because its list has
     * no placeholder.
     */
    private fun validateData() {
        if (etUploadRealEstateTitle.text.isNullOrEmpty()) {
            etUploadRealEstateTitle.error = getString(R.string.txt_error_product_name)
            return
        }
        if (spnRealEstateRegion.selectedItemPosition == 0) {
            showToast(getString(R.string.txt_please_choose_region))
            return
        }
        if (spnRealEstateTownship.selectedItemPosition == 0) {
            showToast(getString(R.string.txt_please_choose_township))
            return
        }
        if (spnRealEstateBuildingTypes.selectedItemPosition == 0) {
            showToast(getString(R.string.txt_please_choose_building_type))
            return
        }
        if (spnRealEstateSellingType.selectedItemPosition == 0) {
            showToast(getString(R.string.txt_please_choose_selling_type))
            return
        }
        if (etBedroom.text.isNullOrEmpty()) {
            etBedroom.error = getString(R.string.txt_error_product_price)
            return
        }
        if (etBathroom.text.isNullOrEmpty()) {
            etBathroom.error = getString(R.string.txt_error_product_price)
            return
        }
        if (etSquareFeet.text.isNullOrEmpty()) {
            etSquareFeet.error = getString(R.string.txt_please_enter_square_feet)
            return
        }
        if (etSpecificFloor.text.isNullOrEmpty()) {
            etSpecificFloor.error = getString(R.string.txt_please_enter_floor)
            return
        }
        if (etTotalFloor.text.isNullOrEmpty()) {
            etTotalFloor.error = getString(R.string.txt_please_enter_total_floor)
            return
        }
        if (etPrice.text.isNullOrEmpty()) {
            etPrice.error = getString(R.string.txt_enter_price)
            return
        }
        // The first phone is required and checked with PhoneNumberUtils. The second is optional
        // and is checked against the platform phone pattern only when it is not empty.
        if (etRealEstatePhoneOne.text.isEmpty()) {
            etRealEstatePhoneOne.error = getString(R.string.txt_please_enter_valid_phone_number)
            return
        }
        if (!PhoneNumberUtils.isValidPhoneNumber(etRealEstatePhoneOne.text.toString())) {
            etRealEstatePhoneOne.error = getString(R.string.txt_please_enter_valid_phone_number)
            return
        }
        if (etRealEstatePhoneTwo.text.isNotEmpty() && !Patterns.PHONE.matcher(etRealEstatePhoneTwo.text)
                .matches()
        ) {
            etRealEstatePhoneTwo.error = getString(R.string.txt_please_enter_valid_phone_number)
            return
        }
        if (etRealEstateAddress.text.toString().isEmpty()) {
            etRealEstateAddress.error = getString(R.string.txt_please_enter_description)
            return
        }
        if (etRealEstateDescription.text.toString().isEmpty()) {
            etRealEstateDescription.error = getString(R.string.txt_please_enter_description)
            return
        }
        if (etBedroom.text.toString().isEmpty()) {
            etBedroom.error = getString(R.string.txt_error_product_price)
            return
        }
        checkImageFile()
    }

    /**
     * Changing the region resets the township list to its placeholder before requesting the new
     * region's townships, so townships from the previous region never mix in. Choosing the region
     * placeholder disables the township spinner, and the township placeholder leaves townshipId as
     * it was. Currency has no placeholder, so any position sets currencyId; position 0 gives 1.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
            R.id.spn_real_estate_region -> {
                townshipList.clear()
                townshipList.add(SetUpDataModel(0, getString(R.string.txt_choose_township)))
                townshipListSpinnerAdapter?.notifyDataSetChanged()
                if (position != 0) {
                    directoryViewModel.getTownshipList(regionList[position].id!!)
                    regionId = regionList[position].id!!
                } else spnRealEstateTownship.isEnabled = false
            }
            R.id.spn_real_estate_township -> if (position != 0) townshipId = townshipList[position].id!!
            R.id.spn_real_estate_currency -> currencyId = currencyList[position].id!!
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * Called after an oversized image has been compressed; uri points at the compressed file,
     * which becomes the part for the current counter. Upload starts once the part count equals the
     * size of uriList; otherwise the walk moves on to the next image.
     */
    override fun onMultipartImageCompressComplete(uri: Uri) {
        imageParts.add(
            RequestUtils.prepareFilePart(
                this,
                "mediaList[$counter]",
                uri
            )
        )
        if (uriList.size == imageParts.size) uploadRealEstateItem()
        else {
            counter++
            getImage()
        }
    }

    /**
     * A compression failure ends the submit: the progress dialog is hidden and no upload is sent.
     */
    override fun onMultipartImageCompressError() {
        customProgressBar.hideProgressDialog()
        showToast(getString(R.string.txt_error))
    }

    /**
     * A successful upload returns to the caller through checkData, passing the first media url of
     * the response. Errors only hide the progress dialog and show the server's message, leaving
     * the form as it was for another try.
     */
    private fun uploadObserver() {
        realEstateViewModel.uploadRealEstateItemResponse.observe(this, Observer { response ->
            customProgressBar.hideProgressDialog()
            val intent = Intent()
            checkData(intent, response.result?.mediaList?.get(0)?.url)
            showToast(response.message)
        })
        realEstateViewModel.uploadRealEstateItemError.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            showToast(ViewUtils.getErrorResponseMessage(this, it))
        })
    }

    /**
     * Reads the post id on each call, so a retry after an error refetches the same listing; -1 is
     * used when the extra is missing.
     */
    private fun fetchRealEstateDetail() {
        currentPostId = intent.getLongExtra("post_id", -1)
        realEstateViewModel.getRealEstateDetail(currentPostId)
    }

    /**
     * Resets the parts, field map and counter so a repeated submit starts from an empty request.
     * In edit mode it then queues the deleted media ids before walking the images.
     */
    private fun checkImageFile() {
        customProgressBar.showProgressDialog()
        imageParts.clear()
        map.clear()
        counter = 0
        if (!isNew) getDeleteFile()
        getImage()
    }

    /**
     * Adds one entry per deleted id, so ids 7 and 9 become deletedMediaIds[0]="7" and
     * deletedMediaIds[1]="9".
     */
    private fun getDeleteFile() {
        for (i in deletedIdList.indices) map["deletedMediaIds[$i]"] =
            RequestUtils.createPartFromString(
                deletedIdList[i].toString()
            )
    }

    // Adds one image part per call, compressing oversized files first, then uploads once all are prepared.
    private fun getImage() {
        // Processes the image at counter and recurses for the next, and at most four images keeps
        // the recursion shallow. In new mode with three images of valid size, parts mediaList[0]
        // to [2] are added, counter reaches 3 and the upload starts. An oversized image instead
        // hands off to compression, and onMultipartImageCompressComplete resumes the walk.
        if (isNew) {
            if (uriList.isNotEmpty()) {
                if (uriList.size > counter) {
                    val filePath = ImageUtils.getPath(this, uriList[counter])
                    // A uri that cannot be resolved to a file path aborts the submit.
                    if (filePath != null) {
                        if (FileUtils.isValidFileSize(File(filePath))) {
                            imageParts.add(
                                RequestUtils.prepareFilePart(
                                    this,
                                    "mediaList[$counter]",
                                    uriList[counter]
                                )
                            )
                            counter++
                            getImage()
                        } else {
                            // Date().toString() supplies the name for the compressed file, and
                            // this activity receives the completion or error callback.
                            FileUtils.compressImageToLocalStorage(
                                File(filePath),
                                Date().toString(), this, this
                            )
                        }
                    } else {
                        customProgressBar.hideProgressDialog()
                        showToast(getString(R.string.txt_error))
                    }
                } else uploadRealEstateItem()
            } else {
                customProgressBar.hideProgressDialog()
                showToast(getString(R.string.txt_select_at_least_one_photo))
            }
        } else {
            // Edit mode walks customImageSourceList. Entries with a null imgUri are skipped
            // without adding a part, so only entries that carry a uri are uploaded.
            if (customImageSourceList.isNotEmpty()) {
                if (customImageSourceList.size > counter) {
                    if (customImageSourceList[counter].imgUri != null) {
                        val filePath = ImageUtils.getPath(this, customImageSourceList[counter].imgUri!!)
                        if (filePath != null) compressImageIfRequired(filePath, customImageSourceList[counter].imgUri!!)
                        else {
                            customProgressBar.hideProgressDialog()
                            showToast(getString(R.string.txt_error))
                        }
                    } else {
                        counter++
                        getImage()
                    }
                } else if (customImageSourceList.size == counter) {
                    uploadRealEstateItem()
                }
            } else {
                customProgressBar.hideProgressDialog()
                showToast(getString(R.string.txt_select_at_least_one_photo))
            }
        }
    }

    /**
     * Edit-mode counterpart of the new-mode branch: it adds the part directly when the file size
     * is valid, and otherwise compresses and waits for the callback.
     */
    private fun compressImageIfRequired(filepath: String, imgUri: Uri) {
        if (FileUtils.isValidFileSize(File(filepath))) {
            imageParts.add(
                RequestUtils.prepareFilePart(
                    this,
                    "mediaList[$counter]",
                    imgUri
                )
            )
            counter++
            getImage()
        } else FileUtils.compressImageToLocalStorage(File(filepath), Date().toString(), this, this)
    }

    /**
     * Fills the text fields of the multipart request. Region, township and currency come from ids
     * kept by onItemSelected, while building type and selling type are read from the current
     * spinner positions. Edit mode sends the request for currentPostId, and map still holds any
     * deletedMediaIds entries added earlier.
     */
    private fun uploadRealEstateItem() {
        map["title"] = RequestUtils.createPartFromString(etUploadRealEstateTitle.text.toString())
        map["zoneId"] = RequestUtils.createPartFromString(regionId.toString())
        map["townshipId"] = RequestUtils.createPartFromString(townshipId.toString())
        map["buildingTypeId"] = RequestUtils.createPartFromString(buildingTypeList[spnRealEstateBuildingTypes.selectedItemPosition].id.toString())
        map["bedRoom"] = RequestUtils.createPartFromString(etBedroom.text.toString())
        map["bathRoom"] = RequestUtils.createPartFromString(etBathroom.text.toString())
        map["width"] = RequestUtils.createPartFromString(etRealEstateWidth.text.toString())
        map["length"] = RequestUtils.createPartFromString(etRealEstateLength.text.toString())
        map["squareFeet"] = RequestUtils.createPartFromString(etSquareFeet.text.toString())
        map["floor"] = RequestUtils.createPartFromString(etSpecificFloor.text.toString())
        map["totalFloor"] = RequestUtils.createPartFromString(etTotalFloor.text.toString())
        map["sellingType"] = RequestUtils.createPartFromString(sellingTypeList[spnRealEstateSellingType.selectedItemPosition].id.toString())
        map["price"] = RequestUtils.createPartFromString(etPrice.text.toString())
        map["currency"] = RequestUtils.createPartFromString(currencyId.toString())
        map["description"] = RequestUtils.createPartFromString(etRealEstateDescription.text.toString())
        map["address"] = RequestUtils.createPartFromString(etRealEstateAddress.text.toString())
        map["phoneOne"] = RequestUtils.createPartFromString(etRealEstatePhoneOne.text.toString())
        map["phoneTwo"] = RequestUtils.createPartFromString(etRealEstatePhoneTwo.text.toString())
        if (isNew) realEstateViewModel.uploadRealEstateItem(map, imageParts)
        else realEstateViewModel.editRealEstateItem(currentPostId, map, imageParts)
    }

    /**
     * Code 102 opens the gallery picker with the current count and the remaining allowance; the
     * picked images come back in onActivityResult under request code 101. Any other code shows a
     * permission-denied toast.
     */
    override fun onPermissionResult(requestCode: Int) {
        when (requestCode) {
            102 -> ImageUtils.pickImageFromGalleryForPostUpload(
                this,
                uriList.size,
                maxImagePickableCount
            )
            else -> showToast(getString(R.string.txt_permission_already_denied))
        }
    }

    /**
     * Placeholders with id 0 hold index 0 for the "choose" prompt, which validateData rejects.
     */
    private fun initSpinnerValue() {
        regionList.add(SetUpDataModel(0, getString(R.string.txt_choose_state)))
        townshipList.add(SetUpDataModel(0, getString(R.string.txt_choose_township)))
        buildingTypeList.add(SetUpDataModel(0, getString(R.string.txt_choose_build_type)))
        loadCurrencyList()
    }

    /**
     * The currency entries carry fixed ids 1 and 2, which are the values the request sends as
     * currency.
     */
    private fun loadCurrencyList() {
        currencyList.add(SetUpDataModel(1L, getString(R.string.txt_mmk)))
        currencyList.add(SetUpDataModel(2L, getString(R.string.txt_usd)))
    }

    /**
     * Only the icon tint changes, grey when no picks remain and primary otherwise; the button
     * stays clickable.
     */
    private fun handlePickImageButton(count: Int) {
        if (count == 0) btnRealEstateAddPhoto.setIconTintResource(R.color.color_grey_three)
        else btnRealEstateAddPhoto.setIconTintResource(R.color.colorPrimary)
    }

    /**
     * Keeps the list and the adapter in step and recomputes the allowance, so removing one of
     * three images leaves two and allows two more.
     */
    private fun deleteImageFromList(position: Int) {
        uriList.removeAt(position)
        maxImagePickableCount = 4 - uriList.size
        realEstateItemImageAdapter.removeItem(position)
        handlePickImageButton(maxImagePickableCount)
    }

    /**
     * Positions below oldMediaList.size are server images, so their ids are recorded for deletion
     * before removal. Later positions are new picks and only leave the display list.
     */
    private fun deleteImageFromEditList(position: Int) {
        if (oldMediaList.isNotEmpty() && oldMediaList.size > position) {
            if (oldMediaList[position].id != null) deletedIdList.add(oldMediaList[position].id!!.toInt())
            oldMediaList.removeAt(position)
        }
        if (customImageSourceList.isNotEmpty()) {
            customImageSourceList.removeAt(position)
            counter = customImageSourceList.size
        }
        maxImagePickableCount = 4 - customImageSourceList.size
        realEstateItemImageUpdateAdapter.removeItem(position)
        handlePickImageButton(maxImagePickableCount)
    }

    /**
     * isNew must be set before initRecyclerView, which picks the adapter by it. Edit mode starts
     * with the listing detail, whose binding later requests building types; new mode requests
     * building types straight away.
     */
    private fun checkUploadOrNot() {
        if (intent.hasExtra("post_id")) isNew = false
        initRecyclerView()
        if (intent.hasExtra("post_id")) {
            fetchRealEstateDetail()
            tvToolbarTitle.text = getString(R.string.txt_edit)
            btnRealEstateUpload.text = getString(R.string.txt_save)
        } else realEstateViewModel.getBuildingTypeData()
    }

    private fun initRecyclerView() {
        // Two-column grid of image cells.
        rvItemUploadImage.layoutManager = GridLayoutManager(this, 2)
        if (isNew) {
            realEstateItemImageAdapter = PostUploadImageAdapter(recyclerViewItemClickListener)
            rvItemUploadImage.adapter = realEstateItemImageAdapter
        } else {
            realEstateItemImageUpdateAdapter = PostUpdateImageAdapter(recyclerViewItemClickListener)
            rvItemUploadImage.adapter = realEstateItemImageUpdateAdapter
        }
    }

    /**
     * Fires for edits to either width or length. When both parse as numbers, square feet becomes
     * their product, so 20 and 60 give "1200.0". Input that does not parse leaves square feet
     * untouched.
     */
    override fun afterTextChanged(editable: Editable) {
        if (etRealEstateWidth.text.isNotEmpty() && etRealEstateLength.text.isNotEmpty()) {
            val width = etRealEstateWidth.text.toString().toDoubleOrNull()
            val length = etRealEstateLength.text.toString().toDoubleOrNull()
            if (width != null && length != null) {
                val squareFeet = width * length
                etSquareFeet.setText(squareFeet.toString())
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    /**
     * Every visibility defaults to GONE, so each call shows only the views it names;
     * handleUI(noInternetVisibility = View.VISIBLE) hides the form and the upload button.
     */
    private fun handleUI(
        uploadVisibility: Int = View.GONE,
        mainVisibility: Int = View.GONE,
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        detailVisibility: Int = View.GONE
    ) {
        btnRealEstateUpload.visibility = uploadVisibility
        llServerError.visibility = serverErrorVisibility
        llRealEstateMain.visibility = mainVisibility
        flNoInternet.visibility = noInternetVisibility
        svRealEstateDetail.visibility = detailVisibility

        if (serverErrorVisibility == View.VISIBLE)
            llServerError.changeLinearLayoutView(llServerError, 0, Gravity.CENTER)

        if (mainVisibility == View.VISIBLE) llRealEstateMain.changeLinearLayoutView(llRealEstateMain, 0, Gravity.CENTER)
    }

    /**
     * For an edit, the result intent carries the edited values read back from the form, plus the
     * photo url when one is given, so the caller can refresh its item. A new upload returns an
     * empty intent. Files tracked by FileUtils are deleted before the activity finishes.
     */
    private fun checkData(intent: Intent, realEstateImage: String? = null) {
        if (!isNew) {
            intent.putExtra("real_estate_name", etUploadRealEstateTitle.text.toString())
            intent.putExtra("real_estate_width", etRealEstateWidth.text.toString().trim())
            intent.putExtra("real_estate_length", etRealEstateLength.text.toString().trim())
            intent.putExtra("real_estate_bedroom", etBedroom.text.toString())
            intent.putExtra("real_estate_bathroom", etBathroom.text.toString())
            intent.putExtra("real_estate_price", etPrice.text.toString())
            realEstateImage?.let {
                intent.putExtra("real_estate_photo", realEstateImage)
            }
            intent.putExtra("real_estate_currency", currencyList[spnRealEstateCurrency.selectedItemPosition].name.toString())
        }
        setResult(Activity.RESULT_OK, intent)
        FileUtils.deleteFileList()
        finish()
    }

    companion object {
        /**
         * Passing a postId opens the screen in edit mode, because checkUploadOrNot switches on the
         * presence of "post_id"; a null postId opens it for a new listing. The result comes back
         * to the caller under requestCode.
         */
        fun redirectToUploadActivity(activity: Activity, requestCode: Int, postId: Long? = null) {
            val intent = Intent(activity, RealEstateUploadActivity::class.java)
            postId?.let { intent.putExtra("post_id", postId) }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}

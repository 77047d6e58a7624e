/*
 * Lets the user create a new car-rental post, or edit an existing one when the launching intent
 * carries a post id, and sends it as a multipart request. In edit mode the post detail is loaded
 * first, which fills the form and then asks for the car-type list; in new mode only the car-type
 * list is fetched. Picked images are kept in one list for a new post and in a mixed list of server
 * URLs and local URIs for an edit, along with the server ids of removed images. On upload,
 * validation runs first, then the images are turned into parts one at a time (with asynchronous
 * compression for large files), then the form fields are added as text parts and the view model is
 * called. A successful response returns RESULT_OK, with edited values as extras in edit mode, and
 * finishes the activity.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.car.carrental

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.OnMultipartImageCompressListener
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.lifestyle.car.carrental.CarRentalDetailResult
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.LifeStyleMediaData
import com.valvolia.akoneya.presentation.lifestyle.car.carrental.CarRentalViewModel
import com.valvolia.akoneya.ui.adapter.common.BaseSpinnerAdapter
import com.valvolia.akoneya.ui.adapter.common.PostUpdateImageAdapter
import com.valvolia.akoneya.ui.adapter.common.PostUploadImageAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.carrental.CarRentalType
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.changeMaterialToggleBackgroundTint
import com.valvolia.akoneya.utils.FileUtils
import com.valvolia.akoneya.utils.ImageUtils
import com.valvolia.akoneya.utils.MessageUtils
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

import org.koin.androidx.viewmodel.ext.android.getViewModel

class CarRentalUploadActivity : BaseActivity(), View.OnClickListener,
    ReqPermissionCallback, MaterialButtonToggleGroup.OnButtonCheckedListener,
    AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener,
    OnMultipartImageCompressListener {

    private val tvToolbarTitle by bindView<TextView>(R.id.tvToolbarTitle)
    private val tbCarRentalUpload by bindView<Toolbar>(R.id.tb_car_rental_upload)
    private val btgCarRentalType by bindView<MaterialButtonToggleGroup>(R.id.btg_car_rental_type)
    private val spnCarRentalCarType by bindView<Spinner>(R.id.spn_car_rental_car_type)
    private val spnCarRentalPriceCurrency by bindView<Spinner>(R.id.spn_car_rental_price_currency)
    private val rgDriver by bindView<RadioGroup>(R.id.rg_driver)
    private val tvCarRentalJourneyOrDurationTitle by bindView<TextView>(R.id.tv_car_rental_journey_or_duration_title)
    private val etOtherCarType by bindView<EditText>(R.id.et_car_type)
    private val etCarRentalAgency by bindView<EditText>(R.id.et_car_rental_agency)
    private val etCarRentalPrice by bindView<EditText>(R.id.et_car_rental_price)
    private val etCarRentalAddress by bindView<EditText>(R.id.et_car_rental_address)
    private val etCarRentalPhoneTwo by bindView<EditText>(R.id.et_car_rental_phone_two)
    private val etCarRentalPhoneOne by bindView<EditText>(R.id.et_car_rental_phone_one)
    private val etCarRentalDescription by bindView<EditText>(R.id.et_car_rental_description)
    private val etCarRentalMaxPassenger by bindView<EditText>(R.id.et_car_rental_max_passenger)
    private val etCarType by bindView<EditText>(R.id.et_car_type)
    private val llOtherCarType by bindView<LinearLayout>(R.id.ll_other_car_type)
    private val btnCarRentalJourney by bindView<MaterialButton>(R.id.btn_car_rental_journey)
    private val btnCarRentalDuration by bindView<MaterialButton>(R.id.btn_car_rental_duration)
    private val btnCarRentalUpload by bindView<MaterialButton>(R.id.btn_car_rental_upload)
    private val etUploadCarRentalDurationOrJourney by bindView<EditText>(R.id.et_upload_car_rental_duration_or_journey)
    private val btnCarRentalAddPhoto by bindView<MaterialButton>(R.id.btn_car_rental_add_photo)
    private val rvItemUploadImage by bindView<RecyclerView>(R.id.rv_item_upload_image)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val flNoInternet by bindView<FrameLayout>(R.id.fl_no_internet)
    private val btnServerErrorTryAgain by bindView<Button>(R.id.btn_server_error_try_again)
    private val btnTryAgain by bindView<Button>(R.id.btn_try_again)
    private val svCarRentalDetail by bindView<ScrollView>(R.id.sv_car_rental_detail)
    /**
     * Lazy with NONE synchronisation, so the view model is resolved on first use from the main
     * thread, which is first needed by the fetch in initData.
     */
    private val carRentalViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<CarRentalViewModel>() }

    /**
     * Only one of these two adapters is assigned, by initRecyclerView according to isNew; every
     * later use is guarded by the same flag, because reading the other one would throw.
     */
    private lateinit var carRentalItemImageAdapter: PostUploadImageAdapter
    private lateinit var carRentalItemImageUpdateAdapter: PostUpdateImageAdapter

    /**
     * How many more images may be picked, kept as the limit of 4 minus the current image count;
     * for example 3 images leave 1, and 0 greys the add-photo icon.
     */
    private var maxImagePickableCount = MAX_PICK_UPLOAD_IMAGE_SIZE
    /**
     * False once the intent has "post_id"; it chooses between the new-post and edit paths for
     * images, fetching and the result intent.
     */
    private var isNew = true
    private var rentalType: Int = CarRentalType.JOURNEY.id
    private var currencyId: Long = 0
    /**
     * Driving type sent to the server: 1 with driver, 2 without, set from the radio group.
     */
    private var withDriver = 1
    private var currentPostId: Long = 0
    /**
     * Index of the image currently being turned into a part; also used in the part name
     * "mediaList[counter]".
     */
    private var counter = 0
    /**
     * Cleared after the first car-type spinner callback so that callback can be ignored.
     */
    private var isStart = true

    private var currencyTypeListSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null
    private var carTypeSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null

    /**
     * Local image URIs picked for a new post, in display order.
     */
    private var uriList: ArrayList<Uri> = arrayListOf()
    /**
     * Multipart image parts built during one upload attempt; cleared at the start of each attempt.
     */
    private var imageParts = arrayListOf<MultipartBody.Part>()
    private var currencyList: ArrayList<SetUpDataModel> = arrayListOf()
    private var carTypeList: ArrayList<SetUpDataModel> = arrayListOf()

    private var isOtherCarType: Boolean = false
    private var carTypeId: Long = 0
    /**
     * Server media of the post being edited; its indexes line up with the first entries of
     * customImageSourceList, because both are built in the same order and new picks are only
     * appended.
     */
    private var oldMediaList = arrayListOf<LifeStyleMediaData>()
    /**
     * Display list in edit mode: entries built from server URLs followed by entries holding newly
     * picked local URIs.
     */
    private var customImageSourceList = arrayListOf<ImageSource>()
    /**
     * Server ids of existing images the user removed while editing, sent as deletedMediaIds[i].
     */
    private var deletedIdList = arrayListOf<Int>()

    /**
     * Text parts of the request keyed by form field name; rebuilt on every upload attempt.
     */
    var map: HashMap<String, RequestBody> = HashMap()

    override fun getLayoutId(): Int =
        R.layout.activity_car_rental_upload

    override fun getToolbar(): Toolbar? =
        tbCarRentalUpload

    /**
     * Currencies are added before the spinner adapters are created. checkUploadOrNot runs before
     * the default car-type row is added, but the car-type list is filled asynchronously by
     * carTypeObserver, which rebuilds it with the default row anyway.
     */
    override fun initData() {
        tvToolbarTitle.text = getString(R.string.txt_upload_car_rental)
        currencyList.addAll(MessageUtils.loadCurrencyList(this))
        initProgressBar(this)
        checkUploadOrNot()
        addDefaultValueForCarTypeSpinner()
        etUploadCarRentalDurationOrJourney.hint = getString(R.string.txt_car_rental_journey_hint)
        currencyTypeListSpinnerAdapter = BaseSpinnerAdapter(currencyList)
        spnCarRentalPriceCurrency.adapter = currencyTypeListSpinnerAdapter
        carTypeSpinnerAdapter = BaseSpinnerAdapter(carTypeList)
        spnCarRentalCarType.adapter = carTypeSpinnerAdapter
    }

    /**
     * The placeholder row has id 0; validateData treats a carTypeId of 0 as no car type chosen.
     */
    private fun addDefaultValueForCarTypeSpinner() {
        carTypeList.add(SetUpDataModel(0, getString(R.string.txt_choose_car_type)))
    }

    override fun listeners() {
        super.listeners()
        btnCarRentalAddPhoto.setOnClickListener(this)
        btnCarRentalUpload.setOnClickListener(this)
        btgCarRentalType.addOnButtonCheckedListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        rgDriver.setOnCheckedChangeListener(this)
        spnCarRentalCarType.onItemSelectedListener = this
        spnCarRentalPriceCurrency.onItemSelectedListener = this
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
    }

    override fun observe() {
        super.observe()
        carRentalDetailObserver()
        carTypeObserver()
        uploadObserver()
    }

    /**
     * A detail result with a null result is ignored. An error shows either the no-internet view or
     * the server-error view, and both hide the form.
     */
    private fun carRentalDetailObserver() {
        carRentalViewModel.carDetailResult.observe(this, Observer { carRentalResponse ->
            carRentalResponse.result?.let {
                bindEditData(it)
            }
        })
        carRentalViewModel.showCarDetailError.observe(this, Observer {
            if (ViewUtils.isNetworkDisconnected(it)) {
                handleUI(noInternetVisibility = View.VISIBLE)
            } else {
                handleUI(serverErrorVisibility = View.VISIBLE)
            }
        })
    }

    /**
     * Each response rebuilds the list as placeholder first, then server types, so server types
     * start at position 1. In edit mode the saved carTypeId is then selected. Only after types
     * arrive does the edit form become visible.
     */
    private fun carTypeObserver() {
        carRentalViewModel.carTypeResponse.observe(this, Observer {
            it?.let { carTypeResponse ->
                carTypeList.clear()
                addDefaultValueForCarTypeSpinner()
                // The non-null assertion means a response whose result is null throws here.
                carTypeList.addAll(carTypeResponse.result!!.toList())
                // A new adapter is set instead of notifying the old one, so the spinner re-reads
                // the rebuilt list.
                carTypeSpinnerAdapter = BaseSpinnerAdapter(carTypeList)
                spnCarRentalCarType.adapter = carTypeSpinnerAdapter
                if (!isNew) {
                    setCarTypeSpinnerData()
                }
                handleUI(buttonVisibility = View.VISIBLE, detailVisibility = View.VISIBLE)
            }
        })
        carRentalViewModel.carTypeError.observe(this, Observer {
            if (ViewUtils.isNetworkDisconnected(it)) {
                handleUI(noInternetVisibility = View.VISIBLE)
            } else {
                handleUI(serverErrorVisibility = View.VISIBLE)
            }
        })
    }

    /**
     * On success the progress dialog is hidden, the first returned media URL (if any) goes into
     * the result intent, and the activity finishes. On failure the user stays on the form with an
     * error toast.
     */
    private fun uploadObserver() {
        carRentalViewModel.uploadCarRentalItemResponse.observe(
            this,
            Observer { uploadCarRentalItemResponse ->
                customProgressBar.hideProgressDialog()
                checkData(
                    Intent(),
                    uploadCarRentalItemResponse.result?.mediaList?.get(0)?.url
                )
                showToast(uploadCarRentalItemResponse.message)
            })

        carRentalViewModel.uploadCarRentalItemError.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            showToast(ViewUtils.getErrorResponseMessage(this, it))
        })
    }

    /**
     * Colours the characters at indexes 9 and 10 of the given title with the primary colour, so
     * the title string must be at least 11 characters long.
     */
    private fun setTitleColor(string: String) {
        val title = SpannableString(string)
        val types = ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary))
        title.setSpan(types, 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvCarRentalJourneyOrDurationTitle.text = title
    }


    /**
     * Request code 101 returns the gallery picker's selection. In new mode it is appended to
     * uriList, and in edit mode it is wrapped as URI ImageSources in customImageSourceList. The
     * size check is made once before adding, and then the whole selection is added. Afterwards the
     * remaining pickable count and the button tint are recomputed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            val picList = Matisse.obtainResult(data)

            if (isNew) {
                if (uriList.size < MAX_PICK_UPLOAD_IMAGE_SIZE)
                    picList.map { uriList.add(it) }

                carRentalItemImageAdapter.setNewData(uriList)
                maxImagePickableCount = MAX_PICK_UPLOAD_IMAGE_SIZE - uriList.size
                handlePickImageButton(maxImagePickableCount)
            } else {
                if (customImageSourceList.size < MAX_PICK_UPLOAD_IMAGE_SIZE)
                    picList.map { customImageSourceList.add(ImageSource(imgUri = it)) }

                carRentalItemImageUpdateAdapter.setNewData(customImageSourceList)
                maxImagePickableCount = MAX_PICK_UPLOAD_IMAGE_SIZE - customImageSourceList.size
                handlePickImageButton(maxImagePickableCount)
            }
        } else if (requestCode == 108 && resultCode == Activity.RESULT_OK && data != null) {
            uriList.clear()
            data.getParcelableArrayListExtra<ImageSource>("image_list")!!.map {
                uriList.add(it.imgUri!!)
            }
            maxImagePickableCount =
                data.getIntExtra("pickable_image_count", -1)
            carRentalItemImageAdapter.setNewData(uriList)

        }
    }

    /**
     * Any id other than the journey button is treated as duration. The title, the shared input's
     * hint and both buttons' tints are switched together, so the single text field is read as
     * either journey or duration in uploadCarRentalItem.
     */
    override fun onButtonChecked(
        group: MaterialButtonToggleGroup?,
        checkedId: Int,
        isChecked: Boolean
    ) {
        if (checkedId == R.id.btn_car_rental_journey) {
            rentalType = CarRentalType.JOURNEY.id
            val title = getString(R.string.txt_car_rental_journey_title)
            setTitleColor(title)
            etUploadCarRentalDurationOrJourney.hint =
                getString(R.string.txt_car_rental_journey_hint)
            btnCarRentalJourney.changeMaterialToggleBackgroundTint(
                this,
                R.color.colorPrimary,
                R.color.white
            )
            btnCarRentalDuration.changeMaterialToggleBackgroundTint(
                this,
                R.color.white,
                R.color.color_grey_four
            )

        } else {
            rentalType = CarRentalType.DURATION.id
            val title = getString(R.string.txt_car_rental_duration_title)
            setTitleColor(title)
            etUploadCarRentalDurationOrJourney.hint =
                getString(R.string.txt_car_rental_duration_hint)
            btnCarRentalDuration.changeMaterialToggleBackgroundTint(
                this,
                R.color.colorPrimary,
                R.color.white
            )
            btnCarRentalJourney.changeMaterialToggleBackgroundTint(
                this,
                R.color.white,
                R.color.color_grey_four
            )
        }
    }

    /**
     * Other checked ids leave withDriver unchanged.
     */
    override fun onCheckedChanged(radioGroup: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rb_with_driver -> withDriver = 1
            R.id.rb_without_driver -> withDriver = 2
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_car_rental_add_photo -> {
                PermissionUtils.checkReadWritePermission(
                    this,
                    this,
                    this
                )
            }
            R.id.btn_car_rental_upload -> {
                validateData()
            }
            // Retry repeats whichever request the current mode starts with: the car-type list for
            // a new post, the detail for an edit.
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                if (isNew) fetchCarRentalData() else fetchCarRentalDetail()
            }

        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
            R.id.spn_car_rental_car_type -> {
                // Spinners fire a selection when they are first laid out. The first car-type
                // callback is therefore skipped, so it neither resets the carTypeId that
                // bindEditData may already have set nor toggles the other-type field before the
                // user acts.
                if (!isStart) {
                    carTypeId = carTypeList[position].id!!
                    handleCarType(position)
                }
                isStart = false
            }
            // The currency callback is not skipped on first layout, so currencyId takes the first
            // currency as soon as the spinner is shown.
            R.id.spn_car_rental_price_currency -> {
                currencyId = currencyList[position].id!!
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Only request code 102 opens the gallery, passing the current image count of the active mode
     * and the remaining pickable count. A grant for any other code, or a denial, only shows the
     * denied toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permission: Array<out String>,
        grantResults: IntArray
    ) {
        if (PermissionUtils.checkPermissionGranted(grantResults)) {
            when (requestCode) {
                102 -> {
                    if (isNew) {
                        ImageUtils.pickImageFromGalleryForPostUpload(
                            this,
                            uriList.size,
                            maxImagePickableCount
                        )
                    } else {
                        ImageUtils.pickImageFromGalleryForPostUpload(
                            this,
                            customImageSourceList.size,
                            maxImagePickableCount
                        )
                    }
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
     * This path always passes uriList's size, which is the new-post count; in edit mode that list
     * is not used.
     */
    override fun onPermissionResult(requestCode: Int) {
        when (requestCode) {
            102 -> {
                ImageUtils.pickImageFromGalleryForPostUpload(
                    this,
                    uriList.size,
                    maxImagePickableCount
                )
            }
            else -> {
                showToast(getString(R.string.txt_permission_already_denied))
            }
        }
    }

    /**
     * The delete button of an image cell removes that position from whichever list matches the
     * current mode.
     */
    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            when (view.id) {
                R.id.ib_delete_photo_post_upload -> {
                    if (isNew) {
                        deleteImageFromList(position)
                    } else {
                        deleteImageFromEditList(position)
                    }
                }
            }
        }
    }

    /**
     * The list, the remaining count, the adapter and the icon tint are updated together so they
     * stay consistent; for example deleting 1 of 4 images makes 1 pickable again.
     */
    private fun deleteImageFromList(position: Int) {
        uriList.removeAt(position)
        maxImagePickableCount = MAX_PICK_UPLOAD_IMAGE_SIZE - uriList.size
        carRentalItemImageAdapter.removeItem(position)
        handlePickImageButton(maxImagePickableCount)
    }

    /**
     * When the position falls inside oldMediaList, the image came from the server, so its id is
     * recorded for deletedMediaIds before both lists drop that index. Positions past oldMediaList
     * are new picks and are only removed locally. For example with 2 server images and 1 new one,
     * deleting position 2 records no id.
     */
    private fun deleteImageFromEditList(position: Int) {
        if (!oldMediaList.isNullOrEmpty() && oldMediaList.size > position) {
            val mediaId = oldMediaList[position].id?.toInt()
            if (mediaId != null) {
                deletedIdList.add(mediaId)
            }
            oldMediaList.removeAt(position)

        }
        if (!customImageSourceList.isNullOrEmpty()) {
            customImageSourceList.removeAt(position)
            counter = customImageSourceList.size
        }
        maxImagePickableCount = MAX_PICK_UPLOAD_IMAGE_SIZE - customImageSourceList.size
        carRentalItemImageUpdateAdapter.removeItem(position)
        handlePickImageButton(maxImagePickableCount)
    }

    /**
     * Only the tint changes; the button stays clickable at 0.
     */
    private fun handlePickImageButton(pickableCount: Int) {
        if (pickableCount == 0) {
            btnCarRentalAddPhoto.setIconTintResource(R.color.color_grey_three)
        } else {
            btnCarRentalAddPhoto.setIconTintResource(R.color.colorPrimary)
        }
    }

    /**
     * isNew must be set before initRecyclerView, because that method creates the adapter for the
     * current mode. In new mode the form is shown straight away; in edit mode it stays hidden
     * until car types arrive.
     */
    private fun checkUploadOrNot() {
        if (intent.hasExtra("post_id")) {
            isNew = false
        }
        initRecyclerView()
        if (intent.hasExtra("post_id")) {
            fetchCarRentalDetail()
            tvToolbarTitle.text = getString(R.string.txt_edit_car_rental)
            btnCarRentalUpload.text = getString(R.string.txt_save)
        } else {
            handleUI(buttonVisibility = View.VISIBLE, detailVisibility = View.VISIBLE)
            fetchCarRentalData()
        }
    }

    private fun initRecyclerView() {
        rvItemUploadImage.layoutManager = GridLayoutManager(this@CarRentalUploadActivity, 2)
        if (isNew) {
            carRentalItemImageAdapter = PostUploadImageAdapter(recyclerViewItemClickListener)
            rvItemUploadImage.adapter = carRentalItemImageAdapter
        } else {
            carRentalItemImageUpdateAdapter = PostUpdateImageAdapter(recyclerViewItemClickListener)
            rvItemUploadImage.adapter = carRentalItemImageUpdateAdapter
        }
    }

    private fun fetchCarRentalDetail() {
        // A missing extra gives -1, but this is only reached when "post_id" exists or isNew is
        // false.
        currentPostId = intent.getLongExtra("post_id", -1)
        carRentalViewModel.getCarDetail(currentPostId)
    }

    private fun fetchCarRentalData() {
        carRentalViewModel.getCarTypeData()
    }

    /**
     * Resets every per-attempt buffer so a repeated tap does not resend parts from an earlier try.
     * In edit mode the deleted ids are added first, then the recursive image chain starts at index
     * 0.
     */
    private fun checkImageFile() {
        customProgressBar.showProgressDialog()
        imageParts.clear()
        map.clear()
        counter = 0
        if (!isNew) {
            getDeleteFile()
        }
        getImage()

    }

    /**
     * Ids are indexed by list position; for example deleted ids [12, 15] become
     * deletedMediaIds[0]="12" and deletedMediaIds[1]="15".
     */
    private fun getDeleteFile() {
        for (i in deletedIdList.indices) {
            map["deletedMediaIds[$i]"] =
                RequestUtils.createPartFromString("${deletedIdList[i]}")
        }
    }

    // Prepares one image part per call; compressed images continue through onMultipartImageCompressComplete.
    private fun getImage() {
        // New mode: each valid-size image becomes part mediaList[counter], and the method recurses
        // with the next index. An oversized one is compressed and the chain resumes in
        // onMultipartImageCompressComplete. Once counter reaches the list size the request is
        // sent; an unreadable path stops the chain with an error.
        if (isNew) {
            if (uriList.isNotEmpty()) {
                if (uriList.size > counter) {
                    val imagePath = ImageUtils.getPath(this, uriList[counter])
                    if (imagePath != null) {
                        if (FileUtils.isValidFileSize(File(imagePath))) {
                            val imagePart =
                                RequestUtils.prepareFilePart(
                                    this,
                                    "mediaList[$counter]",
                                    uriList[counter]
                                )
                            imageParts.add(imagePart)
                            counter++
                            getImage()
                        } else {
                            FileUtils.compressImageToLocalStorage(
                                File(imagePath),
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
                    uploadCarRentalItem()
                }
            } else {
                customProgressBar.hideProgressDialog()
                showToast(getString(R.string.txt_select_at_least_one_photo))
            }
        } else {
            // Edit mode: only entries with a local URI produce parts, and entries that hold just a
            // server URL are skipped by advancing counter. Because the part name uses counter, new
            // images keep their list index; for example [url, url, uri] yields the single part
            // mediaList[2].
            if (customImageSourceList.isNotEmpty()) {
                if (customImageSourceList.size > counter) {
                    if (customImageSourceList[counter].imgUri != null) {
                        val imagePath =
                            ImageUtils.getPath(
                                this,
                                customImageSourceList[counter].imgUri!!
                            )
                        if (imagePath != null) {
                            compressImageIfRequired(imagePath, customImageSourceList[counter].imgUri!!)
                        } else {
                            customProgressBar.hideProgressDialog()
                            showToast(getString(R.string.txt_error))
                        }
                    } else if (customImageSourceList[counter].imgUrl != null) {
                        counter++
                        getImage()
                    } else {
                        counter++
                        getImage()
                    }
                } else if (customImageSourceList.size == counter) {
                    uploadCarRentalItem()
                }
            } else {
                customProgressBar.hideProgressDialog()
                showToast(getString(R.string.txt_select_at_least_one_photo))
            }
        }
    }

    /**
     * Same step as in the new-post branch: a valid-size file becomes a part at once and the chain
     * continues, otherwise compression is started with this activity as the listener.
     */
    private fun compressImageIfRequired(path: String, uri: Uri) {
        if (FileUtils.isValidFileSize(File(path))) {
            val imagePart = RequestUtils.prepareFilePart(
                this,
                "mediaList[$counter]",
                uri
            )
            imageParts.add(imagePart)
            counter++
            getImage()
        } else {
            FileUtils.compressImageToLocalStorage(
                File(path),
                Date().toString(),
                this,
                this
            )
        }
    }

    /**
     * Receives the compressed copy's URI and adds it under the current index. The request is sent
     * when the part count equals uriList's size; otherwise the counter advances and the next image
     * is handled.
     */
    override fun onMultipartImageCompressComplete(uri: Uri) {
        val imagePart =
            RequestUtils.prepareFilePart(this, "mediaList[$counter]", uri)
        imageParts.add(imagePart)
        if (uriList.size == imageParts.size) uploadCarRentalItem() else {
            counter++
            getImage()
        }
    }

    /**
     * A compression failure ends the whole attempt; no request is sent.
     */
    override fun onMultipartImageCompressError() {
        customProgressBar.hideProgressDialog()
        showToast(getString(R.string.txt_error))
    }

    /**
     * Runs after the image parts are ready. rentalType decides whether the shared text field goes
     * under "duration" or "journey". "otherCarType" is added only when the last car-type row is
     * selected, and "phoneTwo" only when it is filled. Offline, the dialog is hidden and nothing
     * is sent; online, a new post is uploaded or currentPostId is edited.
     */
    private fun uploadCarRentalItem() {
        map["rentalType"] =
            RequestUtils.createPartFromString(rentalType.toString())

        if (rentalType == CarRentalType.DURATION.id) {
            map["duration"] = RequestUtils.createPartFromString(etUploadCarRentalDurationOrJourney.text.toString())
        } else {
            map["journey"] = RequestUtils.createPartFromString(etUploadCarRentalDurationOrJourney.text.toString())
        }
        map["carType"] = RequestUtils.createPartFromString(carTypeId.toString())

        if (isOtherCarType) map["otherCarType"] =
            RequestUtils.createPartFromString(etOtherCarType.text.toString())

        map["drivingType"] =
            RequestUtils.createPartFromString(withDriver.toString())

        map["maxPassenger"] = RequestUtils.createPartFromString(etCarRentalMaxPassenger.text.toString())

        map["price"] = RequestUtils.createPartFromString(etCarRentalPrice.text.toString())

        map["description"] =
            RequestUtils.createPartFromString(etCarRentalDescription.text.toString())
        map["currency"] =
            RequestUtils.createPartFromString(currencyId.toString())
        map["agency"] =
            RequestUtils.createPartFromString(etCarRentalAgency.text.toString())
        map["address"] =
            RequestUtils.createPartFromString(etCarRentalAddress.text.toString())
        map["phoneOne"] =
            RequestUtils.createPartFromString(etCarRentalPhoneOne.text.toString())
        if (etCarRentalPhoneTwo.text.isNotEmpty()) map["phoneTwo"] =
            RequestUtils.createPartFromString(etCarRentalPhoneTwo.text.toString())
        if (isOnline(this)) {
            if (isNew) carRentalViewModel.uploadCarRentalItem(map, imageParts)
            else carRentalViewModel.editCarRentalItem(currentPostId, map, imageParts)
        } else {
            customProgressBar.hideProgressDialog()
            showToast(getString(R.string.txt_no_internet_message))
        }
    }

    /**
     * Fields are checked in a fixed order, and the first failure sets an error on that field and
     * stops. Phone one must match Patterns.PHONE and be at least 8 characters long, so "1234567"
     * fails. After that the other-type text is required if that row is chosen, and a carTypeId of
     * 0 (the placeholder) is rejected. Only when every check passes does checkImageFile start the
     * upload.
     */
    private fun validateData() {
        if (etUploadCarRentalDurationOrJourney.text.isNullOrEmpty()) {
            if (btgCarRentalType.checkedButtonId == R.id.btn_car_rental_journey) {
                etUploadCarRentalDurationOrJourney.error =
                    getString(R.string.txt_please_enter_journey)
            } else {
                etUploadCarRentalDurationOrJourney.error =
                    getString(R.string.txt_please_enter_duration)
            }
            return
        } else if (etCarRentalMaxPassenger.text.isNullOrEmpty()) {
            etCarRentalMaxPassenger.error = getString(R.string.txt_please_enter_passenger)
            return
        } else if (etCarRentalPrice.text.isNullOrEmpty()) {
            etCarRentalPrice.error = getString(R.string.txt_enter_price)
            return
        } else if (etCarRentalAddress.text.isNullOrEmpty()) {
            etCarRentalAddress.error = getString(R.string.txt_please_enter_address)
            return
        } else if (etCarRentalDescription.text.isNullOrEmpty()) {
            etCarRentalDescription.error = getString(R.string.txt_please_enter_description)
            return
        } else if (etCarRentalAddress.text.isNullOrEmpty()) {
            etCarRentalAddress.error = getString(R.string.txt_please_enter_floor)
            return
        } else if (etCarRentalAgency.text.isNullOrEmpty()) {
            etCarRentalAgency.error = getString(R.string.txt_please_enter_agency)
            return
        } else if (etCarRentalPhoneOne.text.isNullOrEmpty()) {
            etCarRentalPhoneOne.error = getString(R.string.txt_please_enter_valid_phone_number)
            return
        } else if (Patterns.PHONE.matcher(etCarRentalPhoneOne.text).matches() && etCarRentalPhoneOne.text.length >= 8) {
            if (isOtherCarType && etOtherCarType.text.isNullOrEmpty()) {
                etOtherCarType.error = getString(R.string.txt_please_enter_valid_car_type)
                return
            } else {
                if (carTypeId == 0L) {
                    showToast(getString(R.string.txt_please_enter_car_type))
                    return
                } else {
                    checkImageFile()
                }

            }
        } else {
            etCarRentalPhoneOne.error = getString(R.string.txt_please_enter_valid_phone_number)
            return
        }
    }

    /**
     * A rentalType id of 2 checks the journey button and any other id checks duration; a null
     * rentalType throws. Checking a toggle button also runs onButtonChecked.
     */
    private fun bindEditData(carRentalDetailResult: CarRentalDetailResult) {
        carRentalDetailResult.rentalType!!.let { rentalType ->
            if (rentalType.id == 2L) {
                btnCarRentalJourney.isChecked = true
                setTitleColor(getString(R.string.txt_car_rental_journey_title))
                etUploadCarRentalDurationOrJourney.hint =
                    getString(R.string.txt_car_rental_journey_hint)
            } else {
                btnCarRentalDuration.isChecked = true
                setTitleColor(getString(R.string.txt_car_rental_duration_title))
                etUploadCarRentalDurationOrJourney.hint =
                    getString(R.string.txt_car_rental_duration_hint)
            }
        }

        // Only the spinner position is chosen here; currencyId itself is set by the spinner's
        // onItemSelected callback.
        carRentalDetailResult.currency?.let { currency ->
            currency.id?.let { currencyId ->
                setCurrencySpinnerData(currencyId)
            }
        }

        // carTypeId is stored now, but the car-type spinner is only positioned after the type list
        // arrives, in carTypeObserver.
        carRentalDetailResult.carType?.let { carType ->
            carType.id?.let { carTypeId ->
                this.carTypeId = carTypeId
            }
        }

        if (carRentalDetailResult.drivingType?.id == 1L) {
            findViewById<AppCompatRadioButton>(R.id.rb_with_driver).isChecked = true
        } else {
            findViewById<AppCompatRadioButton>(R.id.rb_without_driver).isChecked = true
        }

        // The shared field shows the journey when present, otherwise the duration.
        carRentalDetailResult.journey?.let {
            etUploadCarRentalDurationOrJourney.setText(it)
        } ?: run {
            carRentalDetailResult.duration?.let {
                etUploadCarRentalDurationOrJourney.setText(it)
            }
        }

        etCarRentalMaxPassenger.setText(carRentalDetailResult.maximumPassenger.toString())

        etCarRentalPrice.setText(carRentalDetailResult.price.toString())
        etCarRentalDescription.setText(carRentalDetailResult.description)
        etCarRentalAddress.setText(carRentalDetailResult.address)
        etCarRentalAgency.setText(carRentalDetailResult.agency)
        etCarRentalPhoneOne.setText(carRentalDetailResult.phoneOne)
        etCarRentalPhoneTwo.setText(carRentalDetailResult.phoneTwo)

        carRentalDetailResult.otherCarType?.let {
            etCarType.setText(it)
        }

        // Both image lists are rebuilt from the server media in the same order, which keeps them
        // index-aligned for deleteImageFromEditList; for example 3 server images leave 1 pickable.
        carRentalDetailResult.mediaList?.let { lifeStyleList ->
            oldMediaList.clear()
            customImageSourceList.clear()
            oldMediaList = lifeStyleList
            for (index in 0 until lifeStyleList.size) {
                customImageSourceList.add(ImageSource(lifeStyleList[index].url))
            }
            maxImagePickableCount = MAX_PICK_UPLOAD_IMAGE_SIZE - customImageSourceList.size
            carRentalItemImageUpdateAdapter.setNewData(customImageSourceList)
            handlePickImageButton(maxImagePickableCount)
        }
        // The car-type list is requested only after the detail is bound, so carTypeId is already
        // known when the spinner is filled.
        fetchCarRentalData()
    }

    /**
     * The last row of the list is treated as the "other" type; for example with the placeholder
     * plus 5 server types, position 5 shows the free-text field.
     */
    private fun handleCarType(position: Int) {
        if (position == carTypeList.size - 1) {
            llOtherCarType.visibility = View.VISIBLE
            isOtherCarType = true
        } else {
            llOtherCarType.visibility = View.GONE
            isOtherCarType = false
        }
    }

    /**
     * Selects the first matching currency; if none matches, the spinner keeps its current
     * selection.
     */
    private fun setCurrencySpinnerData(currencyId: Long) {
        for (i in currencyList.indices)
            if (currencyList[i].id == currencyId) {
                spnCarRentalPriceCurrency.setSelection(i)
                break
            }
    }

    private fun setCarTypeSpinnerData() {
        for (i in carTypeList.indices)
            if (carTypeList[i].id == carTypeId) {
                spnCarRentalCarType.setSelection(i)
                break
            }
    }

    /**
     * Every parameter defaults to GONE, so each call shows only the views it names and hides the
     * rest; for example handleUI(noInternetVisibility = VISIBLE) hides the form and the upload
     * button.
     */
    private fun handleUI(
        buttonVisibility: Int = View.GONE,
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        detailVisibility: Int = View.GONE
    ) {
        btnCarRentalUpload.visibility = buttonVisibility
        llServerError.visibility =
            serverErrorVisibility
        flNoInternet.visibility = noInternetVisibility
        svCarRentalDetail.visibility = detailVisibility
        if (serverErrorVisibility == View.VISIBLE) llServerError.changeLinearLayoutView(
            llServerError,
            View.VISIBLE,
            Gravity.CENTER
        )

    }

    /**
     * In edit mode the edited values are sent back as extras. A car type named "Other" sends the
     * free text, and any other type sends its name as "car_type". For a new post only RESULT_OK is
     * returned. Files from FileUtils are deleted before the activity finishes.
     */
    private fun checkData(intent: Intent, photoUrl: String? = null) {
        if (!isNew) {
            intent.putExtra(
                "car_rental_journey",
                etUploadCarRentalDurationOrJourney.text.toString()
            )
            intent.putExtra("other_car_type", etOtherCarType.text.toString())
            intent.putExtra("passenger", etCarRentalMaxPassenger.text.toString())
            intent.putExtra("with_driver", withDriver)
            intent.putExtra("car_rental_price", etCarRentalPrice.text.toString())
            if (photoUrl != null) {
                intent.putExtra("car_rental_photo", photoUrl)
            }
            if (carTypeList[spnCarRentalCarType.selectedItemPosition].name == "Other")
                intent.putExtra("other_car_type", etOtherCarType.text.toString())
            else intent.putExtra(
                "car_type",
                carTypeList[spnCarRentalCarType.selectedItemPosition].name.toString()
            )
            intent.putExtra(
                "real_estate_currency",
                currencyList[spnCarRentalPriceCurrency.selectedItemPosition].name.toString()
            )
        }
        setResult(Activity.RESULT_OK, intent)
        FileUtils.deleteFileList()
        finish()
    }

    companion object {
        /**
         * At most 4 images per post, in both modes.
         */
        private const val MAX_PICK_UPLOAD_IMAGE_SIZE = 4

        /**
         * Passing a postId opens the screen in edit mode for that post; leaving it null opens an
         * empty upload form.
         */
        fun redirectToUploadActivity(activity: Activity, requestCode: Int, postId: Long? = null) {
            activity.startActivityForResult(
                Intent(activity, CarRentalUploadActivity::class.java)
                    .apply {
                        if (postId != null)
                            putExtra("post_id", postId)
                    },
                requestCode
            )
        }
    }
}

/*
 * Collects a company housekeeping order (desired date, time slot, phone, address, optional area in
 * square feet, optional reward points and a map location) and sends it through
 * HouseKeepingViewModel. initData reads the service ids, unit price and the square-feet flag from
 * the launching intent, then asks the view models for time slots and terms; observers fill the
 * time spinner, the terms text and the point balance as results arrive. Listeners keep fields such
 * as desireTime, latitude and totalPrice current, and validateData reads them when submit is
 * tapped. On success the activity opens the order success screen and finishes.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.housekeeping

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.callback.SetDateCallBack
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.TermsAndConditionsResult
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.DesireTime
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.SubmitCompanyHouseKeepingOrderRequest
import com.valvolia.akoneya.presentation.lifestyle.SubmitFormViewModel
import com.valvolia.akoneya.presentation.lifestyle.housekeeping.HouseKeepingViewModel
import com.valvolia.akoneya.ui.activity.MapsActivity
import com.valvolia.akoneya.ui.activity.lifestyle.airconservice.ServiceOrderSuccessActivity
import com.valvolia.akoneya.ui.adapter.common.BaseSpinnerAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.TermsAndConditionPath
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.LifeStyleServiceType
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.disableButton
import com.valvolia.akoneya.ui.uiextension.enableButton
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.MapUtils
import com.valvolia.akoneya.utils.MathUtils
import com.valvolia.akoneya.utils.NumberFormatUtils
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.PhoneNumberUtils
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastNoConnection

import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The activity is its own click, checkbox, spinner, date, map and permission callback, so each
 * handler branches on a view id or request code to tell its sources apart.
 */
class HouseKeepingSubmitFormCompanyActivity : BaseActivity(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, SetDateCallBack, AdapterView.OnItemSelectedListener,
    OnMapReadyCallback, ReqPermissionCallback {
    private val tbHouseKeepingSubmitCompany by bindView<Toolbar>(R.id.tb_house_keeping_submit_company)
    private val spnDesireTime by bindView<Spinner>(R.id.spn_desire_time)
    private val tbTitle by bindView<TextView>(R.id.tx_title)
    private val tvDesireDate by bindView<TextView>(R.id.tv_desire_date)
    private val tvTermAndCondition by bindView<TextView>(R.id.tv_term_and_condition)
    private val tvPromoPoint by bindView<TextView>(R.id.tv_promo_point)
    private val tvDiscountAmount by bindView<TextView>(R.id.tv_discount_amount)
    private val etAddress by bindView<EditText>(R.id.et_address)
    private val etArea by bindView<EditText>(R.id.et_area)
    private val etPhoneNumber by bindView<EditText>(R.id.et_phone_number)
    private val etPointAmount by bindView<EditText>(R.id.et_point_amount)
    private val tvPrice by bindView<TextView>(R.id.tv_price)
    private val tvAreaTitle by bindView<TextView>(R.id.tv_area_title)
    private val tvSqftLabel by bindView<TextView>(R.id.tv_sqft_label)
    private val btnSubmitOrder by bindView<MaterialButton>(R.id.btn_submit_order)
    private val ibMapEdit by bindView<ImageButton>(R.id.ib_map_edit)
    private val cbUserPromo by bindView<CheckBox>(R.id.cb_use_promo)
    private val cbTermAndCondition by bindView<CheckBox>(R.id.cb_term_and_condition)

    /**
     * Overwritten in getDataFromIntent from the "item" extra, which defaults to false. The initial
     * true is therefore not what the layout ends up using.
     */
    private var isSqft = true
    /**
     * Spinner labels, with the placeholder at index 0. actualTimeList holds the same slots without
     * the placeholder, so spinner position p maps to actualTimeList[p - 1].
     */
    private var timeList = ArrayList<String>()
    private var actualTimeList = ArrayList<DesireTime>()
    /**
     * Empty means no slot is chosen, and validateData rejects the form while either is empty. Only
     * desireTime goes into the request.
     */
    private var desireTime: String = ""
    private var desireTimeTo: String = ""
    /**
     * The ids come from the intent and are -1 when an extra is missing.
     */
    private var serviceId = 0L
    /**
     * Price per unit of area, multiplied by the typed area in TextChange to get totalPrice.
     */
    private var price = 0.0
    private var vendorId = 0L
    private var serviceCategoryId = 0L
    private var zoneId = 0L
    private var townshipId = 0L
    private var timeListSpinnerAdapter: BaseSpinnerAdapter<String>? = null
    /**
     * Null until the location callback or a MapsActivity result supplies coordinates.
     */
    private var latitude: Double? = null
    private var longitude: Double? = null
    /**
     * Filled from the terms response. They stay 0 if that request fails, which also hides the
     * promo checkbox.
     */
    private var pricePerPoint: Double = 0.0
    private var totalPoint = 0
    private var totalPrice = 0.0
    private var discountPrice = 0.0

    //Google Map
    var mGoogleMap: GoogleMap? = null
    var mLocationRequest: LocationRequest? = null
    var mapFrag: SupportMapFragment? = null
    var mFusedLocationClient: FusedLocationProviderClient? = null

    /**
     * Created on first access. NONE skips locking; these are read from lifecycle and UI callbacks
     * on the main thread.
     */
    private val houseKeepingViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<HouseKeepingViewModel>()
    }
    private val submitFormViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<SubmitFormViewModel>()
    }
    private val preferenceManager by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<PreferenceManager>()
    }

    override fun getLayoutId(): Int =
        R.layout.activity_house_keeping_submit_form_company

    override fun getToolbar(): Toolbar {
        return tbHouseKeepingSubmitCompany
    }

    /**
     * The order matters here. The intent must be read before checkIsSquareFeet so the area fields
     * follow the passed flag, and the placeholder must be added before the observer appends slots.
     * Submit starts disabled until the terms checkbox is ticked.
     */
    override fun initData() {
        tbTitle.text = getString(R.string.txt_house_keeping)

        initProgressBar(this)
        btnSubmitOrder.disableButton()
        ibMapEdit.visibility = View.VISIBLE

        getDataFromIntent()

        timeList.add(getString(R.string.txt_choose_desire_time))
        checkIsSquareFeet()

        // Shows the terms text cached by createTermsAndCondition right away, and the network
        // response replaces it later. A null value leaves the layout text; an empty one shows the
        // default string.
        val termsAndCondition =
            preferenceManager.getStringData("housekeeping_terms_and_condition")

        if (termsAndCondition != null) {
            if (termsAndCondition.isNotEmpty()) {
                tvTermAndCondition.text = termsAndCondition
            } else {
                tvTermAndCondition.text = getString(R.string.txt_terms_and_condition)
            }
        }

        // Without Play services, no fused location client is created and the map button is hidden.
        // Location then stays null unless set elsewhere, and validateData asks the user to choose
        // one.
        if (ViewUtils.isPlayServicesAvailable(this)) {
            setUpMap()
        } else {
            ibMapEdit.visibility = View.GONE
        }

        houseKeepingViewModel.getDurations()
        houseKeepingViewModel.getTimesList()
        submitFormViewModel.getTermsAndCondition(TermsAndConditionPath.HOUSEKEEPING.path)


    }

    /**
     * Each TextChange keeps its own view so afterTextChanged can tell the area field from the
     * points field.
     */
    override fun listeners() {
        super.listeners()
        ibMapEdit.setOnClickListener(this)
        tvDesireDate.setOnClickListener(this)
        cbTermAndCondition.setOnCheckedChangeListener(this)
        cbUserPromo.setOnCheckedChangeListener(this)
        etPointAmount.addTextChangedListener(TextChange(etPointAmount))
        etArea.addTextChangedListener(TextChange(etArea))
        spnDesireTime.onItemSelectedListener = this

        btnSubmitOrder.setOnClickListener(this)


    }

    override fun observe() {
        super.observe()
        timesListObserver()
        createOrderObserver()
        createTermsAndCondition()
    }



    /**
     * When hidden, the area is neither validated nor sent; the request carries 0.0 instead.
     */
    private fun checkIsSquareFeet() {
        if (isSqft) {
            tvAreaTitle.visibility = View.VISIBLE
            tvSqftLabel.visibility = View.VISIBLE
            etArea.visibility = View.VISIBLE

        } else {
            tvAreaTitle.visibility = View.GONE
            tvSqftLabel.visibility = View.GONE
            etArea.visibility = View.GONE
        }
    }

    /**
     * A successful result updates the terms, the point price and the point balance. It caches the
     * text under the same key initData reads, so the next visit shows it before the request
     * returns.
     */
    private fun createTermsAndCondition() {
        submitFormViewModel.termsAndServiceResponse.observe(
            this,
            object : Observer<BaseResponse<TermsAndConditionsResult>> {
                override fun onChanged(it: BaseResponse<TermsAndConditionsResult>) {
                    it.result?.let {
                        tvTermAndCondition.text = it.termsAndConditions
                        pricePerPoint = it.pricePerPoint
                        totalPoint = it.totalPoint
                        tvPromoPoint.text = getString(R.string.txt_current_point, totalPoint)
                        preferenceManager.setStringData(
                            "housekeeping_terms_and_condition",
                            it.termsAndConditions
                        )

                    }
                }

            })

        // On error the promo checkbox is hidden, so points cannot be used and pricePerPoint stays
        // 0.
        submitFormViewModel.termsAndServiceError.observe(this, Observer {
            cbUserPromo.visibility = View.GONE
        })
    }

    /**
     * A non-empty list enables the spinner and appends one "from – to" label per slot, each
     * converted to 12-hour format. An empty list disables the spinner, leaving only the
     * placeholder.
     */
    private fun timesListObserver() {
        houseKeepingViewModel.timesListResponse.observe(this,
            object : Observer<BaseResponse<ArrayList<DesireTime>>> {
                override fun onChanged(timesListResponse: BaseResponse<ArrayList<DesireTime>>) {
                    if (timesListResponse != null && timesListResponse.result != null) {
                        if(timesListResponse.result.isNotEmpty()){
                            spnDesireTime.isEnabled = true
                            // Both lists are appended in the same order, which keeps the p - 1
                            // mapping in onItemSelected aligned.
                            actualTimeList.addAll(timesListResponse.result)
                            timesListResponse.result.forEach {
                                timeList.add(
                                    getString(
                                        R.string.txt_public_holiday_title,
                                        it.from?.let { from -> DateUtils.convert24HourTo12HourFormat(from) },
                                        it.to?.let { to -> DateUtils.convert24HourTo12HourFormat(to) }
                                    )
                                )
                            }
                        }else{
                            spnDesireTime.isEnabled = false
                        }


                        // The adapter is rebuilt from the whole timeList on every emission with a
                        // non-null result.
                        timeListSpinnerAdapter = BaseSpinnerAdapter(timeList)
                        spnDesireTime.adapter = timeListSpinnerAdapter
                    }
                }
            })
    }

    /**
     * Success hides the progress dialog, shows the server message and opens the success screen for
     * the HOUSEKEEPING type. finish() removes the form so Back does not return to it.
     */
    private fun createOrderObserver() {
        houseKeepingViewModel.createHouseKeepingOrder.observe(this, object : Observer<BaseResponse<String>> {
            override fun onChanged(t: BaseResponse<String>) {
                customProgressBar.hideProgressDialog()
                showToast(t.message)
                startActivity(
                    ServiceOrderSuccessActivity.redirectToServiceOrderSuccessActivity(
                        this@HouseKeepingSubmitFormCompanyActivity,
                        LifeStyleServiceType.HOUSEKEEPING.type
                    )
                )
                finish()

            }
        })

        // A network-disconnected message shows the no-connection toast and returns early; any
        // other error text is shown as is.
        houseKeepingViewModel.createHouseKeepingOrderError.observe(this, object : Observer<String> {
            override fun onChanged(t: String) {
                customProgressBar.hideProgressDialog()
                if (ViewUtils.isNetworkDisconnected(t)){
                    showToastNoConnection()
                    return
                }
                showToast(t)
            }

        })

    }

    /**
     * The when branches are checked top to bottom and only the first failing one shows its toast.
     * The request is sent only when every check passes and the device is online.
     */
    private fun validateData() {
        return when {
            // An unset date is detected by the TextView still showing the "choose date"
            // placeholder text.
            tvDesireDate.text.toString() == getString(R.string.txt_choose_date) -> {
                showToast(getString(R.string.please_choose_desire_date))
            }
            desireTime.isEmpty() || desireTimeTo.isEmpty() -> {
                showToast(getString(R.string.txt_choose_desire_time))
            }
            // An empty number and an invalid number get the same message.
            etPhoneNumber.text.isEmpty() -> {
                showToast(getString(R.string.txt_please_enter_valid_phone_number))
            }
            !PhoneNumberUtils.isValidPhoneNumber(etPhoneNumber.text.toString()) -> {
                showToast(getString(R.string.txt_please_enter_valid_phone_number))
            }
            etAddress.text.isEmpty() -> {
                showToast(getString(R.string.txt_please_enter_address))
            }
            isSqft && etArea.text.isEmpty() -> {
                showToast(getString(R.string.txt_please_enter_area))
            }
            // Applies only when promo is ticked and an amount is typed. For example, a balance of
            // 50 with 80 entered shows the insufficient-point toast.
            cbUserPromo.isChecked && etPointAmount.text.isNotEmpty() && totalPoint < etPointAmount.text.toString().toInt() -> {
                showToast(
                    getString(R.string.txt_please_insufficient_point)
                )
            }
            latitude == null && longitude == null -> {
                showToast(getString(R.string.txt_choose_location))
            }
            else -> {
                // The date is converted from the displayed text. Area is sent only when the
                // square-feet fields are shown and filled, points only when promo is ticked;
                // otherwise 0.0 and 0 are sent.
                if (isOnline(this)) {
                    houseKeepingViewModel.createHouseKeepingCompanyOrder(
                        SubmitCompanyHouseKeepingOrderRequest(
                            serviceCategoryId
                            , serviceId
                            , vendorId
                            , DateUtils.convertTimeStampToYearMonthDay(tvDesireDate.text.toString())!!
                            , desireTime
                            , if (etArea.text.isNotEmpty() && isSqft) etArea.text.toString().toDouble() else 0.0
                            , zoneId
                            , townshipId
                            , etAddress.text.toString()
                            , etPhoneNumber.text.toString()
                            , if (cbUserPromo.isChecked && etPointAmount.text.isNotEmpty()) etPointAmount.text.toString().toInt() else 0
                            , latitude!!
                            , longitude!!
                        )
                    )
                } else {
                    showToast(getString(R.string.txt_no_internet_message))
                }
            }
        }
    }

    /**
     * Dispatches on the id of the tapped view.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_desire_date -> {
                ViewUtils
                    .showDatePicker(
                        this@HouseKeepingSubmitFormCompanyActivity
                        , this
                    )
            }
            // Opens the map picker at the current coordinates, or at 0.0, 0.0 when none are known
            // yet. Request code 222 must match the branch in onActivityResult.
            R.id.ib_map_edit -> {
                if (latitude != null && longitude != null) {
                    startActivityForResult(
                        MapsActivity.redirectToMapActivity(
                            this@HouseKeepingSubmitFormCompanyActivity,
                            latitude!!,
                            longitude!!
                        ), 222
                    )
                } else {
                    startActivityForResult(
                        MapsActivity.redirectToMapActivity(
                            this@HouseKeepingSubmitFormCompanyActivity,
                            0.0,
                            0.0
                        ), 222
                    )
                }
            }
            R.id.btn_submit_order -> {
                validateData()

            }
        }
    }

    /**
     * The terms checkbox alone toggles the submit button, so the order cannot be sent until the
     * terms are accepted.
     */
    override fun onCheckedChanged(v: CompoundButton?, isChecked: Boolean) {

        when (v?.id) {
            R.id.cb_use_promo -> {
                if (isChecked) {
                    etPointAmount.visibility = View.VISIBLE
                } else {
                    // INVISIBLE keeps the field's space in the layout. An amount already typed is
                    // not sent while this is unchecked.
                    etPointAmount.visibility = View.INVISIBLE
                }
            }
            R.id.cb_term_and_condition -> {
                if (isChecked) {
                    btnSubmitOrder.enableButton()
                } else {
                    btnSubmitOrder.disableButton()
                }
            }
        }
    }

    /**
     * Selecting a slot stores its from and to values. A null from or to keeps the previous value
     * for that field.
     */
    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        when (p0?.id) {
            R.id.spn_desire_time -> {
                // Position 0 is the "choose desire time" placeholder
                if (p2 != 0) {
                    actualTimeList[p2 - 1].from?.let { desireTime = it }
                    actualTimeList[p2 - 1].to?.let { desireTimeTo = it }

                } else {
                    desireTime = ""
                    desireTimeTo = ""
                }

            }
        }
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {

    }

    /**
     * The picked date text is what validateData compares with the placeholder and converts for the
     * request.
     */
    override fun setDate(date: String) {
        tvDesireDate.text = date
    }

    /**
     * Only request 222 with RESULT_OK and data is handled. Missing extras fall back to 0.0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            222 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // These picked coordinates replace any set by the location callback. A
                        // later location update would replace them again.
                        latitude = data.getDoubleExtra("latitude", 0.0)
                        longitude = data.getDoubleExtra("longitude", 0.0)

                        // The marker is added only if the map is ready. The coordinates are stored
                        // either way.
                        mGoogleMap?.let { googleMap ->
                            MapUtils.addMarker(
                                this@HouseKeepingSubmitFormCompanyActivity,
                                googleMap,
                                latitude!!,
                                longitude!!,
                                15.0f
                            )
                        }


                    }

                }
            }
        }
    }

    /**
     * One watcher class serves both numeric fields and picks its branch from the view it was built
     * with.
     */
    inner class TextChange(v: View) : TextWatcher {
        var view: View

        init {
            this.view = v
        }

        override fun afterTextChanged(p0: Editable?) {

            if (view.id == R.id.et_area) {
                if (p0.toString().isNotEmpty()) {
                    tvPrice.visibility = View.VISIBLE
                    // totalPrice is area times unit price. For example, 120 × 500.0 gives 60000.0,
                    // shown formatted as an MMK amount.
                    totalPrice = etArea.text.toString().toDouble() * price
                    tvPrice.text = getString(
                        R.string.txt_mmk_only,
                        NumberFormatUtils.formatDecimal(totalPrice)
                    )
                } else {
                    tvPrice.visibility = View.GONE
                }
            } else if (view.id == R.id.et_point_amount) {
                if (p0.toString().isNotEmpty()) {
                    // discountPrice is pricePerPoint times the points typed; 2.5 × 40 gives 100.0.
                    // The shown text comes from MathUtils.calculateDiscountAmount.
                    discountPrice = pricePerPoint * etPointAmount.text.toString().toInt()
                    tvDiscountAmount.visibility = View.VISIBLE
                    tvDiscountAmount.text = getString(
                        R.string.txt_you_can_get_discount_amount, MathUtils.calculateDiscountAmount(
                            etPointAmount.text.toString().toInt(),
                            pricePerPoint
                        )
                    )
                } else {
                    tvDiscountAmount.visibility = View.GONE
                }
            }


        }

        override fun beforeTextChanged(
            p0: CharSequence?,
            p1: Int,
            p2: Int,
            p3: Int
        ) {

        }

        override fun onTextChanged(
            p0: CharSequence?,
            p1: Int,
            p2: Int,
            p3: Int
        ) {

        }

    }

    /**
     * The keys must match those written by the companion builder. Missing ids read as -1, price as
     * 0.0 and isSqft as false.
     */
    private fun getDataFromIntent() {
        serviceId =
            intent.getLongExtra("house_keeping_service_id", -1L)
        serviceCategoryId =
            intent.getLongExtra("house_keeping_sub_service_keeping_id", -1L)
        vendorId = intent.getLongExtra("vendor_id", -1L)
        zoneId = intent.getLongExtra("zone_id", -1L)
        townshipId = intent.getLongExtra("township_id", -1L)
        price = intent.getDoubleExtra("house_keeping_price", 0.0)
        isSqft = intent.getBooleanExtra("item", false)
    }

    /**
     * Callers should build the launch intent here so the extra keys stay in step with
     * getDataFromIntent.
     */
    companion object {
        fun redirectToHouseKeepingSubmitFormCompanyActivity(
            context: Context,
            serviceId: Long,
            serviceCategoryId: Long,
            vendorId: Long,
            zoneId: Long,
            townshipId: Long,
            price: Double,
            isSqft: Boolean
        ): Intent {
            val intent = Intent(context, HouseKeepingSubmitFormCompanyActivity::class.java)
            intent.putExtra("house_keeping_service_id", serviceId)
            intent.putExtra("house_keeping_sub_service_keeping_id", serviceCategoryId)
            intent.putExtra("vendor_id", vendorId)
            intent.putExtra("zone_id", zoneId)
            intent.putExtra("township_id", townshipId)
            intent.putExtra("house_keeping_price", price)
            intent.putExtra("item", isSqft)

            return intent
        }
    }

    /**
     * Runs after getMapAsync in setUpMap. It stores the map and location request before the
     * permission check, because getLocationUpdate returns early while either is null.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        mLocationRequest = MapUtils.requestLocation()

        PermissionUtils.checkLocationPermission(this, this, this)
    }

    /**
     * Called once permission is confirmed through ReqPermissionCallback. It starts the same update
     * path as a granted permission request.
     */
    override fun onPermissionResult(requestCode: Int) {
        getLocationUpdate()
    }

    /**
     * Needs the client from setUpMap and both values from onMapReady. If any is missing it returns
     * without requesting updates.
     */
    private fun getLocationUpdate() {
        if (mFusedLocationClient == null)
            return
        if (mLocationRequest == null)
            return
        if (mGoogleMap == null)
            return

        val mFusedLocation = mFusedLocationClient!!
        val mRequest = mLocationRequest!!
        val googleMap = mGoogleMap!!

        if (googleMap.uiSettings != null) {
            googleMap.uiSettings.isZoomControlsEnabled = true
        }

        // Zoom gestures are turned off while zoom controls are on.
        googleMap.uiSettings.isZoomGesturesEnabled = false

        MapUtils.locationUpdate(
            this@HouseKeepingSubmitFormCompanyActivity,
            mFusedLocation,
            mRequest,
            mLocationCallback,
            googleMap
        )
    }

    /**
     * Location updates start only when the result is granted and the request code is 104. Any
     * other outcome shows the permission-denied toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permission: Array<String>,
        grantResults: IntArray
    ) {
        if (PermissionUtils.checkPermissionGranted(grantResults)) {
            when (requestCode) {
                104 -> {
                    getLocationUpdate()
                }
                else -> {
                    showToast(getString(R.string.txt_permission_already_denied))
                }
            }
        } else {
            showToast(
                getString(R.string.txt_permission_already_denied)
            )
        }
    }

    /**
     * getMapAsync calls back onMapReady. The map fragment must exist in the layout under R.id.map.
     */
    private fun setUpMap() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        mapFrag = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFrag!!.getMapAsync(this@HouseKeepingSubmitFormCompanyActivity)
    }

    /**
     * Uses the last location in each batch. Coordinates are stored and marked only once the map is
     * ready.
     */
    private var mLocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            val locationList: List<Location> = locationResult.locations
            if (locationList.isNotEmpty()) {
                val location = locationList[locationList.size - 1]
                mGoogleMap?.let { googleMap ->
                    latitude = location.latitude
                    longitude = location.longitude

                    MapUtils.addMarker(
                        this@HouseKeepingSubmitFormCompanyActivity,
                        googleMap,
                        location.latitude,
                        location.longitude
                    )

                }
            }
        }
    }

    /**
     * Stops updates while paused so the callback does not keep moving the marker or overwriting a
     * picked location in the background.
     */
    override fun onPause() {
        super.onPause()
        mFusedLocationClient?.removeLocationUpdates(mLocationCallback)
    }


}

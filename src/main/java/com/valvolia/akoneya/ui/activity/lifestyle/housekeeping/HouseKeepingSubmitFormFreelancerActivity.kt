/*
 * Collects a housekeeping order: desired date, duration, time slot, region, township, phone,
 * address, optional reward points and a map location. It then packs them into a
 * SubmitFreelancerHouseKeepingOrderRequest and hands that request to FreelancerListActivity
 * instead of sending it from here. initData puts a placeholder at index 0 of every spinner list
 * and starts the view model loads. The observers append the loaded items after that placeholder
 * and rebuild the adapters. The selection, text and click handlers write the chosen values into
 * the activity's fields, and validateData reads those fields in a fixed order before building the
 * request. The location comes from the camera target when the map goes idle, from fused location
 * updates, or from the result of MapsActivity.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.housekeeping

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.Button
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
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.callback.SetDateCallBack
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.DesireTime
import com.valvolia.akoneya.network.requestobjects.housekeeping.SubmitFreelancerHouseKeepingOrderRequest
import com.valvolia.akoneya.presentation.category.DirectoryViewModel
import com.valvolia.akoneya.presentation.lifestyle.SubmitFormViewModel
import com.valvolia.akoneya.presentation.lifestyle.housekeeping.HouseKeepingViewModel
import com.valvolia.akoneya.ui.activity.MapsActivity
import com.valvolia.akoneya.ui.adapter.common.BaseSpinnerAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.TermsAndConditionPath
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.disableButton
import com.valvolia.akoneya.ui.uiextension.enableButton
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.MapUtils
import com.valvolia.akoneya.utils.MathUtils
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.PhoneNumberUtils
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The activity is its own listener for clicks, checkbox changes, point-field text, all four
 * spinners, map readiness, camera idle and permission results. Each shared handler therefore
 * branches on the view or parent id.
 */
class HouseKeepingSubmitFormFreelancerActivity : BaseActivity(),View.OnClickListener,
    CompoundButton.OnCheckedChangeListener,SetDateCallBack, TextWatcher,
    AdapterView.OnItemSelectedListener, OnMapReadyCallback, ReqPermissionCallback,
    GoogleMap.OnCameraIdleListener {

    private val tbHouseKeepingSubmit: Toolbar by bindView(R.id.tb_house_keeping_submit)
    private val spnCity: Spinner by bindView(R.id.spn_city)
    private val spnTownship: Spinner by bindView(R.id.spn_township)
    private val spnDuration: Spinner by bindView(R.id.spn_duration)
    private val spnDesireTime: Spinner by bindView(R.id.spn_desire_time)
    private val tbTitle:TextView by bindView(R.id.tb_title)
    private val tvDiscountAmount:TextView by bindView(R.id.tv_discount_amount)
    private val tvDesireDate:TextView by bindView(R.id.tv_desire_date)
    private val tvTermAndCondition:TextView by bindView(R.id.tv_term_and_condition)
    private val tvPromoPoint:TextView by bindView(R.id.tv_promo_point)
    private val etAddress:EditText by bindView(R.id.et_address)
    private val etPhoneNumber:EditText by bindView(R.id.et_phone_number)
    private val etPointAmount:EditText by bindView(R.id.et_point_amount)
    private val cbUserPromo:CheckBox by bindView(R.id.cb_use_promo)
    private val cbTermAndCondition:CheckBox by bindView(R.id.cb_term_and_condition)
    private val btnSubmit:Button by bindView(R.id.btn_submit)
    private val ibMapEdit:ImageButton by bindView(R.id.ib_map_edit)
    private val directoryViewModel:DirectoryViewModel by viewModel()
    private val houseKeepingViewModel:HouseKeepingViewModel by viewModel()
    private val submitFormViewModel:SubmitFormViewModel by viewModel()
    /**
     * Each adapter is rebuilt whenever its observer receives data. The township adapter is also
     * created up front, so the city handler can notify it before any township data arrives.
     */
    private var regionListSpinnerAdapter:BaseSpinnerAdapter<SetUpDataModel>? = null
    private var townshipListSpinnerAdapter:BaseSpinnerAdapter<SetUpDataModel>? = null
    private var durationListSpinnerAdapter:BaseSpinnerAdapter<String>? = null
    private var timeListSpinnerAdapter:BaseSpinnerAdapter<String>? = null
    /**
     * The four display lists start with a placeholder row. actualDurationList and actualTimeList
     * hold only the raw values, so spinner position p maps to index p - 1 in them.
     */
    private var regionList:ArrayList<SetUpDataModel> = ArrayList()
    private var townshipList:ArrayList<SetUpDataModel> = ArrayList()
    private var durationList:ArrayList<String> = ArrayList()
    private var timeList:ArrayList<String> = ArrayList()
    private var actualDurationList:ArrayList<Int> = ArrayList()
    private var actualTimeList:ArrayList<DesireTime> = ArrayList()
    private val preferenceManager: PreferenceManager by inject()

    /**
     * Filled from the terms response. afterTextChanged multiplies it by the entered points to get
     * discountPrice.
     */
    private var pricePerPoint:Double = 0.0

    /**
     * The user's available points from the terms response. validateData rejects any point entry
     * above this number.
     */
    private var totalPoint:Int = 0

    /**
     * Passed on to FreelancerListActivity. It is reset to 0.0 whenever the point field is emptied.
     */
    private var discountPrice:Double = 0.0

    /**
     * Start and end strings of the chosen slot, copied from DesireTime.from and .to. Empty means
     * no slot is chosen, and validateData stops on that.
     */
    private var desireTime:String = ""

    private var desireTimeTo:String = ""

    /**
     * Region and township ids use 0 to mean the placeholder row is selected, and validateData
     * treats 0 as missing.
     */
    private var regionId:Long = 0

    private var townshipId:Long = 0

    /**
     * Hours taken from actualDurationList. A value of 0 means no duration is chosen yet.
     */
    private var duration:Int = 0

    /**
     * Latitude and longitude stay null until the camera goes idle, a location update arrives or
     * MapsActivity returns a result.
     */
    private var latitude: Double? = null

    private var longitude: Double? = null

    /**
     * Stays 0 unless the launch intent carries a business id of at least 1.
     */
    private var businessId:Long = 0

    var mapFrag: SupportMapFragment? = null
    var mLocationRequest: LocationRequest? = null
    var mFusedLocationClient: FusedLocationProviderClient? = null
    var mGoogleMap: GoogleMap? = null

    companion object {
        /**
         * The two extra keys written here are the ones initData and validateData read back, so the
         * keys must be renamed together.
         */
        fun redirectToHouseKeepingSubmitFormActivity(context: Context,houseKeepingServiceId:Long,businessId:Long) : Intent {
            val intent = Intent(context,HouseKeepingSubmitFormFreelancerActivity::class.java)
            intent.putExtra("house_keeping_service_id",houseKeepingServiceId)
            intent.putExtra("house_keeping_business_id",businessId)
            return intent
        }
    }

    override fun getLayoutId(): Int =
        R.layout.activity_house_keeping_submit_form_freelancer

    override fun getToolbar(): Toolbar =
        tbHouseKeepingSubmit

    /**
     * The placeholders are added before the loads start, so each observer appends its items after
     * index 0 and the position - 1 mapping holds. The submit button starts disabled until the
     * terms checkbox is ticked.
     */
    override fun initData() {
        tbTitle.text = getString(R.string.txt_house_keeping)
        ibMapEdit.visibility = View.VISIBLE
        regionList.add(SetUpDataModel(0,getString(R.string.txt_choose_region)))
        townshipList.add(SetUpDataModel(0,getString(R.string.txt_choose_township)))
        durationList.add(getString(R.string.txt_choose_duration))
        timeList.add(getString(R.string.txt_choose_desire_time))
        directoryViewModel.getDirectoryZoneList()
        houseKeepingViewModel.getDurations()
        houseKeepingViewModel.getTimesList()
        townshipListSpinnerAdapter = BaseSpinnerAdapter(townshipList)
        spnTownship.adapter = townshipListSpinnerAdapter
        btnSubmit.disableButton()

        // Without Play services the map is never set up and the edit button is hidden. No path can
        // then set latitude or longitude, so validateData stops at the location check.
        if(ViewUtils.isPlayServicesAvailable(this)) {
            setUpMap()
        }else {
            ibMapEdit.visibility = View.GONE
        }

        intent?.let {
            // A missing extra yields -1. Both -1 and 0 fail the check, so businessId keeps its
            // default of 0.
            val id = it.getLongExtra("house_keeping_business_id",-1)
            if(id >= 1) {
                businessId = id
            }
        }

        // Any cached terms text is shown at once, before the fresh request at the end of initData
        // returns. A null value leaves the layout text, and an empty value falls back to the
        // default string.
        val terms:String? = preferenceManager.getStringData("housekeeping_terms_and_condition")

        if(terms != null) {
           if(terms.isNotEmpty()) {
               tvTermAndCondition.text = terms
           }else {
               tvTermAndCondition.text = getString(R.string.txt_terms_and_condition)
           }
        }

        // The response to this request is handled in createTermsAndCondition, which overwrites the
        // text and refreshes the cache.
        submitFormViewModel.getTermsAndCondition(TermsAndConditionPath.HOUSEKEEPING.path)
    }

    override fun listeners() {
        super.listeners()
        ibMapEdit.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)
        tvDesireDate.setOnClickListener(this)
        cbUserPromo.setOnCheckedChangeListener(this)
        cbTermAndCondition.setOnCheckedChangeListener(this)
        etPointAmount.addTextChangedListener(this)
        spnDuration.onItemSelectedListener = this
        spnDesireTime.onItemSelectedListener = this
        spnCity.onItemSelectedListener = this
        spnTownship.onItemSelectedListener = this
    }

    /**
     * The observers are registered here. The loads they watch are started in initData.
     */
    override fun observe() {
        super.observe()
        directoryZoneListObserver()
        townshipListObserver()
        durationListObserver()
        timesListObserver()
        createTermsAndCondition()
    }

    private fun createTermsAndCondition() {
        // A successful result supplies pricePerPoint and totalPoint for the point logic and stores
        // the terms text under the same key initData reads.
        submitFormViewModel.termsAndServiceResponse.observe(this, Observer {
            val result = it.result
            if(result != null) {
                tvTermAndCondition.text = result.termsAndConditions
                pricePerPoint = result.pricePerPoint
                totalPoint = result.totalPoint
                tvPromoPoint.text = getString(R.string.txt_current_point,totalPoint)
                preferenceManager.setStringData("housekeeping_terms_and_condition",result.termsAndConditions)
            }
        })

        // On error the promo checkbox is hidden, so the user cannot reveal the point field through
        // it.
        submitFormViewModel.termsAndServiceError.observe(this, Observer {
            cbUserPromo.visibility = View.GONE
        })
    }

    private fun directoryZoneListObserver() {
        // Zones are appended after the region placeholder. A null, empty or zoneless response
        // skips the early return and disables the city spinner.
        directoryViewModel.getDirectoryZoneListResponse.observe(this, Observer {
            if(it != null) {
                if (!it.result?.zones.isNullOrEmpty()) {
                    spnCity.isEnabled = true
                    it.result?.zones?.let { it1 -> regionList.addAll(it1) }
                    regionListSpinnerAdapter = BaseSpinnerAdapter(regionList)
                    spnCity.adapter = regionListSpinnerAdapter
                    return@Observer
                }
            }
                spnCity.isEnabled = false
        })

        directoryViewModel.getDirectoryZoneListError.observe(this, Observer {
            // The city spinner stays enabled only when the error value itself is null.
            spnCity.isEnabled = it == null
        })
    }

    private fun townshipListObserver() {
        // Townships are appended to a list that the city handler has already reset to just the
        // placeholder. The adapter is rebuilt whether or not any townships came back.
        directoryViewModel.getTownshipListResponse.observe(this, Observer {
            if(it != null) {
                val result = it.result
                if (result != null) {
                    if (!result.townships.isNullOrEmpty()) {
                        spnTownship.isEnabled = true
                        for(data in result.townships!!) {
                            townshipList.add(data)
                        }
                    } else {
                        spnTownship.isEnabled = false
                    }
                    townshipListSpinnerAdapter = BaseSpinnerAdapter(townshipList)
                    spnTownship.adapter = townshipListSpinnerAdapter
                }
            }
        })

        directoryViewModel.getDirectoryZoneListError.observe(this, Observer {

        })
    }

    private fun durationListObserver() {
        // The raw hours go into actualDurationList and formatted labels go into durationList. For
        // example, a result of [2, 4] gives labels at positions 1 and 2, and picking position 2
        // reads actualDurationList[1] = 4.
        houseKeepingViewModel.durationsResponse.observe(this, Observer {
            if(it != null) {
                val result = it.result
                if (result != null) {
                    if (result.isNotEmpty()) {
                        actualDurationList.addAll(result)
                        spnDuration.isEnabled = true
                        for(data in result) {
                            durationList.add(getString(R.string.txt_hr,data))
                        }

                    } else {
                        spnDuration.isEnabled = false
                    }
                    durationListSpinnerAdapter = BaseSpinnerAdapter(durationList)
                    spnDuration.adapter = durationListSpinnerAdapter
                }
            }
        })

        directoryViewModel.getDirectoryZoneListError.observe(this, Observer {

        })
    }

    private fun timesListObserver() {
        // Each label is built from the slot's start and end, converted to 12-hour format. A null
        // end leaves that argument null. The raw slots are kept in actualTimeList for the
        // selection handler.
        houseKeepingViewModel.timesListResponse.observe(this, Observer {
            if(it != null) {
                val result = it.result
                if (result != null) {
                    if (result.isNotEmpty()) {
                        spnDesireTime.isEnabled = true
                        actualTimeList.addAll(result)
                        for(data in result) {
                            timeList.add(getString(R.string.txt_public_holiday_title,
                                data.from?.let { it1 -> DateUtils.convert24HourTo12HourFormat(it1) },
                                data.to?.let { it1 -> DateUtils.convert24HourTo12HourFormat(it1) }))
                        }
                    } else {
                        spnDesireTime.isEnabled = false
                    }
                    timeListSpinnerAdapter = BaseSpinnerAdapter(timeList)
                    spnDesireTime.adapter = timeListSpinnerAdapter
                }
            }
        })

        directoryViewModel.getDirectoryZoneListError.observe(this, Observer {

        })
    }

    /**
     * The checks run in a fixed order, and the first failure shows a toast and returns without
     * submitting. The date check compares the label against the placeholder text, because setDate
     * is the only thing that replaces it.
     */
    private fun validateData() {
        if(tvDesireDate.text.toString() == getString(R.string.txt_choose_date)) {
            showToast(getString(R.string.please_choose_desire_date))
            return
        }

        if(duration == 0) {
            showToast(getString(R.string.txt_choose_duration))
            return
        }

        if(desireTime.isEmpty() || desireTimeTo.isEmpty()) {
            showToast(getString(R.string.txt_choose_desire_time))
            return
        }

        if(regionId == 0L) {
            showToast(getString(R.string.txt_please_choose_region))
            return
        }

        if(townshipId == 0L) {
            showToast(getString(R.string.txt_please_choose_township))
            return
        }

        if(etPhoneNumber.length() == 0) {
            showToast(getString(R.string.txt_please_enter_valid_phone_number))
            return
        }

        if(!PhoneNumberUtils.isValidPhoneNumber(etPhoneNumber.text.toString())) {
            showToast(getString(R.string.txt_please_enter_valid_phone_number))
            return
        }

        if(etAddress.length() == 0) {
            showToast(getString(R.string.txt_please_enter_address))
            return
        }

        // An entered amount must not exceed the available points. For example, totalPoint 50 with
        // an entry of 60 shows the insufficient-point toast.
        if(etPointAmount.length() > 0 && totalPoint < etPointAmount.text.toString().toInt()) {
            showToast(getString(R.string.txt_please_insufficient_point))
            return
        }

        if ((latitude == null) && (longitude == null)) {
            showToast(getString(R.string.txt_choose_location))
            return
        }

        // Offline, only a toast is shown and nothing is built.
        if(isOnline(this)) {
            // An empty field, for example after the promo checkbox was unticked, counts as 0
            // points.
            val usingPoint: Int = if (etPointAmount.length() > 0) etPointAmount.text.toString().toInt() else 0
            // The service id is read from the launch intent with -1 as its default. The date label
            // is converted by DateUtils, and the finished request goes through
            // FreelancerListActivity's intent builder together with businessId and discountPrice.
            startActivity(intent?.getLongExtra("house_keeping_service_id", -1)?.let {
                SubmitFreelancerHouseKeepingOrderRequest(
                        serviceTypeId = it, vendorIds = null,
                        desireDate = DateUtils.convertTimeStampToYearMonthDay(tvDesireDate.text.toString())!!,
                        desireTime = desireTime,
                        desireTimeTo = desireTimeTo,
                        duration = duration,
                        note = "",
                        zoneId = regionId,
                        townshipId = townshipId,
                        address = etAddress.text.toString(),
                        phone = etPhoneNumber.text.toString(),
                        point = usingPoint,
                        addressLatitude = latitude!!,
                        addressLongitude = longitude!!
                )
            }?.let {
                FreelancerListActivity.redirectToFreelanceActivity(
                    this,
                    it,
                    businessId,
                    discountPrice
                )
            })
        }else {
            showToast(getString(R.string.txt_no_internet_message))
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        //Unused
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        //unused
    }

    /**
     * The discount is points times pricePerPoint, so 10 points at 50.0 gives discountPrice 500.0.
     * The visible amount text comes separately from MathUtils. Clearing the field zeroes the
     * discount and hides the label.
     */
    override fun afterTextChanged(s: Editable) {
        if(s.toString().isNotEmpty()) {
            discountPrice = etPointAmount.text.toString().toInt() * pricePerPoint
            tvDiscountAmount.visibility = View.VISIBLE
            tvDiscountAmount.text = getString(R.string.txt_you_can_get_discount_amount,
                MathUtils.calculateDiscountAmount(etPointAmount.text.toString().toInt(),pricePerPoint))
        }else {
            discountPrice = 0.0
            tvDiscountAmount.visibility = View.GONE
        }

    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.tv_desire_date -> {
                // The picked date comes back through setDate.
                ViewUtils.showDatePicker(this,this)
            }
            R.id.btn_submit -> {
                validateData()
            }
            R.id.ib_map_edit -> {
                if(latitude != null && longitude != null) {
                    // The current coordinates are passed on when known, otherwise 0.0, 0.0 is
                    // sent. Request code 222 is the one onActivityResult accepts.
                    startActivityForResult(MapsActivity.redirectToMapActivity(this, latitude!!, longitude!!), 222)
                }else {
                    startActivityForResult(MapsActivity.redirectToMapActivity(this, 0.0, 0.0), 222)
                }
            }
        }
    }

    override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
        when(view.id) {
            R.id.cb_use_promo -> {
                if(isChecked) {
                    etPointAmount.visibility = View.VISIBLE
                }else {
                    // Hiding the field also clears it, so no amount counts at submission.
                    etPointAmount.visibility = View.INVISIBLE
                    etPointAmount.setText("")
                }
            }
            // Ticking the terms checkbox is the only way the submit button is enabled, since
            // initData disables it.
            R.id.cb_term_and_condition -> {
                if(isChecked) {
                    btnSubmit.enableButton()
                }else {
                    btnSubmit.disableButton()
                }
            }
        }
    }

    /**
     * Every spinner has a placeholder at position 0, so a position other than 0 means a real
     * choice.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when(parent?.id) {
            R.id.spn_city -> {
                if(position != 0) {
                    // The township list is cut back to its placeholder before the new region's
                    // townships are requested, so townships of the previous region do not remain.
                    // The township observer appends the new ones.
                    townshipList.clear()
                    townshipList.add(SetUpDataModel(0, getString(R.string.txt_choose_township)))
                    townshipListSpinnerAdapter?.notifyDataSetChanged()
                    directoryViewModel.getTownshipList(regionList[position].id!!)
                    regionId = regionList[position].id!!
                }else {
                    // Going back to the region placeholder clears both ids and locks the township
                    // spinner.
                    regionId = 0
                    townshipId = 0
                    spnTownship.isEnabled = false
                    townshipList.clear()
                    townshipList.add(SetUpDataModel(0, getString(R.string.txt_choose_township)))
                    townshipListSpinnerAdapter?.notifyDataSetChanged()
                }
            }
            R.id.spn_township -> {
                townshipId = if(position != 0) townshipList[position].id!! else 0
            }
            R.id.spn_duration -> {
                if(position != 0) {
                    // The offset of one skips the placeholder in durationList.
                    duration = actualDurationList[position - 1]
                    // Durations over three hours take the whole range of available times
                    if(duration > 3) {
                        if(timeList.isNotEmpty()) {
                            // The slot spinner is reset to its placeholder and locked. The time
                            // range then spans from the first slot's start to the last slot's end.
                            spnDesireTime.setSelection(0)
                            spnDesireTime.isEnabled = false
                            setCustomDesireTime()
                        }
                    }else {
                        // For shorter durations the spinner is unlocked and the range cleared, so
                        // a slot must be picked again.
                        spnDesireTime.isEnabled = true
                        spnDesireTime.setSelection(0)
                        resetDesireTime()
                    }
                }else {
                    duration = 0
                }
            }
            R.id.spn_desire_time -> {
                if(position != 0) {
                    // A null from or to keeps whatever value was set before.
                    actualTimeList[position - 1].from?.let { desireTime = it }
                    actualTimeList[position - 1].to?.let { desireTimeTo = it }
                }else {
                    // Going back to the slot placeholder restores the full range for long
                    // durations and clears it otherwise.
                    if(duration > 3) {
                        setCustomDesireTime()
                    }else {
                        resetDesireTime()
                    }
                }
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        //Unused
    }

    private fun resetDesireTime() {
        desireTime = ""
        desireTimeTo = ""
    }

    /**
     * The range takes the first entry's start and the last entry's end in the order received. For
     * example, slots 08:00-10:00, 10:00-12:00 and 12:00-14:00 give 08:00 to 14:00. An empty list
     * leaves both values unchanged.
     */
    private fun setCustomDesireTime() {
        if(!actualTimeList.isNullOrEmpty()) {
            actualTimeList[0].from?.let { desireTime = it }
            actualTimeList[actualTimeList.size - 1].to?.let { desireTimeTo = it }
        }
    }

    /**
     * Called by the date picker opened from onClick. validateData later parses this text with
     * DateUtils.
     */
    override fun setDate(date: String) {
        tvDesireDate.text = date
    }

    /**
     * getMapAsync calls onMapReady later. The location client is created here, so location updates
     * only become possible after this has run.
     */
    private fun setUpMap() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        mapFrag = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFrag!!.getMapAsync(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the map edit request with an OK result is accepted. Missing extras fall back to
        // 0.0, and the marker is drawn only if the map is already ready.
        if (resultCode == RESULT_OK && requestCode == 222) {
            if (data != null) {
                latitude = data.getDoubleExtra("latitude", 0.0)
                longitude = data.getDoubleExtra("longitude", 0.0)
                mGoogleMap?.let { MapUtils.addMarker(this, it, latitude!!, longitude!!, 15f) }
            }
        }
    }

    /**
     * The map and the location request are stored before the permission check. getLocationUpdate
     * needs both, and it can run from onPermissionResult or onRequestPermissionsResult.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        mLocationRequest = MapUtils.requestLocation()
        mGoogleMap?.setOnCameraIdleListener(this)
        PermissionUtils.checkLocationPermission(this,this,this)
    }

    /**
     * Whatever the camera centres on becomes the submitted location, so panning the map moves the
     * order address.
     */
    override fun onCameraIdle() {
        mGoogleMap?.cameraPosition?.target?.let { latitude = it.latitude }
        mGoogleMap?.cameraPosition?.target?.let { longitude = it.longitude }
    }

    /**
     * Updates are removed on pause. The client is non-null only when setUpMap has run.
     */
    override fun onPause() {
        super.onPause()
        if (mFusedLocationClient != null)
            mFusedLocationClient!!.removeLocationUpdates(mLocationCallback)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if(PermissionUtils.checkPermissionGranted(grantResults)) {
            when(requestCode) {
                // Only request code 104 starts location updates after a grant. Any other granted
                // code, and any denial, shows the same toast.
                104 -> {
                    getLocationUpdate()
                }
                else -> {
                    showToast(getString(R.string.txt_permission_already_denied))
                }
            }

        }else {
            showToast(getString(R.string.txt_permission_already_denied))
        }
    }

    override fun onPermissionResult(requestCode: Int) {
        getLocationUpdate()
    }

    /**
     * The last location in each batch is used. Coordinates and the marker are updated only once
     * the map exists.
     */
    private val mLocationCallback : LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            val locationList = locationResult.locations
            if (locationList.isNotEmpty()) {
                val location = locationList[locationList.size - 1]
                if(mGoogleMap != null) {
                    latitude = location.latitude
                    longitude = location.longitude
                    MapUtils.addMarker(this@HouseKeepingSubmitFormFreelancerActivity,mGoogleMap!!, location.latitude,
                        location.longitude)
                }
            }
        }
    }

    /**
     * All three objects exist only after setUpMap and onMapReady, so an earlier call does nothing.
     * Zoom gestures are turned off while the zoom buttons stay on.
     */
    private fun getLocationUpdate() {
        if (mFusedLocationClient != null && mLocationRequest != null && mGoogleMap != null) {
            mGoogleMap?.uiSettings?.isZoomControlsEnabled = true
            mGoogleMap?.uiSettings?.isZoomGesturesEnabled = false
            MapUtils.locationUpdate(
                this,
                mFusedLocationClient!!,
                mLocationRequest!!,
                mLocationCallback,
                mGoogleMap!!
            )
        }
    }
}

/*
 * Collects an aircon service order: the user picks a region and then a township from spinners
 * filled by DirectoryViewModel, adds vendors through AirconVendorListActivity, and sets a date,
 * time, phone, address, an optional points discount and a map location. Choosing a region fetches
 * its townships, and any region or township change empties the chosen vendors. Fields such as
 * regionId, townshipId, latitude, longitude, pricePerPoint and totalPoint are filled by spinner
 * callbacks, LiveData observers, the location callback and the MapsActivity result. validateData
 * reads them before createOrder builds a CreateAirconServiceOrder, and a success response opens
 * the success screen and finishes this one.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.airconservice

import android.app.Activity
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
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.callback.SetDateCallBack
import com.valvolia.akoneya.callback.SetTimeCallBack
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.requestobjects.airconservice.CreateAirconServiceOrder
import com.valvolia.akoneya.presentation.category.DirectoryViewModel
import com.valvolia.akoneya.presentation.lifestyle.SubmitFormViewModel
import com.valvolia.akoneya.presentation.lifestyle.airconservice.AirconServiceViewModel
import com.valvolia.akoneya.ui.activity.MapsActivity
import com.valvolia.akoneya.ui.adapter.common.BaseSpinnerAdapter
import com.valvolia.akoneya.ui.adapter.lifestyle.aircon.SubmitFormVendorListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.TermsAndConditionPath
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.LifeStyleServiceType
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.disableButton
import com.valvolia.akoneya.ui.uiextension.enableButton
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.LifeStyleUtils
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
 * Order form for an aircon service. Vendor choices live in the shared
 * LifeStyleUtils.airconVendorList, and the submitted order carries LifeStyleUtils.airConOrderList.
 * This screen clears the vendor list when it ends, and both lists after a successful order.
 */
class AirconSubmitFormActivity : BaseActivity(),
    CompoundButton.OnCheckedChangeListener,
    View.OnClickListener,
    AdapterView.OnItemSelectedListener,
    SetDateCallBack,
    SetTimeCallBack,
    TextWatcher,
    RecyclerViewItemClickListener,
    ReqPermissionCallback,
    OnMapReadyCallback {

    private var layoutManager: LinearLayoutManager? = null

    private var submitFormVendorListAdapter: SubmitFormVendorListAdapter? = null

    /**
     * Id of the chosen region, where 0 means none. onItemSelected sets it to 0 when the
     * placeholder row at position 0 is picked, and validateData rejects 0.
     */
    private var regionId = 0L

    /**
     * Id of the chosen township, where 0 means none. It is reset to 0 on every region change, so a
     * stale township can't be sent with a new region.
     */
    private var townshipId = 0L

    private var regionListSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null

    private var townshipListSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null

    /**
     * Set from the terms-and-conditions response and used by afterTextChanged to turn the typed
     * points into a discount. It stays 0.0 until that response arrives.
     */
    private var pricePerPoint = 0.0

    /**
     * The user's point balance from the same response. validateData refuses an order that asks for
     * more points than this.
     */
    private var totalPoint = 0

    //Maps
    var mLocationRequest: LocationRequest? = null
    /**
     * Created in setUpMap only when Play services are available. Otherwise it stays null, and both
     * onPause and getLocationUpdate skip it.
     */
    var mFusedLocationClient: FusedLocationProviderClient? = null
    /**
     * The order location comes from the newest location update or from the MapsActivity result.
     * Both stay null until one of them arrives, and validateData blocks submission while both are
     * null.
     */
    private var latitude: Double? = null
    private var longitude: Double? = null
    var mapFrag: SupportMapFragment? = null
    /**
     * Set in onMapReady. The location callback and getLocationUpdate do nothing with the map until
     * it exists.
     */
    var mGoogleMap: GoogleMap? = null

    /**
     * View Bindings
     */
    private val tbNewAirconSubmit by bindView<Toolbar>(R.id.tb_new_aircon_submit)
    private val spnCity by bindView<Spinner>(R.id.spn_city)
    private val spnTownship by bindView<Spinner>(R.id.spn_township)
    private val tbTitle by bindView<TextView>(R.id.tb_title)
    private val tvDiscountAmount by bindView<TextView>(R.id.tv_discount_amount)
    private val tvDesireDate by bindView<TextView>(R.id.tv_desire_date)
    private val tvDesireTime by bindView<TextView>(R.id.tv_desire_time)
    private val tvTermAndCondition by bindView<TextView>(R.id.tv_term_and_condition)
    private val tvPromoPoint by bindView<TextView>(R.id.tv_promo_point)
    private val etAddress by bindView<EditText>(R.id.et_address)
    private val etPhoneNumber by bindView<EditText>(R.id.et_phone_number)
    private val etPointAmount by bindView<EditText>(R.id.et_point_amount)
    private val cbUserPromo by bindView<CheckBox>(R.id.cb_use_promo)
    private val cbTermAndCondition by bindView<CheckBox>(R.id.cb_term_and_condition)
    private val btnChooseVendor by bindView<Button>(R.id.btn_choose_vendor)
    private val btnSubmit by bindView<Button>(R.id.btn_submit)
    private val ibMapEdit by bindView<ImageButton>(R.id.ib_map_edit)
    private val rvSubmitFormVendorList by bindView<RecyclerView>(R.id.rv_submit_form_vendor_list)
    /**
     * End View Binding
     */

    /**
     * ViewModels
     */
    private val directoryViewModel: DirectoryViewModel by viewModel()
    private val airconServiceViewModel: AirconServiceViewModel by viewModel()
    private val submitFormViewModel: SubmitFormViewModel by viewModel()

    private val preferenceManager: PreferenceManager by inject()
    /**
     * End ViewModels
     */

    /**
     * Data Holder
     */
    private val regionList = ArrayList<SetUpDataModel>()
    /**
     * Same layout as regionList. resetTownshipSpinner brings it back to the placeholder alone
     * before each new township fetch.
     */
    private val townshipList = ArrayList<SetUpDataModel>()

    override fun getToolbar(): Toolbar? = tbNewAirconSubmit

    /**
     * Life Cycle
     */
    override fun getLayoutId() = R.layout.activity_aircon_submit_form

    override fun initData() {
        tbTitle.text = getString(R.string.txt_submit)
        ibMapEdit.visibility = View.VISIBLE
        setUpRecyclerView()
        // Vendors are tied to a township, so choosing vendors stays blocked until onItemSelected
        // enables it for a real township.
        btnChooseVendor.disableButton()

        regionList.add(SetUpDataModel(0, getString(R.string.txt_choose_region)))
        townshipList.add(SetUpDataModel(0, getString(R.string.txt_choose_township)))
        // The result comes back through directoryZoneListObserver, which appends zones after the
        // placeholder.
        directoryViewModel.getDirectoryZoneList()
        submitFormViewModel.getTermsAndCondition(TermsAndConditionPath.AIRCON.path)
        // The cached text from the last successful terms response is shown straight away, and
        // createTermsAndCondition replaces it when the request above returns. A null cache leaves
        // the layout's own text, while an empty cache falls back to the default string.
        val termsAndCondition =
            preferenceManager.getStringData("aircon_terms_and_condition")
        termsAndCondition?.let {
            if (it.isNotEmpty()) {
                tvTermAndCondition.text = termsAndCondition
            } else {
                tvTermAndCondition.text = getString(R.string.txt_terms_and_condition)
            }
        }
        // The township spinner gets an adapter holding only the placeholder, so it has something
        // to show before any region is picked.
        townshipListSpinnerAdapter = BaseSpinnerAdapter(townshipList)
        spnTownship.adapter = townshipListSpinnerAdapter
        // Submit stays disabled until the terms checkbox is ticked in onCheckedChanged.
        btnSubmit.disableButton()
        // Without Play services the map is never set up and the location editor is hidden. The
        // location callback and MapsActivity are then not reachable from this screen, and neither
        // can set latitude or longitude.
        if (ViewUtils.isPlayServicesAvailable(this)) {
            setUpMap()
        } else {
            ibMapEdit.visibility = View.GONE
        }
    }

    override fun listeners() {
        super.listeners()
        ibMapEdit.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)
        btnChooseVendor.setOnClickListener(this)
        tvDesireDate.setOnClickListener(this)
        tvDesireTime.setOnClickListener(this)
        cbUserPromo.setOnCheckedChangeListener(this)
        cbTermAndCondition.setOnCheckedChangeListener(this)
        etPointAmount.addTextChangedListener(this)
        spnCity.onItemSelectedListener = this
        spnTownship.onItemSelectedListener = this
    }

    override fun observe() {
        super.observe()
        directoryZoneListObserver()
        townshipListObserver()
        createOrderObserver()
        createTermsAndCondition()
    }

    /**
     * End Life Cycle
     */

    /**
     * Ui Action
     */
    companion object {
        /**
         * Builds the plain intent that opens this screen; no extras are added.
         */
        fun redirectToAirconSubmitForm(context: Context) =
            Intent(context, AirconSubmitFormActivity::class.java)
    }

    /**
     * A grant, as reported by PermissionUtils.checkPermissionGranted, with request code 104 starts
     * location updates. A grant with any other code, or a denial, only shows the denied toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permission: Array<out String>,
        grantResults: IntArray
    ) {
        when {
            PermissionUtils.checkPermissionGranted(grantResults) -> {
                when (requestCode) {
                    104 -> getLocationUpdate()
                    else -> {
                        showToast(getString(R.string.txt_permission_already_denied))
                    }
                }
            }
            else -> {
                showToast(getString(R.string.txt_permission_already_denied))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 222 matches the startActivityForResult calls in onClick. The returned
        // coordinates replace the current ones, fall back to 0.0 when an extra is missing, and get
        // a marker only if the map is ready.
        if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            data?.let {
                latitude = it.getDoubleExtra("latitude", 0.0)
                longitude = it.getDoubleExtra("longitude", 0.0)
                mGoogleMap?.let { googleMap ->
                    MapUtils.addMarker(
                        this,
                        googleMap,
                        latitude!!,
                        longitude!!
                    )
                }
            }
        }
    }

    /**
     * Runs after getMapAsync in setUpMap. The location request is created before the permission
     * check because getLocationUpdate, reached from either permission path, needs it.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        mLocationRequest = MapUtils.requestLocation()
        PermissionUtils.checkLocationPermission(this, this, this)
    }

    /**
     * Called through ReqPermissionCallback. The request code is ignored and location updates are
     * started.
     */
    override fun onPermissionResult(requestCode: Int) {
        getLocationUpdate()
    }

    override fun onPause() {
        super.onPause()
        // Stops updates while the screen is in the background. onResume only refreshes the
        // vendors, so updates resume only through another getLocationUpdate call.
        mFusedLocationClient?.removeLocationUpdates(mLocationCallback)
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the shared LifeStyleUtils.airconVendorList each time the screen comes back, so
        // changes made to it while another screen was in front are shown.
        submitFormVendorListAdapter?.setNewData(LifeStyleUtils.airconVendorList)
    }

    override fun setDate(date: String) {
        tvDesireDate.text = date
    }

    override fun setTime(time: String) {
        tvDesireTime.text = time
    }

    override fun clickItem(view: View, position: Int) {
        // Removes the same position from the shared list and from the adapter. Both must hold
        // vendors in the same order for the right entry to go.
        LifeStyleUtils.airconVendorList.removeAt(position)
        submitFormVendorListAdapter?.removeItem(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Setting a spinner's adapter also reports a selection, which here lands in the position 0
     * placeholder branches. Example: picking the region at position 2 clears the vendors, resets
     * the townships and calls getTownshipList with regionList[2].id. townshipId stays 0 until the
     * observer fills the list and the user picks a township.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
            R.id.spn_city -> {
                removeAllData()
                resetTownshipSpinner()
                townshipId = 0
                btnChooseVendor.disableButton()
                if (position != 0) {
                    directoryViewModel.getTownshipList(regionList[position].id!!)
                    regionId = regionList[position].id!!
                } else {
                    regionId = 0
                    townshipId = 0
                    spnTownship.isEnabled = false
                }
            }
            R.id.spn_township -> {
                // A new township invalidates the vendors chosen for the old one, so they are
                // cleared before the new id is stored.
                removeAllData()
                if (position != 0) {
                    townshipId = townshipList[position].id!!
                    btnChooseVendor.enableButton()
                } else {
                    townshipId = 0
                    btnChooseVendor.disableButton()
                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_desire_date -> {
                ViewUtils.showDatePicker(this, this)
            }

            R.id.tv_desire_time -> {
                ViewUtils.showTimePickerDialog(this, this)
            }

            // Passes the current region and township ids, which onItemSelected has just made
            // non-zero, since this button is only enabled for a real township.
            R.id.btn_choose_vendor -> {
                startActivity(
                    AirconVendorListActivity.redirectToAirconVendorActivity(
                        this,
                        regionId,
                        townshipId
                    )
                )
            }

            R.id.btn_submit -> validateData()

            // Opens MapsActivity at the known coordinates when both are set, and at 0.0, 0.0
            // otherwise. The return after the first launch keeps the fallback launch from also
            // running.
            R.id.ib_map_edit -> {
                latitude?.let {
                    longitude?.let {
                        startActivityForResult(
                            MapsActivity.redirectToMapActivity(
                                this,
                                latitude!!,
                                longitude!!
                            ), 222
                        )
                        return
                    }
                }
                startActivityForResult(
                    MapsActivity.redirectToMapActivity(
                        this,
                        0.0,
                        0.0
                    ), 222
                )
            }
        }
    }

    override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
        when (view.id) {
            R.id.cb_use_promo -> {
                if (isChecked) {
                    // INVISIBLE keeps the field's space in the layout. Unchecking does not clear
                    // any value already entered, but it is not sent while this is unchecked.
                    etPointAmount.visibility = View.VISIBLE
                } else {
                    etPointAmount.visibility = View.INVISIBLE
                }
            }

            R.id.cb_term_and_condition -> {
                // Ticking the terms box is the only thing that enables Submit; every other rule is
                // checked in validateData.
                if (isChecked) {
                    btnSubmit.enableButton()
                } else {
                    btnSubmit.disableButton()
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Reads the number from etPointAmount rather than from s, and passes it with pricePerPoint to
     * MathUtils.calculateDiscountAmount. The result is shown in the discount message. Example:
     * typing 50 sends 50 and the current pricePerPoint. Clearing the field hides the message.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s.toString().isNotEmpty()) {
            showDiscountAmount()
            tvDiscountAmount.text = getString(
                R.string.txt_you_can_get_discount_amount,
                MathUtils.calculateDiscountAmount(
                    etPointAmount.text.toString().toInt(),
                    pricePerPoint
                )
            )
        } else {
            hideDiscountAmont()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Empties the shared vendor list so the next visit starts with no vendors. The order list
        // is cleared only on success, in createOrderObserver.
        LifeStyleUtils.airconVendorList.clear()
    }

    /**
     * End Ui Action
     */

    /**
     * Set Up Functions
     */
    private fun setUpRecyclerView() {
        // Vertical list with dividers for the chosen vendors. It is filled in onResume and shrinks
        // through clickItem and removeAllData.
        submitFormVendorListAdapter = SubmitFormVendorListAdapter(this)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvSubmitFormVendorList.layoutManager = layoutManager
        rvSubmitFormVendorList.addItemDecoration(
            DividerItemDecoration(
                this,
                RecyclerView.VERTICAL
            )
        )
        rvSubmitFormVendorList.adapter = submitFormVendorListAdapter
    }
    /**
     * End Set Up Function
     */

    /**
     * Observers
     */
    private fun directoryZoneListObserver() {
        // Zones are appended after the placeholder, and a new adapter is set on the region
        // spinner. A null response or an empty zone list disables that spinner.
        directoryViewModel.getDirectoryZoneListResponse.observe(this, Observer { response ->
            response?.let {
                if (!it.result!!.zones.isNullOrEmpty()) {
                    spnCity.isEnabled = true
                    response.result?.zones?.let {
                        regionList.addAll(it)
                    }
                    regionListSpinnerAdapter = BaseSpinnerAdapter(regionList)
                    spnCity.adapter = regionListSpinnerAdapter
                } else {
                    spnCity.isEnabled = false
                }
            } ?: kotlin.run {
                spnCity.isEnabled = false
            }
        })
        // The error stream enables the region spinner only when it emits null; any error value
        // disables it.
        directoryViewModel.getDirectoryZoneListError.observe(this, Observer {
            spnCity.isEnabled = it == null
        })
    }

    private fun townshipListObserver() {
        // Townships are appended to the list that resetTownshipSpinner left holding only the
        // placeholder. A new adapter is set either way, so an empty result leaves a disabled
        // spinner showing only the placeholder.
        directoryViewModel.getTownshipListResponse.observe(this, Observer { response ->
            response?.let {
                response.result?.let {
                    if (!it.townships.isNullOrEmpty()) {
                        spnTownship.isEnabled = true
                        for (item in response.result!!.townships!!) {
                            townshipList.add(item)
                        }
                    } else {
                        spnTownship.isEnabled = false
                    }
                    townshipListSpinnerAdapter = BaseSpinnerAdapter(townshipList)
                    spnTownship.adapter = townshipListSpinnerAdapter
                }
            }
        })
    }

    private fun createOrderObserver() {
        // On success the message is shown, the success screen opens with the aircon service type,
        // and the shared order list is cleared before this screen finishes.
        airconServiceViewModel.createAirconOrderResponse.observe(this, Observer { response ->
            showToast(response.message)
            startActivity(
                ServiceOrderSuccessActivity.redirectToServiceOrderSuccessActivity(
                    this,
                    LifeStyleServiceType.AIRCON_SERVICE.type
                )
            )
            LifeStyleUtils.airConOrderList.clear()
            finish()
        })
        // An error only shows its message, and the form keeps everything the user entered.
        airconServiceViewModel.createAirconOrderError.observe(this, Observer { error ->
            error?.let {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    private fun createTermsAndCondition() {
        // Besides the terms text, this response supplies pricePerPoint and totalPoint for the
        // discount message and the point check. It also caches the text under the key that
        // initData reads.
        submitFormViewModel.termsAndServiceResponse.observe(this, Observer { response ->
            response.result?.let {
                tvTermAndCondition.text = it.termsAndConditions
                pricePerPoint = it.pricePerPoint
                totalPoint = it.totalPoint
                tvPromoPoint.text = getString(R.string.txt_current_point, totalPoint)
                preferenceManager.setStringData(
                    "aircon_terms_and_condition",
                    it.termsAndConditions
                )
            }
        })

        // When the terms can't be loaded the promo checkbox is hidden; pricePerPoint and
        // totalPoint then keep their defaults of 0.0 and 0.
        submitFormViewModel.termsAndServiceError.observe(this, Observer {
            cbUserPromo.visibility = View.GONE
        })
    }
    /**
     * End Observer
     */

    /**
     * Helper Functions
     */
    private fun createOrder() {
        // Points count only when the promo box is checked and the field isn't empty; otherwise 0
        // is sent. Example: a checked box with 30 typed sends 30, and an unchecked box with 30
        // typed sends 0.
        val pointAmount =
            if (cbUserPromo.isChecked && etPointAmount.text.isNotEmpty()) etPointAmount.text.toString().toInt() else 0
        val lifeStyleServiceType = LifeStyleServiceType.AIRCON_SERVICE.type
        val vendorId = getVendorId()
        // The displayed date and time strings are converted by DateUtils into the forms the
        // request carries.
        val desireDate =
            DateUtils.convertTimeStampToYearMonthDay(tvDesireDate.text.toString())!!
        val desireTime = DateUtils.convertTimeFormat(tvDesireTime.text.toString())!!
        val phoneNumber = etPhoneNumber.text.toString()
        val address = etAddress.text.toString()
        // The shared order list is passed as it is and is cleared only after a success response.
        val orderList = LifeStyleUtils.airConOrderList
        airconServiceViewModel.createAirconServiceOrder(
            CreateAirconServiceOrder(
                lifeStyleServiceType,
                vendorId,
                desireDate,
                desireTime,
                phoneNumber,
                address,
                regionId,
                townshipId,
                pointAmount,
                orderList,
                latitude!!,
                longitude!!
            )
        )
    }

    /**
     * Collects vendor ids in list order from the shared vendor list, skips entries with a null id,
     * and converts each id to Long.
     */
    private fun getVendorId(): ArrayList<Long> {
        val vendorId = ArrayList<Long>()
        LifeStyleUtils.airconVendorList.forEach {
            it.id?.let {
                vendorId.add(it.toLong())
            }
        }
        return vendorId
    }

    private fun showDiscountAmount() {
        tvDiscountAmount.visibility = View.VISIBLE
    }

    private fun hideDiscountAmont() {
        tvDiscountAmount.visibility = View.GONE
    }

    /**
     * Clears the vendors in the adapter and in the shared list together, keeping the two aligned
     * for clickItem.
     */
    private fun removeAllData() {
        submitFormVendorListAdapter?.clearData()
        LifeStyleUtils.airconVendorList.clear()
    }

    /**
     * Brings the list back to the single placeholder row, matching the state from initData.
     */
    private fun resetTownshipSpinner() {
        townshipList.clear()
        townshipList.add(SetUpDataModel(0, getString(R.string.txt_choose_township)))
        townshipListSpinnerAdapter?.notifyDataSetChanged()
    }

    /**
     * Checks run in order and stop at the first failure with one toast. Date and time count as
     * unset while they still show their placeholder strings. Only when every check passes and the
     * device is online does createOrder run.
     */
    private fun validateData() {
        if (tvDesireDate.text.toString() == getString(R.string.txt_choose_date)) {
            showToast(getString(R.string.please_choose_desire_date))
            return
        }

        if (tvDesireTime.text.toString() == getString(R.string.txt_choose_time)) {
            showToast(getString(R.string.please_choose_desire_time))
            return
        }

        if (regionId == 0L) {
            showToast(resources.getString(R.string.txt_please_choose_region))
            return
        }

        if (townshipId == 0L) {
            showToast(resources.getString(R.string.txt_please_choose_township))
            return
        }

        // An empty phone field and a number rejected by PhoneNumberUtils both show the same
        // message.
        if (etPhoneNumber.text.isEmpty()) {
            showToast(resources.getString(R.string.txt_please_enter_valid_phone_number))
            return
        }

        if (!PhoneNumberUtils.isValidPhoneNumber(etPhoneNumber.text.toString())) {
            showToast(resources.getString(R.string.txt_please_enter_valid_phone_number))
            return
        }

        if (etAddress.text.isEmpty()) {
            showToast(resources.getString(R.string.txt_please_enter_address))
            return
        }

        // Example: with totalPoint 100, typing 150 is refused and typing 100 passes. The check is
        // skipped when the box is unchecked or the field is empty.
        if (cbUserPromo.isChecked && etPointAmount.text.isNotEmpty() && totalPoint < etPointAmount.text.toString().toInt()) {
            showToast(resources.getString(R.string.txt_please_insufficient_point))
            return
        }

        // Blocks submission only when both coordinates are null.
        if (latitude == null && longitude == null) {
            showToast(resources.getString(R.string.txt_choose_location))
            return
        }

        if (isOnline(this)) {
            createOrder()
        } else {
            showToast(resources.getString(R.string.txt_no_internet_message))
        }
    }
    /**
     * End Helper Function
     */


    /**
     * Maps
     */

    private fun setUpMap() {
        // getMapAsync leads to onMapReady, which goes on with the location setup.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        mapFrag = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFrag?.getMapAsync(this)
    }

    /**
     * Each batch moves the order location to its newest fix and redraws the marker, but only when
     * the map is ready; otherwise the coordinates stay as they were.
     */
    private val mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            val locationList = locationResult.locations
            if (locationList.isNotEmpty()) {
                //The last location in the list is the newest
                val location = locationList[locationList.size - 1]
                mGoogleMap?.let {
                    latitude = location.latitude
                    longitude = location.longitude
                    MapUtils.addMarker(this@AirconSubmitFormActivity, it, latitude!!, longitude!!)
                }
            }
        }
    }

    private fun getLocationUpdate() {
        // The client, the request and the map must all exist. This covers permission results that
        // arrive before setUpMap or onMapReady has run. Zoom buttons are turned on and pinch zoom
        // off before MapUtils.locationUpdate starts delivering to mLocationCallback.
        if (mFusedLocationClient != null && mLocationRequest != null && mGoogleMap != null) {
            mGoogleMap?.let {
                it.uiSettings?.isZoomControlsEnabled = true
                it.uiSettings.isZoomGesturesEnabled = false
                MapUtils.locationUpdate(
                    this,
                    mFusedLocationClient!!,
                    mLocationRequest!!,
                    mLocationCallback,
                    it
                )
            }
        }
    }

    /**
     * End Map
     */
}

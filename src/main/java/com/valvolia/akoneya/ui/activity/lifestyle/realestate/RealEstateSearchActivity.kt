/*
 * Builds a real-estate search form whose spinners are filled from local lists and from view-model
 * responses, then hands the chosen filters to a result screen. initData seeds the region, township
 * and building-type lists with an "all" entry at position 0, starts the zone and building-type
 * requests and binds an adapter to each list. The observers append arriving data and rebind
 * adapters. Picking a region resets the township list and requests that region's townships, which
 * then refill the township spinner. A search click packs spinner ids and field text into a string
 * map and starts the result screen; an OK result closes this screen too.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.realestate

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.presentation.category.DirectoryViewModel
import com.valvolia.akoneya.presentation.lifestyle.realestate.RealEstateViewModel
import com.valvolia.akoneya.ui.adapter.common.BaseSpinnerAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeMaterialToggleBackgroundTint
import com.valvolia.akoneya.utils.showToastSomethingWentWrong
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.RealEstateUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * One instance acts as click, toggle-group and spinner listener, so onItemSelected has to tell the
 * spinners apart by view id.
 */
class RealEstateSearchActivity : BaseActivity(), View.OnClickListener,
    MaterialButtonToggleGroup.OnButtonCheckedListener, AdapterView.OnItemSelectedListener {
    private val tbRealEstateSearch by bindView<Toolbar>(R.id.tb_real_estate_search)
    private val tvToolbarTitle by bindView<TextView>(R.id.tv_toolbar_title)
    private val cslRealEstateFeet by bindView<ConstraintLayout>(R.id.csl_real_estate_feet)
    private val cslRealEstateSquareFeet by bindView<ConstraintLayout>(R.id.csl_real_estate_square_feet)
    private val btgRealEstateSize by bindView<MaterialButtonToggleGroup>(R.id.btg_real_estate_size)
    private val btnRealEstateSearch by bindView<MaterialButton>(R.id.btn_real_estate_search)
    private val btnFeet by bindView<MaterialButton>(R.id.btn_feet)
    private val btnSquareFeet by bindView<MaterialButton>(R.id.btn_square_feet)
    private val spnRealEstateSellingType by bindView<Spinner>(R.id.spn_real_estate_selling_type)
    private val spnRealEstateBuildingType by bindView<Spinner>(R.id.spn_real_estate_building_type)
    private val spnRealEstateRegion by bindView<Spinner>(R.id.spn_real_estate_region)
    private val spnRealEstateTownship by bindView<Spinner>(R.id.spn_real_estate_township)
    private val spnRealEstateCurrency by bindView<Spinner>(R.id.spn_real_estate_currency)
    private val etRealEstateMinFloor by bindView<EditText>(R.id.et_real_estate_min_floor)
    private val etRealEstateMaxFloor by bindView<EditText>(R.id.et_real_estate_max_floor)
    private val etRealEstateMaxPrice by bindView<EditText>(R.id.et_real_estate_max_price)
    private val etRealEstateMinPrice by bindView<EditText>(R.id.et_real_estate_min_price)
    private val etRealEstateMinWidth by bindView<EditText>(R.id.et_real_estate_min_width)
    private val etRealEstateMaxWidth by bindView<EditText>(R.id.et_real_estate_max_width)
    private val etRealEstateMinLength by bindView<EditText>(R.id.et_real_estate_min_length)
    private val etRealEstateMaxLength by bindView<EditText>(R.id.et_real_estate_max_length)
    private val etRealEstateMinSquareFeet by bindView<EditText>(R.id.et_min_square_feet)
    private val etRealEstateMaxSquareFeet by bindView<EditText>(R.id.et_max_square_feet)
    /**
     * Each list backs one spinner adapter, and a spinner position is used directly as an index
     * into its list, so list order must match what the adapter shows.
     */
    private var regionList = ArrayList<SetUpDataModel>()
    private var townshipList = ArrayList<SetUpDataModel>()
    private var currencyList = ArrayList<SetUpDataModel>()
    private var sellingTypeList = ArrayList<SetUpDataModel>()
    private var buildingTypeList = ArrayList<SetUpDataModel>()
    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first access must not race between threads.
     */
    private val directoryViewModel: DirectoryViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<DirectoryViewModel>()
    }
    private val realEstateViewModel: RealEstateViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<RealEstateViewModel>()
    }
    private var regionListSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null
    private var townshipListSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null
    private var currencyTypeListSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null
    private var sellingTypeListSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null
    private var buildingTypeSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null
    /**
     * Selected region, township and currency ids; 0 is the value sent for "all" when no specific
     * entry is chosen.
     */
    private var regionId = 0L
    private var townshipId = 0L
    private var currencyId = 0L
    /**
     * Reused across searches; every key is written again on each search, so no value from an
     * earlier search carries over.
     */
    val map = HashMap<String, String>()
    override fun getLayoutId(): Int {
        return R.layout.activity_real_estate_search
    }

    override fun getToolbar(): Toolbar = tbRealEstateSearch

    override fun initData() {
        tvToolbarTitle.setText(R.string.txt_search)
        // Must run before the adapters are built so each seeded list has its placeholder at
        // position 0.
        initSpinnerValue()
        // Currency gets no placeholder, so position 0 is a real currency.
        currencyList.addAll(MessageUtils.loadCurrencyList(this))
        // Results arrive later through the observers registered in observe(), which append to the
        // lists bound below.
        directoryViewModel.getDirectoryZoneList()
        realEstateViewModel.getBuildingTypeData()
        // The list is replaced, not filled, so the adapter must be built after this line; built
        // earlier it would wrap the old empty list while searchRealEstate indexes the new one.
        sellingTypeList = RealEstateUtils.loadSellingTypeList(this)
        regionListSpinnerAdapter = BaseSpinnerAdapter(regionList)
        spnRealEstateRegion.adapter = regionListSpinnerAdapter
        townshipListSpinnerAdapter = BaseSpinnerAdapter(townshipList)
        spnRealEstateTownship.adapter = townshipListSpinnerAdapter
        sellingTypeListSpinnerAdapter = BaseSpinnerAdapter(sellingTypeList)
        spnRealEstateSellingType.adapter = sellingTypeListSpinnerAdapter
        buildingTypeSpinnerAdapter = BaseSpinnerAdapter(buildingTypeList)
        spnRealEstateBuildingType.adapter = buildingTypeSpinnerAdapter
        currencyTypeListSpinnerAdapter = BaseSpinnerAdapter(currencyList)
        spnRealEstateCurrency.adapter = currencyTypeListSpinnerAdapter
    }

    override fun listeners() {
        btgRealEstateSize.addOnButtonCheckedListener(this)
        btnRealEstateSearch.setOnClickListener(this)
        // Selling and building type spinners get no listener; their values are read by position
        // only when searching.
        spnRealEstateRegion.onItemSelectedListener = this
        spnRealEstateTownship.onItemSelectedListener = this
        spnRealEstateCurrency.onItemSelectedListener = this
    }

    override fun observe() {
        super.observe()
        directoryZoneListObserver()
        townshipListObserver()
        buildingTypeObserver()
    }

    private fun townshipListObserver() {
        // Townships are appended after the placeholder that onItemSelected leaves at position 0,
        // e.g. [All] plus three results gives [All, a, b, c].
        directoryViewModel.getTownshipListResponse.observe(this, Observer {
            it?.let { townshipResponse ->
                townshipResponse.result?.let { townshipResult ->
                    val townshipSize = townshipResult.townships?.isNotEmpty()
                    if (townshipSize == true) {
                        spnRealEstateTownship.isEnabled = true
                        townshipResult.townships!!.forEach { setupTownship ->
                            townshipList.add(setupTownship)
                        }
                    } else {
                        spnRealEstateTownship.isEnabled = false
                    }
                    // Rebuilt even when no townships came back, so the spinner still shows just
                    // the placeholder.
                    townshipListSpinnerAdapter = BaseSpinnerAdapter(townshipList)
                    spnRealEstateTownship.adapter = townshipListSpinnerAdapter
                }
            }
        })
        // Watches the zone-list error stream, the same one directoryZoneListObserver watches, and
        // shows a generic toast.
        directoryViewModel.getDirectoryZoneListError
            .observe(this, Observer {
                showToastSomethingWentWrong()
            })
    }

    private fun directoryZoneListObserver() {
        directoryViewModel.getDirectoryZoneListResponse.observe(this, Observer {
            // Any null along the chain, or an empty zone list, leaves isNotEmpty not true and
            // disables the region spinner.
            val isNotEmpty = it?.result?.zones?.isNotEmpty()
            if (isNotEmpty == true) {
                spnRealEstateRegion.isEnabled = true
                // Zones go after the "all state" placeholder, so position 0 still means every
                // region.
                it!!.result!!.zones!!.forEach { country ->
                    regionList.add(country)
                }
                regionListSpinnerAdapter = BaseSpinnerAdapter(regionList)
                spnRealEstateRegion.adapter = regionListSpinnerAdapter
            } else {
                spnRealEstateRegion.isEnabled = false
            }
        })
        directoryViewModel.getDirectoryZoneListError.observe(this, Observer {
            // The region spinner stays enabled only when the emitted error is null.
            spnRealEstateRegion.isEnabled = it == null
        })
    }

    private fun buildingTypeObserver() {
        realEstateViewModel.buildingTypeResponse.observe(this, Observer {
            it?.let { response ->
                buildingTypeList.addAll(response.result!!.toList())
                buildingTypeSpinnerAdapter = BaseSpinnerAdapter(buildingTypeList)
                spnRealEstateBuildingType.adapter = buildingTypeSpinnerAdapter
            }
        })
        // Building type errors are ignored
        realEstateViewModel.buildingTypeError.observe(this, Observer {
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result closes this screen; the request code is not checked.
        if (resultCode == RESULT_OK) {
            finish()
        }
    }

    override fun onButtonChecked(
        group: MaterialButtonToggleGroup,
        checkedId: Int,
        isChecked: Boolean
    ) {
        // isChecked is not read: a callback for btn_feet shows the feet fields and a callback for
        // any other id shows the square-feet fields, whether the button was checked or unchecked.
        if (checkedId == R.id.btn_feet) {
            handleUI(View.VISIBLE)
        } else {
            handleUI(squareFeetVisibility = View.VISIBLE)
        }
    }

    /**
     * Both visibilities default to GONE, so naming one shows that section and hides the other; the
     * shown side's button gets primary/white tints and the hidden side's gets white/grey.
     */
    private fun handleUI(feetVisibility: Int = View.GONE, squareFeetVisibility: Int = View.GONE) {
        if (feetVisibility == View.VISIBLE) {
            btnFeet.changeMaterialToggleBackgroundTint(
                this,
                R.color.colorPrimary,
                R.color.white
            )
        } else {
            btnFeet.changeMaterialToggleBackgroundTint(
                this,
                R.color.white,
                R.color.color_grey_four
            )
        }
        if (squareFeetVisibility == View.VISIBLE) {
            btnSquareFeet.changeMaterialToggleBackgroundTint(
                this,
                R.color.colorPrimary,
                R.color.white
            )
        } else {
            btnSquareFeet.changeMaterialToggleBackgroundTint(
                this,
                R.color.white,
                R.color.color_grey_four
            )
        }
        cslRealEstateFeet.visibility = feetVisibility
        cslRealEstateSquareFeet.visibility = squareFeetVisibility
    }

    override fun onClick(v: View) {
        searchRealEstate()
    }

    private fun initSpinnerValue() {
        // Placeholders use id 0, which onItemSelected and searchRealEstate treat as "all".
        regionList.add(SetUpDataModel(0, getString(R.string.txt_all_state)))
        townshipList.add(SetUpDataModel(0, getString(R.string.txt_all_township)))
        buildingTypeList.add(SetUpDataModel(0, getString(R.string.txt_all_build_type)))
    }

    private fun searchRealEstate() {
        // Spinner positions index the backing lists; building type position 0 is the placeholder
        // and sends id 0, while selling type has no placeholder.
        map["sellingType"] = sellingTypeList[spnRealEstateSellingType.selectedItemPosition].id.toString()
        map["buildingTypeId"] = buildingTypeList[spnRealEstateBuildingType.selectedItemPosition].id.toString()
        // Text fields are sent as typed, so a blank field gives an empty string.
        map["minFloor"] = etRealEstateMinFloor.text.toString()
        map["maxFloor"] = etRealEstateMaxFloor.text.toString()
        map["zoneId"] = regionId.toString()
        map["townshipId"] = townshipId.toString()
        map["currency"] = currencyId.toString()
        map["minPrice"] = etRealEstateMinPrice.text.toString()
        map["maxPrice"] = etRealEstateMaxPrice.text.toString()
        map["minWidth"] = etRealEstateMinWidth.text.toString()
        map["maxWidth"] = etRealEstateMaxWidth.text.toString()
        map["minLength"] = etRealEstateMinLength.text.toString()
        map["maxLength"] = etRealEstateMaxLength.text.toString()
        map["minSquareFeet"] = etRealEstateMinSquareFeet.text.toString()
        map["maxSquareFeet"] = etRealEstateMaxSquareFeet.text.toString()
        // Request code 210 is sent, but onActivityResult reacts to the result code alone.
        startActivityForResult(
            Intent(
                this,
                RealEstateSearchResultActivity::class.java
            ).putExtra("real_estate_search", map),
            210
        )
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onItemSelected(adapterView: AdapterView<*>?, selectedView: View?, position: Int, rowId: Long) {
        when (adapterView?.id) {
            R.id.spn_real_estate_region -> {
                // The same list object stays bound to the adapter, so it is cleared, reseeded with
                // its placeholder and announced through notifyDataSetChanged before new townships
                // are requested; townships from the previous region do not remain.
                townshipList.clear()
                townshipList.add(SetUpDataModel(0, getString(R.string.txt_all_township)))
                townshipListSpinnerAdapter?.notifyDataSetChanged()
                // Position 0 is "all": both ids reset to 0, no township request is made and the
                // township spinner is disabled.
                if (position != 0) {
                    directoryViewModel.getTownshipList(regionList[position].id!!)
                    regionId = regionList[position].id!!
                } else {
                    regionId = 0
                    townshipId = 0
                    spnRealEstateTownship.isEnabled = false
                }
            }
            R.id.spn_real_estate_township -> {
                // Position 0 is the "all township" entry, sent as 0.
                townshipId = if (position != 0) {
                    townshipList[position].id!!
                } else {
                    0
                }
            }
            R.id.spn_real_estate_currency -> {
                // The entry's id is stored as the currency value, as for the other filters.
                currencyId = currencyList[position].id!!
            }
        }
    }
}

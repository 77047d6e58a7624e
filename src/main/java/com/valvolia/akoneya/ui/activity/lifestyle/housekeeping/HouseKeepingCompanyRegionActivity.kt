/*
 * Lets the user pick a region and then a township, and opens the house keeping category list for
 * the company service with both ids. Each spinner's list holds a placeholder with id 0 at index 0,
 * so spinner position 0 and id 0 both mean nothing is chosen. initData adds the placeholders and
 * requests zones, and the zone observer fills the city spinner. Picking a city resets the township
 * list to its placeholder and requests that region's townships, which the township observer
 * appends. Submit goes on only when both ids are non-zero.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.housekeeping

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.presentation.category.DirectoryViewModel
import com.valvolia.akoneya.ui.adapter.common.BaseSpinnerAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.housekeeping.HouseKeepingBusinessID
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.showToast

import org.koin.androidx.viewmodel.ext.android.viewModel

class HouseKeepingCompanyRegionActivity :
    BaseActivity(),
    View.OnClickListener,
    AdapterView.OnItemSelectedListener {

    private val tbHouseKeepingCompanyRegion: Toolbar by bindView(R.id.tb_house_keeping_company_region)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)
    private val btnSubmit: MaterialButton by bindView(R.id.btn_submit)
    private val spnCity: Spinner by bindView(R.id.spn_city)
    private val spnTownship: Spinner by bindView(R.id.spn_township)

    private var regionListSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null
    private var regionList: ArrayList<SetUpDataModel> = ArrayList()
    /**
     * Id of the selected region, or 0 when the city spinner is on its placeholder.
     */
    private var regionId: Long = 0L

    private var townshipListSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null
    private var townshipList: ArrayList<SetUpDataModel> = ArrayList()
    private var townshipId: Long = 0L

    private val directoryViewModel: DirectoryViewModel by viewModel()

    /**
     *  observe to get result from get zone list api
     */
    private fun directoryZoneListObserver() {
        directoryViewModel.getDirectoryZoneListResponse.observe(
            this@HouseKeepingCompanyRegionActivity
        ) {
            if (it != null && !it.result?.zones.isNullOrEmpty()) {
                spnCity.isEnabled = true
                // Zones are appended after the placeholder, so a spinner position is also the
                // index into regionList.
                it.result?.zones?.let { list -> regionList.addAll(list) }
                regionListSpinnerAdapter = BaseSpinnerAdapter(regionList)
                spnCity.adapter = regionListSpinnerAdapter
            } else {
                spnCity.isEnabled = false
            }
        }

        directoryViewModel.getDirectoryZoneListError.observe(
            this@HouseKeepingCompanyRegionActivity
        ) {
            // The city spinner stays enabled only while the error value is null.
            spnCity.isEnabled = it == null
        }
    }

    /**
     * Leaves only the placeholder in the list so position 0 still means no township, then
     * refreshes whichever adapter is attached.
     */
    private fun resetTownshipData() {
        townshipList.clear()
        townshipList.add(SetUpDataModel(0, getString(R.string.txt_choose_township)))
        townshipListSpinnerAdapter?.notifyDataSetChanged()
    }

    /**
     *  observe to get result from get township list api
     */
    private fun townshipListObserver() {
        directoryViewModel.getTownshipListResponse.observe(
            this@HouseKeepingCompanyRegionActivity
        ) {
            if (it != null) {
                it.result?.let { townshipData ->
                    if (!townshipData.townships.isNullOrEmpty()) {
                        spnTownship.isEnabled = true
                        // Townships land after the placeholder because resetTownshipData ran when
                        // the city was picked.
                        townshipData.townships?.forEach { data ->
                            townshipList.add(data)
                        }
                    } else {
                        spnTownship.isEnabled = false
                    }
                    // A new adapter is built over the same townshipList on each response, even
                    // when it holds only the placeholder and the spinner is disabled.
                    townshipListSpinnerAdapter = BaseSpinnerAdapter(townshipList)
                    spnTownship.adapter = townshipListSpinnerAdapter
                }
            }
        }

        directoryViewModel.getDirectoryZoneListError.observe(
            this@HouseKeepingCompanyRegionActivity
        ) {
        }
    }

    /**
     *  validate input data to get category list
     */
    private fun validateData() {
        // Region is checked before township, so with regionId 5 and townshipId 0 only the township
        // toast is shown.
        if (regionId == 0L) {
            showToast(getString(R.string.txt_please_choose_region))
        } else if (townshipId == 0L) {
            showToast(getString(R.string.txt_please_choose_township))
        } else {
            startActivity(
                HouseKeepingCategoryActivity.redirectToHouseKeepingCategoryListActivity(
                    this@HouseKeepingCompanyRegionActivity,
                    HouseKeepingBusinessID.COMPANY.serviceId,
                    regionId,
                    townshipId
                )
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_house_keeping_company_region
    }

    override fun getToolbar(): Toolbar {
        return tbHouseKeepingCompanyRegion
    }

    override fun initData() {
        tvToolbarTitle.text = getString(R.string.txt_cleaning_company)

        // Placeholders go in before the zone request so index 0 holds them before any data is
        // appended.
        regionList.add(SetUpDataModel(0, getString(R.string.txt_choose_region)))
        townshipList.add(SetUpDataModel(0, getString(R.string.txt_choose_township)))

        directoryViewModel.getDirectoryZoneList()

        // The township spinner gets its adapter now to show the placeholder, while the city
        // spinner gets its adapter only when zones arrive.
        townshipListSpinnerAdapter = BaseSpinnerAdapter(townshipList)
        spnTownship.adapter = townshipListSpinnerAdapter
    }

    override fun listeners() {
        super.listeners()
        btnSubmit.setOnClickListener(this)
        spnCity.onItemSelectedListener = this
        spnTownship.onItemSelectedListener = this
    }

    override fun observe() {
        super.observe()
        directoryZoneListObserver()
        townshipListObserver()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_submit -> validateData()
        }
    }

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        when (parent?.id) {
            R.id.spn_city -> {
                // For position 2, regionList[2].id is sent to getTownshipList and stored as
                // regionId. townshipId is cleared first because any earlier township belongs to
                // the previous region. A null id throws here.
                if (position != 0) {
                    resetTownshipData()
                    townshipId = 0
                    directoryViewModel.getTownshipList(regionList[position].id!!)
                    regionId = regionList[position].id!!
                } else {
                    // Going back to the placeholder clears both ids and disables the township
                    // spinner until a region is chosen again.
                    regionId = 0
                    townshipId = 0
                    spnTownship.isEnabled = false
                    resetTownshipData()
                }
            }
            R.id.spn_township -> {
                // Position 0 maps to id 0, which validateData treats as no township chosen.
                townshipId = if (position != 0)
                    townshipList[position].id!!
                else
                    0
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

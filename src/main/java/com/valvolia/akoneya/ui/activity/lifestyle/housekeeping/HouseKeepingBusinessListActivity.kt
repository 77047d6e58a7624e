/*
 * Lists the housekeeping business types that MessageUtils supplies and opens the next screen for
 * the tapped type. initData creates the adapter with this activity as its click listener and then
 * fills houseKeeperTypeList, which the adapter also receives. clickItem looks up the tapped
 * position in that same list, so the list and the adapter must keep the same order. A freelancer
 * row opens the service-type list with the freelancer service id, and a company row opens the
 * region screen.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.housekeeping

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.adapter.lifestyle.housekeeping.HouseKeeperTypeAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.HouseKeepingModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.housekeeping.HouseKeepingBusinessType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.housekeeping.HouseKeepingBusinessID
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.MessageUtils

class HouseKeepingBusinessListActivity : BaseActivity(), RecyclerViewItemClickListener {

    /**
     * Stays null until setUpRecyclerView runs, so loadData must be called after it; otherwise the
     * safe call skips the update.
     */
    private var houseKeeperAdapter: HouseKeeperTypeAdapter? = null

    private val tbTitle: TextView by bindView(R.id.tb_title)

    private val tbHouseKeeping: Toolbar by bindView(R.id.tb_house_keeping)

    private val rvHouseKeeper: RecyclerView by bindView(R.id.rv_house_keeper_type)

    /**
     * This list is the one clickItem indexes into, and it is the list handed to the adapter.
     */
    private val houseKeeperTypeList = arrayListOf<HouseKeepingModel>()

    private fun loadData() {
        // Clearing first means repeated calls replace the rows instead of appending duplicates.
        houseKeeperTypeList.clear()
        houseKeeperTypeList.addAll(MessageUtils.loadHouseKeepingData())
        houseKeeperAdapter?.setNewData(houseKeeperTypeList)
    }

    /**
     * Set Up RecyclerView
     */
    private fun setUpRecyclerView() {
        houseKeeperAdapter = HouseKeeperTypeAdapter(this)
        rvHouseKeeper.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvHouseKeeper.adapter = houseKeeperAdapter
    }


    override fun getLayoutId(): Int = R.layout.activity_house_keeping_type_list

    override fun getToolbar(): Toolbar = tbHouseKeeping

    override fun initData() {
        tbTitle.text = getString(R.string.txt_house_keeping)
        // setup recycler
        setUpRecyclerView()
        loadData()
    }

    override fun clickItem(view: View, position: Int) {
        // The position must lie within the list; an index outside it throws here.
        val houseKeeping = houseKeeperTypeList[position]

        when (houseKeeping.houseKeepingBusinessType) {
            // Freelancer House Keeper
            HouseKeepingBusinessType.FREELANCER -> {
                // Passes the FREELANCER entry's serviceId so the next screen knows which business
                // it lists services for.
                startActivity(
                    HouseKeepingServiceTypeListActivity.redirectToHouseKeepingServiceTypeListActivity(
                        this,
                        HouseKeepingBusinessID.FREELANCER.serviceId
                    )
                )

            }

            // Company House Keeper
            HouseKeepingBusinessType.COMPANY -> {
                // Opens the company region screen without extras; the business-type choice is not
                // passed along.
                startActivity(
                    Intent(this, HouseKeepingCompanyRegionActivity::class.java)
                )
            }
        }
    }
}

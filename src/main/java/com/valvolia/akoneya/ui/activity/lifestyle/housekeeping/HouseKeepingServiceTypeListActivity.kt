/*
 * Shows the service types of one housekeeping business as a list, then opens either a booking form
 * or a detail sheet for the chosen type. The business id comes in the launching intent, which the
 * companion factory builds, and is passed to the view model at start. Results and errors come back
 * through two observed LiveData streams. Each outcome is drawn by one handleUI call, which shows
 * only the panels it names. Loaded items are kept in a local list that both the adapter and the
 * click handler index by position.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.housekeeping

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingService
import com.valvolia.akoneya.presentation.lifestyle.housekeeping.HouseKeepingViewModel
import com.valvolia.akoneya.ui.adapter.lifestyle.housekeeping.HouseKeepingSericeTypeAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.ViewUtils

import org.koin.androidx.viewmodel.ext.android.viewModel

class HouseKeepingServiceTypeListActivity : BaseActivity(), RecyclerViewItemClickListener,
    View.OnClickListener {

    /**
     * Holds the id read from the intent once it passes the check in fetchHouseKeeperServiceTypes;
     * it stays 0 until then and is passed on to the submit form.
     */
    private var businessId = 0L
    private val tbTitle: TextView by bindView(R.id.tb_txt_title)
    private val tbHouseKeeper: Toolbar by bindView(R.id.tb_house_keeper)
    private val rvHouseKeeper: RecyclerView by bindView(R.id.rv_house_keeper)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val llData: LinearLayout by bindView(R.id.ll_data)
    private val flNoData: FrameLayout by bindView(R.id.fl_no_data)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)
    private val pgbHouseKeeperLoading: ProgressBar by bindView(R.id.pgb_house_keeper_loading)

    private var houseKeeperAdapter: HouseKeepingSericeTypeAdapter? = null

    /**
     * Backing list for the adapter; item clicks read from it by adapter position, so it must keep
     * the same order the adapter shows.
     */
    private var houseKeepingServiceTypeList = arrayListOf<HouseKeepingService>()

    private val houseKeepingViewModel: HouseKeepingViewModel by viewModel()

    private fun fetchHouseKeeperServiceTypes() {
        // The extra defaults to -1 when absent, and only ids of 1 or more are stored and
        // requested; for example -1 or 0 leaves businessId at 0 and sends no request. A null
        // intent shows the server error panel instead.
        intent?.let { data ->
            val houseKeepingBusinessId =
                data.getLongExtra("house_keeping_business_id", -1)
            if (houseKeepingBusinessId >= 1) {
                businessId = houseKeepingBusinessId
                houseKeepingViewModel.getHouseKeepingserviceTypes(houseKeepingBusinessId)
            }
        } ?: run {
            handleUI(
                serverErrorVisibility = View.VISIBLE

            )
        }
    }

    /**
     * Every visibility defaults to GONE, so a call names only what should appear and hides the
     * rest; handleUI(noDataVisibility = View.VISIBLE) shows the empty panel while the list, data,
     * loading, error and no-internet panels go GONE.
     */
    private fun handleUI(
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        noDataVisibility: Int = View.GONE,
        listVisibility: Int = View.GONE,
        dataVisibility: Int = View.GONE,
        loadingVisibility: Int = View.GONE
    ) {
        llServerError.changeLinearLayoutView(llServerError, serverErrorVisibility, Gravity.CENTER)
        flNoInternet.visibility = noInternetVisibility
        flNoData.visibility = noDataVisibility
        rvHouseKeeper.visibility = listVisibility
        llData.visibility = dataVisibility
        pgbHouseKeeperLoading.visibility = loadingVisibility

    }

    private fun setUpRecyclerView() {
        houseKeeperAdapter = HouseKeepingSericeTypeAdapter(this)
        rvHouseKeeper.layoutManager = LinearLayoutManager(this)
        rvHouseKeeper.adapter = houseKeeperAdapter
    }

    private fun showDetail(
        image: String?,
        name: String,
        description: String,
        detailDescription: String
    ) {
        val houseKeepingDetailBottomSheet = ViewUtils.showHouseKeepingBottomSheet(
            image,
            name,
            description,
            detailDescription
        )
        // The sheet is shown on the activity's fragment manager under the sheet's own tag.
        houseKeepingDetailBottomSheet.show(
            supportFragmentManager,
            houseKeepingDetailBottomSheet.tag
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_house_keeping_service_type

    override fun getToolbar(): Toolbar = tbHouseKeeper

    /**
     * The adapter is attached before the fetch so that a response reaching the observer finds
     * houseKeeperAdapter set, rather than the safe call skipping the update.
     */
    override fun initData() {
        tbTitle.text = getString(R.string.txt_house_keeping)
        setUpRecyclerView()
        fetchHouseKeeperServiceTypes()
    }

    override fun listeners() {
        super.listeners()
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)

    }

    override fun observe() {
        super.observe()

        // A null result changes nothing. A non-empty one is appended to the backing list, the
        // whole list is handed to the adapter, and the list and data panels are shown. An empty
        // result shows only the no-data panel.
        houseKeepingViewModel.houseKeepingServiceTypeListResponse.observe(
            this,
            Observer {
                it.result?.let { list ->
                    if (list.isNotEmpty()) {
                        houseKeepingServiceTypeList.addAll(list)
                        houseKeeperAdapter?.setNewData(houseKeepingServiceTypeList)
                        handleUI(listVisibility = View.VISIBLE, dataVisibility = View.VISIBLE)
                    } else {
                        handleUI(noDataVisibility = View.VISIBLE)
                    }
                }
            }
        )

        houseKeepingViewModel.houseKeepingServiceTypeError.observe(
            this,
            Observer { error ->
                error?.let {
                    // Errors are split by ViewUtils.isNetworkDisconnected: a disconnected network
                    // shows the no-internet panel, and any other error shows the server error
                    // panel.
                    if (ViewUtils.isNetworkDisconnected(error))
                    // handle no internet error
                        handleUI(noInternetVisibility = View.VISIBLE)
                    else
                    // handle server error
                        handleUI(
                            serverErrorVisibility = View.VISIBLE
                        )
                }
            }
        )
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Both try-again buttons share this branch, which shows only the loading bar and hides
            // every other panel, then fetches the list again.
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                handleUI(
                    loadingVisibility = View.VISIBLE
                )
                fetchHouseKeeperServiceTypes()
            }
        }
    }

    /**
     * position indexes the backing list directly. Choosing a type opens the submit form with the
     * service id and businessId, and does nothing if the id is null. The detail branch requires
     * the name, description and detail description to be non-null, since !! throws
     * NullPointerException otherwise; only the image may be null.
     */
    override fun clickItem(view: View, position: Int) {
        when (view.id) {
            R.id.btn_house_keeping_choose -> {
                houseKeepingServiceTypeList[position].id?.let {
                    startActivity(
                        HouseKeepingSubmitFormFreelancerActivity.redirectToHouseKeepingSubmitFormActivity(
                            this,
                            it,
                            businessId
                        )
                    )
                }

            }

            R.id.btn_house_keeping_detail -> {
                showDetail(
                    houseKeepingServiceTypeList[position].image,
                    houseKeepingServiceTypeList[position].serviceName!!,
                    houseKeepingServiceTypeList[position].serviceDescription!!,
                    houseKeepingServiceTypeList[position].serviceDetailDescription!!
                )
            }
        }
    }

    companion object {
        fun redirectToHouseKeepingServiceTypeListActivity(
            context: Context, houseKeepingBusinessId: Long
        ): Intent {
            // The extra key must match the one read in fetchHouseKeeperServiceTypes; otherwise the
            // activity falls back to the -1 default and sends no request.
            return Intent(context, HouseKeepingServiceTypeListActivity::class.java).apply {
                putExtra("house_keeping_business_id", houseKeepingBusinessId)
            }
        }
    }
}

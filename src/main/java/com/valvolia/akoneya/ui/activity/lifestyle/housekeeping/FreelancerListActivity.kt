/*
 * Shows a paged list of housekeeping freelancers for an order passed in through the launching
 * Intent, and submits that order for the vendors the user selected. initData reads the order,
 * business id and discount price, builds the RecyclerView and asks HouseKeepingViewModel for the
 * first page. The observers then append each page, or switch to the no-data, no-internet or
 * server-error view through handleUI. paginationModel is shared by the fetch, the scroll listener
 * and the observers: isLoadMore blocks a second request while one is in flight, and nextId carries
 * the page to ask for. The chosen vendors live in LifeStyleUtils.houseKeepingVendorList, which the
 * submit button checks, createOrder reads and onDestroy empties.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.housekeeping

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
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
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingVendor
import com.valvolia.akoneya.network.requestobjects.housekeeping.SubmitFreelancerHouseKeepingOrderRequest
import com.valvolia.akoneya.presentation.lifestyle.housekeeping.HouseKeepingViewModel
import com.valvolia.akoneya.ui.activity.lifestyle.airconservice.ServiceOrderSuccessActivity
import com.valvolia.akoneya.ui.adapter.lifestyle.housekeeping.FreelancerListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.LifeStyleServiceType
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.LifeStyleUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastNoConnection

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as its own click listener for the two retry buttons and the submit button, and as the
 * adapter's item click listener.
 */
class FreelancerListActivity : BaseActivity(), RecyclerViewItemClickListener, View.OnClickListener {
    private val tbTitle by bindView<TextView>(R.id.tb_title)
    private val tvNoDataContentTitle by bindView<TextView>(R.id.tv_no_data_content_title)
    private val tvNoDataContent by bindView<TextView>(R.id.tv_no_data_content)
    private val ivNoDataCommon by bindView<ImageView>(R.id.iv_no_data_common)
    private val tbFreelancer by bindView<Toolbar>(R.id.tb_freelancer)
    private val btnSubmitOrder by bindView<Button>(R.id.btn_submit_order)
    private val rvFreelancerList by bindView<RecyclerView>(R.id.rv_freelancer_list)
    private val flNoData by bindView<FrameLayout>(R.id.flNoData)
    private val flNoInternet by bindView<FrameLayout>(R.id.fl_no_internet)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val llFreelancerSubmit by bindView<LinearLayout>(R.id.ll_freelancer_submit)
    private val btnServerErrorTryAgain by bindView<MaterialButton>(R.id.btn_server_error_try_again)
    private val btnTryAgain by bindView<MaterialButton>(R.id.btn_try_again)
    private val pgbFreelancerLoading by bindView<ProgressBar>(R.id.pgb_freelancer_loading)
    private var freelancerListAdapter: FreelancerListAdapter? = null
    /**
     * Holds every vendor loaded so far across all pages; the adapter is handed this same list, so
     * positions in clickItem index into it.
     */
    private var freelancerList: ArrayList<HouseKeepingVendor> = arrayListOf()
    private val houseKeepingViewModel: HouseKeepingViewModel by viewModel()
    /**
     * Assigned only when the Intent carries the order parcel; every fetch and createOrder read it.
     */
    private lateinit var submitFreelancerHouseKeepingOrderRequest: SubmitFreelancerHouseKeepingOrderRequest
    /**
     * Replaced in initData; if the extra is missing it becomes -1, not the 0 set here.
     */
    private var houseKeepingBusinessId: Long = 0
    private var discountPrice: Double = 0.0
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * A nextId of 0 asks for the first page; isLoadMore stays true while a page request is
     * pending.
     */
    private val paginationModel: PaginationModel = PaginationModel()

    override fun getLayoutId(): Int =
        R.layout.activity_freelancer_list

    override fun getToolbar(): Toolbar? =
        tbFreelancer

    override fun initData() {
        initProgressBar(this)
        tbTitle.text = getString(R.string.txt_freelancer_list)
        paginationModel.nextId = 0
        intent?.getDoubleExtra("house_keeping_discount_price", 0.0)?.let { discountPrice = it }
        intent?.getLongExtra("house_keeping_business_id", -1)?.let { houseKeepingBusinessId = it }
        // Without the order parcel no adapter is set up and nothing is fetched.
        intent?.getParcelableExtra<SubmitFreelancerHouseKeepingOrderRequest>("house_keeping_order")?.let {
            submitFreelancerHouseKeepingOrderRequest = it
            setUpRecyclerView()
            fetchVendorList()
        }
    }

    override fun listeners() {
        super.listeners()
        btnTryAgain.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnSubmitOrder.setOnClickListener(this)
        // layoutManager is assigned only in setUpRecyclerView, reached from initData, so the
        // listener depends on that having run first.
        rvFreelancerList.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(layoutManager) {
            override fun checkStatus(): Boolean {
                return paginationModel.isLoadMore
            }

            override fun isReadyToFetch(): Boolean {
                return isOnline(this@FreelancerListActivity)
            }

            override fun onLoadMore(page: Int) {
                if (isOnline(this@FreelancerListActivity)) {
                    // A null or 0 nextId from the last response means there is no further page.
                    // For example, nextId 3 triggers a fetch with 3, while 0 stops paging.
                    if (paginationModel.nextId != null && paginationModel.nextId != 0L) {
                        fetchVendorList()
                    }
                }
            }
        })
    }

    override fun observe() {
        super.observe()
        getHouseKeepingVendorListObserver()
        createOrderObserver()
    }

    private fun fetchVendorList() {
        // The guard drops calls made while a page is still loading, so scrolling cannot send
        // duplicate requests. Both list observers clear the flag.
        if (!paginationModel.isLoadMore) {
            paginationModel.isLoadMore = true
            paginationModel.nextId?.let {
                houseKeepingViewModel.getHouseKeepingVendorList(
                    houseKeepingBusinessId,
                    submitFreelancerHouseKeepingOrderRequest.serviceTypeId,
                    submitFreelancerHouseKeepingOrderRequest.zoneId,
                    submitFreelancerHouseKeepingOrderRequest.townshipId,
                    it.toLong()
                )
            }
        }
    }

    private fun createOrder() {
        // The dialog stays up until one of the two create-order observers hides it.
        customProgressBar.showProgressDialog()
        submitFreelancerHouseKeepingOrderRequest.vendorIds = getVendorId()
        houseKeepingViewModel.createHouseKeepingOrder(submitFreelancerHouseKeepingOrderRequest)
    }

    private fun getHouseKeepingVendorListObserver() {
        houseKeepingViewModel.houseKeepingVendorListResponse.observe(this, Observer {
            // The page ends the in-flight request and hands on the next page's id.
            paginationModel.isLoadMore = false
            paginationModel.nextId = it.result?.pagination?.nextId
            // A null result or null data leaves the screen unchanged.
            it.result?.data?.apply {
                if (isNotEmpty()) {
                    handleUI(listVisibility = View.VISIBLE, submitVisibility = View.VISIBLE)
                    // Pages are appended, and the whole accumulated list is handed to the adapter
                    // again. An empty later page leaves the shown items in place; only an empty
                    // first load shows the no-data view.
                    freelancerList.addAll(this)
                    freelancerListAdapter?.setNewData(freelancerList)
                } else if (freelancerList.isEmpty()) {
                    handleUI(noDataVisibility = View.VISIBLE)
                }
            }
        })

        houseKeepingViewModel.houseKeepingVendorListError.observe(this, Observer {
            paginationModel.isLoadMore = false
            // Lost connectivity shows the no-internet view even over loaded items, because
            // handleUI hides the list. Other errors replace the screen only when nothing is loaded
            // yet; otherwise a toast appears and the list stays visible.
            if (ViewUtils.isNetworkDisconnected(it)) {
                handleUI(noInternetVisibility = View.VISIBLE)
            } else {
                if (freelancerList.isEmpty()) {
                    handleUI(serverErrorVisibility = View.VISIBLE)
                } else {
                    showToast(getString(R.string.txt_something_went_wrong))
                }
            }
        })
    }

    private fun createOrderObserver() {
        // On success, the response message is shown and the success screen opens for the
        // housekeeping service type.
        houseKeepingViewModel.createHouseKeepingOrder.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            showToast(it.message)
            startActivity(
                ServiceOrderSuccessActivity.redirectToServiceOrderSuccessActivity(
                    this@FreelancerListActivity, LifeStyleServiceType.HOUSEKEEPING.type
                )
            )
            // finish removes this screen, so going back from the success screen does not return to
            // the already submitted list.
            finish()
        })
        houseKeepingViewModel.createHouseKeepingOrderError.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            if (ViewUtils.isNetworkDisconnected(it)) {
                showToastNoConnection()
            } else {
                showToast(it)
            }
        })
    }

    /**
     * Collects the ids of vendors in the shared selection, skipping any null id and widening each
     * one to Long.
     */
    private fun getVendorId(): ArrayList<Long> {
        val list = arrayListOf<Long>()
        LifeStyleUtils.houseKeepingVendorList.forEach {
            it.id?.run {
                list.add(this.toLong())
            }
        }
        return list
    }

    /**
     * Every visibility defaults to GONE, so a call shows only the views it names. For example,
     * handleUI(loadingVisibility = View.VISIBLE) shows the progress bar and hides the list, the
     * submit bar and each error view.
     */
    private fun handleUI(
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        noDataVisibility: Int = View.GONE,
        listVisibility: Int = View.GONE,
        loadingVisibility: Int = View.GONE,
        submitVisibility: Int = View.GONE
    ) {
        llServerError.changeLinearLayoutView(
            llServerError, serverErrorVisibility, 17
        )
        // The shared no-data layout gets its freelancer-specific image and text only when it is
        // about to be shown.
        if (noDataVisibility == View.VISIBLE) {
            ivNoDataCommon.setImageResource(R.drawable.ic_no_freelancer)
            tvNoDataContentTitle.text = getString(R.string.txt_no_freelancer_list_yet)
            tvNoDataContent.text = getString(R.string.txt_no_freelancer_message)
        }
        flNoData.visibility = noDataVisibility
        flNoInternet.visibility = noInternetVisibility
        rvFreelancerList.visibility = listVisibility
        pgbFreelancerLoading.visibility = loadingVisibility
        llFreelancerSubmit.visibility = submitVisibility
    }

    private fun setUpRecyclerView() {
        // duration, point and discountPrice are fixed when the adapter is created, so it must be
        // built after the intent extras are read.
        freelancerListAdapter = FreelancerListAdapter(
            this@FreelancerListActivity, submitFreelancerHouseKeepingOrderRequest.duration,
            submitFreelancerHouseKeepingOrderRequest.point, discountPrice
        )
        layoutManager = LinearLayoutManager(this)
        rvFreelancerList.layoutManager = layoutManager
        rvFreelancerList.adapter = freelancerListAdapter
    }


    override fun clickItem(view: View, position: Int) {
        if (view.id == R.id.btn_freelancer_vendor_information) {
            // A vendor with a null id opens nothing.
            freelancerList[position].id?.let {
                startActivity(
                    HouseKeeperDetailInformationActivity.redirectToVendorInformationActivity(
                        this, it.toLong()
                    )
                )
            }
        }
    }

    companion object {
        fun redirectToFreelanceActivity(
            context: Context,
            submitFreelancerHouseKeepingOrderRequest: SubmitFreelancerHouseKeepingOrderRequest,
            businessId: Long,
            discountPrice: Double
        ): Intent {
            // These extra keys must match the ones initData reads back.
            return Intent(context, FreelancerListActivity::class.java).apply {
                putExtra("house_keeping_order", submitFreelancerHouseKeepingOrderRequest)
                putExtra("house_keeping_business_id", businessId)
                putExtra("house_keeping_discount_price", discountPrice)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_try_again,
            R.id.btn_server_error_try_again -> {
                // Resetting to 0 and clearing the list restarts from the first page instead of
                // appending to stale items. isLoadMore was already cleared by the error observer,
                // so the fetch goes through.
                paginationModel.nextId = 0
                freelancerList.clear()
                handleUI(loadingVisibility = View.VISIBLE)
                fetchVendorList()
            }
            R.id.btn_submit_order -> {
                // Only 1 to 5 selected vendors are accepted, the most the list lets a user pick. An
                // empty selection gets the toast.
                if (LifeStyleUtils.houseKeepingVendorList.isNotEmpty()
                    && LifeStyleUtils.houseKeepingVendorList.size <= 5
                ) {
                    createOrder()
                } else {
                    showToast(getString(R.string.txt_choose_at_least_one_freelancer))
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Emptying the shared selection means a later use of LifeStyleUtils.houseKeepingVendorList
        // does not start with the vendors picked here.
        LifeStyleUtils.houseKeepingVendorList.clear()
    }
}

/*
 * Shows a paged list of housekeeping service orders inside a pull-to-refresh layout, with loading,
 * no-data, no-internet and server-error panels. Every request goes through
 * fetchHouseKeepingOrderHistoryList, which uses paginationModel.nextId as the page cursor and
 * isLoadMore as an in-flight guard. Both view model observers clear that guard, then append the
 * page into houseKeepingOrderHistoryList or choose an error panel. Swipe refresh, the retry
 * buttons and a finished new order each reset the cursor to 0, so the first page is loaded again.
 * Opening an order's detail stores its row, and a cancel result from that screen updates the row
 * in place.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.housekeeping

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.OrderUploadCallback
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceOrderHistoryListData
import com.valvolia.akoneya.presentation.lifestyle.housekeeping.HouseKeepingViewModel
import com.valvolia.akoneya.ui.activity.lifestyle.airconservice.ServiceOrderSuccessActivity
import com.valvolia.akoneya.ui.adapter.lifestyle.housekeeping.HouseKeepingOrderListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.LifeStyleServiceType
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastSomethingWentWrong

import org.koin.androidx.viewmodel.ext.android.viewModel

class HouseKeepingOrderHistoryListActivity : BaseActivity(), RecyclerViewItemClickListener,
    View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener, OrderUploadCallback {

    private val tbServiceOrderList: Toolbar by bindView(R.id.tb_service_order_list)
    private val tbTitle: TextView by bindView(R.id.tb_title)
    /**
     * Assigned in setUpRecyclerView and read when the scroll listener is built in listeners.
     */
    private lateinit var layoutManager: LinearLayoutManager

    private val fabAddService: FloatingActionButton by bindView(R.id.fab_add_service)
    private val tvNoDataContentTitle: TextView by bindView(R.id.tv_no_data_content_title)
    private val tvNoDataContent: TextView by bindView(R.id.tv_no_data_content)
    private val ivNoDataCommon: ImageView by bindView(R.id.iv_no_data_common)
    private val rvServiceOrderhistory: RecyclerView by bindView(R.id.rv_service_order_history)
    private val layoutNoData: FrameLayout by bindView(R.id.fl_no_data)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)
    private val pgbServiceLoading: ProgressBar by bindView(R.id.pbg_service_loading)
    private val srlServiceOrderHistoryList: SwipeRefreshLayout by bindView(R.id.srl_service_order_history_list)

    /**
     * Holds every page loaded so far. The same list is handed to the adapter, so rows are added
     * here first and then pushed with setNewData.
     */
    private var houseKeepingOrderHistoryList = ArrayList<AirconServiceOrderHistoryListData>()
    private val houseKeepinViewModel: HouseKeepingViewModel by viewModel()
    private lateinit var houseKeepingOrderListAdapter: HouseKeepingOrderListAdapter

    /**
     * Row index of the last order opened for detail, read back in changeOrderItemStatus. It stays
     * NO_POSITION until clickItem sets it.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    /**
     * Shared paging state. nextId is the cursor sent to the view model: 0 asks for the first page
     * and null means there are no further pages. isLoadMore is true while a request is
     * outstanding.
     */
    private val paginationModel = PaginationModel()

    /**
     * nextId held before a swipe refresh, put back if that refresh fails.
     */
    private var nextIdBeforeRefresh: Long? = null


    override fun getLayoutId(): Int = R.layout.activity_lifestyle_service_order_history_list

    override fun getToolbar(): Toolbar = tbServiceOrderList

    override fun listeners() {
        super.listeners()

        fabAddService.setOnClickListener(this)
        srlServiceOrderHistoryList.setOnRefreshListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)

        // layoutManager is lateinit, so setUpRecyclerView must already have run when this
        // executes, or the access throws.
        rvServiceOrderhistory.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(layoutManager) {
            override fun checkStatus(): Boolean = paginationModel.isLoadMore

            override fun isReadyToFetch(): Boolean = isOnline(this@HouseKeepingOrderHistoryListActivity)

            override fun onLoadMore(page: Int) {
                when {
                    !isOnline(this@HouseKeepingOrderHistoryListActivity) -> showToast(getString(R.string.txt_no_network_connectivity))
                    // A cursor of 0 is skipped here because the first page is loaded by initData,
                    // refresh or retry, not by scrolling. A null cursor means the last page was
                    // reached.
                    paginationModel.nextId != null && paginationModel.nextId != 0.toLong() -> fetchHouseKeepingOrderHistoryList()
                }
            }

        })
    }

    override fun observe() {
        super.observe()
        houseKeepinViewModel.houseKeepingOrderListResponse.observe(this) { response ->
            paginationModel.isLoadMore = false
            // A true result drops this page without touching the list or the panels.
            if (paginationModel.restartPendingRefresh(::fetchHouseKeepingOrderHistoryList)) return@observe
            response.result?.let {
                // During a swipe refresh this clears the old rows before the fresh first page is
                // appended. The second call inside bindData then finds isRefreshing false and does
                // nothing.
                isRefresh()
                it.data?.let { list ->
                    bindData(list)
                }
                // A response without pagination sets nextId to null, which stops both onLoadMore
                // and fetchHouseKeepingOrderHistoryList from requesting more.
                if (it.pagination != null) {
                    it.pagination?.let { pagination -> paginationModel.nextId = pagination.nextId }
                } else
                    paginationModel.nextId = null
            }
        }
        houseKeepinViewModel.houseKeepingOrderListError.observe(this) { errorMsg ->
            paginationModel.isLoadMore = false
            if (paginationModel.restartPendingRefresh(::fetchHouseKeepingOrderHistoryList)) return@observe
            // With nextId 57 before a refresh, it is 0 while the refresh request runs and becomes
            // 57 again here. Scrolling then continues after the rows still shown.
            if (srlServiceOrderHistoryList.isRefreshing) {
                srlServiceOrderHistoryList.isRefreshing = false
                paginationModel.nextId = nextIdBeforeRefresh
            }
            when {
                ViewUtils.isNetworkDisconnected(errorMsg) -> handleUI(
                    noInternetVisibility = View.VISIBLE
                )
                this.houseKeepingOrderHistoryList.isNotEmpty() -> showToastSomethingWentWrong()
                else -> handleUI(serverErrorVisibility = View.VISIBLE)
            }
        }
    }

    /**
     * Appends one page and picks the panel. A non-empty page is added and shown. An empty page
     * after earlier pages keeps the existing list. An empty page with no earlier rows shows the
     * no-data panel.
     */
    private fun bindData(list: ArrayList<AirconServiceOrderHistoryListData>) {
        isRefresh()
        when {
            list.isNotEmpty() -> {
                handleUI(recyclerVisibility = View.VISIBLE, refreshVisibility = View.VISIBLE)
                houseKeepingOrderHistoryList.addAll(list)
                houseKeepingOrderListAdapter.setNewData(houseKeepingOrderHistoryList)
            }
            houseKeepingOrderHistoryList.isNotEmpty() -> handleUI(recyclerVisibility = View.VISIBLE, refreshVisibility = View.VISIBLE)
            else -> handleUI(noDataVisibility = View.VISIBLE, refreshVisibility = View.VISIBLE)
        }
    }

    override fun initData() {
        tbTitle.text = getString(R.string.txt_house_keeping)
        // The cursor must be set to 0 first, because fetchHouseKeepingOrderHistoryList does
        // nothing while nextId is null.
        paginationModel.nextId = 0
        setUpRecyclerView()
        fetchHouseKeepingOrderHistoryList()
        srlServiceOrderHistoryList.setSwipeRefreshColor(this)
        // Shows the spinner while keeping the swipe layout visible; the observers replace these
        // panels when the response or error arrives.
        handleUI(refreshVisibility = View.VISIBLE, loadingVisibility = View.VISIBLE)

    }

    /**
     * Only the view-detail view in a row acts here. The position is kept so a cancel result can
     * update that row, and an order without an id opens nothing.
     */
    override fun clickItem(view: View, selectedPosition: Int) {
        when (view.id) {
            R.id.tv_aircon_order_view_detail -> {
                this.selectedPosition = selectedPosition
                houseKeepingOrderHistoryList[selectedPosition].id?.let {
                    // Request code 221 is the one onActivityResult checks before treating the
                    // result as a cancel.
                    startActivityForResult(
                        HouseKeepingOrderDetailActivity.redirectToHouseKeepingOrderDetailActivity(
                            this,
                            it
                        ),
                        221
                    )
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.fab_add_service -> {
                // Registers this activity as the static callback, so a finished order triggers
                // successfullyUploadAirconOrder. onDestroy clears it again.
                ServiceOrderSuccessActivity.orderUploadCallback = this
                startActivity(Intent(this, HouseKeepingBusinessListActivity::class.java))
            }
            // Retry starts over: it empties the list and the adapter, shows only the spinner and
            // requests the first page.
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                paginationModel.nextId = 0
                houseKeepingOrderHistoryList.clear()
                houseKeepingOrderListAdapter.setNewData(houseKeepingOrderHistoryList)
                handleUI(loadingVisibility = View.VISIBLE)
                fetchHouseKeepingOrderHistoryList()
            }
        }
    }

    override fun onRefresh() {
        // The cursor is saved so the error observer can put it back if this refresh fails.
        nextIdBeforeRefresh = paginationModel.nextId
        paginationModel.nextId = 0
        srlServiceOrderHistoryList.isRefreshing = true
        // A page request already in flight finishes first; its result is then discarded and the
        // first page is requested.
        paginationModel.isRefreshPending = paginationModel.isLoadMore
        fetchHouseKeepingOrderHistoryList()
    }

    /**
     * Sends a request only when nextId is non-null and no request is outstanding. Either observer
     * clears the guard when the response or error arrives.
     */
    private fun fetchHouseKeepingOrderHistoryList() {
        paginationModel.nextId?.let {
            if (!paginationModel.isLoadMore) {
                paginationModel.isLoadMore = true
                houseKeepinViewModel.getHouseKeepingserviceTypes(
                    LifeStyleServiceType.HOUSEKEEPING.type,
                    it
                )
            }
        }
    }

    /**
     * Each visibility defaults to GONE, so a call shows only the panels it names. For example,
     * handleUI(loadingVisibility = View.VISIBLE) hides the list, the swipe layout and every
     * message panel.
     */
    private fun handleUI(
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        noDataVisibility: Int = View.GONE,
        recyclerVisibility: Int = View.GONE,
        refreshVisibility: Int = View.GONE,
        loadingVisibility: Int = View.GONE
    ) {
        llServerError.changeLinearLayoutView(
            llServerError,
            serverErrorVisibility,
            Gravity.CENTER
        )

        layoutNoData.visibility = noDataVisibility
        // The no-data texts and image are set only when that panel is shown.
        if (noDataVisibility == View.VISIBLE) {
            tvNoDataContent.text =
                getString(R.string.txt_house_keeping_no_data_content)
            tvNoDataContentTitle.text = getString(R.string.txt_service_no_data_title)

            ivNoDataCommon.setImageResource(R.drawable.ic_house_keeping_no_data)
        }

        flNoInternet.visibility = noInternetVisibility
        rvServiceOrderhistory.visibility = recyclerVisibility
        srlServiceOrderHistoryList.visibility = refreshVisibility
        pgbServiceLoading.visibility = loadingVisibility
    }

    /**
     * Ends a swipe refresh by dropping the rows it replaces and stopping the spinner. Outside a
     * refresh it leaves the list alone.
     */
    private fun isRefresh() {
        if (srlServiceOrderHistoryList.isRefreshing) {
            houseKeepingOrderHistoryList.clear()
            srlServiceOrderHistoryList.isRefreshing = false
        }
    }

    /**
     * Creates the adapter and the vertical layout manager that later code reads. The layout
     * manager must exist before the scroll listener is built.
     */
    private fun setUpRecyclerView() {
        houseKeepingOrderListAdapter = HouseKeepingOrderListAdapter(this)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvServiceOrderhistory.layoutManager = layoutManager
        rvServiceOrderhistory.adapter = houseKeepingOrderListAdapter
    }

    /**
     * A newly placed order reloads the list from the first page, the same way a swipe refresh
     * does.
     */
    override fun successfullyUploadAirconOrder() = onRefresh()

    override fun onDestroy() {
        super.onDestroy()
        // Drops the static reference so the finished-order screen does not call back into a
        // destroyed activity.
        ServiceOrderSuccessActivity.orderUploadCallback = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the detail screen carrying order_cancel set to true
        // changes the list.
        if (requestCode == 221 && resultCode == Activity.RESULT_OK && data?.getBooleanExtra(
                "order_cancel", false
            ) == true
        )
            changeOrderItemStatus()
    }

    // Marks the selected order as cancelled (status 4) and refreshes its row
    private fun changeOrderItemStatus() {
        // Mutates the stored order object, reassigns it at the same index, then redraws only that
        // row.
        val order = houseKeepingOrderHistoryList[selectedPosition]
        order.orderStatus = 4
        houseKeepingOrderHistoryList[selectedPosition] = order
        houseKeepingOrderListAdapter.notifyItemChanged(selectedPosition)
    }
}

/*
 * Shows the user's aircon service orders as a paged, pull-to-refresh list, and keeps the screen in
 * one of its states: loading, list, no data, no internet or server error. initData builds the
 * recycler and asks the view model for the first page. The view model's response and error live
 * data come back to the observers, which append pages to airconOrderHistoryList or switch layouts
 * through handleUI. paginationModel is the shared state: nextId names the page to request, and
 * isLoadMore blocks a second request while one is in flight. Cancelling an order on its detail
 * screen updates its row here, and creating a new order reloads the list.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.airconservice

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.OrderUploadCallback
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceOrderHistoryListData
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceOrderHistoryListResult
import com.valvolia.akoneya.presentation.lifestyle.airconservice.AirconServiceViewModel
import com.valvolia.akoneya.ui.adapter.lifestyle.aircon.AirconOrderHistoryListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.LifeStyleServiceType
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.utils.showToastSomethingWentWrong
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.ViewUtils

import org.koin.androidx.viewmodel.ext.android.viewModel

class AirconOrderHistoryListActivity : BaseActivity(),
    RecyclerViewItemClickListener,
    View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener,
    OrderUploadCallback {

    private val tbServiceOrderList by bindView<Toolbar>(R.id.tb_service_order_list)
    private val tbTitle by bindView<TextView>(R.id.tb_title)

    private val fabAddService by bindView<FloatingActionButton>(R.id.fab_add_service)

    private val tvNoDataContentTitle by bindView<TextView>(R.id.tv_no_data_content_title)
    private val tvNoDataContent by bindView<TextView>(R.id.tv_no_data_content)
    private val ivNoDataCommon by bindView<ImageView>(R.id.iv_no_data_common)

    private val rvServiceOrderhistory by bindView<RecyclerView>(R.id.rv_service_order_history)
    private val layoutNoData by bindView<FrameLayout>(R.id.fl_no_data)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val flNoInternet by bindView<FrameLayout>(R.id.fl_no_internet_connection)
    private val btnServerErrorTryAgain by bindView<MaterialButton>(R.id.btn_server_error_try_again)
    private val btnTryAgain by bindView<MaterialButton>(R.id.btn_try_again)
    private val pgbServiceLoading by bindView<ProgressBar>(R.id.pbg_service_loading)
    private val srlServiceOrderHistoryList by bindView<SwipeRefreshLayout>(R.id.srl_service_order_history_list)
    /**
     * Every page loaded so far, in arrival order; the adapter is handed this same list, and
     * positions from clickItem index into it.
     */
    private var airconOrderHistoryList = ArrayList<AirconServiceOrderHistoryListData>()
    private val airconServiceViewModel: AirconServiceViewModel by viewModel()
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var airconOrderListAdapter: AirconOrderHistoryListAdapter
    /**
     * Position of the order whose detail screen was opened last; it stays -1 until an item is
     * clicked and is read back when that screen reports a cancellation.
     */
    private var selectedPosition: Int = -1
    /**
     * nextId is the page key for the next request (0 asks for the first page, null means there is
     * no further page), and isLoadMore is true while a request is in flight.
     */
    private val paginationModel = PaginationModel()

    /**
     * Only the view-detail control reacts; the position is stored before launching so
     * onActivityResult can find the same row, and an order with a null id opens nothing.
     */
    override fun clickItem(view: View, position: Int) {
        when (view.id) {
            R.id.tv_aircon_order_view_detail -> {
                selectedPosition = position
                val id = airconOrderHistoryList[position].id
                id?.let {
                    // Request code 219 is the one onActivityResult matches to apply a
                    // cancellation.
                    startActivityForResult(
                        AirconServiceOrderDetailActivity
                            .redirectToAirconServiceOrderDetailActivity(
                                this@AirconOrderHistoryListActivity,
                                id
                            ),
                        219
                    )
                }
            }
        }
    }

    override fun getLayoutId(): Int =
        R.layout.activity_lifestyle_service_order_history_list

    override fun getToolbar(): Toolbar =
        tbServiceOrderList

    override fun initData() {
        tbTitle.text = getString(R.string.txt_aircon_service)
        // Resetting nextId to 0 makes the fetch below request the first page.
        paginationModel.nextId = 0
        setUpRecyclerView()
        fetchAirconServiceOrderHistoryList()
        srlServiceOrderHistoryList.setSwipeRefreshColor(this)
    }

    override fun listeners() {
        super.listeners()
        fabAddService.setOnClickListener(this)
        srlServiceOrderHistoryList.setOnRefreshListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        // layoutManager is lateinit and is assigned in setUpRecyclerView, so that must have run
        // before this line or it throws.
        rvServiceOrderhistory.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {

            override fun onLoadMore(page: Int) {
                if (isOnline(this@AirconOrderHistoryListActivity)) {
                    // Unlike fetchAirconServiceOrderHistoryList, this also treats 0 as the end:
                    // after the first page, a null or 0 nextId from the server stops scrolling
                    // from requesting more. For example, a page returning nextId 25 lets the next
                    // scroll request page key 25.
                    if (paginationModel.nextId != null && paginationModel.nextId != 0L) {
                        fetchAirconServiceOrderHistoryList()
                    }
                }
            }

            // The listener gets the in-flight flag and the online state through these two
            // overrides.
            override fun checkStatus(): Boolean = paginationModel.isLoadMore

            override fun isReadyToFetch(): Boolean = isOnline(this@AirconOrderHistoryListActivity)
        })
    }

    override fun observe() {
        super.observe()
        airconServiceOrderHistoryListObserver()
    }

    /**
     * Observes the aircon service order history list response and error
     */
    private fun airconServiceOrderHistoryListObserver() {
        // Both observers use the activity as lifecycle owner, so updates arrive only while it is
        // active and stop when it is destroyed.
        airconServiceViewModel.apply {
            // order history list response
            airconServiceOrderListResponse
                .observe(this@AirconOrderHistoryListActivity,
                    Observer<BaseResponse<AirconServiceOrderHistoryListResult>> {
                        // The flag is reset on every response so the next scroll or refresh can
                        // fetch again.
                        paginationModel.isLoadMore = false
                        // When this returns true the response is dropped and nothing on screen
                        // changes, so a stale page never lands in a list that a refresh is
                        // rebuilding.
                        if (paginationModel.restartPendingRefresh(::fetchAirconServiceOrderHistoryList)) return@Observer
                        // A response with no result leaves the list and nextId unchanged.
                        // isRefresh runs first so that a pull-to-refresh result replaces the old
                        // rows instead of being appended to them.
                        it.result?.let { airconServiceOrderHistoryListResult ->
                            isRefresh()
                            airconServiceOrderHistoryListResult.data?.let { airconOrderList ->
                                bindData(airconOrderList)
                            }
                            // Stored after binding; a null here makes every later fetch a no-op
                            // until a refresh or retry sets it back to 0.
                            paginationModel.nextId =
                                airconServiceOrderHistoryListResult.pagination?.nextId
                        }
                    })
            // order history list error
            airconServiceOrderListError.observe(
                this@AirconOrderHistoryListActivity,
                Observer<String> {
                    paginationModel.isLoadMore = false
                    if (paginationModel.restartPendingRefresh(::fetchAirconServiceOrderHistoryList)) return@Observer
                    // A failed response never reaches isRefresh, so the spinner is stopped here.
                    srlServiceOrderHistoryList.isRefreshing = false
                    // Errors keep already loaded rows: with items on screen only a toast appears,
                    // while a failure on an empty list replaces everything with the server error
                    // layout and its retry button.
                    when {
                        ViewUtils.isNetworkDisconnected(it) -> handleUI(noInternetVisibility = View.VISIBLE)
                        airconOrderHistoryList.isNotEmpty() -> {
                            showToastSomethingWentWrong()
                        }
                        else -> {
                            handleUI(serverErrorVisibility = View.VISIBLE)
                        }
                    }
                })
        }
    }

    /**
     * Bind the order details
     * [airconOrderHistoryListData]
     * */
    private fun bindData(
        airconOrderHistoryListData: ArrayList<AirconServiceOrderHistoryListData>
    ) {
        // Clears the list first when a pull-to-refresh is in progress; an empty page arriving
        // after rows are loaded falls through both branches and leaves the screen as it is.
        isRefresh()
        // An empty page with nothing loaded shows the no-data layout but keeps the refresh layout
        // visible, so the user can still pull to reload.
        if (airconOrderHistoryListData.isNotEmpty()) {
            // list shown
            handleUI(recyclerVisibility = View.VISIBLE, refreshVisibility = View.VISIBLE)
            // Pages accumulate: for a first page of 10 orders and a second of 10, the adapter
            // receives all 20 rows.
            airconOrderHistoryList.addAll(airconOrderHistoryListData)
            airconOrderListAdapter.setNewData(airconOrderHistoryList)
        } else if (airconOrderHistoryList.isEmpty()) {
            // no data layout shown
            handleUI(noDataVisibility = View.VISIBLE, refreshVisibility = View.VISIBLE)
        }
    }

    /**
     * Updates the status of the selected order after it was cancelled
     * */
    private fun changeOrderItemStatus() {
        // selectedPosition must still index the order that was opened; it is set only in
        // clickItem, which is the only place that starts request 219.
        airconOrderHistoryList[selectedPosition].orderStatus = 4
        airconOrderHistoryList[selectedPosition] = airconOrderHistoryList[selectedPosition]
        // Only this row is redrawn, not the whole list.
        airconOrderListAdapter.notifyItemChanged(selectedPosition)
    }

    /**
     * Fetches the next page of the order history list
     * */
    private fun fetchAirconServiceOrderHistoryList() {
        // A null nextId means no more pages, so nothing is requested. A request already in flight
        // also blocks a new one, so scroll events that come in quick succession send at most one
        // call.
        paginationModel.nextId?.let { id ->
            if (!paginationModel.isLoadMore) {
                paginationModel.isLoadMore = true
                // The answer arrives asynchronously through the observers, which clear isLoadMore
                // again.
                airconServiceViewModel.getAirconServiceOrderHistoryList(
                    LifeStyleServiceType.AIRCON_SERVICE.type,
                    id
                )
            }
        }
    }

    /**
     * Handle the order item ui according to the
     * [serverErrorVisibility]
     * [noInternetVisibility]
     * [noDataVisibility]
     * [recyclerVisibility]
     * [refreshVisibility]
     * [loadingVisibility]
     * */
    private fun handleUI(
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        noDataVisibility: Int = View.GONE,
        recyclerVisibility: Int = View.GONE,
        refreshVisibility: Int = View.GONE,
        loadingVisibility: Int = View.GONE
    ) {
        // Every parameter defaults to GONE, so each call hides all states except those passed;
        // handleUI(loadingVisibility = View.VISIBLE) shows only the progress bar.
        llServerError.changeLinearLayoutView(llServerError, serverErrorVisibility, 17)
        layoutNoData.visibility = noDataVisibility
        // The no-data texts and image are set only when that layout is shown.
        if (noDataVisibility == View.VISIBLE) {
            tvNoDataContent.text = getString(R.string.txt_aircon_no_data_content)
            tvNoDataContentTitle.text = getString(R.string.txt_service_no_data_title)
            ivNoDataCommon.setImageResource(R.drawable.ic_air_con_service_no_data)
        }
        flNoInternet.visibility = noInternetVisibility
        rvServiceOrderhistory.visibility = recyclerVisibility
        srlServiceOrderHistoryList.visibility = refreshVisibility
        pgbServiceLoading.visibility = loadingVisibility

    }

    /**
     * to refresh the order item list
     **/
    private fun isRefresh() {
        // The isRefreshing check lets this run on every response; outside a refresh it does
        // nothing, so normal pages are appended.
        if (srlServiceOrderHistoryList.isRefreshing) {
            airconOrderHistoryList.clear()
            srlServiceOrderHistoryList.isRefreshing = false
        }
    }

    /**
     * to set up recycler view
     * */
    private fun setUpRecyclerView() {
        airconOrderListAdapter = AirconOrderHistoryListAdapter(this)
        // Vertical and not reversed; the same instance is handed to the endless scroll listener.
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvServiceOrderhistory.layoutManager = layoutManager
        rvServiceOrderhistory.adapter = airconOrderListAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            219 -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.let {
                        // Only a successful result carrying order_cancel = true updates the row;
                        // any other result leaves the list as it is.
                        if (it.getBooleanExtra("order_cancel", false)) {
                            changeOrderItemStatus()
                        }
                    }
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                // A retry starts over from the first page with an empty list, and shows only the
                // loading bar until a response or error arrives.
                paginationModel.nextId = 0
                airconOrderHistoryList.clear()
                handleUI(loadingVisibility = View.VISIBLE)
                fetchAirconServiceOrderHistoryList()
            }
            R.id.fab_add_service -> {
                // Registered statically so the success screen can call
                // successfullyUploadAirconOrder; onDestroy clears it again.
                ServiceOrderSuccessActivity.orderUploadCallback = this
                startActivity(Intent(this, NewAirconOrderActivity::class.java))
            }
        }
    }

    override fun onRefresh() {
        paginationModel.nextId = 0
        // Set explicitly so isRefresh clears the old rows when the first page arrives, also when
        // this runs from successfullyUploadAirconOrder rather than from a swipe.
        srlServiceOrderHistoryList.isRefreshing = true
        // A page request already in flight finishes first; its result is then discarded and the
        // first page is requested.
        paginationModel.isRefreshPending = paginationModel.isLoadMore
        fetchAirconServiceOrderHistoryList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the static reference keeps the success screen from calling back into a
        // destroyed activity.
        ServiceOrderSuccessActivity.orderUploadCallback = null
    }


    override fun successfullyUploadAirconOrder() {
        // A new order reloads the list from its first page, through the same path as a
        // pull-to-refresh.
        onRefresh()
    }
}

/*
 * Shows a searchable, paged list of aircon service vendors for the zone and township ids carried
 * by the launching intent, and opens a vendor's review screen when a row is tapped. initData reads
 * the ids, sets up the list and asks AirconServiceViewModel for the first page. observe receives
 * each page or error from the view model's LiveData and switches the visible views through
 * handleUI. paginationModel is shared state: nextId is the cursor for the next request, and
 * isLoadMore blocks a second request while one is running. Typing restarts the search once the
 * timer calls back, and scrolling near the end fetches the following page.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.airconservice

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.CompleteTimerCallback
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.lifestyle.BaseVendor
import com.valvolia.akoneya.network.pojo.pagination.Pagination
import com.valvolia.akoneya.presentation.lifestyle.airconservice.AirconServiceViewModel
import com.valvolia.akoneya.ui.adapter.lifestyle.aircon.SelectAirConVendorAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.TimeUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToastSomethingWentWrong

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as its own click, text and timer listener, so onClick, afterTextChanged and onTimerComplete
 * are all entered through the listeners registered in listeners and the timer started in
 * afterTextChanged.
 */
class AirconVendorListActivity : BaseActivity(), RecyclerViewItemClickListener,
    View.OnClickListener, TextWatcher, CompleteTimerCallback {

    companion object {
        private const val strZoneId = "zone_id"
        private const val strTownshipId = "township_id"
        /**
         * Builds the launch intent. The keys match those read in initData, where a missing id
         * reads back as -1.
         */
        fun redirectToAirconVendorActivity(context: Context, zoneId: Long, townshipId: Long): Intent {
            val intent = Intent(context, AirconVendorListActivity::class.java)
            intent.putExtra(strZoneId, zoneId)
            intent.putExtra(strTownshipId, townshipId)
            return intent
        }
    }

    /**
     * Filled from the intent in initData before the first fetch, and sent with every page request.
     */
    var zoneId = 0L
    var townshipId = 0L

    private val rvAirconVendorList by bindView<RecyclerView>(R.id.rv_aircon_vendor_list)
    private val tbAirconVendorList by bindView<Toolbar>(R.id.tb_aircon_vendor_list)
    private val tvToolbarTitle by bindView<TextView>(R.id.tv_toolbar_title)
    private val etSearchAirconVendor by bindView<EditText>(R.id.et_search_name)
    private val ivClear by bindView<ImageView>(R.id.iv_clear)
    private val llVendorList by bindView<LinearLayout>(R.id.ll_vendor_list)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val flNoInternet by bindView<FrameLayout>(R.id.fl_no_internet)
    private val llNoData by bindView<LinearLayout>(R.id.ll_no_data)
    private val btnDone by bindView<MaterialButton>(R.id.btn_done)
    private val btnServerErrorTryAgain by bindView<MaterialButton>(R.id.btn_server_error_try_again)
    private val btnNoInternetTryAgain by bindView<MaterialButton>(R.id.btn_try_again)
    private val pgbAirconVendorLoading by bindView<ProgressBar>(R.id.pgb_aircon_vendor_loading)

    override fun getLayoutId() = R.layout.activity_aircon_vendor_list
    override fun getToolbar(): Toolbar {
        return tbAirconVendorList
    }

    /**
     * Provided by Koin's viewModel delegate. Its response and error LiveData are observed in
     * observe.
     */
    private val airconServiceViewModel: AirconServiceViewModel by viewModel()
    private var selectAirConVendorAdapter: SelectAirConVendorAdapter? = null
    /**
     * Current search text, sent with every request. It becomes an empty string after the field is
     * cleared.
     */
    private var vendorName = ""
    /**
     * True when a new search was asked for while a request was still running. The next response or
     * error is then dropped, and a first-page fetch for vendorName follows.
     */
    private var isSearchPending = false
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Every vendor loaded so far, across pages and in order.
     */
    private val airconVendorList = ArrayList<BaseVendor>()
    /**
     * nextId 0 means the first page and null means no further page. isLoadMore is true while a
     * request is in flight.
     */
    private var paginationModel = PaginationModel()

    override fun initData() {
        tvToolbarTitle.text = getString(R.string.txt_choose_vendors)
        // fetchVendorList unwraps nextId with !!, so it must hold a value before the first fetch;
        // 0 asks for the first page.
        paginationModel.nextId = 0
        // Creates layoutManager, a lateinit that the scroll listener built in listeners depends
        // on.
        setUpRecyclerView()
        zoneId = intent.getLongExtra(strZoneId, -1L)
        townshipId = intent.getLongExtra(strTownshipId, -1L)

        fetchVendorList()
    }

    /**
     * Copies the server's cursor: a value such as 20 becomes the nextId of the next request, and
     * null ends paging. A null pagination leaves nextId as it was.
     */
    private fun checkPaginationIsAvailable(pagination: Pagination?) {
        pagination?.let {
            if (it.nextId != null) {
                paginationModel.nextId = it.nextId
            } else {
                paginationModel.nextId = null
            }
        }
    }

    /**
     * At most one request runs at a time, because a call made while isLoadMore is true does
     * nothing. That is why a search started in that window sets isSearchPending. The observers in
     * observe clear the flag again.
     */
    private fun fetchVendorList() {
        if (!paginationModel.isLoadMore) {
            paginationModel.isLoadMore = true
            airconServiceViewModel.getAironVendorList(
                zoneId, townshipId, paginationModel.nextId!!, vendorName
            )
        }
    }

    /**
     * Each parameter defaults to GONE, so a call names only the views to show and hides the rest.
     * For example, handleUI(noInternetVisibility = VISIBLE) also hides the list, the loading bar
     * and the done button.
     */
    private fun handleUI(
        vendorListVisibility: Int = View.GONE, serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE, noDataVisibility: Int = View.GONE,
        rvVisibility: Int = View.GONE, loadingVisibility: Int = View.GONE,
        doneVisibility: Int = View.GONE
    ) {
        llServerError.changeLinearLayoutView(
            llServerError, serverErrorVisibility,
            Gravity.CENTER
        )
        llVendorList.visibility = vendorListVisibility
        flNoInternet.visibility = noInternetVisibility
        llNoData.visibility = noDataVisibility
        if (noDataVisibility == View.VISIBLE) {
            llNoData.changeLinearLayoutView(
                llNoData,
                View.VISIBLE, Gravity.CENTER
            )
        } else {
            llNoData.changeLinearLayoutView(
                llNoData,
                View.GONE, Gravity.CENTER
            )
        }
        rvAirconVendorList.visibility = rvVisibility
        pgbAirconVendorLoading.visibility = loadingVisibility
        btnDone.visibility = doneVisibility
    }

    /**
     * Clears paging and the list without fetching. afterTextChanged calls this alone when the
     * field becomes empty, while onTimerComplete follows it with a fetch.
     */
    private fun resetData() {
        paginationModel.nextId = 0
        airconVendorList.clear()
        selectAirConVendorAdapter?.setNewData(airconVendorList)
    }

    override fun listeners() {
        super.listeners()
        btnDone.setOnClickListener(this)
        ivClear.setOnClickListener(this)
        etSearchAirconVendor.addTextChangedListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnNoInternetTryAgain.setOnClickListener(this)

        // Before paging, the listener consults isReadyToFetch and checkStatus. onLoadMore then
        // fetches only when the device is online and nextId holds a real cursor: null means the
        // last page was reached, and 0 means paging was just reset to the first page.
        rvAirconVendorList.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(layoutManager) {
            override fun isReadyToFetch(): Boolean {
                return isOnline(this@AirconVendorListActivity)
            }

            override fun checkStatus(): Boolean {
                return paginationModel.isLoadMore
            }

            override fun onLoadMore(page: Int) {
                if (isOnline(this@AirconVendorListActivity) &&
                    paginationModel.nextId != null && paginationModel.nextId != 0L
                ) {
                    fetchVendorList()
                }
            }
        })

    }

    override fun observe() {
        super.observe()
        airconServiceViewModel.airconVendorListResponse.observe(this, Observer {
            // Each page is appended to airconVendorList and the whole list is handed to the
            // adapter, so clickItem positions index this same list.
            // A search started while this page was loading drops the page and fetches the first
            // page for the current text.
            if (isSearchPending) {
                isSearchPending = false
                paginationModel.isLoadMore = false
                fetchVendorList()
                return@Observer
            }
            it.result?.data?.let { airconVendorListResponses ->
                paginationModel.isLoadMore = false
                // An empty page shows the no-data view only when nothing is loaded yet. The
                // previous list stays in airconVendorList.
                if (!airconVendorListResponses.isNullOrEmpty()) {
                    airconVendorList.addAll(airconVendorListResponses)
                    selectAirConVendorAdapter?.setNewData(airconVendorList)
                    handleUI(
                        vendorListVisibility = View.VISIBLE,
                        rvVisibility = View.VISIBLE,
                        doneVisibility = View.VISIBLE
                    )
                } else if (airconVendorList.isEmpty()) {
                    handleUI(vendorListVisibility = View.VISIBLE, noDataVisibility = View.VISIBLE)
                }
            }
            // Read after the page is handled, so nextId moves to the following cursor even when
            // the page was empty.
            it.result?.pagination?.let { pagination ->
                checkPaginationIsAvailable(pagination)
            }
        })

        airconServiceViewModel.airconVendorListError.observe(this, Observer {
            // Released first so that the pending search, or a later retry, can send a new request.
            paginationModel.isLoadMore = false
            if (isSearchPending) {
                isSearchPending = false
                fetchVendorList()
                return@Observer
            }
            // A lost connection replaces everything with the no-internet view. Other errors only
            // show a toast when vendors are already loaded, so the loaded list stays visible.
            if (ViewUtils.isNetworkDisconnected(it)) {
                handleUI(noInternetVisibility = View.VISIBLE)
            } else {
                if (airconVendorList.isNotEmpty()) showToastSomethingWentWrong()
                else {
                    handleUI(serverErrorVisibility = View.VISIBLE)
                }
            }
        })
    }

    private fun setUpRecyclerView() {
        selectAirConVendorAdapter = SelectAirConVendorAdapter(this)
        layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL,
            false
        )
        rvAirconVendorList.layoutManager = layoutManager
        rvAirconVendorList.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        rvAirconVendorList.adapter = selectAirConVendorAdapter
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Every non-empty edit starts the timer, whose callback onTimerComplete runs the search.
     * Emptying the field only resets, leaving no rows until the clear button or another edit
     * fetches again.
     */
    override fun afterTextChanged(s: Editable?) {
        vendorName = s.toString()
        if (s.toString().isNotEmpty()) {
            ivClear.visibility = View.VISIBLE
            TimeUtils.threeSecondTimer(this)
        } else {
            ivClear.visibility = View.GONE
            resetData()
        }

    }

    override fun clickItem(view: View, position: Int) {
        // position comes from the adapter, which was handed airconVendorList, so it indexes this
        // same list. The rating is passed on as it stands.
        val vendorId = airconVendorList[position].id!!
        val vendorName = airconVendorList[position].name!!
        startActivity(
            VendorReviewActivity.redirectToVendorReviewActivity(
                this,
                vendorId, vendorName, airconVendorList[position].rating
            )
        )
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_clear -> {
                // Clearing the text also runs afterTextChanged, which resets the list.
                // onTimerComplete then fetches the unfiltered first page at once, without waiting
                // for the timer.
                etSearchAirconVendor.text.clear()
                ivClear.visibility = View.GONE
                onTimerComplete()
            }
            // Both retry buttons repeat the request with the current nextId and search text. The
            // error observer has already released isLoadMore.
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                fetchVendorList()
            }
            R.id.btn_done -> {
                finish()
            }
        }
    }

    /**
     * The reset sets nextId to 0 and empties the list, so the fetch starts again from the first
     * page. The timer calls back on its own thread, so the work runs on the main thread, where
     * the adapter may be updated.
     */
    override fun onTimerComplete() {
        runOnUiThread {
            resetData()
            // Needed because fetchVendorList below returns without sending a request while
            // isLoadMore is still true.
            if (paginationModel.isLoadMore) isSearchPending = true
            fetchVendorList()
        }
    }

}

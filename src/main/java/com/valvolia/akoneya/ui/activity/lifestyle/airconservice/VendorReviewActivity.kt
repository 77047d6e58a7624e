/*
 * Shows the ratings and reviews for one vendor, whose id, name and rating arrive as intent extras,
 * as a paged list under a vendor header. Requests go through AirconServiceViewModel, and its
 * success and error LiveData are observed to rebuild or extend a list shared with
 * AirconVendorReviewAdapter. PaginationModel holds the shared paging state: nextId is the cursor
 * for the next request, and isLoadMore marks a request in flight so only one runs at a time. The
 * first load, swipe refresh, retry buttons and end-of-list scrolling all pass through
 * fetchVendorRatingAndCommentList.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.airconservice

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.presentation.lifestyle.airconservice.AirconServiceViewModel
import com.valvolia.akoneya.ui.adapter.lifestyle.aircon.AirconVendorReviewAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.NoDataWithContent
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.airconservice.AirconVendorReviewHeader
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToastSomethingWentWrong
import org.koin.androidx.viewmodel.ext.android.viewModel

class VendorReviewActivity : BaseActivity(), View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener, RecyclerViewItemClickListener {
    private val tbAirConVendorReviewList by bindView<Toolbar>(R.id.tb_aircon_vendor_review_list)
    private val tbTitle by bindView<TextView>(R.id.tb_title)
    private val srlAirConVendorReview by bindView<SwipeRefreshLayout>(R.id.srl_air_con_vendor_review)
    private val pgbAirConVendorReviewLoading by bindView<ProgressBar>(R.id.pgb_air_con_vendor_review_loading)
    private val rvAirConVendorReview by bindView<RecyclerView>(R.id.rv_air_con_vendor_review)
    private val flNoInternet by bindView<FrameLayout>(R.id.fl_no_internet_connection)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val btnServerErrorTryAgain by bindView<MaterialButton>(R.id.btn_server_error_try_again)
    private val btnTryAgain by bindView<MaterialButton>(R.id.btn_try_again)
    private lateinit var airConVendorReviewAdapter: AirconVendorReviewAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private val airconServiceViewModel by viewModel<AirconServiceViewModel>()
    /**
     * The adapter receives this same list in initRecyclerView, so it is mutated in place and
     * handed back through setData after each change.
     */
    private var airConVendorReviewList: ArrayList<Any> = arrayListOf()
    private var paginationModel = PaginationModel()

    override fun getLayoutId(): Int {
        return R.layout.activity_aircon_vendor_review
    }

    override fun getToolbar(): Toolbar {
        return tbAirConVendorReviewList
    }

    override fun initData() {
        tbTitle.text = getString(R.string.txt_title_rating_and_review)
        srlAirConVendorReview.setSwipeRefreshColor(this)
        initRecyclerView()
        // A nextId of 0 asks for the first page; the scroll listener uses 0 or null to mean that
        // no further page should be requested.
        paginationModel.nextId = 0L
        // With the spinner visible, the observer treats the first reply as a rebuild and adds the
        // header before any reviews.
        handleUI(showLoading = true)
        fetchVendorRatingAndCommentList()
    }

    private fun initRecyclerView() {
        airConVendorReviewAdapter = AirconVendorReviewAdapter(this)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvAirConVendorReview.layoutManager = layoutManager
        rvAirConVendorReview.adapter = airConVendorReviewAdapter
        airConVendorReviewAdapter.setData(airConVendorReviewList)
    }

    override fun listeners() {
        super.listeners()
        srlAirConVendorReview.setOnRefreshListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        // Scrolling near the end loads the next page only when online and when the last reply gave
        // a real cursor, so a nextId of null after the final page stops further requests.
        rvAirConVendorReview.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(layoutManager) {
            override fun checkStatus(): Boolean {
                return paginationModel.isLoadMore
            }

            override fun isReadyToFetch(): Boolean {
                return isOnline(this@VendorReviewActivity)
            }

            override fun onLoadMore(page: Int) {
                if (isOnline(this@VendorReviewActivity)) {
                    if (paginationModel.nextId != null && paginationModel.nextId != 0L) {
                        fetchVendorRatingAndCommentList()
                    }
                }
            }
        })
    }

    override fun observe() {
        super.observe()
        airconServiceViewModel.airconVendorReviewListResponse.observe(this, {
            // Runs before any list change, so a reply that was overtaken by a pending refresh
            // never reaches the screen.
            if (paginationModel.restartPendingRefresh(::fetchVendorRatingAndCommentList)) return@observe
            // A refresh or an initial or retry load shows either the swipe indicator or the
            // spinner, and only then is the list cleared and restarted with the header; later
            // pages are appended instead.
            if (srlAirConVendorReview.isRefreshing ||
                pgbAirConVendorReviewLoading.isVisible
            ) {
                airConVendorReviewList.clear()
                addHeader()
                srlAirConVendorReview.isRefreshing = false
            }
            // An empty page adds a no-data entry after whatever is already in the list, for
            // example after the header on a vendor with no reviews.
            if (it.result?.data?.isEmpty()!!) {
                addNoDataView()
                airConVendorReviewAdapter.setData(airConVendorReviewList)
                handleUI(showRecyclerView = true, isRefresh = true)
            } else {
                handleUI(showRecyclerView = true, isRefresh = true)
                airConVendorReviewList.addAll(it.result.data)
                airConVendorReviewAdapter.setData(airConVendorReviewList)
            }
            // Clearing the flag here lets the next scroll or refresh start a request.
            paginationModel.isLoadMore = false
            // For example, a reply with nextId 25 makes the next scroll request the page after 25,
            // while a missing pagination block or nextId gives null and ends paging.
            if (it.result.pagination?.nextId != null) {
                paginationModel.nextId = it.result.pagination.nextId
            } else {
                paginationModel.nextId = null
            }
        })

        airconServiceViewModel.airconVendorReviewListError.observe(this, {
            // The flag is cleared before the pending-refresh check so a restarted request is not
            // blocked by the guard in fetchVendorRatingAndCommentList.
            paginationModel.isLoadMore = false
            if (paginationModel.restartPendingRefresh(::fetchVendorRatingAndCommentList)) return@observe
            srlAirConVendorReview.isRefreshing = false
            if (ViewUtils.isNetworkDisconnected(it)) {
                handleUI(showNoInternet = true)
            } else {
                // A full-screen error is shown only when nothing has loaded yet; otherwise the
                // loaded reviews stay and a toast reports the failure.
                if (airConVendorReviewList.isEmpty()) {
                    handleUI(showServerError = true)
                } else {
                    showToastSomethingWentWrong()
                }
            }

        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                // Clearing the list and showing the spinner makes the next reply rebuild from the
                // header. If a request is still in flight, the guard skips this call and that
                // reply is what rebuilds the list.
                paginationModel.nextId = 0L
                airConVendorReviewList.clear()
                handleUI(showLoading = true)
                fetchVendorRatingAndCommentList()
            }
        }
    }

    /**
     * The list is not cleared here, so old reviews stay visible until the observer sees
     * isRefreshing and rebuilds. A page request already in flight finishes first; its reply is
     * then dropped and the first page is requested.
     */
    override fun onRefresh() {
        paginationModel.nextId = 0L
        paginationModel.isRefreshPending = paginationModel.isLoadMore
        fetchVendorRatingAndCommentList()
    }

    /**
     * Does nothing while a request is in flight. nextId must be non-null here, which the callers
     * ensure by setting 0 or checking for null first. A missing vendor_id extra sends -1.
     */
    fun fetchVendorRatingAndCommentList() {
        if (!paginationModel.isLoadMore) {
            paginationModel.isLoadMore = true
            airconServiceViewModel.getVendorReviewList(
                intent.getLongExtra("vendor_id", -1),
                paginationModel.nextId!!
            )
        }
    }

    /**
     * Every flag defaults to false, so each call hides every view it does not name. The list needs
     * both showRecyclerView and isRefresh, because the RecyclerView sits inside the
     * SwipeRefreshLayout.
     */
    private fun handleUI(
        showServerError: Boolean = false,
        showNoInternet: Boolean = false,
        showRecyclerView: Boolean = false,
        isRefresh: Boolean = false,
        showLoading: Boolean = false
    ) {
        llServerError.changeLinearLayoutView(
            llServerError,
            if (showServerError) View.VISIBLE else View.GONE,
            Gravity.CENTER
        )
        flNoInternet.isVisible = showNoInternet
        rvAirConVendorReview.isVisible = showRecyclerView
        srlAirConVendorReview.isVisible = isRefresh
        pgbAirConVendorReviewLoading.isVisible = showLoading
    }

    override fun clickItem(view: View, position: Int) {

    }

    private fun addHeader() {
        // The vendor_name extra is required here, while a missing rating falls back to 0.
        val vendorName: String = intent.getStringExtra("vendor_name")!!
        val vendorRating: Int = intent.getIntExtra("vendor_rating", 0)
        airConVendorReviewList.add(
            AirconVendorReviewHeader(
                userName = vendorName,
                rating = vendorRating
            )
        )
    }

    private fun addNoDataView() {
        val noDataMessage = getString(R.string.txt_no_data_to_show)
        airConVendorReviewList.add(
            NoDataWithContent(
                image = R.drawable.ic_no_data,
                title = noDataMessage
            )
        )
    }

    companion object {
        /**
         * Builds the launch intent with the three extras under the keys that addHeader and
         * fetchVendorRatingAndCommentList read back.
         */
        fun redirectToVendorReviewActivity(
            context: Context,
            vendorId: Long,
            vendorName: String,
            vendorRating: Int
        ): Intent {
            return Intent(context, VendorReviewActivity::class.java).apply {
                putExtra("vendor_rating", vendorRating)
                putExtra("vendor_id", vendorId)
                putExtra("vendor_name", vendorName)
            }
        }
    }

}

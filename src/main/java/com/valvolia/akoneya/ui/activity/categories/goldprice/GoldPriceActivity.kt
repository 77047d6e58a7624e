/*
 * Shows gold prices in one RecyclerView whose rows are of different model types. A fetch goes
 * through the view model and comes back on the goldPrice LiveData. convertList turns it into
 * goldPriceDataList in the order header, city rows, global row, reference, and hands that list to
 * the adapter. Offline checks and the error LiveData choose between the no-connection view, the
 * server-error view or a toast. A running pull-to-refresh and whether rows were already loaded
 * decide which of these appears. handleUI sets the visibility of every state view and also stops
 * the refresh spinner, so any state change ends a pull-to-refresh.
 */
package com.valvolia.akoneya.ui.activity.categories.goldprice

import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.category.goldprice.GoldPriceLocations
import com.valvolia.akoneya.network.pojo.category.goldprice.GoldPriceResult
import com.valvolia.akoneya.presentation.category.GoldPriceViewModel
import com.valvolia.akoneya.ui.adapter.category.goldprice.GoldPriceAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.GlobalGoldPriceData
import com.valvolia.akoneya.ui.uicomponents.model.GoldPriceHeader
import com.valvolia.akoneya.ui.uicomponents.model.GoldPriceReference
import com.valvolia.akoneya.ui.uicomponents.model.LocalGoldPriceData
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastNoConnection
import com.valvolia.akoneya.utils.ViewUtils

import kotlin.LazyThreadSafetyMode

import org.koin.androidx.viewmodel.ext.android.getViewModel

class GoldPriceActivity : BaseActivity(), View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Stays null until initData creates it; the ?. call in convertList does nothing before then.
     */
    private var goldPriceAdapter: GoldPriceAdapter? = null
    private val tbGoldPrice: Toolbar by bindView(R.id.tb_gold_price)
    private val srlGoldPrice: SwipeRefreshLayout by bindView(R.id.srl_gold_price)
    private val rvGoldPrice: RecyclerView by bindView(R.id.rv_gold_price)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)
    private val flNoInternetConnection: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val llNoData: LinearLayout by bindView(R.id.ll_no_data)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val btnTryAgain: Button by bindView(R.id.btn_try_again)
    private val btnServerErrorTryAgain: Button by bindView(R.id.btn_server_error_try_again)
    private val pgbGoldPrice: ProgressBar by bindView(R.id.pgb_gold_price)

    /**
     * Holds rows of mixed types in display order. It is cleared and refilled on each successful
     * response and is never cleared on error, so the error observer can tell whether rows are
     * already on screen.
     */
    private val goldPriceDataList = ArrayList<Any>()

    private val goldPriceViewModel: GoldPriceViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<GoldPriceViewModel>() }


    /**
     *
     * Adding local gold price data to List of Any.
     *
     */
    private fun addLocalGoldPrice(locationsData: GoldPriceLocations) {
        // Each city whose localGoldPriceList is non-null becomes one row, in response order;
        // cities with a null list are skipped.
        locationsData.localGoldPrice?.forEach {
            it.localGoldPriceList?.let { localGoldPriceList ->
                val localGoldPriceData =
                    LocalGoldPriceData(it.cityName, it.image, localGoldPriceList)
                goldPriceDataList.add(localGoldPriceData)
            }
        }
    }


    /**
     *
     * Building the gold price list items from the response and showing them.
     *
     */
    private fun convertList(goldPriceData: BaseResponse<GoldPriceResult>) {
        // Clearing first makes a refresh replace the rows instead of appending a second copy.
        goldPriceDataList.clear()
        // The header row is added only when updateTime is present.
        goldPriceData.result?.updateTime?.let {
            val goldPriceHeader = GoldPriceHeader(it)
            goldPriceDataList.add(goldPriceHeader)
        }

        // When locations is null, the no-data view is shown. The adapter still receives the
        // header and reference rows.
        if (goldPriceData.result?.locations == null) {
            handleUI(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.GONE)
        }
        goldPriceData.result?.locations?.let { locationsData ->
            if (locationsData.localGoldPrice.isNullOrEmpty() && locationsData.globalGoldPrice == null) {
                handleUI(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.GONE)
            } else {
                handleUI(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE)
                addLocalGoldPrice(locationsData)
                locationsData.globalGoldPrice?.let {
                    // A global price whose goldName is null adds no row, yet the recycler stays
                    // visible from the handleUI call above.
                    if (locationsData.globalGoldPrice.goldName != null) {
                        val globalGoldPriceData = GlobalGoldPriceData(
                            locationsData.globalGoldPrice.goldName,
                            locationsData.globalGoldPrice.weightUnit,
                            locationsData.globalGoldPrice.sellRate,
                            locationsData.globalGoldPrice.currencyUnit
                        )
                        goldPriceDataList.add(globalGoldPriceData)
                    }
                }
            }
        }

        // The reference row is always added last when present, whichever branch ran above, so even
        // the no-data state passes it to the adapter.
        goldPriceData.result?.reference?.let {
            val goldPriceReference = GoldPriceReference(it)
            goldPriceDataList.add(goldPriceReference)
        }

        goldPriceAdapter?.setData(goldPriceDataList)
    }


    /**
     *
     * Checking whether Internet is connected or not.
     * If Internet is disconnected then showing the no internet connection view,
     * or a toast when pulled to refresh, and stopping the refreshing of SwipeRefreshLayout.
     * If it is connected then calling API for Gold Price.
     *
     */
    private fun fetchGoldPrice() {

        /* If Internet Connected */
        if (isOnline(this)) {
            goldPriceViewModel.fetchGoldPrice()
        }

        /* If Internet Disconnected */
        else {
            // isRefreshing separates a user pull from a first load or Try Again: during a pull the
            // user keeps the current rows and sees a toast, otherwise the full no-connection view
            // replaces everything.
            if (!srlGoldPrice.isRefreshing) {
                handleUI(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE)
            } else {
                val message = getString(R.string.txt_no_network_connectivity)
                showToast(message)
            }
            // No request was made, so nothing else would stop the spinner.
            srlGoldPrice.isRefreshing = false
        }
    }

    /**
     *
     * Handling the visibility of views according to requirements.
     *
     * Progress : ProgressBar
     * SwipeRefresh : SwipeRefreshLayout
     * Recycler : Gold Price Recycler(RecyclerView)
     * Server Error : Server error View
     * No Data : No Data
     * Network : No Internet Connection View
     *
     */
    private fun handleUI(
        progress: Int,
        swipeRefresh: Int,
        recycler: Int,
        serverError: Int,
        noData: Int,
        network: Int
    ) {
        // Stopping the spinner here means every state switch also ends a running pull-to-refresh.
        srlGoldPrice.isRefreshing = false
        pgbGoldPrice.visibility = progress
        srlGoldPrice.visibility = swipeRefresh
        rvGoldPrice.visibility = recycler
        flNoInternetConnection.visibility = network

        if (serverError == View.VISIBLE) {
            llServerError.changeLinearLayoutView(llServerError, View.VISIBLE, Gravity.CENTER)
        } else {
            llServerError.changeLinearLayoutView(llServerError, View.GONE, Gravity.CENTER)
        }

        // Same rule as the server-error view: only VISIBLE stays VISIBLE and any other value is
        // passed as GONE.
        if (noData == View.VISIBLE) {
            llNoData.changeLinearLayoutView(llNoData, View.VISIBLE, Gravity.CENTER)
        } else {
            llNoData.changeLinearLayoutView(llNoData, View.GONE, Gravity.CENTER)
        }
    }

    override fun getToolbar(): Toolbar {
        return tbGoldPrice
    }


    override fun initData() {
        // The adapter and layout manager are set before the first fetch, so convertList always has
        // an adapter to fill.
        goldPriceAdapter = GoldPriceAdapter()
        rvGoldPrice.apply {
            layoutManager = LinearLayoutManager(
                this@GoldPriceActivity,
                RecyclerView.VERTICAL,
                false
            )
            adapter = goldPriceAdapter
        }
        tvToolbarTitle.text = getString(R.string.txt_gold_price)
        srlGoldPrice.setSwipeRefreshColor(this)
        fetchGoldPrice()
    }

    override fun listeners() {
        super.listeners()
        btnTryAgain.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        srlGoldPrice.setOnRefreshListener(this)
    }

    override fun observe() {
        super.observe()
        goldPriceViewModel.goldPrice.observe(this) {
            it?.let {
                if (srlGoldPrice.isRefreshing) {
                    srlGoldPrice.isRefreshing = false
                }
                convertList(it)
            }
        }
        goldPriceViewModel.showGoldPriceError.observe(this, Observer {
            it?.let {
                if (ViewUtils.isNetworkDisconnected(it)) {
                    // A network-disconnect error shows the no-connection view unless a
                    // pull-to-refresh is running, in which case only a toast is shown.
                    if (!srlGoldPrice.isRefreshing) {
                        handleUI(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE)
                    } else {
                        showToastNoConnection()
                    }
                } else {
                    // For a non-network error, nothing loaded yet gives the full server-error
                    // view, while rows kept from an earlier success stay on screen with only a
                    // toast. Example: a failed first launch shows the server-error view; a failed
                    // refresh after a good load shows a toast.
                    if (goldPriceDataList.isEmpty()) {
                        handleUI(
                            View.GONE,
                            View.GONE,
                            View.GONE,
                            View.VISIBLE,
                            View.GONE,
                            View.GONE
                        )
                    } else {
                        showToastNoConnection()
                    }
                }
                // The spinner is stopped for every error, including the toast-only paths where
                // handleUI is not called.
                srlGoldPrice.isRefreshing = false
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Both buttons share one path: show only the progress bar, then fetch. Because the
            // spinner is not running here, an offline fetch replaces the progress bar with the
            // no-connection view.
            R.id.btn_server_error_try_again,
            R.id.btn_try_again -> {
                handleUI(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE)
                fetchGoldPrice()
            }
        }
    }

    /**
     * SwipeRefreshLayout has already set isRefreshing when this runs, which is what makes
     * fetchGoldPrice show a toast rather than the full no-connection view while offline.
     */
    override fun onRefresh() {
        fetchGoldPrice()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_gold_price
    }
}

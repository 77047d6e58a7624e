/*
 * Loads central bank exchange rates and switches one screen between five panels: progress, list,
 * no data, server error and no internet. onViewCreate attaches the adapter and starts a fetch. The
 * fetch shows progress and asks the shared view model. Two LiveData observers turn the result, or
 * the error string, into a single panel through handleUI. Both retry buttons tell the view-pager
 * callback which tab this is, then fetch again.
 */
package com.valvolia.akoneya.ui.fragment.currencyexchange

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.ViewpagerCallback
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.pojo.category.currencyexchange.CentralBankExchangeRateResult
import com.valvolia.akoneya.presentation.category.CurrencyExchangeViewModel
import com.valvolia.akoneya.ui.adapter.category.currency.CentralBankExchangeRateAdapter
import com.valvolia.akoneya.ui.base.BaseFragment
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.ViewUtils

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * tabPosition defaults to 0 and is only passed back through viewpagerCallback when a retry button
 * is tapped.
 */
class CentralBankFragment(private val viewpagerCallback: ViewpagerCallback? = null, private val tabPosition: Int = 0) : BaseFragment(), View.OnClickListener {

    /**
     * One adapter lives as long as the fragment and is reused by every fetch; each successful
     * result replaces its data through setNewData.
     */
    private val centralBankExchangeRateAdapter = CentralBankExchangeRateAdapter()

    private val rvCentralBank by bindView<RecyclerView>(R.id.rv_central_bank)
    private val pgbCentralBankExchangeRate by bindView<ProgressBar>(R.id.pgb_central_bank_exchange_rate)
    private val llNoData by bindView<LinearLayout>(R.id.ll_no_data)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val flNoInternetConnection by bindView<FrameLayout>(R.id.fl_no_internet)
    private val btnTryAgain by bindView<Button>(R.id.btn_try_again)
    private val btnServerErrorTryAgain by bindView<Button>(R.id.btn_server_error_try_again)
    private val tvUpdateTime by bindView<TextView>(R.id.tv_update_time)

    private val currencyExchangeViewModel by viewModel<CurrencyExchangeViewModel>()

    /**
     * Every argument defaults to GONE, so naming one panel shows that panel and hides the other
     * four. For example, handleUI(noDataVisibility = View.VISIBLE) hides the progress bar, list,
     * server error and no-internet panels. The two LinearLayout panels go through
     * changeLinearLayoutView with centered gravity rather than a plain visibility set.
     */
    private fun handleUI(progressVisibility: Int = View.GONE, recyclerVisibility: Int = View.GONE,
        serverErrorVisibility: Int = View.GONE, noDataVisibility: Int = View.GONE, noInternetVisibility: Int = View.GONE) {
        pgbCentralBankExchangeRate.visibility = progressVisibility
        rvCentralBank.visibility = recyclerVisibility
        flNoInternetConnection.visibility = noInternetVisibility
        if (serverErrorVisibility == View.VISIBLE)
            llServerError.changeLinearLayoutView(llServerError, View.VISIBLE, Gravity.CENTER)
        else
            llServerError.changeLinearLayoutView(llServerError, View.GONE, Gravity.CENTER)
        if (noDataVisibility == View.VISIBLE)
            llNoData.changeLinearLayoutView(llNoData, View.VISIBLE, Gravity.CENTER)
        else
            llNoData.changeLinearLayoutView(llNoData, View.GONE, Gravity.CENTER)
    }

    fun fetchCentralBankExchangeRate() {
        // Showing progress first hides any list or error panel left over from an earlier fetch
        // while the request runs.
        handleUI(progressVisibility = View.VISIBLE)
        currencyExchangeViewModel.fetchCentralBankExchangeRate()
    }

    override fun listener() {
        super.listener()
        btnTryAgain.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
    }

    override fun observe() {
        super.observe()
        // The fragment itself is the lifecycle owner here, so updates are delivered only while the
        // fragment is active.
        currencyExchangeViewModel.centralBankExchangeRate.observe(this, object : Observer<BaseResponse<CentralBankExchangeRateResult>> {
            override fun onChanged(response: BaseResponse<CentralBankExchangeRateResult>) {
                if (response != null && response.result != null) {
                    val updateTime = response.result.lastUpdatedTime
                    // When the result carries no timestamp, the label keeps whatever text it had
                    // before.
                    if (updateTime != null) {
                        tvUpdateTime.text =
                            DateUtils.convertTimeStampToDayMonthYearHourMinutePeriod(updateTime)
                    }
                    // An empty list goes to the no-data panel here. A null list fails this check
                    // and reaches the else branch, where the next check also sends it to no-data.
                    // With currencies = [a, b], both checks pass, the list is shown and the
                    // adapter receives two rows.
                    if (response.result.currencies?.isEmpty() == true) {
                        handleUI(noDataVisibility = View.VISIBLE)
                    } else {
                        val centralBankExchangeRateList = response.result.currencies
                        if (centralBankExchangeRateList == null || centralBankExchangeRateList.isEmpty()) {
                            handleUI(noDataVisibility = View.VISIBLE)
                        } else {
                            handleUI(recyclerVisibility = View.VISIBLE)
                            // The list is made visible before it is filled, in the same callback,
                            // so no other panel stays on screen.
                            centralBankExchangeRateAdapter.setNewData(centralBankExchangeRateList)
                        }
                    }

                } else {
                    // A missing response or missing result counts as a server error rather than as
                    // no data.
                    handleUI(serverErrorVisibility = View.VISIBLE)
                }
            }
        })

        currencyExchangeViewModel.centralBankExchangeRateError.observe(this, object : Observer<String?> {
            override fun onChanged(t: String?) {
                // Null error values are ignored, so whatever panel is showing stays unchanged.
                if (t != null) {
                    // ViewUtils.isNetworkDisconnected decides, from the message text alone,
                    // whether to show the no-internet panel or the server error panel.
                    if (ViewUtils.isNetworkDisconnected(t)) {
                        handleUI(noInternetVisibility = View.VISIBLE)
                    } else {
                        handleUI(serverErrorVisibility = View.VISIBLE)
                    }
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_try_again, R.id.btn_server_error_try_again -> {
                // Both retry buttons call change(tabPosition) on the callback before fetching
                // again. A page that the system rebuilt has no callback.
                viewpagerCallback?.change(tabPosition)
                fetchCentralBankExchangeRate()
            }
        }
    }

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        // The layout manager and adapter are attached before the first fetch, so a result that
        // arrives has a list ready to fill.
        rvCentralBank.layoutManager = LinearLayoutManager(context)
        rvCentralBank.adapter = centralBankExchangeRateAdapter
        fetchCentralBankExchangeRate()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_central_bank
    }
}

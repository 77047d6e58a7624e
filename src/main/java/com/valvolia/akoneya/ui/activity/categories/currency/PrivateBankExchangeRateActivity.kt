/*
 * Shows one private bank's currency rates and the time they were last updated, for the bank named
 * in the launching intent. initData reads the bank id and name, prepares the list and starts a
 * load through CurrencyExchangeViewModel. The response and error LiveData observers then switch
 * the screen to the list, an empty state, a no-internet state or a server-error state. handleUI
 * makes each of these switches, and each call shows only the views passed as visible. The retry
 * buttons repeat the load, and the floating button opens a calculator for the same bank.
 */
package com.valvolia.akoneya.ui.activity.categories.currency

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.pojo.category.currencyexchange.PrivateBankExchangeRateResult
import com.valvolia.akoneya.presentation.category.CurrencyExchangeViewModel
import com.valvolia.akoneya.ui.adapter.category.currency.PrivateBankExchangeRateAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.ViewUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class PrivateBankExchangeRateActivity : BaseActivity(), View.OnClickListener {

    private val tbPrivateBankExchange: Toolbar by bindView(R.id.tb_private_bank_exchange)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)
    private val tvUpdateTime: TextView by bindView(R.id.tv_update_time)
    private val fabCurrencyExchange: FloatingActionButton by bindView(R.id.fab_currency_exchange)
    private val clUpdatedTime: ConstraintLayout by bindView(R.id.cl_updated_time)
    private val clExchangeTitle: ConstraintLayout by bindView(R.id.cl_exchange_title)
    private val rvPrivateBankExchangeRate: RecyclerView by bindView(R.id.rv_private_bank_exchange_rate)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val btnServerErrorTryAgain: Button by bindView(R.id.btn_server_error_try_again)
    private val pgbPrivateBankExchangeRate: ProgressBar by bindView(R.id.pgb_privatebank_exchange_rate)
    private val llNoData: LinearLayout by bindView(R.id.ll_no_data)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val btnTryAgain: Button by bindView(R.id.btn_try_again)

    private val currencyExchangeViewModel: CurrencyExchangeViewModel by viewModel()
    private lateinit var privateBankExchangeRateAdapter: PrivateBankExchangeRateAdapter
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Stays -1 when the intent has no bank_id extra, and that value is still sent to the view
     * model.
     */
    private var bankId: Long = -1L
    /**
     * Used as the toolbar title and passed unchanged to the calculator screen.
     */
    private var bankName: String = ""

    companion object {
        /**
         * Builds the launch intent. The extra keys must match the ones initData reads back.
         */
        fun redirectToPrivateBankExchangeRateActivity(
            context: Context,
            bankId: Long,
            bankName: String
        ) = Intent(context, PrivateBankExchangeRateActivity::class.java).apply {
            putExtra("bank_id", bankId)
            putExtra("bank_name", bankName)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_private_bank_exchange_rate

    override fun getToolbar(): Toolbar? = tbPrivateBankExchange

    override fun initData() {
        // A missing name falls back to an empty title instead of null.
        val stringExtra = intent.getStringExtra("bank_name")
        if (stringExtra != null) {
            bankName = stringExtra
        } else bankName = ""
        tvToolbarTitle.text = bankName
        // The adapter is lateinit and the response observer writes into it, so it must exist
        // before the first fetch.
        setUpRecyclerView()
        bankId = intent.getLongExtra("bank_id", -1L)
        fetchPrivateBankExchangeRate()
    }

    override fun listeners() {
        super.listeners()
        fabCurrencyExchange.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
    }

    override fun observe() {
        super.observe()
        responseObserver()
        errorObserver()
    }

    private fun fetchPrivateBankExchangeRate() {
        // Shows only the spinner. This hides the list and any earlier error or empty state while
        // the request runs.
        handleUI(progressBarVisibility = View.VISIBLE)
        currencyExchangeViewModel.fetchPrivateBankExchangeRate(bankId)
    }

    private fun responseObserver() {
        currencyExchangeViewModel.privateBankExchangeRate.observe(
            this,
            Observer<BaseResponse<PrivateBankExchangeRateResult>> { response ->
                if (response.result?.currencies != null) {
                    // A result with a currencies list, even an empty one, shows the list with its
                    // header and update time. A missing result or list shows the no-data state.
                    handleUI(recyclerVisibility = View.VISIBLE, exchangeTitleVisibility = View.VISIBLE, updatedTimeVisibility = View.VISIBLE)
                    privateBankExchangeRateAdapter.setNewData(response.result?.currencies!!)
                } else {
                    handleUI(noDataVisibility = View.VISIBLE)
                }
                // The time label is only rewritten when a timestamp arrives, so otherwise it keeps
                // its earlier text. On the no-data path it is still set, but its container stays
                // hidden.
                if (response.result?.lastUpdatedTime != null) {
                    tvUpdateTime.text = response.result?.lastUpdatedTime?.let {
                        DateUtils.convertTimeStampToDayMonthYearHourMinutePeriod(
                            it
                        )
                    }
                }
            })
    }

    private fun errorObserver() {
        currencyExchangeViewModel.privateBankExchangeRateError.observe(this, Observer { response ->
            if (response != null) {
                // Errors classed as a lost connection show the no-internet frame. Every other
                // non-null error shows the server-error layout.
                if (ViewUtils.isNetworkDisconnected(response)) {
                    handleUI(flNoInternetVisibility = View.VISIBLE)
                } else {
                    handleUI(serverErrorVisibility = View.VISIBLE)
                }
            }
        })
    }

    private fun setUpRecyclerView() {
        privateBankExchangeRateAdapter = PrivateBankExchangeRateAdapter()
        // Vertical and not reversed, so rates read from top to bottom in adapter order.
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvPrivateBankExchangeRate.layoutManager = layoutManager
        rvPrivateBankExchangeRate.adapter = privateBankExchangeRateAdapter
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Passes the same bankId and bankName, including -1 and an empty name when the extras
            // were missing.
            R.id.fab_currency_exchange -> {
                startActivity(
                    PrivateBankCalculatorActivity.redirectToPrivateBankCalculator(this, bankId, bankName)
                )
            }
            // Both retry buttons run the same load, which first resets the screen to the spinner.
            R.id.btn_server_error_try_again -> {
                fetchPrivateBankExchangeRate()
            }
            R.id.btn_try_again -> {
                fetchPrivateBankExchangeRate()
            }
        }
    }

    // Every state view not passed explicitly is hidden.
    private fun handleUI(
        serverErrorVisibility: Int = View.GONE,
        flNoInternetVisibility: Int = View.GONE,
        noDataVisibility: Int = View.GONE,
        recyclerVisibility: Int = View.GONE,
        progressBarVisibility: Int = View.GONE,
        exchangeTitleVisibility: Int = View.GONE,
        updatedTimeVisibility: Int = View.GONE
    ) {
        // Both LinearLayout states go through changeLinearLayoutView with centred gravity in each
        // branch, and only the visibility differs. Example: handleUI(noDataVisibility =
        // View.VISIBLE) centres and shows llNoData, while llServerError, the list, spinner, header
        // and time all become GONE.
        if (serverErrorVisibility == View.VISIBLE) llServerError.changeLinearLayoutView(
            llServerError,
            View.VISIBLE,
            Gravity.CENTER
        )
        else llServerError.changeLinearLayoutView(
            llServerError,
            View.GONE,
            Gravity.CENTER
        )
        if (noDataVisibility == View.VISIBLE) llNoData.changeLinearLayoutView(
            llNoData,
            View.VISIBLE,
            Gravity.CENTER
        )
        else llNoData.changeLinearLayoutView(
            llNoData,
            View.GONE,
            Gravity.CENTER
        )
        // The remaining views take the passed value as it is, so any visibility constant,
        // INVISIBLE included, is applied unchanged.
        flNoInternet.visibility = flNoInternetVisibility
        pgbPrivateBankExchangeRate.visibility = progressBarVisibility
        rvPrivateBankExchangeRate.visibility = recyclerVisibility
        clExchangeTitle.visibility = exchangeTitleVisibility
        clUpdatedTime.visibility = updatedTimeVisibility
    }
}

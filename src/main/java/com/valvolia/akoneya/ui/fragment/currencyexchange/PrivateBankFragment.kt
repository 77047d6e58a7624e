/*
 * Shows a list of money-changer currency rates and switches between loading, list, empty,
 * server-error and no-internet panes. A fetch starts when the view is created and again on either
 * retry button, showing only the progress bar. The view model's rate and error live data then call
 * handleUI, which hides every pane it is not told to show. The response observer hands the list to
 * the lateinit adapter, so setUpRecyclerView must run before any data arrives. The fetched list is
 * also kept so that a tapped row can be mapped back to its bank.
 */
package com.valvolia.akoneya.ui.fragment.currencyexchange

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ViewpagerCallback
import com.valvolia.akoneya.network.pojo.category.currencyexchange.MoneyChangerCurrencyData
import com.valvolia.akoneya.presentation.category.CurrencyExchangeViewModel
import com.valvolia.akoneya.ui.activity.categories.currency.PrivateBankExchangeRateActivity
import com.valvolia.akoneya.ui.adapter.category.currency.MoneyChangerAdapter
import com.valvolia.akoneya.ui.base.BaseFragment
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.ViewUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Every constructor argument has a default, so the fragment can also be built with no arguments,
 * which leaves the callback null and the tab at 0.
 */
class PrivateBankFragment(
    private val viewpagerCallback: ViewpagerCallback? = null,
    private val tabPosition: Int = 0
) : BaseFragment(), View.OnClickListener, RecyclerViewItemClickListener {
    private val currencyExchangeViewModel: CurrencyExchangeViewModel by viewModel()
    private val rvMoneyChangerRate by bindView<RecyclerView>(R.id.rv_money_changer_rate)
    private val btnTryAgain by bindView<Button>(R.id.btn_try_again)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val llNoData by bindView<LinearLayout>(R.id.ll_no_data)
    private val pgbPrivateBankExchangeRate by bindView<ProgressBar>(R.id.pgb_privatebank_exchange_rate)
    private val btnServerErrorTryAgain by bindView<Button>(R.id.btn_server_error_try_again)
    private val flNoInternet by bindView<FrameLayout>(R.id.fl_no_internet)
    /**
     * Holds the last currency list that was received so clickItem indexes the same rows the
     * adapter shows. It starts empty.
     */
    private var moneyChangerRateList: ArrayList<MoneyChangerCurrencyData> = arrayListOf()
    private lateinit var moneyChangerAdapter: MoneyChangerAdapter
    private lateinit var layoutManager: LinearLayoutManager

    private fun errorObserver() {
        // A null error value is ignored. A network-disconnect error shows only the no-internet
        // pane, and any other error shows only the server-error pane.
        currencyExchangeViewModel.moneyChangerRateError.observe(this, Observer {
            it?.let {
                when {
                    ViewUtils.isNetworkDisconnected(it) -> handleUI(noInternetVisibility = View.VISIBLE)
                    else -> handleUI(serverErrorVisibility = View.VISIBLE)
                }
            }
        })
    }

    // Every state view not passed in is hidden.
    private fun handleUI(
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        noDataVisibility: Int = View.GONE,
        rvMoneyChangerRateVisibility: Int = View.GONE,
        pgbMobileBankExchangeRateVisibility: Int = View.GONE
    ) {
        // The two LinearLayout panes go through changeLinearLayoutView with centered gravity. Any
        // value other than VISIBLE, including INVISIBLE, becomes GONE.
        when (serverErrorVisibility) {
            View.VISIBLE -> llServerError.changeLinearLayoutView(
                llServerError, View.VISIBLE, Gravity.CENTER
            )
            else -> llServerError.changeLinearLayoutView(
                llServerError, View.GONE, Gravity.CENTER
            )
        }

        when (noDataVisibility) {
            View.VISIBLE -> llNoData.changeLinearLayoutView(
                llNoData, View.VISIBLE, Gravity.CENTER
            )
            else -> llNoData.changeLinearLayoutView(
                llNoData, View.GONE, Gravity.CENTER
            )
        }

        // Unlike the two panes above, these three views take the passed value as is, so INVISIBLE
        // is kept.
        flNoInternet.visibility = noInternetVisibility
        pgbPrivateBankExchangeRate.visibility = pgbMobileBankExchangeRateVisibility
        rvMoneyChangerRate.visibility = rvMoneyChangerRateVisibility
    }

    private fun responseObserver() {
        currencyExchangeViewModel.moneyChangerRate.observe(this, Observer {
            // A response with a null result or a null currency list changes no view, so the
            // progress bar from fetchMoneyChangerList stays visible.
            it.result?.currency?.let { moneyChangerRateList ->
                this.moneyChangerRateList = moneyChangerRateList
                // Shows only the list, or the no-data pane when the list is empty, hiding the
                // progress bar and every error pane.
                if (moneyChangerRateList.isEmpty()) handleUI(noDataVisibility = View.VISIBLE)
                else handleUI(
                    rvMoneyChangerRateVisibility = View.VISIBLE
                )
                // The adapter gets the same list reference that was just stored, which keeps row
                // positions aligned for clickItem.
                moneyChangerAdapter.setNewData(
                    moneyChangerRateList
                )
            }
        })
    }

    private fun setUpRecyclerView() {
        moneyChangerAdapter = MoneyChangerAdapter(this)
        // Vertical and not reversed, so the first currency sits at the top.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvMoneyChangerRate.layoutManager = layoutManager
        rvMoneyChangerRate.adapter = moneyChangerAdapter
    }

    override fun getLayoutId() = R.layout.fragment_private_bank

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        setUpRecyclerView()
        fetchMoneyChangerList()
    }

    fun fetchMoneyChangerList() {
        // Hides the list and every state pane until one of the observers replaces this state.
        handleUI(pgbMobileBankExchangeRateVisibility = View.VISIBLE)
        currencyExchangeViewModel.fetchMoneyChangerList()
    }

    /**
     * Both observers use the fragment itself as lifecycle owner, so updates stop after it is
     * destroyed.
     */
    override fun observe() {
        super.observe()
        responseObserver()
        errorObserver()
    }

    override fun listener() {
        super.listener()
        // Both buttons route to onClick, which tells them apart by view id.
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_server_error_try_again,
            R.id.btn_try_again -> {
                // Both retry buttons first tell the pager to move to this fragment's tab, then
                // refetch. A page that the system rebuilt has no callback and only refetches.
                viewpagerCallback?.change(tabPosition)
                fetchMoneyChangerList()
            }
        }
    }

    override fun clickItem(view: View, position: Int) {
        // Only rows whose bank and bank id are both non-null open the rate screen, passing the id
        // as a Long along with the bank name. Other rows do nothing when tapped.
        if (moneyChangerRateList[position].bank?.id != null) startActivity(
            PrivateBankExchangeRateActivity.redirectToPrivateBankExchangeRateActivity(
                requireContext(),
                moneyChangerRateList[position].bank?.id?.toLong()!!,
                moneyChangerRateList[position].bank?.bankName!!
            )
        )
    }
}

package com.valvolia.akoneya.ui.activity.categories.currency

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.android.material.tabs.TabLayout
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.pojo.category.currencyexchange.PrivateBankData
import com.valvolia.akoneya.network.pojo.category.currencyexchange.PrivateBankExchangeRateResult
import com.valvolia.akoneya.presentation.category.CurrencyExchangeViewModel
import com.valvolia.akoneya.ui.adapter.category.currency.BankSpinnerAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.fragment.currencyexchange.PrivateBankCalculatorFragment
import com.valvolia.akoneya.ui.uiextension.bindView
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Currency calculator with the buy and sell rates of one private bank, chosen in the bank spinner
 * (BankSpinnerAdapter over the private bank list; the bank of the "bank_id" extra first). Its
 * rates are fetched here and handed to PrivateBankCalculatorFragment through privateBankExchangeRateLD; the Buy and
 * Sell tabs reach it through pageSelectedLD (0 buy, 1 sell).
 */
class PrivateBankCalculatorActivity : BaseActivity() {

    private val tbPrivateBankCalculator: Toolbar by bindView(R.id.tb_private_bank_calculator)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)
    private val spnBank: Spinner by bindView(R.id.spn_bank)
    private val tlPrivateBankCalculator: TabLayout by bindView(R.id.tl_private_bank_calculator)
    private val flPrivateBankCalculator: FrameLayout by bindView(R.id.fl_private_bank_calculator)
    private val pgbPrivateBankCalculator: ProgressBar by bindView(R.id.pgb_private_bank_calculator)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val btnServerErrorTryAgain: Button by bindView(R.id.btn_server_error_try_again)

    private val currencyExchangeViewModel: CurrencyExchangeViewModel by viewModel()

    private var bankId: Long = -1L
    private var bankList = ArrayList<PrivateBankData>()

    companion object {
        /** The latest rates of the bank on screen; only a response with a currency list is posted. */
        val privateBankExchangeRateLD = MutableLiveData<BaseResponse<PrivateBankExchangeRateResult>>()

        /** The selected tab: 0 shows buy rates, 1 sell rates. */
        val pageSelectedLD = MutableLiveData<Int>()

        /**
         * Builds the launch intent with the same "bank_id" and "bank_name" extras as
         * PrivateBankExchangeRateActivity.
         */
        fun redirectToPrivateBankCalculator(context: Context, bankId: Long, bankName: String) =
            Intent(context, PrivateBankCalculatorActivity::class.java).apply {
                putExtra("bank_id", bankId)
                putExtra("bank_name", bankName)
            }
    }

    override fun getLayoutId(): Int = R.layout.activity_private_bank_calculator

    override fun getToolbar(): Toolbar = tbPrivateBankCalculator

    override fun initData() {
        tvToolbarTitle.text = intent.getStringExtra("bank_name") ?: getString(R.string.txt_private_bank)
        bankId = intent.getLongExtra("bank_id", -1L)
        tlPrivateBankCalculator.addTab(tlPrivateBankCalculator.newTab().setText(R.string.txt_buy))
        tlPrivateBankCalculator.addTab(tlPrivateBankCalculator.newTab().setText(R.string.txt_sell))
        // The LiveData outlive this screen, so a sell choice left from an earlier visit is reset.
        pageSelectedLD.value = 0
        fetchPrivateBankList()
    }

    override fun listeners() {
        super.listeners()
        tlPrivateBankCalculator.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                pageSelectedLD.value = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        spnBank.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Another bank's rates are shown from the Buy tab, as the calculator shows them.
                if (bankList[position].bankId != bankId) tlPrivateBankCalculator.getTabAt(0)?.select()
                bankId = bankList[position].bankId
                fetchPrivateBankExchangeRate()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        btnServerErrorTryAgain.setOnClickListener {
            if (bankList.isEmpty()) fetchPrivateBankList() else fetchPrivateBankExchangeRate()
        }
    }

    override fun observe() {
        super.observe()
        currencyExchangeViewModel.privateBankList.observe(this, Observer { response ->
            val banks = response?.result?.banks
            if (banks.isNullOrEmpty()) {
                handleUI(serverErrorVisibility = View.VISIBLE)
            } else {
                bankList = banks
                handleUI(progressVisibility = View.VISIBLE)
                spnBank.adapter = BankSpinnerAdapter(this, banks)
                // Selecting a bank fetches its rates.
                spnBank.setSelection(banks.indexOfFirst { it.bankId == bankId }.coerceAtLeast(0))
            }
        })
        currencyExchangeViewModel.privateBankError.observe(this, Observer { error ->
            if (error != null) {
                handleUI(serverErrorVisibility = View.VISIBLE)
            }
        })
        currencyExchangeViewModel.privateBankExchangeRate.observe(this, Observer { response ->
            if (response?.result?.currencies != null) {
                handleUI(contentVisibility = View.VISIBLE)
                privateBankExchangeRateLD.value = response
                // The calculator is added only once this bank's rates are in, so it never shows
                // the rates of a bank opened before.
                if (supportFragmentManager.findFragmentById(R.id.fl_private_bank_calculator) == null) {
                    supportFragmentManager.beginTransaction()
                        .add(R.id.fl_private_bank_calculator, PrivateBankCalculatorFragment())
                        .commit()
                }
            } else {
                handleUI(serverErrorVisibility = View.VISIBLE)
            }
        })
        currencyExchangeViewModel.privateBankExchangeRateError.observe(this, Observer { error ->
            if (error != null) {
                handleUI(serverErrorVisibility = View.VISIBLE)
            }
        })
    }

    private fun fetchPrivateBankList() {
        handleUI(progressVisibility = View.VISIBLE)
        currencyExchangeViewModel.fetchPrivateBankList()
    }

    private fun fetchPrivateBankExchangeRate() {
        handleUI(progressVisibility = View.VISIBLE)
        currencyExchangeViewModel.fetchPrivateBankExchangeRate(bankId)
    }

    /**
     * Every view not passed is hidden.
     */
    private fun handleUI(
        contentVisibility: Int = View.GONE,
        serverErrorVisibility: Int = View.GONE,
        progressVisibility: Int = View.GONE
    ) {
        // The bank spinner stays once the banks are in, so another bank can be chosen after an error.
        spnBank.visibility = if (bankList.isEmpty()) View.GONE else View.VISIBLE
        tlPrivateBankCalculator.visibility = contentVisibility
        flPrivateBankCalculator.visibility = contentVisibility
        llServerError.visibility = serverErrorVisibility
        pgbPrivateBankCalculator.visibility = progressVisibility
    }
}

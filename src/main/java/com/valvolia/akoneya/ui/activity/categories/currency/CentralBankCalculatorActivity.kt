/*
 * Runs a two-way currency calculator. It fetches central bank rates through
 * CurrencyExchangeViewModel and shows a progress bar until either the calculator or an error panel
 * appears. The rate list always puts the base currency at position 0, followed by the fetched
 * currencies, and both spinners share one adapter over that list. Typing in either field, or
 * changing either spinner, recalculates the opposite field through calculateCurrencyExchange.
 * Focus changes switch a field between its raw number and the comma-grouped, two-decimal text that
 * formatCurrency produces.
 */
package com.valvolia.akoneya.ui.activity.categories.currency

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.pojo.category.currencyexchange.CentralBankExchangeRateData
import com.valvolia.akoneya.network.pojo.category.currencyexchange.CentralBankExchangeRateResult
import com.valvolia.akoneya.presentation.category.CurrencyExchangeViewModel
import com.valvolia.akoneya.ui.adapter.category.currency.CentralBankCurrencyTypeSpinnerAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.hideKeyboard

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Locale

import kotlin.LazyThreadSafetyMode

import org.koin.androidx.viewmodel.ext.android.getViewModel

class CentralBankCalculatorActivity : BaseActivity() {

    /**
     * Assigned only when a non-null rate response arrives in observe, so reading it before then
     * throws.
     */
    private lateinit var centralBankCurrencyTypeSpinnerAdapter: CentralBankCurrencyTypeSpinnerAdapter

    private val tbCentralBankCurrencyExchangeCalculator by bindView<Toolbar>(R.id.tb_central_bank_currency_exchange_calculator)
    private val tvToolbarTitle by bindView<TextView>(R.id.tv_toolbarTitle)

    /**
     * NONE skips lazy synchronization, and the view model is resolved through Koin on first
     * access.
     */
    private val currencyExchangeViewModel: CurrencyExchangeViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<CurrencyExchangeViewModel>()
    }

    companion object {
        /**
         * Base entry with both numeric values set to 1.0. Placed at list position 0, which
         * calculateCurrencyExchange and changeRateToOther treat as the base case.
         */
        val baseCurrency = CentralBankExchangeRateData(
            "MMK",
            "Myanmar Kyats",
            1.0,
            "mmk",
            1.0
        )
    }


    /**
     * Spinner positions index directly into this list. It is cleared and rebuilt on every non-null
     * response, so positions follow the latest fetch.
     */
    private var currencyListForSpinner = ArrayList<CentralBankExchangeRateData>()

    private val spnCurrencyUpper by bindView<Spinner>(R.id.spn_currency_upper)
    private val spnCurrencyLower by bindView<Spinner>(R.id.spn_currency_lower)
    private val edtCurrencyUpper by bindView<EditText>(R.id.edt_currency_upper)
    private val edtCurrencyLower by bindView<EditText>(R.id.edt_currency_lower)

    private val clCentralBankCalculator by bindView<ConstraintLayout>(R.id.cl_central_bank_calculator)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val pgbCentralBankCalculator by bindView<ProgressBar>(R.id.pgb_central_bank_calculator)
    private val btnTryAgain : MaterialButton by bindView(R.id.btn_server_error_try_again)

    override fun getLayoutId(): Int {
        return R.layout.activity_central_bank_calculator
    }

    override fun getToolbar(): Toolbar {
        return tbCentralBankCurrencyExchangeCalculator
    }

    /**
     * handleUI shows only the progress bar here because its other arguments default to GONE.
     * Results arrive later through the observers set up in observe.
     */
    override fun initData() {
        tvToolbarTitle.setText(R.string.txt_currency_exchange)
        handleUI(pgbVisibility = View.VISIBLE)
        currencyExchangeViewModel.fetchCentralBankExchangeRate()
    }

    override fun listeners() {
        super.listeners()

        // On focus, commas are stripped so the user edits a plain number. On blur, the text is
        // reformatted, for example "1234.5" becomes "1,234.50", and non-numeric text is replaced
        // with "0.0". Each setText here also fires the text watcher on the same field.
        edtCurrencyUpper.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    edtCurrencyUpper.setText(removeCommaFromText(edtCurrencyUpper))
                } else {
                    if (isNumber(edtCurrencyUpper.text.toString())) {
                        edtCurrencyUpper.setText(formatCurrency(removeCommaFromText(edtCurrencyUpper).toDouble()))
                    } else {
                        edtCurrencyUpper.setText("0.0")
                    }
                }
            }
        })

        edtCurrencyLower.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    edtCurrencyLower.setText(removeCommaFromText(edtCurrencyLower))
                } else {
                    if (isNumber(edtCurrencyLower.text.toString())) {
                        edtCurrencyLower.setText(formatCurrency(removeCommaFromText(edtCurrencyLower).toDouble()))
                    } else {
                        edtCurrencyLower.setText("0.0")
                    }
                }
            }
        })

        // Converts the upper amount into the lower currency whenever the upper currency changes.
        // Unparsable upper text is treated as 0.
        spnCurrencyUpper.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                var amount: Double = 0.0
                if (isNumber(edtCurrencyUpper.text.toString())) {
                    amount = removeCommaFromText(edtCurrencyUpper).toDouble()
                }

                edtCurrencyLower.setText(
                    calculateCurrencyExchange(
                        amount,
                        spnCurrencyUpper.selectedItemPosition,
                        spnCurrencyLower.selectedItemPosition
                    )
                )

                // Clearing focus triggers the blur branch of both focus listeners, which reformats
                // both fields.
                edtCurrencyUpper.clearFocus()
                edtCurrencyLower.clearFocus()
                this@CentralBankCalculatorActivity.hideKeyboard()

            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }

        // Mirror of the upper listener: the lower amount is converted into the upper currency.
        spnCurrencyLower.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                var amount: Double = 0.0
                if (isNumber(edtCurrencyLower.text.toString())) {
                    amount = removeCommaFromText(edtCurrencyLower).toDouble()
                }

                edtCurrencyUpper.setText(
                    calculateCurrencyExchange(
                        amount,
                        spnCurrencyLower.selectedItemPosition,
                        spnCurrencyUpper.selectedItemPosition
                    )
                )


                edtCurrencyUpper.clearFocus()
                edtCurrencyLower.clearFocus()
                this@CentralBankCalculatorActivity.hideKeyboard()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }

        }

        // Recalculates only while the upper field has focus, meaning the user is typing in it. The
        // lower field's setText makes the lower watcher fire without focus, so no conversion runs
        // back the other way. If the upper text is not a number, for example empty after a
        // deletion, lower is set to "0.0".
        edtCurrencyUpper.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (edtCurrencyUpper.hasFocus() && isNumber(edtCurrencyUpper.text.toString())) {
                    edtCurrencyLower.setText(
                        calculateCurrencyExchange(
                            removeCommaFromText(edtCurrencyUpper).toDouble(),
                            spnCurrencyUpper.selectedItemPosition,
                            spnCurrencyLower.selectedItemPosition
                        )
                    )
                } else {
                    if (!isNumber(edtCurrencyUpper.text.toString())) {
                        edtCurrencyLower.setText("0.0")
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // Same focus guard as the upper watcher, with the direction reversed.
        edtCurrencyLower.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (edtCurrencyLower.hasFocus() && isNumber(edtCurrencyLower.text.toString())) {
                    edtCurrencyUpper.setText(
                        calculateCurrencyExchange(
                            removeCommaFromText(edtCurrencyLower).toDouble(),
                            spnCurrencyLower.selectedItemPosition,
                            spnCurrencyUpper.selectedItemPosition
                        )
                    )
                } else {
                    if (!isNumber(edtCurrencyLower.text.toString())) {
                        edtCurrencyUpper.setText("0.0")
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Shows only the progress bar, which hides the error panel, and fetches again. The same
        // observers handle the new result.
        btnTryAgain.setOnClickListener {
            handleUI(pgbVisibility = View.VISIBLE)
            currencyExchangeViewModel.fetchCentralBankExchangeRate()
        }
    }

    private fun removeCommaFromText(text: EditText): String {
        return text.text.toString().replace(",", "")
    }

    override fun observe() {
        super.observe()

        // On a non-null response: shows the calculator, rebuilds the list with the base currency
        // first, attaches one adapter to both spinners, and selects the first fetched currency in
        // the upper spinner. The fields are then seeded so that unitRate units of that currency
        // equal rate base units. The !! operators throw if result or currencies is null, and index
        // 1 requires at least one fetched currency.
        currencyExchangeViewModel.centralBankExchangeRate.observe(this, object :
            Observer<BaseResponse<CentralBankExchangeRateResult>?> {
            override fun onChanged(currencyExchangeResult: BaseResponse<CentralBankExchangeRateResult>?) {
                if (currencyExchangeResult != null) {
                    handleUI(clVisibility = View.VISIBLE)
                    currencyListForSpinner.clear()
                    currencyListForSpinner.add(baseCurrency)
                    currencyListForSpinner.addAll(currencyExchangeResult.result!!.currencies!!)

                    centralBankCurrencyTypeSpinnerAdapter =
                        CentralBankCurrencyTypeSpinnerAdapter(currencyListForSpinner)
                    spnCurrencyUpper.adapter = centralBankCurrencyTypeSpinnerAdapter
                    spnCurrencyLower.adapter = centralBankCurrencyTypeSpinnerAdapter

                    spnCurrencyUpper.setSelection(1)
                    edtCurrencyUpper.setText(currencyListForSpinner[1].unitRate.toString())
                    edtCurrencyLower.setText(currencyListForSpinner[1].rate.toString())
                }
            }
        })

        // Any non-null error string shows only the server error panel with its retry button.
        currencyExchangeViewModel.centralBankExchangeRateError.observe(this, object :
            Observer<String?> {
            override fun onChanged(error: String?) {
                if (error != null) {
                    handleUI(llServerErrorVisibility = View.VISIBLE)
                }
            }
        })
    }

    // Position 0 in the spinner list is always the base currency
    private fun calculateCurrencyExchange(
        amount: Double,
        currencyOnePosition: Int,
        currencyTwoPosition: Int
    ): String {
        // Target position 0 means converting into the base currency. Every other target goes
        // through changeRateToOther, which handles both a base and a non-base source.
        var currency: String = ""
        if (currencyTwoPosition != 0) {
            currency = changeRateToOther(amount, currencyOnePosition, currencyTwoPosition)
        } else {
            currency = changeRateToBase(amount, currencyOnePosition)
        }

        return currency
    }

    /**
     * Each entry's rate is the base-currency value of unitRate units. A non-base source is first
     * converted to base as amount×rate/unitRate, then divided by the target's rate/unitRate.
     * Example: 10 units at rate 2000, unitRate 1, into a target with rate 1500, unitRate 100,
     * gives 20000/15 = 1,333.33. A base source uses amount/rate×unitRate: 30000 into that target
     * gives 20×100 = 2,000.00.
     */
    private fun changeRateToOther(amount: Double, fromCurrencyPosition: Int, toCurrencyPosition: Int): String {
        var rate:Double
        if(fromCurrencyPosition != 0){
            rate = amount*currencyListForSpinner[fromCurrencyPosition].rate/currencyListForSpinner[fromCurrencyPosition].unitRate/
                    (currencyListForSpinner[toCurrencyPosition].rate/currencyListForSpinner[toCurrencyPosition].unitRate)
        } else{
            var unitRate = amount/currencyListForSpinner[toCurrencyPosition].rate
            rate = unitRate* currencyListForSpinner[toCurrencyPosition].unitRate
        }

        return formatCurrency(rate)
    }

    /**
     * amount×rate/unitRate. For example, 5 units at rate 2000, unitRate 1 gives 10,000.00. When
     * the source is also position 0, the base values of 1.0 return the amount unchanged.
     */
    private fun changeRateToBase(amount: Double, currencyOnePosition: Int): String {
        val rate =
            amount * currencyListForSpinner[currencyOnePosition].rate / currencyListForSpinner[currencyOnePosition].unitRate

        return formatCurrency(rate)
    }

    /**
     * US symbols fix '.' as the decimal sign and ',' as the grouping sign on every device,
     * matching the comma stripping in removeCommaFromText and isNumber. The pattern always gives
     * two decimals and groups of three digits, so 1234567.891 becomes "1,234,567.89".
     */
    private fun formatCurrency(rate: Double): String {
        return DecimalFormat("###,###,##0.00", DecimalFormatSymbols(Locale.US)).format(rate)
    }

    /**
     * Every call sets all three views, and any argument left out becomes GONE, so naming one
     * argument shows exactly that view.
     */
    private fun handleUI(clVisibility:Int = View.GONE, llServerErrorVisibility: Int = View.GONE, pgbVisibility: Int = View.GONE){
        clCentralBankCalculator.visibility = clVisibility
        llServerError.visibility = llServerErrorVisibility
        pgbCentralBankCalculator.visibility = pgbVisibility
    }

    fun isNumber(string: String): Boolean {
        val amount: Boolean = try {
            string.replace(",", "").toDouble()
            true
        } catch (e: Exception) {
            false
        }

        return amount
    }
}

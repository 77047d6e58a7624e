/*
 * Converts an amount between kyats and other currencies in a two-way calculator: two spinners pick
 * the currencies and two text fields hold the amounts. Rates arrive through the activity's
 * LiveData and are stored in currencyListForSpinner, with the kyat row fixed at index 0.
 * buyOrSell, set from the selected page, picks buy or sell rates. Editing either field, or
 * changing either spinner, recomputes the opposite field through calculateCurrencyExchange, which
 * routes to changeRateToBase or changeRateToOther and formats the result. The calculations index
 * the list by spinner position, so they rely on both spinners being backed by that same list
 * through currencyTypeSpinnerAdapter.
 */
package com.valvolia.akoneya.ui.fragment.currencyexchange

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner

import androidx.lifecycle.Observer

import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.pojo.category.currencyexchange.PrivateBankExchangeRateData
import com.valvolia.akoneya.network.pojo.category.currencyexchange.PrivateBankExchangeRateResult
import com.valvolia.akoneya.ui.activity.categories.currency.PrivateBankCalculatorActivity
import com.valvolia.akoneya.ui.adapter.category.currency.CurrencyTypeSpinnerAdapter
import com.valvolia.akoneya.ui.base.BaseFragment
import com.valvolia.akoneya.ui.uicomponents.customcomponent.CustomProgressBar
import com.valvolia.akoneya.ui.uiextension.bindView

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class PrivateBankCalculatorFragment : BaseFragment() {


    private val spnCurrencyUpper by bindView<Spinner>(R.id.spn_currency_upper)
    private val spnCurrencyLower by bindView<Spinner>(R.id.spn_currency_lower)
    private val edtCurrencyUpper by bindView<EditText>(R.id.edt_currency_upper)
    private val edtCurrencyLower by bindView<EditText>(R.id.edt_currency_lower)


    /**
     * Rows shown by both spinners: the base currency at index 0, then the fetched currencies, so a
     * spinner position indexes straight into this list.
     */
    var currencyListForSpinner = arrayListOf<PrivateBankExchangeRateData>()
    lateinit var currencyTypeSpinnerAdapter: CurrencyTypeSpinnerAdapter
    /**
     * 0 means buy rates and 1 means sell rates; the value is copied from the page selected in the
     * activity.
     */
    var buyOrSell: Int = 0
    lateinit var inputMethodManager: InputMethodManager
    /**
     * Holds only the fetched currencies; it being non-empty is what guarantees that index 1 exists
     * in currencyListForSpinner.
     */
    var otherCurrencyList = arrayListOf<PrivateBankExchangeRateData>()

    companion object {
        // Row at index 0 of every spinner, with rates of 1.0, so converting through it leaves kyat
        // amounts unchanged.
        val baseCurrency = PrivateBankExchangeRateData(
            "MMK",
            "Myanmar Kyats",
            1.0,
            1.0,
            "mmk",
            1.0,
            null,
            null
        )
    }

    /**
     * Converts amount from the currency at positionUpper to the one at positionLower; the names
     * really mean source and target, since the lower spinner's handler passes its own position
     * first. A target of 0 (the base) needs only the source rate, and anything else goes through
     * changeRateToOther.
     */
    private fun calculateCurrencyExchange(
        amount: Double,
        positionUpper: Int,
        positionLower: Int
    ): String {

        return if (positionLower == 0)
            changeRateToBase(amount, positionUpper)
        else
            changeRateToOther(amount, positionUpper, positionLower)

    }

    /**
     * Rates are quoted per unitRate units, so the kyat value is amount times rate over unit. For
     * example, 10 at buyRate 2100 and unitRate 1 gives 21000, shown as "21,000.00". A buyOrSell
     * outside 0 and 1 yields 0.00, and !! throws if the row lacks the chosen rate or its unit.
     */
    private fun changeRateToBase(amount: Double, position: Int): String {
        return formatCurrency(
            when (buyOrSell) {
                0 -> amount * (currencyListForSpinner[position].buyRate!!) / (currencyListForSpinner[position].unitRate!!)
                1 -> amount * (currencyListForSpinner[position].sellRate!!) / (currencyListForSpinner[position].unitRate!!)
                else -> 0.0
            }
        )


    }

    /**
     * There are three cases. A base source is divided by the target's per-unit rate, so 21000 /
     * 2100 * 1 = 10. Otherwise the source is first turned into kyats and then divided by the
     * target's price per single unit. For example, 10 at 2100 per 1 is 21000 kyats, and a target
     * at 1500 per 100 units costs 15 each, giving 1400. Any buyOrSell other than 0 uses sell rates
     * here.
     */
    private fun changeRateToOther(
        amount: Double,
        position: Int,
        otherPosition: Int
    ): String {

        return formatCurrency(
            if (position == 0)
                if (buyOrSell == 0)
                    (amount / (currencyListForSpinner[otherPosition].buyRate!!)) * (currencyListForSpinner[otherPosition].unitRate!!)
                else
                    (amount / (currencyListForSpinner[otherPosition].sellRate!!)) * (currencyListForSpinner[otherPosition].unitRate!!)
            else if (buyOrSell == 0) {
                ((amount * (currencyListForSpinner[position].buyRate!!) / (currencyListForSpinner[position].unitRate!!)) / ((currencyListForSpinner[otherPosition].buyRate!!) / (currencyListForSpinner[otherPosition].unitRate!!)))
            } else {
                ((amount * (currencyListForSpinner[position].sellRate!!) / (currencyListForSpinner[position].unitRate!!)) / ((currencyListForSpinner[otherPosition].sellRate!!) / (currencyListForSpinner[otherPosition].unitRate!!)))
            }
        )


    }

    /**
     * The pattern groups digits by three and always keeps two decimals, and US symbols fix the
     * comma and dot whatever the device locale, so 1234.5 becomes "1,234.50". That comma grouping
     * is why other methods strip commas before parsing.
     */
    private fun formatCurrency(amount: Double): String {
        //Regular Format
        return DecimalFormat("###,###,##0.00", DecimalFormatSymbols(Locale.US)).format(amount)


    }

    private fun removeCommaFromText(text: EditText): String {

        return text.text.toString().replace(",", "")
    }

    /**
     * Setting the adapters again refreshes the spinners after the list or the rate type changes.
     * When fetched currencies exist, the first one (index 1) is selected. The fields are seeded
     * with one quoted unit against its buy rate in kyats, which equals the conversion while the
     * lower spinner sits on the base row.
     */
    private fun showBuyRate() {
        spnCurrencyUpper.adapter = currencyTypeSpinnerAdapter
        spnCurrencyLower.adapter = currencyTypeSpinnerAdapter
        if (otherCurrencyList.isNotEmpty()) {
            spnCurrencyUpper.setSelection(1)
            edtCurrencyUpper.setText(currencyListForSpinner[1].unitRate.toString())
            edtCurrencyLower.setText(currencyListForSpinner[1].buyRate.toString())


        }
    }

    /**
     * Same as showBuyRate, but it seeds the lower field with the sell rate.
     */
    private fun showSellRate() {
        spnCurrencyUpper.adapter = currencyTypeSpinnerAdapter
        spnCurrencyLower.adapter = currencyTypeSpinnerAdapter
        if (otherCurrencyList.isNotEmpty()) {
            spnCurrencyUpper.setSelection(1)
            edtCurrencyUpper.setText(currencyListForSpinner[1].unitRate.toString())
            edtCurrencyLower.setText(currencyListForSpinner[1].sellRate.toString())

        }
    }

    fun isNumber(string: String): Boolean {
        try {
            string.replace(",", "").toDouble()

            return true
        } catch (e: Exception) {

            return false
        }
    }


    /**
     * Wires the two fields and the two spinners so that a change on one side rewrites the other
     * side's field.
     */
    override fun listener() {
        super.listener()


        // On focus, the commas are removed so the user edits a plain number. On blur, the text is
        // reset to "0.0" when it does not parse, or else reformatted with grouping and two
        // decimals.
        edtCurrencyUpper.setOnFocusChangeListener(object : View.OnFocusChangeListener {

            override fun onFocusChange(p0: View?, hasFocus: Boolean) {

                if (hasFocus) {
                    edtCurrencyUpper.setText(removeCommaFromText(edtCurrencyUpper))

                } else {

                    if (!isNumber(edtCurrencyUpper.text.toString())) {
                        edtCurrencyUpper.setText("0.0")
                    } else {
                        edtCurrencyUpper.setText(

                            formatCurrency(
                                removeCommaFromText(
                                    edtCurrencyUpper
                                ).toDouble()
                            )
                        )
                    }

                }
            }

        })
        // Mirror of the upper field's focus handling.
        edtCurrencyLower.setOnFocusChangeListener(object : View.OnFocusChangeListener {

            override fun onFocusChange(p0: View?, hasFocus: Boolean) {

                if (hasFocus) {
                    edtCurrencyLower.setText(removeCommaFromText(edtCurrencyLower))
                } else {

                    if (!isNumber(edtCurrencyLower.text.toString())) {
                        edtCurrencyLower.setText("0.0")
                    } else {
                        edtCurrencyLower.setText(
                            formatCurrency(
                                removeCommaFromText(
                                    edtCurrencyLower
                                ).toDouble()
                            )
                        )
                    }
                }
            }

        })


        // A new upper currency keeps the upper amount and recomputes the lower field from it, with
        // unparsable text counting as 0.0. The setSelection in showBuyRate and showSellRate also
        // lands here, so seeding the fields is followed by a recalculation.
        spnCurrencyUpper.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                val amount: Double =
                    if (isNumber(edtCurrencyUpper.text.toString()))
                        removeCommaFromText(edtCurrencyUpper).toDouble()
                    else
                        0.0
                edtCurrencyLower.setText(

                    calculateCurrencyExchange(
                        amount,
                        spnCurrencyUpper.selectedItemPosition,
                        spnCurrencyLower.selectedItemPosition
                    )


                )

                // Clearing focus runs the blur handlers, so both fields are reformatted before the
                // keyboard is hidden, through the spinner's window (a selection made in code may
                // report no row view).
                edtCurrencyUpper.clearFocus()
                edtCurrencyLower.clearFocus()
                inputMethodManager.hideSoftInputFromWindow(parent?.windowToken, 0)
            }

        }

        // Here the lower field is the source: its amount is converted from the lower currency into
        // the upper one, so the spinner positions are passed in swapped order.
        spnCurrencyLower.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                val amount: Double =
                    if (isNumber(edtCurrencyLower.text.toString()))
                        removeCommaFromText(edtCurrencyLower).toDouble()
                    else 0.0
                edtCurrencyUpper.setText(

                    calculateCurrencyExchange(
                        amount,
                        spnCurrencyLower.selectedItemPosition,
                        spnCurrencyUpper.selectedItemPosition
                    )
                )
                // Same focus clearing and keyboard hiding as in the upper spinner's handler.
                edtCurrencyUpper.clearFocus()
                edtCurrencyLower.clearFocus()
                inputMethodManager.hideSoftInputFromWindow(parent?.windowToken, 0)
            }

        }

        // Only the focused field drives a conversion. The other field's setText fires that field's
        // own watcher too, and the hasFocus check stops the two watchers from rewriting each other
        // in a loop.
        edtCurrencyUpper.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editalbe: Editable?) {

                if (edtCurrencyUpper.hasFocus()) {
                    if (isNumber(edtCurrencyUpper.text.toString())) {
                        edtCurrencyLower.setText(
                            calculateCurrencyExchange(
                                removeCommaFromText(
                                    edtCurrencyUpper
                                ).toDouble(),
                                spnCurrencyUpper.selectedItemPosition,
                                spnCurrencyLower.selectedItemPosition
                            )
                        )
                    }
                }

                // This runs whether or not the field has focus. Text that does not parse, such as
                // an empty field, sets the other field to "0.0", which does parse, so the chain
                // stops there.
                if (!isNumber(edtCurrencyUpper.text.toString())) {
                    edtCurrencyLower.setText("0.0")
                }

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {


            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

        })

        // Mirror of the upper watcher, converting from the lower currency to the upper one.
        edtCurrencyLower.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {


                if (edtCurrencyLower.hasFocus()) {
                    if (isNumber(edtCurrencyLower.text.toString())) {
                        edtCurrencyUpper.setText(

                            calculateCurrencyExchange(
                                removeCommaFromText(
                                    edtCurrencyLower
                                ).toDouble(),
                                spnCurrencyLower.selectedItemPosition,
                                spnCurrencyUpper.selectedItemPosition
                            )
                        )
                    }
                }
                if (!isNumber(edtCurrencyLower.text.toString())) {

                    edtCurrencyUpper.setText("0.0")

                }


            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

        })

    }

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {

        // The service is kept for the spinner handlers, which hide the keyboard after a selection.
        inputMethodManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        customProgressBar = CustomProgressBar(requireContext())
        customProgressBar.showProgressDialog()
        // Each rate response rebuilds the list in place with the base row first, keeping indices
        // aligned with spinner positions; !! throws if the response has no result or no currency
        // list. A new adapter is built over the same list, and the buy view is shown even if sell
        // was the last page.
        PrivateBankCalculatorActivity.privateBankExchangeRateLD.observe(
            this,
            object : Observer<BaseResponse<PrivateBankExchangeRateResult>> {
                override fun onChanged(response: BaseResponse<PrivateBankExchangeRateResult>) {

                    currencyListForSpinner.clear()
                    currencyListForSpinner.add(baseCurrency)
                    otherCurrencyList = response!!.result!!.currencies!!
                    currencyListForSpinner.addAll(response.result!!.currencies!!)
                    currencyTypeSpinnerAdapter =
                        CurrencyTypeSpinnerAdapter(currencyListForSpinner)
                    showBuyRate()

                }

            })

        // 0 shows buy rates and 1 shows sell rates. Other values change buyOrSell without
        // refreshing the display, and a null value falls back to the buy view.
        PrivateBankCalculatorActivity.pageSelectedLD.observe(
            this,
            object : Observer<Int> {
                override fun onChanged(pageSelected: Int) {


                    if (pageSelected != null) {
                        buyOrSell = pageSelected

                        when (buyOrSell) {

                            0 -> showBuyRate()
                            1 -> showSellRate()
                        }
                    } else {
                        showBuyRate()
                    }


                }

            })




        // The dialog is hidden as soon as both observers are registered.
        customProgressBar.hideProgressDialog()
    }

    /**
     * Supplies this fragment's layout resource, which holds the views bound by id above.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_private_bank_calculator
    }


}

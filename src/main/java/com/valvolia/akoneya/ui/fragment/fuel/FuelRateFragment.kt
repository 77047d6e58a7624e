/*
 * Displays fuel rates for one provider, fetched through the view model by the provider id passed
 * in the fragment arguments. Observed rate data fills a station spinner and the last-updated
 * label, and picking a station turns that station's rates into rows for the recycler list. A
 * separate error stream switches between the no-internet and server-error panels. The response is
 * stored before the spinner gets its adapter, so each selection can read the currency unit from
 * it. handleUI decides which of the loading, error, no-internet and content views are shown.
 */
package com.valvolia.akoneya.ui.fragment.fuel

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.pojo.category.fuel.FuelRateResult
import com.valvolia.akoneya.network.pojo.category.fuel.FuelStationResult
import com.valvolia.akoneya.presentation.category.FuelRateViewModel
import com.valvolia.akoneya.ui.adapter.category.fuel.FuelStationSpinnerAdapter
import com.valvolia.akoneya.ui.adapter.category.fuel.FuelValueAdapter
import com.valvolia.akoneya.ui.base.BaseFragment
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.vo.FuelRateVO

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Registered as its own spinner listener in onViewCreate, so station selection is handled by
 * onItemSelected below.
 */
class FuelRateFragment : BaseFragment(), AdapterView.OnItemSelectedListener {

    private val fuelValueAdapter = FuelValueAdapter()
    private val btnTryAgain by bindView<Button>(R.id.btn_try_again)
    private val tvUpdatedTime by bindView<TextView>(R.id.tv_updated_time)
    private val spnFuelStation by bindView<Spinner>(R.id.spn_fuel_station)
    private val rvFuelValue by bindView<RecyclerView>(R.id.rv_fuel_value)
    private val pgbFuelValue by bindView<ProgressBar>(R.id.pgb_fuel_value)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val cslFuelValue by bindView<ConstraintLayout>(R.id.csl_fuel_value)
    private val fuelRateViewModel by viewModel<FuelRateViewModel>()
    private val flNoInternetConnection by bindView<FrameLayout>(R.id.fl_no_internet_connection)

    /**
     * Assigned only inside the rate observer when the response carries a result, which is always
     * before any spinner selection can happen.
     */
    private lateinit var fuelRateResponse: BaseResponse<FuelRateResult>
    /**
     * Stays empty until a response with stations arrives, and setMenuVisibility uses that
     * emptiness to decide whether to fetch again.
     */
    private var fuelStationResult: ArrayList<FuelStationResult> = arrayListOf()
    /**
     * Reused for every selection and cleared first, so rows from the previous station are not
     * kept.
     */
    private var fuelRateVOList: ArrayList<FuelRateVO> = arrayListOf()
    private var fuelStationSpinnerAdapter: FuelStationSpinnerAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_fuel_rate_child

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {

        rvFuelValue.layoutManager = LinearLayoutManager(context)
        rvFuelValue.adapter = fuelValueAdapter

        fetchFuelValue()

        spnFuelStation.onItemSelectedListener = this
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Load the rates when the page becomes visible and nothing has been loaded yet
        if (menuVisible && fuelStationResult.isEmpty()) {
            fetchFuelValue()
        }
    }

    override fun listener() {
        btnTryAgain.setOnClickListener {
            handleUI(loadingVisibility = View.VISIBLE)
            fetchFuelValue()
        }
    }

    override fun observe() {
        super.observe()
        // A null value means the request produced nothing usable and shows the server error; a
        // non-null value opens the content layout even before its result is checked.
        fuelRateViewModel.fuelRate.observe(this, Observer {
            if (it != null) {
                fuelRateVOList.clear()
                handleUI(fuelValueLayoutVisibility = View.VISIBLE, listVisibility = View.VISIBLE)
                it.result?.run {
                    fuelRateResponse = it
                    tvUpdatedTime.text =
                        getString(
                            R.string.txt_fuel_rate_updated_time,
                            DateUtils.convertTimeStampToDayMonthYearFormat(this.lastUpdate)
                        )
                    stations?.run {
                        // The list is replaced, not appended to, and a new spinner adapter is
                        // built on it, so a repeated response rebuilds the spinner.
                        fuelStationResult = stations!!
                        fuelStationSpinnerAdapter =
                                FuelStationSpinnerAdapter(requireContext(), fuelStationResult)
                        spnFuelStation.adapter = fuelStationSpinnerAdapter
                    }
                }
            } else {
                handleUI(serverErrorVisibility = View.VISIBLE)
            }
        })

        // A non-null error is classified by ViewUtils as a lost connection or a server failure; a
        // null error clears the error panel and shows the content layout.
        fuelRateViewModel.fuelRateError.observe(this, Observer {
            it?.run {
                if (ViewUtils.isNetworkDisconnected(it)) {
                    handleUI(noInternetVisibility = View.VISIBLE)
                } else {
                    handleUI(serverErrorVisibility = View.VISIBLE)
                }
            } ?: run {
                handleUI(serverErrorVisibility = View.INVISIBLE, fuelValueLayoutVisibility = View.VISIBLE)
            }
        })
    }

    /**
     * Every argument defaults to GONE, so each call shows only the views it names and hides all
     * others. For example, the retry button's call shows only the progress bar. rvFuelValue is
     * assigned twice and ends with listVisibility, because that assignment comes last.
     */
    private fun handleUI(
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        fuelValueLayoutVisibility: Int = View.GONE,
        loadingVisibility: Int = View.GONE,
        listVisibility: Int = View.GONE
    ) {
        rvFuelValue.visibility = loadingVisibility
        pgbFuelValue.visibility = loadingVisibility
        llServerError.visibility = serverErrorVisibility
        flNoInternetConnection.visibility = noInternetVisibility
        cslFuelValue.visibility = fuelValueLayoutVisibility
        rvFuelValue.visibility = listVisibility

        // The error layout is also passed through changeLinearLayoutView with centre gravity,
        // using the same VISIBLE or GONE state.
        if (serverErrorVisibility == View.VISIBLE) {
            llServerError.changeLinearLayoutView(llServerError, View.VISIBLE, Gravity.CENTER)
        } else {
            llServerError.changeLinearLayoutView(llServerError, View.GONE, Gravity.CENTER)
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        fuelRateVOList.clear()

        // Each rate at the selected position becomes one FuelRateVO holding its name, value and
        // the response's currency unit. For example, a station with two rates yields two rows that
        // share one unit.
        fuelStationResult[position].rates?.run {
            for (index in 0 until fuelStationResult[position].rates!!.size) {
                val fuelValue = fuelStationResult[position].rates!![index].name
                val fuelRate = fuelStationResult[position].rates!![index].value
                // fuelRateResponse only takes a response with a result, set before the spinner
                // gets its adapter, so a selection finds both in place even after a later empty
                // response.
                val currencyUnit = fuelRateResponse.result!!.currencyUnit
                val fuelRateVO = FuelRateVO(fuelValue, fuelRate, currencyUnit)
                fuelRateVOList.add(fuelRateVO)
            }

            fuelValueAdapter.setNewData(fuelRateVOList)
            handleUI(
                fuelValueLayoutVisibility = View.VISIBLE,
                listVisibility = View.VISIBLE
            )
        } ?: kotlin.run {
            handleUI(fuelValueLayoutVisibility = View.VISIBLE)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * requireArguments throws if the fragment was created without arguments; a missing
     * "fuel_provider_id" key reads as 0.
     */
    private fun fetchFuelValue() {
        fuelRateViewModel.fetchFuelRateListByProviderId(
            requireArguments().getLong("fuel_provider_id")
        )
    }

}

/*
 * Provides a search form for car rentals, with spinners for rental type, car type and currency, a
 * driver radio group and minimum and maximum price fields. Currency and rental-type options load
 * locally in initData, while car types arrive later from CarRentalViewModel, and each response or
 * error rebuilds the car-type spinner. Search packs the selected ids and price texts into a string
 * map and opens CarRentalSearchResultActivity for a result. A returning RESULT_OK closes this
 * screen too.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.car.carrental

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.presentation.lifestyle.car.carrental.CarRentalViewModel
import com.valvolia.akoneya.ui.adapter.common.BaseSpinnerAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.showToastSomethingWentWrong
import com.valvolia.akoneya.utils.MessageUtils

import org.koin.androidx.viewmodel.ext.android.getViewModel

class CarRentalSearchActivity : BaseActivity(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener {
    private lateinit var carRentalTypeListSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>
    private lateinit var carTypeListSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>
    private lateinit var currencyTypeListSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>
    /**
     * Driver filter code sent as "drivingType": 0 means all, 1 with driver and 2 without, set in
     * onCheckedChanged. The start value of 0 matches the radio checked in initData.
     */
    private var driverType = 0
    private val tbCarRentalSearch by bindView<Toolbar>( R.id.tb_car_rental_search)
    private val tvToolbarTitle by bindView<TextView>(R.id.tv_toolbar_title)
    private val btnSearch by bindView<MaterialButton>(R.id.btn_car_rental_search)
    private val etMaxPrice by bindView<EditText>(R.id.et_maximum_price)
    private val etMiniPrice by bindView<EditText>(R.id.et_minimum_price)
    private val spnCarRentalCurrency by bindView<Spinner>(R.id.spn_currency_type)
    private val spnCarRentalType by bindView<Spinner>(R.id.spn_car_rental_type)
    private val spnCarType by bindView<Spinner>(R.id.spn_car_type)
    private var carTypeList = arrayListOf<SetUpDataModel>()
    private var currencyList = arrayListOf<SetUpDataModel>()
    private var carRentalTypeList = arrayListOf<SetUpDataModel>()
    private val rgDriver by bindView<RadioGroup>(R.id.rg_driver)
    private val rbWithAllDrivingType by bindView<RadioButton>(R.id.rb_all_driving_type)
    private val carRentalViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<CarRentalViewModel>()
    }

    private fun carTypeObserver() {
        carRentalViewModel.carTypeResponse.observe(this, object :
            Observer<BaseResponse<ArrayList<SetUpDataModel>>> {
            override fun onChanged(response: BaseResponse<ArrayList<SetUpDataModel>>) {
                // Only a non-null response touches the list or the adapter.
                if (response != null) {
                    // The "all car types" entry with id 0 stays at index 0, and the fetched types
                    // follow it. Each new emission appends again, and a null result shows the
                    // error toast.
                    val result = response.result
                    if (result != null) {
                        carTypeList.addAll(result.toList())
                    } else {
                        this@CarRentalSearchActivity.showToastSomethingWentWrong()
                    }
                    setUpAdapter()
                }
            }
        })
        // On error the adapter is still rebuilt, so the spinner shows at least the id 0
        // placeholder.
        carRentalViewModel.carTypeError.observe(this, object : Observer<String> {
            override fun onChanged(s: String) {
                this@CarRentalSearchActivity.showToastSomethingWentWrong()
                setUpAdapter()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_car_rental_search
    }

    override fun getToolbar(): Toolbar {
        return tbCarRentalSearch
    }

    override fun initData() {
        tvToolbarTitle.text = getString(R.string.txt_search)
        currencyList.addAll(MessageUtils.loadCurrencyList(this@CarRentalSearchActivity))
        carRentalTypeList.addAll(MessageUtils.loadCarRentalTypeList(this@CarRentalSearchActivity))
        // The placeholder is added before getCarTypeData is called, so it sits at index 0 ahead of
        // any fetched types.
        carTypeList.add(
            SetUpDataModel(
                0,
                getString(R.string.txt_all_car_type)
            )
        )
        carRentalViewModel.getCarTypeData()
        currencyTypeListSpinnerAdapter =
            BaseSpinnerAdapter(currencyList)
        // The spinner shows a freshly loaded list, but searchCarRental indexes carRentalTypeList.
        // Positions line up only while loadCarRentalTypeList returns the same order on each call.
        carRentalTypeListSpinnerAdapter =
            BaseSpinnerAdapter(MessageUtils.loadCarRentalTypeList(this@CarRentalSearchActivity))
        spnCarRentalCurrency.adapter = currencyTypeListSpinnerAdapter
        spnCarRentalType.adapter = carRentalTypeListSpinnerAdapter
        // Checks "all" at start, the same choice driverType already holds.
        rbWithAllDrivingType.isChecked = true
    }

    private fun searchCarRental() {
        val map = hashMapOf<String, String?>()
        // Each spinner position indexes its backing list, and the chosen item's id is sent as a
        // string.
        map["rentalType"] =
            carRentalTypeList[spnCarRentalType.selectedItemPosition].id.toString()
        map["carType"] =
            carTypeList[spnCarType.selectedItemPosition.coerceAtLeast(0)].id.toString()
        map["drivingType"] = driverType.toString()
        map["currency"] =
            currencyList[spnCarRentalCurrency.selectedItemPosition].id.toString()
        // Prices go as raw text. An empty field sends an empty string, and nothing checks that min
        // is not above max.
        map["minPrice"] = etMiniPrice.text.toString()
        map["maxPrice"] = etMaxPrice.text.toString()
        val intent = Intent(this, CarRentalSearchResultActivity::class.java)
        // HashMap is Serializable, so the whole map travels as one extra under
        // "car_rental_search".
        intent.putExtra("car_rental_search", map)
        startActivityForResult(intent, 214)
    }

    private fun setUpAdapter() {
        // A new adapter is built on each call, so the spinner reflects whatever carTypeList holds
        // now.
        carTypeListSpinnerAdapter = BaseSpinnerAdapter(carTypeList)
        spnCarType.adapter = carTypeListSpinnerAdapter
    }

    override fun listeners() {
        super.listeners()
        btnSearch.setOnClickListener(this)
        rgDriver.setOnCheckedChangeListener(this)
    }

    override fun observe() {
        super.observe()
        carTypeObserver()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK closes this screen, and the request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Ids outside the three radios leave driverType unchanged.
        when (checkedId) {
            R.id.rb_all_driving_type -> {
                driverType = 0
            }
            R.id.rb_with_driver -> {
                driverType = 1
            }
            R.id.rb_without_driver -> {
                driverType = 2
            }
        }
    }

    override fun onClick(view: View?) {
        // Only the search button has a handler, and other views and null are ignored.
        when (view?.id) {
            R.id.btn_car_rental_search -> {
                searchCarRental()
            }
        }
    }
}

/*
 * Collects one aircon service line item (service, aircon type, power, quantity and remark) and
 * writes it into the shared LifeStyleUtils.airConOrderList. It either appends a new entry or
 * replaces the entry at the index passed in the intent. initData puts a placeholder at index 0 of
 * each option list, requests the three lists from the view model and, in edit mode, pre-fills the
 * price, quantity and remark. Each observer appends its response after the placeholder, builds the
 * matching spinner and, when editing, selects the stored id. Spinner and quantity callbacks keep
 * the id, label and estimatePrice fields current, and onClick validates them before saving.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.airconservice

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconService
import com.valvolia.akoneya.presentation.lifestyle.airconservice.AirconServiceViewModel
import com.valvolia.akoneya.ui.adapter.common.BaseSpinnerAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.airconservice.AirconServiceOrder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.LifeStyleUtils
import com.valvolia.akoneya.utils.NumberFormatUtils
import com.valvolia.akoneya.utils.showToast
import org.koin.androidx.viewmodel.ext.android.viewModel

class NewAirconOrderActivity : BaseActivity(), View.OnClickListener, TextWatcher,
    AdapterView.OnItemSelectedListener {
    companion object {
        //region------------------------PRIVATE VALUES
        private const val SELECTED_EDIT_KEY = "selected_edit_item"
        //endregion

        fun redirectToNewAirConOrder(position: Int, context: Context): Intent {
            val intent = Intent(context, NewAirconOrderActivity::class.java)
            intent.putExtra(SELECTED_EDIT_KEY, position)
            return intent
        }
    }

    //region---------------------VIEW REFERENCES
    private val tbTitle: TextView by bindView(R.id.tv_toolbar_title)
    private val tbNewAirconOrder: Toolbar by bindView(R.id.tb_new_aircon_order)
    private val spnAirConService: Spinner by bindView(R.id.spn_aircon_service_type)
    private val spnAirconType: Spinner by bindView(R.id.spn_aircon_type)
    private val spnAirconPower: Spinner by bindView(R.id.spn_aircon_power)
    private val btnAddService: Button by bindView(R.id.btn_add_service)
    private val etAirconQty: EditText by bindView(R.id.et_aircon_qty)
    private val etAirconRemark: EditText by bindView(R.id.et_aircon_remark)
    private val tvEstPrice: TextView by bindView(R.id.tv_est_price)
    //endregion

    //region---------------------VIEWMODEL & ADAPTER
    private val airConServiceViewModel: AirconServiceViewModel by viewModel()
    private lateinit var airconPowerListSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>
    private lateinit var airconserviceTypeListSpinnerAdapter: BaseSpinnerAdapter<AirconService>
    /**
     * Despite its name, this adapter holds airconTypeList and is assigned in
     * setUpAirConTypeSpinner.
     */
    private lateinit var serviceListSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>
    //endregion

    //region----------------------------PRIVATE VALUES
    private var airconTypeList = ArrayList<SetUpDataModel>()
    private var airconPowerList = ArrayList<SetUpDataModel>()
    private var airconServiceList = ArrayList<AirconService>()
    /**
     * An id stays 0 while its placeholder is selected, and onClick treats 0 as a missing choice.
     */
    private var serviceId: Long = 0
    private var airconTypeId: Long = 0
    private var airconPowerId: Long = 0
    private var servicePrice: Double = 0.toDouble()
    /**
     * Equals servicePrice times quantity; for example, a price of 15000.0 and a quantity of 3
     * gives 45000.0. Clearing the quantity empties the label but leaves this value unchanged.
     */
    private var estimatePrice = 0.0
    private var serviceType: String = ""
    private var airConType: String = ""
    private var horsePower: String = ""
    /**
     * -1 means add mode; otherwise this is the index of the entry being edited in airConOrderList.
     */
    private var selectedEditPosition: Int = -1
    //endregion

    //region--------------------------METHODS
    override fun getLayoutId(): Int {
        return R.layout.activity_new_aircon_order
    }

    override fun getToolbar(): Toolbar? {
        return tbNewAirconOrder
    }

    override fun listeners() {
        super.listeners()
        btnAddService.setOnClickListener(this)
        etAirconQty.addTextChangedListener(this)
        spnAirConService.onItemSelectedListener = this
        spnAirconPower.onItemSelectedListener = this
        spnAirconType.onItemSelectedListener = this
    }

    override fun initData() {
        tbTitle.text = getString(R.string.txt_add_item)
        initSpinnerData()
        getAirconService()
        // The setUp*Spinner functions read this value to restore the stored selections when their
        // responses arrive.
        selectedEditPosition = intent!!.getIntExtra(SELECTED_EDIT_KEY, -1)
        if (selectedEditPosition > -1) prepareEditData()
    }

    private fun initSpinnerData() {
        // Placeholders use id 0 and price 0.0, so choosing one matches the "unset" checks in
        // onClick and onItemSelected.
        airconServiceList.add(AirconService(0, getString(R.string.txt_choose_service_type), 0.0))
        airconPowerList.add(SetUpDataModel(0, getString(R.string.txt_your_aircon_power)))
        airconTypeList.add(SetUpDataModel(0, getString(R.string.txt_your_aircon_type)))
    }

    override fun observe() {
        super.observe()
        //region---------------------AIRCON POWER RESPONSE
        airConServiceViewModel.airconPowerResponse.observe(this@NewAirconOrderActivity,
            Observer { newAirConPowerData ->
                if (newAirConPowerData.result != null) {
                    // Server items are appended after the placeholder, which keeps index 0
                    // reserved for it.
                    airconPowerList.addAll(newAirConPowerData.result!!)
                    setUpAirConPowerSpinner()
                }
            })
        //endregion

        //region--------------------AIRCON TYPE RESPONSE
        airConServiceViewModel.airconTypeResponse.observe(this@NewAirconOrderActivity,
            Observer { newAirConTypeData ->
                if (newAirConTypeData.result != null) {
                    airconTypeList.addAll(newAirConTypeData.result!!)
                    setUpAirConTypeSpinner()
                }
            })
        //endregion

        //region-------------------------AIRCON SERVICE TYPE RESPONSE
        airConServiceViewModel.airconServiceTypeResponse.observe(
            this@NewAirconOrderActivity,
            Observer { airConServiceListData ->
                if (airConServiceListData.result != null) {
                    airconServiceList.addAll(airConServiceListData.result!!)
                    setUpAirConServiceSpinner()
                }
            })
        //endregion
    }

    /**
     * The checks run in order and only the first missing field is reported. The quantity check
     * tests the length before calling toInt, so empty text never reaches toInt; a quantity of "0"
     * also shows the quantity toast.
     */
    override fun onClick(view: View) {
        when {
            serviceId == 0L -> showToast(getString(R.string.txt_choose_service_type))
            airconTypeId == 0L -> showToast(getString(R.string.txt_your_aircon_type))
            airconPowerId == 0L -> showToast(getString(R.string.txt_your_aircon_power))
            etAirconQty.length() == 0 || etAirconQty.text.toString().toInt() == 0 -> showToast(getString(R.string.txt_enter_quantity))
            else -> {
                val orderData = AirconServiceOrder(
                    serviceId, etAirconRemark.text.toString(),
                    airconTypeId, airconPowerId, etAirconQty.text.toString().toInt(),
                    estimatePrice, serviceType, airConType, horsePower
                )
                // In edit mode the entry is replaced in place, so its position in the list is
                // kept; new items go to the end.
                if (selectedEditPosition > -1) {
                    LifeStyleUtils.airConOrderList[selectedEditPosition] = orderData
                } else {
                    LifeStyleUtils.airConOrderList.add(orderData)
                }
                // The list screen is opened and this one finished, so the form does not stay on
                // the back stack.
                startActivity(
                    AirconOrderListActivity.redirectToAirconOrderList(this)
                )
                finish()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // If the shared list already has items, the order list screen is opened; otherwise only
        // finish is called.
        if (LifeStyleUtils.airConOrderList.isEmpty()) {
            finish()
        } else {
            startActivity(Intent(this, AirconOrderListActivity::class.java))
        }
    }

    override fun afterTextChanged(p0: Editable?) {
        if (p0.toString().isNotEmpty()) {
            // The estimate is recomputed only once a service is chosen; before that the label
            // shows the last estimatePrice, which is 0.0 at the start.
            if (serviceId != 0L)
                estimatePrice = calculatePrice()
            tvEstPrice.text = getString(R.string.txt_mmk_only,NumberFormatUtils.formatDecimal(estimatePrice))
        } else {
            tvEstPrice.text = ""
        }
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        /* EMPTY SPACE */
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        /* EMPTY SPACE */
    }

    /**
     * Position 0 in any spinner is the placeholder and resets that choice to id 0. Calls to
     * setSelection made while restoring an edit also arrive here and refill the id and label
     * fields.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
            R.id.spn_aircon_service_type -> {
                if (position != 0) {
                    serviceId = airconServiceList[position].id!!
                    serviceType = airconServiceList[position].serviceName!!
                    val price = airconServiceList[position].price
                    // The estimate is refreshed only when quantity text exists; a service with a
                    // null price clears the label and keeps the old servicePrice.
                    if (price != null) {
                        servicePrice = price.toDouble()
                        if (etAirconQty.text.isNotEmpty()) {
                            estimatePrice = calculatePrice()
                            tvEstPrice.text = getString(R.string.txt_mmk_only,NumberFormatUtils.formatDecimal(estimatePrice))
                        }
                    } else {
                        tvEstPrice.text = ""
                    }
                } else {
                    // serviceType keeps its previous label here, while the type and power branches
                    // clear theirs.
                    serviceId = 0
                    servicePrice = 0.0
                }
            }
            R.id.spn_aircon_type -> {
                if (position != 0) {
                    airconTypeId = airconTypeList[position].id!!
                    airConType = airconTypeList[position].name!!
                } else {
                    airconTypeId = 0
                    airConType = ""
                }
            }
            R.id.spn_aircon_power -> {
                if (position != 0) {
                    airconPowerId = airconPowerList[position].id!!
                    horsePower = airconPowerList[position].name!!
                } else {
                    airconPowerId = 0
                    horsePower = ""
                }
            }
            else -> {
                /* Empty Space*/
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        /* Empty Space*/
    }

    /**
     * Multiplies the current servicePrice by the quantity text parsed as an Int. Callers only
     * reach this with non-empty text.
     */
    private fun calculatePrice() = servicePrice * etAirconQty.text.toString().toInt()

    /**
     * The three requests are independent; their results arrive in any order through the observers
     * in observe.
     */
    private fun getAirconService() {
        airConServiceViewModel.getAirconServiceTypeList()
        airConServiceViewModel.getAirconTypeList()
        airConServiceViewModel.getAirconPowerList()
    }

    /**
     * A new adapter is built over the full list on each response. In edit mode the stored power id
     * is then selected, which goes through onItemSelected and restores airconPowerId and
     * horsePower.
     */
    private fun setUpAirConPowerSpinner() {
        airconPowerListSpinnerAdapter = BaseSpinnerAdapter(airconPowerList)
        spnAirconPower.adapter = airconPowerListSpinnerAdapter
        if (selectedEditPosition > -1)
            setAirConPowerSpinnerData(LifeStyleUtils.airConOrderList[selectedEditPosition].airconPowerId!!)
    }

    private fun setUpAirConTypeSpinner() {
        serviceListSpinnerAdapter = BaseSpinnerAdapter(airconTypeList)
        spnAirconType.adapter = serviceListSpinnerAdapter
        if (selectedEditPosition > -1)
            setAirConTypeSpinnerData(LifeStyleUtils.airConOrderList[selectedEditPosition].airconTypeId!!)
    }

    private fun setUpAirConServiceSpinner() {
        airconserviceTypeListSpinnerAdapter = BaseSpinnerAdapter(airconServiceList)
        spnAirConService.adapter = airconserviceTypeListSpinnerAdapter
        if (selectedEditPosition > -1)
            setAirConServiceSpinnerData(LifeStyleUtils.airConOrderList[selectedEditPosition].serviceTypeId!!)
    }

    /**
     * Linear search by id; with no match the selection stays unchanged, which on a new adapter is
     * the placeholder.
     */
    private fun setAirConPowerSpinnerData(id: Long) {
        for ((i, sd) in airconPowerList.withIndex()) {
            if (sd.id == id) {
                spnAirconPower.setSelection(i)
                break
            }
        }
    }

    private fun setAirConServiceSpinnerData(id: Long) {
        for ((i, airConService) in airconServiceList.withIndex()) {
            if (airConService.id == id) {
                spnAirConService.setSelection(i)
                break
            }
        }
    }

    private fun setAirConTypeSpinnerData(id: Long) {
        for ((i, sd) in airconTypeList.withIndex()) {
            if (sd.id == id) {
                spnAirconType.setSelection(i)
                break
            }
        }
    }

    /**
     * estimatePrice is restored from the stored entry, so saving without changing anything keeps
     * the stored price. The label shows the raw Double here, not the formatted text used
     * elsewhere.
     */
    private fun prepareEditData() {
        estimatePrice = LifeStyleUtils.airConOrderList[selectedEditPosition].estimatePrice
        tbTitle.text = getString(R.string.txt_edit)
        btnAddService.text = getString(R.string.txt_save)
        tvEstPrice.text =
            LifeStyleUtils.airConOrderList[selectedEditPosition].estimatePrice.toString()
        etAirconQty.setText(LifeStyleUtils.airConOrderList[selectedEditPosition].quantity.toString())
        etAirconRemark.setText(LifeStyleUtils.airConOrderList[selectedEditPosition].note.toString())

    }
    //endregion
}

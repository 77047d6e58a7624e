/*
 * Shows the shared aircon order list from LifeStyleUtils.airConOrderList in a vertical
 * RecyclerView, with the sum of the orders' estimate prices. The option button on a row stores
 * that row in selectedPosition and opens a bottom sheet of quote options. Choosing an option
 * either opens NewAirconOrderActivity to edit that order or asks before deleting it. A delete
 * removes the item from both the shared list and the adapter, then refreshes the total. Back press
 * asks for confirmation and clears the shared list before finishing.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.airconservice

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.adapter.lifestyle.aircon.AirconOrderListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.QuoteOptions
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.LifeStyleUtils.airConOrderList
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.NumberFormatUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast

/**
 * Acts as the adapter's item click listener and as the click listener for both buttons, so
 * clickItem and onClick dispatch on view id.
 */
class AirconOrderListActivity : BaseActivity(), RecyclerViewItemClickListener,
    View.OnClickListener {
    private lateinit var orderItemDeleteConfirmDialog: CustomConfirmationDialog
    private lateinit var quitConfirmDialog: CustomConfirmationDialog
    private val tbAirConOrderList: Toolbar by bindView(R.id.tb_air_con_service_order_list)
    private val tvToolbarTitle: TextView by bindView(R.id.tvToolbarTitle)
    private val tvEstimateTotalPrice: TextView by bindView(R.id.tv_estimate_total_price)
    private val rvAirConServiceOrderList: RecyclerView by bindView(R.id.rv_air_con_service_order_list)
    private val btnAirConServiceOrderAdd: Button by bindView(R.id.btn_air_con_service_order_add)
    private val btnAirConServiceOrderConfirm: Button by bindView(R.id.btn_air_con_service_order_confirm)
    private var optionsList: ArrayList<OptionType<QuoteOptions>> = ArrayList()
    private lateinit var airConOrderListAdapter: AirconOrderListAdapter
    private lateinit var commonButtonSheet: CommonButtonSheet<QuoteOptions>
    /**
     * Set when a row's option button is clicked and read later by the edit and delete paths, so
     * both act on the row whose options were last opened.
     */
    private var selectedPosition: Int = 0

    override fun getLayoutId(): Int = R.layout.activity_aircon_order_list

    companion object {
        fun redirectToAirconOrderList(context: Context) =
            Intent(context, AirconOrderListActivity::class.java)
    }

    override fun getToolbar(): Toolbar? {
        return tbAirConOrderList
    }

    /**
     * The adapter is built before the total is set, and both read the same shared list.
     */
    override fun initData() {
        tvToolbarTitle.text = resources.getText(R.string.txt_air_con_service_item_list)
        setUpRecyclerView()
        setEstimateTotalPrice()
    }

    override fun listeners() {
        super.listeners()
        btnAirConServiceOrderAdd.setOnClickListener(this)
        btnAirConServiceOrderConfirm.setOnClickListener(this)
    }

    override fun clickItem(view: View, position: Int) {
        when (view.id) {
            R.id.ib_air_con_service_item_option -> {
                selectedPosition = position
                // Rows whose serviceTypeId is null get no options sheet.
                val serviceTypeId = airConOrderList[selectedPosition].serviceTypeId
                if (serviceTypeId != null)
                    loadOptionsList()

            }
            R.id.tv_more_option -> {
                // Here position indexes optionsList, the sheet's rows, not the order list.
                val optionType = optionsList[position]
                handleMoreOptionItemClickEvent(optionType)
            }
        }
    }

    private fun handleMoreOptionItemClickEvent(optionType: OptionType<QuoteOptions>) {
        // The sheet is dismissed before acting, so it is never left open behind the next screen or
        // dialog.
        commonButtonSheet.dismiss()
        // First option edits the selected order, second deletes it
        when (optionType.optionType.ordinal) {
            0 -> {
                // Passes selectedPosition so the next screen works on that existing entry, and
                // this screen finishes.
                startActivity(NewAirconOrderActivity.redirectToNewAirConOrder(selectedPosition, this))
                finish()
            }

            1 -> {
                showConfirmDialogForDeletePost()
            }
        }
    }

    /**
     * Back never finishes directly; only the quit dialog's positive button does.
     */
    override fun onBackPressed() {
        showQuitConfirmDialog()
    }

    private fun loadOptionsList() {
        // The list is replaced on each open, and the sheet is shown only when it is non-empty.
        optionsList = MessageUtils.loadQuoteOption()
        if (optionsList.isNotEmpty()) showBottomSheet()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_air_con_service_order_add -> {
                startActivity(Intent(this, NewAirconOrderActivity::class.java))
                finish()
            }

            R.id.btn_air_con_service_order_confirm -> {
                // Confirm is refused on an empty list; on success this activity stays on the back
                // stack.
                if (airConOrderList.isEmpty()) showToast("Need minimum 1 item!")
                else {
                    startActivity(AirconSubmitFormActivity.redirectToAirconSubmitForm(this))
                }
            }
        }
    }

    private fun setUpRecyclerView() {
        airConOrderListAdapter = AirconOrderListAdapter(this)
        rvAirConServiceOrderList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvAirConServiceOrderList.adapter = airConOrderListAdapter
        // The adapter receives the shared list, so both must be changed together to stay in step.
        airConOrderListAdapter.setNewData(airConOrderList)
    }

    /**
     * Sums estimatePrice over every order, e.g. 15000.0 and 25000.0 give 40000.0; an empty list
     * gives 0.0.
     */
    private fun calculateTotalPrice(): Double {
        var estimatePrice = 0.0
        for (order in airConOrderList) {
            estimatePrice += order.estimatePrice
        }
        return estimatePrice
    }

    private fun setEstimateTotalPrice() {
        // The summed price is formatted by NumberFormatUtils and placed into the txt_mmk_only
        // string.
        tvEstimateTotalPrice.text = getString(
            R.string.txt_mmk_only,
            NumberFormatUtils.formatDecimal(calculateTotalPrice())
        )
    }

    private fun showBottomSheet() {
        // Reassigned on each open, so the later dismiss call always acts on the most recent sheet.
        commonButtonSheet = ViewUtils.showSocialBottomSheet(this, optionsList)
        commonButtonSheet.show(supportFragmentManager, commonButtonSheet.tag)
    }

    private fun showConfirmDialogForDeletePost() {

        val dialogCallBack = object : DialogClickCallBack {
            override fun onPositiveButtonClicked() {
                // The same index is removed from the shared list and the adapter, so both stay
                // aligned, and then the total is recomputed.
                airConOrderList.removeAt(selectedPosition)
                airConOrderListAdapter.removeItem(selectedPosition)
                setEstimateTotalPrice()
                orderItemDeleteConfirmDialog.dismiss()
            }

            override fun onNegativeButtonClicked() {
                orderItemDeleteConfirmDialog.dismiss()
            }
        }
        val title = getString(R.string.txt_delete)
        val message = getString(R.string.txt_delete_confirmation)
        // Stored in a field so the callbacks, which run only after a button press, can dismiss it.
        orderItemDeleteConfirmDialog =
            ViewUtils.showCustomDialog(this, dialogCallBack, title, message)

    }

    private fun showQuitConfirmDialog() {

        val dialogCallBack = object : DialogClickCallBack {
            override fun onPositiveButtonClicked() {
                // Clearing the shared list discards all orders made so far, so they do not carry
                // over into the next visit.
                airConOrderList.clear()
                quitConfirmDialog.dismiss()
                finish()
            }

            override fun onNegativeButtonClicked() {
                quitConfirmDialog.dismiss()
            }
        }
        val title = getString(R.string.txt_quit_confirmation)
        val message = getString(R.string.txt_quit_message)
        quitConfirmDialog =
            ViewUtils.showCustomDialog(this, dialogCallBack, title, message)

    }
}

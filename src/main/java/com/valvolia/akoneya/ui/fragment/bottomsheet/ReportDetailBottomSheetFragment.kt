/*
 * Lets the user pick one report reason from chips laid out by a flexbox manager, submit it, and
 * then see a success view. The sheet is its own item click listener. clickItem records the chosen
 * reason and enables submit, and submit passes the id to the caller's ReportSubmitListener.
 * showSuccessLayout swaps in the success view, and after that the same button dismisses the sheet.
 */
package com.valvolia.akoneya.ui.fragment.bottomsheet

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReportSubmitListener
import com.valvolia.akoneya.network.pojo.report.Report
import com.valvolia.akoneya.ui.adapter.common.ReportTypeAdapter
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.disableButton
import com.valvolia.akoneya.ui.uiextension.enableButton
import java.util.ArrayList

class ReportDetailBottomSheetFragment(
    private val reportSubmitListener: ReportSubmitListener? = null,
    private val optionsList: ArrayList<Report> = ArrayList(),
    private val titleText: Int = 0
) : BaseBottomSheetFragment(), RecyclerViewItemClickListener {
    private val tvReportTitle: TextView by bindView(R.id.tv_report_title)
    private val rvReportType: RecyclerView by bindView(R.id.rv_report_type)
    private val btnClose: ImageButton by bindView(R.id.btn_close)
    private val btnSubmit: MaterialButton by bindView(R.id.btn_submit)
    private val clSuccess: ConstraintLayout by bindView(R.id.cl_success)
    private val llReport: LinearLayout by bindView(R.id.ll_report_detail)
    private val chipReason: Chip by bindView(R.id.chip_reason)
    /**
     * Decides whether the submit button sends the report or closes the sheet. Only
     * showSuccessLayout sets it to true.
     */
    private var isSuccess = false
    private var selectedReason = ""

    override fun isShowBlank(): Boolean = true

    override fun getLayoutId(): Int = R.layout.bottom_sheet_report_detail

    companion object {
        /**
         * Because it lives in the companion object, every instance shares it and it outlives a
         * dismissed sheet. The close and done paths reset it to 0, its initial value.
         */
        var selectedId: Long = 0
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme)
    }

    private lateinit var reportTypeAdapter: ReportTypeAdapter

    override fun initData() {
        this.tvReportTitle.text = getString(this.titleText)
        // Submit stays disabled until clickItem records a reason.
        this.btnSubmit.disableButton()
        val mLayoutManager = FlexboxLayoutManager(context)
        reportTypeAdapter = ReportTypeAdapter(this)
        rvReportType.adapter = reportTypeAdapter
        rvReportType.layoutManager = mLayoutManager
        reportTypeAdapter.setNewData(optionsList)
    }

    override fun listener() {
        super.listener()
        this.btnClose.setOnClickListener {
            selectedId = 0
            dismiss()
        }
        this.btnSubmit.setOnClickListener {
            if (!isSuccess) {
                // Before success, the button sends the last selected id to the listener, which
                // must not be null.
                reportSubmitListener!!.clickSubmitToReport(selectedId)
            } else {
                selectedId = 0
                dismiss()
            }
        }
    }

    /**
     * Maps the clicked position to its list entry; for example, position 2 stores
     * optionsList[2].id and its name. Every row is then redrawn after the selection changes.
     */
    override fun clickItem(view: View, position: Int) {
        this.btnSubmit.enableButton()
        selectedId = optionsList[position].id
        selectedReason = optionsList[position].name
        reportTypeAdapter.notifyDataSetChanged()
    }

    /**
     * Hides the close button and the report form, shows the success layout with the chosen reason
     * in a chip, and relabels submit as done.
     */
    fun showSuccessLayout() {
        this.btnClose.visibility = View.GONE
        isSuccess = true
        this.llReport.visibility = View.GONE
        this.clSuccess.visibility = View.VISIBLE
        this.btnSubmit.text = this.context?.getString(R.string.txt_done)

        this.chipReason.text = selectedReason
    }


}

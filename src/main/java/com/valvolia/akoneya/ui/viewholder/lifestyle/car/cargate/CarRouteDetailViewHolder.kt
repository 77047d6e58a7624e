/*
 * Binds one car office row that holds a nested vertical list of departure times. The nested
 * RecyclerView and its CarGateDepartureTimeAdapter are set up once, when the holder is built. Each
 * onBindView then only pushes the office's departures into that adapter and shows or hides the
 * departures title. The call button forwards its taps and the adapter position to the click
 * listener.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.car.cargate

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.car.cargate.CarDetailOffice
import com.valvolia.akoneya.ui.adapter.lifestyle.car.cargate.CarGateDepartureTimeAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.TextUtils

class CarRouteDetailViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : BaseViewHolder<CarDetailOffice>(itemView), View.OnClickListener {

    private val tvOfficeName: TextView by bindView(R.id.tv_office_name)
    private val tvOfficeAddress: TextView by bindView(R.id.tv_office_address)
    private val tvOfficePhoneNo: TextView by bindView(R.id.tv_office_phone_no)
    private val tvCarGateDepartureTitle: TextView by bindView(R.id.tv_car_gate_departure_title)
    private val rvCarDetailDeparture: RecyclerView by bindView(R.id.rv_car_detail_departure)
    /**
     * Assigned in setUpRecyclerView during init and kept for the holder's lifetime, so every bind
     * reuses one adapter instead of creating one per office.
     */
    private var carGateDepartureTimeAdapter: CarGateDepartureTimeAdapter? = null
    private val btnCarGateCall: MaterialButton by bindView(R.id.btn_car_gate_call)

    init {
        btnCarGateCall.setOnClickListener(this)
        // This runs after every property initializer above it, so the RecyclerView binding and the
        // adapter field are both ready here.
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
        carGateDepartureTimeAdapter = CarGateDepartureTimeAdapter()
        rvCarDetailDeparture.layoutManager = linearLayoutManager
        rvCarDetailDeparture.adapter = carGateDepartureTimeAdapter

    }

    override fun onClick(view: View?) {
        recyclerViewItemClickListener.clickItem(view!!, absoluteAdapterPosition)
    }

    override fun onBindView(data: CarDetailOffice) {
        tvOfficeName.text = data.name.toString()
        tvOfficeAddress.text = data.address
        // TextUtils.concatStringFromList joins all the phone numbers into one line.
        tvOfficePhoneNo.text = TextUtils.concatStringFromList(data.phones)
        // An empty departures list hides the section title. The nested adapter always gets this
        // office's list, so a recycled row drops the last office's times.
        carGateDepartureTimeAdapter?.setNewData(data.depatures)
        if (data.depatures.isEmpty())
            tvCarGateDepartureTitle.visibility = View.GONE
        else {
            tvCarGateDepartureTitle.visibility = View.VISIBLE
        }
    }
}

/*
 * Lets the user pick how to search car gates, using two cards. Either card opens
 * CarGateSearchActivity through its redirectToCarGateSearchActivity factory. The two cards differ
 * only in the CarSearchType they pass, GATE or TRIP.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.car.cargate

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.car.CarSearchType
import com.valvolia.akoneya.ui.uiextension.bindView

class CarCategoryActivity : BaseActivity(), View.OnClickListener {

    // UI Element
    private val tvToolbarTitle by bindView<TextView>(R.id.tv_toolbar_title)
    private val tbCarGatesSearch by bindView<Toolbar>(R.id.tb_car_gates_search)
    private val cvCarGateSearch by bindView<CardView>(R.id.cv_car_gate_search)
    private val cvTripSearch by bindView<CardView>(R.id.cv_trip_search)

    override fun getToolbar() = tbCarGatesSearch

    override fun initData() {
        tvToolbarTitle.text = getString(R.string.txt_search)
    }

    /**
     * Keeps the base class's listener setup, then sends both card taps to onClick below.
     */
    override fun listeners() {
        super.listeners()
        cvCarGateSearch.setOnClickListener(this)
        cvTripSearch.setOnClickListener(this)
    }

    /**
     * The tapped view's id chooses the search type, so each card's id must match one branch. A
     * null view starts nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.cv_car_gate_search -> {
                startActivity(
                    CarGateSearchActivity.redirectToCarGateSearchActivity(
                        this,
                        CarSearchType.GATE
                    )
                )
            }
            R.id.cv_trip_search -> {
                startActivity(
                    CarGateSearchActivity.redirectToCarGateSearchActivity(
                        this,
                        CarSearchType.TRIP
                    )
                )
            }
        }
    }

    /**
     * The toolbar and both cards bound above are looked up by id in this layout.
     */
    override fun getLayoutId() = R.layout.activity_car_gate_search_list
}

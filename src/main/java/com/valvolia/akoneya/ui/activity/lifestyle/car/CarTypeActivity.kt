/*
 * Shows two car category cards and starts a different screen for each tap. The gate card opens
 * CarCategoryActivity with a plain intent. The rental card opens CarRentalActivity with a
 * "which_activity" extra.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.car

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.activity.lifestyle.car.cargate.CarCategoryActivity
import com.valvolia.akoneya.ui.activity.lifestyle.car.carrental.CarRentalActivity
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView

class CarTypeActivity : BaseActivity(), View.OnClickListener {

    // UI Element
    private val tvToolbarTitle by bindView<TextView>(R.id.tv_toolbar_title)
    private val tbCarRental by bindView<Toolbar>(R.id.tb_car_rental)
    private val cvCarGateCategory by bindView<CardView>(R.id.cv_car_gate_category)
    private val cvCarRentalCategory by bindView<CardView>(R.id.cv_car_rental_category)

    override fun getToolbar() = tbCarRental

    override fun initData() {
        tvToolbarTitle.text = getString(R.string.txt_car)
    }

    /**
     * Keeps whatever setup the base class does here, then sends taps on both cards to this
     * activity's onClick.
     */
    override fun listeners() {
        super.listeners()
        cvCarGateCategory.setOnClickListener(this)
        cvCarRentalCategory.setOnClickListener(this)
    }

    /**
     * The tapped view's id picks the destination. A null view or any other id matches no branch,
     * so nothing starts.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.cv_car_gate_category -> {
                startActivity(Intent(this, CarCategoryActivity::class.java))
            }
            R.id.cv_car_rental_category -> {
                val intent = Intent(this, CarRentalActivity::class.java)
                // The extra's value is the fully qualified name of CarRentalActivity itself, not
                // the name of this screen.
                intent.putExtra(
                    "which_activity",
                    CarRentalActivity::class.java.name
                )
                startActivity(intent)
            }
        }
    }

    /**
     * Every id bound through bindView above is looked up in this layout.
     */
    override fun getLayoutId() = R.layout.activity_car_category
}

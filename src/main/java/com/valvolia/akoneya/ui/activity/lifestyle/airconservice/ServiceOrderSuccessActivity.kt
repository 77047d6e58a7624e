/*
 * Confirmation screen shown after a service order is uploaded. It reads a service type code from
 * the intent and blocks back navigation. Its submit button notifies the static
 * orderUploadCallback, then opens the aircon or housekeeping history list with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.airconservice

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.OrderUploadCallback
import com.valvolia.akoneya.ui.activity.lifestyle.housekeeping.HouseKeepingOrderHistoryListActivity
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.LifeStyleServiceType
import com.valvolia.akoneya.ui.uiextension.bindView

class ServiceOrderSuccessActivity : BaseActivity(), View.OnClickListener {
    companion object {
        //region--------------------------PRIVATE VALUES
        private  const val IE_SERVICE_TYPE = "service_id"

        //endregion
        var orderUploadCallback : OrderUploadCallback?=null
        /**
         * serviceId carries a LifeStyleServiceType type code, which checkActivity uses to choose
         * the history screen.
         */
        fun redirectToServiceOrderSuccessActivity(context: Context, serviceId:Int): Intent {
            val intent = Intent(context, ServiceOrderSuccessActivity::class.java)
            intent.putExtra(IE_SERVICE_TYPE,serviceId)
            return intent
        }
    }

    //region--------------------VIEW REFERENCES
    private val tbAirConOrderSuccess: Toolbar by bindView(R.id.tb_air_con_order_success)
    private val btnSuccessSubmit: MaterialButton by bindView(R.id.btn_success_submit)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)
    //endregion

    private  var  serviceType :Int = 0

    //region---------------------METHODS
    override fun getLayoutId() = R.layout.activity_air_con_service_order_success

    override fun getToolbar() = tbAirConOrderSuccess

    override fun initData() {
        isShowBackArrow = false
        tvToolbarTitle.text  = getString(R.string.txt_success)
        if (intent != null) {
            // The value falls back to -1 when the extra is absent, and -1 matches neither branch
            // in checkActivity.
            serviceType = intent.getIntExtra(IE_SERVICE_TYPE,-1)
        }
    }

    /**
     * This empty override keeps the user on this screen, so the submit button is the only way out.
     */
    override fun onBackPressed() {
        /**Empty Space*/
    }

    override fun listeners() {
        super.listeners()
        btnSuccessSubmit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.btn_success_submit->{
                orderUploadCallback?.successfullyUploadAirconOrder()
                checkActivity()
            }
        }
    }

    /**
     * Maps the service type code to its history list. CLEAR_TOP removes the activities above an
     * existing instance of that screen in the task, and finish then removes this screen.
     */
    private fun checkActivity() {
        var intent : Intent?= null
        when(serviceType){
            LifeStyleServiceType.AIRCON_SERVICE.type-> {
                intent = Intent(this@ServiceOrderSuccessActivity, AirconOrderHistoryListActivity::class.java)
            }
            LifeStyleServiceType.HOUSEKEEPING.type -> {
                intent =Intent(this@ServiceOrderSuccessActivity, HouseKeepingOrderHistoryListActivity::class.java)

            }
        }
        intent?.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }
    //endregion
}

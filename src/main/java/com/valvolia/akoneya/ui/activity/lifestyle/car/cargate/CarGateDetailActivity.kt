/*
 * Loads one car gate's details by the id in its intent and fills a header and a list of offices.
 * initData sets up the list and asks CarGateViewModel for the detail. Results and errors come back
 * through the two LiveData registered in observe, and handleUI then switches between the content,
 * no-internet and server-error panels. Tapping an office's call button opens a bottom sheet with
 * that office's phone numbers. Tapping a number stores it in selectedPhoneNumber before the
 * permission check, so that either permission callback can place the call.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.car.cargate

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.network.pojo.lifestyle.car.cargate.CarDetailOffice
import com.valvolia.akoneya.network.pojo.lifestyle.car.cargate.CarGateDetail
import com.valvolia.akoneya.presentation.lifestyle.car.cargate.CarGateViewModel
import com.valvolia.akoneya.ui.adapter.lifestyle.car.cargate.CarRouteListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.fragment.internetprice.PhoneCallBottomSheet
import com.valvolia.akoneya.ui.uicomponents.decorator.ViewDividerDecoration
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.PhoneCallUtils
import com.valvolia.akoneya.utils.TextUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import org.koin.androidx.viewmodel.ext.android.getViewModel
import kotlin.LazyThreadSafetyMode

class CarGateDetailActivity : BaseActivity(), RecyclerViewItemClickListener, View.OnClickListener,
    ReqPermissionCallback {

    // Viewmodel
    private val carGateViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<CarGateViewModel>()
    }

    // Class Reference
    private var carRouteListAdapter: CarRouteListAdapter? = null
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var phoneCallBottomSheet: PhoneCallBottomSheet

    // UI Elements
    private val tbCarDetail by bindView<Toolbar>(R.id.tb_car_detail)
    private val ivCarDetail by bindView<ImageView>(R.id.iv_car_detail)
    private val tvToolbarTitle by bindView<TextView>(R.id.tv_toolbar_title)
    private val tvRoute by bindView<TextView>(R.id.tv_route)
    private val tvCarName by bindView<TextView>(R.id.tv_car_name)
    private val btnServerErrorTryAgain by bindView<MaterialButton>(R.id.btn_server_error_try_again)
    private val btnTryAgain by bindView<MaterialButton>(R.id.btn_try_again)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val flNoInternet by bindView<FrameLayout>(R.id.fl_no_internet)
    private val nsvCarGateDetailLayout by bindView<NestedScrollView>(R.id.nsv_car_gate_detail_layout)
    private val pgbCarGateDetailLoading by bindView<ProgressBar>(R.id.pgb_car_gate_detail_loading)
    private val rvCarDetail by bindView<RecyclerView>(R.id.rv_car_detail)

    // Class Variable
    private var carGateOfficeList = ArrayList<CarDetailOffice>()
    /**
     * Holds the phones of the last tapped office. The bottom sheet shows this list, and
     * callInquiryPhone indexes it.
     */
    private var phoneNumberList: List<String> = ArrayList()

    // Data Holder
    private var selectedPhoneNumber = ""

    private fun bindData(carGateDetail: CarGateDetail) {
        tvCarName.text = carGateDetail.name
        // The route text is all of availableGateCities joined into one string by TextUtils.
        tvRoute.text = TextUtils.concatStringFromList(carGateDetail.availableGateCities)
        // run skips the image load when mediaUrl is null. Inside it, this is the URL string.
        carGateDetail.mediaUrl?.run {
            val placeHolder = ContextCompat.getDrawable(this@CarGateDetailActivity, R.drawable.ic_social_post_placeholder)
            val errorPlaceHolder = ContextCompat.getDrawable(this@CarGateDetailActivity, R.drawable.ic_social_post_placeholder)
            showImage(ivCarDetail, this,
                errorPlaceHolder, placeHolder)
        }
        // Offices go both into carGateOfficeList and into the adapter, so a row position maps to
        // the same office.
        carGateOfficeList.addAll(carGateDetail.offices)
        carRouteListAdapter?.setNewData(carGateDetail.offices)
    }

    /**
     * position must index phoneNumberList, so it comes from a row showing those numbers. A
     * position past the end throws.
     */
    private fun callInquiryPhone(position: Int) {
        selectedPhoneNumber = phoneNumberList[position]
        PermissionUtils.checkPhoneCallPermission(this, this, this)
    }

    private fun fetchCarGateDetail() {
        // If the extra is missing, the id falls back to 1. A null intent skips the fetch.
        intent?.getLongExtra("car_gate_id", 1L)?.run {
            carGateViewModel.getCarDetail(this)
        }
    }

    /**
     * Every panel defaults to GONE, so a call shows only the panels passed VISIBLE. For example,
     * handleUI(View.VISIBLE) shows the content and hides the rest.
     */
    private fun handleUI(
        isNestedScrollViewVisible: Int = View.GONE,
        isProgressBarVisible: Int = View.GONE,
        isServerErrorVisible: Int = View.GONE,
        isNoInternetVisible: Int = View.GONE
    ) {
        nsvCarGateDetailLayout.visibility = isNestedScrollViewVisible
        pgbCarGateDetailLoading.visibility = isProgressBarVisible
        flNoInternet.visibility = isNoInternetVisible
        llServerError.visibility = isServerErrorVisible
    }

    private fun setUpRecyclerView() {
        carRouteListAdapter = CarRouteListAdapter(this)
        layoutManager = LinearLayoutManager(this)
        rvCarDetail.layoutManager = layoutManager
        rvCarDetail.adapter = carRouteListAdapter
        // The list does no nested scrolling of its own and moves with the enclosing
        // NestedScrollView.
        rvCarDetail.isNestedScrollingEnabled = false
        rvCarDetail.addItemDecoration(ViewDividerDecoration(this))
    }

    /**
     * Builds a new sheet on each tap, so it always shows the current phoneNumberList.
     */
    private fun showInquiryButtonSheet() {
        phoneCallBottomSheet =
            PhoneCallBottomSheet(
                this,
                phoneNumberList
            )
        phoneCallBottomSheet.allowEnterTransitionOverlap = false
        phoneCallBottomSheet.show(
            supportFragmentManager,
            phoneCallBottomSheet.tag
        )
    }

    /**
     * The call button sets which office's phones to offer. The number row starts the call flow for
     * one of those phones.
     */
    override fun clickItem(view: View, position: Int) {
        when (view.id) {
            R.id.btn_car_gate_call -> {
                phoneNumberList = carGateOfficeList[position].phones
                showInquiryButtonSheet()
            }
            R.id.tv_inquiry_ph_no -> {
                callInquiryPhone(position)
            }
        }

    }

    override fun getToolbar() = tbCarDetail

    override fun initData() {
        tvToolbarTitle.text = getString(R.string.txt_detail)
        setUpRecyclerView()
        fetchCarGateDetail()
    }

    override fun listeners() {
        super.listeners()
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
    }

    override fun observe() {
        super.observe()
        // A response with a null result is ignored, and the current panels stay as they are.
        carGateViewModel.carGateDetailResult.observe(this, Observer { carGateDetailResponse ->
            carGateDetailResponse.result?.run {
                handleUI(View.VISIBLE)
                bindData(this)
            }
        })
        carGateViewModel.showCarGateDetailError.observe(this, Observer {
            // Inside run, this is the emitted error value, not the activity. isNetworkDisconnected
            // decides from that value whether the no-internet or the server-error panel is shown.
            it?.run {
                if (ViewUtils.isNetworkDisconnected(this)) {
                    handleUI(isNoInternetVisible = View.VISIBLE)
                } else {
                    handleUI(isServerErrorVisible = View.VISIBLE)
                }
            }
        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Both retry buttons repeat the same fetch using the intent's id.
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                fetchCarGateDetail()
            }
        }
    }

    override fun onPermissionResult(requestCode: Int) {
        // Calls the number stored by callInquiryPhone and does not look at requestCode.
        PhoneCallUtils.callPhone(this, selectedPhoneNumber)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only a grant with request code 101 places the call. A grant with any other code, or a
        // denial, shows the same denied toast.
        if (PermissionUtils.checkPermissionGranted(grantResults)) {
            if (requestCode != 101) {
                showToast(getString(R.string.txt_permission_already_denied))
            } else {
                PhoneCallUtils.callPhone(this, selectedPhoneNumber)
            }
        } else {
            showToast(getString(R.string.txt_permission_already_denied))
        }
    }

    override fun getLayoutId() = R.layout.activity_car_gate_detail

    companion object {
        /**
         * The "car_gate_id" key here must match the key fetchCarGateDetail reads.
         */
        fun redirectToCarGateDetailActivity(context: Context, carId: Long): Intent {
            return Intent(context, CarGateDetailActivity::class.java)
                .putExtra("car_gate_id", carId)
        }
    }

}

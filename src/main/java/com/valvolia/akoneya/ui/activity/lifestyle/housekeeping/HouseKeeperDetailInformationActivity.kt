/*
 * Shows one housekeeper vendor's profile, fetched by id through the view model, and switches the
 * screen between loading, content, no-internet and server-error panels. initData shows the loading
 * panel, creates the two list adapters and asks the view model for the detail using the
 * "vendor_id" extra. The answer comes back through the two LiveData streams registered in observe.
 * A successful result shows the content panel, and bindData copies its fields into the views and
 * into vendorId, vendorName and vendorRating, which the review button later hands to
 * VendorReviewActivity. Both retry buttons show the loading panel again and repeat the same fetch.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.housekeeping

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeeperDetail
import com.valvolia.akoneya.presentation.lifestyle.housekeeping.HouseKeepingViewModel
import com.valvolia.akoneya.ui.activity.lifestyle.airconservice.VendorReviewActivity
import com.valvolia.akoneya.ui.adapter.lifestyle.housekeeping.AvailableServiceAdapter
import com.valvolia.akoneya.ui.adapter.lifestyle.housekeeping.AvailableTownshipAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.ViewUtils

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The activity is its own click listener, so one onClick serves both retry buttons and the review
 * button by switching on the view id.
 */
class HouseKeeperDetailInformationActivity : BaseActivity(), View.OnClickListener {

    //Adapter

    private var availableTownshipAdapter: AvailableTownshipAdapter? = null

    /**
     * Both adapters stay null until setUpRecyclerView creates them, and bindData reaches them only
     * through safe calls, so lists sent before that setup would not be shown.
     */
    private var availableServiceAdapter: AvailableServiceAdapter? = null

    private val tbVendorInformation: Toolbar by bindView(R.id.tb_vendor_information)

    private val ivFreelancerProfile: ImageView by bindView(R.id.iv_freelancer_profile)

    //HouseKeeping
    private val tbTitle: TextView by bindView(R.id.tb_title)

    private val tvHouseKeeperName: TextView by bindView(R.id.tv_house_keeper_name)

    private val tvHouseKeeperIntro: TextView by bindView(R.id.tv_house_keeper_intro)

    private val tvHiredCount: TextView by bindView(R.id.tv_hired_count)

    private val tvJoinedDate: TextView by bindView(R.id.tv_join_date)

    private val tvAvailableServiceTitle: TextView by bindView(R.id.tv_available_service_title)

    private val tvAvailableTownship: TextView by bindView(R.id.tv_available_township_title)

    private val tvVerifiedUser: MaterialTextView by bindView(R.id.tv_verified_user)

    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet)

    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)

    private val btnViewReview: MaterialButton by bindView(R.id.btn_view_review)

    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)

    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)

    private val svVendorInfo: ScrollView by bindView(R.id.sv_vendor_info)

    private val pgbVendorInfoLoading: ProgressBar by bindView(R.id.pgb_vendor_info_loading)

    private val rbFreelancerReview : RatingBar by bindView(R.id.rb_freelancer_review)

    private val rvAvailableService: RecyclerView by bindView(R.id.rv_available_service)

    private val rvAvailableTownship: RecyclerView by bindView(R.id.rv_available_township)

    // ViewModel
    private val houseKeepingViewModel: HouseKeepingViewModel by viewModel()

    //Housekeeping data
    private  var vendorId: Long = 0


    /**
     * These three fields keep their defaults (0, empty, 0) until bindData runs, and those defaults
     * are what the review button sends if it is tapped earlier.
     */
    private var vendorName: String = ""

    /**
     * Holds the whole-number rating that is both drawn on the rating bar and passed to the review
     * screen, rather than the raw rating value.
     */
    private var vendorRating: Int = 0

    /**
     * Copies a fetched detail into the views, where most null fields leave their views and cached
     * values as they were. The rating is the exception: a null rating resets the bar to zero.
     */
    private fun bindData(data: HouseKeeperDetail) {
        if(data.isVerified) {
            tvVerifiedUser.visibility = View.VISIBLE
        } else {
            tvVerifiedUser.visibility = View.GONE
        }

        // Kept for the review screen; fetchVendorInformation reads its own id from the intent and
        // does not use this field.
        data.id?.let { id ->
            vendorId = id.toLong()
        }

        // The let lambda ends in an assignment, so it yields Unit and never null. The run branch
        // therefore runs only when rating is null, and vendorRating then keeps its previous value.
        data.rating?.let { rating ->
            vendorRating = rating.toInt()
            rbFreelancerReview.rating = vendorRating.toFloat()
        } ?: run {
            rbFreelancerReview.rating = 0.toFloat()
        }

        data.name?.let { name ->
            vendorName = name
            tvHouseKeeperName.text = name
        }

        data.introduction?.let { intro ->
            tvHouseKeeperIntro.text = intro
        }

        // History
        data.history?.let { history ->
            tvJoinedDate.text = history.joinDate?.run {
                // A null joinDate makes this block yield null, so the joined-date text is cleared,
                // not left unchanged.
                DateUtils.convertTimeStampToDayMonthYearFormat(this)
            }
            tvHiredCount.text = history.hiredCount.toString()
        }

        // An empty list hides both the title and the list. A null list changes nothing, and
        // nothing here makes a hidden section visible again.
        data.availableTsp?.let { townshipList ->
            if(townshipList.isNotEmpty()) {
                availableTownshipAdapter?.setNewData(townshipList)
            } else {
                tvAvailableTownship.visibility = View.GONE
                rvAvailableTownship.visibility = View.GONE
            }
        }

        // Follows the same empty-versus-null rule as the township list above.
        data.availableService?.let { serviceList ->
            if(serviceList.isNotEmpty()) {
                availableServiceAdapter?.setNewData(serviceList)
            } else {
                tvAvailableServiceTitle.visibility = View.GONE
                rvAvailableService.visibility = View.GONE
            }
        }

        data.profile?.let { profileUrl ->
            showImage(
                ivFreelancerProfile,
                profileUrl,
                ContextCompat.getDrawable(this, R.drawable.ic_account)
            )
        }
    }

    /**
     * fetch vendor information
     */
    private fun fetchVendorInformation() {
        // If the extra is missing, -1 is sent to the view model unchanged. The result arrives only
        // through the LiveData observed in observe, not as a return value.
        intent?.let { it ->
            val vendorId = it.getLongExtra("vendor_id", -1)
            houseKeepingViewModel.getHouseKeeperDetail(vendorId)
        }
    }


    /**
     * Handle UI
     */
    private fun handleUI(serverError: Int = View.GONE,
                         noInternet: Int = View.GONE,
                         dataVisible: Int = View.GONE,
                         loading: Int = View.GONE) {
        // Every argument defaults to GONE, so a call that names one panel hides the rest. For
        // example, handleUI(loading = View.VISIBLE) shows only the progress bar and hides the
        // error, no-internet and content panels.
        llServerError.changeLinearLayoutView(llServerError, serverError, Gravity.CENTER)
        flNoInternet.visibility = noInternet
        llServerError.visibility = serverError
        svVendorInfo.visibility = dataVisible
        pgbVendorInfoLoading.visibility = loading
    }

    /**
     * Setup recycler view and set adapter into recyclerview
     */
    private fun setUpRecyclerView() {
        // Each RecyclerView gets its own layout manager because one manager cannot be attached to
        // two lists. Townships flow and wrap across rows, while services stack vertically.
        val flexBoxLayoutManager = FlexboxLayoutManager(this)
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        availableTownshipAdapter = AvailableTownshipAdapter()
        availableServiceAdapter = AvailableServiceAdapter()

        // set adapter into rv
        rvAvailableTownship.layoutManager = flexBoxLayoutManager
        rvAvailableTownship.adapter = availableTownshipAdapter

        rvAvailableService.layoutManager = linearLayoutManager
        rvAvailableService.adapter = availableServiceAdapter
    }

    companion object {
        /**
         * The "vendor_id" key must match the key read in fetchVendorInformation, or the screen
         * fetches with the -1 default.
         */
        fun redirectToVendorInformationActivity(context: Context, vendorId: Long): Intent =
            Intent(context, HouseKeeperDetailInformationActivity::class.java).apply {
                putExtra("vendor_id", vendorId)
            }
    }
    override fun getLayoutId(): Int = R.layout.activity_house_keeper_detail_information

    override fun getToolbar(): Toolbar = tbVendorInformation

    /**
     * The adapters are created before the fetch starts, so bindData has somewhere to put the lists
     * when the response arrives.
     */
    override fun initData() {
        tbTitle.text = getString(R.string.txt_vendor_information)
        // Handle UI
        handleUI(loading = View.VISIBLE)
        // setup rv
        setUpRecyclerView()

        //fetch vendor information
        fetchVendorInformation()
    }

    override fun listeners() {
        super.listeners()
        btnViewReview.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
    }

    /**
     * A response whose result is null matches no branch, so the loading panel stays on screen.
     */
    override fun observe() {
        super.observe()
        houseKeepingViewModel.houseKeeperDetailResponse
            .observe(this, Observer { response ->
                response.result?.let { data ->
                    handleUI(dataVisible = View.VISIBLE)
                    bindData(data)
                }
            })

        houseKeepingViewModel.houseKeeperDetailError
            .observe(this, Observer { errorMessage ->
                if(ViewUtils.isNetworkDisconnected(errorMessage)) {
                    handleUI(noInternet = View.VISIBLE)
                } else {
                    handleUI(serverError = View.VISIBLE)
                }
            })
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                //Handle UI
                handleUI(loading = View.VISIBLE)
                fetchVendorInformation()
            }

            R.id.btn_view_review -> {
                // Passes the values cached by the most recent bindData call.
                startActivity(
                    VendorReviewActivity.redirectToVendorReviewActivity(
                        this,
                        vendorId,
                        vendorName,
                        vendorRating
                    )
                )
            }
        }
    }
}

/*
 * Shows the detail screen for one aircon service order. It reads the order id from the launching
 * intent and asks AirconServiceViewModel for the order, then bindData fills the views and picks
 * which action buttons to show from the order status. When a vendor is assigned, comments are
 * loaded through HouseKeepingViewModel. User actions such as cancelling, reviewing, calling, and
 * creating, editing or deleting comments are sent to the two view models, and the outcomes come
 * back through LiveData observers registered in observe(). State shared across these paths
 * includes airconServiceOrderId, the vendor fields, commentId, selectedCommentMessage,
 * isInProgress and isCancelled; the adapters must exist before any observer delivers data.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.airconservice

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.RecyclerItemOnLongClickListener
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.callback.ReviewButtonCallBack
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceDetailOrderItemData
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceDetailResult
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceVendor
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.LifestyleCommentRequest
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.LifestyleCommentResult
import com.valvolia.akoneya.presentation.lifestyle.airconservice.AirconServiceViewModel
import com.valvolia.akoneya.presentation.lifestyle.housekeeping.HouseKeepingViewModel
import com.valvolia.akoneya.ui.adapter.lifestyle.aircon.AirconDetailOrderListAdapter
import com.valvolia.akoneya.ui.adapter.lifestyle.aircon.AirconDetailVendorListAdapter
import com.valvolia.akoneya.ui.adapter.lifestyle.housekeeping.LifestyleCommentAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.dialog.ReviewDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.SocialCommentOptionBottomSheetFragment
import com.valvolia.akoneya.ui.fragment.internetprice.PhoneCallBottomSheet
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.CommentOptions
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.aircon.LifeStyleOrderStatus
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.hideKeyboard
import com.valvolia.akoneya.ui.uiextension.setBackgroundColor
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.LifeStyleUtils
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.MapUtils
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.NumberFormatUtils
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.PhoneCallUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastSomethingWentWrong

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The same instance is passed as the listener or callback to the adapters, the review dialog,
 * PermissionUtils and the map fragment, so item clicks, review buttons, permission results and map
 * readiness all arrive at the overrides below.
 */
class AirconServiceOrderDetailActivity : BaseActivity(), RecyclerViewItemClickListener,
    View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ReviewButtonCallBack,
    TextWatcher, ReqPermissionCallback, OnMapReadyCallback, RecyclerItemOnLongClickListener {

    /**
     * Each view is bound through the bindView delegate from an id in the layout returned by
     * getLayoutId.
     */
    private val tbAirconServiceOrderDetail: Toolbar by bindView(R.id.tb_aircon_service_order_detail)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)
    private val tvOrderNumber: TextView by bindView(R.id.tv_order_number)
    private val tvRewardPoint: TextView by bindView(R.id.tv_reward_point)
    private val tvSubmitOrderDate: TextView by bindView(R.id.tv_submit_order_date)
    private val tvDesireDate: TextView by bindView(R.id.tv_desire_date)
    private val tvDesireTime: TextView by bindView(R.id.tv_desire_time)
    private val tvCity: TextView by bindView(R.id.tv_city)
    private val tvTownship: TextView by bindView(R.id.tv_township)
    private val tvPhone: TextView by bindView(R.id.tv_phone)
    private val tvAddress: TextView by bindView(R.id.tv_address)
    private val tvTotalPrice: TextView by bindView(R.id.tv_total_price)
    private val tvPointDiscount: TextView by bindView(R.id.tv_point_discount)
    private val rbAirconVendorReview: RatingBar by bindView(R.id.rb_aircon_vendor_review)
    private val tvAirconVendorName: TextView by bindView(R.id.tv_aircon_vendor_name)
    private val tvAirconOrderDetailReviews: TextView by bindView(R.id.tv_aircon_order_detail_reviews)
    private val tvAirconServiceDetailVendorEta: TextView by bindView(R.id.tv_aircon_service_detail_vendor_eta)
    private val tvAirconServiceDetailVendorManPower: TextView by bindView(R.id.tv_aircon_service_detail_vendor_man_power)
    private val tvAirconServiceDetailVendorVehicleNo: TextView by bindView(R.id.tv_aircon_service_detail_vendor_vehicle_no)
    /**
     * Its text and colour follow the order status in bindData, and the cancel observer overwrites
     * both after a successful cancel.
     */
    private val btnAirconOrderStatus: MaterialButton by bindView(R.id.btn_aircon_order_status)
    private val clVendorView: ConstraintLayout by bindView(R.id.cl_vendor_view)
    private val tvVendorsTitle: TextView by bindView(R.id.tv_vendors_title)
    /**
     * This TextView acts as the cancel-order button, and handleButtonUI shows it only for the
     * PENDING status.
     */
    private val tvAirconOrderDetailCancel: TextView by bindView(R.id.tv_aircon_order_detail_cancel)
    /**
     * bindData hides it when the vendor has no phone, but the later status switch sets its
     * visibility again.
     */
    private val btnCallVendor: TextView by bindView(R.id.btn_call_vendor)
    private val btnWriteReview: TextView by bindView(R.id.btn_write_review)
    private val pgbAironServiceOrderDetail: ProgressBar by bindView(R.id.pgb_air_con_service_order_detail)
    private val srlAirconServiceOderDetail: SwipeRefreshLayout by bindView(R.id.srl_aircon_service_oder_detail)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnNoInternetTryAgain: MaterialButton by bindView(R.id.btn_try_again)
    /**
     * Visible only when the order has an assigned vendor, since comments are fetched only in that
     * case.
     */
    private val llCommentSection: RelativeLayout by bindView(R.id.ll_lifestyle_comment_section)
    private val btnSendComment: MaterialButton by bindView(R.id.btn_send_comment)
    private val etLifeStyleComment: EditText by bindView(R.id.et_life_style_comment)


    /**
     * Rebuilt to hold just vendorPhone each time the call bottom sheet opens.
     */
    private var phoneNumberList: ArrayList<String> = ArrayList()
    /**
     * Replaced on every long press in onLongClickItem, and the bottom-sheet listener indexes into
     * it by the clicked position.
     */
    private var commentOptionsList = ArrayList<OptionType<CommentOptions>>()


    private val rvAirconServiceDetailIteLmist: RecyclerView by bindView(R.id.rv_aircon_service_detail_item_list)
    private val rvAirconServiceDetailVendorList: RecyclerView by bindView(R.id.rv_aircon_service_detail_vendor_list)
    private lateinit var airconDetailOrderListAdapter: AirconDetailOrderListAdapter
    private lateinit var airconDetailVendorListAdapter: AirconDetailVendorListAdapter
    /**
     * Handed to the adapter at setup and cleared on refresh; bindData gives the adapter the
     * result's details list directly instead of filling this one.
     */
    private var airconDetailOrderList = ArrayList<AirconServiceDetailOrderItemData>()
    /**
     * bindData swaps this reference for the server's vendor list, and clickItem indexes it by
     * adapter position, so it must stay the same list the adapter shows.
     */
    private var airconServiceVendorList = ArrayList<AirconServiceVendor>()

    private val rvLifestyleDetailComment: RecyclerView by bindView(R.id.rv_lifestyle_detail_comment)
    private lateinit var lifestyleCommentAdapter: LifestyleCommentAdapter
    /**
     * Replaced by each comment response; onLongClickItem reads a comment from it by adapter
     * position.
     */
    private var lifestyleCommentList = ArrayList<LifestyleCommentResult>()

    /**
     * Both view models come from Koin's viewModel delegate; every comment request goes through the
     * housekeeping one, keyed by this order's id.
     */
    private val airconServiceViewModel: AirconServiceViewModel by viewModel()
    private val houseKeepinViewModel: HouseKeepingViewModel by viewModel()


    /**
     * Assigned only when the cancel confirmation is shown; the cancel observers dismiss it, so
     * they rely on the dialog having been created first.
     */
    private lateinit var orderCancelConfirmDialog: CustomConfirmationDialog
    /**
     * Assigned only when the delete confirmation is shown, which must happen before the delete
     * observers dismiss it.
     */
    private lateinit var commentDeleteDialog: CustomConfirmationDialog


    /**
     * Stays -1 when the intent has no "order_id" extra, and that value is then sent with every
     * request.
     */
    private var airconServiceOrderId: Long = -1
    /**
     * Holds the last result passed to bindData.
     */
    private var airconServiceDetailResult: AirconServiceDetailResult? = null

    /**
     * Together with vendorId and vendorRating, this name is filled from the assigned vendor and
     * opens VendorReviewActivity from the vendor card; the name is also the review dialog's title.
     */
    private var vendorName = ""
    private var vendorId: Long = -1L
    /**
     * The number dialled by both call paths and the only entry in the call sheet; it stays empty
     * when the vendor has no phone.
     */
    private var vendorPhone = ""
    private var vendorRating: Int = 0
    private var reviewDialog: ReviewDialog? = null
    private var mapFrag: SupportMapFragment? = null

    private var mGoogleMap: GoogleMap? = null
    /**
     * Set by every long press on a comment and used later by the update and delete requests.
     */
    private var commentId: Long = 0L
    /**
     * Set only by a successful cancel response and read in onBackPressed to report the cancel to
     * the caller.
     */
    private var isCancelled: Boolean = false
    /**
     * True only while the bound status is IN_PROGRESS, and it gates the comment options on long
     * press.
     */
    private var isInProgress: Boolean = false

    /**
     * Prefills the edit dialog; it keeps its previous value when the pressed comment's text is
     * null.
     */
    private var selectedCommentMessage = ""
    private lateinit var phoneCallBottomSheet: PhoneCallBottomSheet
    private lateinit var socialCommentBottomSheetFragment: SocialCommentOptionBottomSheetFragment

    /**
     * One dialog is reused for every edit, and showCommentEditDialog resets its content view each
     * time.
     */
    private lateinit var commentUpdateDialog: Dialog


    override fun getLayoutId(): Int {
        return R.layout.activity_aircon_service_order_detail
    }

    override fun getToolbar(): Toolbar? {
        return tbAirconServiceOrderDetail
    }

    companion object {
        /**
         * Builds the launch intent, and its "order_id" key is the one initData reads back.
         */
        fun redirectToAirconServiceOrderDetailActivity(
            context: Context,
            orderId: Long
        ): Intent {
            return Intent(context, AirconServiceOrderDetailActivity::class.java).apply {
                putExtra("order_id", orderId)
            }
        }
    }

    /**
     * The adapters are created in setUpRecyclerView and the update dialog is created before the
     * first request, because the observers call into both. setUpMap only registers the async
     * callback, so the map may not be ready when the detail arrives.
     */
    override fun initData() {
        tvToolbarTitle.text = getString(R.string.txt_order_detail)
        srlAirconServiceOderDetail.setSwipeRefreshColor(this)
        setUpRecyclerView()
        commentUpdateDialog = Dialog(this)
        airconServiceOrderId = intent.getLongExtra("order_id", -1)
        setUpMap()
        getAirconServiceDetailData()

        // Prepares customProgressBar, which the review and comment observers hide.
        initProgressBar(this)
    }


    /**
     * Every click is routed to onClick by view id, and the text watcher turns the send button on
     * or off.
     */
    override fun listeners() {
        super.listeners()
        srlAirconServiceOderDetail.setOnRefreshListener(this)
        btnWriteReview.setOnClickListener(this)
        btnCallVendor.setOnClickListener(this)
        tvAirconOrderDetailReviews.setOnClickListener(this)
        tvAirconOrderDetailCancel.setOnClickListener(this)
        btnNoInternetTryAgain.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnSendComment.setOnClickListener(this)
        etLifeStyleComment.addTextChangedListener(this)
    }

    /**
     * Every observer is tied to this activity as lifecycle owner; each pair handles a success
     * stream and an error stream from one view model call.
     */
    override fun observe() {
        super.observe()
        createAirconReviewObserver()
        createAirconServiceDetailObserver()
        createCancelAirconServiceObserver()
        createAirconServiceCommentObserver()
        createCommentCreateObserver()
        updateHouseKeepingCommentObserver()
        deleteHouseKeepingCommentObserver()

    }

    /**
     * The result arrives in createAirconServiceCommentObserver. This runs after a vendor is bound
     * and after every successful comment create, update or delete.
     */
    private fun getCommentList() {
        houseKeepinViewModel.getCommentList(airconServiceOrderId)
    }

    /**
     * Used for the first load, both retry buttons and swipe refresh. It hides the content and
     * error layouts and shows the progress bar, and the outcome reaches bindData or the detail
     * error observer.
     */
    private fun getAirconServiceDetailData() {
        handleUI(
            srLayoutVisibility = View.GONE,
            progressBarVisibility = View.VISIBLE,
            networkErrorLayoutVisibility = View.GONE,
            noInternetLayoutVisibility = View.GONE
        )
        airconServiceViewModel.getAirconServiceOrderDetail(airconServiceOrderId)
    }

    /**
     * Sets up three vertical lists. The comment adapter receives this activity for both
     * constructor parameters, and long presses come back through onLongClickItem.
     */
    private fun setUpRecyclerView() {
        airconDetailOrderListAdapter = AirconDetailOrderListAdapter(this)
        rvAirconServiceDetailIteLmist.layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL, false
        )
        rvAirconServiceDetailIteLmist.adapter = airconDetailOrderListAdapter
        // Starts empty; bindData later supplies the real items.
        airconDetailOrderListAdapter.setNewData(airconDetailOrderList)

        airconDetailVendorListAdapter = AirconDetailVendorListAdapter(this)
        rvAirconServiceDetailVendorList.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvAirconServiceDetailVendorList.adapter = airconDetailVendorListAdapter
        airconDetailVendorListAdapter.setNewData(airconServiceVendorList)

        lifestyleCommentAdapter = LifestyleCommentAdapter(this, this)
        rvLifestyleDetailComment.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvLifestyleDetailComment.adapter = lifestyleCommentAdapter
    }

    /**
     * Clears the local lists before reloading. The refresh indicator is switched off in bindData
     * or in the detail error observer.
     */
    override fun onRefresh() {
        airconDetailOrderList.clear()
        airconServiceVendorList.clear()
        getAirconServiceDetailData()
    }

    /**
     * A response with a null result is ignored, so the screen stays in its loading state with the
     * progress bar shown.
     */
    private fun createAirconServiceDetailObserver() {
        airconServiceViewModel.airconServiceOrderDetailResponse.observe(this,
            Observer<BaseResponse<AirconServiceDetailResult>> { baseResponse ->
                val airconOrderDetailData = baseResponse.result
                if (airconOrderDetailData != null) {
                    bindData(airconOrderDetailData)
                }
            })


        airconServiceViewModel.airconServiceOrderDetailError.observe(this,
            Observer<String> { message ->
                if (srlAirconServiceOderDetail.isRefreshing)
                    srlAirconServiceOderDetail.isRefreshing = false
                if (message != null)
                    // ViewUtils decides from the message whether the failure is a lost connection.
                    // Because handleUI hides every area it is not given, the progress bar and
                    // content are hidden too.
                    if (ViewUtils.isNetworkDisconnected(message)) {
                        handleUI(noInternetLayoutVisibility = View.VISIBLE)
                    } else {
                        handleUI(networkErrorLayoutVisibility = View.VISIBLE)
                    }
            })
    }

    /**
     * A null result leaves the previous comments on screen; otherwise the list reference and the
     * adapter data are replaced together.
     */
    private fun createAirconServiceCommentObserver() {
        houseKeepinViewModel.lifestyleCommentResponse.observe(this,
            Observer<BaseResponse<ArrayList<LifestyleCommentResult>>> { baseResponse ->
                val list = baseResponse.result
                if (list != null) {
                    lifestyleCommentList = list
                    lifestyleCommentAdapter.setNewData(lifestyleCommentList)
                }

            })

        // Comment-load errors are only shown as a toast and leave the layout unchanged.
        houseKeepinViewModel.lifestyleCommentError.observe(this,
            Observer<String?> { s ->
                if (s != null)
                    showToast(ViewUtils.getErrorResponseMessage(this, s))
            })

    }

    /**
     * Fills the screen from one detail result. It stops the refresh indicator, stores the result,
     * writes the order fields, and then branches on whether a vendor is assigned. Next it sets the
     * status label, colour and button visibility, places the map marker, and finally shows the
     * content layout.
     */
    private fun bindData(airconServiceDetail: AirconServiceDetailResult) {
        if (srlAirconServiceOderDetail.isRefreshing)
            srlAirconServiceOderDetail.isRefreshing = false

        airconServiceDetailResult = airconServiceDetail

        tvOrderNumber.text = airconServiceDetail.orderCode.toString()
        tvRewardPoint.text = airconServiceDetail.rewardPoint.toString()
        // submitOrderDate must be non-null here, because !! throws a NullPointerException
        // otherwise.
        tvSubmitOrderDate.text =
            DateUtils.convertTimeStampToDayMonthYearHourMinutePeriod(airconServiceDetail.submitOrderDate!!).toString()
        // For each optional field below, a null value leaves the view's previous text in place,
        // for example text from an earlier load.
        airconServiceDetail.desireDate?.let {
            tvDesireDate.text = DateUtils.convertTimestampToDayMonthYearFormat(it).toString()
        }
        airconServiceDetail.desireTime?.let {
            tvDesireTime.text = DateUtils.convertTimeStampToHourMinutePeriod(it).toString()
        }

        // Amounts go through NumberFormatUtils and are then inserted into string resources as
        // format arguments.
        val totalPrice = NumberFormatUtils.formatDecimal(airconServiceDetail.totalPrice)
        tvTotalPrice.text = getString(R.string.txt_mmk_only, totalPrice)

        val pointDiscount = NumberFormatUtils.formatDecimal(airconServiceDetail.pointDiscount)
        tvPointDiscount.text = getString(R.string.txt_point_discount_amount, pointDiscount)

        airconServiceDetail.zone?.let {
            tvCity.text = it.name.toString()
        }
        airconServiceDetail.township?.let {
            tvTownship.text = it.name.toString()
        }

        airconServiceDetail.address?.let {
            tvAddress.text = it
        }
        airconServiceDetail.phone?.let {
            tvPhone.text = it
        }
        // With an assigned vendor, the single vendor card replaces the candidate list, and the
        // comment section is shown and loaded.
        if (airconServiceDetail.vendor != null) {

            clVendorView.visibility = View.VISIBLE
            tvVendorsTitle.visibility = View.GONE
            // Cleared because the hidden list's positions are still what clickItem would index.
            airconServiceVendorList.clear()
            rvAirconServiceDetailVendorList.visibility = View.GONE
            llCommentSection.visibility = View.VISIBLE
            getCommentList()
            airconServiceDetail.vendor!!.vehicleNumber?.let {
                tvAirconServiceDetailVendorVehicleNo.text = it
            }
            airconServiceDetail.vendor!!.manPower?.let {

                // Shown as an integer by converting to Int before display.
                val manPower = it.toInt()
                tvAirconServiceDetailVendorManPower.text = manPower.toString()
            }

            airconServiceDetail.vendor?.eta?.let {
                tvAirconServiceDetailVendorEta.text =
                    DateUtils.convertTimeStampToHourMinutePeriod(it).toString()
            }
            airconServiceDetail.vendor!!.name?.let {
                vendorName = it
                tvAirconVendorName.text = it
            }
            // vendorId stays -1 when the vendor has no id.
            airconServiceDetail.vendor!!.id?.let {
                vendorId = it.toLong()
            }
            // The rating is kept as an Int for VendorReviewActivity, and the RatingBar receives
            // the same value as a Float.
            airconServiceDetail.vendor!!.rating?.let {
                vendorRating = it.toInt()
                rbAirconVendorReview.rating = vendorRating.toFloat()
            }
            // phone is read as a non-null String here. An empty value hides the call button, but
            // the status switch below sets that button's visibility again for every status it
            // matches.
            if (airconServiceDetail.vendor!!.phone.isNotEmpty()) {
                vendorPhone = airconServiceDetail.vendor!!.phone
            } else {
                btnCallVendor.visibility = View.GONE
            }
        } else {
            rvAirconServiceDetailVendorList.visibility = View.VISIBLE
            clVendorView.visibility = View.GONE
            llCommentSection.visibility = View.GONE
            airconServiceDetail.vendorList?.let {
                if (it.isEmpty()) {
                    // An empty vendor list only hides the title; the adapter still receives the
                    // empty list.
                    tvVendorsTitle.visibility = View.GONE
                }
                // Swapping the reference keeps clickItem's positions aligned with the adapter
                // data.
                airconServiceVendorList = it
                airconDetailVendorListAdapter.setNewData(airconServiceVendorList)
            }
        }
        // orderStatus is used directly as an index into statusList, so it must lie within that
        // list's bounds.
        btnAirconOrderStatus.text = getString(LifeStyleUtils.statusList[airconServiceDetail.orderStatus])

        airconServiceDetail.details?.let {
            airconDetailOrderListAdapter.setNewData(it)
        }


        ViewUtils.lifeStyleChangeStatusColor(
            this,
            airconServiceDetail.orderStatus,
            btnAirconOrderStatus
        )
        // The visibility rules are: PENDING shows only cancel; IN_PROGRESS shows call, send and
        // the comment input; DONE without a review shows only the review button; DONE with a
        // review, REJECTED and CANCELLED hide all of them. Any other status leaves visibility and
        // isInProgress unchanged.
        when (airconServiceDetail.orderStatus) {

            LifeStyleOrderStatus.PENDING.statusCode -> {
                isInProgress = false
                handleButtonUI(

                    orderCancelButtonVisibility = View.VISIBLE
                )
            }

            LifeStyleOrderStatus.IN_PROGRESS.statusCode -> {
                isInProgress = true
                handleButtonUI(
                    orderCancelButtonVisibility = View.GONE,
                    callButtonVisibility = View.VISIBLE,
                    reviewButtonVisibility = View.GONE,
                    sendButtonVisibility = View.VISIBLE,
                    commentTextViewVisibility = View.VISIBLE
                )
            }
            LifeStyleOrderStatus.DONE.statusCode -> {
                isInProgress = false
                if (airconServiceDetail.hasReviewed) {
                    handleButtonUI(
                        orderCancelButtonVisibility = View.GONE
                    )
                } else {
                    handleButtonUI(
                        orderCancelButtonVisibility = View.GONE,
                        callButtonVisibility = View.GONE,
                        reviewButtonVisibility = View.VISIBLE
                    )
                }
            }
            LifeStyleOrderStatus.REJECTED.statusCode,
            LifeStyleOrderStatus.CANCELLED.statusCode -> {
                isInProgress = false
                handleButtonUI(
                    orderCancelButtonVisibility = View.GONE
                )
            }
        }

        // When the map is ready and both coordinates exist, a marker is added and the method
        // returns after revealing the content. When the map is ready but a coordinate is missing,
        // the map view is hidden. When onMapReady has not run yet, the map is left as it is.
        mGoogleMap?.let {
            airconServiceDetail.latitide?.let { latitude ->
                airconServiceDetail.longitude?.let { longitude ->
                    MapUtils.addMarker(this, it, latitude.toDouble(), longitude.toDouble())
                    handleUI(srLayoutVisibility = View.VISIBLE)
                    // The return skips the final handleUI, which is why the content is revealed
                    // just before it.
                    return
                }

            }
            // no location to show, hide the map
            mapFrag?.view?.visibility = View.GONE

        }

        // Reached whenever no marker was placed; it shows the content and hides the progress bar
        // and both error layouts.
        handleUI(srLayoutVisibility = View.VISIBLE)
    }

    /**
     * Asks the user to confirm cancelling the order. The positive button only sends the request,
     * and the cancel observers dismiss the dialog.
     */
    private fun showConfirmDialogForDeletePost() {

        orderCancelConfirmDialog = ViewUtils.showCustomDialog(this,
            object : DialogClickCallBack {
                override fun onPositiveButtonClicked() {
                    airconServiceViewModel.cancelAirconServiceOrder(airconServiceOrderId)
                }

                override fun onNegativeButtonClicked() {
                    orderCancelConfirmDialog.dismiss()
                }
            }, getString(R.string.txt_cancel), getString(R.string.txt_aircon_order_cancel)
        )
    }


    /**
     * On success it marks the order cancelled for onBackPressed, dismisses the dialog, and
     * restyles the status label using the fixed index 4 into statusList. It does this locally
     * without reloading the detail.
     */
    private fun createCancelAirconServiceObserver() {
        airconServiceViewModel.airconOrderCancelResponse.observe(this,
            Observer<BaseResponse<String>> { baseResponse ->
                isCancelled = true
                orderCancelConfirmDialog.dismiss()
                btnAirconOrderStatus.setBackgroundColor(this, R.color.color_aircon_service_rejected)
                btnAirconOrderStatus.text = getString(LifeStyleUtils.statusList[4])
                tvAirconOrderDetailCancel.visibility = View.GONE
            })


        // A failure closes the dialog and shows the server message; the cancel option stays
        // available.
        airconServiceViewModel.airconOrderCancelError.observe(this,
            Observer<String> { message ->
                if (message != null) {
                    orderCancelConfirmDialog.dismiss()
                    showToast(ViewUtils.getErrorResponseMessage(this, message))
                }
            })
    }

    /**
     * The progress dialog shown in onPositiveButtonClicked is hidden on both outcomes, and only
     * success hides the write-review button.
     */
    private fun createAirconReviewObserver() {
        airconServiceViewModel.createAirconReviewResponse.observe(this,
            Observer<BaseResponse<String>> {
                customProgressBar.hideProgressDialog()
                btnWriteReview.visibility = View.GONE
            })
        airconServiceViewModel.createAirconReviewError.observe(this, Observer<String> {
            customProgressBar.hideProgressDialog()
            showToast(ViewUtils.getErrorResponseMessage(this, it))
        })
    }

    /**
     * Clearing the input fires onTextChanged with empty text, which disables the send button; the
     * list is then reloaded to show the new comment.
     */
    private fun createCommentCreateObserver() {
        houseKeepinViewModel.createLifestyleCommentResponse
            .observe(this, Observer<BaseResponse<String>> {
                etLifeStyleComment.text.clear()
                getCommentList()
            })

        // Failure hides the progress dialog and shows the server's error message.
        houseKeepinViewModel.createLifestyleCommentError.observe(this, Observer<String> {
            customProgressBar.hideProgressDialog()
            showToast(ViewUtils.getErrorResponseMessage(this, it))
        })

    }

    /**
     * A successful update reloads the comments and closes the edit dialog; a failure closes it and
     * shows a generic error toast.
     */
    private fun updateHouseKeepingCommentObserver() {
        houseKeepinViewModel.updateLifestyleCommentResponse.observe(this,
            Observer<BaseResponse<String>> { response ->
                if (response != null) {
                    getCommentList()
                    commentUpdateDialog.dismiss()
                }
            })
        houseKeepinViewModel.updateLifestyleCommentError.observe(this, Observer<String> {
            commentUpdateDialog.dismiss()
            showToastSomethingWentWrong()
        })
    }


    /**
     * A successful delete reloads the comments, closes the confirmation and shows the server's
     * message; a failure shows a generic error and closes it.
     */
    private fun deleteHouseKeepingCommentObserver() {
        houseKeepinViewModel.deleteLifestyleCommentResponse.observe(this, Observer<BaseResponse<String>> { response ->
            if (response != null) {
                getCommentList()
                commentDeleteDialog.dismiss()
                showToast(response.message)
            }
        })
        houseKeepinViewModel.deleteLifestyleCommentError.observe(this, Observer<String> {
            showToastSomethingWentWrong()
            commentDeleteDialog.dismiss()
        })
    }

    /**
     * The text is sent as typed, while the send button's enabled state depends on the trimmed
     * text. Offline, no request is made and a toast is shown instead.
     */
    private fun sendComment() {
        val lifestyleCommentRequest = LifestyleCommentRequest(comment = etLifeStyleComment.text.toString())

        if (isOnline(this)) {
            houseKeepinViewModel.createComment(orderId = airconServiceOrderId, lifestyleCommentRequest = lifestyleCommentRequest)
        } else {
            val message = getString(R.string.txt_no_internet_message)
            showToast(message)
        }
    }

    /**
     * Handles clicks from adapter rows. A review click on a vendor-list row opens that vendor's
     * reviews only when its id, name and rating are all non-null, and an inquiry phone click
     * starts the permission check for the call.
     */
    override fun clickItem(view: View, pos: Int) {
        when (view.id) {

            R.id.tv_aircon_order_detail_reviews -> {
                val id = airconServiceVendorList[pos].id
                id?.let { vendorId ->
                    val name = airconServiceVendorList[pos].name
                    name?.let { name ->
                        val rating = airconServiceVendorList[pos].rating
                        rating?.let { rating ->
                            startActivity(
                                VendorReviewActivity.redirectToVendorReviewActivity(
                                    this,
                                    vendorId = vendorId.toLong(),
                                    vendorName = name,
                                    vendorRating = rating.toInt()
                                )
                            )
                        }
                    }
                }
            }
            R.id.tv_inquiry_ph_no -> {
                callInquiryPhone()
            }
        }
    }

    /**
     * Dispatches all clicks registered in listeners(). The review link here uses the stored fields
     * of the assigned vendor, while clickItem handles the same id for rows of the vendor list.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {

            R.id.btn_write_review -> {
                showReviewDialog()
            }

            R.id.btn_call_vendor -> {
                showInquiryButtonSheet()
            }

            R.id.tv_aircon_order_detail_cancel -> {
                showConfirmDialogForDeletePost()
            }

            R.id.btn_server_error_try_again,
            R.id.btn_try_again -> {
                getAirconServiceDetailData()
            }

            R.id.tv_aircon_order_detail_reviews -> {
                startActivity(
                    VendorReviewActivity.redirectToVendorReviewActivity(
                        this,
                        vendorId,
                        vendorName,
                        vendorRating
                    )
                )
            }

            R.id.btn_send_comment -> {
                sendComment()
            }
        }
    }


    /**
     * A new dialog is built on each call with this activity as its button callback; the window
     * background is made transparent so only the dialog's own layout shows.
     */
    private fun showReviewDialog() {
        reviewDialog = ReviewDialog(
            this, this,
            vendorName, getString(R.string.txt_dialog_ok),
            getString(R.string.txt_cancel)
        )
        reviewDialog!!.window!!.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            )
        )
        reviewDialog!!.show()

    }

    /**
     * Shows the progress dialog while the review request runs; the review observers hide it again.
     */
    override fun onPositiveButtonClicked(reviewText: String, ratingCount: Int) {
        airconServiceViewModel.createAirconReview(airconServiceOrderId, ratingCount, reviewText)
        customProgressBar.showProgressDialog()
        reviewDialog?.dismiss()
    }

    override fun onNegativeButtonClicked() {
        reviewDialog?.dismiss()
    }


    /**
     * PermissionUtils receives this activity for all three arguments. Both onPermissionResult and
     * onRequestPermissionsResult end by dialling vendorPhone.
     */
    private fun callInquiryPhone() {
        PermissionUtils.checkPhoneCallPermission(this, this, this)
    }

    override fun onPermissionResult(requestCode: Int) {
        PhoneCallUtils.callPhone(this, vendorPhone)
    }

    /**
     * Only a granted result with request code 101 places the call; a granted result with any other
     * code, or a denied one, shows the denied toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (PermissionUtils.checkPermissionGranted(grantResults)) {
            when (requestCode) {
                // phone call permission request
                101 -> {
                    PhoneCallUtils.callPhone(this, vendorPhone)
                }
                else -> {
                    showToast(getString(R.string.txt_permission_already_denied))
                }
            }
        } else {
            showToast(getString(R.string.txt_permission_already_denied))
        }
    }

    /**
     * The "order_cancel" extra is returned only after a successful cancel; otherwise no result is
     * set, so the caller receives Android's default RESULT_CANCELED.
     */
    override fun onBackPressed() {
        if (isCancelled) {
            val intent = Intent().apply {
                putExtra("order_cancel", isCancelled)
            }
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }


    /**
     * Every area not passed is hidden. For example, handleUI(srLayoutVisibility = View.VISIBLE)
     * shows the content and hides the progress bar and both error layouts.
     */
    private fun handleUI(
        srLayoutVisibility: Int = View.GONE,
        progressBarVisibility: Int = View.GONE,
        networkErrorLayoutVisibility: Int = View.GONE,
        noInternetLayoutVisibility: Int = View.GONE
    ) {
        srlAirconServiceOderDetail.visibility = srLayoutVisibility
        pgbAironServiceOrderDetail.visibility = progressBarVisibility
        // The server-error layout is toggled through the changeLinearLayoutView extension with
        // centred gravity instead of a direct visibility assignment.
        llServerError.changeLinearLayoutView(llServerError, networkErrorLayoutVisibility, Gravity.CENTER)
        flNoInternet.visibility = noInternetLayoutVisibility
    }

    /**
     * Uses the same pattern: anything not passed becomes GONE. For example, the PENDING branch
     * passes only the cancel visibility, so call, review, send and the comment input are all
     * hidden.
     */
    private fun handleButtonUI(
        orderCancelButtonVisibility: Int = View.GONE,
        callButtonVisibility: Int = View.GONE,
        reviewButtonVisibility: Int = View.GONE,
        sendButtonVisibility: Int = View.GONE,
        commentTextViewVisibility: Int = View.GONE
    ) {
        tvAirconOrderDetailCancel.visibility = orderCancelButtonVisibility
        btnCallVendor.visibility = callButtonVisibility
        btnWriteReview.visibility = reviewButtonVisibility
        btnSendComment.visibility = sendButtonVisibility
        etLifeStyleComment.visibility = commentTextViewVisibility
    }

    /**
     * Only text that is non-blank after trimming enables sending. For example, "  " disables the
     * button and " hi" enables it.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        if (text.toString().trim().isNotEmpty())
            enableSendButton()
        else
            disableSendButton()
    }

    /**
     * Required by TextWatcher and intentionally empty.
     */
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Required by TextWatcher and intentionally empty.
     */
    override fun afterTextChanged(p0: Editable?) {

    }

    /**
     * The disabled state also switches to a separate icon tint resource from the enabled state.
     */
    private fun disableSendButton() {
        btnSendComment.isEnabled = false
        btnSendComment.setIconTintResource(R.color.color_orange_seven)

    }

    private fun enableSendButton() {
        btnSendComment.isEnabled = true
        btnSendComment.setIconTintResource(R.color.color_orange_five)
    }

    /**
     * The fragment with id map must be in the layout, because the !! throws otherwise. The map
     * itself arrives later through onMapReady.
     */
    private fun setUpMap() {
        mapFrag = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFrag!!.getMapAsync(this)
    }

    /**
     * Stores the map for bindData, turns on the zoom buttons and turns off pinch zoom.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        mGoogleMap?.uiSettings?.isZoomControlsEnabled = true
        mGoogleMap?.uiSettings?.isZoomGesturesEnabled = false
    }

    /**
     * A new sheet is built each time from the current commentOptionsList, and picks are routed to
     * recyclerCommentEditItemClickListener.
     */
    private fun showCommentOptionsBottomSheet() {

        socialCommentBottomSheetFragment =
            SocialCommentOptionBottomSheetFragment(recyclerCommentEditItemClickListener, commentOptionsList)
        socialCommentBottomSheetFragment.apply {
            setAllowEnterTransitionOverlap(false)
            show(supportFragmentManager, socialCommentBottomSheetFragment.tag)
        }
    }

    /**
     * The commentId is stored on every long press, but options appear only while the order is
     * IN_PROGRESS. The option list depends on whether LoginUtils matches the comment's creator,
     * and no sheet is shown when that list is empty.
     */
    override fun onLongClickItem(view: View, position: Int, postUserId: String, createByUserId: Long, commentId: Long) {
        this.commentId = commentId
        if (isInProgress) {

            val comment = lifestyleCommentList[position].comment
            comment?.let {
                selectedCommentMessage = it
            }

            commentOptionsList =
                MessageUtils.loadCommentOptions(LoginUtils.checkUser(createByUserId), false)

            if (commentOptionsList.isNotEmpty()) {
                showCommentOptionsBottomSheet()
            }
        }
    }

    /**
     * Receives picks from the options sheet; pos indexes the commentOptionsList built by the last
     * long press.
     */
    private val recyclerCommentEditItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, pos: Int) {
            when (view.id) {
                R.id.tv_more_option -> {
                    commentOptionsList[pos].let {
                        doCommentOptionTask(it)
                    }
                }
            }

        }
    }

    /**
     * Closes the sheet before opening the edit or delete dialog, and does nothing further for
     * other option types.
     */
    private fun doCommentOptionTask(type: OptionType<CommentOptions>) {
        socialCommentBottomSheetFragment.dismiss()
        when (type.optionType) {
            CommentOptions.EDIT -> {
                showCommentEditDialog()
            }
            CommentOptions.DELETE -> {
                showCommentDeleteDialog()
            }
        }
    }

    /**
     * Resetting the content view gives the reused dialog fresh views each time. The full-screen
     * window parameters are applied after show(), and Update leaves the dialog open until the
     * update observer dismisses it.
     */
    private fun showCommentEditDialog() {
        commentUpdateDialog.setContentView(R.layout.dialog_comment_edit)
        commentUpdateDialog.setCancelable(true)

        val btnCancel = commentUpdateDialog.findViewById<View>(R.id.btn_cancel) as AppCompatButton
        val btnUpdate = commentUpdateDialog.findViewById<View>(R.id.btn_update) as AppCompatButton
        val etCommentEdit = commentUpdateDialog.findViewById<View>(R.id.et_comment_edit) as EditText

        val params = WindowManager.LayoutParams()
        params.copyFrom(commentUpdateDialog.window!!.attributes)

        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT

        etCommentEdit.setText(selectedCommentMessage)
        commentUpdateDialog.show()
        commentUpdateDialog.window!!.attributes = params

        btnUpdate.setOnClickListener {
            updateComment(etCommentEdit.text.toString())
            hideKeyboard()
        }

        btnCancel.setOnClickListener {
            commentUpdateDialog.dismiss()
        }

    }

    /**
     * Sends the edited text for the comment last long-pressed, without checking it.
     */
    private fun updateComment(newMessage: String) {
        val lifestyleCommentRequest = LifestyleCommentRequest(comment = newMessage)
        houseKeepinViewModel.updateComment(
            orderId = airconServiceOrderId,
            commentId = this.commentId,
            lifestyleCommentRequest = lifestyleCommentRequest
        )
    }

    /**
     * The positive button only sends the delete request, and the delete observers close the dialog
     * on both outcomes.
     */
    private fun showCommentDeleteDialog() {
        commentDeleteDialog = ViewUtils.showCustomDialog(this,
            object : DialogClickCallBack {
                override fun onPositiveButtonClicked() {
                    houseKeepinViewModel.deleteLifeStyleComment(airconServiceOrderId, commentId)
                }

                override fun onNegativeButtonClicked() {
                    commentDeleteDialog.dismiss()
                }
            }, getString(R.string.txt_delete),
            getString(R.string.txt_confirm_delete)
        )
    }


    /**
     * The list is reset to the single vendorPhone before each showing, so repeated opens never
     * accumulate numbers.
     */
    private fun showInquiryButtonSheet() {
        phoneNumberList.clear()
        phoneNumberList.add(vendorPhone)
        phoneCallBottomSheet = PhoneCallBottomSheet(this, phoneNumberList)
        phoneCallBottomSheet.apply {
            setAllowEnterTransitionOverlap(false)
            show(supportFragmentManager, phoneCallBottomSheet.tag)
        }
    }

}

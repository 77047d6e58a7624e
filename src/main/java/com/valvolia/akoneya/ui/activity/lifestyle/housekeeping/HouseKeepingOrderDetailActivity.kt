/*
 * Shows one housekeeping order, fetched by the id passed in the intent, and lets the user act on
 * it according to its status. initData reads the id and requests the detail from
 * HouseKeepingViewModel. The observers registered in observe() receive the detail, the comments
 * and each action's result, and bindData fills the views. bindData chooses between a single
 * assigned vendor card and a list of vendors, then sets which actions show for the status.
 * Cancelling and creating, editing or deleting comments go through HouseKeepingViewModel, while
 * reviews go through AirconServiceViewModel. Fields such as vendorId, vendorPhone, commentId and
 * isInProgress are set by bindData or a long press and read later by click handlers, so those
 * handlers rely on a detail having been bound first.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.housekeeping

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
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
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingDetailResult
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingDetailVendorListData
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.LifestyleCommentRequest
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.LifestyleCommentResult
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.PackageDetail
import com.valvolia.akoneya.presentation.lifestyle.airconservice.AirconServiceViewModel
import com.valvolia.akoneya.presentation.lifestyle.housekeeping.HouseKeepingViewModel
import com.valvolia.akoneya.ui.adapter.lifestyle.housekeeping.HouseKeepingDetailVendorListAdapter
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
import com.valvolia.akoneya.ui.uiextension.showImage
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
 * Acts as the listener for its own views, the recycler adapters, the permission helper, the review
 * dialog and the map fragment, so most interactions arrive in methods of this class.
 */
class HouseKeepingOrderDetailActivity : BaseActivity(),
    RecyclerViewItemClickListener,
    View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener,
    ReqPermissionCallback,
    TextWatcher,
    ReviewButtonCallBack,
    RecyclerItemOnLongClickListener,
    OnMapReadyCallback {

    private val tbHouseKeepingOrderDetail by bindView<Toolbar>(R.id.tb_house_keeping_order_detail)
    private val tbTitle by bindView<TextView>(R.id.tb_title)
    private val tvOrderNumber by bindView<TextView>(R.id.tv_order_number)
    private val tvRewardPoint by bindView<TextView>(R.id.tv_reward_point)
    private val tvOrderDate by bindView<TextView>(R.id.tv_order_date)
    private val tvDesireDate by bindView<TextView>(R.id.tv_desire_date)
    private val tvDesireTime by bindView<TextView>(R.id.tv_desire_time)
    private val tvLocation by bindView<TextView>(R.id.tv_location)
    private val tvPhone by bindView<TextView>(R.id.tv_phone)
    private val tvAddress by bindView<TextView>(R.id.tv_address)
    private val tvPackage by bindView<TextView>(R.id.tv_package)
    private val tvBusinessType by bindView<TextView>(R.id.tv_business_type)
    private val tvDuration by bindView<TextView>(R.id.tv_duration)
    private val tvDurationLabel by bindView<TextView>(R.id.tv_duration_label)
    private val tvAreaLabel by bindView<TextView>(R.id.tv_area_label)
    private val tvArea by bindView<TextView>(R.id.tv_area)
    private val tvHouseKeepingOrderDetailCancel by bindView<TextView>(R.id.tv_house_keeping_order_detail_cancel)
    private val tvWriteReview by bindView<TextView>(R.id.tv_write_review)
    private val tvViewInfo by bindView<TextView>(R.id.tv_view_info)
    private val tvEta by bindView<TextView>(R.id.tv_eta)
    private val tvFreelancerName by bindView<TextView>(R.id.tv_vendor_name)
    private val tvVendorTitle by bindView<TextView>(R.id.tv_vendor_title)
    private val tvFreelancerPrice by bindView<TextView>(R.id.tv_vendor_price)
    private val tvActualPrice by bindView<TextView>(R.id.tv_actual_price)
    private val tvDiscountVendorPoint by bindView<TextView>(R.id.tv_discount_vendor_point)
    private val clBtnView by bindView<ConstraintLayout>(R.id.cl_btn_view)
    private val cvHouseKeepingDetailVendorForm by bindView<CardView>(R.id.cv_house_keeping_detail_vendor_form)
    private val ivVerifyUser by bindView<View>(R.id.iv_verify_user)
    private val rbFreelancerReview by bindView<RatingBar>(R.id.rb_vendor_review)
    private val btnCall by bindView<MaterialButton>(R.id.btn_call)
    private val btnPackageDetail by bindView<MaterialButton>(R.id.btn_package_detail)
    private val btnSendComment by bindView<MaterialButton>(R.id.btn_send_comment)
    private val btnServerErrorTryAgain by bindView<MaterialButton>(R.id.btn_server_error_try_again)
    private val btnNoInternetTryAgain by bindView<MaterialButton>(R.id.btn_try_again)
    private val btnHouseKeepingOrderStatus by bindView<MaterialButton>(R.id.btn_house_keeping_order_status)
    private val etLifeStyleComment by bindView<EditText>(R.id.et_life_style_comment)
    private val llCommentSection by bindView<RelativeLayout>(R.id.ll_lifestyle_comment_section)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val flNoInternet by bindView<FrameLayout>(R.id.fl_no_internet)
    private val pgbHouseKeepingOrderDetail by bindView<ProgressBar>(R.id.pgb_house_keeping_order_detail)
    private val srlHouseKeepingOderDetail by bindView<SwipeRefreshLayout>(R.id.srl_house_keeping_oder_detail)
    private val rvHouseKeepingOrderDetailVendorList by bindView<RecyclerView>(R.id.rv_house_keeping_order_detail_vendor_list)
    private val rvLifestyleDetailComment by bindView<RecyclerView>(R.id.rv_lifestyle_detail_comment)
    private val ivFreelancerProfile by bindView<ImageView>(R.id.iv_freelancer_profile)

    /**
     * lifestyleCommentAdapter is assigned in setUpRecyclerView and the vendor list adapter in
     * bindData. Each dialog or sheet is assigned when it is first shown. Reading one before its
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var houseKeepingDetailVendorListAdapter: HouseKeepingDetailVendorListAdapter
    private lateinit var lifestyleCommentAdapter: LifestyleCommentAdapter
    private lateinit var orderCancelConfirmDialog: CustomConfirmationDialog
    private lateinit var commentUpdateDialog: Dialog
    private lateinit var commentDeleteDialog: CustomConfirmationDialog
    private lateinit var socialCommentBottomSheetFragment: SocialCommentOptionBottomSheetFragment
    private lateinit var phoneCallBottomSheet: PhoneCallBottomSheet

    /**
     * Holds the data last given to the vendor adapter, so a position reported by a row click
     * indexes the same vendor here.
     */
    private var houseKeepingDetailVendorList = arrayListOf<HouseKeepingDetailVendorListData>()
    private var lifestyleCommentList = arrayListOf<LifestyleCommentResult>()
    /**
     * Options for the comment last long-pressed; the option sheet reports its click positions into
     * this list.
     */
    private var commentOptionsList = arrayListOf<OptionType<CommentOptions>>()
    private var phoneNumberList = arrayListOf<String>()
    private var packageDetail: PackageDetail? = null
    private var reviewDialog: ReviewDialog? = null
    /**
     * The order id stays -1 when no order_id extra was passed, and vendorId stays -1 until a
     * detail with an assigned vendor is bound.
     */
    private var houseKeepingOrderId: Long = -1
    private var vendorId: Long = -1
    private var commentId: Long = 0L
    private var vendorName = ""
    private var vendorPhone: String = ""
    private var selectedCommentMessage: String = ""
    /**
     * True only while the bound order is IN_PROGRESS; comment options on long press are offered
     * only then.
     */
    private var isInProgress = false
    /**
     * Set by the cancel success observer and reported back to the calling screen by onBackPressed.
     */
    var isCancelled = false

    /**
     * Null until onMapReady runs; bindData skips all marker and map handling while it is null.
     */
    private var mMap: GoogleMap? = null
    private var mapFrag: SupportMapFragment? = null
    private val houseKeepinViewModel by viewModel<HouseKeepingViewModel>()
    /**
     * Used here only to create the review for this order.
     */
    private val airconServiceViewModel by viewModel<AirconServiceViewModel>()

    override fun getLayoutId() = R.layout.activity_house_keeping_order_detail
    override fun getToolbar() = tbHouseKeepingOrderDetail

    override fun initData() {
        tbTitle.text = getString(R.string.txt_detail)
        srlHouseKeepingOderDetail.setSwipeRefreshColor(this)
        // Created once and reused by showCommentEditDialog, which sets new content on it each time
        // it opens.
        commentUpdateDialog = Dialog(this)
        // Falls back to -1 when the intent has no order_id; the key matches the one the
        // companion's redirect intent writes.
        houseKeepingOrderId =
            intent.getLongExtra("order_id", -1)
        // Shows the loading view and starts the request; bindData or the error observer later
        // swaps in the content or an error view.
        getHouseKeepingDetailData()
        initProgressBar(this)
        setUpMap()
        // Must run before any comment response is observed, because the comment observer writes to
        // the lateinit adapter created here.
        setUpRecyclerView()
    }

    /**
     * All clickable views share onClick, which dispatches by view id; the comment box's
     * TextWatcher drives whether the send button is enabled.
     */
    override fun listeners() {
        super.listeners()
        btnPackageDetail.setOnClickListener(this)
        tvHouseKeepingOrderDetailCancel.setOnClickListener(this)
        srlHouseKeepingOderDetail.setOnRefreshListener(this)
        btnCall.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnNoInternetTryAgain.setOnClickListener(this)
        tvViewInfo.setOnClickListener(this)
        tvWriteReview.setOnClickListener(this)
        btnSendComment.setOnClickListener(this)
        etLifeStyleComment.addTextChangedListener(this)
    }

    /**
     * Registers every LiveData observer against this activity's lifecycle. The request methods
     * elsewhere only trigger the view models, and their results come back only through these
     * observers.
     */
    override fun observe() {
        super.observe()
        createHouseKeepingDetailObserver()
        createCancelHouseKeepingObserver()
        createHouseKeepingReviewObserver()
        createHouseKeepingCommentObserver()
        createCommentCreateObserver()
        updateHouseKeepingCommentObserver()
        deleteHouseKeepingCommentObserver()
    }

    /**
     * Returns RESULT_OK with order_cancel set to true once the cancel observer has run. Otherwise
     * the activity finishes without setting a result, which Android delivers to the caller as
     * RESULT_CANCELED.
     */
    override fun onBackPressed() {
        if (isCancelled) {
            val resultIntent = Intent()
            resultIntent.putExtra("order_cancel", isCancelled)
            setResult(RESULT_OK, resultIntent)
        }
        finish()
    }

    /**
     * Receives row clicks from the vendor list; the position indexes houseKeepingDetailVendorList,
     * which bindData keeps equal to the data given to the adapter.
     */
    override fun clickItem(view: View, position: Int) {
        when (view.id) {
            R.id.tv_freelancer_vendor_information -> {
                // A vendor row without an id does nothing when its information link is tapped.
                houseKeepingDetailVendorList[position].id?.let { vendorId ->
                    startActivity(
                        HouseKeeperDetailInformationActivity.redirectToVendorInformationActivity(
                            this,
                            vendorId.toLong()
                        )
                    )
                }
            }

            R.id.tv_inquiry_ph_no -> {
                callInquiryPhone()
            }
        }
    }

    /**
     * Passes this activity for all three arguments. The dial itself happens in onPermissionResult
     * or onRequestPermissionsResult, and both of these use vendorPhone, which bindData sets only
     * from an assigned vendor.
     */
    private fun callInquiryPhone() {
        PermissionUtils.checkPhoneCallPermission(this, this, this)
    }

    override fun onLongClickItem(
        view: View,
        position: Int,
        comment: String,
        userId: Long,
        commentId: Long
    ) {
        // The id is stored on every long press, before the status check, so a later update or
        // delete targets the comment pressed last.
        this.commentId = commentId
        // Outside IN_PROGRESS a long press changes only commentId and shows nothing.
        if (isInProgress) {
            // Reads the text from lifestyleCommentList by position to prefill the edit dialog; a
            // null comment keeps the previous selectedCommentMessage.
            lifestyleCommentList[position].comment?.let { message ->
                selectedCommentMessage = message
            }
            // The option set depends on LoginUtils.checkUser(userId); when the returned list is
            // empty, no sheet is shown.
            commentOptionsList = MessageUtils.loadCommentOptions(
                LoginUtils.checkUser(userId),
                false
            )
            if (commentOptionsList.isNotEmpty()) {
                showCommentOptionsBottomSheet()
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_package_detail -> {
                // packageDetail is set near the end of bindData, so this button does nothing until
                // the first detail arrives. The image may be null, but service name, description
                // and detail description must be non-null.
                packageDetail?.let { packageDetail ->
                    val packageImage = packageDetail.image
                    val serviceDescription = packageDetail.serviceDescription!!
                    val serviceDetailDescription = packageDetail.serviceDetailDescription!!
                    val serviceName = packageDetail.serviceName!!

                    showDetail(
                        packageImage,
                        serviceName,
                        serviceDescription,
                        serviceDetailDescription
                    )
                }
            }

            R.id.tv_house_keeping_order_detail_cancel -> {
                // Only opens the confirmation dialog; the cancel request is sent from that
                // dialog's positive button.
                showConfirmDialogForDeletePost()
            }

            R.id.btn_call -> {
                showInquiryButtonSheet()
            }

            // Both error screens retry in the same way, by requesting the detail again, which
            // shows the loading view first.
            R.id.btn_server_error_try_again,
            R.id.btn_try_again -> {
                getHouseKeepingDetailData()
            }

            // vendorId is still -1 here if no bound detail has had an assigned vendor.
            R.id.tv_view_info -> {
                startActivity(
                    HouseKeeperDetailInformationActivity.redirectToVendorInformationActivity(
                        this,
                        vendorId
                    )
                )
            }

            R.id.tv_write_review -> {
                showReviewDialog()
            }

            R.id.btn_send_comment -> {
                sendComment()
            }
        }
    }

    /**
     * Resets the screen to loading. handleUI hides the content and both error views because its
     * other parameters default to GONE.
     */
    private fun getHouseKeepingDetailData() {
        handleUI(progressVisibility = View.VISIBLE)
        houseKeepinViewModel.getHouseKeepingOrderDetail(houseKeepingOrderId)
    }

    /**
     * A response without a result is ignored, which leaves the loading view that
     * getHouseKeepingDetailData showed.
     */
    private fun createHouseKeepingDetailObserver() {
        houseKeepinViewModel.houseKeepingOrderDetailResponse.observe(
            this,
            Observer { baseResponse ->
                baseResponse.result?.let { result ->
                    bindData(result)
                }
            }
        )

        houseKeepinViewModel.houseKeepingOrderDetailError.observe(
            this,
            Observer { error ->
                if (srlHouseKeepingOderDetail.isRefreshing) {
                    srlHouseKeepingOderDetail.isRefreshing = false
                }

                // A null error is ignored. A network-disconnect error shows the no-internet view,
                // and any other error shows the server-error view; each hides the content.
                error?.let {
                    if (ViewUtils.isNetworkDisconnected(it)) {
                        handleUI(noInternetVisibility = View.VISIBLE)
                    } else {
                        handleUI(serverErrorVisibility = View.VISIBLE)
                    }
                }
            }
        )
    }

    /**
     * Fills the screen from one detail result. Fields written inside let or null checks change
     * only when a value is present, so after a refresh a field that became null keeps its earlier
     * text. The vendor part has two modes: an assigned vendor card, which also loads the comments,
     * or a list of vendors priced per row. The status then decides which actions show, and the
     * content view is made visible last.
     */
    private fun bindData(result: HouseKeepingDetailResult) {
        // Missing points count as 0, which hides the discount lines further down.
        val point = result.point?.toInt() ?: 0
        // The total cash value of the points, not a per-point rate: point times the per-point
        // price, e.g. 100 × 5.0 = 500.0. It is 0.0 when either value is
        // absent.
        val discountAmount = result.pricePerPoint?.toDouble()?.let {
            point * it
        } ?: 0.0

        // The status integer indexes LifeStyleUtils.statusList directly, so it must be a valid
        // index of that list; ViewUtils colours the button for the same status.
        result.orderStatus?.toInt()?.let { status ->
            btnHouseKeepingOrderStatus.text =
                getString(LifeStyleUtils.statusList[status])
            ViewUtils.lifeStyleChangeStatusColor(
                this,
                status,
                btnHouseKeepingOrderStatus
            )
        }

        if (srlHouseKeepingOderDetail.isRefreshing) {
            srlHouseKeepingOderDetail.isRefreshing = false
        }

        if (result.isIndividual) {
            tvBusinessType.text = getString(R.string.txt_freelancer)
        } else {
            tvBusinessType.text = getString(R.string.txt_company)
        }

        tvOrderNumber.text = result.orderCode
        tvRewardPoint.text = result.rewardPoint.toString()
        result.desireDate?.let { date ->
            tvDesireDate.text = DateUtils.convertTimestampToDayMonthYearFormat(date)
        }

        // Shows "start - end" when both times exist and only the start when the end is missing; a
        // missing start leaves the text as it was.
        if (result.desireTime != null && result.desireTimeTo != null) {
            tvDesireTime.text =
                DateUtils.convertTimeStampToHourMinutePeriod(result.desireTime!!) + " - " +
                DateUtils.convertTimeStampToHourMinutePeriod(result.desireTimeTo!!)
        } else if (result.desireTime != null && result.desireTimeTo == null) {
            tvDesireTime.text = DateUtils.convertTimeStampToHourMinutePeriod(result.desireTime!!).toString()
        }

        result.orderDate?.let { date ->
            tvOrderDate.text = DateUtils.convertTimeStampToDayMonthYearHourMinutePeriod(date)
        }

        result.serviceName?.let { name ->
            tvPackage.text = name
        }

        // Location needs both township and zone; if either is missing, the text is left unchanged.
        if (result.township != null && result.zone != null) {
            tvLocation.text = "${result.township!!.name} , ${result.zone!!.name}"
        }

        result.address?.let { address ->
            tvAddress.text = address
        }

        result.phone?.let { phone ->
            tvPhone.text = phone
        }

        // Duration and its label are shown or hidden together, and the value is formatted through
        // the txt_hr string resource.
        if (result.duration != null) {
            tvDuration.visibility = View.VISIBLE
            tvDurationLabel.visibility = View.VISIBLE
            tvDuration.text = getString(R.string.txt_hr, result.duration)
        } else {
            tvDuration.visibility = View.GONE
            tvDurationLabel.visibility = View.GONE
        }

        // Area shows only for a positive squareFeet; for example, 850.0 is shown with the txt_sqft
        // unit, while 0.0 or null hides both the value and the label.
        if (result.squareFeet != null) {
            if (result.squareFeet!! > 0.0) {
                tvArea.visibility = View.VISIBLE
                tvAreaLabel.visibility = View.VISIBLE
                tvArea.text = "${result.squareFeet} ${getString(R.string.txt_sqft)}"
            } else {
                tvArea.visibility = View.GONE
                tvAreaLabel.visibility = View.GONE
            }
        } else {
            tvArea.visibility = View.GONE
            tvAreaLabel.visibility = View.GONE
        }

        // vendor information
        if (result.vendor != null) {
            // The account icon serves as both the placeholder and the error image; with no profile
            // URL, no image load is started.
            result.vendor!!.profile?.let { profileUrl ->
                showImage(
                    ivFreelancerProfile,
                    profileUrl,
                    ContextCompat.getDrawable(this, R.drawable.ic_account),
                    ContextCompat.getDrawable(this, R.drawable.ic_account)
                )
            }

            cvHouseKeepingDetailVendorForm.visibility = View.VISIBLE
            rvHouseKeepingOrderDetailVendorList.visibility = View.GONE
            // In this file comments are loaded here only when a vendor is assigned, and also from
            // onRefresh.
            getCommentList()

            tvVendorTitle.text = getString(R.string.txt_vendor)
            // A null isVerify returns early and leaves the badge's visibility as it was.
            result.vendor?.isVerify.let { isVerify ->
                if (isVerify == null) return@let
                if (isVerify) ivVerifyUser.visibility = View.VISIBLE
                else ivVerifyUser.visibility = View.GONE
            }

            result.vendor?.id?.let { id ->
                vendorId = id.toLong()
            }
            // The call button dials the assigned vendor, not the phone on the order.
            result.vendor?.phone?.let { vendorPhone = it }

            result.vendor?.name?.let { name ->
                tvFreelancerName.text = result.vendor?.name
                vendorName = name
            }

            // The rating is converted to a whole number before it becomes the bar's value, so the
            // bar only shows whole stars.
            result.vendor?.rating?.let { rating ->
                rbFreelancerReview.rating = rating.toInt().toFloat()
            }

            // The vendor price is formatted through txt_mmk_only only when it is above 0.0; zero,
            // negative and null values all show the dash placeholder.
            result.vendor?.totalPrice?.let { totalPrice ->
                if (result.vendor?.totalPrice!! > 0.0) {
                    tvFreelancerPrice.text =
                        getString(R.string.txt_mmk_only, NumberFormatUtils.formatDecimal(totalPrice))
                } else {
                    tvFreelancerPrice.text = "-   "
                }

            } ?: run {
                tvFreelancerPrice.text = "-   "
            }

            // A null or empty eta shows a dash; any other value is converted as a timestamp to an
            // hour and minute with period.
            if (result.vendor?.eta.isNullOrEmpty()) {
                tvEta.text = "   -   "
            } else {
                tvEta.text = DateUtils.convertTimeStampToHourMinutePeriod(result.vendor?.eta!!)
            }

            // The discount lines appear only when the order carries a positive point count.
            if (point > 0) {
                tvActualPrice.visibility = View.VISIBLE
                tvDiscountVendorPoint.visibility = View.VISIBLE
                tvDiscountVendorPoint.text = getString(R.string.txt_discount_point, point)
                // Struck-through price is the order total plus the points' cash value. Example:
                // point 100, pricePerPoint 5.0, totalPrice 9500.0 gives 9500.0 + 500.0 = 10000.0
                // shown crossed out as 10,000, with the discount line showing 100 points.
                val actualPrice = result.totalPrice!!.plus(discountAmount)
                tvActualPrice.text = getString(R.string.txt_mmk_only, NumberFormatUtils.formatDecimal(actualPrice))
                // The strike-through is OR-ed into the existing paint flags, so other flags
                // already on the view are kept.
                tvActualPrice.paintFlags = tvActualPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                tvActualPrice.visibility = View.GONE
                tvDiscountVendorPoint.visibility = View.GONE
            }

        } else {
            // when vendor list displays
            cvHouseKeepingDetailVendorForm.visibility = View.GONE
            rvHouseKeepingOrderDetailVendorList.visibility = View.VISIBLE
            tvVendorTitle.text = getString(R.string.txt_vendors)

            // A new adapter is built on each bind and given discountAmount and point, so every row
            // can apply the same point discount.
            houseKeepingDetailVendorListAdapter =
                HouseKeepingDetailVendorListAdapter(this, discountAmount, point)
            rvHouseKeepingOrderDetailVendorList.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            rvHouseKeepingOrderDetailVendorList.adapter = houseKeepingDetailVendorListAdapter

            // The same list goes to houseKeepingDetailVendorList and to the adapter, so positions
            // from clickItem match the rows.
            result.vendorList?.let { vendorList ->
                houseKeepingDetailVendorList = vendorList
                houseKeepingDetailVendorListAdapter.setNewData(vendorList)
            }
        }

        // hide the map when the order has no location
        mMap?.let { googleMap ->
            result.latitide?.toDouble()?.let { latitude ->
                result.longitude?.toDouble()?.let { longitude ->
                    MapUtils.addMarker(this, googleMap, latitude, longitude)
                }
            } ?: run {
                // This fallback runs when latitude or longitude is null; the block as a whole runs
                // only once onMapReady has set mMap.
                mapFrag?.view?.visibility = View.GONE
            }
        }

        // Each status sets isInProgress and a full visibility set for the seven action views. A
        // status that matches none of these cases leaves both as they were.
        when (result.orderStatus) {
            // Pending orders can be cancelled; view-info is added only once a vendor is assigned.
            LifeStyleOrderStatus.PENDING.statusCode -> {
                isInProgress = false
                if (result.vendor != null) {
                    handleButtonUI(cancelVisibility = View.VISIBLE, viewInfoVisibility = View.VISIBLE)
                } else {
                    handleButtonUI(cancelVisibility = View.VISIBLE)
                }

            }
            // Only in-progress orders get the comment input and send button, which matches the
            // isInProgress check on long presses.
            LifeStyleOrderStatus.IN_PROGRESS.statusCode -> {
                isInProgress = true
                handleButtonUI(
                    btnViewVisibility = View.VISIBLE,
                    viewInfoVisibility = View.VISIBLE,
                    sendCommentVisibility = View.VISIBLE,
                    commentInputVisibility = View.VISIBLE,
                    commentSectionVisibility = View.VISIBLE
                )
            }
            LifeStyleOrderStatus.DONE.statusCode -> {
                isInProgress = false
                // DONE orders must carry a non-null hasReviewed; the write-review link shows only
                // while no review exists.
                if (result.hasReviewed!!) {
                    handleButtonUI(viewInfoVisibility = View.VISIBLE, commentSectionVisibility = View.VISIBLE)
                } else {
                    handleButtonUI(writeReviewVisibility = View.VISIBLE, viewInfoVisibility = View.VISIBLE, commentSectionVisibility = View.VISIBLE)
                }
            }
            LifeStyleOrderStatus.REJECTED.statusCode -> {
                isInProgress = false
                handleButtonUI(commentSectionVisibility = View.VISIBLE)
            }
            // Calling handleButtonUI with no arguments hides every action view.
            LifeStyleOrderStatus.CANCELLED.statusCode -> {
                isInProgress = false
                handleButtonUI()
            }
        }

        // Kept for the package-detail button; a null packageDetail leaves the one stored earlier.
        result.packageDetail?.let { detail ->
            packageDetail = detail
        }

        // Showing the content last also hides the progress view and both error views.
        handleUI(swipeRefreshVisibility = View.VISIBLE)
    }

    /**
     * Success hides the progress dialog opened in onPositiveButtonClicked and hides the
     * write-review link without reloading the detail.
     */
    private fun createHouseKeepingReviewObserver() {
        airconServiceViewModel.createAirconReviewResponse.observe(
            this,
            Observer {
                customProgressBar.hideProgressDialog()
                tvWriteReview.visibility = View.GONE
            }
        )

        airconServiceViewModel.createAirconReviewError.observe(
            this,
            Observer { error ->
                customProgressBar.hideProgressDialog()
                showToast(ViewUtils.getErrorResponseMessage(this, error))
            }
        )
    }

    /**
     * Builds a new ReviewDialog on each tap, with this activity as its ReviewButtonCallBack and
     * vendorName as set by bindData. The transparent drawable replaces the window's default
     * background.
     */
    private fun showReviewDialog() {
        reviewDialog = ReviewDialog(
            this,
            this,
            vendorName,
            getString(R.string.txt_dialog_ok),
            getString(R.string.txt_cancel)
        )
        reviewDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        reviewDialog!!.show()
    }

    override fun onNegativeButtonClicked() {
        reviewDialog?.dismiss()
    }

    /**
     * The review is sent against the order id, not the vendor id. The dialog closes at once, while
     * the progress dialog stays until either review observer fires.
     */
    override fun onPositiveButtonClicked(reviewText: String, rating: Int) {
        airconServiceViewModel.createAirconReview(houseKeepingOrderId, rating, reviewText)
        customProgressBar.showProgressDialog()
        reviewDialog?.dismiss()
    }

    private fun showDetail(
        image: String?,
        serviceName: String,
        serviceDescription: String,
        serviceDetailDescription: String
    ) {
        // The sheet is built by ViewUtils from the package fields and shown under its own tag.
        val houseKeepingDetailBottomSheet =
            ViewUtils.showHouseKeepingBottomSheet(
                image,
                serviceName,
                serviceDescription,
                serviceDetailDescription
            )
        houseKeepingDetailBottomSheet.show(
            supportFragmentManager,
            houseKeepingDetailBottomSheet.tag
        )
    }

    /**
     * Clears both cached lists and requests the detail and the comments again. With an assigned
     * vendor, bindData also calls getCommentList, so the comments are requested once from here and
     * again after the detail arrives.
     */
    override fun onRefresh() {
        houseKeepingDetailVendorList.clear()
        getHouseKeepingDetailData()
        lifestyleCommentList.clear()
        getCommentList()
    }

    /**
     * Dials vendorPhone directly, whatever the request code.
     */
    override fun onPermissionResult(requestCode: Int) {
        PhoneCallUtils.callPhone(this, vendorPhone)
    }

    /**
     * Only request code 101 dials after the permission is granted. Any other granted code, and
     * every denial, shows the permission-denied toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permission: Array<String>,
        grantResults: IntArray
    ) {
        if (PermissionUtils.checkPermissionGranted(grantResults)) {
            when (requestCode) {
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
     * Every parameter defaults to GONE, so a call makes exactly the named views visible and hides
     * the rest. For example, handleUI(noInternetVisibility = View.VISIBLE) hides the content,
     * progress and server-error views.
     */
    private fun handleUI(
        swipeRefreshVisibility: Int = View.GONE,
        progressVisibility: Int = View.GONE,
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE
    ) {
        srlHouseKeepingOderDetail.visibility = swipeRefreshVisibility
        pgbHouseKeepingOrderDetail.visibility = progressVisibility
        // The server-error layout goes through changeLinearLayoutView with centre gravity rather
        // than a plain visibility assignment.
        llServerError.changeLinearLayoutView(
            llServerError,
            serverErrorVisibility,
            Gravity.CENTER
        )
        flNoInternet.visibility = noInternetVisibility
    }

    /**
     * Follows the same pattern as handleUI for the seven action views: each call states the whole
     * visible set, and every view not named is hidden.
     */
    private fun handleButtonUI(
        cancelVisibility: Int = View.GONE,
        btnViewVisibility: Int = View.GONE,
        writeReviewVisibility: Int = View.GONE,
        viewInfoVisibility: Int = View.GONE,
        sendCommentVisibility: Int = View.GONE,
        commentInputVisibility: Int = View.GONE,
        commentSectionVisibility: Int = View.GONE
    ) {
        tvHouseKeepingOrderDetailCancel.visibility = cancelVisibility
        clBtnView.visibility = btnViewVisibility
        tvWriteReview.visibility = writeReviewVisibility
        tvViewInfo.visibility = viewInfoVisibility
        btnSendComment.visibility = sendCommentVisibility
        etLifeStyleComment.visibility = commentInputVisibility
        llCommentSection.visibility = commentSectionVisibility
    }

    /**
     * On success the status button is updated in place, with the text at index 4 of statusList and
     * a fixed colour, instead of reloading the detail. isCancelled makes onBackPressed report the
     * cancel.
     */
    private fun createCancelHouseKeepingObserver() {
        houseKeepinViewModel.houseKeepingOrderCancelResponse.observe(
            this,
            Observer
            {
                isCancelled = true
                orderCancelConfirmDialog.dismiss()
                btnHouseKeepingOrderStatus.setBackgroundColor(
                    this,
                    R.color.color_aircon_service_rejected
                )
                btnHouseKeepingOrderStatus.text =
                    getString(LifeStyleUtils.statusList[4])
                tvHouseKeepingOrderDetailCancel.visibility = View.GONE
            }
        )
        // On error the confirmation closes and the server's message is shown; the order state on
        // screen does not change.
        houseKeepinViewModel.houseKeepingOrderCancelError.observe(
            this,
            Observer
            {
                it?.let { error ->
                    orderCancelConfirmDialog.dismiss()
                    showToast(
                        ViewUtils.getErrorResponseMessage(
                            this,
                            error
                        )
                    )
                }
            }
        )
    }

    /**
     * The dialog stays open after the positive tap until one of the cancel observers dismisses it.
     */
    private fun showConfirmDialogForDeletePost() {
        orderCancelConfirmDialog = ViewUtils.showCustomDialog(
            this,
            object : DialogClickCallBack {
                override fun onNegativeButtonClicked() {
                    orderCancelConfirmDialog.dismiss()
                }

                override fun onPositiveButtonClicked() {
                    houseKeepinViewModel.cancelHouseKeepingOrder(
                        houseKeepingOrderId
                    )
                }
            },
            getString(R.string.txt_cancel),
            getString(R.string.txt_aircon_order_cancel)
        )
    }

    /**
     * Clearing first keeps the list at exactly one entry, the vendor phone, however often the
     * sheet is opened.
     */
    private fun showInquiryButtonSheet() {
        phoneNumberList.clear()
        phoneNumberList.add(vendorPhone)
        phoneCallBottomSheet = PhoneCallBottomSheet(this, phoneNumberList)
        phoneCallBottomSheet.allowEnterTransitionOverlap = false
        phoneCallBottomSheet.show(
            supportFragmentManager,
            phoneCallBottomSheet.tag
        )
    }

    /**
     * Replaces lifestyleCommentList with the received list so that positions from onLongClickItem
     * match the adapter; a null result leaves both unchanged.
     */
    private fun createHouseKeepingCommentObserver() {
        houseKeepinViewModel.lifestyleCommentResponse.observe(
            this,
            Observer
            { baseResponse ->
                baseResponse.result?.let { commentList ->
                    lifestyleCommentList = commentList
                    lifestyleCommentAdapter.setNewData(commentList)
                }
            }
        )

        houseKeepinViewModel.lifestyleCommentError.observe(
            this,
            Observer { error ->
                error?.let {
                    showToast(ViewUtils.getErrorResponseMessage(this, error))
                }
            }
        )
    }

    /**
     * Only triggers the request; the results arrive in createHouseKeepingCommentObserver.
     */
    private fun getCommentList() {
        houseKeepinViewModel.getCommentList(houseKeepingOrderId)
    }

    private fun setUpRecyclerView() {
        lifestyleCommentAdapter = LifestyleCommentAdapter(this, this)
        rvLifestyleDetailComment.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        rvLifestyleDetailComment.adapter = lifestyleCommentAdapter
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * The check trims the text, so a box holding only spaces keeps the send button disabled, while
     * any visible character enables it.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        if (text.toString().trim().isNotEmpty()) {
            enableSendButton()
        } else {
            disableSendButton()
        }
    }

    /**
     * The text is sent untrimmed. When offline nothing is sent, and the typed text stays in the
     * box.
     */
    private fun sendComment() {
        val lifestyleCommentRequest =
            LifestyleCommentRequest(etLifeStyleComment.text.toString())

        if (isOnline(this)) {
            houseKeepinViewModel.createComment(
                houseKeepingOrderId,
                lifestyleCommentRequest
            )
        } else {
            showToast(getString(R.string.txt_no_internet_message))
        }
    }

    private fun enableSendButton() {
        btnSendComment.isEnabled = true
        btnSendComment.setIconTintResource(R.color.color_orange_five)
    }

    private fun disableSendButton() {
        btnSendComment.isEnabled = false
        btnSendComment.setIconTintResource(R.color.color_orange_seven)
    }

    /**
     * Clearing the box after success fires onTextChanged with empty text, which disables the send
     * button again. The list is then reloaded from the server rather than appended locally.
     */
    private fun createCommentCreateObserver() {
        houseKeepinViewModel.createLifestyleCommentResponse.observe(
            this,
            Observer
            {
                etLifeStyleComment.text.clear()
                getCommentList()
            }
        )

        // The error path hides the shared progress dialog and shows the server's message, leaving
        // the typed text in place.
        houseKeepinViewModel.createLifestyleCommentError.observe(
            this,
            Observer { error ->
                customProgressBar.hideProgressDialog()
                showToast(ViewUtils.getErrorResponseMessage(this, error))
            }
        )
    }

    /**
     * Builds a new sheet each time; it reports option clicks to
     * recyclerCommentEditItemClickListener with positions into commentOptionsList.
     */
    private fun showCommentOptionsBottomSheet() {
        socialCommentBottomSheetFragment = SocialCommentOptionBottomSheetFragment(
            recyclerCommentEditItemClickListener,
            commentOptionsList
        )
        socialCommentBottomSheetFragment.allowEnterTransitionOverlap = false
        socialCommentBottomSheetFragment.show(
            supportFragmentManager,
            socialCommentBottomSheetFragment.tag
        )
    }

    /**
     * Reuses the single commentUpdateDialog. setContentView replaces its layout on each open, so
     * the views found below are fresh and carry no listeners from earlier opens.
     */
    private fun showCommentEditDialog() {
        commentUpdateDialog.setContentView(R.layout.dialog_comment_edit)
        commentUpdateDialog.setCancelable(true)

        val btnCancel =
            commentUpdateDialog.findViewById<AppCompatButton>(R.id.btn_cancel)
        val btnUpdate =
            commentUpdateDialog.findViewById<AppCompatButton>(R.id.btn_update)
        val etComment =
            commentUpdateDialog.findViewById<EditText>(R.id.et_comment_edit)

        // The full-screen size is built from the window's current attributes here but assigned
        // after show(), so it applies to the window as shown.
        val params = WindowManager.LayoutParams()
        params.copyFrom(commentUpdateDialog.window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT

        etComment.setText(selectedCommentMessage)

        commentUpdateDialog.show()
        commentUpdateDialog.window!!.attributes = params

        // The dialog is not dismissed here; the update observers close it on success or on error.
        btnUpdate.setOnClickListener {
            updateComment(etComment.text.toString())
            hideKeyboard()
        }
        btnCancel.setOnClickListener {
            commentUpdateDialog.dismiss()
        }
    }

    /**
     * Declared as a property so that option clicks from the sheet come back to this activity; only
     * the tv_more_option view triggers an action.
     */
    private val recyclerCommentEditItemClickListener = object :
        RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            when (view.id) {
                R.id.tv_more_option -> {
                    doCommentOptionTask(
                        commentOptionsList[position]
                    )
                }
            }
        }
    }

    private fun doCommentOptionTask(type: OptionType<CommentOptions>) {
        // The sheet is dismissed before acting, so the edit or delete dialog opens without it.
        socialCommentBottomSheetFragment.dismiss()
        // first option edits the comment, second deletes it
        when (type.optionType.ordinal) {
            // Matching uses the ordinal, so reordering the CommentOptions entries changes which
            // action runs; ordinals above 1 do nothing.
            0 -> {
                showCommentEditDialog()
            }

            1 -> {
                showCommentDeleteDialog()
            }
        }
    }

    /**
     * Targets the commentId from the last long press; the new text is sent exactly as typed.
     */
    private fun updateComment(message: String) {
        val lifestyleCommentRequest =
            LifestyleCommentRequest(message)
        houseKeepinViewModel.updateComment(
            houseKeepingOrderId,
            commentId,
            lifestyleCommentRequest
        )
    }

    /**
     * A null response leaves the edit dialog open. An error closes it and shows a generic message
     * instead of the server's.
     */
    private fun updateHouseKeepingCommentObserver() {
        houseKeepinViewModel.updateLifestyleCommentResponse.observe(
            this,
            Observer
            {
                it?.let {
                    getCommentList()
                    commentUpdateDialog.dismiss()
                }
            }
        )

        houseKeepinViewModel.updateLifestyleCommentError.observe(
            this,
            Observer
            {
                commentUpdateDialog.dismiss()
                showToastSomethingWentWrong()
            }
        )
    }

    /**
     * As with cancelling the order, the confirmation stays open until a delete observer dismisses
     * it.
     */
    private fun showCommentDeleteDialog() {
        commentDeleteDialog = ViewUtils.showCustomDialog(
            this,
            object : DialogClickCallBack {
                override fun onNegativeButtonClicked() {
                    commentDeleteDialog.dismiss()
                }

                override fun onPositiveButtonClicked() {
                    houseKeepinViewModel.deleteLifeStyleComment(houseKeepingOrderId, commentId)
                }
            },
            getString(R.string.txt_delete),
            getString(R.string.txt_confirm_delete)
        )
    }

    /**
     * Success reloads the comments, closes the dialog and shows the server's message; an error
     * shows a generic toast.
     */
    private fun deleteHouseKeepingCommentObserver() {
        houseKeepinViewModel.deleteLifestyleCommentResponse.observe(
            this,
            Observer
            {
                it?.let { response ->
                    getCommentList()
                    commentDeleteDialog.dismiss()
                    showToast(response.message)
                }
            }
        )

        houseKeepinViewModel.deleteLifestyleCommentError.observe(
            this,
            Observer {
                showToastSomethingWentWrong()
                commentDeleteDialog.dismiss()
            }
        )
    }

    /**
     * The layout must contain a SupportMapFragment under R.id.map; onMapReady is called later,
     * asynchronously.
     */
    private fun setUpMap() {
        mapFrag = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFrag!!.getMapAsync(this)
    }

    /**
     * The zoom buttons are enabled while pinch-zoom gestures are disabled.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap?.uiSettings?.isZoomControlsEnabled = true
        mMap?.uiSettings?.setZoomGesturesEnabled(false)
    }

    override fun afterTextChanged(editable: Editable?) {}

    /**
     * Builds the launch intent; its order_id extra is the value initData reads.
     */
    companion object {
        fun redirectToHouseKeepingOrderDetailActivity(context: Context, orderId: Long): Intent =
            Intent(context, HouseKeepingOrderDetailActivity::class.java).putExtra("order_id", orderId)
    }
}

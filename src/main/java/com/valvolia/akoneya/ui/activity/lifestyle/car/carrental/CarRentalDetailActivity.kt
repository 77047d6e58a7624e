/*
 * Shows one car rental post, fetched through CarRentalViewModel by the id passed in the launching
 * Intent, and lets the viewer call, message, save or unsave it, or, as its owner, edit or delete
 * it. initData reads the id, shows only the progress bar and requests the detail. The observers
 * registered in observe bind the result or switch to an error view through handleUI.
 * bindDetailData copies fetched values into fields (currentPostId, owner fields, phoneNumberList,
 * isSaved, carRentalDetailResult) that later click handlers read, so most actions depend on a
 * detail having been bound first. Outcomes go back to the caller through setResult on delete and
 * on back press.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.car.carrental

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.network.pojo.lifestyle.car.carrental.CarRentalDetailResult
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.LifeStyleMediaData
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.presentation.lifestyle.car.carrental.CarRentalViewModel
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.activity.social.ChatConversationActivity
import com.valvolia.akoneya.ui.adapter.common.ImageSliderAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.fragment.internetprice.PhoneCallBottomSheet
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.QuoteOptions
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.disableButton
import com.valvolia.akoneya.ui.uiextension.enableButton
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.NumberFormatUtils
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.PhoneCallUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast

import me.relex.circleindicator.CircleIndicator2

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
Screen showing the detail of a car rental post.
 */
class CarRentalDetailActivity : BaseActivity(), View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener, RecyclerViewItemClickListener, ReqPermissionCallback {

    companion object {
        //Creates the Intent to start this activity with the car rental id.
        fun redirectToCarRentalDetailActivity(context: Context, carRentalId: Long): Intent =
            Intent(context, CarRentalDetailActivity::class.java).apply {
                // The key must match the one read with getLongExtra in initData, where a missing
                // extra falls back to -1.
                putExtra("car_rental_id", carRentalId)
            }
    }

    private val tbCarRentalDetail: Toolbar by bindView(R.id.tb_car_rental_detail)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_job_toolbar_title)
    /**
     * Both toolbar icons start hidden in initData; bindDetailData shows the more-option icon only
     * for the post owner, and keeps the save icon hidden in both branches.
     */
    private val ivJobSave: ImageView by bindView(R.id.iv_job_save)
    private val ivJobMoreOption: ImageView by bindView(R.id.iv_job_more_option)

    private val tvCarRentalTitle: TextView by bindView(R.id.tv_car_rental_title)
    private val tvCarType: TextView by bindView(R.id.tv_car_type)
    private val tvPersonCount: TextView by bindView(R.id.tv_person_count)
    private val tvDriver: TextView by bindView(R.id.tv_driver)
    private val tvCarRentalPrice: TextView by bindView(R.id.tv_car_rental_price)
    private val tvCarRentalDescription: TextView by bindView(R.id.tv_car_rental_description)
    private val tvCarRentalLocation: TextView by bindView(R.id.tv_car_rental_location)
    private val tvCarRentalAgency: TextView by bindView(R.id.tv_car_rental_agency)

    /**
     * Shown only when the viewer is not the post owner, as decided in bindDetailData.
     */
    private val clCarRentalPostedByLayout: ConstraintLayout by bindView(R.id.cl_car_rental_posted_by_layout)
    private val tvCarRentalPostedByTitle: TextView by bindView(R.id.tv_car_rental_posted_by_title)

    /**
     * Both retry buttons lead to fetchCarRentalDetail through onClick.
     */
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)

    private val ivUserProfile: ImageView by bindView(R.id.iv_user_profile)
    private val tvUserName: TextView by bindView(R.id.tv_user_name)
    private val btnMessage: MaterialButton by bindView(R.id.btn_message)
    private val rvCarRentalSlider: RecyclerView by bindView(R.id.rv_car_rental_slider)
    private val recyclerIndicator: CircleIndicator2 by bindView(R.id.recycler_indicator)


    //View Groups
    private val srlCarRentalDetail: SwipeRefreshLayout by bindView(R.id.srl_car_rental_item_detail)
    /**
     * Content container; handleUI shows it together with the swipe layout only after a successful
     * bind.
     */
    private val clCarRental: ConstraintLayout by bindView(R.id.cl_car_rental_view)
    private val pgbCarRentalDetail: ProgressBar by bindView(R.id.pgb_car_rental_detail)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet)

    /**
     * Disabled for the post owner and enabled for everyone else in bindDetailData.
     */
    private val btnCarRentalCall: MaterialButton by bindView(R.id.btn_car_rental_call)
    /**
     * Its icon mirrors isSaved through updateSavedStatus, and a tap sends save or unsave depending
     * on that flag.
     */
    private val ibCarRentalDetailSaved: ImageButton by bindView(R.id.ib_car_rental_detail_saved)

    /**
     * Assigned in showConfirmDialogForDeletePost; the delete observers dismiss it, and
     * deleteCarRental is requested only from this dialog's positive button.
     */
    private lateinit var carRentalDeleteConfirmDialog: CustomConfirmationDialog
    /**
     * Assigned in showBottomSheet and dismissed in handleMoreOptionItemClickEvent before the
     * chosen option runs.
     */
    private lateinit var commonButtonSheet: CommonButtonSheet<QuoteOptions>
    private lateinit var phoneCallBottomSheet: PhoneCallBottomSheet
    /**
     * Resolved through Koin on first access; LazyThreadSafetyMode.NONE skips locking, which fits
     * access from UI callbacks only.
     */
    private val carRentalViewModel: CarRentalViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel() }
    /**
     * Rebuilt on every bind; positions reported by the phone bottom sheet index into it in
     * callInquiryPhone.
     */
    private var phoneNumberList = arrayListOf<String>()
    /**
     * Replaced on each more-option tap; clickItem indexes it with the tapped position.
     */
    private var optionsList = arrayListOf<OptionType<QuoteOptions>>()
    private var imageSliderAdapter: ImageSliderAdapter<LifeStyleMediaData>? = null
    /**
     * Last bound detail, stored at the end of bindDetailData; the image click uses its media list
     * to build the photo gallery.
     */
    private var carRentalDetailResult: CarRentalDetailResult? = null
    /**
     * Local saved flag: taken from the server on bind, flipped by the save and unsave observers,
     * and returned to the caller on back press.
     */
    private var isSaved = false
    /**
     * Null until the first bind, so the save toggle and the reload after editing do nothing before
     * then.
     */
    private var currentPostId: Long? = null
    /**
     * Id from the launching Intent; loading, refresh, retry and delete all use this value rather
     * than currentPostId.
     */
    private var carRentalId: Long = -1L
    private var postOwnerId: Long? = null
    private var postOwnerName: String? = null
    private var postOwnerPhoto: String? = null
    /**
     * Holds the chosen number across the permission check, because onPermissionResult receives
     * only a request code.
     */
    private var selectedPhoneNumber: String = ""

    // To observe observables from viewModel
    override fun observe() {
        // Registers the observers for detail, unsave, save and delete results along with their
        // error streams.
        super.observe()
        createCarRentalDetailObserve()
        unsavedCarRentalItemObserver()
        savedCarRentaltemObserver()
        deleteCarRentalItemObserver()
    }

    // initialized all the UI required data
    override fun initData() {
        tvToolbarTitle.text = getString(R.string.txt_detail)
        ivJobSave.isVisible = false
        ivJobMoreOption.isVisible = false
        // Without the extra the id stays -1 and that id is what gets requested.
        carRentalId = intent.getLongExtra("car_rental_id", -1)
        // Every other view group falls to its GONE default, so only the progress bar shows while
        // loading.
        handleUI(pgbVisibility = View.VISIBLE)
        srlCarRentalDetail.setSwipeRefreshColor(this)
        fetchCarRentalDetail()
        initRecyclerView()
    }

    // to set the click listener.
    override fun listeners() {
        super.listeners()
        // Pull-to-refresh calls onRefresh, which fetches the same id again.
        srlCarRentalDetail.setOnRefreshListener(this)
        btnCarRentalCall.setOnClickListener(this)
        ibCarRentalDetailSaved.setOnClickListener(this)
        ivJobMoreOption.setOnClickListener(this)
        btnMessage.setOnClickListener(this)
        tvUserName.setOnClickListener(this)
        ivUserProfile.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
    }

    override fun getToolbar(): Toolbar? = tbCarRentalDetail

    //specify current layout id
    override fun getLayoutId(): Int = R.layout.activity_car_rental_detail

    //To fetch Car Rental Detail
    private fun fetchCarRentalDetail() {
        // Shared by first load, refresh, both retry buttons and the reload after returning from
        // the edit screen.
        carRentalViewModel.getCarDetail(carRentalId)
    }

    // Observes changes in CarRentalViewModel regarding the details of a car rental.
    //Actions based on the received car rental details or error messages.
    private fun createCarRentalDetailObserve() {
        // Only a non-null result is bound; a response whose result is null changes no views.
        carRentalViewModel.carDetailResult.observe(this, Observer { baseResponse ->
            baseResponse.result?.let { carRentalResult ->
                bindDetailData(carRentalResult)
            }
        })
        carRentalViewModel.showCarDetailError.observe(this, Observer {
            // Stops the refresh spinner so a failed pull-to-refresh does not keep spinning.
            if (srlCarRentalDetail.isRefreshing) srlCarRentalDetail.isRefreshing = false
            if (it != null) {
                // Each handleUI call hides every group it is not told to show, so an error after a
                // refresh replaces visible content with the no-internet or server-error view.
                if (ViewUtils.isNetworkDisconnected(it))
                    handleUI(noInternetVisibility = View.VISIBLE)
                else
                    handleUI(serverErrorVisibility = View.VISIBLE)
            }
        })
    }

    //Binds the provided car rental details to the corresponding UI elements.
    private fun bindDetailData(carRentalDetailResult: CarRentalDetailResult) {
        // Ends the refresh spinner when new data arrives from a pull-to-refresh.
        if (srlCarRentalDetail.isRefreshing) srlCarRentalDetail.isRefreshing = false
        currentPostId = carRentalDetailResult.id
        postOwnerId = carRentalDetailResult.user?.id
        postOwnerName = carRentalDetailResult.user?.name
        postOwnerPhoto = carRentalDetailResult.user?.profile
        // run returns Unit, which is non-null, so the elvis branch runs only when journey itself
        // is null; for example journey null and duration "2 days" puts "2 days" in the title.
        carRentalDetailResult.journey?.run {
            tvCarRentalTitle.text = carRentalDetailResult.journey
        } ?: run {
            tvCarRentalTitle.text = carRentalDetailResult.duration
        }
        // A custom car type takes priority; otherwise the selected car type's name is shown.
        carRentalDetailResult.otherCarType?.run {
            tvCarType.text = carRentalDetailResult.otherCarType
        } ?: run {
            tvCarType.text = carRentalDetailResult.carType?.name
        }
        // Price is formatted by NumberFormatUtils and combined with the currency name through one
        // two-argument string resource.
        tvCarRentalPrice.text = getString(
            R.string.txt_dynamic_two_string,
            NumberFormatUtils.formatDecimal(carRentalDetailResult.price),
            carRentalDetailResult.currency?.name
        )
        tvDriver.text = carRentalDetailResult.drivingType?.name.toString()
        tvCarRentalAgency.text = carRentalDetailResult.agency
        tvCarRentalDescription.text = carRentalDetailResult.description
        tvCarRentalLocation.text = carRentalDetailResult.address
        tvPersonCount.text = getString(R.string.txt_passenger_count,
            carRentalDetailResult.maximumPassenger)
        // The server value overrides any local toggle state on each bind.
        isSaved = carRentalDetailResult.isSaved
        updateSavedStatus(isSaved)
        // Requires initRecyclerView to have created the adapter and the post to carry a non-null
        // media list.
        imageSliderAdapter!!.setNewData(carRentalDetailResult.mediaList!!)

        // Cleared first so that repeated binds from refresh or retry do not duplicate numbers.
        phoneNumberList.clear()
        phoneNumberList.addAll(
            MessageUtils.addPhoneNumberToListForLifeStyle(
                carRentalDetailResult.phoneOne,
                carRentalDetailResult.phoneTwo
            )
        )
        // The profile image is requested only when a profile reference exists; otherwise the
        // ImageView keeps its current content.
        carRentalDetailResult.user?.run {
            tvUserName.text = carRentalDetailResult.user?.name
            carRentalDetailResult.user?.profile?.let { referenceId ->
                showImage(
                    ivUserProfile,
                    referenceId,
                    ContextCompat.getDrawable(this@CarRentalDetailActivity,
                        R.drawable.ic_account),
                    ContextCompat.getDrawable(this@CarRentalDetailActivity,
                        R.drawable.ic_account))
            }
        }
        // LoginUtils.checkUser on the owner id selects the owner layout; when the post has no
        // owner id, none of these views change.
        postOwnerId?.run {
            if (LoginUtils.checkUser(this)) {
                ivJobSave.isVisible = false
                ivJobMoreOption.isVisible = true
                clCarRentalPostedByLayout.isVisible = false
                tvCarRentalPostedByTitle.isVisible = false
                btnCarRentalCall.disableButton()
            } else {
                ivJobSave.isVisible = false
                ivJobMoreOption.isVisible = false
                clCarRentalPostedByLayout.isVisible = true
                tvCarRentalPostedByTitle.isVisible = true
                btnCarRentalCall.enableButton()
            }
        }
        // Shows the content and, through handleUI defaults, hides the progress bar and both error
        // views.
        handleUI(srlVisibility = View.VISIBLE, carRentalVisibility = View.VISIBLE)
        // Stored last, so the image click gallery uses the fully bound detail.
        this.carRentalDetailResult = carRentalDetailResult
    }

    //Handles change in the visibility of the UI component.
    private fun handleUI(
        srlVisibility: Int = View.GONE,
        pgbVisibility: Int = View.GONE,
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        carRentalVisibility: Int = View.GONE,
    ) {
        // Each argument defaults to GONE so callers name only what should be visible, for example
        // handleUI(pgbVisibility = View.VISIBLE) shows only the progress bar.
        srlCarRentalDetail.isVisible = srlVisibility == View.VISIBLE
        pgbCarRentalDetail.isVisible = pgbVisibility == View.VISIBLE
        // The server error view goes through changeLinearLayoutView with center gravity instead of
        // setting isVisible directly.
        llServerError.changeLinearLayoutView(llServerError,
            serverErrorVisibility,
            Gravity.CENTER)
        flNoInternet.isVisible = noInternetVisibility == View.VISIBLE
        clCarRental.isVisible = carRentalVisibility == View.VISIBLE
    }

    //Sets up the RecyclerView for displaying the image slider.
    private fun initRecyclerView() {
        // The adapter receives this activity as its listener; slider image taps arrive in
        // clickItem.
        imageSliderAdapter = ImageSliderAdapter(this)
        rvCarRentalSlider.adapter = imageSliderAdapter
        // Turned off so the horizontal slider does not take part in the parent's nested scrolling.
        rvCarRentalSlider.isNestedScrollingEnabled = false
        val layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvCarRentalSlider.layoutManager = layoutManager
        // PagerSnapHelper makes each swipe settle on one image, and the indicator uses the same
        // helper to know the current page.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(rvCarRentalSlider)
        recyclerIndicator.attachToRecyclerView(rvCarRentalSlider, snapHelper)
        // Lets the indicator dots update when setNewData changes the number of images.
        imageSliderAdapter?.registerAdapterDataObserver(recyclerIndicator.adapterDataObserver)

    }

    // Updates the UI to reflect the saved status of the car rental post.
    private fun updateSavedStatus(isSaved: Boolean) {
        if (isSaved) {
            ibCarRentalDetailSaved.setImageResource(R.drawable.ic_already_saved_in_product)
        } else {
            ibCarRentalDetailSaved.setImageResource(R.drawable.ic_save_in_product)
        }
    }

    //called after the activity is launched for a result.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 213 is the request code passed to CarRentalUploadActivity from the edit option; after a
        // successful edit the detail is fetched again, but only once a post has been bound.
        if (requestCode == 213 && resultCode == Activity.RESULT_OK) {
            currentPostId?.let {
                fetchCarRentalDetail()
            }
        }
    }

    /**
     * click event on item.
     * @param view View that is clicked
     * @param position position of item in the list
     */
    override fun clickItem(view: View, position: Int) {
        // The view id tells which list the position belongs to: the phone number sheet, the image
        // slider or the more-option sheet.
        when (view.id) {
            //hit inquiry phone no button
            R.id.tv_inquiry_ph_no -> callInquiryPhone(position)
            //onClick image item
            R.id.iv_real_estate_detail_slider_item -> {
                carRentalDetailResult?.run {
                    // Builds the gallery in the same order as mediaList, so the tapped position
                    // opens the viewer on the same image; every media url must be non-null.
                    var imageUrlListFromForImageView = arrayListOf<SocialMediaData>()
                    this.mediaList!!.forEach { lifeStyleMediaData ->
                        imageUrlListFromForImageView.add(SocialMediaData(lifeStyleMediaData.id.toString(),
                            lifeStyleMediaData.url!!))
                    }
                    startActivity(
                        ViewPhotoDetailActivity.redirectToPhotoDetail(
                            this@CarRentalDetailActivity,
                            imageUrlListFromForImageView,
                            position,
                            null,
                            null,
                            true))
                }
            }
            //more option item
            R.id.tv_more_option -> {
                // Position indexes the list loaded by the most recent loadOptionsList call.
                val optionItem = optionsList[position]
                handleMoreOptionItemClickEvent(optionItem)
            }
        }
    }

    // handles bottom sheet more option item
    private fun handleMoreOptionItemClickEvent(optionType: OptionType<QuoteOptions>) {
        // Closes the sheet before acting, so the edit screen or delete dialog is not shown over
        // it.
        commonButtonSheet.dismiss()
        // Dispatch is on the enum ordinal, so the order of the QuoteOptions constants decides the
        // action: 0 edits, 1 deletes, any other is ignored.
        when (optionType.optionType.ordinal) {
            0 -> {
                //opens the upload screen to edit this post
                CarRentalUploadActivity.redirectToUploadActivity(
                    this,
                    213,
                    currentPostId)
            }
            //delete post
            1 -> showConfirmDialogForDeletePost()
            else -> {}
        }
    }

    // Loads the more option list and shows it in a bottom sheet
    private fun loadOptionsList() {
        // A fresh list is loaded on each tap; when it is empty no sheet is shown.
        optionsList = MessageUtils.loadQuoteOption()
        if (optionsList.isNotEmpty()) {
            showBottomSheet()
        }
    }

    // Shows the more option bottom sheet
    private fun showBottomSheet() {
        commonButtonSheet = ViewUtils.showSocialBottomSheet(this, optionsList)
        commonButtonSheet.show(supportFragmentManager, commonButtonSheet.tag)
    }

    // Present call button sheet to call phone
    private fun showInquiryButtonSheet() {
        // Built from the current phoneNumberList, which stays empty until a detail has been bound.
        phoneCallBottomSheet = PhoneCallBottomSheet(this, phoneNumberList).apply {
            allowEnterTransitionOverlap = false
        }
        phoneCallBottomSheet.show(supportFragmentManager, phoneCallBottomSheet.tag)
    }

    //Stores the selected phone number and checks the phone call permission.
    private fun callInquiryPhone(position: Int) {
        // Position must lie within phoneNumberList; the number is stored before the permission
        // check because the callback does not carry it.
        val selectedNumber = phoneNumberList[position]
        selectedPhoneNumber = selectedNumber
        // When permission is available or granted, onPermissionResult is called on this activity
        // and dials the stored number.
        PermissionUtils.checkPhoneCallPermission(this, this, this)
    }

    /**
     * to get permission callback and call a relevant number selected.
     */
    override fun onPermissionResult(requestCode: Int) {
        // The request code is ignored; whatever number callInquiryPhone stored last is dialed.
        PhoneCallUtils.callPhone(this, selectedPhoneNumber)
    }

    //Handles clicks on the buttons of the screen.
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_car_rental_call -> showInquiryButtonSheet()
            // Name and profile picture both open the owner's timeline with the owner fields stored
            // at bind, which are null before it.
            R.id.tv_user_name, R.id.iv_user_profile -> {
                startActivity(CarRentalTimelineActivity.redirectToCarRentalTimeline(
                    this,
                    postOwnerId,
                    postOwnerName,
                    postOwnerPhoto))
            }
            R.id.ib_car_rental_detail_saved -> {
                // Does nothing until a post is bound; the icon and isSaved change only when the
                // save or unsave observers receive a response, not on the tap itself.
                currentPostId?.let { postID ->
                    if (isSaved) {
                        carRentalViewModel.unsaveCarRental(postID)
                    } else {
                        carRentalViewModel.saveCarRentalItem(postID)
                    }
                }
            }
            R.id.btn_server_error_try_again, R.id.btn_try_again -> fetchCarRentalDetail()
            // Owner id and name are force-unwrapped, so this requires a bound detail that has a
            // user with a name.
            R.id.btn_message -> {
                // An owner without a photo is messaged too; the chat shows its placeholder.
                startActivity(
                    ChatConversationActivity.redirectToChatConversationScreen(this,
                        postOwnerId!!,
                        postOwnerPhoto ?: "",
                        postOwnerName!!)
                )
            }
            // Builds the options and shows the sheet; its item taps come back through clickItem.
            R.id.iv_job_more_option -> {
                loadOptionsList()
            }
        }
    }

    //refresh the screen
    override fun onRefresh() {
        fetchCarRentalDetail()
    }

    // Observes UnSaveCarRentalItem data changes
    //Updates the UI accordingly
    private fun unsavedCarRentalItemObserver() {
        // On a non-null unsave response the flag and icon switch to unsaved and the server message
        // is shown.
        carRentalViewModel.unsavedCarRentalItem.observe(this) {
            if (it != null) {
                isSaved = false
                updateSavedStatus(false)
                showToast(it.message)
            }
        }
        carRentalViewModel.showUnsavedCarRentalItemError.observe(this) {
            if (it != null) {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        }
    }

    // Observes SaveCarRentalItem data changes
    //Updates the UI accordingly
    private fun savedCarRentaltemObserver() {
        // Every emitted save response marks the post as saved and shows its message.
        carRentalViewModel.savedCarRentalItemResponse.observe(this) {
            isSaved = true
            updateSavedStatus(true)
            showToast(it.message)
        }
        carRentalViewModel.savedCarRentalItemError.observe(this) {
            if (it != null) {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        }
    }

    // to Shows Confirmation Dialog for Delete Post
    private fun showConfirmDialogForDeletePost() {
        // The positive button only sends the request; the dialog is dismissed later by the delete
        // success or error observer.
        carRentalDeleteConfirmDialog = ViewUtils.showCustomDialog(this, object : DialogClickCallBack {
            override fun onPositiveButtonClicked() {
                //hit request to deleted for post
                carRentalViewModel.deleteCarRental(carRentalId)
            }

            override fun onNegativeButtonClicked() {
                carRentalDeleteConfirmDialog.dismiss()
            }
        }, getString(R.string.txt_delete), getString(R.string.txt_delete_confirmation))
    }

    //to Observes DeleteRealEstateItem data changes
    private fun deleteCarRentalItemObserver() {
        // On success the caller receives RESULT_OK with car_rental_item_deleted set to true, and
        // this screen closes.
        carRentalViewModel.deleteCarRentalItemResponse.observe(this) {
            carRentalDeleteConfirmDialog.dismiss()
            showToast(getString(R.string.txt_post_delete))
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("car_rental_item_deleted", true)
            })
            finish()
        }
        carRentalViewModel.showDeleteCarRentalItemError.observe(this) {
            // On failure the dialog is closed and the error response is turned into a message for
            // the toast.
            it?.let { errorMessage ->
                carRentalDeleteConfirmDialog.dismiss()
                showToast(ViewUtils.getErrorResponseMessage(this, errorMessage))
            }
        }
    }

    //Handles the back button press event.
    override fun onBackPressed() {
        // Back always returns RESULT_OK with the current isSaved, so the caller can reflect saves
        // made on this screen.
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("car_rental_item_saved", isSaved)
        })
        finish()
    }
}

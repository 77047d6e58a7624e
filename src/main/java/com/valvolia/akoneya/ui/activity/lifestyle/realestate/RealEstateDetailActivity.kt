/*
 * Shows one real-estate listing fetched by id and lets the viewer call, message or save it, and
 * lets the owner edit or delete it. initData reads the id from the launch intent, sets up the
 * image slider and asks RealEstateViewModel for the detail. The observers registered in observe
 * receive the result, and bindData fills the views and caches post, owner and phone data in
 * fields. Later clicks read those cached fields, so most of them depend on a successful load.
 * handleUI switches among the content, progress, server-error and no-internet states, and results
 * go back to the caller through setResult on delete and on back press.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.realestate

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
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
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
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.RealEstateDetailResult
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.presentation.lifestyle.realestate.RealEstateViewModel
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.activity.social.ChatConversationActivity
import com.valvolia.akoneya.ui.adapter.lifestyle.realestate.RealEstateDetailSliderAdapter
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
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The activity is itself the click, refresh, permission and list-item listener, so each callback
 * is routed by view id inside onClick or clickItem.
 */
class RealEstateDetailActivity : BaseActivity(), View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener, ReqPermissionCallback, RecyclerViewItemClickListener {

    private val realEstateViewModel: RealEstateViewModel by viewModel()
    private val tbRealEstateDetail: Toolbar by bindView(R.id.tb_real_estate_detail)
    private val ivJobSave: ImageView by bindView(R.id.iv_job_save)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_job_toolbar_title)
    private val ivJobMoreOption: ImageView by bindView(R.id.iv_job_more_option)
    private val tvRealEstateTitle: TextView by bindView(R.id.tv_real_estate_title)
    private val tvRealEstateLocation: TextView by bindView(R.id.tv_real_estate_location)
    private val tvSaleType: TextView by bindView(R.id.tv_sale_type)
    private val tvBuildingType: TextView by bindView(R.id.tv_building_type)
    private val tvArea: TextView by bindView(R.id.tv_area)
    private val tvFloor: TextView by bindView(R.id.tv_floor)
    private val tvBedroom: TextView by bindView(R.id.tv_bedroom)
    private val tvBathroom: TextView by bindView(R.id.tv_bathroom)
    private val tvWidthLength: TextView by bindView(R.id.tv_width_length)
    private val tvRealEstateDetailPrice: TextView by bindView(R.id.tv_real_estate_detail_price)
    private val tvRealEstateDescription: TextView by bindView(R.id.tv_real_estate_description)
    private val tvRealEstateDetailLocation: TextView by bindView(R.id.tv_real_estate_detail_location)
    private val ivUserProfile: ImageView by bindView(R.id.iv_user_profile)
    private val tvUserName: TextView by bindView(R.id.tv_user_name)
    private val btnRealEstateDetailCall: MaterialButton by bindView(R.id.btn_real_estate_detail_call)
    private val clRealEstateCallView: ConstraintLayout by bindView(R.id.cl_real_estate_call_view)
    private val clRealEstateAgencyLayout: ConstraintLayout by bindView(R.id.cl_real_estate_agency_layout)
    private val tvRealEstateAgencyTitle: TextView by bindView(R.id.tv_real_estate_agency_title)
    private val srlRealEstateItemDetail: SwipeRefreshLayout by bindView(R.id.srl_real_estate_item_detail)
    private val pgbRealEstateItemDetail: ProgressBar by bindView(R.id.pgb_real_estate_item_detail)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnNoInternetTryAgain: MaterialButton by bindView(R.id.btn_try_again)
    private val ibRealEstateDetailSaved: ImageButton by bindView(R.id.ib_car_rental_detail_saved)
    private val btnMessage: MaterialButton by bindView(R.id.btn_message)
    private val rvRealEstateDetailSlider: RecyclerView by bindView(R.id.rv_real_estate_detail_slider)
    private val recyclerIndicator: CircleIndicator2 by bindView(R.id.recycler_indicator)

    /**
     * Holds the last bound result and stays null until the first successful load, so slider taps
     * before then do nothing.
     */
    private var realEstateDetailResult: RealEstateDetailResult? = null
    private var realEstateDetailSliderAdapter: RealEstateDetailSliderAdapter? = null
    private lateinit var realEstateDeleteConfirmDialog: CustomConfirmationDialog
    private lateinit var commonButtonSheet: CommonButtonSheet<QuoteOptions>
    private lateinit var phoneCallBottomSheet: PhoneCallBottomSheet

    /**
     * -1L is both the initial value and the getLongExtra default, so a missing extra is sent to
     * the view model as -1.
     */
    private var realEstateId = -1L
    /**
     * Comes from the server result, not the intent; save, unsave and the post-edit refresh use
     * this id rather than realEstateId.
     */
    private var currentPostId: Long? = null
    /**
     * The message button applies !! to postOwnerId and postOwnerName, so it throws if tapped
     * before bindData or when the result has no user.
     */
    private var postOwnerId: Long? = null
    private var postOwnerName: String? = null
    private var postOwnerPhoto: String? = null
    /**
     * Stored in a field because the permission check finishes in a later callback, which then
     * dials this number.
     */
    private var selectedPhoneNumber = ""
    /**
     * Local mirror of the server save state; it picks the save icon, decides save versus unsave on
     * tap, and is returned to the caller on back press.
     */
    private var isSaved = false

    /**
     * Rebuilt on each more-option tap; clickItem indexes it with the tapped position.
     */
    private var optionsList = arrayListOf<OptionType<QuoteOptions>>()
    /**
     * One list instance that is cleared and refilled in place, so the instance handed to
     * PhoneCallBottomSheet holds the latest numbers.
     */
    private var phoneNumberList = arrayListOf<String>()

    @LayoutRes
    override fun getLayoutId(): Int = R.layout.activity_real_estate_detail

    override fun getToolbar(): Toolbar = tbRealEstateDetail

    /**
     * The id must be read and the adapter created before the first fetch, because bindData uses
     * the adapter through !!. The toolbar save and more icons start hidden until bindData checks
     * ownership.
     */
    override fun initData() {
        tvToolbarTitle.text = getString(R.string.txt_detail)
        srlRealEstateItemDetail.setSwipeRefreshColor(this)

        ivJobSave.visibility = View.GONE
        ivJobMoreOption.visibility = View.GONE

        realEstateId = intent.getLongExtra(REAL_ESTATE_ID, -1L)

        initRecyclerView()

        getRealEstateItemData()
    }

    /**
     * Stops any pull-to-refresh spinner, caches the ids and owner fields, fills every text view,
     * phone list, slider and save icon, and only then switches to the content state.
     */
    private fun bindData(realEstateDetailResult: RealEstateDetailResult) {
        if (srlRealEstateItemDetail.isRefreshing) {
            srlRealEstateItemDetail.isRefreshing = false
        }
        this.realEstateDetailResult = realEstateDetailResult
        currentPostId = realEstateDetailResult.id
        postOwnerId = realEstateDetailResult.user?.id
        postOwnerName = realEstateDetailResult.user?.name
        postOwnerPhoto = realEstateDetailResult.user?.profile
        tvRealEstateTitle.text = realEstateDetailResult.title
        // Kotlin's toString() on a null name yields the text "null", so a missing zone or township
        // shows up as that word.
        tvRealEstateLocation.text = getString(
            R.string.txt_real_estate_address, realEstateDetailResult.zone?.name.toString(),
            realEstateDetailResult.township?.name.toString()
        )
        tvSaleType.text = realEstateDetailResult.sellType?.name
        tvBuildingType.text = realEstateDetailResult.buildingType?.name
        tvFloor.text = getString(
            R.string.txt_real_estate_floor, realEstateDetailResult.floor,
            realEstateDetailResult.totalFloor
        )

        // A count of 1 or less uses the singular string and more uses the plural. For example, 1
        // gives txt_real_estate_bed_room_count and 3 gives the _counts form. A null count leaves
        // the previous text in place.
        realEstateDetailResult.bedRoom?.let {
            if (it <= 1)
                tvBedroom.text =
                    getString(R.string.txt_real_estate_bed_room_count, realEstateDetailResult.bedRoom)
            else
                tvBedroom.text =
                    getString(R.string.txt_real_estate_bed_room_counts, realEstateDetailResult.bedRoom)

        }

        // Uses the same singular and plural rule as bedrooms: 0 or 1 picks the _count string and 2
        // or more picks _counts.
        realEstateDetailResult.bathRoom?.let {
            if (it <= 1)
                tvBathroom.text =
                    getString(R.string.txt_real_estate_bath_room_count, realEstateDetailResult.bathRoom)
            else
                tvBathroom.text =
                    getString(R.string.txt_real_estate_bath_room_counts, realEstateDetailResult.bathRoom)
        }

        // price is required, because !! throws on null. A null currency name is passed to the
        // format as null.
        tvRealEstateDetailPrice.text =
            getString(
                R.string.txt_dynamic_two_string, NumberFormatUtils.formatDecimal(realEstateDetailResult.price!!),
                realEstateDetailResult.currency?.name
            )
        tvRealEstateDetailLocation.text = realEstateDetailResult.address

        // Both sizes are needed. Otherwise the text is cleared, so a refresh that drops them does
        // not keep an older value.
        if (realEstateDetailResult.width != null
            && realEstateDetailResult.length != null
        ) {
            tvWidthLength.text = getString(
                R.string.txt_real_estate_area,
                NumberFormatUtils.formatDecimal(realEstateDetailResult.width!!),
                NumberFormatUtils.formatDecimal(realEstateDetailResult.length!!)
            )
        } else {
            tvWidthLength.text = ""
        }

        // When squareFeet is null, the area text is left as it was.
        realEstateDetailResult.squareFeet?.let {
            tvArea.text = getString(
                R.string.txt_real_estate_sq_rt,
                NumberFormatUtils.formatDecimal(realEstateDetailResult.squareFeet!!)
            )
        }

        // Cleared before refilling, so each refresh replaces the numbers instead of appending to
        // them.
        phoneNumberList.clear()
        val phoneNumbers = MessageUtils.addPhoneNumberToListForLifeStyle(
            realEstateDetailResult.phoneOne,
            realEstateDetailResult.phoneTwo
        )
        phoneNumberList.addAll(phoneNumbers)

        realEstateDetailResult.user?.let {
            tvUserName.text = it.name
            it.profile?.let { profile ->
                showImage(
                    ivUserProfile, profile,
                    ContextCompat.getDrawable(this@RealEstateDetailActivity, R.drawable.ic_account),
                    ContextCompat.getDrawable(this@RealEstateDetailActivity, R.drawable.ic_account)
                )
            }

            // Disables the call button when LoginUtils.checkUser is true for the owner id.
            it.id?.let { id ->
                if (LoginUtils.checkUser(id)) {
                    btnRealEstateDetailCall.disableButton()
                } else {
                    btnRealEstateDetailCall.enableButton()
                }
            }
        }

        // Runs after the owner check, so when clientUserId is present its result decides the final
        // button state.
        realEstateDetailResult.clientUserId?.let { clientUserId ->
            if (LoginUtils.checkUser(clientUserId)) {
                btnRealEstateDetailCall.disableButton()
            } else {
                btnRealEstateDetailCall.enableButton()
            }
        }

        // Both !! require initRecyclerView to have run and mediaList to be non-null. setNewData
        // also drives the indicator through the registered data observer.
        realEstateDetailSliderAdapter!!.setNewData(realEstateDetailResult.mediaList!!)

        tvRealEstateDescription.text = realEstateDetailResult.description

        // The flag and icon change only when the server sends a value, so a null keeps the current
        // state.
        realEstateDetailResult.isSaved?.let {
            updateSavedStatus(it)
            isSaved = it
        }

        // When checkUser is true for the owner, the more-option menu is shown and the agency block
        // is hidden. Otherwise the reverse happens. Nothing changes when the owner id is null.
        postOwnerId?.let { postOwnerId ->
            if (LoginUtils.checkUser(postOwnerId)) {
                ivJobSave.visibility = View.GONE
                ivJobMoreOption.visibility = View.VISIBLE

                clRealEstateAgencyLayout.visibility = View.GONE
                tvRealEstateAgencyTitle.visibility = View.GONE
            } else {
                ivJobSave.visibility = View.GONE
                ivJobMoreOption.visibility = View.GONE

                clRealEstateAgencyLayout.visibility = View.VISIBLE
                tvRealEstateAgencyTitle.visibility = View.VISIBLE
            }
        }

        handleUI(srlVisibility = View.VISIBLE, isDataFound = true)
    }

    /**
     * Makes a horizontal pager: PagerSnapHelper settles on one image at a time. The indicator
     * shares that snap helper to find the current page, and it is registered as a data observer so
     * its dot count follows setNewData.
     */
    private fun initRecyclerView() {
        rvRealEstateDetailSlider.apply {
            realEstateDetailSliderAdapter = RealEstateDetailSliderAdapter(this@RealEstateDetailActivity)
            adapter = realEstateDetailSliderAdapter
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@RealEstateDetailActivity, LinearLayoutManager.HORIZONTAL, false)
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(this)
            recyclerIndicator.attachToRecyclerView(this, snapHelper)
            realEstateDetailSliderAdapter?.registerAdapterDataObserver(recyclerIndicator.adapterDataObserver)
        }
    }

    /**
     * The sheet opens only when the loaded option list has entries.
     */
    private fun loadOptionsList() {
        optionsList = MessageUtils.loadQuoteOption()
        if (optionsList.isNotEmpty()) {
            showBottomSheet()
        }
    }

    /**
     * The sheet is dismissed first, then the choice is made by enum ordinal. Ordinal 0 opens the
     * upload screen for realEstateId with POST_UPLOAD_REQ_CODE, ordinal 1 asks to confirm a
     * delete, and any other ordinal does nothing.
     */
    private fun handleMoreOptionItemClickEvent(optionsItem: OptionType<QuoteOptions>) {
        commonButtonSheet.dismiss()
        when (optionsItem.optionType.ordinal) {
            0 -> {
                RealEstateUploadActivity.redirectToUploadActivity(this, POST_UPLOAD_REQ_CODE, realEstateId)
            }
            1 -> {
                showConfirmDialogForDeletePost()
            }
            else -> {

            }
        }
    }

    /**
     * The view id tells which list sent the tap, and position indexes that list: optionsList, the
     * media list, or phoneNumberList.
     */
    override fun clickItem(view: View, position: Int) {
        when (view.id) {
            R.id.tv_more_option -> {
                handleMoreOptionItemClickEvent(optionsList[position])
            }
            R.id.iv_real_estate_detail_slider_item -> {
                realEstateDetailResult?.let {
                    val mediaList = arrayListOf<SocialMediaData>()

                    // Each media item is converted to SocialMediaData using its id as text. url!!
                    // throws on any item without a URL.
                    it.mediaList!!.forEach { realEstateMediaObj ->
                        mediaList.add(
                            SocialMediaData(
                                realEstateMediaObj.id.toString(),
                                realEstateMediaObj.url!!
                            )
                        )
                    }

                    // The tapped position becomes the photo viewer's starting index.
                    startActivity(ViewPhotoDetailActivity.redirectToPhotoDetail(this, mediaList, position, null, null, true))
                }
            }
            R.id.tv_inquiry_ph_no -> {
                callInquiryPhone(position)
            }
        }
    }

    /**
     * The sheet is stored in a lateinit field because handleMoreOptionItemClickEvent dismisses it
     * later.
     */
    private fun showBottomSheet() {
        commonButtonSheet = ViewUtils.showSocialBottomSheet(this, optionsList)
        commonButtonSheet.show(supportFragmentManager, commonButtonSheet.tag)
    }

    /**
     * Every flag defaults to hidden, so each call shows only what it names. For example,
     * getRealEstateItemData passes isDataLoad = true, which leaves just the progress bar visible.
     */
    private fun handleUI(
        srlVisibility: Int = View.GONE, isDataLoad: Boolean = false,
        isServerError: Boolean = false, isInternetError: Boolean = false,
        isDataFound: Boolean = false
    ) {
        srlRealEstateItemDetail.visibility = srlVisibility
        pgbRealEstateItemDetail.visibility = if (isDataLoad) View.VISIBLE else View.GONE
        llServerError.changeLinearLayoutView(
            llServerError,
            if (isServerError) View.VISIBLE else View.GONE, Gravity.CENTER
        )
        flNoInternet.visibility = if (isInternetError) View.VISIBLE else View.GONE
        clRealEstateCallView.visibility = if (isDataFound) View.VISIBLE else View.GONE
    }

    /**
     * The agency name and photo share one handler that opens the owner's timeline.
     */
    override fun listeners() {
        super.listeners()
        btnServerErrorTryAgain.setOnClickListener(this)
        btnNoInternetTryAgain.setOnClickListener(this)
        btnRealEstateDetailCall.setOnClickListener(this)
        ibRealEstateDetailSaved.setOnClickListener(this)
        btnMessage.setOnClickListener(this)
        srlRealEstateItemDetail.setOnRefreshListener(this)
        ivJobMoreOption.setOnClickListener(this)
        tvUserName.setOnClickListener(this)
        ivUserProfile.setOnClickListener(this)
    }

    /**
     * Registers the four observer pairs: detail, delete, unsave and save. Each pair has a success
     * stream and an error stream.
     */
    override fun observe() {
        super.observe()
        createDetailObserver()
        deleteRealEstateItemObserver()
        unsavedRealEstateItemObserver()
        savedRealEstateItemObserver()
    }

    /**
     * Hides the content and shows the progress bar before requesting data. The observers undo this
     * state on success or error.
     */
    private fun getRealEstateItemData() {
        handleUI(srlVisibility = View.GONE, isDataLoad = true)
        realEstateViewModel.getRealEstateDetail(realEstateId)
    }

    /**
     * position indexes phoneNumberList. The number is stored before the permission check because
     * dialing happens in a permission callback.
     */
    private fun callInquiryPhone(position: Int) {
        selectedPhoneNumber = phoneNumberList[position]
        PermissionUtils.checkPhoneCallPermission(this, this, this)
    }

    private fun createDetailObserver() {
        // response.result must be non-null, because !! throws otherwise.
        realEstateViewModel.realEstateDetailResponse.observe(this, Observer<BaseResponse<RealEstateDetailResult>> { response ->
            bindData(response.result!!)
        })

        // Stops the refresh spinner, then shows the no-internet or server-error state depending on
        // ViewUtils.isNetworkDisconnected. A null message leaves the progress state in place.
        realEstateViewModel.realEstateDetailError.observe(this, Observer<String> { errorMessage ->
            if (srlRealEstateItemDetail.isRefreshing) {
                srlRealEstateItemDetail.isRefreshing = false
            }
            errorMessage?.let {
                if (ViewUtils.isNetworkDisconnected(errorMessage)) {
                    handleUI(srlVisibility = View.GONE, isInternetError = true)
                } else {
                    handleUI(srlVisibility = View.GONE, isServerError = true)
                }
            }
        })
    }

    private fun savedRealEstateItemObserver() {
        // Marks the post as saved, refreshes the icon, and shows the server message.
        realEstateViewModel.savedRealEstateItemResponse.observe(this, Observer<BaseResponse<String>> { response ->
            isSaved = true
            updateSavedStatus(isSaved)
            showToast(response.message)
        })

        realEstateViewModel.savedRealEstateItemError.observe(this, Observer<String> { errorMessage ->
            errorMessage?.let {
                showToast(ViewUtils.getErrorResponseMessage(this@RealEstateDetailActivity, errorMessage))
            }
        })
    }

    private fun unsavedRealEstateItemObserver() {
        // The reverse of the save observer: clears the flag and the icon, but only for a non-null
        // response.
        realEstateViewModel.unsavedRealEstateItem.observe(this, Observer<BaseResponse<String>> { response ->
            response?.let {
                isSaved = false
                updateSavedStatus(isSaved)
                showToast(response.message)
            }
        })

        realEstateViewModel.showUnsavedRealEstateItemError.observe(this, Observer<String> { errorMessage ->
            errorMessage?.let {
                showToast(ViewUtils.getErrorResponseMessage(this@RealEstateDetailActivity, errorMessage))
            }
        })
    }

    private fun deleteRealEstateItemObserver() {
        // Uses the dialog from showConfirmDialogForDeletePost, which this lateinit needs to exist.
        // The activity returns RESULT_OK with the deleted flag and closes.
        realEstateViewModel.deleteRealEstateItemResponse.observe(this, Observer<BaseResponse<String>> { response ->
            realEstateDeleteConfirmDialog.dismiss()
            showToast(getString(R.string.txt_post_delete))
            val intent = Intent()
            intent.putExtra(REAL_ESTATE_ITEM_DELETED, true)
            setResult(Activity.RESULT_OK, intent)
            finish()
        })

        // Closes the confirm dialog and shows a readable error, and the screen stays open.
        realEstateViewModel.showDeleteRealEstateItemError.observe(this, Observer<String> { errorMessage ->
            errorMessage?.let {
                realEstateDeleteConfirmDialog.dismiss()
                showToast(ViewUtils.getErrorResponseMessage(this@RealEstateDetailActivity, errorMessage))
            }
        })
    }

    /**
     * Both retry buttons repeat the full load, including the progress state.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                getRealEstateItemData()
            }
            R.id.btn_message -> {
                startActivity(
                    ChatConversationActivity.redirectToChatConversationScreen(
                        this, postOwnerId!!,
                        postOwnerPhoto ?: "", postOwnerName!!
                    )
                )
            }
            R.id.btn_real_estate_detail_call -> showInquiryButtonSheet()
            R.id.tv_user_name, R.id.iv_user_profile -> startActivity(
                RealEstateTimelineActivity.redirectToRealEstateTimeline(
                    this, postOwnerId,
                    postOwnerName, postOwnerPhoto
                )
            )
            // Unsaves when the post is saved and saves when it is not. The icon changes only after
            // the observer confirms. Nothing happens before a load sets currentPostId.
            R.id.ib_car_rental_detail_saved -> currentPostId?.let { currentPostId ->
                if (isSaved) {
                    realEstateViewModel.unsaveRealEstateItem(currentPostId)
                } else {
                    realEstateViewModel.saveRealEstateItem(currentPostId)
                }
            }
            R.id.iv_job_more_option -> {
                loadOptionsList()
            }
        }
    }

    /**
     * A new sheet is built on each tap from the current phoneNumberList.
     */
    private fun showInquiryButtonSheet() {
        phoneCallBottomSheet =
            PhoneCallBottomSheet(this, phoneNumberList)
        phoneCallBottomSheet.allowEnterTransitionOverlap = false
        phoneCallBottomSheet.show(supportFragmentManager, phoneCallBottomSheet.tag)
    }

    override fun onRefresh() {
        getRealEstateItemData()
    }

    /**
     * Dials the number chosen in callInquiryPhone.
     */
    override fun onPermissionResult(requestCode: Int) {
        PhoneCallUtils.callPhone(this, selectedPhoneNumber)
    }

    /**
     * After a successful edit, the detail is fetched again by currentPostId without calling
     * handleUI, so the old content stays visible until bindData replaces it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == POST_UPLOAD_REQ_CODE && resultCode == Activity.RESULT_OK) {
            currentPostId?.let {
                realEstateViewModel.getRealEstateDetail(it)
            }
        }
    }

    /**
     * Always returns RESULT_OK with the current save flag, whether or not it changed, so the
     * caller can update its list.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra(REAL_ESTATE_ITEM_SAVED, isSaved)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun updateSavedStatus(isSaved: Boolean) {
        if (isSaved) ibRealEstateDetailSaved.setImageResource(R.drawable.ic_already_saved_in_product)
        else ibRealEstateDetailSaved.setImageResource(R.drawable.ic_save_in_product)
    }

    /**
     * Dials only when the result is granted and the request code is PHONE_CALL_REQ_CODE. Any other
     * code or a denial shows the same denied toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permission: Array<out String>, grantResult: IntArray) {
        if (PermissionUtils.checkPermissionGranted(grantResult)) {
            when (requestCode) {
                PHONE_CALL_REQ_CODE -> {
                    PhoneCallUtils.callPhone(this, selectedPhoneNumber)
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
     * The positive button only starts the delete request, and the dialog stays open until a delete
     * observer dismisses it. The negative button just closes it.
     */
    private fun showConfirmDialogForDeletePost() {
        realEstateDeleteConfirmDialog = ViewUtils.showCustomDialog(this, object : DialogClickCallBack {
            override fun onPositiveButtonClicked() {
                realEstateViewModel.deleteRealEstate(realEstateId)
            }

            override fun onNegativeButtonClicked() {
                realEstateDeleteConfirmDialog.dismiss()
            }

        }, getString(R.string.txt_delete), getString(R.string.txt_delete_confirmation))
    }

    /**
     * The keys are shared between the launch intent and the result intents that callers read.
     */
    companion object {
        private const val REAL_ESTATE_ID = "real_estate_id"
        private const val REAL_ESTATE_ITEM_DELETED = "real_estate_item_deleted"
        private const val REAL_ESTATE_ITEM_SAVED = "real_estate_item_saved"
        private const val POST_UPLOAD_REQ_CODE = 208
        private const val PHONE_CALL_REQ_CODE = 101

        /**
         * Builds the launch intent. The id is stored under REAL_ESTATE_ID, which initData reads
         * back.
         */
        fun redirectToRealEstateDetail(context: Context, realEstateId: Long): Intent {
            val intent = Intent(context, RealEstateDetailActivity::class.java)
            intent.putExtra(REAL_ESTATE_ID, realEstateId)
            return intent
        }
    }
}

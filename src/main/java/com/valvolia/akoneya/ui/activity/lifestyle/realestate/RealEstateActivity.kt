/*
 * Shows a paged, pull-to-refresh list of real estate posts and lets the user call, save or unsave,
 * edit, delete or open each one. fetchRealEstateList asks RealEstateViewModel for a page keyed by
 * paginationModel.nextId. The LiveData observers registered in observe() append results through
 * bindData, store the next key and choose which of the list, empty, error, offline or loading
 * views handleUI shows. One click listener serves the adapter rows and both bottom sheets, so the
 * meaning of its position argument depends on the clicked view id. Row actions share
 * selectedPosition, which the options sheet, delete dialog, delete observer and onActivityResult
 * read after a row is tapped, while save and unsave replies take their rows from FIFO queues.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.realestate

import android.app.Activity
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
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.RealEstateData
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.RealEstateResult
import com.valvolia.akoneya.presentation.lifestyle.realestate.RealEstateViewModel
import com.valvolia.akoneya.ui.adapter.lifestyle.realestate.RealEstateAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.fragment.internetprice.PhoneCallBottomSheet
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.QuoteOptions
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.PhoneCallUtils
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastSomethingWentWrong

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as the click listener for the header and retry buttons, the permission callback for phone
 * calls and the pull-to-refresh listener; all three roles are wired in listeners().
 */
class RealEstateActivity : BaseActivity(),
    View.OnClickListener,
    ReqPermissionCallback,
    SwipeRefreshLayout.OnRefreshListener {

    private val tbTitle: TextView by bindView(R.id.tb_title)
    private val tbRealestate: Toolbar by bindView(R.id.tb_real_estate)
    private val tvRealEstateUpload: TextView by bindView(R.id.tv_real_estate_upload)
    private val ibRealEstateHeaderHome: ImageButton by bindView(R.id.ib_real_estate_header_home)
    private val ibRealEstateHeaderSave: ImageButton by bindView(R.id.ib_real_estate_header_save)
    private val ivToolbarSearch: ImageView by bindView(R.id.iv_toolbar_search)
    private val rvRealEstateList: RecyclerView by bindView(R.id.rv_real_estate_list)
    private val srlRealEstateList: SwipeRefreshLayout by bindView(R.id.srl_real_estate_list)
    /**
     * These three state panels replace the list; handleUI decides which one, if any, is visible.
     */
    private val llNoData: LinearLayout by bindView(R.id.ll_no_data)
    private val llServerError: LinearLayout by bindView(
        R.id.ll_server_error
    )
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val btnServerErrorTryAgain: MaterialButton by bindView(
        R.id.btn_server_error_try_again
    )
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)
    private val pgbRealEstateLoading: ProgressBar by bindView(R.id.pgb_real_estate_loading)

    /**
     * Created in setUpRecyclerView, which runs from initData; any code that touches it assumes
     * initData has already run.
     */
    private lateinit var realEstateAdapter: RealEstateAdapter
    private val realEstateViewModel: RealEstateViewModel by viewModel()
    private val preferenceManager: PreferenceManager by inject()
    /**
     * Also handed to the endless scroll listener in listeners(), so setUpRecyclerView must run
     * first or the lateinit access throws.
     */
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Accumulates every loaded page in order; its indexes match adapter positions, which is why
     * row clicks index it directly.
     */
    private var realEstateList: ArrayList<RealEstateData> = arrayListOf()
    private lateinit var commonButtonSheet: CommonButtonSheet<QuoteOptions>
    private lateinit var realEstateDeleteConfirmDialog: CustomConfirmationDialog
    private lateinit var phoneCallBottomSheet: PhoneCallBottomSheet
    /**
     * Row that the latest detail, edit, option or delete action refers to; stays 0 until a row is
     * tapped.
     */
    private var selectedPosition: Int = 0
    /**
     * FIFO queues of rows awaiting a save or unsave reply. Example: saving row 3 and then row 5
     * queues [3, 5]; the first success marks row 3, the second marks row 5, and a failure drops
     * the head.
     */
    private val pendingSavePositions = mutableListOf<Int>()
    private val pendingDeleteSavePositions = mutableListOf<Int>()


    /**
     * Filled by addPhoneNumberToList and handed to PhoneCallBottomSheet; a tv_inquiry_ph_no click
     * position indexes this list, not realEstateList.
     */
    private var phoneNumberList: ArrayList<String> = arrayListOf()

    /**
     * nextId 0 requests the first page, and null is stored when a response carries no pagination,
     * which stops further loads; isLoadMore marks a page request in flight.
     */
    private var paginationModel: PaginationModel = PaginationModel()

    /**
     * Set by callInquiryPhone before the permission check and dialed once permission is available.
     */
    private var selectedPhoneNumber: String = ""
    /**
     * Options shown in the more-options sheet; tv_more_option clicks index this list.
     */
    private var optionsList: ArrayList<OptionType<QuoteOptions>> = arrayListOf()

    /**
     * Shared by the adapter, the phone sheet and the options sheet, so each branch reads position
     * against a different list.
     */
    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            when (view.id) {
                // Collects up to two non-null numbers from the row and opens the call sheet; if
                // both are null the sheet opens with an empty list.
                R.id.btn_real_estate_call -> {
                    addPhoneNumberToList(
                        realEstateList[position].phoneOne, realEstateList[position].phoneTwo
                    )
                }
                R.id.ib_real_estate_save_item -> {
                    // selectedPosition is read later by the delete flow and onActivityResult; the
                    // save/unsave observers mark the rows in the order their requests were sent.
                    selectedPosition = position
                    val isSaved = realEstateList[position].isSaved
                    // The saved flag must be non-null here or !! throws; a row without an id is
                    // ignored and nothing is queued.
                    isSaved!!.let {
                        // A saved row is unsaved and an unsaved row is saved; the position is
                        // queued before the request so that the reply can find its row.
                        if (it) {
                            realEstateList[selectedPosition].id?.let { id ->
                                pendingDeleteSavePositions.add(position)
                                realEstateViewModel.unsaveRealEstateItem(
                                    id
                                )
                            }
                        } else {
                            realEstateList[selectedPosition].id?.let { id ->
                                pendingSavePositions.add(position)
                                realEstateViewModel.saveRealEstateItem(
                                    id
                                )
                            }
                        }
                    }
                }
                R.id.cv_real_estate -> {
                    selectedPosition = position
                        // The detail screen returns under 209 and its result is applied to
                        // selectedPosition; a row with no id starts nothing.
                        realEstateList[position].id?.let {
                            RealEstateDetailActivity.redirectToRealEstateDetail(
                                this@RealEstateActivity,
                                it.toLong()
                            )
                        }?.let { startActivityForResult(it, 209) }
                }
                R.id.tv_inquiry_ph_no -> {
                    // Reached from PhoneCallBottomSheet, where position is the index of the chosen
                    // number.
                    callInquiryPhone(position)
                }
                R.id.tv_more_option -> {
                    // Reached from the options sheet that ib_real_estate_item_option opens.
                    handleMoreOptionItemClickEvent(optionsList[position])
                }
                R.id.ib_real_estate_item_option -> {
                    // Remembers the row the options act on; the sheet opens only for rows that
                    // have an id.
                    selectedPosition = position
                    realEstateList[selectedPosition].id?.let { id ->
                        id.toLong()
                        loadOptionsList()
                    }
                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ib_real_estate_header_home -> {
                // Opens the signed-in user's timeline, built from the stored id, name and image
                // URL.
                startActivity(
                    RealEstateTimelineActivity.redirectToRealEstateTimeline(
                        this,
                        preferenceManager.getLongData("user_id"),
                        preferenceManager.getStringData("username"),
                        preferenceManager.getStringData("user_image_url")
                    )
                )
            }
            R.id.ib_real_estate_header_save -> {
                startActivity(Intent(this, RealEstateSaveItemListActivity::class.java))
            }
            R.id.iv_toolbar_search -> {
                startActivity(Intent(this, RealEstateSearchActivity::class.java))
            }
            R.id.tv_real_estate_upload -> {
                // The upload screen returns under 207, which reloads the list from the first page.
                RealEstateUploadActivity.redirectToUploadActivity(
                    this, 207
                )
            }
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                // Restarts from the first page: reset the key, drop the loaded rows and show only
                // the spinner before fetching.
                paginationModel.nextId = 0
                realEstateList.clear()
                handleUI(loadingVisibility = View.VISIBLE)
                fetchRealEstateList()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_real_estate

    override fun getToolbar(): Toolbar {
        return tbRealestate
    }

    override fun initData() {
        // Key 0 requests the first page; setUpRecyclerView runs before the fetch so that the
        // adapter exists when bindData receives the response.
        tbTitle.text = getString(R.string.txt_real_estate)
        paginationModel.nextId = 0
        setUpRecyclerView()
        fetchRealEstateList()
        srlRealEstateList.setSwipeRefreshColor(this)
    }

    override fun onPermissionResult(requestCode: Int) {
        // Dials the number stored by callInquiryPhone.
        PhoneCallUtils.callPhone(this, selectedPhoneNumber)
    }

    override fun onRefresh() {
        // Clearing the rows and resetting the key makes the next response the first page; handleUI
        // hides the list and the swipe layout while the spinner shows.
        realEstateList.clear()
        paginationModel.nextId = 0
        handleUI(loadingVisibility = View.VISIBLE)
        // A page request already in flight finishes first; its result is then discarded and the
        // first page is requested.
        paginationModel.isRefreshPending = paginationModel.isLoadMore
        fetchRealEstateList()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only request code 101 dials; a grant for any other code and every denial show the same
        // denied toast.
        if (PermissionUtils.checkPermissionGranted(grantResults)) {
            when (requestCode) {
                101 -> {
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

    // 207: new upload, 208: edited item, 209: returned from the detail screen
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A new upload turns on the swipe spinner and then reloads; bindData sees isRefreshing,
        // clears the rows again and stops the spinner.
        if (requestCode == 207 && resultCode == Activity.RESULT_OK) {
            srlRealEstateList.isRefreshing = true
            onRefresh()
        } else if (requestCode == 208 && resultCode == Activity.RESULT_OK) {
            // An edit result rewrites the row at selectedPosition in place.
            data?.let {
                getUpdatedRealEstateItem(it)
            }
        } else if (requestCode == 209 && resultCode == Activity.RESULT_OK) {
            data?.let {
                // A deletion reported by the detail screen takes priority; otherwise its saved
                // flag, false when the extra is absent, replaces the row's flag.
                val isDeleted = data.getBooleanExtra("real_estate_item_deleted", false)
                if (isDeleted) {
                    removeItemFromList()
                } else {
                    updateSavedStatus(data.getBooleanExtra("real_estate_item_saved", false))
                }
            }
        }
    }

    private fun getUpdatedRealEstateItem(data: Intent) {
        // Every extra must be present, because the !! calls below throw if the edit screen leaves
        // one out.
        val itemName = data.getStringExtra("real_estate_name")
        val itemWidth = data.getStringExtra("real_estate_width")
        val itemLength = data.getStringExtra("real_estate_length")
        val itemBedroom = data.getStringExtra("real_estate_bedroom")
        val itemBathroom = data.getStringExtra("real_estate_bathroom")
        val itemPrice = data.getStringExtra("real_estate_price")
        val itemCurrency = data.getStringExtra("real_estate_currency")
        val itemPhotoPath = data.getStringExtra("real_estate_photo")
        updateRealEstateItem(
            itemName!!,
            itemWidth!!,
            itemLength!!,
            itemBedroom!!,
            itemBathroom!!,
            itemPrice!!,
            itemCurrency!!,
            itemPhotoPath!!
        )
    }

    /**
     * Every parameter defaults to GONE, so each call shows only the views it names and hides the
     * rest. Example: handleUI(loadingVisibility = View.VISIBLE) hides the list, the swipe layout
     * and all three state panels.
     */
    private fun handleUI(
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        noDataVisibility: Int = View.GONE,
        listVisibility: Int = View.GONE,
        refreshVisibility: Int = View.GONE,
        loadingVisibility: Int = View.GONE
    ) {
        // The two LinearLayout panels go through changeLinearLayoutView with centred gravity,
        // while the other views take the visibility directly.
        llServerError.changeLinearLayoutView(
            llServerError, serverErrorVisibility, Gravity.CENTER
        )
        llNoData.changeLinearLayoutView(
            llNoData, noDataVisibility, Gravity.CENTER
        )
        flNoInternet.visibility = noInternetVisibility
        rvRealEstateList.visibility = listVisibility
        srlRealEstateList.visibility = refreshVisibility
        pgbRealEstateLoading.visibility = loadingVisibility
    }

    override fun listeners() {
        // Runs BaseActivity's wiring before adding this screen's listeners.
        super.listeners()
        ibRealEstateHeaderHome.setOnClickListener(this)
        ibRealEstateHeaderSave.setOnClickListener(this)
        srlRealEstateList.setOnRefreshListener(this)
        tvRealEstateUpload.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        ivToolbarSearch.setOnClickListener(this)
        // Needs layoutManager from setUpRecyclerView. The hooks below pass the in-flight flag and
        // the connectivity state to the listener.
        rvRealEstateList.addOnScrollListener(object : EndlessRecyclerViewScrollListener(
            layoutManager
        ) {
            override fun checkStatus(): Boolean {
                return paginationModel.isLoadMore
            }

            override fun isReadyToFetch(): Boolean {
                return isOnline(this@RealEstateActivity)
            }

            override fun onLoadMore(page: Int) {
                // Loads the next page only when online and nextId is neither null nor 0. Key 0 is
                // the first page, which is already requested, and null means the last response had
                // no pagination. Example: nextId 42 fetches, while null stops.
                if (isOnline(this@RealEstateActivity)) {
                    paginationModel.nextId?.let {
                        if (it != 0L) {
                            fetchRealEstateList()
                        }
                    }
                }
            }
        })
    }

    override fun observe() {
        super.observe()
        realEstateViewModel.realEstateListResponse.observe(this,
            Observer<BaseResponse<RealEstateResult>> { response ->
                paginationModel.isLoadMore = false
                // If a refresh arrived during this request, this page is dropped before it can
                // touch the rows or nextId, and restartPendingRefresh is given fetchRealEstateList
                // to run.
                if (paginationModel.restartPendingRefresh(::fetchRealEstateList)) return@Observer
                response.result?.data?.let {
                    bindData(it)
                }
                // Stores the key for the next page, or null when the response has no pagination,
                // which stops onLoadMore.
                response.result?.pagination?.let {
                    paginationModel.nextId = it.nextId
                } ?: let {
                    paginationModel.nextId = null
                }
            })
        realEstateViewModel.realEstateListError.observe(this, Observer<String> { message ->
            paginationModel.isLoadMore = false
            if (paginationModel.restartPendingRefresh(::fetchRealEstateList)) return@Observer
            // An offline error replaces everything with the no-internet panel. Other errors show
            // the server error panel only when no rows are loaded, and otherwise keep the rows and
            // just toast.
            if (ViewUtils.isNetworkDisconnected(message)) {
                handleUI(noInternetVisibility = View.VISIBLE)
            } else {
                if (realEstateList.isEmpty()) {
                    handleUI(serverErrorVisibility = View.VISIBLE)
                } else {
                    showToastSomethingWentWrong()
                }
            }
        })
        unsavedRealEstateItemObserver()
        savedRealEstateItemObserver()
        deleteRealEstateItemObserver()
    }

    private fun unsavedRealEstateItemObserver() {
        realEstateViewModel.unsavedRealEstateItem.observe(this,
            Observer<BaseResponse<String>> { response ->
                response?.let {
                    // Pops the oldest queued unsave and falls back to selectedPosition when the
                    // queue is empty; null responses are ignored.
                    updateSavedStatus(false, pendingDeleteSavePositions.removeFirstOrNull() ?: selectedPosition)
                    showToast(response.message)
                }
            })
        realEstateViewModel.showUnsavedRealEstateItemError.observe(this,
            Observer<String> { message ->
                pendingDeleteSavePositions.removeFirstOrNull()
                message?.let {
                    showToast(ViewUtils.getErrorResponseMessage(this, it))
                }
            })
    }

    private fun savedRealEstateItemObserver() {
        realEstateViewModel.savedRealEstateItemResponse.observe(this,
            Observer<BaseResponse<String>> { response ->
                updateSavedStatus(true, pendingSavePositions.removeFirstOrNull() ?: selectedPosition)
                showToast(response.message)
            })
        realEstateViewModel.savedRealEstateItemError.observe(this, Observer<String> { message ->
            pendingSavePositions.removeFirstOrNull()
            message?.let {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    private fun deleteRealEstateItemObserver() {
        realEstateViewModel.deleteRealEstateItemResponse.observe(this,
            Observer<BaseResponse<String>> {
                // The confirmation dialog is closed only here, in the error observer or by its
                // negative button; the positive button leaves it open.
                realEstateDeleteConfirmDialog.dismiss()
                // Removes the row at selectedPosition, which still names the row chosen through
                // the options sheet.
                removeItemFromList()
                showToast(getString(R.string.txt_post_delete))
            })
        realEstateViewModel.showDeleteRealEstateItemError.observe(this,
            Observer<String> { message ->
                message?.let {
                    // A null error message leaves the dialog open.
                    realEstateDeleteConfirmDialog.dismiss()
                    showToast(ViewUtils.getErrorResponseMessage(this, it))
                }
            })
    }

    private fun addPhoneNumberToList(phoneNumberOne: String?, phoneNumberTwo: String?) {
        // Cleared first so that numbers from the previously tapped row do not remain.
        phoneNumberList.clear()
        phoneNumberOne?.let {
            phoneNumberList.add(it)
        }
        phoneNumberTwo?.let {
            phoneNumberList.add(it)
        }
        showInquiryButtonSheet()
    }

    private fun bindData(data: ArrayList<RealEstateData>) {
        // A pull-to-refresh or upload reload discards any rows that arrived before it and ends the
        // spinner.
        if (srlRealEstateList.isRefreshing) {
            realEstateList.clear()
            srlRealEstateList.isRefreshing = false
        }
        // A non-empty page is appended and the whole list is handed to the adapter. An empty page
        // shows the no-data panel and keeps the swipe layout so the user can pull again.
        if (data.isNotEmpty()) {
            handleUI(listVisibility = View.VISIBLE, refreshVisibility = View.VISIBLE)
            realEstateList.addAll(data)
            realEstateAdapter.setNewData(realEstateList)
        } else {
            handleUI(noDataVisibility = View.VISIBLE, refreshVisibility = View.VISIBLE)
        }
    }

    private fun setUpRecyclerView() {
        realEstateAdapter = RealEstateAdapter(recyclerViewItemClickListener)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvRealEstateList.layoutManager = layoutManager
        rvRealEstateList.adapter = realEstateAdapter
    }

    private fun callInquiryPhone(position: Int) {
        // The number is stored before the permission check because both onPermissionResult and
        // onRequestPermissionsResult dial it.
        selectedPhoneNumber = phoneNumberList[position]
        PermissionUtils.checkPhoneCallPermission(this, this, this)
    }

    private fun loadOptionsList() {
        optionsList = MessageUtils.loadQuoteOption()
        // The sheet opens only when there are options to show.
        if (optionsList.isNotEmpty()) {
            showBottomSheet()
        }
    }

    private fun fetchRealEstateList() {
        // Single in-flight guard: a call while a page is loading does nothing. The !! needs a
        // non-null nextId, so initData, onRefresh and the retry buttons set it to 0, and
        // onLoadMore checks it first.
        if (!paginationModel.isLoadMore) {
            paginationModel.isLoadMore = true
            realEstateViewModel.getRealEstateList(paginationModel.nextId!!)
        }
    }

    private fun updateRealEstateItem(
        name: String,
        width: String,
        length: String,
        bedroom: String,
        bathroom: String,
        price: String,
        currency: String,
        photo: String
    ) {
        // Edits the row object at selectedPosition in place and redraws only that row.
        val realEstateItem = realEstateList[selectedPosition]
        realEstateItem.apply {
            mediaUrl = photo
            realEstateItem.title = name
            bathRoom = bathroom.toInt()
            bedRoom = bedroom.toInt()
            if (width.isNotEmpty()) {
                realEstateItem.width = width.toDouble()
            } else {
                realEstateItem.width = null
            }
            if (length.isNotEmpty()) {
                realEstateItem.length = length.toDouble()
            } else {
                realEstateItem.length = null
            }
            realEstateItem.price = price.toDouble()
            // The currency name changes only if the row already has a currency object.
            realEstateItem.currency?.name = currency
        }
        realEstateList[selectedPosition] = realEstateItem
        realEstateAdapter.notifyItemChanged(selectedPosition)
    }

    private fun removeItemFromList() {
        // The activity's list and the adapter drop the same index so that their positions stay
        // matched.
        realEstateList.removeAt(selectedPosition)
        realEstateAdapter.removeItem(selectedPosition)
    }

    private fun updateSavedStatus(isSaved: Boolean, position: Int = selectedPosition) {
        // Uses selectedPosition unless a queued position is passed, as with the detail-screen
        // result.
        val realEstateItem = realEstateList[position]
        realEstateItem.isSaved = isSaved
        realEstateList[position] = realEstateItem
        realEstateAdapter.notifyItemChanged(position)
    }

    private fun handleMoreOptionItemClickEvent(item: OptionType<QuoteOptions>) {
        // The options sheet is open at this point, since tv_more_option clicks come from it.
        commonButtonSheet.dismiss()
        when (item.optionType) {
            QuoteOptions.EDIT -> {
                // The edit screen returns under 208, and its result is applied to
                // selectedPosition.
                RealEstateUploadActivity.redirectToUploadActivity(
                    this, 208, realEstateList[selectedPosition].id
                )
            }
            QuoteOptions.DELETE -> {
                showConfirmDialogForDeletePost()
            }
        }
    }

    private fun showInquiryButtonSheet() {
        // A new sheet is built each time, sharing phoneNumberList and the row click listener.
        phoneCallBottomSheet = PhoneCallBottomSheet(recyclerViewItemClickListener, phoneNumberList)
        phoneCallBottomSheet.apply {
            allowEnterTransitionOverlap = false
            show(supportFragmentManager, tag)
        }
    }

    private fun showBottomSheet() {
        // The options sheet reports clicks through the same row listener, where they arrive as
        // tv_more_option.
        commonButtonSheet = ViewUtils.showSocialBottomSheet(recyclerViewItemClickListener, optionsList)
        commonButtonSheet.show(supportFragmentManager, commonButtonSheet.tag)
    }

    private fun showConfirmDialogForDeletePost() {
        realEstateDeleteConfirmDialog = ViewUtils.showCustomDialog(
            this,
            object : DialogClickCallBack {
                override fun onNegativeButtonClicked() {
                    realEstateDeleteConfirmDialog.dismiss()
                }

                override fun onPositiveButtonClicked() {
                    // Sends the delete for the selected row; a row without an id sends nothing and
                    // the dialog stays open.
                    realEstateList[selectedPosition].id?.let {
                        realEstateViewModel.deleteRealEstate(it)
                    }
                }

            },
            getString(R.string.txt_delete),
            getString(R.string.txt_delete_confirmation)
        )
    }

}

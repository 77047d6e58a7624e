/*
 * Loads and shows paged real estate search results for a filter map passed in the starting intent.
 * initData reads the map and sends the first request, and prepareData turns every filter value
 * into a multipart part. The search observer appends each page and stores the next cursor, which
 * the endless scroll listener uses to ask for more. Row clicks go through clickItem: opening
 * detail, an edit/delete options sheet, toggling saved state, or a call sheet built from the
 * listing's phone numbers. Save and unsave requests queue their row positions so each response
 * updates its own row, while handleUI switches among loading, list, empty, offline and
 * server-error views.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.realestate

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.valvolia.akoneya.ui.uicomponents.decorator.ViewDividerDecoration
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.QuoteOptions
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.PhoneCallUtils
import com.valvolia.akoneya.utils.RequestUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastSomethingWentWrong

import okhttp3.RequestBody

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as the adapter's item click listener (the adapter is built with this), the click listener
 * for the retry and edit buttons, and the permission callback used before dialing.
 */
class RealEstateSearchResultActivity : BaseActivity(),
    RecyclerViewItemClickListener, View.OnClickListener, ReqPermissionCallback {

    private val tvToolbarTitle by bindView<TextView>(R.id.tv_toolbar_title)
    private val tvNoDataContentTitle by bindView<TextView>(R.id.tv_no_data_content_title)
    private val tvNoDataContent by bindView<TextView>(R.id.tv_no_data_content)
    private val tbRealEstateFilterResult by bindView<Toolbar>(R.id.tb_real_estate_filter_result)
    private val rvRealEstateSearchList by bindView<RecyclerView>(R.id.rv_real_estate_search_list)
    private val btnEditFilter by bindView<Button>(R.id.btn_edit_filter)
    private val pgbRealEstateSearchLoading by bindView<ProgressBar>(R.id.pgb_real_estate_search_loading)
    private val flNoData by bindView<FrameLayout>(R.id.fl_no_data_common)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val flNoInternet by bindView<FrameLayout>(R.id.fl_no_internet_connection)
    private val btnServerErrorTryAgain by bindView<MaterialButton>(R.id.btn_server_error_try_again)
    private val btnTryAgain by bindView<MaterialButton>(R.id.btn_try_again)
    private val ivNoDataCommon by bindView<ImageView>(R.id.iv_no_data_common)

    /**
     * Holds every row from all pages loaded so far; bindData appends to it and hands the whole
     * list to the adapter, and a retry clears it.
     */
    private var realEstateList = arrayListOf<RealEstateData>()
    private var realEstateAdapter: RealEstateAdapter? = null
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Rebuilt on each call-button click from that row's numbers; positions reported by the phone
     * sheet index into this list.
     */
    private var phoneNumberList = arrayListOf<String>()
    private var optionsList = arrayListOf<OptionType<QuoteOptions>>()
    private lateinit var commonButtonSheet: CommonButtonSheet<QuoteOptions>
    private val realEstateViewModel: RealEstateViewModel by viewModel()
    private lateinit var phoneCallBottomSheet: PhoneCallBottomSheet
    /**
     * One index is shared by options, detail and delete. Each response acts on whatever row
     * it holds at that moment.
     */
    private var selectedPosition = 0
    /**
     * Last row whose save button was pressed; the save and unsave observers fall back to it only
     * when their pending queue is empty.
     */
    private var savingPosition = 0
    /**
     * Queues in click order: a position is added when a request is sent and the first one is
     * removed by the matching success or error response.
     */
    private val pendingSavePositions = mutableListOf<Int>()
    private val pendingDeleteSavePositions = mutableListOf<Int>()
    private lateinit var realEstateDeleteConfirmDialog: CustomConfirmationDialog
    /**
     * nextId is the page cursor: 0 asks for the first page, and null stops any further request;
     * isLoadMore stays true while a page request is in flight.
     */
    private var paginationModel = PaginationModel()
    /**
     * Filter values read from the intent; prepareData needs all fifteen keys it reads to be
     * present and non-null.
     */
    var map = HashMap<String, String>()
    /**
     * Rebuilt from map before every request and sent as multipart parts.
     */
    var searchMap = HashMap<String, RequestBody>()
    /**
     * Kept so the permission callbacks can dial the chosen number after the grant arrives
     * asynchronously.
     */
    private var selectedPhoneNumber = ""

    override fun getLayoutId() = R.layout.activity_real_estate_filter_result

    override fun getToolbar(): Toolbar {
        return tbRealEstateFilterResult
    }

    /**
     * initRecyclerView sets the lateinit layoutManager that the scroll listener in listeners
     * reads, so a read before it has run would throw.
     */
    override fun initData() {
        initRecyclerView()
        // Unchecked cast; a missing extra makes this cast throw rather than produce null.
        map = intent.getSerializableExtra("real_estate_search") as HashMap<String, String>
        paginationModel.nextId = 0
        tvToolbarTitle.text = getString(R.string.txt_search)
        fetchSearchResult()
    }

    override fun listeners() {
        super.listeners()
        btnEditFilter.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        rvRealEstateSearchList.addOnScrollListener(
            object : EndlessRecyclerViewScrollListener(layoutManager) {

                override fun onLoadMore(page: Int) {

                    // Loads another page only when the server gave a nonzero cursor; for example
                    // nextId 20 sends a request with 20, while 0 or null does nothing.
                    if (paginationModel.nextId != null && paginationModel.nextId!!.toLong() != 0L) {
                        // Set before the request so checkStatus reports a load in progress until
                        // an observer clears it.
                        paginationModel.isLoadMore = true
                        fetchSearchResult()
                    }
                }

                override fun checkStatus(): Boolean {
                    return paginationModel.isLoadMore
                }

                // Keeps the scroll listener from requesting a page while the device is offline.
                override fun isReadyToFetch(): Boolean {
                    return isOnline(this@RealEstateSearchResultActivity)
                }
            })
    }

    override fun observe() {
        super.observe()
        searchItemObserver()
        unsavedRealEstateItemObserver()
        savedRealEstateItemObserver()
        deleteRealEstateItemObserver()
    }

    /**
     * The parameter shadows the field, so this.selectedPosition is the field that later responses
     * and dialogs read.
     */
    override fun clickItem(view: View, selectedPosition: Int) {
        when (view.id) {

            R.id.cv_real_estate -> {
                this.selectedPosition = selectedPosition
                // Request code 209 is matched in onActivityResult. There a deleted result removes the row
                // at selectedPosition.
                    realEstateList[selectedPosition].id?.toLong()?.let {
                        RealEstateDetailActivity.redirectToRealEstateDetail(
                            this, it
                        )
                    }?.let { startActivityForResult(it, 209) }
            }

            // The options sheet opens only for a listing that has an id.
            R.id.ib_real_estate_item_option -> {
                this.selectedPosition = selectedPosition
                realEstateList[selectedPosition].id?.toLong()?.let { loadOptionsList() }
            }

            // The row is queued before the request so the observer can pop the matching position;
            // isSaved must be non-null here because of the !! below.
            R.id.ib_real_estate_save_item -> {
                this.selectedPosition = selectedPosition
                savingPosition = selectedPosition

                if (realEstateList[this.selectedPosition].isSaved!!) {
                    realEstateList[this.selectedPosition].id?.toLong()
                        ?.let {
                            pendingDeleteSavePositions.add(selectedPosition)
                            realEstateViewModel.unsaveRealEstateItem(it)
                        }
                } else {

                    realEstateList[this.selectedPosition].id?.toLong()
                        ?.let {
                            pendingSavePositions.add(selectedPosition)
                            realEstateViewModel.saveRealEstateItem(it)
                        }
                }

            }

            // Here the position comes from the phone sheet and indexes phoneNumberList, not the
            // listing rows.
            R.id.tv_inquiry_ph_no -> callInquiryPhone(selectedPosition)

            // Uses the clicked position directly; the field keeps its earlier value.
            R.id.btn_real_estate_call -> addPhoneNumberToList(
                realEstateList[selectedPosition].phoneOne,
                realEstateList[selectedPosition].phoneTwo
            )
            // The position here indexes optionsList, the entries of the options sheet.
            R.id.tv_more_option -> {
                handleMoreOptionItemClickEvent(optionsList[selectedPosition])
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            209 -> {
                // The safe call plus == true treats a null result intent like a result without the
                // deleted flag.
                if (resultCode == Activity.RESULT_OK && data?.getBooleanExtra("real_estate_item_deleted", false) == true) {
                    removeItemFromList()
                }
            }
        }
    }

    /**
     * Retry resets the cursor to 0 and empties the list so the search restarts from the first page
     * with only the loader visible.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_edit_filter -> {
                finish()
            }
            R.id.btn_try_again, R.id.btn_server_error_try_again -> {
                paginationModel.nextId = 0
                realEstateList.clear()
                handleUI(loadingVisibility = View.VISIBLE)
                fetchSearchResult()
            }
        }
    }

    /**
     * Every view defaults to GONE, so a call names only what should show; handleUI(listVisibility
     * = View.VISIBLE) also hides the loader and every error view.
     */
    private fun handleUI(
        noInternetVisibility: Int = View.GONE,
        serverErrorVisibility: Int = View.GONE,
        noDataVisibility: Int = View.GONE,
        loadingVisibility: Int = View.GONE,
        listVisibility: Int = View.GONE
    ) {
        llServerError.changeLinearLayoutView(llServerError, serverErrorVisibility, Gravity.CENTER)
        flNoInternet.visibility = noInternetVisibility
        flNoData.visibility = noDataVisibility
        // The empty-state layout is shared, so its texts and image are set each time it becomes
        // visible.
        if (noDataVisibility == View.VISIBLE) {
            tvNoDataContent.text = getString(R.string.txt_real_estate_no_search)
            tvNoDataContentTitle.text = getString(R.string.txt_product_no_result_title)
            ivNoDataCommon.setImageResource(R.drawable.ic_real_estate_not_search_result)
        }
        rvRealEstateSearchList.visibility = listVisibility
        pgbRealEstateSearchLoading.visibility = loadingVisibility
    }

    /**
     * When nextId is null the let block is skipped and no request is sent, although the parts are
     * still rebuilt.
     */
    private fun fetchSearchResult() {
        prepareData()
        paginationModel.nextId?.toLong()?.let {
            realEstateViewModel.fetchSearchResult(
                searchMap,
                it
            )
        }
    }

    /**
     * Each filter value goes through !!, so a missing key throws a NullPointerException before any
     * request is made.
     */
    private fun prepareData() {
        searchMap["sellingType"] = RequestUtils.createPartFromString(map["sellingType"]!!)
        searchMap["buildingTypeId"] = RequestUtils.createPartFromString(map["buildingTypeId"]!!)
        searchMap["minFloor"] = RequestUtils.createPartFromString(map["minFloor"]!!)
        searchMap["maxFloor"] = RequestUtils.createPartFromString(map["maxFloor"]!!)
        searchMap["zoneId"] = RequestUtils.createPartFromString(map["zoneId"]!!)
        searchMap["townshipId"] = RequestUtils.createPartFromString(map["townshipId"]!!)
        searchMap["currency"] = RequestUtils.createPartFromString(map["currency"]!!)
        searchMap["minPrice"] = RequestUtils.createPartFromString(map["minPrice"]!!)
        searchMap["maxPrice"] = RequestUtils.createPartFromString(map["maxPrice"]!!)
        searchMap["minWidth"] = RequestUtils.createPartFromString(map["minWidth"]!!)
        searchMap["maxWidth"] = RequestUtils.createPartFromString(map["maxWidth"]!!)
        searchMap["minLength"] = RequestUtils.createPartFromString(map["minLength"]!!)
        searchMap["maxLength"] = RequestUtils.createPartFromString(map["maxLength"]!!)
        searchMap["minSquareFeet"] = RequestUtils.createPartFromString(map["minSquareFeet"]!!)
        searchMap["maxSquareFeet"] = RequestUtils.createPartFromString(map["maxSquareFeet"]!!)
    }

    private fun bindData(result: RealEstateResult) {
        // A null data field changes no visibility. An empty page switches to the no-data view only
        // when no earlier pages were shown.
        result.data?.run {
            if (isNotEmpty()) {
                // The adapter receives the same accumulated list below, so it always holds every
                // page loaded so far.
                realEstateList.addAll(result.data!!)
                handleUI(listVisibility = View.VISIBLE)
            } else if (realEstateList.isEmpty()) {
                handleUI(noDataVisibility = View.VISIBLE)
            }
        }
        // Runs even when data is null, passing the unchanged list to the adapter again.
        realEstateAdapter?.setNewData(realEstateList)
    }

    /**
     * Always returns RESULT_OK with an empty intent, whatever happened on this screen.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    /**
     * The options are reloaded on every click, and the sheet appears only if the list has entries.
     */
    private fun loadOptionsList() {
        optionsList = MessageUtils.loadQuoteOption()
        if (optionsList.isNotEmpty()) {
            showBottomSheet()
        }
    }

    /**
     * The dialog is kept in a field because the delete observers dismiss it; the positive button
     * only sends the request and leaves the dialog open until a response arrives.
     */
    private fun showConfirmDialogForDeletePost() {
        realEstateDeleteConfirmDialog = ViewUtils.showCustomDialog(
            this,
            object : DialogClickCallBack {
                override fun onNegativeButtonClicked() {
                    realEstateDeleteConfirmDialog.dismiss()
                }

                override fun onPositiveButtonClicked() {
                    realEstateList[selectedPosition].id?.toLong()
                        ?.let { realEstateViewModel.deleteRealEstate(it) }
                }
            },
            getString(R.string.txt_delete),
            getString(R.string.txt_delete_confirmation)
        )
    }

    /**
     * Removes the same index from the list and the adapter so the two stay aligned.
     */
    private fun removeItemFromList() {
        realEstateList.removeAt(selectedPosition)
        realEstateAdapter?.removeItem(selectedPosition)
    }

    private fun handleMoreOptionItemClickEvent(type: OptionType<QuoteOptions>) {
        // commonButtonSheet is lateinit and set in showBottomSheet, which runs before any option
        // in it can be clicked.
        commonButtonSheet.dismiss()
        when (type.optionType) {
            QuoteOptions.EDIT -> {
                // onActivityResult here matches only 209, so a result for 208 causes no change on
                // this screen.
                RealEstateUploadActivity.redirectToUploadActivity(
                    this, 208,
                    realEstateList[selectedPosition].id
                )
            }
            QuoteOptions.DELETE -> {
                showConfirmDialogForDeletePost()
            }
        }
    }

    private fun showBottomSheet() {
        commonButtonSheet = ViewUtils.showSocialBottomSheet(this, optionsList)
        commonButtonSheet.show(supportFragmentManager, commonButtonSheet.tag)
    }

    private fun showInquiryButtonSheet() {
        phoneCallBottomSheet = PhoneCallBottomSheet(this, phoneNumberList)
        // Disables overlap between this sheet's enter transition and an outgoing one.
        phoneCallBottomSheet.allowEnterTransitionOverlap = false
        phoneCallBottomSheet.show(supportFragmentManager, phoneCallBottomSheet.tag)
    }

    /**
     * Stores the number before the permission check because dialing happens later in
     * onPermissionResult or onRequestPermissionsResult.
     */
    private fun callInquiryPhone(position: Int) {
        selectedPhoneNumber = phoneNumberList[position]
        PermissionUtils.checkPhoneCallPermission(this, this, this)
    }

    private fun initRecyclerView() {
        realEstateAdapter = RealEstateAdapter(this)
        layoutManager = LinearLayoutManager(this)
        rvRealEstateSearchList.addItemDecoration(ViewDividerDecoration(this))
        rvRealEstateSearchList.layoutManager = layoutManager
        rvRealEstateSearchList.adapter = realEstateAdapter
    }

    /**
     * Only non-null numbers are added; for example phoneOne set and phoneTwo null gives a
     * one-entry list, and the sheet opens even when the list is empty.
     */
    private fun addPhoneNumberToList(phoneOne: String?, phoneTwo: String?) {
        phoneNumberList.clear()
        phoneOne?.run { phoneNumberList.add(phoneOne) }
        phoneTwo?.run { phoneNumberList.add(phoneTwo) }
        showInquiryButtonSheet()
    }

    /**
     * Dials the stored number for any request code.
     */
    override fun onPermissionResult(requestCode: Int) {
        PhoneCallUtils.callPhone(this, selectedPhoneNumber)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permission: Array<out String>, grantResults: IntArray
    ) {
        // Dials only when the grant is for request code 101; a grant for any other code still
        // shows the denied message.
        if (PermissionUtils.checkPermissionGranted(grantResults)) {
            when (requestCode) {
                101 ->
                    PhoneCallUtils.callPhone(this, selectedPhoneNumber)
                else -> showToast(getString(R.string.txt_permission_already_denied))
            }
        } else {
            showToast(getString(R.string.txt_permission_already_denied))
        }
    }

    private fun savedRealEstateItemObserver() {
        realEstateViewModel.savedRealEstateItemResponse.observe(this,
            Observer<BaseResponse<String>> {
                // Pops the oldest pending position; with saves sent for rows 2 then 5, the first
                // response marks row 2 and the second row 5.
                updateSavedStatus(true, pendingSavePositions.removeFirstOrNull() ?: savingPosition)
                showToast(it.message)
            })
        realEstateViewModel.savedRealEstateItemError.observe(this, Observer {
            // An error still drops the oldest position so later responses stay matched to their
            // own rows.
            pendingSavePositions.removeFirstOrNull()
            when {
                null != it -> {
                    showToast(ViewUtils.getErrorResponseMessage(this, (it)))
                }
            }
        })
    }

    private fun unsavedRealEstateItemObserver() {
        realEstateViewModel.unsavedRealEstateItem.observe(this,
            Observer<BaseResponse<String>> {
                if (null != it) {
                    // Same queue pairing as saving, using the unsave queue.
                    updateSavedStatus(false, pendingDeleteSavePositions.removeFirstOrNull() ?: savingPosition)
                    showToast(it.message)
                }
            })
        realEstateViewModel.showUnsavedRealEstateItemError.observe(this, Observer {
            pendingDeleteSavePositions.removeFirstOrNull()
            when {
                null != it -> {
                    showToast(ViewUtils.getErrorResponseMessage(this, (it)))
                }
            }
        })
    }

    /**
     * The row is chosen through position, which the observers take from the save or unsave
     * requests in the order they were sent.
     */
    private fun updateSavedStatus(status: Boolean, position: Int = savingPosition) {
        realEstateList[position].isSaved = status
        realEstateAdapter?.notifyItemChanged(position)
    }

    private fun deleteRealEstateItemObserver() {
        realEstateViewModel.deleteRealEstateItemResponse.observe(this,
            Observer<BaseResponse<String>> {
                // A successful delete closes the dialog and removes the row at selectedPosition.
                realEstateDeleteConfirmDialog.dismiss()
                removeItemFromList()
                showToast(this.getString(R.string.txt_post_delete))
            })
        realEstateViewModel.showDeleteRealEstateItemError.observe(this, Observer {
            when {
                null != it -> {
                    realEstateDeleteConfirmDialog.dismiss()
                    showToast(ViewUtils.getErrorResponseMessage(this, (it)))
                }
            }
        })
    }


    private fun searchItemObserver() {
        realEstateViewModel.searchResultResponse
            .observe(this,
                Observer<BaseResponse<RealEstateResult>> {
                    // Clearing the flag lets the scroll listener request the next page again.
                    paginationModel.isLoadMore = false
                    if (null != it.result) {
                        bindData(it.result)
                        // A missing pagination block sets nextId to null, which stops both
                        // onLoadMore and fetchSearchResult from sending another request.
                        if (it.result.pagination != null) {
                            paginationModel.nextId =
                                it.result.pagination.nextId
                        } else
                            paginationModel.nextId = null
                    }
                })
        realEstateViewModel.showSearchResultError.observe(this,
            Observer<String> {
                paginationModel.isLoadMore = false
                when {
                    // Offline shows the full no-internet view; with rows already shown, other
                    // errors only show a toast so the list stays visible; otherwise the
                    // server-error view is shown.
                    ViewUtils.isNetworkDisconnected(it) -> handleUI(noInternetVisibility = View.VISIBLE)
                    realEstateList.isNotEmpty() -> showToastSomethingWentWrong()
                    else -> handleUI(serverErrorVisibility = View.VISIBLE)
                }
            })
    }

}

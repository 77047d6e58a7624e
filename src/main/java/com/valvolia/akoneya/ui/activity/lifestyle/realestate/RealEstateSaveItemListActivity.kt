/*
 * Shows a paged list of the user's saved real estate items and handles the actions on each row.
 * Pages are requested with paginationModel.nextId, and the list observer appends each result to
 * realEstateSavedList, which the adapter mirrors. Row taps and the two bottom sheets all report
 * back through clickItem, whose position refers to a different list depending on the clicked view.
 * Unsave, delete and returns from the detail or upload screens change rows by index: either a
 * queued position or selectedPosition, which must be set before the request or launch. Phone calls
 * wait for the call permission, so the chosen number is stored before the permission check runs.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.realestate

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.RealEstateSaveData
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.RealEstateSavedResult
import com.valvolia.akoneya.presentation.lifestyle.realestate.RealEstateViewModel
import com.valvolia.akoneya.ui.adapter.lifestyle.realestate.RealEstateSaveListAdapter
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
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastSomethingWentWrong

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Lists the user's saved real estate items with paged loading and pull-to-refresh. Rows can be
 * called, unsaved, edited, deleted or opened in detail. Every per-row action records
 * selectedPosition first, because the later result observers and onActivityResult act on that
 * index; unsave results act on the rows in the order their unsaves were sent.
 */
class RealEstateSaveItemListActivity : BaseActivity(), RecyclerViewItemClickListener,
        ReqPermissionCallback, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private val tbRealEstateSave: Toolbar by bindView(R.id.tb_real_estate_saved)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)

    private val rvRealEstateSavedList: RecyclerView by bindView(R.id.rv_real_estate_saved_list)
    private val btnServerErrorTryAgain: Button by bindView(R.id.btn_server_error_try_again)
    private val btnTryAgain: Button by bindView(R.id.btn_try_again)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet)
    private val flNoSavedRealEstateItem: FrameLayout by bindView(R.id.fl_no_saved_real_estate_item)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val srlRealEstate: SwipeRefreshLayout by bindView(R.id.srl_real_estate_saved)
    private val pgbRealEstateSaveLoading: ProgressBar by bindView(R.id.pgb_real_estate_save_loading)

    private val realEstateSaveItemViewModel: RealEstateViewModel by viewModel()
    private val realEstateViewModel: RealEstateViewModel by viewModel()


    private var realEstateSavedList = ArrayList<RealEstateSaveData>()
    /**
     * nextId 0 asks for the first page, and null means there are no more pages. isLoadMore is true
     * while a page request is in flight.
     */
    private var paginationModel = PaginationModel()
    private var realEstateSaveListAdapter: RealEstateSaveListAdapter? = null
    private lateinit var layoutManager: LinearLayoutManager
    private var phoneCallBottomSheet: PhoneCallBottomSheet? = null
    /**
     * Holds the numbers offered by the call bottom sheet; a sheet position indexes this list.
     */
    private var phoneNumberList: ArrayList<String> = ArrayList()
    private var selectedPhoneNumber: String = ""

    private var optionsList: ArrayList<OptionType<QuoteOptions>> = ArrayList()
    private lateinit var commonButtonSheet: CommonButtonSheet<QuoteOptions>
    /**
     * The row that later delete, detail and upload results act on; each row action sets it before
     * sending its request or launching its screen.
     */
    private var selectedPosition: Int = 0
    /**
     * A first-in, first-out queue of row positions, one for each unsave request sent. The success
     * observer and the error observer each take one entry per response. For example, tapping
     * delete on rows 2 and then 5 queues [2, 5], and the first response uses 2.
     */
    private val pendingDeleteSavePositions = mutableListOf<Int>()
    private lateinit var realEstateDeleteConfirmDialog: CustomConfirmationDialog

    /**
     * Receives clicks from list rows and from both bottom sheets. For tv_inquiry_ph_no the
     * position indexes phoneNumberList, for tv_more_option it indexes optionsList, and for every
     * other view it indexes realEstateSavedList.
     */
    override fun clickItem(view: View, position: Int) {
        when (view.id) {
            R.id.btn_real_estate_call -> addPhoneNumberToList(
                    realEstateSavedList[position].phoneOne,
                    realEstateSavedList[position].phoneTwo)
            R.id.tv_inquiry_ph_no -> callInquiryPhone(position)
            R.id.tv_more_option -> handleMoreOptionItemClickEvent(optionsList[position])

            R.id.ib_real_estate_item_option -> {
                selectedPosition = position
                // The options sheet opens only when the row has an id; the id value itself is not
                // used.
                realEstateSavedList[position].id?.toLong()?.let {
                    loadOptionsList()
                }
            }

            R.id.ib_real_estate_delete -> {
                selectedPosition = position
                // Rows without a realEstateId send no request and queue nothing. Otherwise the
                // position is queued before the request, so the unsave observer can find the row.
                realEstateSavedList[position].realEstateId?.toLong()?.let { realEstateId ->
                    pendingDeleteSavePositions.add(position)
                    realEstateViewModel.unsaveRealEstateItem(
                            productId = realEstateId
                    )
                }
            }

            R.id.cv_real_estate -> {
                selectedPosition = position
                // The detail screen is opened for request code 209, which onActivityResult uses to
                // apply a delete or unsave made there.
                realEstateSavedList[position].realEstateId?.toLong().also {
                    startActivityForResult(it?.let { realEstateId ->
                        RealEstateDetailActivity.redirectToRealEstateDetail(
                                this, realEstateId
                        )
                    }, 209)
                }
            }
        }
    }

    private fun handleMoreOptionItemClickEvent(option: OptionType<QuoteOptions>) {
        commonButtonSheet.dismiss()
        // The choice is made by enum ordinal: ordinal 1 asks to confirm a delete, and ordinal 0
        // opens the upload screen for request code 208 to edit the selected row. Other ordinals
        // only close the sheet. commonButtonSheet must already be set by showBottomSheet.
        when (option.optionType.ordinal) {

            1 -> {
                showConfirmDialogForDeletePost()
            }

            0 -> {
                RealEstateUploadActivity.redirectToUploadActivity(
                        activity = this,
                        requestCode = 208,
                        postId = realEstateSavedList[selectedPosition].realEstateId
                )

            }
        }
    }

    private fun showConfirmDialogForDeletePost() {
        val callback = object : DialogClickCallBack {
            override fun onNegativeButtonClicked() {
                realEstateDeleteConfirmDialog.dismiss()
            }

            // The positive button sends the delete but leaves the dialog open. The delete
            // observers dismiss it on success or error.
            override fun onPositiveButtonClicked() {
                realEstateSavedList[selectedPosition].realEstateId?.toLong()?.let { realEstateId ->
                    realEstateViewModel.deleteRealEstate(realEstateId)
                }
            }
        }

        // The dialog is stored in the lateinit field that both delete observers dismiss. Delete
        // results can only follow this call, so the field is set by the time they run.
        realEstateDeleteConfirmDialog = ViewUtils.showCustomDialog(
                this,
                callback,
                getString(R.string.txt_delete),
                getString(R.string.txt_delete_confirmation)
        )

    }

    /**
     * <--------- call bottom Sheet start --------->
     */
    private fun callInquiryPhone(position: Int) {
        // The number is stored before the permission check, because the call happens later in
        // onPermissionResult or onRequestPermissionsResult, and both read selectedPhoneNumber.
        selectedPhoneNumber = phoneNumberList[position]
        PermissionUtils.checkPhoneCallPermission(this, this, this)
    }

    private fun addPhoneNumberToList(phoneOne: String?, phoneTwo: String?) {
        // The list is cleared first so the sheet shows only this row's numbers. A null phone is
        // skipped, so the sheet may list zero, one or two numbers.
        phoneNumberList.clear()
        phoneOne?.let {
            phoneNumberList.add(it)
        }
        phoneTwo?.let {
            phoneNumberList.add(it)
        }
        showInquiryButtonSheet()
    }

    private fun showInquiryButtonSheet() {
        // A new sheet is built on each call, holding the list just filled by addPhoneNumberToList.
        phoneCallBottomSheet = PhoneCallBottomSheet(this, phoneNumberList)
        phoneCallBottomSheet?.allowEnterTransitionOverlap = false
        phoneCallBottomSheet?.show(supportFragmentManager, phoneCallBottomSheet?.tag)
    }

    /**
     * <--------- call bottom Sheet end --------->
     */


    override fun getToolbar(): Toolbar? = tbRealEstateSave

    override fun getLayoutId(): Int = R.layout.activity_real_estate_save_item_list_actviity

    override fun initData() {
        tvToolbarTitle.text = getString(R.string.txt_save_real_estate)
        // Starting at nextId 0 requests the first page. fetchSaveItemList needs a non-null nextId.
        paginationModel.nextId = 0
        // The adapter and layoutManager are set here before the first fetch. listeners also needs
        // layoutManager to build its scroll listener.
        initRecyclerView()
        fetchSaveItemList()
        srlRealEstate.setSwipeRefreshColor(this)
    }

    private fun initRecyclerView() {
        realEstateSaveListAdapter = RealEstateSaveListAdapter(this)
        layoutManager = LinearLayoutManager(this)
        rvRealEstateSavedList.layoutManager = layoutManager
        rvRealEstateSavedList.adapter = realEstateSaveListAdapter
    }

    private fun fetchSaveItemList() {
        // nextId must not be null here, or the !! throws. initData, onClick and onRefresh set it
        // to 0, and onLoadMore checks it first.
        realEstateSaveItemViewModel.getSaveRealEstateItemList(paginationModel.nextId!!)
    }

    override fun listeners() {
        super.listeners()
        srlRealEstate.setOnRefreshListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        rvRealEstateSavedList.addOnScrollListener(object :
                EndlessRecyclerViewScrollListener(layoutManager) {
            override fun isReadyToFetch() = isOnline(this@RealEstateSaveItemListActivity)

            override fun onLoadMore(page: Int) {
                // Paging stops once nextId is null or 0. For example, a response whose
                // pagination.nextId is 42 lets the next scroll request page 42, while a response
                // with no pagination sets null and ends paging.
                if (isOnline(this@RealEstateSaveItemListActivity) && paginationModel.nextId != null && paginationModel.nextId != 0L) {
                    // isLoadMore is set before the request, so checkStatus reports the fetch as in
                    // flight until an observer clears it.
                    paginationModel.isLoadMore = true
                    fetchSaveItemList()
                }
            }

            // Reports whether a page request is already in flight.
            override fun checkStatus(): Boolean = paginationModel.isLoadMore
        })
    }


    override fun observe() {
        super.observe()
        realEstateSaveItemViewModel.realEstateSavedListResult.observe(this,
                { response: BaseResponse<RealEstateSavedResult> ->
                    paginationModel.isLoadMore = false
                    // When restartPendingRefresh returns true, this page is dropped without
                    // binding. onRefresh relies on this to discard a page that was in flight when
                    // the user pulled to refresh.
                    if (paginationModel.restartPendingRefresh(::fetchSaveItemList)) return@observe
                    response.result?.let { realEstateSavedResult ->
                        realEstateSavedResult.data?.let { realEstateSavedList ->
                            bindData(realEstateSavedList)
                        }
                        // A response without pagination sets nextId to null, which stops
                        // onLoadMore.
                        realEstateSavedResult.pagination?.let { pagination ->
                            paginationModel.nextId = pagination.nextId
                        } ?: let {
                            paginationModel.nextId = null
                        }
                    }
                })


        realEstateSaveItemViewModel.showRealEstateSavedListError.observe(this, { error ->
            paginationModel.isLoadMore = false
            if (paginationModel.restartPendingRefresh(::fetchSaveItemList)) return@observe
            // The spinner is stopped on every error that is not dropped for a pending refresh.
            srlRealEstate.isRefreshing = false
            when {
                // A network failure replaces the screen with the no-internet view. With rows
                // already shown, other errors only show a toast. With an empty list they show the
                // server error view.
                ViewUtils.isNetworkDisconnected(error) -> {
                    handleUI(noInternetVisibility = View.VISIBLE)
                }
                realEstateSavedList.isNotEmpty() -> {
                    showToastSomethingWentWrong()
                }
                else -> handleUI(serverErrorVisibility = View.VISIBLE)
            }
        })

        unsavedRealEstateItemObserver()

        deleteRealEstateItemObserver()

    }

    private fun deleteRealEstateItemObserver() {
        realEstateViewModel.deleteRealEstateItemResponse.observe(this, {
            realEstateDeleteConfirmDialog.dismiss()
            // Removes the row at selectedPosition, which the delete confirmation was opened for.
            // The local list and the adapter are changed together so they stay the same length.
            realEstateSavedList.removeAt(selectedPosition)
            realEstateSaveListAdapter?.removeItem(selectedPosition)
            showToast(getString(R.string.txt_post_delete))
            // Removing the last row switches to the no-saved-items view.
            if (realEstateSavedList.isEmpty()) {
                handleUI(noSavedItemVisibility = View.VISIBLE)
            }
        })

        realEstateViewModel.showDeleteRealEstateItemError.observe(this, {
            it?.let { error ->
                realEstateDeleteConfirmDialog.dismiss()
                showToast(ViewUtils.getErrorResponseMessage(this, error))
            }
        })
    }

    private fun unsavedRealEstateItemObserver() {
        realEstateViewModel.unsavedRealEstateItem.observe(this, { response ->
            response?.let {
                // Takes the oldest queued position. If the queue is empty, it falls back to
                // selectedPosition.
                val position = pendingDeleteSavePositions.removeFirstOrNull() ?: selectedPosition
                realEstateSavedList.removeAt(position)
                realEstateSaveListAdapter!!.removeItem(position)
                showToast(response.message)
                if (realEstateSavedList.isEmpty()) {
                    handleUI(noSavedItemVisibility = View.VISIBLE)
                }
            }
        })

        realEstateViewModel.showUnsavedRealEstateItemError.observe(this, {
            // A failed unsave still consumes its queued position, so later successes do not pick
            // up a stale entry.
            pendingDeleteSavePositions.removeFirstOrNull()
            it?.let { error ->
                showToast(ViewUtils.getErrorResponseMessage(this, error))
            }
        })
    }


    /**
     * Appends a page to the list. During a pull-to-refresh, the old rows are cleared first and the
     * spinner is stopped. For example, a refresh that returns an empty page clears the list, both
     * lists are then empty, and the no-saved-items view is shown.
     */
    private fun bindData(realEstateSavedList: ArrayList<RealEstateSaveData>) {
        if (srlRealEstate.isRefreshing) {
            this.realEstateSavedList.clear()
            srlRealEstate.isRefreshing = false
        }
        // An empty page after rows already loaded keeps the list visible instead of showing the
        // empty view.
        if (realEstateSavedList.isNotEmpty() || this.realEstateSavedList.isNotEmpty()) {
            handleUI(listVisibility = View.VISIBLE, refreshVisibility = View.VISIBLE)
        } else {
            handleUI(noSavedItemVisibility = View.VISIBLE)
        }
        this.realEstateSavedList.addAll(realEstateSavedList)
        // The adapter always receives the whole accumulated list, not just the new page.
        realEstateSaveListAdapter?.setNewData(this.realEstateSavedList)

    }

    /**
     * Every parameter defaults to GONE, so each call hides all six views except the ones passed as
     * VISIBLE.
     */
    private fun handleUI(
            noSavedItemVisibility: Int = View.GONE,
            noInternetVisibility: Int = View.GONE,
            serverErrorVisibility: Int = View.GONE,
            listVisibility: Int = View.GONE,
            refreshVisibility: Int = View.GONE,
            loadingVisibility: Int = View.GONE
    ) {
        flNoSavedRealEstateItem.visibility = noSavedItemVisibility
        flNoInternet.visibility = noInternetVisibility
        llServerError.visibility = serverErrorVisibility
        rvRealEstateSavedList.visibility = listVisibility
        srlRealEstate.visibility = refreshVisibility
        pgbRealEstateSaveLoading.visibility = loadingVisibility

        // Only the server error view gets its layout changed, to horizontal and centered.
        if (serverErrorVisibility == View.VISIBLE) {
            llServerError.changeLinearLayoutView(
                    llServerError,
                    LinearLayout.HORIZONTAL,
                    Gravity.CENTER
            )
        }
    }

    override fun onPermissionResult(requestCode: Int) {
        PhoneCallUtils.callPhone(this, selectedPhoneNumber)

    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        if (PermissionUtils.checkPermissionGranted(grantResults)) {
            when (requestCode) {
                // With permission granted, only request code 101 dials the stored number. Any
                // other code, or a denial, shows the permission-denied toast.
                101 -> {
                    PhoneCallUtils.callPhone(this, selectedPhoneNumber)
                }
                else -> {
                    this.showToast(getString(R.string.txt_permission_already_denied))
                }

            }
        } else {
            this.showToast(getString(R.string.txt_permission_already_denied))
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_try_again, R.id.btn_server_error_try_again -> {
                // The list is cleared here because bindData clears it only while the refresh
                // spinner is showing. Without this, the first page would be appended to the stale
                // rows.
                realEstateSavedList.clear()
                paginationModel.nextId = 0
                fetchSaveItemList()
            }
        }
    }

    override fun onRefresh() {
        paginationModel.nextId = 0
        // A page request already in flight finishes first; its result is then discarded and the
        // first page is requested.
        paginationModel.isRefreshPending = paginationModel.isLoadMore
        if (!paginationModel.isRefreshPending) fetchSaveItemList()
    }


    private fun loadOptionsList() {
        // The sheet is shown only when options exist. commonButtonSheet is lateinit and is
        // assigned only in showBottomSheet.
        optionsList = MessageUtils.loadQuoteOption()
        if (optionsList.isNotEmpty()) {
            showBottomSheet()
        }
    }

    private fun showBottomSheet() {
        commonButtonSheet = ViewUtils.showSocialBottomSheet(this, optionsList)
        commonButtonSheet.show(supportFragmentManager, commonButtonSheet.tag)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 208 comes back from the upload screen, and its extras rewrite the selected
        // row. Request code 209 comes back from the detail screen.
        if (requestCode == 208 && resultCode == Activity.RESULT_OK) {
            data?.let { getUpdatedRealEstateItem(it) }
        }else if(requestCode == 209 && resultCode == Activity.RESULT_OK){
            data?.let {
               // The deleted flag is checked first. Only when it is false or missing does the
               // saved flag decide. A missing saved flag reads as false and removes the row.
               if(it.getBooleanExtra("real_estate_item_deleted",false)){
                   removeItemFromList()
               }else{
                  updateSavedStatus(it.getBooleanExtra("real_estate_item_saved",false))
               }
            }
        }
    }

    private fun removeItemFromList() {
        // Removes the row at selectedPosition, which was set when the detail screen was opened.
        realEstateSavedList.removeAt(selectedPosition)
        realEstateSaveListAdapter?.removeItem(selectedPosition)

        if (realEstateSavedList.isEmpty()) {
           this.handleUI(noSavedItemVisibility = View.VISIBLE)
        }
    }

    private fun updateSavedStatus(saved: Boolean) {
        // A row that is still saved is left unchanged.
        if(!saved){
            realEstateSavedList.removeAt(selectedPosition)
            realEstateSaveListAdapter?.removeItem(selectedPosition)

            if (realEstateSavedList.isEmpty()) {
                this.handleUI(noSavedItemVisibility = View.VISIBLE)
            }
        }
     }

    private fun getUpdatedRealEstateItem(data: Intent) {
        // Every extra must be present, or the !! throws.
        val realEstateName = data.getStringExtra("real_estate_name")!!
        val realEstateWidth = data.getStringExtra("real_estate_width")!!
        val realEstateLength = data.getStringExtra("real_estate_length")!!
        val realEstateBedroom = data.getStringExtra("real_estate_bedroom")!!
        val realEstateBathroom = data.getStringExtra("real_estate_bathroom")!!
        val realEstatePrice = data.getStringExtra("real_estate_price")!!
        val realEstateCurrency = data.getStringExtra("real_estate_currency")!!
        val realEstatePhoto = data.getStringExtra("real_estate_photo")!!

        updateRealEstateItem(
                realEstateName,
                realEstateWidth,
                realEstateLength,
                realEstateBedroom,
                realEstateBathroom,
                realEstatePrice,
                realEstateCurrency,
                realEstatePhoto
        )

    }

    private fun updateRealEstateItem(
            realEstateName: String,
            realEstateWidth: String,
            realEstateLength: String,
            realEstateBedroom: String,
            realEstateBathroom: String,
            realEstatePrice: String,
            realEstateCurrency: String,
            realEstatePhoto: String
    ) {
        // The model is changed in place at selectedPosition. Only that row is then redrawn with
        // notifyItemChanged.
        val realEstateModel = realEstateSavedList[selectedPosition]
        realEstateModel.mediaUrl = realEstatePhoto
        realEstateModel.title = realEstateName
        realEstateModel.bathRoom = realEstateBathroom.toInt()
        realEstateModel.bedRoom = realEstateBedroom.toInt()
        // An empty width or length clears the field to null. For example, "" becomes null and
        // "12.5" becomes 12.5.
        if (realEstateWidth.isNotEmpty())
            realEstateModel.width = realEstateWidth.toDouble()
        else
            realEstateModel.width = null

        if (realEstateLength.isNotEmpty())
            realEstateModel.length = realEstateLength.toDouble()
        else
            realEstateModel.length = null

        realEstateModel.price = realEstatePrice.toDouble()
        // When the model has no currency object, the currency name is not stored.
        realEstateModel.currency?.name = realEstateCurrency

        realEstateSavedList[selectedPosition] = realEstateModel

        realEstateSaveListAdapter?.notifyItemChanged(selectedPosition)
    }


}

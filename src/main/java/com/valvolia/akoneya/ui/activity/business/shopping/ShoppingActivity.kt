/*
 * Shows a paged, pull-to-refresh feed of shopping items and handles taps on each row. Tapping a
 * row can open the item's detail, chat with the seller, save or unsave the item, or show an
 * options sheet to edit, delete, change status or report it. Each request goes through
 * ShoppingViewModel, and the observers registered in observe() apply the result to
 * shoppingFeedList and the adapter. Tap handlers first record the selected row's id, position,
 * status and fields. onActivityResult and the observers later use these to patch that row in place
 * instead of reloading the feed. Request codes 404, 405 and 406 tell apart results from the
 * upload, update and detail screens.
 */
package com.valvolia.akoneya.ui.activity.business.shopping

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReportSubmitListener
import com.valvolia.akoneya.callback.ShoppingItemClickListener
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed.ShoppingFeedData
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed.ShoppingFeedResult
import com.valvolia.akoneya.network.pojo.report.Report
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.network.requestobjects.shopping.ShoppingStatus
import com.valvolia.akoneya.presentation.business.ShoppingViewModel
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.activity.social.ChatConversationActivity
import com.valvolia.akoneya.ui.adapter.business.shopping.ShoppingListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.fragment.bottomsheet.ReportDetailBottomSheetFragment
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.business.shopping.ShoppingOptions
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastNoConnection
import com.valvolia.akoneya.utils.showToastSomethingWentWrong

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as the refresh listener, click listener, options-sheet item listener and report-submit
 * listener all at once, so every callback shares the selection fields below.
 */
class ShoppingActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    RecyclerViewItemClickListener, View.OnClickListener, ReportSubmitListener {

    /**
     * Properties
     */

    private val rvShopping: RecyclerView by bindView(R.id.rv_shopping)
    private val tvShoppingBuy: TextView by bindView(R.id.tv_shopping_buy)
    private val tbTitle: TextView by bindView(R.id.tb_title)
    private val tbShopping: Toolbar by bindView(R.id.tb_shopping)
    private val ivShoppingSearch: ImageView by bindView(R.id.iv_toolbar_search)
    private val ibShoppingHeaderHome: ImageButton by bindView(R.id.iv_shopping_header_home)
    private val srlShoppingFeed: SwipeRefreshLayout by bindView(R.id.srl_shopping_feed)
    private val llNoData: LinearLayout by bindView(R.id.ll_no_data)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)
    private val pgbShoppingLoading: ProgressBar by bindView(R.id.pgb_shopping_loading)
    private val ivShoppingHeaderSave: AppCompatImageButton by bindView(R.id.iv_shopping_header_save)
    /**
     * listeners() passes this to the endless scroll listener, so initRecyclerView() must have
     * assigned it before listeners() runs.
     */
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Stays null until initRecyclerView(), which is why every use goes through a safe call.
     */
    private var shoppingListAdapter: ShoppingListAdapter? = null
    /**
     * Holds every row loaded so far, first page onward, and is the list handed to the adapter.
     * Positions in it match adapter positions.
     */
    private var shoppingFeedList = arrayListOf<ShoppingFeedData>()
    /**
     * The product id of the most recently tapped row. Edit, delete, status change and report all
     * act on it.
     */
    private var selectedFeedId: Long? = null
    /**
     * Set on every row tap, and used only to remove a deleted row, either after a delete result or
     * after a 406 result that reports deletion.
     */
    private var selectedFeedPosition = 0
    /**
     * The options built for the last more-option tap. The sheet's clickItem position indexes this
     * list.
     */
    private var optionsList: ArrayList<OptionType<ShoppingOptions>> = arrayListOf()
    private val preferenceManager: PreferenceManager by inject()
    private val shoppingViewModel: ShoppingViewModel by viewModel()
    private var paginationModel: PaginationModel = PaginationModel()
    /**
     * The status label of the tapped row. changeStatus() overwrites it with the requested status,
     * and the status observer writes it into the row on success.
     */
    private var tempItemStatus: String = ""
    /**
     * Mirrors whether the last feed response carried a next id.
     */
    private var hasNext: Boolean = false
    /**
     * 1 when the tapped row's status equals the available label, otherwise 0. It picks which
     * status option loadOptionsList offers.
     */
    private var tempItemStatusValue = 0
    /**
     * Set only by the more-option, item, write-review and save taps. Every in-place row update
     * except deletion targets this index.
     */
    private var selectedAdapterPosition = 0
    /**
     * Positions queued in click order, one for each save request sent. Each save response or error
     * removes the oldest one.
     */
    private val pendingSavePositions = mutableListOf<Int>()
    /**
     * The same queue for unsave requests, drained by the delete-saved observers.
     */
    private val pendingDeleteSavePositions = mutableListOf<Int>()
    private lateinit var commonButtonSheet: CommonButtonSheet<ShoppingOptions>
    private lateinit var reportDetailBottomSheetFragment: ReportDetailBottomSheetFragment
    /**
     * The row's review count when its detail screen was opened. updateReviewCount adds it to the
     * count returned in the 406 result.
     */
    private var tempReviewCount = 0
    private lateinit var postDeleteConfirmDialog: CustomConfirmationDialog
    var tempMediaData: ArrayList<SocialMediaData> = arrayListOf()

    /**
     * Update Shopping Data Variables
     */
    var productName: String? = ""
    /**
     * These four fields hold the tapped row's text fields. A 405 or 406 result replaces them
     * before updateShoppingItem writes them into the row.
     */
    var productDescription: String? = ""
    var productPrice: String? = ""
    var productDiscountPrice: String? = ""

    /**
     * Every row tap first records the row's text, status and selection, and only then dispatches
     * on the tapped view's id.
     */
    private val shoppingItemClickListener = object : ShoppingItemClickListener {
        override fun clickItem(view: View, position: Int, shoppingFeedData: ShoppingFeedData) {
            /*
             * Data For Update Shopping Item
             * Status Use For Options Menu
             * */
            setTempDataToUpdate(
                shoppingFeedData.productName, shoppingFeedData.productDetails,
                shoppingFeedData.originalPrice, shoppingFeedData.discountPrice
            )
            // A null status leaves both tempItemStatus and tempItemStatusValue as the previous tap
            // set them.
            shoppingFeedData.status?.let {
                tempItemStatus = it
                tempItemStatusValue =
                    if (tempItemStatus == getString(R.string.txt_available)) 1
                    else 0
            }
            tempMediaData.clear()
            tempMediaData.addAll(shoppingFeedData.mediaList)

            selectedFeedId = shoppingFeedData.productId
            selectedFeedPosition = position
            when (view.id) {

                // The options sheet opens only when the poster's user id is present, because the
                // option set depends on that id.
                R.id.ib_original_post_more_option -> {
                    selectedAdapterPosition = position
                    shoppingFeedData.user?.id?.let {
                        loadOptionsList(it)
                    }
                }
                R.id.ll_shopping_item, R.id.ll_write_review -> {
                    selectedAdapterPosition = position
                    // Opened for a result so that the 406 branch of onActivityResult can apply
                    // deletion, review, saved and status changes to this row.
                    startActivityForResult(
                        ShoppingItemDetailActivity.redirectToShoppingItemDetail(
                            this@ShoppingActivity, selectedFeedId!!
                        ), 406
                    )
                    // Captured on the tap, before any result can arrive, so that updateReviewCount
                    // has the old count to add to.
                    tempReviewCount = shoppingFeedData.reviewCount
                }

                R.id.iv_social_user_profile, R.id.tv_social_username -> {
                    shoppingFeedData.user?.id?.let {
                        redirectToDetailScreen(it)
                    }
                }
                R.id.txt_shopping_buy -> {
                    if (isOnline(this@ShoppingActivity)) {
                        shoppingFeedData.user?.let {
                            // A chat can only be opened when the seller's id and name are both
                            // present, because each !! throws when the value is null. A seller
                            // without a profile picture is passed an empty photo.
                            redirectToChatScreen(it.id!!, it.profile.orEmpty(), it.name!!)
                        }
                    } else {
                        showToastNoConnection()
                    }
                }
                // Unlike the item and review taps, this opens the detail without a result, so
                // changes made there are not written back to the row.
                R.id.tv_shopping_item_description, R.id.tv_shopping_item_name -> {
                    this@ShoppingActivity.startActivity(
                        ShoppingItemDetailActivity.redirectToShoppingItemDetail(
                            this@ShoppingActivity, shoppingFeedData.productId
                        )
                    )
                }
                R.id.iv_shopping_item -> {
                    this@ShoppingActivity.startActivity(
                        ViewPhotoDetailActivity.redirectToPhotoDetail(
                            this@ShoppingActivity, shoppingFeedData.mediaList,
                            position, null, null, true
                        )
                    )
                }
                R.id.iv_shopping_save_item -> {
                    selectedAdapterPosition = position
                    // The current saved state decides both the queue and the request. For example,
                    // tapping an unsaved row at position 3 queues 3 in pendingSavePositions and
                    // sends saveShoppingItem. The save response then pops 3 and marks that row
                    // saved. isSaved must be non-null here.
                    if (shoppingFeedData.isSaved!!) pendingDeleteSavePositions.add(position) else pendingSavePositions.add(position)
                    if (shoppingFeedData.isSaved!!
                            .not()
                    ) shoppingViewModel.saveShoppingItem(
                        shoppingFeedData.productId
                    ) else shoppingViewModel.deleteSavedShoppingItem(
                        shoppingFeedData.productId
                    )
                }
                else -> {
                }
            }
        }
    }

    /**
     * Copies the tapped row's text into the member fields that getUpdatedShoppingItem and
     * updateShoppingItem use.
     */
    private fun setTempDataToUpdate(
        productName: String?,
        productDescription: String?,
        productPrice: String?,
        productDiscountPrice: String?
    ) {
        this.productName = productName
        this.productDescription = productDescription
        this.productPrice = productPrice
        this.productDiscountPrice = productDiscountPrice
    }

    /**
     * Abstract methods
     */

    override fun getLayoutId(): Int {
        return R.layout.activity_shopping
    }

    override fun getToolbar(): Toolbar {
        return tbShopping
    }

    /**
     * Setting nextId to 0 marks a first-page load. getShoppingFeedList requires a non-null nextId.
     */
    override fun initData() {
        tbTitle.text = getString(R.string.txt_shopping)
        initProgressBar(this@ShoppingActivity)
        srlShoppingFeed.setSwipeRefreshColor(this@ShoppingActivity)
        paginationModel.nextId = 0L
        getShoppingFeedList()
        initRecyclerView()
    }

    /**
     * Every button and the toolbar icons route to onClick below, and swipe-to-refresh routes to
     * onRefresh.
     */
    override fun listeners() {
        super.listeners()
        tvShoppingBuy.setOnClickListener(this)
        srlShoppingFeed.setOnRefreshListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        ibShoppingHeaderHome.setOnClickListener(this)
        ivShoppingHeaderSave.setOnClickListener(this)
        ivShoppingSearch.setOnClickListener(this)
        rvShopping.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun isReadyToFetch(): Boolean {
                return isOnline(this@ShoppingActivity)
            }

            override fun checkStatus(): Boolean {
                return paginationModel.isLoadMore
            }

            override fun onLoadMore(page: Int) {
                // A nextId of 0 is the first-page marker and null means there are no more pages.
                // Both skip loading, so scrolling never re-requests page one or passes null to
                // getShoppingFeedList.
                if (isOnline(this@ShoppingActivity) && paginationModel.nextId != null && paginationModel.nextId != 0L) {
                    getShoppingFeedList()
                }
            }
        })
    }

    /**
     * Registers one observer pair per request type. Each pair handles a success stream and an
     * error stream.
     */
    override fun observe() {
        super.observe()
        shoppingFeedListObserver()
        deleteShoppingFeedItemObserver()
        savedShoppingItemObserver()
        createReportTypeObserver()
        createSubmitReportObserver()
        createChangeStatusObserver()
        deleteSavedItemObserver()
    }

    /**
     * Get Activity Result
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An upload result clears the list and reloads from the first page, so the new item
        // appears in server order.
        if (requestCode == 404 && resultCode == RESULT_OK) {
            shoppingFeedList.clear()
            onRefresh()
        } else if (requestCode == 405 && resultCode == RESULT_OK) {
            // An edit result carries the edited fields and images for the row at
            // selectedAdapterPosition.
            data?.let { getUpdatedShoppingItem(it) }
        } else if (requestCode == 406 && resultCode == RESULT_OK) {
            data?.let {
                // On deletion the row is removed from both the list and the adapter at the same
                // index, keeping them aligned.
                if (it.getBooleanExtra("shopping_item_deleted", false)) {
                    shoppingFeedList.removeAt(selectedFeedPosition)
                    shoppingListAdapter?.removeItem(selectedFeedPosition)
                } else {
                    // The item's fields come back only when the detail loaded them.
                    if (it.hasExtra("item_name")) getUpdatedShoppingItem(it)
                    // For example, with tempReviewCount 5 and review_count 2, the row shows 7.
                    updateReviewCount(it.getIntExtra("review_count", 0))
                    updateSavedStatus(it.getBooleanExtra("shopping_item_saved", false))
                    // A 406 result that is not a deletion must carry shopping_item_status, or this
                    // throws.
                    updateShoppingItemStatus(it.getStringExtra("shopping_item_status")!!)
                }
            }
        }
    }

    /**
     * Handles the retry buttons, the upload entry point and the three header icons.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_try_again, R.id.btn_server_error_try_again -> {
                // Retrying resets to the first page and shows only the spinner, hiding the error
                // views, until the response replaces them.
                paginationModel.nextId = 0
                shoppingFeedList.clear()
                handleUI(progressVisibility = View.VISIBLE)
                getShoppingFeedList()
            }
            // Opened for result 404, so a successful upload reloads the feed.
            R.id.tv_shopping_buy -> {
                if (isOnline(this)) startActivityForResult(
                    ShoppingItemUploadActivity.redirectToShoppingItemUpload(this),
                    404
                ) else showToastNoConnection()
            }
            R.id.iv_shopping_header_save ->
                startActivity(
                    Intent(
                        this@ShoppingActivity,
                        ShoppingSaveListActivity::class.java
                    )
                )
            // Opens the timeline of the signed-in user, read from preferences under user_id.
            R.id.iv_shopping_header_home -> redirectToDetailScreen(preferenceManager.getLongData("user_id"))
            R.id.iv_toolbar_search -> {
                redirectToSearch()
            }
        }
    }

    /**
     * Resets paging to the first page. The observer clears the old rows when the response arrives
     * while the refresh spinner is showing.
     */
    override fun onRefresh() {
        paginationModel.nextId = 0L
        // A page request already in flight finishes first; its result is then discarded and the
        // first page is requested.
        paginationModel.isRefreshPending = paginationModel.isLoadMore
        getShoppingFeedList()
    }

    /**
     * Receives taps from the options sheet. position indexes optionsList, which the same sheet was
     * built from.
     */
    override fun clickItem(view: View, position: Int) {
        when (view.id) {
            R.id.tv_more_option -> {
                val socialOptions = optionsList[position]
                handleMoreOptionItemClickEvent(socialOptions)
            }
        }
    }

    /**
     * Handle more option item click event
     */
    private fun handleMoreOptionItemClickEvent(type: OptionType<ShoppingOptions>) {
        // commonButtonSheet was assigned in showBottomSheet, which is the only way this sheet's
        // items can be tapped.
        commonButtonSheet.dismiss()
        when (type.optionType) {
            ShoppingOptions.EDIT -> {
                // Opened for result 405, so the edited fields are written back to the selected
                // row.
                if (isOnline(this@ShoppingActivity)) startActivityForResult(
                    ShoppingItemUpdateActivity.redirectToShoppingItemUpdate(
                        this@ShoppingActivity, selectedFeedId!!
                    ), 405
                ) else showToastNoConnection()
            }
            ShoppingOptions.DELETE -> showConfirmDialogForDeletePost()
            // Both status options send the status number carried by the option. changeStatus
            // records the matching label to apply once the request succeeds.
            ShoppingOptions.MARK_AVAILABLE -> changeStatus(
                selectedFeedId!!,
                ShoppingOptions.MARK_AVAILABLE.status!!
            )
            ShoppingOptions.SOLD_OUT -> changeStatus(
                selectedFeedId!!,
                ShoppingOptions.SOLD_OUT.status!!
            )
            ShoppingOptions.REPORT -> {
                // Starts the report flow. The report-type observer opens the report sheet, and its
                // submit calls clickSubmitToReport.
                shoppingViewModel.getReportTypeList("post")
            }
            else -> {
            }
        }
    }

    /**
     * Handle delete post conformation dialog
     * */
    private fun showConfirmDialogForDeletePost() {
        // Kept in a field so that the delete observers can dismiss it. The positive button only
        // sends the request and does not close the dialog.
        postDeleteConfirmDialog = ViewUtils.showCustomDialog(
            this,
            object : DialogClickCallBack {
                override fun onPositiveButtonClicked() {
                    selectedFeedId?.let {
                        shoppingViewModel.deleteShoppingFeedItem(it)
                    }
                }

                override fun onNegativeButtonClicked() {
                    postDeleteConfirmDialog.dismiss()
                }
            },
            getString(R.string.txt_delete),
            getString(R.string.txt_delete_confirmation)
        )
    }

    /**
     * Initialize recycler view all method
     */
    private fun initRecyclerView() {
        // The adapter gets the row listener above, so every row tap reaches
        // shoppingItemClickListener.
        shoppingListAdapter = ShoppingListAdapter(shoppingItemClickListener)
        rvShopping.adapter = shoppingListAdapter
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvShopping.layoutManager = layoutManager
    }

    /**
     * Sends the report chosen in the report sheet for the product picked from the options sheet.
     */
    override fun clickSubmitToReport(reportId: Long) {
        shoppingViewModel.reportPost(selectedFeedId!!, reportId)
    }

    /*-------------------------------------------------------------------------------------------*/
    /*------ Observers ------*/
    /*-------------------------------------------------------------------------------------------*/

    private fun shoppingFeedListObserver() {
        // Applies each page of results. A refresh clears the old rows first, the page is appended,
        // and nextId moves to the server's next id.
        shoppingViewModel.shoppingFeedListResponse.observe(this,
            {
                // When restartPendingRefresh reports true, this response is dropped without
                // touching the list.
                if (paginationModel.restartPendingRefresh(::getShoppingFeedList)) return@observe
                // The refresh spinner marks a swipe refresh, so only then are the old rows
                // discarded before the new first page is added.
                if (srlShoppingFeed.isRefreshing) {
                    shoppingFeedList.clear()
                    srlShoppingFeed.isRefreshing = false
                }
                // Clearing the flag lets getShoppingFeedList send the next request.
                paginationModel.isLoadMore = false
                if (it.result != null) {
                    bindShoppingFeedData(it.result!!)
                }
                when {
                    // A null next id sets nextId to null, which stops onLoadMore from requesting
                    // further pages.
                    it.result?.pagination?.nextId != null -> {
                        paginationModel.nextId = it.result!!.pagination!!.nextId
                        hasNext = true
                    }
                    else -> {
                        paginationModel.nextId = null
                        hasNext = false
                    }
                }
                srlShoppingFeed.visibility = View.VISIBLE
            }
        )

        // Errors clear the loading state, then choose a view. A lost connection shows the
        // no-internet view, a failure with rows already shown only toasts, and a failure on an
        // empty list shows the server-error view.
        shoppingViewModel.shoppingFeedListError.observe(this,
            {
                customProgressBar.hideProgressDialog()
                if (paginationModel.restartPendingRefresh(::getShoppingFeedList)) return@observe
                srlShoppingFeed.isRefreshing = false
                paginationModel.isLoadMore = false
                if (ViewUtils.isNetworkDisconnected(it))
                    handleUI(noInternetVisibility = View.VISIBLE)
                else if (shoppingFeedList.isNotEmpty())
                    showToastSomethingWentWrong()
                else
                    handleUI(serverErrorVisibility = View.VISIBLE)
            })
    }

    /**
     * Save shopping item Observer
     */
    private fun savedShoppingItemObserver() {
        // A save success marks the oldest queued row as saved and animates the header icon that
        // leads to the saved list.
        shoppingViewModel.savedShoppingItemResponse.observe(
            this,
            {
                ViewUtils.animateView(ivShoppingHeaderSave)
                // Save and unsave results mark the rows in the order their save-icon clicks sent
                // the requests.
                updateSavedStatus(true, pendingSavePositions.removeFirstOrNull() ?: selectedAdapterPosition)
                showToast(it.message)
            }
        )
        shoppingViewModel.savedShoppingItemError.observe(
            this,
            {
                // The failed request's queued position is dropped, so later responses still pair
                // with the clicks that sent them.
                pendingSavePositions.removeFirstOrNull()
                if (it != null) {
                    showToast(ViewUtils.getErrorResponseMessage(this@ShoppingActivity, it))
                }
            }
        )
    }

    /**
     * Observer for Post Deletion
     */
    private fun deleteShoppingFeedItemObserver() {
        // Removes the row at selectedFeedPosition, the row whose options sheet started the delete,
        // from both list and adapter.
        shoppingViewModel.shoppingFeedItemDeleteResponse.observe(this,
            {
                if (it != null) {
                    postDeleteConfirmDialog.dismiss()
                    shoppingFeedList.removeAt(selectedFeedPosition)
                    shoppingListAdapter?.removeItem(selectedFeedPosition)
                    showToast(getString(R.string.txt_post_delete))
                }
            })
        shoppingViewModel.shoppingFeedItemDeleteError.observe(this,
            {
                if (it != null) {
                    postDeleteConfirmDialog.dismiss()
                    showToast(ViewUtils.getErrorResponseMessage(this@ShoppingActivity, it))
                }
            })
    }

    /**
     * Observer for report type list
     * */
    private fun createReportTypeObserver() {
        // Opens the report sheet only when the response carries a reason list.
        shoppingViewModel.getReportTypeResponse.observe(this, {
            if (it?.result != null) {
                it.result!!.reportReasons?.let { it1 ->
                    bindReportList(it1)
                }
            }
        })
        shoppingViewModel.getReportTypeError.observe(this, {
            if (it != null) {
                showToast(ViewUtils.getErrorResponseMessage(this@ShoppingActivity, it))
            }
        })
    }

    /**
     * Observer for report submission
     * */
    private fun createSubmitReportObserver() {
        // A successful report switches the open report sheet to its success layout, which is the
        // sheet assigned in bindReportList.
        shoppingViewModel.reportPostResponse.observe(this, {
            reportDetailBottomSheetFragment.showSuccessLayout()
        })
        shoppingViewModel.reportPostError.observe(this, {
            if (it != null) {
                showToast(ViewUtils.getErrorResponseMessage(this@ShoppingActivity, it))
            }
        })
    }

    /**
     * Change Status
     */
    private fun changeStatus(productId: Long, status: Int) {
        // Any status other than these two leaves tempItemStatus unchanged, so a success would
        // reapply the previous label.
        if (status == ShoppingOptions.MARK_AVAILABLE.status) tempItemStatus = getString(R.string.txt_available)
        else if (status == ShoppingOptions.SOLD_OUT.status) tempItemStatus = getString(R.string.txt_sold_out)
        shoppingViewModel.changeShoppingStatus(
            ShoppingStatus(
                productId,
                status
            )
        )
    }

    /**
     * Change Status response
     */
    private fun createChangeStatusObserver() {
        // On success the label chosen in changeStatus is written into the row at
        // selectedAdapterPosition.
        shoppingViewModel.shoppingStatusResponse.observe(this, {
            showToast(it.message)
            updateShoppingItemStatus(tempItemStatus)
        })
        shoppingViewModel.shoppingStatusError.observe(this, {
            if (it != null) {
                showToast(ViewUtils.getErrorResponseMessage(this@ShoppingActivity, it))
            }
        })
    }

    /**
     * Observer for deleting a saved item
     * */
    private fun deleteSavedItemObserver() {
        // An unsave success marks the oldest queued unsave position as not saved, falling back to
        // the selected row when the queue is empty.
        shoppingViewModel.deleteSavedItemResponse.observe(this,
            {
                ViewUtils.animateView(ivShoppingHeaderSave)
                updateSavedStatus(false, pendingDeleteSavePositions.removeFirstOrNull() ?: selectedAdapterPosition)
                showToast(it.message)
            })
        shoppingViewModel.deleteSavedItemError.observe(this,
            {
                // Drops the failed request's position so the unsave queue stays aligned with the
                // pending requests.
                pendingDeleteSavePositions.removeFirstOrNull()
                if (it != null) {
                    showToast(ViewUtils.getErrorResponseMessage(this@ShoppingActivity, it))
                }
            })
    }

    /*-------------------------------------------------------------------------------------------*/
    /*------ Helper methods ------*/
    /*-------------------------------------------------------------------------------------------*/

    /**
     * Get saved updated shopping item from Update activity
     * */
    private fun getUpdatedShoppingItem(intent: Intent) {
        // These extras are required in a 405 result and in a 406 result from a loaded detail; a missing one throws.
        productName = intent.getStringExtra("item_name")!!
        // Each value is stored in a member field, because updateShoppingItem reads the fields
        // rather than taking them as parameters.
        productDescription = intent.getStringExtra("item_description")!!
        productPrice = intent.getStringExtra("item_price")!!
        productDiscountPrice = intent.getStringExtra("discount_price")!!
        // image_list is also required; its items replace the row's whole media list.
        updateShoppingItem(intent.getParcelableArrayListExtra("image_list")!!)
    }

    /**
     * Used to update Shopping item data
     * */
    private fun updateShoppingItem(mediaList: ArrayList<SocialMediaData>) {
        // selectedAdapterPosition was set when the more-option button or the item was tapped, so
        // the result is applied to the row that opened the update or detail screen.
        shoppingFeedList[selectedAdapterPosition].let {
            // The row's own media list is cleared and refilled, so the feed item object keeps its
            // identity.
            it.mediaList.clear()
            it.mediaList.addAll(mediaList)
            it.productName = productName
            it.productDetails = productDescription
            it.originalPrice = productPrice
            it.discountPrice = productDiscountPrice
            // The same object is removed and put back at the same index. The list's size and order
            // stay the same, and notifyItemChanged redraws only that row.
            shoppingFeedList.removeAt(selectedAdapterPosition)
            shoppingFeedList.add(selectedAdapterPosition, it)
            shoppingListAdapter?.notifyItemChanged(selectedAdapterPosition)
        }
    }

    /**
     * Used to update Shopping item status
     * */
    private fun updateShoppingItemStatus(status: String) {
        // Sets the row's status label at selectedAdapterPosition and redraws just that row.
        shoppingFeedList[selectedAdapterPosition].let {
            it.status = status
            shoppingFeedList.removeAt(selectedAdapterPosition)
            shoppingFeedList.add(selectedAdapterPosition, it)
            shoppingListAdapter?.notifyItemChanged(selectedAdapterPosition)
        }
    }

    /**
     * Used to update Shopping item saved status
     * */
    private fun updateSavedStatus(isSaved: Boolean, position: Int = selectedAdapterPosition) {
        // Save and unsave responses pass their queued position. Other callers use the selected
        // row.
        shoppingFeedList[position].let {
            it.isSaved = isSaved
            shoppingFeedList.removeAt(position)
            shoppingFeedList.add(position, it)
            shoppingListAdapter?.notifyItemChanged(position)
        }
    }

    /**
     * Used to update Shopping item review count
     * */
    private fun updateReviewCount(reviewCount: Int) {
        shoppingFeedList[selectedAdapterPosition].let {
            // The returned count is added to the count captured when the detail was opened.
            it.reviewCount = reviewCount + tempReviewCount
            shoppingFeedList.removeAt(selectedAdapterPosition)
            shoppingFeedList.add(selectedAdapterPosition, it)
            shoppingListAdapter?.notifyItemChanged(selectedAdapterPosition)
            // Reset so that a later result without a fresh tap does not add the old count again.
            tempReviewCount = 0
        }
    }

    /**
     * Handle Visibilities of view
     * */
    private fun handleUI(
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        noDataVisibility: Int = View.GONE,
        recyclerVisibility: Int = View.GONE,
        progressVisibility: Int = View.GONE,
        refreshVisibility: Int = View.GONE
    ) {

        // Every parameter defaults to GONE, so a call names only the views to show and hides the
        // rest. For example, handleUI(progressVisibility = View.VISIBLE) leaves just the spinner
        // visible.
        llServerError.changeLinearLayoutView(
            llServerError,
            serverErrorVisibility,
            Gravity.CENTER
        )
        llNoData.changeLinearLayoutView(llNoData, noDataVisibility, Gravity.CENTER)
        flNoInternet.visibility = noInternetVisibility
        rvShopping.visibility = recyclerVisibility
        pgbShoppingLoading.visibility = progressVisibility
        srlShoppingFeed.visibility = refreshVisibility
    }

    /**
     * Redirect to Shopping Search Screen
     */
    private fun redirectToSearch() {
        startActivity(
            ShoppingSearchActivity.redirectToShoppingSearchActivity(this@ShoppingActivity)
        )
    }

    /**
     * call API to get Shopping screen List
     * */
    private fun getShoppingFeedList() {
        // Only one feed request is in flight at a time. The flag stays set until a feed observer
        // clears it, and further calls are ignored until then.
        if (paginationModel.isLoadMore.not()) {
            paginationModel.isLoadMore = true
            shoppingViewModel.getShoppingFeedList(paginationModel.nextId!!, null)
        }
    }

    /**
     * Used to bind shopping Feed data to list
     * */
    private fun bindShoppingFeedData(result: ShoppingFeedResult) {
        // A non-empty page is appended and the whole accumulated list is passed to the adapter. An
        // empty page shows the no-data view only when the adapter holds no rows, so an empty later
        // page keeps the rows already shown.
        if (result.data?.isNotEmpty()!!) {
            handleUI(recyclerVisibility = View.VISIBLE, refreshVisibility = View.VISIBLE)
            shoppingFeedList.addAll(result.data)
            shoppingListAdapter?.setNewData(shoppingFeedList)
        } else {
            if (shoppingListAdapter != null && shoppingListAdapter!!.itemCount == 0)
                handleUI(refreshVisibility = View.VISIBLE, noDataVisibility = View.VISIBLE)
        }
    }

    /**
     * Redirect to Chat Conversation Screen
     */
    private fun redirectToChatScreen(productUserId: Long, profile: String, name: String) {
        // Opens a chat with the seller, passing the seller's id, photo and name from the tapped
        // row.
        startActivity(
            ChatConversationActivity.redirectToChatConversationScreen(
                this@ShoppingActivity,
                productUserId, profile, name
            )
        )
    }

    /*
     * Redirect to Shopping Timeline Screen
     */
    private fun redirectToDetailScreen(userId: Long) {
        // Opens the timeline for the given user. This is used both for poster taps and for the
        // header home icon.
        startActivity(
            ShoppingTimelineActivity.redirectToShoppingTimelineActivity(
                this@ShoppingActivity,
                userId
            )
        )
    }

    /**
     * Load settings item
     * */
    private fun loadOptionsList(userId: Long) {
        // The option set depends on the poster's id and on the tapped row's status value. An empty
        // set shows no sheet.
        optionsList = MessageUtils.loadShoppingItemOptions(userId, tempItemStatusValue)
        if (optionsList.isNotEmpty()) showBottomSheet()
    }

    /**
     * Shows social bottom sheet fragment
     */
    private fun showBottomSheet() {
        // The new sheet replaces the one kept in the field, so handleMoreOptionItemClickEvent
        // dismisses the sheet that is showing.
        commonButtonSheet = ViewUtils.showSocialBottomSheet(this, optionsList)
        commonButtonSheet.show(supportFragmentManager, commonButtonSheet.tag)
    }

    /**
     * Show Report list dialog
     */
    private fun bindReportList(reportTypeList: ArrayList<Report>) {
        // Reuses commonButtonSheet's tag. That sheet is always assigned here, because reporting is
        // reached only through the options sheet.
        reportDetailBottomSheetFragment =
            ViewUtils.showReportDetailBottomSheet(this, reportTypeList)
        reportDetailBottomSheetFragment.show(
            supportFragmentManager,
            commonButtonSheet.tag
        )
    }
}

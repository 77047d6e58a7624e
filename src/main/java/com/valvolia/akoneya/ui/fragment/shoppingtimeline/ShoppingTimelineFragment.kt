/*
 * Shows one user's shopping items in a paged vertical list, filtered by a status and an item text,
 * and lets the viewer open, save, buy, edit, delete, re-status or report each item. Pages come
 * from ShoppingTimelineViewModel, and paginationModel's nextId and isLoadMore flag decide whether
 * a request may be sent and where it starts. A tap records the tapped item's fields, product id
 * and position in the fragment's temp fields. Later observers of ShoppingViewModel (delete, save,
 * status change) and onActivityResult use those recorded values to change shoppingItemList in
 * place and notify the adapter. Option and report choices go through bottom sheets, and the report
 * sheet is built only when the report types arrive.
 */
package com.valvolia.akoneya.ui.fragment.shoppingtimeline

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.callback.CompleteListener
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReportSubmitListener
import com.valvolia.akoneya.callback.ShoppingItemClickListener
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed.ShoppingFeedData
import com.valvolia.akoneya.network.pojo.report.Report
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.network.requestobjects.shopping.ShoppingStatus
import com.valvolia.akoneya.presentation.business.ShoppingTimelineViewModel
import com.valvolia.akoneya.presentation.business.ShoppingViewModel
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.activity.business.shopping.ShoppingItemDetailActivity
import com.valvolia.akoneya.ui.activity.business.shopping.ShoppingItemUpdateActivity
import com.valvolia.akoneya.ui.activity.social.ChatConversationActivity
import com.valvolia.akoneya.ui.adapter.business.shopping.ShoppingListAdapter
import com.valvolia.akoneya.ui.base.BaseFragment
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.fragment.bottomsheet.ReportDetailBottomSheetFragment
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.business.shopping.ShoppingOptions
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showLog
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastNoConnection

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The fragment passes itself as `this` to the adapter, the options sheet and the report sheet, so
 * its two clickItem overloads, clickSubmitToReport and onClick (for both retry buttons) are where
 * every user action enters.
 */
class ShoppingTimelineFragment :
    BaseFragment(),
    ShoppingItemClickListener,
    RecyclerViewItemClickListener,
    ReportSubmitListener,
    View.OnClickListener {

    /**
     * The four containers below are switched together by handleUI, and each of its calls shows one
     * of them: the list, the empty state, the server error or the no-internet state.
     */
    private val rvShopping: RecyclerView by bindView(R.id.rv_shopping_timeline)
    private val flNoShopping: FrameLayout by bindView(R.id.fl_no_shopping)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)

    /**
     * nextId is the cursor sent with each fetch; 0 requests the first page and null means no later
     * page, so fetchShoppingItemList sends nothing. isLoadMore is true while a request is pending.
     */
    val paginationModel: PaginationModel = PaginationModel()
    private val shoppingTimelineViewModel: ShoppingTimelineViewModel by viewModel()
    private val shoppingViewModel: ShoppingViewModel by viewModel()
    private var shoppingListAdapter: ShoppingListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Owner whose items are fetched, read from the "post_owner_id" argument or replaced by
     * setData.
     */
    private var userId = 0L
    /**
     * Product id of the last tapped item, read with !! by the edit, status, report and detail
     * flows.
     */
    private var selectedFeedId: Long? = null
    /**
     * selectedFeedPosition is used for deletes. selectedAdapterPosition is used for update, and
     * save results use the positions queued when their requests were sent. These all index
     * shoppingItemList and the adapter, so the two must stay aligned.
     */
    private var selectedFeedPosition = 0
    val shoppingItemList = ArrayList<ShoppingFeedData>()
    /**
     * Filters sent with every fetch, including scroll pagination and retries.
     */
    internal var availableStatus = ""
    internal var itemName = ""
    private lateinit var commonButtonSheet: CommonButtonSheet<ShoppingOptions>
    private lateinit var reportDetailBottomSheetFragment: ReportDetailBottomSheetFragment
    private lateinit var postDeleteConfirmDialog: CustomConfirmationDialog
    /**
     * Rebuilt on each more-options tap; the options sheet reports a position that indexes this
     * list.
     */
    private var optionsList: ArrayList<OptionType<ShoppingOptions>> = ArrayList()
    private var selectedAdapterPosition: Int = 0
    /**
     * FIFO queues of positions for save and unsave requests in flight. Each response or error
     * removes the head, so results land on rows in the order the taps were sent: taps on rows 2
     * then 5 give [2, 5], and the first response updates row 2.
     */
    private val pendingSavePositions = mutableListOf<Int>()
    private val pendingDeleteSavePositions = mutableListOf<Int>()
    private var completeListener: CompleteListener? = null
    /**
     * Snapshot of the last tapped item, written back into its row by updateShoppingItem after an
     * edit or a status change.
     */
    var tempMediaData: ArrayList<SocialMediaData> = ArrayList()
    var productName: String? = ""
    var productDescription: String? = ""
    var productPrice: String? = ""
    var productDiscountPrice: String? = ""
    var tempItemStatus: String? = ""
    /**
     * 1 when the tapped item's status equals the "available" string, otherwise 0; it selects which
     * options loadShoppingItemOptions returns.
     */
    var tempItemStatusValue: Int = 0
    private var tempReviewCount: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_shopping_timeline
    }

    /**
     * The adapter and layout manager are set before the first fetch. The cursor is reset to 0 and
     * the pending flag cleared so the initial request is sent.
     */
    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
        userId = requireArguments().getLong("post_owner_id")
        availableStatus = requireArguments().getString("status", "")
        itemName = requireArguments().getString("item", "")
        paginationModel.nextId = 0
        paginationModel.isLoadMore = false
        fetchShoppingItemList(availableStatus, itemName)
        itemName = requireArguments().getString("item", "")
    }

    /**
     * The scroll listener is attached only if initRecyclerView has already created layoutManager.
     */
    override fun listener() {
        super.listener()
        layoutManager?.let {
            rvShopping.addOnScrollListener(object : EndlessRecyclerViewScrollListener(it) {
                // While a page request is pending, this reports busy to the scroll listener.
                override fun checkStatus(): Boolean = paginationModel.isLoadMore

                override fun isReadyToFetch(): Boolean = isOnline(requireContext())

                override fun onLoadMore(page: Int) {
                    // Scroll only fetches later pages: a cursor of 0 (first page) or null (no more
                    // pages) sends nothing.
                    if (isOnline(requireContext()) && paginationModel.nextId != null && paginationModel.nextId != 0L) {
                        fetchShoppingItemList(availableStatus, itemName)
                    }
                }
            })
        }

        btnTryAgain.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
    }

    override fun observe() {
        super.observe()
        createShoppingItemObserver()
        deleteShoppingFeedItemObserver()
        savedShoppingItemObserver()
        deleteSavedItemObserver()

        // Report
        createReportTypeObserver()
        createSubmitReportObserver()
        createChangeStatusObserver()
    }

    /**
     * Sends a page request only when nextId is non-null and no request is pending. isLoadMore is
     * set before the call and cleared by the result or error observer, so repeated calls in
     * between do nothing. Thrown exceptions are only logged.
     */
    private fun fetchShoppingItemList(status: String, item: String) {
       try{
           paginationModel.nextId?.let { nextId ->
               if (!paginationModel.isLoadMore) {
                   paginationModel.isLoadMore = true
                   shoppingTimelineViewModel.getShoppingItemByUserId(userId, nextId, status, item)
               }
           }
       }catch (ioe:Exception){
           showLog(ioe.message.toString())
       }

    }

    /**
     * Each successful page is appended to shoppingItemList, its next cursor stored and the whole
     * list handed to the adapter. The empty state appears only if the list is still empty after
     * appending.
     */
    private fun createShoppingItemObserver() {
        shoppingTimelineViewModel.shoppingItemListResponse.observe(this, Observer { result ->
            result.result?.let {
                // Cleared first so the next scroll can fetch; completeListener is told about every
                // successful page.
                paginationModel.isLoadMore = false
                completeListener?.onComplete()
                paginationModel.nextId = it.pagination?.nextId
                shoppingItemList.addAll(it.data as ArrayList<ShoppingFeedData>)
                if (shoppingItemList.isEmpty()) {
                    handleUI(noShoppingVisibility = View.VISIBLE)
                } else {
                    handleUI(rvVisibility = View.VISIBLE)
                    shoppingListAdapter?.setNewData(shoppingItemList)
                }
            }
        })

        // On failure the pending flag is cleared. A disconnected network shows the no-internet
        // view and any other error shows the server error view; both hide the list.
        shoppingTimelineViewModel.shoppingItemListError.observe(this, Observer {
            paginationModel.isLoadMore = false
            if (ViewUtils.isNetworkDisconnected(it))
                handleUI(noInternetVisibility = View.VISIBLE)
            else {
                handleUI(llServerErrorVisibility = View.VISIBLE)
            }
        })
    }

    /**
     * Removes the row at selectedFeedPosition from both the list and the adapter with the same
     * index, so they stay aligned; the confirmation dialog is closed here rather than in its click
     * handler.
     */
    private fun deleteShoppingFeedItemObserver() {
        shoppingViewModel.shoppingFeedItemDeleteResponse.observe(this, Observer { _ ->
            postDeleteConfirmDialog.dismiss()
            shoppingItemList.removeAt(selectedFeedPosition)
            shoppingListAdapter?.removeItem(selectedFeedPosition)

            requireContext().showToast(getString(R.string.txt_post_delete))

        })

        // Failed deletes also close the dialog and show the server's error message.
        shoppingViewModel.shoppingFeedItemDeleteError.observe(this, Observer {
            it?.let {
                postDeleteConfirmDialog.dismiss()
                requireContext().showToast(ViewUtils.getErrorResponseMessage(requireContext(), it))
            }
        })
    }

    /**
     * A successful save marks the row at the head of the pending queue as saved, falling back to
     * selectedAdapterPosition when the queue is empty.
     */
    private fun savedShoppingItemObserver() {
        shoppingViewModel.savedShoppingItemResponse.observe(this, Observer {
            requireContext().showToast(it.message)
            updateSavedStatus(true, pendingSavePositions.removeFirstOrNull() ?: selectedAdapterPosition)

        })

        shoppingViewModel.savedShoppingItemError.observe(
            this,
            Observer {
                // A failed save still drops its queued position so later responses are not shifted
                // onto the wrong rows.
                pendingSavePositions.removeFirstOrNull()
                it?.let {
                    requireContext().showToast(ViewUtils.getErrorResponseMessage(requireContext(), it))
                }
            }
        )
    }

    /**
     * Same queue handling as saving, but it clears the saved flag on the dequeued row.
     */
    private fun deleteSavedItemObserver() {
        shoppingViewModel.deleteSavedItemResponse.observe(this, Observer { _ ->
            updateSavedStatus(false, pendingDeleteSavePositions.removeFirstOrNull() ?: selectedAdapterPosition)
        })

        shoppingViewModel.deleteSavedItemError.observe(
            this,
            Observer {
                pendingDeleteSavePositions.removeFirstOrNull()
                it?.let {
                    requireContext().showToast(ViewUtils.getErrorResponseMessage(requireContext(), it))
                }
            }
        )
    }

    /**
     * Nested lets skip any response lacking a result or a reason list; otherwise the report sheet
     * is built and shown.
     */
    private fun createReportTypeObserver() {
        shoppingViewModel.getReportTypeResponse.observe(this, Observer {
            it?.let { baseResponse ->
                baseResponse.result?.let { result ->
                    result.reportReasons?.let { list ->
                        bindReportList(list)
                    }
                }
            }
        })

        shoppingViewModel.getReportTypeError.observe(this, Observer {
            it?.let {
                requireContext().showToast(ViewUtils.getErrorResponseMessage(requireContext(), it))
            }
        })
    }

    /**
     * The success layout is shown on the sheet created in bindReportList, which is the only place
     * a report can be submitted from.
     */
    private fun createSubmitReportObserver() {
        shoppingViewModel.reportPostResponse.observe(this, Observer { _ ->
            reportDetailBottomSheetFragment.showSuccessLayout()
        })

        shoppingViewModel.reportPostError.observe(this, Observer {
            it?.let {
                requireContext().showToast(ViewUtils.getErrorResponseMessage(requireContext(), it))
            }
        })
    }

    /**
     * On success the row keeps its media (tempMediaData) and receives the tempItemStatus set in
     * changeStatus.
     */
    private fun createChangeStatusObserver() {
        shoppingViewModel.shoppingStatusResponse.observe(this, Observer {
            requireContext().showToast(it.message)

            // Shopping item update
            updateShoppingItem(tempMediaData)
        })

        shoppingViewModel.shoppingStatusError.observe(this, Observer {
            it?.let {
                requireContext().showToast(ViewUtils.getErrorResponseMessage(requireContext(), it))
            }
        })
    }

    /**
     * Every parameter defaults to GONE, so naming one state hides the rest: handleUI(rvVisibility
     * = View.VISIBLE) shows the list and hides the empty, error and no-internet views.
     */
    private fun handleUI(
        llServerErrorVisibility: Int = View.GONE,
        rvVisibility: Int = View.GONE,
        noShoppingVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE
    ) {
        llServerError.visibility = llServerErrorVisibility
        rvShopping.visibility = rvVisibility
        flNoShopping.visibility = noShoppingVisibility
        flNoInternet.visibility = noInternetVisibility

        llServerError.changeLinearLayoutView(llServerError, llServerErrorVisibility, Gravity.CENTER)
        llServerError.changeLinearLayoutView(llServerError, llServerErrorVisibility, Gravity.CENTER)
    }

    /**
     * Creates the adapter and the vertical layout manager that listener() needs for endless
     * scrolling.
     */
    private fun initRecyclerView() {
        shoppingListAdapter = ShoppingListAdapter(this)
        layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rvShopping.layoutManager = layoutManager
        rvShopping.adapter = shoppingListAdapter
    }

    /**
     * Whatever view was tapped, the item's text, status, media, product id and position are
     * recorded first, so every later flow acts on the most recently tapped item.
     */
    override fun clickItem(view: View, position: Int, shoppingFeedData: ShoppingFeedData) {

        setTempData(
            shoppingFeedData.productName,
            shoppingFeedData.productDetails,
            shoppingFeedData.originalPrice,
            shoppingFeedData.discountPrice
        )

        // Temp status value
        shoppingFeedData.status?.let {
            tempItemStatus = it
            // For example, a status equal to R.string.txt_available gives 1, and any other text,
            // such as sold out, gives 0.
            tempItemStatusValue = if (it == getString(R.string.txt_available)) 1 else 0
        }

        // For Shopping update
        tempMediaData.clear()
        tempMediaData.addAll(shoppingFeedData.mediaList)

        selectedFeedId = shoppingFeedData.productId
        selectedFeedPosition = position

        when (view.id) {
            // The options list depends on the item owner's id and the recorded status value;
            // nothing happens when the owner id is null.
            R.id.ib_original_post_more_option -> {
                selectedAdapterPosition = position
                shoppingFeedData.user?.id.let {
                    it?.let { userId ->
                        loadOptionsList(userId)
                    }
                }
            }

            // The whole card and the review link both open the detail screen for the recorded
            // product id.
            R.id.ll_write_review,
            R.id.ll_shopping_item -> {
                selectedAdapterPosition = position
                startActivityForResult(
                    ShoppingItemDetailActivity.redirectToShoppingItemDetail(
                        requireContext(), selectedFeedId!!
                    ),
                    406
                )

                tempReviewCount = shoppingFeedData.reviewCount
            }

            // Opens the photo viewer with this item's media list and the tapped row's position.
            R.id.iv_shopping_item -> {
                startActivity(
                    ViewPhotoDetailActivity.redirectToPhotoDetail(
                        requireContext(),
                        shoppingFeedData.mediaList,
                        position,
                        null,
                        null,
                        true
                    )
                )
            }

            // Opens a chat with the item's seller only when online; the seller's id, profile and
            // name are dereferenced with !!.
            R.id.txt_shopping_buy -> {
                if (isOnline(requireContext())) {
                    shoppingFeedData.user?.let {
                        startActivity(
                            ChatConversationActivity.redirectToChatConversationScreen(
                                requireContext(), it.id!!, it.profile!!, it.name!!
                            )
                        )
                    }
                } else {
                    requireContext().showToastNoConnection()
                }
            }

            // The position is queued in the queue matching the request type before that request is
            // sent, so its observer can dequeue it; an already saved item is unsaved, otherwise it
            // is saved.
            R.id.iv_shopping_save_item -> {
                selectedAdapterPosition = position
                if (shoppingFeedData.isSaved!!) pendingDeleteSavePositions.add(position) else pendingSavePositions.add(position)
                if (!shoppingFeedData.isSaved!!) {
                    shoppingViewModel.saveShoppingItem(shoppingFeedData.productId)
                } else {
                    shoppingViewModel.deleteSavedShoppingItem(shoppingFeedData.productId)
                }
            }
        }
    }

    // Load shopping item option list
    private fun loadOptionsList(userId: Long) {
        // The sheet opens only when at least one option applies.
        optionsList = MessageUtils.loadShoppingItemOptions(userId, tempItemStatusValue)

        if (optionsList.isNotEmpty()) {
            showBottomSheet()
        }
    }

    /**
     * The position from the options sheet indexes optionsList built by the last loadOptionsList
     * call.
     */
    override fun clickItem(view: View, position: Int) {
        if (view.id == R.id.tv_more_option) {
            doMoreOptionTask(optionsList[position])
        }
    }

    private fun setTempData(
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
     * tempItemStatus is set to the display text before the request so the success observer can
     * write it into the row; a status matching neither option leaves it unchanged.
     */
    private fun changeStatus(shoppingItemId: Long, status: Int) {
        if (status == ShoppingOptions.MARK_AVAILABLE.status) {
            tempItemStatus = getString(R.string.txt_available)
        } else if (status == ShoppingOptions.SOLD_OUT.status) {
            tempItemStatus = getString(R.string.txt_sold_out)
        }

        val shoppingStatus = ShoppingStatus(shoppingItemId, status)
        shoppingViewModel.changeShoppingStatus(shoppingStatus)
    }

    /**
     * The options sheet is closed before any action. Edit opens the update screen with request
     * code 405, handled in onActivityResult; Report first requests the report types, and their
     * observer opens the report sheet.
     */
    private fun doMoreOptionTask(options: OptionType<ShoppingOptions>) {
        commonButtonSheet.dismiss()
        when (options.optionType) {
            ShoppingOptions.EDIT -> {
                if (isOnline(requireContext())) {
                    startActivityForResult(
                            ShoppingItemUpdateActivity.redirectToShoppingItemUpdate(requireContext(), selectedFeedId!!),
                            405)
                } else {
                    requireContext().showToastNoConnection()
                }
            }

            ShoppingOptions.DELETE -> {
                showConfirmDialogForDeletePost()
            }

            ShoppingOptions.MARK_AVAILABLE -> {
                changeStatus(selectedFeedId!!, ShoppingOptions.MARK_AVAILABLE.status!!)
            }

            ShoppingOptions.SOLD_OUT -> {
                changeStatus(selectedFeedId!!, ShoppingOptions.SOLD_OUT.status!!)
            }

            ShoppingOptions.REPORT -> {
                shoppingViewModel.getReportTypeList("post")
            }
        }
    }

    // Report submit listener
    override fun clickSubmitToReport(reportTypeId: Long) {
        // Reports the recorded product with the reason chosen in the report sheet.
        shoppingViewModel.reportPost(selectedFeedId!!, reportTypeId)
    }

    /**
     * Retry clears the rows, rewinds the cursor to 0 and requests the first page; isLoadMore is
     * left as it is, so nothing is sent while a request is still pending.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_try_again,
            R.id.btn_server_error_try_again -> {
                shoppingItemList.clear()
                paginationModel.nextId = 0
                fetchShoppingItemList(availableStatus, itemName)
            }
        }
    }

    /**
     * The options sheet's tag is reused, which relies on commonButtonSheet having been set;
     * reports are only reachable from that sheet.
     */
    private fun bindReportList(list: ArrayList<Report>) {
        reportDetailBottomSheetFragment = ViewUtils.showReportDetailBottomSheet(this, list)
        reportDetailBottomSheetFragment.show(requireActivity().supportFragmentManager, commonButtonSheet.tag)
    }

    private fun showBottomSheet() {
        commonButtonSheet = ViewUtils.showSocialBottomSheet(this, optionsList)
        commonButtonSheet.show(requireActivity().supportFragmentManager, commonButtonSheet.tag)
    }

    /**
     * Changes the saved flag on the row's object, puts it back at the same index and refreshes
     * only that row.
     */
    private fun updateSavedStatus(isSaved: Boolean, position: Int = selectedAdapterPosition) {
        val tempSampleData = shoppingItemList[position]
        tempSampleData.isSaved = isSaved
        shoppingItemList.removeAt(position)
        shoppingItemList.add(position, tempSampleData)
        shoppingListAdapter?.notifyItemChanged(position)
    }

    /**
     * Confirming sends the delete for selectedFeedId; the dialog is closed by the delete observers
     * on success or error, and here only on cancel.
     */
    private fun showConfirmDialogForDeletePost() {
        postDeleteConfirmDialog = ViewUtils.showCustomDialog(
            requireContext(),
            object : DialogClickCallBack {
                override fun onNegativeButtonClicked() {
                    postDeleteConfirmDialog.dismiss()
                }

                override fun onPositiveButtonClicked() {
                    selectedFeedId?.let {
                        shoppingViewModel.deleteShoppingFeedItem(it)
                    }
                }
            },
            getString(R.string.txt_delete),
            getString(R.string.txt_delete_confirmation)
        )
    }

    /**
     * Lets a host reload with another owner and filters; it resets the cursor and clears the
     * pending flag, so the fetch is sent even if an earlier request is still pending.
     */
    fun setData(userId: Long, availableStatus: String, name: String) {
        this.userId = userId
        this.availableStatus = availableStatus
        itemName = name
        paginationModel.nextId = 0
        paginationModel.isLoadMore = false
        fetchShoppingItemList(this.availableStatus, itemName)
    }

    /**
     * The listener is called after every successful page load.
     */
    fun setDataListener(completeListener: CompleteListener) {
        this.completeListener = completeListener
    }

    /**
     * Only a successful edit (request code 405) is applied. The edited text fields and the new
     * image list are required extras, and the status stays as recorded from the tap.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 405 && resultCode == Activity.RESULT_OK) {
            val data = data ?: return

            productName = data.getStringExtra("item_name")!!
            productDescription = data.getStringExtra("item_description")!!
            productPrice = data.getStringExtra("item_price")!!
            productDiscountPrice = data.getStringExtra("discount_price")!!

            val newMediaList = data.getParcelableArrayListExtra<SocialMediaData>("image_list")!!

            updateShoppingItem(mediaList = newMediaList)
        }
    }

    /**
     * Writes the recorded text, status and the given media into the row at
     * selectedAdapterPosition, which the more-options tap sets. An edit or status change therefore
     * updates the row whose menu was opened.
     */
    private fun updateShoppingItem(mediaList: ArrayList<SocialMediaData>) {
        val tempSampleData = shoppingItemList[selectedAdapterPosition]
        tempSampleData.mediaList.clear()
        tempSampleData.mediaList.addAll(mediaList)

        tempSampleData.productName = productName
        tempSampleData.productDetails = productDescription
        tempSampleData.originalPrice = productPrice
        tempSampleData.discountPrice = productDiscountPrice
        tempSampleData.status = tempItemStatus
        shoppingItemList.removeAt(selectedAdapterPosition)
        shoppingItemList.add(selectedAdapterPosition, tempSampleData)
        shoppingListAdapter?.notifyItemChanged(selectedAdapterPosition)
    }
}

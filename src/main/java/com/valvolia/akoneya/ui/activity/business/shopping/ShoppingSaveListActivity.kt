/*
 * Shows a paginated list of the user's saved shopping products, loads its pages through
 * ShoppingViewModel, and lets the user delete items or open a detail screen. initData sets the
 * cursor to 0 and asks for the first page. The LiveData observers append each page and advance
 * paginationModel.nextId, and the endless scroll listener asks for later pages. The isLoadMore
 * flag marks a request in flight and is shared by the fetch method, the observers and the scroll
 * listener. Deletes go through the view model and are matched to their responses in send order,
 * while handleUI decides which single state view is visible.
 */
package com.valvolia.akoneya.ui.activity.business.shopping

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.ShoppingItemSavedClickListener
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_saved.ShoppingSavedData
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_saved.ShoppingSavedResult
import com.valvolia.akoneya.presentation.business.ShoppingViewModel
import com.valvolia.akoneya.ui.adapter.business.shopping.ShoppingSavedListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast

import org.koin.androidx.viewmodel.ext.android.viewModel

class ShoppingSaveListActivity : BaseActivity(), View.OnClickListener {
    private val tbTitle: TextView by bindView(R.id.tb_title)
    private var shoppingSavedListAdapter: ShoppingSavedListAdapter? = null
    /**
     * Product id of the most recent delete tap; the delete observer uses it only when
     * pendingDeleteIds is already empty.
     */
    private var deletedItemId: Long = 0
    /**
     * FIFO queue of product ids sent for deletion; each delete response or error removes its head.
     */
    private val pendingDeleteIds = ArrayList<Long>()
    private val tbShoppingSaved: Toolbar by bindView(R.id.tb_shopping_saved)
    private val rvSavedItems: RecyclerView by bindView(R.id.rv_saved_items)
    private val pgbShoppingItemDetail: ProgressBar by bindView(R.id.pgb_shopping_item_detail)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val llNoData: LinearLayout by bindView(R.id.ll_no_data_shopping_save)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnNoInternetTryAgain: MaterialButton by bindView(R.id.btn_try_again)
    private val shoppingViewModel by viewModel<ShoppingViewModel>()
    /**
     * All rows loaded so far across pages; each new page is appended here and the whole list is
     * passed to the adapter.
     */
    private var savedItemsList: ArrayList<ShoppingSavedData> = ArrayList()
    /**
     * Position of the row last tapped; onActivityResult removes the row at this index when the
     * detail screen reports a delete.
     */
    private var selectedItemPosition = 0
    private var paginationModel = PaginationModel()
    private lateinit var layoutManager: LinearLayoutManager

    override fun getToolbar(): Toolbar = tbShoppingSaved


    override fun getLayoutId(): Int = R.layout.activity_shopping_item_saved

    override fun initData() {
        tbTitle.text = getString(R.string.txt_saved_product)
        // Saved items adapter
        shoppingSavedListAdapter = ShoppingSavedListAdapter(shoppingItemClickListener)
        // The fetch method dereferences nextId with !!, so it must be non-null before the first
        // request.
        paginationModel.nextId = 0
        getShoppingSavedList()
        rvSavedItems.adapter = shoppingSavedListAdapter
        rvSavedItems.isNestedScrollingEnabled = false
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvSavedItems.layoutManager = layoutManager
    }

    override fun listeners() {
        super.listeners()
        rvSavedItems.addOnScrollListener(object : EndlessRecyclerViewScrollListener(
            this@ShoppingSaveListActivity.layoutManager
        ) {
            override fun onLoadMore(page: Int) {
                // A null or 0 nextId means the server has no further page, so scrolling stops
                // fetching; for example, after the last page returns nextId 0, no more requests
                // are sent.
                if (isOnline(this@ShoppingSaveListActivity) && paginationModel.nextId != null && paginationModel.nextId != 0L) {
                    getShoppingSavedList()
                }
            }

            override fun isReadyToFetch(): Boolean {
                return isOnline(this@ShoppingSaveListActivity)
            }

            override fun checkStatus(): Boolean {
                // Gives the scroll listener the in-flight flag, so it can tell that a page is
                // already loading.
                return paginationModel.isLoadMore
            }
        })
        btnServerErrorTryAgain.setOnClickListener(this)
        btnNoInternetTryAgain.setOnClickListener(this)
    }

    private fun getShoppingSavedList() {
        // Calls made while a request is in flight are ignored, so repeated scroll events or retry
        // taps do not request the same cursor twice.
        if (!paginationModel.isLoadMore) {
            paginationModel.isLoadMore = true
            shoppingViewModel.getSavedShoppingList(paginationModel.nextId!!)
        }
    }

    override fun observe() {
        shoppingSavedListObserver()
        deleteSavedItemObserver()
    }

    private fun shoppingSavedListObserver() {
        shoppingViewModel.shoppingSavedListResponse.observe(
            this,
            Observer<BaseResponse<ShoppingSavedResult>> { response ->
                response.result?.let {
                    bindShoppingFeedData(it)
                    paginationModel.isLoadMore = false
                }
                response.result?.pagination?.let { pagination ->
                    paginationModel.nextId = pagination.nextId
                }
            })
        shoppingViewModel.shoppingSavedListError.observe(
            this,
            Observer<String> { errorMsg ->
                paginationModel.isLoadMore = false
                if (ViewUtils.isNetworkDisconnected(errorMsg)) {
                    handleUI(noInternetVisibility = View.VISIBLE)
                } else {
                    handleUI(serverErrorVisibility = View.VISIBLE)
                }
            })
    }

    private fun bindShoppingFeedData(result: ShoppingSavedResult) {
        val data = result.data
        // Three cases apply: a non-empty page is appended and shown; an empty page with no earlier
        // rows shows the no-data panel; an empty page after earlier rows keeps the list visible.
        // For example, 0 items on the first page gives no-data, while an empty second page after
        // 10 rows keeps the list.
        if (!data.isNullOrEmpty()) {
            handleUI(rvVisibility = View.VISIBLE)
            savedItemsList.addAll(data)
            shoppingSavedListAdapter?.setNewData(savedItemsList)
        } else if (savedItemsList.isEmpty()) {
            handleUI(noDataVisibility = View.VISIBLE)
        } else {
            handleUI(rvVisibility = View.VISIBLE)
        }
    }

    override fun onClick(view: View?) {
        // Both retry buttons refetch with the current nextId, so loading resumes at the page that
        // failed.
        when (view!!.id) {
            R.id.btn_try_again,
            R.id.btn_server_error_try_again -> {
                getShoppingSavedList()
            }
        }
    }

    private fun deleteSavedItemObserver() {
        shoppingViewModel.deleteSavedItemResponse.observe(this, Observer<BaseResponse<String>> {
            val shoppingItemSavedAdapter = shoppingSavedListAdapter!!
            // The row to remove is found by product id; responses are matched to deletes in the
            // order they were sent.
            val deletedId = pendingDeleteIds.removeFirstOrNull() ?: deletedItemId
            // The row is found by product id rather than by position. If the id is no longer in
            // the list, nothing is removed, but the toast is still shown.
            val deletedPosition = savedItemsList.indexOfFirst { item -> item.productId == deletedId }
            if (deletedPosition >= 0) {
                savedItemsList.removeAt(deletedPosition)
                shoppingItemSavedAdapter.removeItem(deletedPosition)
            }
            // Removing the last row switches the screen to the no-data panel.
            if (shoppingItemSavedAdapter.itemCount < 1) {
                handleUI(noDataVisibility = View.VISIBLE)
            }
            showToast(it.message)
        })
        shoppingViewModel.deleteSavedItemError.observe(this, Observer<String> {
            // The head id is dropped on failure too, so later responses stay matched to their own
            // requests.
            pendingDeleteIds.removeFirstOrNull()
            it?.let { errorMsg ->
                showToast(ViewUtils.getErrorResponseMessage(this@ShoppingSaveListActivity, errorMsg))
            }
        })
    }

    /**
     * Every argument defaults to GONE, so a caller names only the view to show and all the others
     * are hidden; for example, handleUI(rvVisibility = View.VISIBLE) also hides the progress bar
     * and every panel.
     */
    private fun handleUI(
        pgbVisibility: Int = View.GONE,
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        noDataVisibility: Int = View.GONE,
        rvVisibility: Int = View.GONE
    ) {
        pgbShoppingItemDetail.visibility = pgbVisibility
        rvSavedItems.visibility = rvVisibility
        llNoData.visibility = noDataVisibility
        llServerError.visibility = serverErrorVisibility
        flNoInternet.visibility = noInternetVisibility

        llServerError.changeLinearLayoutView(
            llServerError,
            serverErrorVisibility,
            Gravity.CENTER
        )
        llNoData.changeLinearLayoutView(
            llNoData,
            noDataVisibility,
            Gravity.CENTER
        )
    }

    // Shopping Item Click Listener
    private val shoppingItemClickListener = object : ShoppingItemSavedClickListener {
        override fun clickItem(view: View, position: Int, shoppingSavedData: ShoppingSavedData) {
            when (view.id) {
                R.id.iv_save_item_delete -> {
                    // The id is queued before the request is sent, so the response observer can
                    // find it in pendingDeleteIds.
                    selectedItemPosition = position
                    deletedItemId = shoppingSavedData.productId
                    pendingDeleteIds.add(deletedItemId)
                    shoppingViewModel.deleteSavedShoppingItem(deletedItemId)
                }
                R.id.cl_saved_item -> {
                    selectedItemPosition = position
                    // Request code 406 is the one onActivityResult checks for when the detail
                    // screen closes.
                    this@ShoppingSaveListActivity.startActivityForResult(
                        ShoppingItemDetailActivity.redirectToShoppingItemDetail(
                            this@ShoppingSaveListActivity, shoppingSavedData.productId
                        ), 406
                    )
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 406) {
            if (resultCode == Activity.RESULT_OK) {
                data?.let {
                    // A row is removed only when the result is RESULT_OK and the
                    // "shopping_item_deleted" extra is true; it is removed at the position
                    // recorded when the row was tapped.
                    if (data.getBooleanExtra(
                            "shopping_item_deleted",
                            false
                        )
                    ) {
                        savedItemsList.removeAt(selectedItemPosition)
                        shoppingSavedListAdapter?.removeItem(selectedItemPosition)
                        // When the last row is gone, the screen shows the no-data panel instead of
                        // an empty list.
                        if (savedItemsList.size == 0) {
                            handleUI(noDataVisibility = View.VISIBLE)
                        }
                    }
                }
            }
        }
    }
}

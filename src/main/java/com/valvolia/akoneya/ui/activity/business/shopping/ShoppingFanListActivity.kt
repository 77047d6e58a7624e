/*
 * Shows the followers of one post owner, whose id arrives as the "post_owner_id" intent extra, and
 * lets the user follow or unfollow each of them. initData builds the pagination state and the
 * recycler view, then requests the list through ShoppingFanViewModel; the observers turn each
 * response or error into a handleUI call that picks which of the list, spinner, offline,
 * server-error and no-data views are shown. Follow and unfollow go through
 * ShoppingTimelineViewModel. clickItem must record the row and user before the response arrives,
 * because the response observers flip that recorded row.
 */
package com.valvolia.akoneya.ui.activity.business.shopping

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.FollowUnfollowRecyclerItemClickListener
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_fan.ShoppingFan
import com.valvolia.akoneya.presentation.business.ShoppingFanViewModel
import com.valvolia.akoneya.presentation.business.ShoppingTimelineViewModel
import com.valvolia.akoneya.ui.adapter.business.shopping.ShoppingFanListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.ViewUtils

import org.koin.androidx.viewmodel.ext.android.viewModel

class ShoppingFanListActivity : BaseActivity(), FollowUnfollowRecyclerItemClickListener,
    DialogClickCallBack, View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    private val rvShoppingFanList: RecyclerView by bindView(R.id.rv_shopping_fan_list)
    private val tbShoppingFan: Toolbar by bindView(R.id.tb_shopping_fan)
    private val tvToolbarTitle: TextView by bindView(R.id.tvToolbarTitle)
    private val shoppingFanViewModel: ShoppingFanViewModel by viewModel()
    private val shoppingTimelineViewModel: ShoppingTimelineViewModel by viewModel()
    private val pgbShoppingFan: ProgressBar by bindView(R.id.pgb_shopping_fan)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val llNoData: LinearLayout by bindView(R.id.ll_no_data)

    private val srlShoppingFanList: SwipeRefreshLayout by bindView(R.id.srl_shopping_fan_list)
    private val flNonInternetConnection: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)

    private var shoppingFanListAdapter: ShoppingFanListAdapter? = null

    private var layoutManager: LinearLayoutManager? = null

    private var paginationModel: PaginationModel? = null

    /**
     * User id from the latest clickItem call, read later by onPositiveButtonClicked when the
     * unfollow is confirmed.
     */
    private var clickedUserId: Long = 0

    /**
     * Row index from the latest clickItem call; notifyItemValue toggles this row when a follow or
     * unfollow response arrives.
     */
    private var selectedPosition: Int = 0

    /**
     * Backing list handed to the adapter; non-empty responses append to it, and onRefresh clears
     * it before reloading.
     */
    private val shoppingFanList = arrayListOf<ShoppingFan>()

    private var customDialog: CustomConfirmationDialog? = null

    override fun getLayoutId() = R.layout.activity_shopping_fan_list

    override fun getToolbar(): Toolbar? = tbShoppingFan

    override fun initData() {
        paginationModel = PaginationModel()
        srlShoppingFanList.setSwipeRefreshColor(this)
        // Starts at 0; fetchFanList sends this value as the second argument of getFanList.
        paginationModel?.nextId = 0L
        tvToolbarTitle.text = getString(R.string.txt_followers)
        initRecyclerView()
        fetchFanList()
    }

    override fun listeners() {
        super.listeners()
        srlShoppingFanList.setOnRefreshListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
    }

    override fun observe() {
        super.observe()
        createGetFanListObserver()
        createFollowUnFollowObserver()
    }

    private fun createGetFanListObserver() {
        // The refresh spinner is stopped here and in the error observer, so a pull-to-refresh ends
        // on either outcome.
        shoppingFanViewModel.shoppingFanListResponse.observe(this, {
            if (srlShoppingFanList.isRefreshing) {
                srlShoppingFanList.isRefreshing = false
            }
            if (it != null && it.result != null && it.result?.data != null) {
                // A non-empty page is appended to whatever is already held, while an empty page
                // clears the list and shows the no-data view on top of the list layout.
                if (it.result?.data?.isNotEmpty()!!) {
                    shoppingFanList.addAll(it.result?.data!!)
                    shoppingFanListAdapter?.setNewData(shoppingFanList)
                    handleUI(srlVisibility = View.VISIBLE)
                } else {
                    shoppingFanList.clear()
                    shoppingFanListAdapter?.setNewData(shoppingFanList)
                    handleUI(srlVisibility = View.VISIBLE, noDataVisibility = View.VISIBLE)
                }
            }
        })

        shoppingFanViewModel.shoppingFanListError.observe(this, {
            if (srlShoppingFanList.isRefreshing) {
                srlShoppingFanList.isRefreshing = false
            }

            // A network-disconnected error shows the offline frame, and any other error shows the
            // server-error layout; both calls hide the list.
            if (ViewUtils.isNetworkDisconnected(it)) {
                handleUI(flVisibility = View.VISIBLE)
            } else {
                handleUI(serverErrorVisibility = View.VISIBLE)
            }
        })
    }

    private fun createFollowUnFollowObserver() {
        shoppingTimelineViewModel.followResponse.observe(this, {
            // Acts only when the server reports isFollowed true, so the local flip in
            // notifyItemValue matches the server state.
            if (it?.result != null && it.result?.isFollowed == true) {
                notifyItemValue()
            }
        })
        shoppingTimelineViewModel.unfollowResponse.observe(this, {
            // The mirror case: only a reported isFollowed false dismisses the confirmation dialog
            // and flips the row back.
            if (it?.result != null && it.result?.isFollowed == false) {
                customDialog?.dismiss()
                notifyItemValue()
            }
        })
        shoppingTimelineViewModel.followError.observe(this, {
            if (it != null) {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
        this.shoppingTimelineViewModel.unfollowError.observe(this, {
            if (it != null) {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    private fun fetchFanList() {
        handleUI(pgbVisibility = View.VISIBLE)
        // If paginationModel is null, no request is made, though the spinner has already been
        // shown.
        paginationModel?.nextId?.let {
            // The owner id defaults to -1 when the extra is missing;
            // redirectToShoppingFanListActivity is what sets it.
            shoppingFanViewModel.getFanList(
                intent.getLongExtra(
                    "post_owner_id",
                    -1
                ), it.toLong()
            )
        }
    }

    /**
     * Every argument defaults to GONE, so callers name only the views to show; for example
     * handleUI(pgbVisibility = View.VISIBLE) shows the spinner and hides the other four views.
     */
    private fun handleUI(
        srlVisibility: Int = View.GONE,
        pgbVisibility: Int = View.GONE,
        flVisibility: Int = View.GONE,
        serverErrorVisibility: Int = View.GONE,
        noDataVisibility: Int = View.GONE
    ) {
        pgbShoppingFan.visibility = pgbVisibility
        srlShoppingFanList.visibility = srlVisibility
        flNonInternetConnection.visibility = flVisibility
        llServerError.visibility = serverErrorVisibility
        llNoData.visibility = noDataVisibility
    }

    private fun initRecyclerView() {
        shoppingFanListAdapter = ShoppingFanListAdapter(this)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvShoppingFanList.layoutManager = layoutManager
        rvShoppingFanList.adapter = shoppingFanListAdapter
    }

    /**
     * Flips isFollowByMe on the item at selectedPosition, puts it back at the same index and
     * refreshes only that row. For example, row 3 with false becomes true after a successful
     * follow, then notifyItemChanged(3) rebinds it.
     */
    private fun notifyItemValue() {
        customDialog?.dismiss()
        val fan = shoppingFanList[selectedPosition]
        fan.isFollowByMe = !shoppingFanList[selectedPosition].isFollowByMe
        shoppingFanList.removeAt(selectedPosition)
        shoppingFanList.add(selectedPosition, fan)
        shoppingFanListAdapter?.notifyItemChanged(selectedPosition)
    }

    /**
     * Resetting nextId and clearing the list before fetching stops fresh results from being
     * appended to stale ones; both try-again buttons also come through here.
     */
    override fun onRefresh() {
        paginationModel!!.nextId = 0L
        shoppingFanList.clear()
        fetchFanList()
    }

    /**
     * A row that is not yet followed is followed at once. A followed row first opens a
     * confirmation dialog, and the unfollow is sent only from onPositiveButtonClicked.
     */
    override fun clickItem(
        view: View, selectedPosition: Int, isAlreadySelected: Boolean,
        clickedUserId: Long
    ) {
        this.clickedUserId = clickedUserId
        this.selectedPosition = selectedPosition
        if (!isAlreadySelected) {
            this.shoppingTimelineViewModel.doFollow(clickedUserId)
        } else {
            customDialog = ViewUtils.showCustomDialog(
                this,
                this,
                resources.getString(R.string.txt_unfollow),
                resources.getString(R.string.txt_unfollow_confirmation)
            )
        }
    }

    /**
     * Uses the user id stored by the clickItem call that opened the dialog.
     */
    override fun onPositiveButtonClicked() {
        this.shoppingTimelineViewModel.doUnfollow(clickedUserId)
    }

    /**
     * Cancelling only closes the dialog; the row keeps its followed state.
     */
    override fun onNegativeButtonClicked() {
        customDialog?.dismiss()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                onRefresh()
            }
        }
    }

    companion object {

        /**
         * Builds the launch intent; its extra key must match the one fetchFanList reads, or the
         * owner id falls back to -1.
         */
        fun redirectToShoppingFanListActivity(
            context: Context,
            postOwnerId: Long
        ): Intent {
            val intent = Intent(context, ShoppingFanListActivity::class.java)
            intent.putExtra("post_owner_id", postOwnerId)
            return intent
        }
    }
}

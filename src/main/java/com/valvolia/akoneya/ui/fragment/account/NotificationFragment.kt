/*
 * Shows the signed-in user's notifications as a paged list, loaded through NotificationViewModel
 * and kept in the shared notificationListData list that backs the adapter. paginationModel holds
 * the cursor (nextId, where 0 asks for the first page) and an in-flight flag (isLoadMore), so at
 * most one request is pending at a time. The response observer appends each page or clears first
 * on a swipe refresh, and the error observer picks which error pane to show. While resumed, a
 * broadcast receiver puts pushed notifications at the top of the list. Tapping a row marks it
 * read, then opens the screen chosen by its moduleCode and reply ids.
 */
package com.valvolia.akoneya.ui.fragment.account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.notifications.NotificationResponseData
import com.valvolia.akoneya.network.pojo.notifications.NotificationResult
import com.valvolia.akoneya.presentation.notification.NotificationViewModel
import com.valvolia.akoneya.ui.activity.business.shopping.ShoppingItemDetailActivity
import com.valvolia.akoneya.ui.activity.business.shopping.ShoppingReviewReplyActivity
import com.valvolia.akoneya.ui.activity.social.SocialCommentReplyActivity
import com.valvolia.akoneya.ui.activity.social.SocialPostDetailActivity
import com.valvolia.akoneya.ui.adapter.notification.NotificationAdapter
import com.valvolia.akoneya.ui.base.BaseFragment
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastNoConnection
import org.koin.androidx.viewmodel.ext.android.viewModel

class NotificationFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private val rvNotification: RecyclerView by bindView(R.id.rv_notification)
    private val notificationViewModel: NotificationViewModel by viewModel()
    private var notificationAdapter: NotificationAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Owned by this fragment and handed to the adapter by setNewData; the observer, the receiver,
     * the retry buttons and the click handler all change it, so positions in the adapter index
     * straight into it.
     */
    private var notificationListData = ArrayList<NotificationResponseData>()
    /**
     * nextId is the cursor for the next request and isLoadMore is true from the moment a request
     * is sent until either observer receives its outcome.
     */
    private var paginationModel = PaginationModel()
    private val srlNotificationList: SwipeRefreshLayout by bindView(R.id.srl_notification_list)
    private val llNoNotificationPlaceHolder: LinearLayout by bindView(R.id.ll_no_notification_place_holder)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)

    /**
     * Picks the destination by testing moduleCode together with whether a replied id is present. A
     * row whose moduleCode is neither 101 nor 102 is only marked read.
     */
    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            // Sends the read flag to the server and updates the row locally before any navigation,
            // so the row shows as read even when the redirect is refused while offline.
            notificationViewModel.putNotificationRead(notificationListData[position].notification?.id!!)
            updateItemAsRead(position)
            when {
                notificationListData[position].notification?.moduleCode == 101 && notificationListData[position].notification?.data?.repliedCommentId == null -> {
                    notificationListData[position].notification?.data?.newsfeedId?.let {
                        redirectToSocialDetail(it)
                    }
                }
                // The reply screen needs both newsfeedId and commentId; if either is null, the
                // inner let yields null and no activity is started.
                notificationListData[position].notification?.moduleCode == 101 && notificationListData[position].notification?.data?.repliedCommentId != null -> {
                        notificationListData[position].notification?.data?.newsfeedId?.toLong()?.let { newsfeedId ->
                            notificationListData[position].notification?.data?.commentId?.toLong()?.let { commentId ->
                                SocialCommentReplyActivity.redirectToReplyDetail(
                                    view.context,
                                    newsfeedId,
                                    false, commentId
                                )
                            }
                        }?.let { startActivity(it) }
                }
                notificationListData[position].notification?.moduleCode == 102 && notificationListData[position].notification?.data?.repliedReviewId == null -> {
                    notificationListData[position].notification?.data?.shoppingfeedId?.let {
                        redirectToShoppingDetail(it)
                    }
                }
                // Needs both shoppingfeedId and reviewId as longs; if either is missing, the tap
                // does nothing beyond marking the row read.
                notificationListData[position].notification?.moduleCode == 102 && notificationListData[position].notification?.data?.repliedReviewId != null ->
                    notificationListData[position].notification?.data?.shoppingfeedId?.toLong()?.let { shoppingId ->
                        notificationListData[position].notification?.data?.reviewId?.toLong()?.let { reviewId ->
                            redirectToShoppingReplyDetail(
                                isFromPush = false,
                                reviewId = reviewId, shoppingId = shoppingId
                            )
                        }
                    }
            }
        }
    }

    // Inserts a pushed notification at the top of the list
    private val mServiceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            try {
                val notificationResponseData = NotificationResponseData()
                notificationResponseData.run {
                    user = intent.getParcelableExtra("notification_user")
                    notification = intent.getParcelableExtra("notification_data")
                    // Pushed items always start unread, whatever flag the extra carried.
                    notification?.isRead = false
                }
                // Index 0 puts the newest push first, ahead of the pages loaded so far.
                notificationListData.add(0, notificationResponseData)
                notificationAdapter?.setNewData(notificationListData)
                notificationAdapter?.notifyDataSetChanged()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    companion object {
        fun newInstance(): NotificationFragment {
            return NotificationFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_notification
    }

    override fun listener() {
        super.listener()
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        srlNotificationList.setOnRefreshListener(this)
        // layoutManager is force-unwrapped, so setUpRecyclerView must have run before this
        // listener is attached.
        rvNotification.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager!!) {

            // Reports whether a request is already in flight, which the scroll listener uses to
            // hold back further loads.
            override fun checkStatus(): Boolean = paginationModel.isLoadMore

            override fun isReadyToFetch(): Boolean = isOnline(requireContext())

            override fun onLoadMore(totalItemsCount: Int) {
                // A null nextId means there are no more pages and 0 is kept for the first page, so
                // scrolling only fetches a real cursor. For example, nextId 25 fetches, while null
                // or 0 does nothing.
                if (isOnline(requireContext()) && paginationModel.nextId != null && paginationModel.nextId!!.toLong() != 0L)
                    fetchNotificationList()
            }
        })
    }

    override fun observe() {
        super.observe()
        notificationViewModel.notificationListResponse.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            // Clears the in-flight flag before anything else, so that later scrolls or refreshes
            // may request again.
            paginationModel.isLoadMore = false
            if (it != null) {
                if (it.result != null) {
                    // On a swipe refresh the old items stay visible until the new first page
                    // arrives; clearing here makes that page replace them rather than be appended.
                    if (srlNotificationList.isRefreshing) {
                        notificationListData.clear()
                        srlNotificationList.isRefreshing = false
                    }
                    bindNotificationListData(it.result!!)
                }
                srlNotificationList.isRefreshing = false
                // A response without pagination leaves nextId null, which stops onLoadMore from
                // asking for more.
                if (it.result?.pagination?.nextId != null)
                    paginationModel.nextId = it.result?.pagination?.nextId
                else
                    paginationModel.nextId = null
                // Must follow bindNotificationListData, because handleUI hides the swipe container
                // unless told otherwise.
                srlNotificationList.visibility = View.VISIBLE
            } else {
                srlNotificationList.isRefreshing = false
                handleUI(llServerError = View.VISIBLE)
            }
        })

        notificationViewModel.notificationListError.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            paginationModel.isLoadMore = false
            srlNotificationList.isRefreshing = false
            // A lost connection shows the no-internet pane. With nothing loaded a server error
            // pane is shown, and when items already exist they stay on screen with only a toast.
            if (ViewUtils.isNetworkDisconnected(it)) {
                handleUI(flNoInternet = View.VISIBLE)
            } else if (notificationListData.isEmpty()) {
                handleUI(llServerError = View.VISIBLE)
            } else {
                requireContext().showToastNoConnection()
            }
        })
    }

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        setUpRecyclerView()
        // Resets the cursor to the first page, which also satisfies the non-null unwrap in
        // fetchNotificationList.
        paginationModel.nextId = 0L
        fetchNotificationList()
        initProgressBar(requireContext())
        customProgressBar.showProgressDialog()
        srlNotificationList.setSwipeRefreshColor(requireContext())
    }

    /**
     * Ignores the call while a request is pending. Otherwise it sets the flag and asks for the
     * page at nextId.
     */
    fun fetchNotificationList() {
        if (!paginationModel.isLoadMore) {
            paginationModel.isLoadMore = true
            notificationViewModel.fetchNotificationList(paginationModel.nextId!!)
        }
    }

    /**
     * Three outcomes: new items are appended and the list shown; an empty page with nothing loaded
     * shows the placeholder; an empty later page keeps the existing list visible.
     */
    private fun bindNotificationListData(data: NotificationResult) {
        if (data.data?.isNotEmpty()!!) {
            notificationListData.addAll(data.data!!)
            notificationAdapter?.setNewData(notificationListData)
            handleUI(rvNotification = View.VISIBLE)
        } else if (notificationListData.isEmpty()) {
            handleUI(llNoNotificationPlaceHolder = View.VISIBLE)
        } else {
            handleUI(rvNotification = View.VISIBLE)
        }
    }

    private fun setUpRecyclerView() {
        notificationAdapter = NotificationAdapter(recyclerViewItemClickListener)
        layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rvNotification.layoutManager = layoutManager
        rvNotification.adapter = notificationAdapter
    }

    /**
     * Each pane not named in a call defaults to GONE, so a call such as handleUI(llServerError =
     * View.VISIBLE) leaves only that pane showing.
     */
    private fun handleUI(
        rvNotification: Int = View.GONE,
        llNoNotificationPlaceHolder: Int = View.GONE,
        llServerError: Int = View.GONE,
        flNoInternet: Int = View.GONE,
        srlNotificationList: Int = View.GONE
    ) {
        this.llNoNotificationPlaceHolder.visibility = llNoNotificationPlaceHolder
        this.rvNotification.visibility = rvNotification
        this.llServerError.changeLinearLayoutView(this.llServerError, llServerError, Gravity.CENTER)
        this.flNoInternet.visibility = flNoInternet
        this.srlNotificationList.visibility = srlNotificationList
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both retry buttons clear the list themselves and restart from the first page, since
            // the observer only clears when a swipe refresh is running.
            R.id.btn_server_error_try_again -> {
                paginationModel.nextId = 0L
                notificationListData.clear()
                fetchNotificationList()
            }
            R.id.btn_try_again -> {
                paginationModel.nextId = 0L
                notificationListData.clear()
                fetchNotificationList()
            }
        }
    }

    /**
     * Does not clear the list here; the observer does it when the response arrives while
     * isRefreshing is true. A call made while another request is pending is dropped by
     * fetchNotificationList.
     */
    override fun onRefresh() {
        paginationModel.nextId = 0L
        fetchNotificationList()
    }

    /**
     * Changes only the local flag and redraws one row; the server update is sent separately by the
     * click handler.
     */
    private fun updateItemAsRead(position: Int) {
        notificationListData[position].notification?.isRead = true
        notificationAdapter!!.notifyItemChanged(position)
    }

    /**
     * Opens the post detail for a result with request code 107, or shows a no-connectivity toast
     * when offline.
     */
    fun redirectToSocialDetail(newsfeedId: Long, isFromPush: Boolean = false, isFromHome: Boolean = false) {
        if (isOnline(requireContext())) {
            startActivityForResult(
                SocialPostDetailActivity.redirectToSocialDetail(
                    requireContext(),
                    newsfeedId, isFromPush, isFromHome
                ),
                107
            )
        } else {
            requireContext().showToast(getString(R.string.txt_no_network_connectivity))
        }
    }

    /**
     * Same online check as the post detail route, but with request code 406 for the shopping item
     * screen.
     */
    fun redirectToShoppingDetail(shoppingId: Long) {
        if (isOnline(requireContext())) {
            startActivityForResult(
                ShoppingItemDetailActivity.redirectToShoppingItemDetail(
                    requireContext(),
                    shoppingId
                ),
                406
            )
        } else {
            requireContext().showToast(getString(R.string.txt_no_network_connectivity))
        }
    }

    /**
     * Uses request code 107, the same as the post detail, and shows a different offline message
     * string.
     */
    private fun redirectToShoppingReplyDetail(isFromPush: Boolean = false, reviewId: Long, shoppingId: Long) {
        if (isOnline(requireContext()))
            startActivityForResult(
                ShoppingReviewReplyActivity.redirectToShoppingReply(
                    requireContext(), shoppingId,
                    isFromPush, reviewId
                ),
                107
            )
        else
            requireContext().showToast(getString(R.string.txt_no_internet_message))
    }

    override fun onResume() {
        super.onResume()
        // Registered only while resumed and not exported, so broadcasts from other apps are not
        // delivered. Pushes that arrive while the fragment is paused are not inserted.
        ContextCompat.registerReceiver(
            requireContext(),
            mServiceReceiver,
            IntentFilter("com.valvolia.akoneya.notification"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onPause() {
        super.onPause()
        // unregisterReceiver throws when the receiver is not registered; catching it keeps onPause
        // from failing.
        try {
            requireContext().unregisterReceiver(mServiceReceiver)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}

/*
 * Shows the fans of the timeline owner whose id arrives in the fragment arguments, as a paged list
 * with pull-to-refresh, a delayed text search, a search-key search and follow or unfollow buttons
 * on each row. Each load goes through fetchFanList, which sends paginationModel.nextId as the
 * cursor to the view model; the fanList observer appends the returned page to mFansList and stores
 * the next cursor from the response. Every restart (refresh, retry, search, timer) first clears
 * mFansList and sets nextId to 0. Row clicks record clickedUserId and mPosition, which the follow
 * and unfollow observers later use to flip the row.
 */
package com.valvolia.akoneya.ui.fragment.fanfollowing

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.ClickFollow
import com.valvolia.akoneya.callback.CompleteTimerCallback
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.FollowUnfollowRecyclerItemClickListener
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.social.fanfollowing.FanResultData
import com.valvolia.akoneya.network.pojo.social.fanfollowing.FollowUnfollowResult
import com.valvolia.akoneya.presentation.social.FanFollowingViewModel
import com.valvolia.akoneya.ui.activity.social.MyTimelineActivity
import com.valvolia.akoneya.ui.activity.social.OtherTimelineActivity
import com.valvolia.akoneya.ui.adapter.social.FansFollowingListAdapter
import com.valvolia.akoneya.ui.base.BaseFragment
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.SocialUtils
import com.valvolia.akoneya.utils.TimeUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToastNoConnection
import com.valvolia.akoneya.utils.showToastSomethingWentWrong

import kotlin.LazyThreadSafetyMode

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Acts as its own listener for the unfollow dialog, pull-to-refresh, the retry buttons, follow
 * clicks and the search timer, so all of those calls arrive back in this class.
 */
class FansFragment : BaseFragment(), DialogClickCallBack, SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener, ClickFollow, CompleteTimerCallback {

    private val flNoInternet by bindView<FrameLayout>(R.id.fl_no_internet_connection)
    private val btnServerErrorTryAgain by bindView<Button>(R.id.btn_server_error_try_again)
    private val pgbFansList by bindView<ProgressBar>(R.id.pgb_fans_list)
    private val flNoFanFollowing by bindView<FrameLayout>(R.id.fl_no_fan_following)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val btnTryAgain by bindView<Button>(R.id.btn_try_again)
    private val srlFansList by bindView<SwipeRefreshLayout>(R.id.srl_fans_list)
    private val rvFanFollowing by bindView<RecyclerView>(R.id.rv_fans)
    private val etSearchFans by bindView<EditText>(R.id.et_search_fans)
    private val tvNoFanTitle by bindView<TextView>(R.id.tv_no_fan_following_title)
    private val tvNoFanMessage by bindView<TextView>(R.id.tv_no_fan_following_message)
    private val ivNoFan by bindView<AppCompatImageView>(R.id.iv_no_fan_following)

    private var dialog: CustomConfirmationDialog? = null
    /**
     * Set on every row click and read only when a follow or unfollow response arrives, so the row
     * that gets updated is whichever was clicked last.
     */
    private var clickedUserId: Long = 0
    private var mPosition: Int = 0
    private var timelineOwnerId: Long = 0
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Cleared when the search key starts a search and set again by any list response or list
     * error, so extra search-key presses during a load are ignored.
     */
    private var imeSearchEnabled = true
    private var paginationModel: PaginationModel = PaginationModel()
    private var mFansList = arrayListOf<FanResultData>()
    lateinit var fansFollowingListAdapter: FansFollowingListAdapter
    /**
     * searchQuery holds the latest typed text for the timer search; listQuery holds the query of
     * the last request, so later pages keep the same filter.
     */
    private var searchQuery: String = ""
    private var listQuery: String = ""

    private val fanFollowingViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<FanFollowingViewModel>() }

    private val recyclerViewItemClickListener = object : FollowUnfollowRecyclerItemClickListener {
        override fun clickItem(view: View, position: Int, isFollowed: Boolean, userId: Long) {
            clickedUserId = userId
            mPosition = position
            when (view.id) {
                R.id.btn_fan_following_follow -> {
                    SocialUtils.clickFollow(this@FansFragment, isFollowed, userId)
                }

                R.id.iv_fan_following_profile, R.id.tv_fan_following_user_name -> {
                    // When checkUser accepts the id, the user's own timeline opens; otherwise the
                    // other-user timeline opens. Both receive the id as a string and the name from
                    // the same row of mFansList.
                    if (LoginUtils.checkUser(userId)) {
                        val intent = Intent(context, MyTimelineActivity::class.java)
                        intent.putExtra("post_owner_id", userId.toString())
                        intent.putExtra("user_name", mFansList[position].userName)
                        startActivity(intent)
                    } else {
                        val intent = Intent(context, OtherTimelineActivity::class.java)
                        intent.putExtra("post_owner_id", userId.toString())
                        intent.putExtra("user_name", mFansList[position].userName)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_fans

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        fansFollowingListAdapter = FansFollowingListAdapter(recyclerViewItemClickListener)
        layoutManager = LinearLayoutManager(context)
        rvFanFollowing.layoutManager = layoutManager
        rvFanFollowing.adapter = fansFollowingListAdapter
        // requireArguments throws if the fragment has no arguments; a missing key gives 0 from
        // getLong.
        timelineOwnerId = requireArguments().getLong("post_owner_id")

        // A nextId of 0 marks a request for the first page, which the list observer relies on when
        // it decides whether to show the empty placeholder.
        paginationModel.nextId = 0L

        // Every other handleUI argument defaults to GONE, so only the progress bar shows until the
        // first response or error.
        handleUI(pgbVisibility = View.VISIBLE)

        fetchFanList("")

        setNoFanPlaceholderLayout()
    }

    override fun observe() {
        super.observe()
        // Each response is one page. A non-empty page is appended to mFansList; an empty first
        // page clears the whole list and shows the no-fans placeholder.
        fanFollowingViewModel.fanList.observe(this, Observer {
            if (srlFansList.isRefreshing)
                srlFansList.isRefreshing = false

            it?.result?.fanList?.let { fanList ->
                imeSearchEnabled = true
                paginationModel.isLoadMore = false
                when {
                    fanList.isNotEmpty() -> {
                        handleUI(
                            rvVisibility = View.VISIBLE,
                            srlVisibility = View.VISIBLE
                        )
                        mFansList.addAll(fanList)
                    }
                    // This test runs before nextId is replaced below, so it sees the cursor that
                    // was requested. An empty reply to a first-page request (cursor 0) shows the
                    // placeholder. An empty later page, for example one requested with cursor 25,
                    // changes nothing.
                    paginationModel.nextId?.toLong() == 0L -> {
                        mFansList.clear()
                        handleUI(noFanVisibility = View.VISIBLE, srlVisibility = View.VISIBLE)
                    }
                }
                fansFollowingListAdapter.setNewData(mFansList)
            }
            // Stored after the list handling, so the next fetch or load-more asks for the page
            // after this one.
            it?.result?.fanListPagination?.let { fanListPagination ->
                paginationModel.nextId = fanListPagination.nextId
            }
        })

        // On a failed load, everything else is hidden and either the no-internet view or the
        // server-error view is shown, depending on the error message.
        fanFollowingViewModel.fanListError.observe(this, Observer {
            imeSearchEnabled = true
            paginationModel.isLoadMore = false
            it?.let {
                when {
                    ViewUtils.isNetworkDisconnected(it) -> {
                        handleUI(noInternetVisibility = View.VISIBLE)
                    }
                    else -> handleUI(serverErrorVisibility = View.VISIBLE)
                }
            }
        })

        createFollowUnfollowObserver()
    }

    private fun createFollowUnfollowObserver() {
        // A row is flipped only when the follow reply says the user is now followed, or when the
        // unfollow reply says they are not. A reply that disagrees leaves the row unchanged.
        fanFollowingViewModel.followResponse.observe(this, Observer<BaseResponse<FollowUnfollowResult>> { response ->
            response?.result?.let {
                if (it.isFollowed) {
                    notifyItemValue()
                }
            }
        })
        fanFollowingViewModel.unfollowResponse.observe(this, Observer<BaseResponse<FollowUnfollowResult>> { response ->
            response?.result?.let {
                if (!it.isFollowed) {
                    notifyItemValue()
                }
            }
        })

        // Follow and unfollow failures only show a toast; the row and the dialog stay as they are.
        fanFollowingViewModel.followError.observe(this, Observer<String> { message ->
            message?.let {
                if (ViewUtils.isNetworkDisconnected(message)) {
                    requireContext().showToastNoConnection()
                } else {
                    requireContext().showToastSomethingWentWrong()
                }
            }
        })

        fanFollowingViewModel.unfollowError.observe(this, Observer<String> { message ->
            message?.let {
                if (ViewUtils.isNetworkDisconnected(message)) {
                    requireContext().showToastNoConnection()
                } else {
                    requireContext().showToastSomethingWentWrong()
                }
            }
        })
    }

    private fun fetchFanList(query: String) {
        // Stays true until the list observer or the list error observer resets it, and checkStatus
        // below reports it, which marks that a page is still in flight.
        paginationModel.isLoadMore = true
        listQuery = query
        paginationModel.nextId?.toLong()?.let { fanFollowingViewModel.fetchFansList(timelineOwnerId, it, query) }
    }

    override fun listener() {
        super.listener()
        srlFansList.setOnRefreshListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)

        // Pages are requested only while online and while the server has given a cursor that is
        // neither null nor 0. For example, after a reply with nextId 0, no further pages are
        // loaded.
        rvFanFollowing.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun checkStatus(): Boolean {
                return paginationModel.isLoadMore
            }

            override fun isReadyToFetch(): Boolean {
                return isOnline(requireContext())
            }

            override fun onLoadMore(position: Int) {
                if (isOnline(requireContext()) && paginationModel.nextId != null && paginationModel.nextId!!.toLong() != 0L) {
                    if (listQuery.isNotEmpty()) {
                        fetchFanList(listQuery)
                    } else {
                        fetchFanList("")
                    }
                }
            }
        })

        etSearchFans.addTextChangedListener(object : TextWatcher {
            // Every edit stores the text and calls the three-second timer with this fragment;
            // onTimerComplete then reloads from the first page with searchQuery.
            override fun afterTextChanged(s: Editable) {
                searchQuery = s.toString()
                TimeUtils.threeSecondTimer(this@FansFragment)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        // Search key restarts the list from the first page with the typed query
        etSearchFans.setOnEditorActionListener { _, actionId, _ ->
            when {
                actionId == EditorInfo.IME_ACTION_SEARCH && imeSearchEnabled -> {
                    imeSearchEnabled = false
                    // The list and the cursor are reset before fetching, so the search results
                    // replace the current list instead of being appended to it.
                    mFansList.clear()
                    paginationModel.nextId = 0L
                    fetchFanList(etSearchFans.text.toString())
                    true
                }
                else -> false
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                // Both retry buttons behave like pull-to-refresh, which reloads the first page
                // with no search query.
                onRefresh()
            }
        }
    }

    /**
     * Because every parameter defaults to GONE, each call shows only the views it names and hides
     * the rest. The server-error layout goes through changeLinearLayoutView with centred gravity
     * instead of a plain visibility change.
     */
    private fun handleUI(
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        noFanVisibility: Int = View.GONE,
        rvVisibility: Int = View.GONE,
        pgbVisibility: Int = View.GONE,
        srlVisibility: Int = View.GONE
    ) {

        if (serverErrorVisibility == View.VISIBLE) {
            llServerError.changeLinearLayoutView(llServerError, View.VISIBLE, Gravity.CENTER)
        } else {
            llServerError.changeLinearLayoutView(llServerError, View.GONE, Gravity.CENTER)
        }
        flNoFanFollowing.visibility = noFanVisibility
        flNoInternet.visibility = noInternetVisibility
        pgbFansList.visibility = pgbVisibility
        rvFanFollowing.visibility = rvVisibility
        srlFansList.visibility = srlVisibility
    }

    // Toggles the follow state of the clicked fan and refreshes its row
    private fun notifyItemValue() {
        // Closes the unfollow confirmation if one was opened; on the direct follow path the dialog
        // may be null or already closed.
        dialog?.dismiss()

        // The id, name and profile are written back from the same element, so only isFollowByMe
        // really changes (true becomes false and false becomes true). The element is then put back
        // at the same index, which keeps the list order.
        mFansList[mPosition].let {
            it.userId = clickedUserId
            it.userName = mFansList[mPosition].userName
            it.userProfile = mFansList[mPosition].userProfile
            it.isFollowByMe = !mFansList[mPosition].isFollowByMe
            mFansList.removeAt(mPosition)
            mFansList.add(mPosition, it)
        }
        fansFollowingListAdapter.notifyItemChanged(mPosition)
    }

    /**
     * A user who is not followed is followed at once. For a followed user, a confirmation dialog
     * opens, and the unfollow is sent only from onPositiveButtonClicked. Both paths use
     * clickedUserId, which clickItem set to the same id just before.
     */
    override fun clickFollow(isFollowed: Boolean, userId: Long) {
        if (!isFollowed) {
            fanFollowingViewModel.doFollow(clickedUserId)
        } else {
            val title = resources.getString(R.string.txt_unfollow)
            val message = resources.getString(R.string.txt_unfollow_confirmation)
            dialog = ViewUtils.showCustomDialog(requireContext(), this, title, message)
        }
    }

    override fun onPositiveButtonClicked() {
        fanFollowingViewModel.doUnfollow(clickedUserId)
    }

    override fun onNegativeButtonClicked() {
        dialog?.dismiss()
    }

    /**
     * Resets the cursor and the list and reloads with an empty query, so any text in the search
     * box is not applied on refresh.
     */
    override fun onRefresh() {
        paginationModel.nextId = 0L
        mFansList.clear()
        fetchFanList("")
    }

    /**
     * Called once from onViewCreate, so the empty-state view always shows the "no fans yet" text
     * and image.
     */
    private fun setNoFanPlaceholderLayout() {
        tvNoFanTitle.text = getString(R.string.txt_no_fan_yet_title)
        tvNoFanMessage.text = getString(R.string.txt_no_fan_yet_message)
        ivNoFan.setImageResource(R.drawable.ic_no_fan)
    }

    /**
     * Starts a fresh first-page load with the latest typed text, replacing whatever pages were
     * loaded before.
     */
    override fun onTimerComplete() {
        mFansList.clear()
        paginationModel.nextId = 0L
        fetchFanList(searchQuery)
    }
}

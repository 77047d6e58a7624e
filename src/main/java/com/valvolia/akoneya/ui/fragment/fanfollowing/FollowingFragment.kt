/*
 * Shows a paginated, searchable list of the users a timeline owner follows, and lets the viewer
 * follow or unfollow each one from its row. onViewCreate builds the adapter and requests the first
 * page with nextId set to 0. Pages arrive through the view model's followingList LiveData, are
 * appended to mFollowingList and handed to the adapter, and each response's nextId drives the
 * endless scroll listener. Typing in the search box restarts a timer that reloads from the first
 * page with the query, and the keyboard's search action does the same at once. Follow and unfollow
 * responses flip the tapped row in place, using the row recorded in mPosition and clickedUserId.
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
import com.valvolia.akoneya.network.pojo.social.fanfollowing.FanListResult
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
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.SocialUtils
import com.valvolia.akoneya.utils.TimeUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToastNoConnection
import com.valvolia.akoneya.utils.showToastSomethingWentWrong

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class FollowingFragment : BaseFragment(), DialogClickCallBack,
    SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CompleteTimerCallback, ClickFollow {
    /**
     * Views are bound lazily through bindView, so they can only be used after the layout from
     * getLayoutId is inflated; onViewCreate is the earliest shown code that touches them.
     */
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val btnServerErrorTryAgain: Button by bindView(R.id.btn_server_error_try_again)
    private val pgbFollowingList: ProgressBar by bindView(R.id.pgb_following_list)
    private val flNoFollowing: FrameLayout by bindView(R.id.fl_no_fan_following)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val btnTryAgain: Button by bindView(R.id.btn_try_again)
    private val srlFollowingList: SwipeRefreshLayout by bindView(R.id.srl_following_list)
    private val rvFollowing: RecyclerView by bindView(R.id.rv_following)
    private val etSearchFollowing: EditText by bindView(R.id.et_search_following)
    private val tvNoFollowingTitle: TextView by bindView(R.id.tv_no_fan_following_title)
    private val tvNoFollowingMessage: TextView by bindView(R.id.tv_no_fan_following_message)
    private val ivNoFollowing: AppCompatImageView by bindView(R.id.iv_no_fan_following)

    /**
     * Both are assigned in onViewCreate, and listener() passes layoutManager to the scroll
     * listener, so that code depends on onViewCreate having run first; reading either earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var fansFollowingListAdapter: FansFollowingListAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private var dialog: CustomConfirmationDialog? = null
    /**
     * mPosition and clickedUserId record the last tapped row. notifyItemValue and the unfollow
     * confirmation read them later, so a second tap before a response arrives moves the update to
     * the newer row.
     */
    private var mPosition = 0
    private var imeSearchEnabled = true
    private var clickedUserId: Long = 0
    private var timelineOwnerId: Long = 0
    /**
     * nextId is the page cursor sent with each request: 0 asks for the first page, each response's
     * fanListPagination.nextId replaces it, and the scroll listener stops paging once it is 0.
     * isLoadMore gates the scroll listener and is cleared on a list error.
     */
    private var paginationModel = PaginationModel()
    /**
     * Every row loaded so far, across pages; the adapter receives it through setNewData after each
     * page, and row clicks index into it by adapter position.
     */
    private var mFollowingList = arrayListOf<FanResultData>()
    /**
     * searchQuery keeps the latest typed text for the timer callback, while listQuery keeps the
     * query of the last request so later pages use the same filter.
     */
    private var searchQuery = ""
    private var listQuery = ""

    private val fanFollowingViewModel: FanFollowingViewModel by viewModel()
    private val preferenceManager: PreferenceManager by inject()

    private val recyclerViewItemClickListener =
        object : FollowUnfollowRecyclerItemClickListener {
            // The follow button hands off to SocialUtils with this fragment as the ClickFollow
            // callback. A tap on the avatar or name opens MyTimelineActivity when
            // LoginUtils.checkUser accepts userId, and OtherTimelineActivity otherwise; both get
            // the id as a String extra.
            override fun clickItem(view: View, position: Int, isFollowed: Boolean, userId: Long) {
                clickedUserId = userId
                mPosition = position
                when (view.id) {
                    R.id.btn_fan_following_follow -> SocialUtils.clickFollow(
                        this@FollowingFragment,
                        isFollowed,
                        userId
                    )

                    R.id.iv_fan_following_profile, R.id.tv_fan_following_user_name -> {
                        if (LoginUtils.checkUser(userId)) {
                            // position indexes mFollowingList directly, so the adapter's positions
                            // must match the order of this list.
                            val pairs = arrayOf(
                                "post_owner_id" to userId.toString(),
                                "user_name" to mFollowingList[position].userName
                            )
                            val intent = Intent(context, MyTimelineActivity::class.java)
                            for (pair in pairs) {
                                intent.putExtra(pair.first, pair.second)
                            }
                            startActivity(intent)
                        } else {
                            val pairs = arrayOf(
                                "post_owner_id" to userId.toString(),
                                "user_name" to mFollowingList[position].userName
                            )
                            val intent = Intent(context, OtherTimelineActivity::class.java)
                            for (pair in pairs) {
                                intent.putExtra(pair.first, pair.second)
                            }
                            startActivity(intent)
                        }
                    }
                }
            }
        }

    /**
     * Follow and unfollow successes both end in notifyItemValue, and the isFollowed check makes
     * each observer act only on the state it expects. Errors only show a toast, so the row keeps
     * its previous state.
     */
    private fun createFollowUnfollowObserver() {
        this.fanFollowingViewModel.followResponse.observe(
            this,
            Observer { response: BaseResponse<FollowUnfollowResult>? ->
                response?.let {
                    response.result?.let {
                        if (it.isFollowed) {
                            notifyItemValue()
                        }
                    }
                }
            }
        )

        this.fanFollowingViewModel.unfollowResponse.observe(
            this,
            Observer { response: BaseResponse<FollowUnfollowResult>? ->
                response?.let {
                    response.result?.let {
                        if (!it.isFollowed) {
                            notifyItemValue()
                        }
                    }
                }
            }
        )

        this.fanFollowingViewModel.followError.observe(
            this,
            Observer { response: String? ->
                response?.let {
                    if (ViewUtils.isNetworkDisconnected(response)) {
                        requireContext().showToastNoConnection()
                    } else {
                        requireContext().showToastSomethingWentWrong()
                    }
                }
            }
        )

        this.fanFollowingViewModel.unfollowError.observe(
            this,
            Observer { response: String? ->
                response?.let {
                    if (ViewUtils.isNetworkDisconnected(response)) {
                        requireContext().showToastNoConnection()
                    } else {
                        requireContext().showToastSomethingWentWrong()
                    }
                }
            }
        )
    }

    /**
     * Sets isLoadMore and records the query before the request. When nextId is null nothing is
     * requested, but isLoadMore stays true. Callers that want a fresh first page set nextId to 0
     * before calling.
     */
    private fun fetchFollowingList(name: String) {
        paginationModel.isLoadMore = true
        listQuery = name
        paginationModel.nextId?.let {
            fanFollowingViewModel.fetchFollowingList(timelineOwnerId, it.toLong(), name)
        }
    }

    /**
     * Every argument defaults to GONE, so a call names only the views to show and hides all the
     * rest; for example, handleUI(progressVisibility = View.VISIBLE) leaves just the spinner
     * visible.
     */
    private fun handleUI(
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        noFollowingVisibility: Int = View.GONE,
        recyclerVisibility: Int = View.GONE,
        progressVisibility: Int = View.GONE,
        swipeRefreshVisibility: Int = View.GONE
    ) {
        if (serverErrorVisibility == View.VISIBLE) {
            llServerError.changeLinearLayoutView(llServerError, View.VISIBLE, Gravity.CENTER)
        } else {
            llServerError.changeLinearLayoutView(llServerError, View.GONE, Gravity.CENTER)
        }
        flNoFollowing.visibility = noFollowingVisibility
        flNoInternet.visibility = noInternetVisibility
        pgbFollowingList.visibility = progressVisibility
        rvFollowing.visibility = recyclerVisibility
        srlFollowingList.visibility = swipeRefreshVisibility
    }

    /**
     * Closes the unfollow dialog if it is open, then inverts isFollowByMe on the row at mPosition.
     * The row object is edited in place, then removed and reinserted at the same index, so the
     * list's length and order stay the same and only that row is redrawn.
     */
    private fun notifyItemValue() {
        dialog?.let {
            if (it.isShowing) it.dismiss()
        }

        val data = mFollowingList[mPosition]
        data.userId = clickedUserId
        data.userName = mFollowingList[mPosition].userName
        data.userProfile = mFollowingList[mPosition].userProfile
        data.isFollowByMe = !mFollowingList[mPosition].isFollowByMe
        mFollowingList.removeAt(mPosition)
        mFollowingList.add(mPosition, data)
        fansFollowingListAdapter.notifyItemChanged(mPosition)
    }

    private fun setNoFanPlaceholderLayout() {
        tvNoFollowingTitle.text = getString(R.string.txt_no_following_yet_title)
        tvNoFollowingMessage.text = getString(R.string.txt_no_following_yet_message)
        ivNoFollowing.setImageResource(R.drawable.ic_no_following)
    }

    /**
     * A follow is sent at once. An unfollow first opens a confirmation dialog with this fragment
     * as the DialogClickCallBack, so the request waits for onPositiveButtonClicked.
     */
    override fun clickFollow(isFollowed: Boolean, userId: Long) {
        if (!isFollowed) {
            fanFollowingViewModel.doFollow(userId)
        } else {
            dialog = ViewUtils.showCustomDialog(
                requireContext(),
                this,
                resources.getString(R.string.txt_unfollow),
                resources.getString(R.string.txt_unfollow_confirmation)
            )
        }
    }

    override fun listener() {
        super.listener()
        srlFollowingList.setOnRefreshListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        // More pages are requested only while isLoadMore is true and the device is online.
        // onLoadMore ignores page and goes by nextId, doing nothing when it is null or 0.
        rvFollowing.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun checkStatus(): Boolean {
                return paginationModel.isLoadMore
            }

            override fun isReadyToFetch(): Boolean {
                return isOnline(requireContext())
            }

            override fun onLoadMore(page: Int) {
                if (isOnline(requireContext())) {
                    paginationModel.nextId?.let {
                        if (it != 0L) {
                            // Later pages reuse the first page's query so they match the same
                            // filter as the first page.
                            if (listQuery.isNotEmpty()) {
                                fetchFollowingList(listQuery)
                            } else {
                                fetchFollowingList("")
                            }
                        }
                    }
                }
            }
        })

        etSearchFollowing.addTextChangedListener(object : TextWatcher {
            // Each edit stores the text and passes the fragment to TimeUtils.threeSecondTimer as
            // the CompleteTimerCallback; the fetch itself happens in onTimerComplete.
            override fun afterTextChanged(s: Editable) {
                searchQuery = s.toString()

                TimeUtils.threeSecondTimer(this@FollowingFragment)
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        etSearchFollowing.setOnEditorActionListener { _, actionId, _ ->
            var handled = false
            // The keyboard's search action clears the list, resets the cursor and fetches with the
            // current text straight away. It returns true so the editor treats the action as
            // handled.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                imeSearchEnabled = false
                mFollowingList.clear()
                paginationModel.nextId = 0
                fetchFollowingList(etSearchFollowing.text.toString())
                handled = true
            }
            handled
        }
    }

    override fun observe() {
        super.observe()
        fanFollowingViewModel.followingList.observe(
            this,
            Observer { response: BaseResponse<FanListResult> ->

                if (srlFollowingList.isRefreshing) {
                    srlFollowingList.isRefreshing = false
                }

                // A non-empty page is appended, which is how pagination grows the list. An empty
                // first page clears everything and shows the placeholder.
                response?.result?.fanList?.let {
                    imeSearchEnabled = true
                    // An empty page with a nonzero cursor matches neither branch, so the list and
                    // views stay as they were and the unchanged list is sent to the adapter again.
                    if (it.isNotEmpty()) {
                        handleUI(
                            recyclerVisibility = View.VISIBLE,
                            swipeRefreshVisibility = View.VISIBLE
                        )
                        mFollowingList.addAll(it)
                    } else if (paginationModel.nextId == 0L) {
                        mFollowingList.clear()
                        handleUI(
                            noFollowingVisibility = View.VISIBLE,
                            swipeRefreshVisibility = View.VISIBLE
                        )
                    }
                    fansFollowingListAdapter.setNewData(mFollowingList)
                }
                // The cursor is updated only after the list branch, so the nextId == 0 check above
                // still sees the request's cursor. For example, an empty first page is sent with
                // 0, so the list is cleared and the placeholder shown, and only then does nextId
                // take the server's value.
                response.result?.fanListPagination?.let {
                    paginationModel.nextId = it.nextId
                }
            }
        )

        // Clearing isLoadMore stops scroll paging until a refresh, retry or search calls
        // fetchFollowingList again. The error view replaces the list, because handleUI hides every
        // view it is not told to show.
        fanFollowingViewModel.followingListError.observe(this,
            Observer {
                imeSearchEnabled = true
                paginationModel.isLoadMore = false
                it?.let {
                    if (ViewUtils.isNetworkDisconnected(it)) {
                        handleUI(noInternetVisibility = View.VISIBLE)
                    } else {
                        handleUI(serverErrorVisibility = View.VISIBLE)
                    }
                }
            }
        )

        createFollowUnfollowObserver()
    }

    /**
     * Both retry buttons run the same full reload as pull-to-refresh.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_server_error_try_again, R.id.btn_try_again -> onRefresh()
        }
    }

    /**
     * Cancel only closes the dialog, so the row keeps its followed state.
     */
    override fun onNegativeButtonClicked() {
        dialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    /**
     * The dialog is not closed here; notifyItemValue closes it when the unfollow response arrives,
     * so it stays open if the request fails.
     */
    override fun onPositiveButtonClicked() {
        fanFollowingViewModel.doUnfollow(clickedUserId)
    }

    /**
     * A refresh drops the search filter: it fetches from the first page with an empty query, even
     * if the search box still holds text.
     */
    override fun onRefresh() {
        paginationModel.nextId = 0
        mFollowingList.clear()
        fetchFollowingList("")
    }

    /**
     * Starts a fresh search from the first page with the text stored by the last edit.
     */
    override fun onTimerComplete() {
        mFollowingList.clear()
        paginationModel.nextId = 0
        fetchFollowingList(searchQuery)
    }

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        fansFollowingListAdapter = FansFollowingListAdapter(recyclerViewItemClickListener)
        layoutManager = LinearLayoutManager(context)
        rvFollowing.layoutManager = layoutManager
        rvFollowing.adapter = fansFollowingListAdapter
        // requireArguments throws IllegalStateException when the fragment has no arguments, and
        // getLong gives 0 when the key is missing.
        timelineOwnerId = requireArguments().getLong("post_owner_id")
        paginationModel.nextId = 0
        // Only the spinner is shown until the first page or an error arrives, and the observers
        // then switch the views.
        handleUI(progressVisibility = View.VISIBLE)
        fetchFollowingList("")

        // The empty-state texts and image are filled in here, so they are ready whenever an empty
        // first page shows that layout.
        setNoFanPlaceholderLayout()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_following
    }
}

/*
 * Shows a paginated list of the users who liked a post, or a comment when a comment id is passed,
 * and lets the viewer follow, unfollow or open their timeline. initData reads the intent extras,
 * wires the adapter and requests the first page with cursor 0. The like-list observer appends each
 * page to socialPostLikeList, hands it to the adapter and stores the next cursor, and the scroll
 * listener requests later pages. Pull-to-refresh and both retry buttons clear the list and reset
 * the cursor before fetching again. A follow tap returns through clickFollow; unfollow first needs
 * the confirmation dialog, and a matching server response flips the stored row.
 */
package com.valvolia.akoneya.ui.activity.social

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.ClickFollow
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.FollowUnfollowRecyclerItemClickListener
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.social.fanfollowing.FollowUnfollowResult
import com.valvolia.akoneya.network.pojo.social.postlikelist.LikedUsers
import com.valvolia.akoneya.network.pojo.social.postlikelist.SocialPostLikeListResult
import com.valvolia.akoneya.presentation.social.FanFollowingViewModel
import com.valvolia.akoneya.presentation.social.SocialNetworkViewModel
import com.valvolia.akoneya.ui.adapter.social.SocialPostLikeListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.SocialUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The activity is its own dialog, refresh, click and follow callback, so each of those inputs ends
 * in a method of this class.
 */
class LikeListActivity : BaseActivity(), DialogClickCallBack,
    SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
    ClickFollow {

    private val flNoInternet by bindView<FrameLayout>(R.id.fl_no_internet_connection)
    private val btnServerErrorTryAgain by bindView<Button>(R.id.btn_server_error_try_again)
    private val pgbLikeList by bindView<ProgressBar>(R.id.pgb_like_list)
    private val llNoData by bindView<LinearLayout>(R.id.ll_no_data)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val btnTryAgain by bindView<Button>(R.id.btn_try_again)
    private val srlLikeList by bindView<SwipeRefreshLayout>(R.id.srl_like_list)
    private val tvToolbarTitle by bindView<TextView>(R.id.tv_social_toolbar_title)

    private val tbSocialLikeList by bindView<Toolbar>(R.id.tb_social_like_list)

    private val rvSocialLikeList by bindView<RecyclerView>(R.id.rv_social_post_like_list)

    /**
     * Holds every page received since the last refresh; the adapter is given this list after each
     * page, and row taps index into it by adapter position.
     */
    private var socialPostLikeList: ArrayList<LikedUsers> = ArrayList()

    private val socialNetworkViewModel by viewModel<SocialNetworkViewModel>()
    private val fanFollowingViewModel by viewModel<FanFollowingViewModel>()

    private lateinit var socialPostLikeListAdapter: SocialPostLikeListAdapter
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * nextId is the cursor sent with each request, with 0 asking for the first page; isLoadMore is
     * set while a request is in flight and read by the scroll listener.
     */
    private var paginationModel = PaginationModel()

    /**
     * mPosition and clickedUserId remember the last tapped row, because the dialog's positive
     * button and the later follow or unfollow responses need to know which row and user to act on.
     */
    private var mPosition: Int = 0
    private var clickedUserId: Long = 0
    private var postId: Long = -1
    private var commentId: Long = -1

    /**
     * Picks which view model fetch runs; it becomes false only when the intent carries a
     * comment_id extra.
     */
    private var isPostLikeList: Boolean = true

    /**
     * Kept so it can be dismissed after a successful unfollow or on the negative button.
     */
    private var dialog: CustomConfirmationDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_likelist
    }

    override fun getToolbar(): Toolbar {
        return tbSocialLikeList
    }

    override fun initData() {

        tvToolbarTitle.text = getString(R.string.liked_by)

        // Falls back to -1 when the extra is absent, and that value is still passed to the fetch.
        postId = intent.getLongExtra("post_id", -1)

        srlLikeList.setSwipeRefreshColor(this)

        // The presence of the key, not its value, switches to comment mode.
        if (intent.hasExtra("comment_id")) {
            commentId = intent.getLongExtra("comment_id", -1)
            isPostLikeList = false
        } else isPostLikeList = true

        socialPostLikeListAdapter = SocialPostLikeListAdapter(recyclerViewItemClickListener)
        layoutManager = LinearLayoutManager(this)
        rvSocialLikeList.layoutManager = layoutManager
        rvSocialLikeList.adapter = socialPostLikeListAdapter

        // Every other view defaults to GONE in handleUI, so the first load shows only the progress
        // bar.
        handleUI(pgbLikeList = View.VISIBLE)

        paginationModel.nextId = 0
        fetchLikeList()
    }

    /**
     * Marks a request as in flight before it is sent; either the list observer or the error
     * observer clears the flag. The cursor is read with !!, and the callers only reach this point
     * after setting it to 0 or checking that it is non-null.
     */
    private fun fetchLikeList() {
        paginationModel.isLoadMore = true
        if(isPostLikeList)
        socialNetworkViewModel.fetchSocialPostLikeList(postId, paginationModel.nextId!!)
        else
            socialNetworkViewModel.fetchSocialCommentLikeList(postId,commentId,paginationModel.nextId!!)
    }

    /**
     * Each argument defaults to GONE, so a caller names only the views to show and every other
     * view is hidden. For example, handleUI(llNoData = View.VISIBLE) hides the list, the refresh
     * layout, the progress bar and both error views.
     */
    private fun handleUI(
        llServerError: Int = View.GONE,
        flNoInternet: Int = View.GONE,
        llNoData: Int = View.GONE,
        rvSocialLikeList: Int = View.GONE,
        pgbLikeList: Int = View.GONE,
        srlLikeList: Int = View.GONE
    ) {

        // The two LinearLayouts go through changeLinearLayoutView with centre gravity, while the
        // other views get their visibility set directly.
        if (llServerError == View.VISIBLE)
            this.llServerError.changeLinearLayoutView(this.llServerError, View.VISIBLE, Gravity.CENTER)
        else this.llServerError.changeLinearLayoutView(this.llServerError, View.GONE, Gravity.CENTER)

        if (llNoData == View.VISIBLE)
            this.llNoData.changeLinearLayoutView(this.llNoData, View.VISIBLE, Gravity.CENTER)
        else this.llNoData.changeLinearLayoutView(this.llNoData, View.GONE, Gravity.CENTER)

        this.flNoInternet.visibility = flNoInternet
        this.pgbLikeList.visibility = pgbLikeList
        this.rvSocialLikeList.visibility = rvSocialLikeList
        this.srlLikeList.visibility = srlLikeList
    }

    override fun listeners() {
        super.listeners()
        srlLikeList.setOnRefreshListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)

        // Gives the scroll listener the online state and the in-flight flag; how it combines them
        // with the scroll position is up to EndlessRecyclerViewScrollListener.
        rvSocialLikeList.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {

            override fun isReadyToFetch(): Boolean {
                return isOnline(this@LikeListActivity)
            }

            override fun checkStatus(): Boolean {
                return paginationModel.isLoadMore
            }

            override fun onLoadMore(page: Int) {
                // A null or 0 cursor is treated as having no further page, so the 0 set before a
                // first load or a refresh never triggers a fetch from scrolling.
                if (paginationModel.nextId != null && paginationModel.nextId != 0L) {
                    fetchLikeList()
                }
            }
        })
    }

    override fun observe() {
        super.observe()

        // A response with a result stops the refresh spinner, appends the page and updates the
        // cursor. A response without a result changes nothing.
        socialNetworkViewModel.socialLikeList.observe(this, Observer<BaseResponse<SocialPostLikeListResult>> {
            if (it?.result != null) {

                if (srlLikeList.isRefreshing)
                    srlLikeList.isRefreshing = false

                val posts = it.result.likedUsers
                posts?.let {
                    // The in-flight flag is cleared only when likedUsers is non-null; a result
                    // without that list leaves it set.
                    paginationModel.isLoadMore = false

                    // An empty page after earlier rows leaves the screen as it is. An empty page
                    // with no rows, for example after a refresh clears the list, shows the no-data
                    // view.
                    if (it.isNotEmpty()) {
                        handleUI(rvSocialLikeList = View.VISIBLE, srlLikeList = View.VISIBLE)
                        socialPostLikeList.addAll(it)
                    } else if (socialPostLikeList.isEmpty()) {

                        handleUI(llNoData = View.VISIBLE)
                    }

                    // The whole accumulated list is passed on each page, not just the new rows.
                    socialPostLikeListAdapter.setNewData(socialPostLikeList)
                }
            }
            // The cursor is taken from the pagination block whenever one is present, even if
            // likedUsers was null.
            if (it.result != null && it.result.likeListPagination != null) {
                paginationModel.nextId = it.result.likeListPagination!!.nextId
            }
        })

        // A network-disconnect message shows the no-internet view and any other message shows the
        // server-error view; both calls hide the list.
        socialNetworkViewModel.showLikeListError.observe(this, Observer<String> {
            paginationModel.isLoadMore = false

            if (srlLikeList.isRefreshing)
                srlLikeList.isRefreshing = false

            if (ViewUtils.isNetworkDisconnected(it)) {
                handleUI(flNoInternet = View.VISIBLE)
            } else {
                handleUI(llServerError = View.VISIBLE)
            }

        })
        createFollowUnfollowObserver()
    }

    /**
     * The row position and user id are stored before dispatching on the tapped view, so the follow
     * flow can use them later.
     */
    private val recyclerViewItemClickListener = object : FollowUnfollowRecyclerItemClickListener {
        override fun clickItem(view: View, position: Int, isFollowByMe: Boolean, userId: Long) {

            mPosition = position
            clickedUserId = userId

            when (view.id) {
                R.id.btn_post_liked_follow -> {
                    SocialUtils.clickFollow(this@LikeListActivity, isFollowByMe, userId)
                }

                R.id.iv_post_liked_user_profile, R.id.tv_post_liked_user_name -> {

                    // The user id is converted to a String extra, and the user name is passed as
                    // it is.
                    val postOwnerId =
                        Pair("post_owner_id", socialPostLikeList[position].userId.toString())
                    val pOUserName = Pair("user_name", socialPostLikeList[position].userName)

                    // LoginUtils.checkUser decides whether the liked user is the logged-in user,
                    // which selects their own timeline screen instead of another user's.
                    if (LoginUtils.checkUser(socialPostLikeList[position].userId)) {

                        startActivity(Intent(this@LikeListActivity, MyTimelineActivity::class.java).apply {
                            for (extra in arrayOf(postOwnerId, pOUserName))
                                putExtra(extra.first, extra.second)
                        })
                    } else {
                        startActivity(Intent(this@LikeListActivity, OtherTimelineActivity::class.java).apply {
                            for (extra in arrayOf(postOwnerId, pOUserName))
                                putExtra(extra.first, extra.second)
                        })
                    }
                }
            }
        }
    }

    /**
     * Clears the rows and resets the cursor so that the next response rebuilds the list from
     * scratch. The visible views are not changed here, so an error view stays on screen until the
     * response arrives.
     */
    override fun onRefresh() {
        paginationModel.nextId = 0
        socialPostLikeList.clear()

        fetchLikeList()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                onRefresh()
            }
        }
    }

    /**
     * A follow request goes out immediately. An unfollow only opens the confirmation dialog, and
     * the request is sent from onPositiveButtonClicked using clickedUserId rather than this id.
     */
    override fun clickFollow(isFollowedByUs: Boolean, id: Long) {

        if (!isFollowedByUs) {
            fanFollowingViewModel.doFollow(id)
        } else {
            dialog = ViewUtils.showCustomDialog(
                this,
                this,
                resources.getString(R.string.txt_unfollow),
                resources.getString(R.string.txt_unfollow_confirmation)
            )
        }
    }

    private fun createFollowUnfollowObserver() {

        // A row is flipped only when the returned isFollowed matches the action, true for follow
        // and false for unfollow; any other response leaves the list unchanged.
        fanFollowingViewModel.followResponse.observe(
            this,
            Observer<BaseResponse<FollowUnfollowResult>> { followResponse ->

                if (followResponse != null) {
                    val followUnfollowResult = followResponse.result
                    if (followUnfollowResult != null && followUnfollowResult.isFollowed) {
                        notifyItemValue()
                    }
                }

            })


        fanFollowingViewModel.unfollowResponse.observe(
            this,
            Observer<BaseResponse<FollowUnfollowResult>> { unfollowResponse ->

                if (unfollowResponse != null) {
                    val followUnfollowResult = unfollowResponse.result
                    if (followUnfollowResult != null && !followUnfollowResult.isFollowed) {
                        notifyItemValue()
                    }
                }
            })


        // Follow and unfollow failures are shown as a toast and leave the row as it is.
        fanFollowingViewModel.followError.observe(
            this,
            Observer<String> { errorMessage ->
                if (errorMessage != null) {
                    showToast(ViewUtils.getErrorResponseMessage(this, errorMessage))
                }
            })

        fanFollowingViewModel.unfollowError.observe(
            this,
            Observer<String> { errorMessage ->
                if (errorMessage != null) {
                    showToast(ViewUtils.getErrorResponseMessage(this, errorMessage))
                }
            })
    }

    override fun onPositiveButtonClicked() {
        // Uses the user id saved when the row was tapped.
        fanFollowingViewModel.doUnfollow(clickedUserId)
    }

    override fun onNegativeButtonClicked() {
        dismissDialog()
    }

    // Toggles the follow state of the clicked user and refreshes that row
    private fun notifyItemValue() {
        // This relies on mPosition still pointing at the tapped row when the response arrives. The
        // name and profile are written back unchanged, the user id is set to clickedUserId, and
        // isFollowByMe is inverted. Removing the row and re-adding it at the same index keeps the
        // order.
        dismissDialog()
        val followData = socialPostLikeList[mPosition]
        followData.userId = clickedUserId
        followData.userName = socialPostLikeList[mPosition].userName
        followData.userProfile = socialPostLikeList[mPosition].userProfile
        followData.isFollowByMe = !socialPostLikeList[mPosition].isFollowByMe

        socialPostLikeList.removeAt(mPosition)
        socialPostLikeList.add(mPosition, followData)

        socialPostLikeListAdapter.notifyItemChanged(mPosition)
    }

    private fun dismissDialog() {
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    companion object {
        /**
         * Omitting commentId leaves the comment_id extra out, which opens the screen in post mode.
         */
        fun redirectToListLikeActivity(
            context: Context,
            postLikeCount: Int?,
            postId: Long,
            commentId: Long? = null
        ) {
            val intent = Intent(context, LikeListActivity::class.java)
                .putExtra("post_id", postId)

            intent.putExtra("post_like_count", postLikeCount)

            if (commentId != null)
                intent.putExtra("comment_id", commentId)

            context.startActivity(intent)
        }
    }
}

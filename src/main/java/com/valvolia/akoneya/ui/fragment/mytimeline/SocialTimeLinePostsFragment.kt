/*
 * Shows one user's posts as a paged feed with pull-to-refresh, and sends taps on each row to the
 * detail, profile, photo, like-list, share, edit, delete and report flows. fetchSocialFeedList
 * asks SocialNetworkViewModel for a page. The LiveData observers registered in observe() append
 * the result to socialFeedList and pass it to SocialFeedAdapter. paginationModel holds the nextId
 * cursor and an isLoadMore flag that keeps more than one page request from running at once.
 * tempPosition and tempPostId record the row and post last acted on, so later LiveData results and
 * onActivityResult can patch, replace or remove that row.
 */
package com.valvolia.akoneya.ui.fragment.mytimeline

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.RecyclerViewMultiItemClickListener
import com.valvolia.akoneya.callback.ReportSubmitListener
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.report.Report
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialData
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.network.pojo.social.socialnetwork.TodayPopular
import com.valvolia.akoneya.presentation.social.SocialNetworkViewModel
import com.valvolia.akoneya.presentation.social.SocialPostDetailViewModel
import com.valvolia.akoneya.presentation.social.SocialTimelineViewModel
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.activity.social.LikeListActivity
import com.valvolia.akoneya.ui.activity.social.MyTimelineActivity
import com.valvolia.akoneya.ui.activity.social.OtherTimelineActivity
import com.valvolia.akoneya.ui.activity.social.PostUpdateActivity
import com.valvolia.akoneya.ui.activity.social.SharePostActivity
import com.valvolia.akoneya.ui.activity.social.SocialPostDetailActivity
import com.valvolia.akoneya.ui.adapter.social.SocialFeedAdapter
import com.valvolia.akoneya.ui.base.BaseFragment
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.fragment.bottomsheet.ReportDetailBottomSheetFragment
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.SocialOptions
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.SocialUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastNoConnection
import com.valvolia.akoneya.utils.showToastSomethingWentWrong

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class SocialTimeLinePostsFragment : BaseFragment(), View.OnClickListener,
    ReportSubmitListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Signed-in user's id from preferences, compared with post authors to choose between
     * MyTimelineActivity and OtherTimelineActivity.
     */
    private var currentUserId: Long = 0L
    /**
     * Owner of the timeline shown, read from the "post_owner_id" argument; sent with every feed
     * request and used to skip opening the profile already on screen.
     */
    private var userId: Long = 0L
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Holds Any because rows can be SocialData or TodayPopular; its indexes must match adapter
     * positions, since tempPosition is used on both the list and the adapter.
     */
    val socialFeedList = arrayListOf<Any>()
    /**
     * Row index captured when a row is tapped; read later by the like and delete observers and by
     * onActivityResult to find the row to patch or remove.
     */
    private var tempPosition = 0
    /**
     * newsFeedId of the post whose options sheet was opened; edit, delete and report all act on
     * this id.
     */
    private var tempPostId = 0L

    private var socialFeedAdapter: SocialFeedAdapter? = null
    /**
     * Assigned in showMoreOptionsBottomSheet; doMoreOptionTask dismisses it, so an option click
     * can only follow that call.
     */
    private lateinit var commonButtonSheet: CommonButtonSheet<SocialOptions>
    /**
     * Assigned in bindReportList; the report response observer calls showSuccessLayout on it, so
     * it relies on the sheet having been created first.
     */
    private lateinit var reportDetailBottomSheetFragment: ReportDetailBottomSheetFragment

    /**
     * Assigned by showConfirmDialogForDeletePost; both delete observers dismiss it, which relies
     * on the dialog having been shown before the delete request.
     */
    private lateinit var dialog: CustomConfirmationDialog

    private val pgbSocialTimeLinePost: ProgressBar by bindView(R.id.pgb_social_timeline_post)
    private val flNoInternetConnection: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val flNoPost: FrameLayout by bindView(R.id.fl_no_post)

    private val btnServerErrorTryAgain: Button by bindView(R.id.btn_server_error_try_again)
    private val btnTryAgain: Button by bindView(R.id.btn_try_again)
    val rvSocialFeed: RecyclerView by bindView(R.id.rv_social_feed)
    /**
     * Options of the sheet now open; recyclerViewItemClickListener indexes it by the position the
     * sheet reports.
     */
    private var optionsList = arrayListOf<OptionType<SocialOptions>>()
    private val srlSocialNetwork: SwipeRefreshLayout by bindView(R.id.srl_social_network)

    private val preferenceManager: PreferenceManager by inject()
    private val socialPostDetailViewModel: SocialPostDetailViewModel by viewModel()
    private val socialNetworkViewModel: SocialNetworkViewModel by viewModel()
    private val socialTimelineViewModel: SocialTimelineViewModel by viewModel()

    /**
     * Latest edited content and media returned by the edit screen (request code 201), applied to
     * the row at tempPosition.
     */
    private var updatedContent = ""
    private var updatedMediaList = arrayListOf<SocialMediaData>()
    /**
     * Reused buffer, refilled before each launch of the photo viewer.
     */
    private val mediaList = arrayListOf<SocialMediaData>()
    /**
     * nextId is the page cursor: 0 asks for the first page, and null makes fetchSocialFeedList do
     * nothing. isLoadMore is true while a page request is pending.
     */
    val paginationModel = PaginationModel()

    /**
     * SocialData rows go to handleListenerForSocialFeed and TodayPopular rows open their post
     * detail; taps on any other row type are ignored.
     */
    private val recyclerViewMultiItemClickListener = object : RecyclerViewMultiItemClickListener {
        override fun clickItem(v: View, mData: Any?, position: Int) {
            if (mData is SocialData)
                handleListenerForSocialFeed(v, mData, position)
            else {
                when (mData) {
                    is TodayPopular -> {
                        redirectToSocialDetail(mData.newsFeedId)
                    }
                }
            }
        }
    }

    /**
     * Only taps on tv_more_option in the options sheet act; the position selects the chosen entry
     * of optionsList.
     */
    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(v: View, position: Int) {
            if (v.id == R.id.tv_more_option) {
                doMoreOptionTask(optionsList[position])
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_social_timeline_post

    /**
     * Every observer is bound to viewLifecycleOwner, so LiveData stops delivering once the
     * fragment's view is destroyed.
     */
    override fun observe() {
        super.observe()
        createSocialFeedListObserver()
        doLikeOrUnlikeObserver()
        createPostDeleteObserver()
        createReportTypeObserver()
        createSubmitReportObserver()
    }

    /**
     * Builds the list and resets the cursor to the first page. When offline it shows the
     * no-internet screen and sends no request.
     */
    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        srlSocialNetwork.setSwipeRefreshColor(requireContext())
        currentUserId = preferenceManager.getLongData("user_id")
        userId = requireArguments().getLong("post_owner_id")
        layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        socialFeedAdapter = SocialFeedAdapter(recyclerViewMultiItemClickListener)
        rvSocialFeed.layoutManager = layoutManager
        rvSocialFeed.adapter = socialFeedAdapter
        paginationModel.nextId = 0L
        if (isOnline(requireContext())) {
            fetchSocialFeedList()
            handleUI(listVisibility = View.VISIBLE)
        } else
            handleUI(noInternetVisibility = View.VISIBLE)
        (activity as? MyTimelineActivity)?.run {
            userInfoVo.observe(viewLifecycleOwner, Observer {
                socialFeedList.clear()
                paginationModel.nextId = 0L
                fetchSocialFeedList()
            })
        }
    }

    /**
     * During a pull-to-refresh the old rows stay visible until the new page arrives, and are
     * cleared only at that moment. Then the response's cursor is stored, the loading footer is
     * removed and the new rows are appended.
     */
    private fun createSocialFeedListObserver() {
        socialNetworkViewModel.socialNetworkResult.observe(viewLifecycleOwner, { response ->
            if (srlSocialNetwork.isRefreshing) {
                socialFeedList.clear()
                srlSocialNetwork.isRefreshing = false
            }

            response.result?.let { data ->
                data.pagination?.let { paging -> paginationModel.nextId = paging.nextId }
                data.data?.let { socialList ->
                    paginationModel.isLoadMore = false
                    // Removes the footer row that onLoadMore added, before the new rows are
                    // appended.
                    socialFeedAdapter?.removeLoading()
                    if (socialList.isNotEmpty()) {
                        socialFeedList.addAll(socialList)
                        // Passes the whole accumulated list, not only the new page, to the
                        // adapter.
                        socialFeedAdapter?.setData(socialFeedList)
                    }
                }

            }

            // With no rows, the list container stays visible and the empty-post view is shown as
            // well.
            if (socialFeedAdapter?.itemCount == 0)
                handleUI(listVisibility = View.VISIBLE, noPostVisibility = View.VISIBLE)
            else {
                handleUI(listVisibility = View.VISIBLE)
            }

        })

        // A disconnected network always shows the full no-internet screen. Any other error shows
        // only a toast if rows are already loaded; otherwise it shows the server-error screen.
        socialNetworkViewModel.socialNetworkError.observe(viewLifecycleOwner, Observer {
            it?.let {
                paginationModel.isLoadMore = false
                if (srlSocialNetwork.isRefreshing)
                    srlSocialNetwork.isRefreshing = false
                if (ViewUtils.isNetworkDisconnected(it))
                    handleUI(noInternetVisibility = View.VISIBLE)
                else {
                    if (socialFeedList.isNotEmpty())
                        requireContext().showToastSomethingWentWrong()
                    else
                        handleUI(serverErrorVisibility = View.VISIBLE)
                }

            }
        })
    }

    /**
     * Applies the like result to the row at tempPosition, which btn_like set. The SocialData check
     * keeps a TodayPopular row at that index from being cast.
     */
    private fun doLikeOrUnlikeObserver() {
        socialPostDetailViewModel.giveLikeOrUnlikeResponse.observe(viewLifecycleOwner, Observer {
            it?.let {
                if (socialFeedList[tempPosition] is SocialData) {
                    val social = socialFeedList[tempPosition] as SocialData
                    it.result?.let { data ->
                        social.isLiked = data.isLiked
                    }

                    it.result?.let { socialLikeUnlikeResult ->
                        socialLikeUnlikeResult.reactionCount?.let { data ->
                            social.likeCount = data.like
                        }
                    }

                    // Puts the updated object back at the same index and rebinds only that row, so
                    // scroll position is kept.
                    socialFeedList.removeAt(tempPosition)
                    socialFeedList.add(tempPosition, social)
                    socialFeedAdapter?.notifyItemChanged(tempPosition)
                }
            }
        })

        socialPostDetailViewModel.giveLikeOrUnlikeError.observe(viewLifecycleOwner, Observer {
            it?.let {
                requireContext().showToast(ViewUtils.getErrorResponseMessage(requireContext(), it))
            }

        })
    }

    /**
     * A successful report switches the open report sheet to its success layout.
     */
    private fun createSubmitReportObserver() {
        socialTimelineViewModel.reportPostResponse.observe(viewLifecycleOwner, Observer {
            reportDetailBottomSheetFragment.showSuccessLayout()
        })
        socialTimelineViewModel.reportPostError.observe(viewLifecycleOwner, Observer {
            it?.let {
                requireContext().showToast(ViewUtils.getErrorResponseMessage(requireContext(), it))
            }
        })
    }

    /**
     * Opens post detail with request code 107. onActivityResult then copies the returned counts,
     * edits or deletion onto the row at tempPosition. comment = true is used by the write-comment
     * button.
     */
    fun redirectToSocialDetail(
        newsFeedId: Long,
        comment: Boolean = false
    ) {
        if (isOnline(requireContext()))
            startActivityForResult(
                SocialPostDetailActivity.redirectToSocialDetail(
                    requireContext(),
                    newsFeedId,
                    comment
                ), 107
            )
        else
            requireContext().showToast(getString(R.string.txt_no_network_connectivity))
    }

    /**
     * Chooses the action by the id of the view tapped. Branches that need to update the row
     * afterwards store tempPosition before leaving the screen.
     */
    private fun handleListenerForSocialFeed(v: View, data: SocialData, position: Int) {
        when (v.id) {
            // Records the row and post, then builds the options sheet from the post author's id.
            R.id.ib_share_post_more_option, R.id.ib_original_post_more_option -> {
                tempPosition = position
                tempPostId = data.newsFeedId
                loadOptionsList(data.userId)
            }
            // Header of the person who shared; opens their timeline unless they own this timeline.
            // userName is asserted non-null.
            R.id.iv_share_social_user_profile, R.id.tv_social_share_username -> {
                if (userId != data.userId) {
                    startActivity(
                        Intent(
                            context,
                            OtherTimelineActivity::class.java
                        )
                            .putExtra("post_owner_id", data.userId.toString())
                            .putExtra("user_name", data.userName!!)

                    )
                }
            }

            // For a shared post, the header points at the original author. Example with timeline
            // owner 5 and current user 9: author 7 opens OtherTimelineActivity, author 9 opens
            // MyTimelineActivity, and author 5 does nothing.
            R.id.iv_social_user_profile, R.id.tv_social_username -> {
                if (data.sharedNewsFeedId != null) {
                    if (
                        (userId != data.originalNewsFeed?.userId && currentUserId != data.originalNewsFeed?.userId)
                    ) {

                        startActivity(
                            Intent(
                                context,
                                OtherTimelineActivity::class.java
                            )
                                .putExtra("post_owner_id", data.originalNewsFeed?.userId.toString())
                                .putExtra("user_name", data.originalNewsFeed!!.userName!!)

                        )

                    } else {
                        if (userId != data.originalNewsFeed!!.userId && currentUserId == data.originalNewsFeed!!.userId) {
                            startActivity(
                                Intent(
                                    context,
                                    MyTimelineActivity::class.java
                                )
                                    .putExtra("post_owner_id", data.originalNewsFeed!!.userId.toString())
                                    .putExtra("user_name", data.originalNewsFeed!!.userName!!)

                            )
                        }
                    }
                } else {

                    if (userId != data.userId) {
                        startActivity(
                            Intent(
                                context,
                                OtherTimelineActivity::class.java
                            )
                                .putExtra("post_owner_id", data.userId.toString())
                                .putExtra("user_name", data.userName!!),
                        )
                    }
                }

            }
            // The first three photo tiles open the viewer at media index 0, 1 or 2.
            R.id.cv_social_post_one -> {
                redirectToPhotoDetail(data, 0)
            }
            R.id.cv_social_post_two -> {
                redirectToPhotoDetail(data, 1)
            }
            R.id.cv_social_post_three -> {
                redirectToPhotoDetail(data, 2)
            }
            // The fourth tile opens at the last media index; for example, 6 media items open at
            // index 5.
            R.id.cv_social_post_four -> {
                redirectToPhotoDetail(data, data.mediaList.size - 1)
            }

            // Comment areas and the deleted-caption text all open the detail screen for this post.
            R.id.tv_comment, R.id.rv_social_home_comment, R.id.tv_delete_post_caption -> {
                tempPosition = position
                redirectToSocialDetail(data.newsFeedId)
            }

            // Tapping the like count opens the list of likers, but only when online.
            R.id.tv_like -> {
                if (!isOnline(requireContext()))
                    requireContext().showToastNoConnection()
                else
                    LikeListActivity.redirectToListLikeActivity(
                        requireContext(),
                        data.likeCount,
                        data.newsFeedId
                    )
            }
            // Opens the original post when this row is a share, otherwise this post itself.
            R.id.tv_social_content -> {
                tempPosition = position
                data.originalNewsFeed?.let { redirectToSocialDetail(it.newsFeedId) }
                    ?: redirectToSocialDetail(data.newsFeedId)

            }
            R.id.btn_share -> redirectToSharePost(data)
            // The result arrives in doLikeOrUnlikeObserver, which patches the row at the
            // tempPosition stored here.
            R.id.btn_like -> {
                tempPosition = position
                doLikeOrUnlike(data.newsFeedId)
            }
            R.id.tv_post_share_caption -> {
                tempPosition = position
                redirectToSocialDetail(data.newsFeedId)
            }
            R.id.btn_write_comment -> {
                tempPosition = position
                redirectToSocialDetail(data.newsFeedId, comment = true)
            }
        }

    }

    /**
     * A share whose original post is gone shows a "not available" toast. Otherwise
     * SharePostActivity opens with request code 202, and a success result reloads the whole feed.
     */
    private fun redirectToSharePost(socialData: SocialData) {
        if (socialData.sharedNewsFeedId != null && socialData.originalNewsFeed == null)
            requireContext().showToast(
                getString(R.string.txt_this_post_is_not_available)
            )
        else
            startActivityForResult(
                Intent(
                    requireContext(),
                    SharePostActivity::class.java
                ).putExtra(
                    "social_data",
                    socialData
                ),
                202
            )
    }

    private fun doLikeOrUnlike(newsFeedId: Long) {
        socialPostDetailViewModel.giveLikeOrUnlike(newsFeedId)
    }

    /**
     * Rebuilds mediaList from the post's media and opens the viewer at the tapped index, passing
     * the timeline owner's id.
     */
    private fun redirectToPhotoDetail(data: SocialData, position: Int) {
        mediaList.clear()
        mediaList.addAll(SocialUtils.getMediasFromSocialData(data))
        startActivity(
            ViewPhotoDetailActivity.redirectToPhotoDetail(
                requireContext(),
                mediaList,
                position,
                null, userId, true
            )
        )
    }

    /**
     * The options depend on the post author's id; the sheet opens only when at least one option is
     * returned.
     */
    private fun loadOptionsList(providedUserId: Long) {
        optionsList.clear()
        optionsList = MessageUtils.loadPostOption(providedUserId)
        if (optionsList.isNotEmpty())
            showMoreOptionsBottomSheet()
    }

    private fun showMoreOptionsBottomSheet() {
        commonButtonSheet =
            ViewUtils.showSocialBottomSheet(recyclerViewItemClickListener, optionsList)
        commonButtonSheet.show(childFragmentManager, commonButtonSheet.tag)
    }

    /**
     * Chooses the action by the enum constant's ordinal, so reordering the SocialOptions constants
     * changes which action runs. The report option only requests the report reasons; the sheet
     * opens when they arrive.
     */
    private fun doMoreOptionTask(optionType: OptionType<SocialOptions>) {
        commonButtonSheet.dismiss()
        // Option order: edit, delete, report
        when (optionType.optionType.ordinal) {
            0 -> redirectToSocialPostUpdate(tempPostId)
            1 -> showConfirmDialogForDeletePost()
            2 -> socialTimelineViewModel.getReportTypeList("newsfeed")
        }
    }


    /**
     * Replaces the element at tempPosition with the given object and rebinds that single row.
     */
    private fun notifyItemValue(socialData: SocialData) {
        socialFeedList.removeAt(tempPosition)
        socialFeedList.add(tempPosition, socialData)
        socialFeedAdapter?.notifyItemChanged(tempPosition)
    }

    /**
     * Writes the edited content and media onto the row at tempPosition, if that row holds a
     * SocialData.
     */
    private fun updateDataUpdatedPost(
        content: String = "",
        medias: ArrayList<SocialMediaData>
    ) {
        if (socialFeedList[tempPosition] is SocialData) {
            val socialObj = socialFeedList[tempPosition] as SocialData
            socialObj.mediaList = medias
            socialObj.content = content
            notifyItemValue(socialObj)
        }

    }

    /**
     * Sends the post id as a String extra; request code 201 is handled in onActivityResult.
     */
    private fun redirectToSocialPostUpdate(postId: Long) {
        if (isOnline(requireContext()))
            startActivityForResult(
                Intent(
                    requireContext(),
                    PostUpdateActivity::class.java
                ).putExtra("post_id", postId.toString())
                , 201
            )
        else
            requireContext().showToast(getString(R.string.txt_no_network_connectivity))

    }


    private fun deletePost(newsFeedId: Long) {
        socialNetworkViewModel.deletePost(newsFeedId)
    }

    /**
     * The positive button starts the delete but leaves the dialog open; the delete observers
     * dismiss it when the result or the error arrives.
     */
    private fun showConfirmDialogForDeletePost() {
        dialog = ViewUtils.showCustomDialog(requireContext(), object :
            DialogClickCallBack {
            override fun onPositiveButtonClicked() {
                deletePost(tempPostId)
            }

            override fun onNegativeButtonClicked() {
                dialog.dismiss()
            }

        }, getString(R.string.txt_delete), getString(R.string.txt_delete_confirmation))
    }

    /**
     * On success, removes the row at tempPosition (set when the options sheet opened) from both
     * the list and the adapter, and shows the empty view once the last row is gone.
     */
    private fun createPostDeleteObserver() {
        socialNetworkViewModel.deletePostResult.observe(viewLifecycleOwner, Observer {
            dialog.dismiss()
            requireContext().showToast(it.message)
            socialFeedList.removeAt(tempPosition)
            socialFeedAdapter?.removeItem(tempPosition)
            if (socialFeedAdapter?.itemCount == 0)
                handleUI(listVisibility = View.VISIBLE, noPostVisibility = View.VISIBLE)
        })

        socialNetworkViewModel.deletePostError.observe(viewLifecycleOwner, Observer {
            dialog.dismiss()
            it?.let { requireContext().showToast(ViewUtils.getErrorResponseMessage(requireContext(), it)) }
        })
    }

    /**
     * Report reasons are shown only when the response carries a non-null reason list.
     */
    private fun createReportTypeObserver() {
        socialTimelineViewModel.getReportTypeResponse.observe(viewLifecycleOwner, Observer {
            it?.let {
                it.result?.reportReasons?.let { reportList -> bindReportList(reportList) }
            }
        })
        socialTimelineViewModel.getReportTypeError.observe(viewLifecycleOwner, Observer {
            it?.let { requireContext().showToast(ViewUtils.getErrorResponseMessage(requireContext(), it)) }
        })
    }

    /**
     * Passes this fragment as the ReportSubmitListener, so the sheet's submit calls back into
     * clickSubmitToReport.
     */
    private fun bindReportList(reportReasons: ArrayList<Report>) {
        reportDetailBottomSheetFragment =
            ReportDetailBottomSheetFragment(this, reportReasons, R.string.txt_report_post)
        reportDetailBottomSheetFragment.allowEnterTransitionOverlap = true
        reportDetailBottomSheetFragment.show(
            childFragmentManager,
            reportDetailBottomSheetFragment.tag
        )
    }

    /**
     * Reports the post whose options sheet was opened, with the reason picked in the sheet.
     */
    override fun clickSubmitToReport(reportTypeId: Long) {
        socialTimelineViewModel.reportPost(tempPostId, reportTypeId)
    }

    /**
     * layoutManager is created in onViewCreate; if this runs before that, no endless-scroll
     * listener is attached.
     */
    override fun listener() {
        super.listener()
        srlSocialNetwork.setOnRefreshListener(this)
        btnTryAgain.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        layoutManager?.let {
            rvSocialFeed.addOnScrollListener(
                object : EndlessRecyclerViewScrollListener(it) {
                    // Gives the scroll listener the in-flight flag, so it can tell that a page is
                    // still loading.
                    override fun checkStatus(): Boolean {
                        return paginationModel.isLoadMore
                    }

                    override fun isReadyToFetch(): Boolean {
                        return isOnline(requireContext())
                    }

                    override fun onLoadMore(page: Int) {
                        // A cursor of 0 means no next page is known, since 0 is the first-page
                        // value. The footer added here is removed by the result observer.
                        if (isOnline(requireContext()) && paginationModel.nextId != null && paginationModel.nextId != 0L) {
                            socialFeedAdapter?.addLoading()
                            fetchSocialFeedList()

                        }
                    }
                }
            )
        }
    }

    /**
     * Uses the current cursor: null sends nothing, and a pending request (isLoadMore) blocks a
     * second one. The result and error observers clear the flag again.
     */
    fun fetchSocialFeedList() {
        val lastId = paginationModel.nextId
        lastId?.let { id ->
            if (!paginationModel.isLoadMore) {
                paginationModel.isLoadMore = true
                socialNetworkViewModel.getSocialFeedByUserId(userId, id)
            }
        }
    }

    /**
     * Only resets the cursor; the old rows are cleared by the result observer, which sees
     * isRefreshing. If a request is already pending, no new fetch is made.
     */
    override fun onRefresh() {
        paginationModel.nextId = 0L
        fetchSocialFeedList()
    }

    /**
     * Request 107 returns from post detail, 201 from the edit screen and 202 from sharing. Missing
     * counts fall back to -1, so a result without extras writes -1 into both counts.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 107 && resultCode == Activity.RESULT_OK) {
            data?.run {
                changeLikeAndCommentCount(
                    getIntExtra("like_count", -1),
                    getIntExtra("comment_count", -1),
                    getBooleanExtra("is_like", false)
                )
                // An edited post also brings new content and media, both asserted non-null.
                if (getBooleanExtra("post_updated", false)) {
                    changeLikeAndCommentCount(
                        getIntExtra("like_count", -1),
                        getIntExtra("comment_count", -1),
                        getBooleanExtra("is_like", false)
                    )
                    updateDataUpdatedPost(
                        getStringExtra("updated_content")!!,
                        getParcelableArrayListExtra<SocialMediaData>("image_list")!!
                    )
                }

                // Removes the row at tempPosition from socialFeedList and the adapter.
                if (getBooleanExtra("post_deleted", false)) {
                    socialFeedList.removeAt(tempPosition)
                    socialFeedAdapter?.removeItem(tempPosition)
                }

            }
        } else if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            // Stores the edited content and media and applies them to the row whose options sheet
            // was opened.
            data?.run {
                updatedContent = getStringExtra("updated_content")!!
                updatedMediaList = getParcelableArrayListExtra("image_list")!!
                updateDataUpdatedPost(updatedContent, updatedMediaList)
            }
        } else if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            socialFeedList.clear()
            doRefresh()
        }
    }

    /**
     * Clears the rows, restarts from the first page and also asks socialNetworkViewModel for
     * today's popular posts.
     */
    private fun doRefresh() {
        socialFeedList.clear()
        paginationModel.nextId = 0L
        socialNetworkViewModel.getTodayPopular()
        fetchSocialFeedList()
    }

    /**
     * Overwrites the like state and both counts on the row at tempPosition, then rebinds that row.
     */
    private fun changeLikeAndCommentCount(
        likeCount: Int, commentCount: Int,
        isLiked: Boolean
    ) {
        if (socialFeedList[tempPosition] is SocialData) {
            val socialData = socialFeedList[tempPosition] as SocialData
            socialData.isLiked = isLiked
            socialData.likeCount = likeCount
            socialData.commentCount = commentCount
            notifyItemValue(socialData)
        }
    }

    /**
     * Every argument defaults to GONE, so each call shows only the views it names. For example,
     * handleUI(listVisibility = View.VISIBLE) hides progress, both error screens and the empty
     * view.
     */
    private fun handleUI(
        progressVisibility: Int = View.GONE,
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        listVisibility: Int = View.GONE,
        noPostVisibility: Int = View.GONE,
    ) {
        pgbSocialTimeLinePost.visibility = progressVisibility
        llServerError.visibility = serverErrorVisibility
        flNoPost.visibility = noPostVisibility
        flNoInternetConnection.visibility = noInternetVisibility
        srlSocialNetwork.visibility = listVisibility
        // The server-error layout is also passed to changeLinearLayoutView with centred gravity,
        // using the same visibility as above.
        if (serverErrorVisibility == View.VISIBLE)
            llServerError.changeLinearLayoutView(
                llServerError,
                View.VISIBLE,
                Gravity.CENTER
            )
        else
            llServerError.changeLinearLayoutView(
                llServerError,
                View.GONE,
                Gravity.CENTER
            )
    }

    /**
     * Both retry buttons show the progress bar and set the list to INVISIBLE rather than GONE,
     * then fetch again from the current cursor.
     */
    override fun onClick(v: View?) {
        v!!.run {
            when (id) {
                R.id.btn_try_again, R.id.btn_server_error_try_again -> {
                    handleUI(
                        progressVisibility = View.VISIBLE,
                        listVisibility = View.INVISIBLE
                    )
                    fetchSocialFeedList()
                }
            }

        }
    }
}

/*
 * Shows a paginated social feed in a RecyclerView and turns taps on its rows into navigation,
 * likes, deletes and reports. One mixed list, socialFeedList, holds the header model, the
 * today-popular block, SocialData posts and placeholder rows for no posts, no internet or a server
 * error. Each view-model response edits that list and then hands the whole list to
 * SocialFeedAdapter. Loading starts in onViewCreate and restarts in onRefresh, and PaginationModel
 * carries the next cursor and an in-flight flag between the scroll listener and the feed observer.
 * Row actions first record selectedAdapterPosition and selectedNewsFeedId, so later dialog,
 * bottom-sheet, activity-result and observer callbacks know which row to change.
 */
package com.valvolia.akoneya.ui.fragment.socialnetwork

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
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
import com.valvolia.akoneya.ui.activity.social.PostUploadActivity
import com.valvolia.akoneya.ui.activity.social.SharePostActivity
import com.valvolia.akoneya.ui.activity.social.SocialPostDetailActivity
import com.valvolia.akoneya.ui.adapter.social.SocialFeedAdapter
import com.valvolia.akoneya.ui.base.BaseFragment
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.fragment.bottomsheet.ReportDetailBottomSheetFragment
import com.valvolia.akoneya.ui.uicomponents.model.NoInternetModel
import com.valvolia.akoneya.ui.uicomponents.model.NoSocialPostModel
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.ServerErrorModel
import com.valvolia.akoneya.ui.uicomponents.model.SocialHeaderModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.SocialHeaderClick
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.SocialOptions
import com.valvolia.akoneya.ui.uiextension.bindView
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

/**
 * Implements the refresh, click, report-submit, option-sheet item and confirmation-dialog
 * callbacks. The bottom sheets and the dialog built through ViewUtils are given this fragment as
 * their listener, so their events come back here.
 */
class SocialNetworkFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener, ReportSubmitListener, RecyclerViewItemClickListener, DialogClickCallBack {

    private val socialNetworkViewModel: SocialNetworkViewModel by viewModel()
    /**
     * Index into socialFeedList, and the same adapter position, of the row last acted on. The
     * like, delete, detail-result and edit paths all read this index, so it must be set before the
     * action whose result will later change the row.
     */
    private var selectedAdapterPosition = 0
    var socialFeedAdapter: SocialFeedAdapter? = null
    /**
     * Id of the post whose option menu was opened last. Edit, delete and report use it, and
     * updateDataUpdatedPost matches rows against it.
     */
    private var selectedNewsFeedId: Long = 0
    /**
     * Assigned in showBottomSheet; doMoreOptionTask dismisses it, so the sheet must have been
     * shown first.
     */
    private lateinit var commonButtonSheet: CommonButtonSheet<SocialOptions>
    /**
     * Assigned in showConfirmDialogForDeletePost; dismissConfirmationDialog reads it, so the
     * dialog must have been shown before any delete result arrives.
     */
    private lateinit var dialog: CustomConfirmationDialog
    /**
     * Assigned in bindReportList; the report-success observer calls into it, so the sheet must
     * exist before a report result comes back.
     */
    private lateinit var reportDetailBottomSheetFragment: ReportDetailBottomSheetFragment
    /**
     * Built once from the stored user image URL. It stays null when no URL is stored; then no
     * header row is added and the popular block goes to index 0.
     */
    private var socialHeaderModel: SocialHeaderModel? = null
    /**
     * Backing list for the adapter, with items of several types: SocialHeaderModel, the popular
     * list, SocialData and the placeholder models. Its indexes are used directly as adapter
     * positions.
     */
    private val socialFeedList = ArrayList<Any>()
    val rvSocialFeed: RecyclerView by bindView(R.id.rv_social_feed)
    /**
     * Reused buffer for the media passed to the photo viewer; it is cleared before each fill.
     */
    private val mediaList = ArrayList<SocialMediaData>()
    private val srlSocialNetwork: SwipeRefreshLayout by bindView(R.id.srl_social_network)
    private val socialPostDetailViewModel: SocialPostDetailViewModel by viewModel()
    /**
     * Option entries last shown in the bottom sheet; clickItem indexes it with the position
     * reported by the sheet.
     */
    private var optionsList = ArrayList<OptionType<SocialOptions>>()
    private val socialTimelineViewModel: SocialTimelineViewModel by viewModel()
    /**
     * Id last sent to the post detail screen, kept so the right row can be matched when an edit
     * result returns.
     */
    private var goToSocialDetailPostId: Long = 0
    private var layoutManager: LinearLayoutManager? = null
    private val preferenceManager: PreferenceManager by inject()
    /**
     * Read from preferences in onViewCreate and compared with post owners to choose between the
     * own timeline and another user's timeline.
     */
    private var currentUserId: Long = 0

    /**
     * Shared pagination state. nextId is the cursor for the next page: 0 requests the first page,
     * and a null or 0 value after a response stops the scroll listener from loading more.
     * isLoadMore marks a request in flight.
     */
    val paginationModel = PaginationModel()

    companion object {
        fun newInstance(): SocialNetworkFragment {
            return SocialNetworkFragment()
        }
    }

    /**
     * Routes adapter clicks by the type of the tapped row's data. Posts go to the per-view
     * handler, a popular item opens its detail, header taps go to the header handler, and the
     * error and no-internet placeholders retry through onRefresh. Any other type, such as
     * NoSocialPostModel, is ignored.
     */
    private val recyclerViewMultiItemClickListener =
        object : RecyclerViewMultiItemClickListener {
            override fun clickItem(view: View, data: Any?, position: Int) {
                when (data) {
                    is SocialData -> {
                        handleListenerForSocialFeed(view, data, position)
                    }
                    is TodayPopular -> {
                        redirectToSocialDetail(data.newsFeedId)
                    }
                    is SocialHeaderModel -> {
                        handleListenerForSocialHeader(view)
                    }
                    is ServerErrorModel, is NoInternetModel -> {
                        onRefresh()
                    }
                }
            }
        }

    /**
     * Dispatches on the id of the tapped child view. Actions whose result later updates the row in
     * place store position in selectedAdapterPosition first; plain navigation to photos, profiles
     * or the like list does not.
     */
    private fun handleListenerForSocialFeed(
        view: View,
        data: SocialData,
        position: Int
    ) {
        when (view.id) {
            R.id.btn_share -> {
                // Sharing is allowed for an ordinary post (no shared id and no original) or for a
                // share whose original is present. A share with only one of the two set shows the
                // "not available" toast; for example sharedNewsFeedId = 5 with originalNewsFeed =
                // null leads to the toast.
                if (((data.sharedNewsFeedId == null && data.originalNewsFeed == null) ||
                            (data.sharedNewsFeedId != null && data.originalNewsFeed != null))
                ) {
                    redirectToSharePost(data)
                } else {
                    requireContext().showToast(getString(R.string.txt_this_post_is_not_available))
                }
            }
            // All of these views open the post's own detail screen with the default flags.
            R.id.tv_delete_post_caption,
            R.id.tv_post_share_caption,
            R.id.tv_comment,
            R.id.rv_social_home_comment -> {
                selectedAdapterPosition = position
                redirectToSocialDetail(data.newsFeedId)

            }
            // The fixed thumbnail slots open the viewer at media index 0, 1 or 2.
            R.id.cv_social_post_one -> {
                redirectToPhotoDetail(data, 0)
            }
            R.id.cv_social_post_two -> {
                redirectToPhotoDetail(data, 1)
            }
            R.id.cv_social_post_three -> {
                redirectToPhotoDetail(data, 2)
            }
            // The fourth slot opens at the last media index. That index comes from the original
            // post's media when the row is a share with its original present, and from the row's
            // own media otherwise; for example, an original with 6 media opens at index 5.
            R.id.cv_social_post_four -> {
                if ((data.sharedNewsFeedId != null && data.originalNewsFeed != null)) {
                    redirectToPhotoDetail(data, data.originalNewsFeed!!.mediaList.lastIndex)
                }
                else{
                    redirectToPhotoDetail(data, data.mediaList.lastIndex)
                }
            }
            // For a share, the user shown here is taken from originalNewsFeed. A post owned by the
            // signed-in user opens MyTimelineActivity and anyone else's opens
            // OtherTimelineActivity. The id is passed as a string, and userName must be non-null
            // because of the !! calls.
            R.id.iv_social_user_profile,
            R.id.tv_social_username -> {
                if (data.originalNewsFeed == null) {
                    if (currentUserId == data.userId) {
                        val intent = Intent(context, MyTimelineActivity::class.java)
                        intent.putExtra("post_owner_id", data.userId.toString())
                        intent.putExtra("user_name", data.userName!!)
                        startActivity(intent)
                    } else {
                        val intent = Intent(context, OtherTimelineActivity::class.java)
                        intent.putExtra("post_owner_id", data.userId.toString())
                        intent.putExtra("user_name", data.userName!!)
                        startActivity(intent)
                    }
                } else {
                    // Profile of the original post's owner
                    if (currentUserId == data.originalNewsFeed!!.userId) {
                        val intent = Intent(context, MyTimelineActivity::class.java)
                        intent.putExtra("post_owner_id", data.originalNewsFeed!!.userId.toString())
                        intent.putExtra("user_name", data.originalNewsFeed!!.userName!!)
                        startActivity(intent)
                    } else {
                        val intent = Intent(context, OtherTimelineActivity::class.java)
                        intent.putExtra("post_owner_id", data.originalNewsFeed!!.userId.toString())
                        intent.putExtra("user_name", data.originalNewsFeed!!.userName!!)
                        startActivity(intent)
                    }
                }
            }
            // These views use the row's own userId and userName, not the original's, to choose and
            // fill the timeline screen.
            R.id.iv_share_social_user_profile,
            R.id.tv_social_share_username -> {
                if (data.userId == currentUserId) {
                    val intent = Intent(context, MyTimelineActivity::class.java)
                    intent.putExtra("post_owner_id", data.userId.toString())
                    intent.putExtra("user_name", data.userName!!)
                    startActivity(intent)
                } else {
                    val intent = Intent(context, OtherTimelineActivity::class.java)
                    intent.putExtra("post_owner_id", data.userId.toString())
                    intent.putExtra("user_name", data.userName!!)
                    startActivity(intent)
                }
            }
            // Tapping the text opens the original post when the row is a share and the row itself
            // otherwise, in both cases with hideViewOnDetail = true.
            R.id.tv_social_content -> {
                selectedAdapterPosition = position
                if (data.originalNewsFeed != null) {
                    redirectToSocialDetail(data.originalNewsFeed!!.newsFeedId, hideViewOnDetail = true)
                } else {
                    redirectToSocialDetail(data.newsFeedId, hideViewOnDetail = true)
                }
            }
            // The like list changes nothing in the row, so no position is recorded.
            R.id.tv_like -> {
                redirectToLikeListActivity(data.newsFeedId, data.likeCount)
            }
            // Both option buttons act on the row's own post id and owner, even for a share;
            // loadOptionsList decides which options that owner gets.
            R.id.ib_share_post_more_option,
            R.id.ib_original_post_more_option -> {
                selectedAdapterPosition = position
                selectedNewsFeedId = data.newsFeedId
                loadOptionsList(data.userId)
            }
            // The connectivity check comes before the position is recorded, so an offline tap
            // leaves the previous selection unchanged.
            R.id.btn_like -> {
                if (isOnline(requireContext())) {
                    selectedAdapterPosition = position
                    doLikeOrUnlike(data.newsFeedId)
                } else {
                    requireContext().showToastNoConnection()
                }
            }
            // Opens the post's detail with isWriteCommentTapped = true.
            R.id.btn_write_comment -> {
                selectedAdapterPosition = position
                redirectToSocialDetail(data.newsFeedId, isWriteCommentTapped = true)
            }
        }
    }

    /**
     * The header buttons pass a mode text to PostUploadActivity. The profile image opens the
     * signed-in user's own timeline from the stored user id, without a user name extra.
     */
    private fun handleListenerForSocialHeader(view: View) {
        when (view.id) {
            R.id.btn_header_camera -> {
                redirectToSocialPostUpload(SocialHeaderClick.SOCIAL_HEADER_CAMERA.text)

            }
            R.id.btn_header_photo -> {
                redirectToSocialPostUpload(SocialHeaderClick.SOCIAL_HEADER_GALLERY.text)
            }
            R.id.btn_header_write_post -> {
                redirectToSocialPostUpload(SocialHeaderClick.SOCIAL_HEADER_WRITEPOST.text)
            }
            R.id.iv_social_header_user_profile -> {
                val intent = Intent(context, MyTimelineActivity::class.java)
                intent.putExtra("post_owner_id", preferenceManager.getLongData("user_id").toString())
                startActivity(intent)
            }
        }
    }

    /**
     * MessageUtils builds the options for the given owner id, and the sheet opens only when that
     * list is non-empty.
     */
    private fun loadOptionsList(userId: Long) {
        optionsList = MessageUtils.loadPostOption(userId)
        if (optionsList.isNotEmpty()) {
            showBottomSheet()
        }
    }

    /**
     * The sheet gets this fragment as its listener, and its item taps come back through
     * clickItem(view, position).
     */
    private fun showBottomSheet() {
        commonButtonSheet =
            ViewUtils.showSocialBottomSheet(this, optionsList)
        commonButtonSheet.show(childFragmentManager, commonButtonSheet.tag)
    }

    /**
     * Here position is the row index inside the options sheet, so it indexes optionsList and not
     * the feed.
     */
    override fun clickItem(view: View, position: Int) {
        when (view.id) {
            R.id.tv_more_option -> {
                val type = optionsList[position]
                doMoreOptionTask(type)
            }
        }
    }

    /**
     * The sheet is dismissed first, and then the code dispatches on the enum ordinal, so the
     * declaration order of SocialOptions fixes the mapping. The report option only requests the
     * reason list; the report sheet appears once getReportTypeResponse delivers it.
     */
    private fun doMoreOptionTask(type: OptionType<SocialOptions>) {
        commonButtonSheet.dismiss()
        // 0: edit, 1: delete, 2: report
        when (type.optionType.ordinal) {
            0 -> {
                redirectToSocialPostUpdate(selectedNewsFeedId)
            }
            1 -> {
                showConfirmDialogForDeletePost()
            }
            2 -> {
                socialTimelineViewModel.getReportTypeList("newsfeed")
            }
        }
    }

    /**
     * The dialog is kept in a field so dismissConfirmationDialog can close it when the delete
     * succeeds, fails or is cancelled. Its positive button comes back through
     * onPositiveButtonClicked.
     */
    private fun showConfirmDialogForDeletePost() {
        dialog = ViewUtils.showCustomDialog(
            requireContext(),
            this,
            getString(R.string.txt_delete), getString(R.string.txt_delete_confirmation)
        )
    }

    /**
     * Called by the report sheet with the chosen reason. It reports selectedNewsFeedId, the post
     * whose options were opened.
     */
    override fun clickSubmitToReport(reportReasonId: Long) {
        socialTimelineViewModel.reportPost(selectedNewsFeedId, reportReasonId)
    }

    /**
     * The endless-scroll listener is attached only when layoutManager is set, so setUpRecyclerView
     * must run before this method.
     */
    override fun listener() {
        super.listener()
        srlSocialNetwork.setOnRefreshListener(this)
        layoutManager?.let {
            rvSocialFeed.addOnScrollListener(object :
                EndlessRecyclerViewScrollListener(it) {
                // Scroll-triggered loads are gated on connectivity here and again in onLoadMore.
                override fun isReadyToFetch(): Boolean {
                    return isOnline(requireContext())
                }

                // Another page is requested only when online and when nextId is a real cursor;
                // null or 0 means there is no further page. A loading row is added before the
                // request, and the feed observer or the error observer removes it.
                override fun onLoadMore(current_page: Int) {
                    if (isOnline(requireContext())) {
                        if (paginationModel.nextId != null &&
                            paginationModel.nextId != 0L
                        ) {
                            socialFeedAdapter?.addLoading()
                            fetchSocialFeedList()
                        }
                    }
                }

                // Reports whether a page request is in flight, as set by fetchSocialFeedList and
                // cleared by the feed observers.
                override fun checkStatus(): Boolean {
                    return paginationModel.isLoadMore
                }
            })
        }
    }

    /**
     * Registers every LiveData observer for the view's lifetime; the feed observer also shows the
     * progress dialog at once.
     */
    override fun observe() {
        super.observe()
        createSocialFeedListObserver()
        createTodayPopularListObserver()
        doLikeOrUnlikeObserver()
        createPostDeleteObserver()
        createReportTypeObserver()
        createSubmitReportObserver()
    }

    /**
     * Applies the like result to the row at selectedAdapterPosition. isLiked and the like count
     * each change only when present in the response. The type check is needed because the list
     * also holds header, popular and placeholder rows.
     */
    private fun doLikeOrUnlikeObserver() {
        socialPostDetailViewModel.giveLikeOrUnlikeResponse.observe(viewLifecycleOwner, Observer {
            it?.let { responseUpdatedDetailPost ->
                if (socialFeedList[selectedAdapterPosition] is SocialData) {
                    val socialData = socialFeedList[selectedAdapterPosition] as SocialData
                    responseUpdatedDetailPost.result?.let { result ->
                        socialData.isLiked = result.isLiked
                    }
                    responseUpdatedDetailPost.result?.reactionCount?.let { reactionCount ->
                        socialData.likeCount = reactionCount.like
                    }
                    notifyItemValue(socialData)
                }
            }
        })
        // A like failure only shows a toast, and the row keeps its previous state.
        socialPostDetailViewModel.giveLikeOrUnlikeError.observe(
            viewLifecycleOwner,
            Observer {
                requireContext().showToast(
                    ViewUtils.getErrorResponseMessage(requireContext(), it)
                )
            })
    }

    private fun doLikeOrUnlike(newsFeedId: Long) {
        socialPostDetailViewModel.giveLikeOrUnlike(newsFeedId)
    }

    /**
     * On success the dialog closes, the server message is shown, and the row at
     * selectedAdapterPosition is removed from both the list and the adapter, which keeps the two
     * aligned.
     */
    private fun createPostDeleteObserver() {
        socialNetworkViewModel.deletePostResult.observe(viewLifecycleOwner, Observer {
            dismissConfirmationDialog()
            requireContext().showToast(it.message)
            socialFeedList.removeAt(selectedAdapterPosition)
            socialFeedAdapter?.removeItem(selectedAdapterPosition)

        })
        // On failure the dialog closes and the row stays in the list.
        socialNetworkViewModel.deletePostError.observe(viewLifecycleOwner, Observer {
            dismissConfirmationDialog()
            it?.let { errorResponse ->
                requireContext().showToast(ViewUtils.getErrorResponseMessage(requireContext(), errorResponse))
            }
        })
    }

    /**
     * Placeholder rows are appended to the current list rather than replacing it, and then the
     * full list is pushed to the adapter.
     */
    private fun createServerErrorView() {
        socialFeedList.add(ServerErrorModel(getString(R.string.txt_something_went_wrong)))
        socialFeedAdapter?.setData(socialFeedList)
    }

    /**
     * Called from onViewCreate when offline. The list was just cleared there, so the header, if
     * any, comes before this row.
     */
    private fun createNoInternetView() {
        socialFeedList.add(NoInternetModel(getString(R.string.txt_no_network_connectivity)))
        socialFeedAdapter?.setData(socialFeedList)
    }

    /**
     * Called when a page response has no posts; the placeholder is appended after whatever rows
     * are already there.
     */
    private fun createNoSocialPostView() {
        socialFeedList.add(NoSocialPostModel(getString(R.string.txt_no_posts_yet)))
        socialFeedAdapter?.setData(socialFeedList)
    }

    override fun getLayoutId(): Int = R.layout.fragment_social_network

    /**
     * A refresh clears the list, adds the header again and resets the cursor to 0 so the first
     * page is requested again. The popular and feed requests then rebuild the list as their
     * responses arrive. When offline, the list is left as it is and only the spinner stops.
     */
    override fun onRefresh() {
        if (isOnline(requireContext())) {
            socialFeedList.clear()
            createHeaderView()
            paginationModel.nextId = 0
            fetchTodayPopular()
            fetchSocialFeedList()
        } else {
            srlSocialNetwork.isRefreshing = false
            requireContext().showToastNoConnection()
        }
    }

    /**
     * Resets the cursor to 0 and inserts the header at index 0. The header is created on the first
     * call that finds a stored image URL and is reused on later calls.
     */
    private fun createHeaderView() {
        paginationModel.nextId = 0
        if (socialHeaderModel == null) {
            preferenceManager.getStringData("user_image_url")?.let { userImageUrl ->
                socialHeaderModel = SocialHeaderModel(userImageUrl)
            }
        }
        socialHeaderModel?.let {
            socialFeedList.add(0, it)

        }
    }

    /**
     * The retry button fetches without clearing the list, so existing rows stay and new results
     * are added to them.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_try_again -> {
                if (isOnline(requireContext())) {
                    fetchTodayPopular()
                    fetchSocialFeedList()
                } else {
                    requireContext().showToastNoConnection()
                }
            }
        }
    }

    /**
     * Must run before listener() so the scroll listener can get the layout manager.
     */
    private fun setUpRecyclerView() {
        socialFeedAdapter = SocialFeedAdapter(recyclerViewMultiItemClickListener)
        layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rvSocialFeed.layoutManager = layoutManager
        rvSocialFeed.adapter = socialFeedAdapter
    }

    /**
     * Skips the call when nextId is null or a request is already in flight; the result and error
     * observers clear the flag. For example, two quick scroll events at the end of the list send
     * only one request.
     */
    fun fetchSocialFeedList() {
        paginationModel.nextId?.let {
            if (!paginationModel.isLoadMore) {
                paginationModel.isLoadMore = true
                socialNetworkViewModel.getSocialFeed(it)
            }
        }
    }

    /**
     * createTodayPopularListObserver handles the result.
     */
    private fun fetchTodayPopular() {
        socialNetworkViewModel.getTodayPopular()
    }

    /**
     * The whole popular list is inserted as a single row; a null or empty result adds nothing.
     */
    private fun createTodayPopularListObserver() {
        socialNetworkViewModel.todayPopularResult.observe(
            viewLifecycleOwner,
            Observer {
                customProgressBar.hideProgressDialog()
                val result = it.result
                if (!result.isNullOrEmpty()) {
                    // Index 1 puts the popular block straight after the header at index 0, or at
                    // index 0 when there is no header. Because the position is fixed, it lands
                    // there whether this response or the first feed page arrives first.
                    socialFeedList.add(if (socialHeaderModel != null) 1 else 0, result)
                    socialFeedAdapter?.setData(socialFeedList)
                }
            }
        )
    }

    /**
     * The progress dialog is shown at once only when online and logged in, which are the same
     * conditions under which onViewCreate starts loading.
     */
    private fun createSocialFeedListObserver() {
        if (isOnline(requireContext()) && preferenceManager.getBooleanData("is_login")) {
            customProgressBar.showProgressDialog()
        } else {
            customProgressBar.hideProgressDialog()
        }
        socialNetworkViewModel.socialNetworkResult.observe(
            viewLifecycleOwner,
            Observer {
                // Any feed response stops the pull-to-refresh spinner.
                if (srlSocialNetwork.isRefreshing) {
                    srlSocialNetwork.isRefreshing = false
                }

                // nextId changes only when the response carries pagination, so a response without
                // it keeps the old cursor.
                if (it.result?.pagination != null) {
                    paginationModel.nextId = it.result?.pagination?.nextId
                }

                customProgressBar.hideProgressDialog()
                // An empty page appends the no-posts placeholder; otherwise the posts are appended
                // after the existing rows, so page two follows page one.
                it.result?.data?.let { newSocialFeeds ->
                    paginationModel.isLoadMore = false
                    socialFeedAdapter?.removeLoading()
                    if (newSocialFeeds.isEmpty()) {
                        createNoSocialPostView()
                    } else {
                        socialFeedList.addAll(newSocialFeeds)
                    }
                    socialFeedAdapter?.setData(socialFeedList)
                }
            }
        )
        // An error resets the spinner, the in-flight flag and the loading row. If posts are
        // already shown, only a toast appears; otherwise a server-error row is appended, and
        // tapping it runs onRefresh.
        socialNetworkViewModel.socialNetworkError.observe(viewLifecycleOwner, Observer {
            srlSocialNetwork.isRefreshing = false
            paginationModel.isLoadMore = false
            socialFeedAdapter?.removeLoading()
            customProgressBar.hideProgressDialog()
            if (checkData()) {
                requireContext().showToastSomethingWentWrong()
            } else {
                createServerErrorView()
            }
        })
    }

    /**
     * Returns true as soon as any row is a post; header, popular and placeholder rows do not
     * count.
     */
    private fun checkData(): Boolean {
        socialFeedList.forEach {
            if (it is SocialData) {
                return true
            }
        }
        return false
    }

    /**
     * Uses request code 200; a RESULT_OK return triggers a full refresh.
     */
    private fun redirectToSocialPostUpload(headerClick: String) {
        val intent = Intent(context, PostUploadActivity::class.java)
        intent.putExtra("social_header_clicked", headerClick)
        startActivityForResult(intent, 200)
    }

    /**
     * The id is stored in goToSocialDetailPostId before the connectivity check, so it changes even
     * when the screen cannot open. The result comes back under request code 107.
     */
    fun redirectToSocialDetail(
        newsFeedId: Long,
        isWriteCommentTapped: Boolean = false,
        hideViewOnDetail: Boolean = false
    ) {
        this.goToSocialDetailPostId = newsFeedId
        if (isOnline(requireContext())) {
            startActivityForResult(
                SocialPostDetailActivity.redirectToSocialDetail(
                    requireContext(),
                    newsFeedId,
                    isWriteCommentTapped,
                    hideViewOnDetail
                ), 107
            )
        } else {
            requireContext().showToast(getString(R.string.txt_no_network_connectivity))
        }
    }

    /**
     * Overwrites the like state and counts of the row at selectedAdapterPosition with values read
     * in onActivityResult, where -1 is the default for a missing count. Non-post rows are left
     * untouched.
     */
    private fun changeLikeAndCommentCount(likeCount: Int, commentCount: Int, isLike: Boolean) {
        val isInstanceOf = socialFeedList[selectedAdapterPosition] is SocialData
        if (isInstanceOf) {
            val socialData = socialFeedList[selectedAdapterPosition] as SocialData
            socialData.isLiked = isLike
            socialData.likeCount = likeCount
            socialData.commentCount = commentCount
            notifyItemValue(socialData)
        }
    }

    /**
     * Puts the element back at the same index and notifies only that position, so the adapter
     * redraws a single row and the list size does not change.
     */
    private fun notifyItemValue(socialData: SocialData) {
        socialFeedList.removeAt(selectedAdapterPosition)
        socialFeedList.add(
            selectedAdapterPosition,
            socialData
        )
        socialFeedAdapter?.notifyItemChanged(selectedAdapterPosition)
    }

    /**
     * When offline, nothing opens and a toast is shown.
     */
    private fun redirectToLikeListActivity(newsFeedId: Long, likeCount: Int) {
        if (isOnline(requireContext())) {
            LikeListActivity.redirectToListLikeActivity(
                requireContext(),
                likeCount,
                newsFeedId
            )
        } else {
            requireContext().showToastNoConnection()
        }
    }

    /**
     * Rebuilds the shared media buffer through SocialUtils for the tapped post and opens the
     * viewer at mediaPos.
     */
    private fun redirectToPhotoDetail(data: SocialData, mediaPos: Int) {
        mediaList.clear()
        mediaList.addAll(SocialUtils.getMediasFromSocialData(data))
        startActivity(
            ViewPhotoDetailActivity.redirectToPhotoDetail(
                requireContext(),
                mediaList,
                mediaPos,
                null,
                null,
                true
            )
        )
    }

    /**
     * Uses request code 201; on success the row is patched in place from the returned extras
     * instead of being fetched again.
     */
    private fun redirectToSocialPostUpdate(newsFeedId: Long) {
        if (isOnline(requireContext())) {
            val intent = Intent(context, PostUpdateActivity::class.java)
            intent.putExtra("post_id", newsFeedId.toString())
            startActivityForResult(intent, 201)
        } else {
            requireContext().showToast(getString(R.string.txt_no_network_connectivity))
        }
    }

    /**
     * Passes the whole SocialData as an extra; a RESULT_OK return under 202 refreshes the feed.
     */
    private fun redirectToSharePost(data: SocialData) {
        val intent = Intent(requireContext(), SharePostActivity::class.java)
        intent.putExtra("social_data", data)
        startActivityForResult(intent, 202)
    }

    /**
     * These report observers use the fragment itself as lifecycle owner, not viewLifecycleOwner.
     * Success switches the open report sheet to its success layout, so bindReportList must have
     * created that sheet first.
     */
    private fun createSubmitReportObserver() {
        socialTimelineViewModel.reportPostResponse
            .observe(this@SocialNetworkFragment, Observer {
                reportDetailBottomSheetFragment.showSuccessLayout()
            })
        socialTimelineViewModel.reportPostError
            .observe(this@SocialNetworkFragment, Observer {
                it?.let { response ->
                    requireContext().showToast(
                        ViewUtils.getErrorResponseMessage(
                            requireContext(),
                            response
                        )
                    )
                }
            })
    }

    /**
     * Each reason-list response opens a new report sheet with that list; a response without a list
     * opens nothing.
     */
    private fun createReportTypeObserver() {
        socialTimelineViewModel.getReportTypeResponse
            .observe(this@SocialNetworkFragment, Observer {
                it?.run {
                    result?.reportReasons?.let { list ->
                        bindReportList(list)
                    }
                }
            })
        socialTimelineViewModel.getReportTypeError
            .observe(this@SocialNetworkFragment, Observer {
                it?.let { errorResponse ->
                    requireContext().showToast(
                        ViewUtils.getErrorResponseMessage(
                            requireContext(),
                            errorResponse
                        )
                    )
                }
            })
    }

    /**
     * The sheet gets this fragment as its listener, and the chosen reason comes back through
     * clickSubmitToReport.
     */
    private fun bindReportList(list: ArrayList<Report>) {
        reportDetailBottomSheetFragment =
            ViewUtils.showReportDetailBottomSheet(this, list, R.string.txt_report_post)
        reportDetailBottomSheetFragment.show(
            childFragmentManager,
            reportDetailBottomSheetFragment.tag
        )
    }

    /**
     * Closes the dialog only when it is showing, so the success, failure and cancel paths can all
     * call this method.
     */
    private fun dismissConfirmationDialog() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }


    override fun onNegativeButtonClicked() {
        dismissConfirmationDialog()
    }

    /**
     * Deletes the post whose options were opened. The dialog stays open until deletePostResult or
     * deletePostError arrives.
     */
    override fun onPositiveButtonClicked() {
        deletePost(selectedNewsFeedId)
    }

    private fun deletePost(newsFeedId: Long) {
        socialNetworkViewModel.deletePost(newsFeedId)
    }

    /**
     * The order matters: the list is cleared, the adapter is set up and the header is inserted at
     * index 0 before any data arrives. Loading starts only when online and logged in; when
     * offline, a no-internet row is shown under the header.
     */
    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        socialFeedList.clear()
        initProgressBar(requireContext())
        setUpRecyclerView()
        createHeaderView()
        currentUserId = preferenceManager.getLongData("user_id")
        srlSocialNetwork.setSwipeRefreshColor(requireContext())
        if (isOnline(requireContext())) {
            if (preferenceManager.getBooleanData("is_login")) {
                fetchTodayPopular()
                fetchSocialFeedList()
            }
        } else {
            createNoInternetView()
            customProgressBar.hideProgressDialog()
        }
    }

    // Request codes: 107 post detail, 200 post upload, 201 post update, 202 share post
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Result from the detail screen. The like state and counts are applied to the row at
            // selectedAdapterPosition, an edit made in detail also patches content and media, and
            // a delete removes the row.
            requestCode == 107 && resultCode == Activity.RESULT_OK -> {
                data?.let {
                    val likeCount = it.getIntExtra("like_count", -1)
                    val commentCount = it.getIntExtra("comment_count", -1)
                    changeLikeAndCommentCount(likeCount, commentCount, it.getBooleanExtra("is_like", false))
                    val isUpdated = it.getBooleanExtra("post_updated", false)
                    // When the detail screen reports an edit, the content and media from the
                    // extras replace those of the matched row. The stored post_updated flag is
                    // then cleared so onResume does not refresh the feed again.
                    if (isUpdated) {
                        changeLikeAndCommentCount(
                            it.getIntExtra("like_count", -1),
                            it.getIntExtra("comment_count", -1),
                            it.getBooleanExtra("is_like", false)
                        )
                        val message = it.getStringExtra("updated_content")
                        val medias = it.getParcelableArrayListExtra<SocialMediaData>("image_list")
                        updateDataUpdatedPost(message!!, medias!!)
                        resetPrefUpdatePostValue()

                    }
                    // The removal uses selectedAdapterPosition, so it depends on that index still
                    // pointing at the row that was opened in detail.
                    val isDeleted = it.getBooleanExtra("post_deleted", false)
                    if(isDeleted){
                        socialFeedList.removeAt(selectedAdapterPosition)
                        socialFeedAdapter?.removeItem(selectedAdapterPosition)
                    }
                }
            }
            requestCode == 200 && resultCode == Activity.RESULT_OK -> {
                onRefresh()
            }
            // Update from the options menu: the row is patched in place, and post_updated is
            // cleared so onResume does not also refresh.
            requestCode == 201 && resultCode == Activity.RESULT_OK -> {
                data?.let {
                    val message = it.getStringExtra("updated_content")
                    val medias = it.getParcelableArrayListExtra<SocialMediaData>("image_list")
                    updateDataUpdatedPost(message!!, medias!!)
                    resetPrefUpdatePostValue()
                }
            }
            // Result from the share screen: the feed is rebuilt so the new share appears.
            requestCode == 202 && resultCode == Activity.RESULT_OK -> {
                // The list is also emptied here only when online, since onRefresh rebuilds it
                // only then.
                if (isOnline(requireContext())) {
                    socialFeedList.clear()
                }
                onRefresh()
            }
        }
    }

    /**
     * Patches the content and media of the row at selectedAdapterPosition. For example, if the row
     * is a share of post 40 and detail was opened for 40 by tapping its text, the row's own id
     * differs but the original matches goToSocialDetailPostId = 40, so the original's content and
     * media are replaced.
     */
    private fun updateDataUpdatedPost(message: String = "", medias: ArrayList<SocialMediaData>) {
        val isInstanceSocialData = socialFeedList[selectedAdapterPosition] is SocialData
        if (isInstanceSocialData) {
            val socialData = socialFeedList[selectedAdapterPosition] as SocialData
            // An edit to the post itself matches on selectedNewsFeedId, or on the id last opened
            // in detail, goToSocialDetailPostId. An edit to the original behind a share matches
            // on goToSocialDetailPostId. In either case the row is re-notified.
            if (socialData.newsFeedId == selectedNewsFeedId || socialData.newsFeedId == goToSocialDetailPostId) {
                socialData.mediaList = medias
                socialData.content = message
            } else if (socialData.originalNewsFeed != null && socialData.originalNewsFeed!!.newsFeedId == goToSocialDetailPostId) {
                socialData.originalNewsFeed!!.content = message
                socialData.originalNewsFeed!!.mediaList = medias
            }
            notifyItemValue(socialData)
        }
    }

    /**
     * Clears the stored flag only when it is set.
     */
    private fun resetPrefUpdatePostValue() {
        if (preferenceManager.getBooleanData("post_updated")) {
            preferenceManager.setBooleanData("post_updated", false)
        }
    }

    /**
     * Flags stored in preferences trigger one full refresh on return. When both are set,
     * post_updated wins and post_deleted stays set, so the next resume refreshes again and clears
     * it.
     */
    override fun onResume() {
        super.onResume()
        if (preferenceManager.getBooleanData("post_updated")) {
            onRefresh()
            preferenceManager.setBooleanData("post_updated", false)
        } else if (preferenceManager.getBooleanData("post_deleted")) {
            onRefresh()
            preferenceManager.setBooleanData("post_deleted", false)
        }
    }
}

/*
 * Shows one social post with its paged comments, and lets the user like, share, edit, delete or
 * report the post and add, edit, delete, like or reply to comments. initData reads the post id
 * from the launch intent and asks SocialPostDetailViewModel for the post. When that result
 * arrives, one of three layouts is picked (a share whose original is gone, a plain post, or a
 * share with its original), and the comment pages start loading into commentList. Clicks reach the
 * view models through onClick and the adapter listeners, and each matching observer updates the
 * views and the counters tempLikeCount, tempCommentCount and tempIsLiked. onBackPressed packs
 * those counters and the update and delete flags into the result intent for the calling screen.
 */
package com.valvolia.akoneya.ui.activity.social

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.mikhaellopez.circularimageview.CircularImageView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.CommentRecyclerOnItemClickListener
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.OnBase64ImageCompressListener
import com.valvolia.akoneya.callback.RecyclerItemOnLongClickListener
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReportSubmitListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.report.Report
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.CommentList
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.ReplyResult
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.SocialCommentResult
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialData
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.network.requestobjects.social.GiveSocialCommentRequest
import com.valvolia.akoneya.network.requestobjects.social.SocialCommentUpdateRequest
import com.valvolia.akoneya.network.requestobjects.social.SocialMediaRequest
import com.valvolia.akoneya.presentation.notification.NotificationViewModel
import com.valvolia.akoneya.presentation.social.SocialNetworkViewModel
import com.valvolia.akoneya.presentation.social.SocialPostDetailViewModel
import com.valvolia.akoneya.presentation.social.SocialTimelineViewModel
import com.valvolia.akoneya.ui.activity.MainActivity
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.adapter.common.SocialCommentListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.fragment.bottomsheet.ReportDetailBottomSheetFragment
import com.valvolia.akoneya.ui.fragment.bottomsheet.SocialCommentOptionBottomSheetFragment
import com.valvolia.akoneya.ui.uicomponents.customcomponent.ShowMoreTextView
import com.valvolia.akoneya.ui.uicomponents.decorator.SimpleDividerItemDecoration
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.CommentOptions
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.SocialOptions
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.hideKeyboard
import com.valvolia.akoneya.ui.uiextension.setBackgroundColor
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.FileUtils
import com.valvolia.akoneya.utils.ImageUtils
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.ReactionUtils
import com.valvolia.akoneya.utils.SocialUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastNoConnection
import com.valvolia.akoneya.utils.showToastSomethingWentWrong

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The activity is its own listener for view clicks, comment-field text changes, pull-to-refresh,
 * permission results, image compression and report submission, so `this` is passed wherever one of
 * those callbacks is needed.
 */
class SocialPostDetailActivity : BaseActivity(),
    View.OnClickListener,
    ReportSubmitListener,
    ReqPermissionCallback,
    TextWatcher,
    SwipeRefreshLayout.OnRefreshListener,
    OnBase64ImageCompressListener {

    /**
     * Built only in bindReportList. The report-response observer calls it, so that response must
     * arrive after a report sheet has been created.
     */
    private lateinit var reportDetailBottomSheetFragment: ReportDetailBottomSheetFragment
    /**
     * Holds the compressed image string from onImageCompressComplete, which becomes the media
     * payload of the next comment; closePhotoCommentView resets it to null.
     */
    private var imagePhotoComment: String? = null
    /**
     * True for a plain post and for a share whose original still exists, and false for a share of
     * a deleted post. sharePost reads it before opening the share screen.
     */
    private var canSharePost = false
    /**
     * Set once a picked image is previewed. It lets a comment be sent with empty text, and
     * together with a non-empty imagePath it sends giveComment down the compression path.
     */
    private var includePhotoComment = false
    /**
     * Set by the delete observer just before onBackPressed, which then returns "post_deleted" to
     * the caller.
     */
    private var isPostDeleted = false
    /**
     * Author of the loaded post; for a share this is the person who shared it. It decides the post
     * and comment options and is the target when the share header is tapped.
     */
    private var postOwnerId = 0L
    private var imagePath = ""
    /**
     * The loaded post's newsFeedId, used by the edit and delete options.
     */
    private var newsFeedId: Long = 0
    /**
     * Equals postOwnerId, except when the post is a share with a live original, where it becomes
     * the original author. Taps on the main header open this user's timeline.
     */
    private var originalPostOwnerId = 0L
    /**
     * Taken from the "post_id" extra (0 when absent) and used by every post, like and comment
     * request. bindOwnPostDetailUI overwrites it with the result's newsFeedId.
     */
    private var postId: Long = 0L
    /**
     * The sharedNewsFeedId of a share. goShareOriginalPostDetail opens another detail screen for
     * it.
     */
    private var sharePostId: Long = 0L
    /**
     * Local comment total. It is incremented after posting, replaced by the server count after a
     * delete, shifted by reply-screen deltas, and returned from onBackPressed.
     */
    var tempCommentCount = 0
    /**
     * Local like total, refreshed from each like response and each post load, and returned from
     * onBackPressed.
     */
    private var tempLikeCount = 0
    /**
     * Index of the comment row whose like or reply screen is pending. The like response and the
     * reply result write into commentList at this index, so the list must not be reordered in
     * between.
     */
    private var tempPosition = 0
    /**
     * From the "open_from_noti" extra. In onBackPressed it can cause MainActivity to be started
     * before this screen finishes.
     */
    private var isOpenFromNotification = false
    /**
     * Set by giveComment so the comment page loaded after posting scrolls to the bottom. It is
     * cleared after each bound page and by "view previous", so older pages do not scroll.
     */
    private var needToScrollBottom = false
    /**
     * When true, tapping the collapsed main caption opens the original post's detail instead of
     * expanding the text.
     */
    private var isSharePost = false
    /**
     * Author name of the loaded post (the sharer for a share), paired with postOwnerId for
     * share-header taps.
     */
    private var userName = ""
    /**
     * Latest post result; null until the first load succeeds. The error observer uses it to choose
     * between a toast, which keeps the shown post, and the full-screen error layout.
     */
    private var socialData: SocialData? = null
    /**
     * Raised whenever likes or comments change on this screen, so onBackPressed returns RESULT_OK
     * with the counters.
     */
    var isNeedToNotify = false
    /**
     * Raised after the edit screen returns, so the result also carries the updated content and
     * images.
     */
    private var isPostUpdated = false
    /**
     * From the "show_more_state" extra. When true, captions are switched to their expanded view as
     * they are bound.
     */
    private var showMoreState = false
    /**
     * Read only when the intent has "noti_id"; that notification is then marked as read.
     */
    private var notiId: Long? = null
    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)
    private val tbSocialPostDetail: Toolbar by bindView(R.id.tb_social_post_detail)
    private val srlSocialPostDetail: SwipeRefreshLayout by bindView(R.id.srl_social_post_detail)
    /**
     * Each caption has a collapsed ShowMoreTextView and a full TextView.
     * ViewUtils.handleShowMoreTextView toggles which of the pair is visible.
     */
    private val tvPostCaptionCollapse: ShowMoreTextView by bindView(R.id.tv_post_caption_collapse)
    private val tvPostCaptionExpand: TextView by bindView(R.id.tv_post_caption_expand)
    private val tvPostShareCaptionCollapse: ShowMoreTextView by bindView(R.id.tv_post_share_caption_collapse)
    private val tvPostShareCaptionExpand: TextView by bindView(R.id.tv_post_share_caption_expand)
    private val tvSocialUserName: TextView by bindView(R.id.tv_social_username)
    private val tvSocialShareUserName: TextView by bindView(R.id.tv_social_share_username)
    private val tvSocialShareFeedTime: TextView by bindView(R.id.tv_social_share_feed_time)
    private val ivSocialUserProfile: CircularImageView by bindView(R.id.iv_social_user_profile)
    private val ivShareSocialUserProfile: CircularImageView by bindView(R.id.iv_share_social_user_profile)
    private val tvSocialFeedUploadTime: TextView by bindView(R.id.tv_social_feed_upload_time)
    private val llAccountHeader: LinearLayout by bindView(R.id.ll_account_header)
    private val clPostImageLayout: ConstraintLayout by bindView(R.id.cl_post)
    private val clDeletePostLayout: ConstraintLayout by bindView(R.id.cl_delete_view)
    /**
     * The four image slots. initData collects them into cvList and ivList for
     * ImageUtils.showPhotoList. The fourth slot opens the last image, whatever the total count.
     */
    private val cvSocialPostOne: CardView by bindView(R.id.cv_social_post_one)
    private val cvSocialPostTwo: CardView by bindView(R.id.cv_social_post_two)
    private val cvSocialPostThree: CardView by bindView(R.id.cv_social_post_three)
    private val cvSocialPostFour: CardView by bindView(R.id.cv_social_post_four)
    private val ivSocialPhotoOne: ImageView by bindView(R.id.iv_social_photo_one)
    private val ivSocialPhotoTwo: ImageView by bindView(R.id.iv_social_photo_two)
    private val ivSocialPhotoThree: ImageView by bindView(R.id.iv_social_photo_three)
    private val ivSocialPhotoFour: ImageView by bindView(R.id.iv_social_photo_four)
    private val ivComment: ImageView by bindView(R.id.iv_comment)
    val nsvSocialDetail: NestedScrollView by bindView(R.id.nsv_social_detail)
    private val llShowPhotoComment: LinearLayout by bindView(R.id.ll_show_photo_comment)
    private val llViewPreviousComment: LinearLayout by bindView(R.id.ll_view_previous_comment)
    private val pgbViewPreviousComment: ProgressBar by bindView(R.id.pgb_view_previous_comment)
    private val tvDeletePostCaption: TextView by bindView(R.id.tv_delete_post_caption)
    private val tvLike: TextView by bindView(R.id.tv_like)
    /**
     * Its ConstraintLayout params are kept in params and handed to ImageUtils.showPhotoList
     * together with the guideline itself.
     */
    private val glSocial: Guideline by bindView(R.id.gl_social)
    private val tvViewPreviousComment: TextView by bindView(R.id.tv_view_previous_comment)
    private val tvComment: TextView by bindView(R.id.tv_comment)
    val etSocialComment: EditText by bindView(R.id.et_social_comment)
    private val btnSendComment: MaterialButton by bindView(R.id.btn_send_comment)
    private val btnOriginalPostMoreOption: ImageButton by bindView(R.id.ib_original_post_more_option)
    private val btnSharePostMoreOption: ImageButton by bindView(R.id.ib_share_post_more_option)
    private val btnPhotoComment: Button by bindView(R.id.btn_photo_comment)
    private val btnServerErrorTryAgain: Button by bindView(R.id.btn_server_error_try_again)
    private val ivClosePhotoComment: ImageView by bindView(R.id.iv_close_photo_comment)
    private val btnLike: MaterialButton by bindView(R.id.btn_like)
    private val btnShare: MaterialButton by bindView(R.id.btn_share)
    /**
     * Reused buffer for the photo viewer; it is cleared and refilled on every image tap.
     */
    private var socialMediaList: ArrayList<SocialMediaData> = ArrayList()
    /**
     * One-item list for viewing a comment photo, cleared on each use.
     */
    private var commentMediaList: ArrayList<SocialMediaData> = ArrayList()
    /**
     * Media sent with the next comment. It is cleared at the start of giveComment and in
     * closePhotoCommentView, and it gets one entry in onImageCompressComplete when a photo is
     * included.
     */
    private val mediaCommentPhotoList: ArrayList<SocialMediaRequest> = ArrayList()
    /**
     * True when the bound post has images, which limits the collapsed caption to 3 lines instead
     * of 10. Caption taps re-apply the same limit.
     */
    private var threeLineShow = true
    val rvComment: RecyclerView by bindView(R.id.rv_social_comment_detail)
    /**
     * Accumulates every loaded comment page in order. It is cleared on refresh, on each post load
     * and after posting. Its indexes match the adapter positions stored in selectedCommentPosition
     * and tempPosition.
     */
    var commentList: ArrayList<CommentList> = ArrayList()
    var commentListAdapter: SocialCommentListAdapter? = null
    /**
     * nextId is the cursor for the next comment page. Callers set it to 0 before a fresh load, and
     * bindCommentListData stores each non-null cursor the server returns.
     */
    private var paginationModelNew: PaginationModel = PaginationModel()
    private val rlLikeAndComment: RelativeLayout by bindView(R.id.rl_text_like_and_comment)
    private val llDetailOwnPost: LinearLayout by bindView(R.id.ll_detail_own_post)
    private val llDetailSharePost: LinearLayout by bindView(R.id.ll_share_post)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val clWriteComment: ConstraintLayout by bindView(R.id.cl_write_comment_view)
    private var tempIsLiked = false
    /**
     * The three selected-comment fields are set on long press and read by the edit and delete
     * dialogs and by their response observers.
     */
    private var selectedCommentPosition = 0
    private var selectedCommentId = 0L
    private var selectedCommentMessage = ""
    private var originalPostOwnerName = ""
    /**
     * Options for the long-pressed comment. The option sheet reports a position that indexes into
     * this list.
     */
    private var commentOptionsList: ArrayList<OptionType<CommentOptions>> = ArrayList()
    /**
     * Options for the post, indexed the same way by the post option sheet.
     */
    private var optionsList: ArrayList<OptionType<SocialOptions>> = ArrayList()
    private lateinit var socialCommentBottomSheetFragment: SocialCommentOptionBottomSheetFragment
    /**
     * Created once in initData and reused for every comment edit; onStop dismisses it if it is
     * still showing.
     */
    private lateinit var commentUpdateDialog: Dialog
    private lateinit var commonButtonSheet: CommonButtonSheet<SocialOptions>
    /**
     * Both confirmation dialogs are assigned when shown. The delete observers dismiss them, so
     * they expect the dialog to exist by then.
     */
    private lateinit var socialPostDeleteDialog: CustomConfirmationDialog
    private lateinit var socialCommentDeleteDialog: CustomConfirmationDialog
    private var params: ConstraintLayout.LayoutParams? = null
    private lateinit var commentUpdateRequest: SocialCommentUpdateRequest
    /**
     * The four view models are supplied by Koin's viewModel delegate.
     */
    private val socialNetworkViewModel by viewModel<SocialNetworkViewModel>()
    private val socialPostDetailViewModel by viewModel<SocialPostDetailViewModel>()
    private val socialTimelineViewModel by viewModel<SocialTimelineViewModel>()
    private val notificationViewModel by viewModel<NotificationViewModel>()
    /**
     * Content and images returned by the edit screen. They are only stored here and passed back
     * unchanged in onBackPressed.
     */
    private var updatedContent: String = ""
    private var updatedMediaList: ArrayList<SocialMediaData> = ArrayList()
    private var ivList: List<ImageView> = listOf()
    private var cvList: List<CardView> = listOf()
    /**
     * Long press on a comment records its position, id and text, then builds options from two
     * checks: whether the current user wrote the comment and whether the current user owns the
     * post. The sheet opens only when at least one option applies.
     */
    private val recyclerItemOnLongClickListener =
        object : RecyclerItemOnLongClickListener {
            override fun onLongClickItem(
                view: View,
                position: Int,
                comment: String,
                userId: Long,
                commentId: Long
            ) {
                selectedCommentPosition = position
                selectedCommentId = commentId
                selectedCommentMessage = comment
                commentOptionsList = MessageUtils.loadCommentOptions(
                    LoginUtils.checkUser(userId),
                    LoginUtils.checkUser(postOwnerId)
                )
                if (commentOptionsList.isNotEmpty()) {
                    showCommentOptionsBottomSheet()
                }
            }
        }

    /**
     * Routes taps inside a comment row by the id of the tapped view.
     */
    private val commentRecyclerViewItemClickListener =
        object : CommentRecyclerOnItemClickListener {
            override fun onItemClickItem(
                view: View,
                position: Int,
                ownerId: Long?,
                ownerName: String?,
                commentId: Long?,
                list: CommentList?,
                extra: String?
            ) {
                when (view.id) {
                    // Tapping the reply area opens the reply screen without the keyboard. The
                    // position is stored first so the result with code 107 updates this row.
                    R.id.cv_reply,
                    R.id.tv_reply_content,
                    R.id.tv_view_previous_reply -> {
                        tempPosition = position
                        list?.let {
                            redirectToReplyDetail(commentData = it)
                        }
                    }
                    // A comment like needs a connection. doCommentLikeUnlikeObserver later writes
                    // the new state into the row at tempPosition.
                    R.id.iv_comment_love,
                    R.id.tv_comment_like -> {
                        list?.commentId?.let { likedCommentId ->
                            if (isOnline(this@SocialPostDetailActivity)) {
                                tempPosition = position
                                doLikeUnlikeComment(postId, likedCommentId)
                            } else {
                                this@SocialPostDetailActivity.showToast(
                                    getString(R.string.txt_no_internet_message)
                                )
                            }
                        }
                    }
                    R.id.iv_photo_comment -> {
                        list?.media?.url?.let { photoUrl ->
                            viewPhotoComment(photoUrl)
                        }
                    }
                    // Opens the like list for this comment. Both commentId and the row's likeCount
                    // are asserted non-null here.
                    R.id.ll_comment_like_count,
                    R.id.tv_comment_like_count -> {
                        redirectToLikeListActivity(postId, commentId!!, list?.likeCount!!)
                    }
                    // The reply link opens the reply screen with the keyboard raised, again
                    // storing the row position for the result.
                    R.id.tv_reply -> {
                        list?.let { data ->
                            tempPosition = position
                            redirectToReplyDetail(isKeyboardShow = true, data)
                        }
                    }
                    else -> {
                        if (ownerId != null && ownerName != null)
                            goTimelineActivity(ownerId, ownerName)
                    }
                }
            }
        }

    /**
     * The comment option sheet reports a position into commentOptionsList.
     */
    private val recyclerCommentEditItemClickListener =
        object : RecyclerViewItemClickListener {
            override fun clickItem(view: View, position: Int) {

                when (view.id) {
                    R.id.tv_more_option -> {
                        val option = commentOptionsList[position]
                        doCommentOptionTask(option)
                    }
                }
            }
        }

    /**
     * The post option sheet reports a position into optionsList.
     */
    private val recyclerPostEditItemClickListener =
        object : RecyclerViewItemClickListener {
            override fun clickItem(view: View, position: Int) {

                when (view.id) {
                    R.id.tv_more_option -> {
                        val option = optionsList[position]
                        doMoreOptionTask(option)
                    }
                }
            }
        }

    companion object {
        /**
         * Builds the launch intent. initData reads "post_id", "keyboard_state" and
         * "show_more_state"; the boolean flags default to false.
         */
        fun redirectToSocialDetail(context: Context, postId: Long, isKeyboard: Boolean = false, showMoreState: Boolean = false): Intent {
            return Intent(context, SocialPostDetailActivity::class.java).apply {
                putExtra("post_id", postId)
                putExtra("keyboard_state", isKeyboard)
                putExtra("show_more_state", showMoreState)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_social_post_detail
    }

    override fun getToolbar(): Toolbar {
        return tbSocialPostDetail
    }

    /**
     * The slot lists and the guideline params are set up here because the post binding methods
     * pass them to ImageUtils.showPhotoList. The progress dialog stays up until a post detail
     * response or error arrives.
     */
    override fun initData() {

        initProgressBar(this)
        cvList = listOf(cvSocialPostOne, cvSocialPostTwo, cvSocialPostThree, cvSocialPostFour)
        ivList = listOf(ivSocialPhotoOne, ivSocialPhotoTwo, ivSocialPhotoThree, ivSocialPhotoFour)
        customProgressBar.showProgressDialog()
        commentUpdateDialog = Dialog(this)
        params = glSocial.layoutParams as ConstraintLayout.LayoutParams
        tvToolbarTitle.text = getString(R.string.txt_social_detail)
        postId = intent.getLongExtra("post_id", 0)
        isOpenFromNotification = intent.getBooleanExtra("open_from_noti", false)
        // getLongExtra needs a default, so the id is read only when the extra is present;
        // otherwise notiId stays null and no read request is sent.
        if (intent.hasExtra("noti_id")) {
            notiId = intent.getLongExtra("noti_id", 0)
            notiId?.let { notificationViewModel.putNotificationRead(it) }
        }
        // Opening with "keyboard_state" true focuses the comment field and shows the send button
        // straight away.
        if (intent.getBooleanExtra("keyboard_state", false)) {
            etSocialComment.requestFocus()
            btnSendComment.visibility = View.VISIBLE
        }
        showMoreState = intent.getBooleanExtra("show_more_state", false)
        socialPostDetailViewModel.fetchSocialPostDetail(postId)
        // A cursor of 0 makes the first getComment call request the first page.
        paginationModelNew.nextId = 0
        commentListAdapter =
            SocialCommentListAdapter(recyclerItemOnLongClickListener, commentRecyclerViewItemClickListener)
        rvComment.adapter = commentListAdapter
        // reverseLayout is true, so item 0 is drawn at the bottom. The first element of
        // commentList sits nearest the comment box, and later pages appended to the list appear
        // above it.
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true)
        rvComment.layoutManager = linearLayoutManager
        rvComment.addItemDecoration(SimpleDividerItemDecoration(this))
        srlSocialPostDetail.setSwipeRefreshColor(this)
    }

    /**
     * Permission request code 102 leads to the gallery picker and 106 to the camera; other codes
     * are ignored.
     */
    override fun onPermissionResult(requestCode: Int) {
        when (requestCode) {
            102 -> {
                ImageUtils.pickImageFromGallery(this, this)
            }
            106 -> {
                ImageUtils.pickImageFromCamera(this, this)
            }
        }
    }

    /**
     * Acts only when the grant check passes. Then code 102 opens the gallery, and any other code
     * shows the txt_permission_already_denied message. When the check fails, nothing is shown.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permission:
        Array<String>,
        grantResults: IntArray
    ) {
        if (PermissionUtils.checkPermissionGranted(grantResults)) {
            when (requestCode) {
                102 -> {
                    ImageUtils.pickImageFromGallery(this, this)
                }
                else -> {
                    showToast(getString(R.string.txt_permission_already_denied))
                }
            }
        }
    }

    /**
     * Dismisses the shared edit dialog so it does not stay attached while the activity is stopped.
     */
    override fun onStop() {
        super.onStop()
        if (commentUpdateDialog.isShowing) {
            commentUpdateDialog.dismiss()
        }
    }

    /**
     * The option set depends on who owns the post, and the sheet opens only when some option is
     * available.
     */
    private fun loadOptionsList(ownerId: Long) {
        optionsList = MessageUtils.loadPostOption(ownerId)
        if (optionsList.isNotEmpty())
            showBottomSheet()
    }

    /**
     * Called by the report sheet with the chosen reason id. createSubmitReportObserver handles the
     * outcome.
     */
    override fun clickSubmitToReport(reason: Long) {
        socialTimelineViewModel.reportPost(postId, reason)
    }

    /**
     * Every tappable view sends its clicks to onClick, and the comment field's text changes go to
     * onTextChanged, which enables or disables the send button.
     */
    override fun listeners() {
        srlSocialPostDetail.setOnRefreshListener(this)
        cvSocialPostOne.setOnClickListener(this)
        cvSocialPostTwo.setOnClickListener(this)
        cvSocialPostThree.setOnClickListener(this)
        cvSocialPostFour.setOnClickListener(this)
        tvViewPreviousComment.setOnClickListener(this)
        btnPhotoComment.setOnClickListener(this)
        btnSendComment.setOnClickListener(this)
        btnLike.setOnClickListener(this)
        ivClosePhotoComment.setOnClickListener(this)
        btnShare.setOnClickListener(this)
        btnOriginalPostMoreOption.setOnClickListener(this)
        btnSharePostMoreOption.setOnClickListener(this)
        tvSocialUserName.setOnClickListener(this)
        ivSocialUserProfile.setOnClickListener(this)
        ivShareSocialUserProfile.setOnClickListener(this)
        tvLike.setOnClickListener(this)
        tvSocialShareUserName.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        tvPostCaptionExpand.setOnClickListener(this)
        tvPostCaptionCollapse.setOnClickListener(this)
        tvPostShareCaptionExpand.setOnClickListener(this)
        tvPostShareCaptionCollapse.setOnClickListener(this)
        etSocialComment.addTextChangedListener(this)
        super.listeners()
    }

    /**
     * Each helper registers a response and an error observer for one request type.
     */
    public override fun observe() {
        super.observe()
        createSocialPostDetailObserver()
        getCommentObserver()
        giveCommentObserver()
        doLikeOrUnlikeObserver()
        updateSocialCommentObserver()
        deleteSocialCommentObserver()
        createPostDeleteObserver()
        doCommentLikeUnlikeObserver()
        createReportTypeObserver()
        createSubmitReportObserver()
    }

    /**
     * Runs for the first load, pull-to-refresh, retry and the reload after an edit. Each run
     * clears commentList and fetches comments from the current cursor, which callers reset to 0
     * first. It then fills the header fields, chooses a layout from originalNewsFeed and
     * sharedNewsFeedId, and takes the like and comment counts from the server.
     */
    private fun createSocialPostDetailObserver() {
        socialPostDetailViewModel.socialPostDetailResponse.observe(this, { response ->
            response?.let {

                commentList.clear()
                getComment()
                llServerError.visibility = View.GONE
                clWriteComment.visibility = View.VISIBLE
                // The toolbar title is a format string filled with the author name.
                tvToolbarTitle.text = getString(R.string.txt_post_owner_name, response.result?.userName)
                response.result?.let {
                    newsFeedId = it.newsFeedId
                }
                response.result?.let { resultData ->
                    postOwnerId = resultData.userId
                    originalPostOwnerId = resultData.userId
                }
                // userName is asserted non-null here. It feeds both the sharer and the
                // original-author name, and the share branch below replaces the latter.
                response.result?.userName!!.let { ownerName ->
                    userName = ownerName
                    originalPostOwnerName = ownerName
                }
                if (srlSocialPostDetail.isRefreshing) {
                    srlSocialPostDetail.isRefreshing = false
                }
                srlSocialPostDetail.visibility = View.VISIBLE
                customProgressBar.hideProgressDialog()
                nsvSocialDetail.visibility = View.VISIBLE
                socialData = response.result
                // For example, sharedNewsFeedId = 5 with originalNewsFeed null takes the first
                // branch, and both null take the second. Any non-null originalNewsFeed takes the
                // third, where bindSharePostUI sets the visibilities itself.
                when {
                    // Shared post whose original post no longer exists
                    response.result!!.originalNewsFeed == null && response.result!!.sharedNewsFeedId != null -> {
                        handleUI(
                            sharePostVisibility = View.VISIBLE,
                            deletePostVisibility = View.VISIBLE,
                            ownPostVisibility = View.VISIBLE
                        )
                        bindShareDeletedPostUI(it)
                    }
                    // The user's own, non-shared post
                    response.result!!.sharedNewsFeedId == null && response.result!!.originalNewsFeed == null -> {
                        handleUI(
                            originalMoreOptionVisibility = View.VISIBLE,
                            captionCollapseVisibility = View.VISIBLE,
                            imageLayoutVisibility = View.VISIBLE,
                            accountHeaderVisibility = View.VISIBLE,
                            ownPostVisibility = View.VISIBLE
                        )
                        bindOwnPostDetailUI(it)
                    }
                    // For a live share, header taps target the original author while postOwnerId
                    // stays the sharer.
                    response.result!!.originalNewsFeed != null -> {
                        llDetailOwnPost.setBackgroundColor(this, R.color.color_grey_seven)
                        bindSharePostUI(it)
                        originalPostOwnerId = response.result!!.originalNewsFeed!!.userId
                        originalPostOwnerName = response.result!!.originalNewsFeed!!.userName!!
                    }
                }
                // The counters are reset to the server values on every load, replacing any local
                // changes.
                tempCommentCount = response.result!!.commentCount
                tempLikeCount = response.result!!.likeCount
            }
        })

        // With no network, only a toast appears. If a post was already shown, it stays on screen
        // with a generic error toast. Only a failed first load shows the server error layout with
        // its retry button.
        socialPostDetailViewModel.socialPostDetailError.observe(this, {
            it?.let {
                customProgressBar.hideProgressDialog()
                srlSocialPostDetail.isRefreshing = false
                when {
                    ViewUtils.isNetworkDisconnected(it) -> {
                        showToast(resources.getString(R.string.txt_no_network_connectivity))
                    }
                    socialData != null -> {
                        showToast(resources.getString(R.string.txt_something_went_wrong))
                    }
                    else -> {
                        llServerError.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * A null cursor sends no request. The comment observer later appends the page that comes back.
     */
    private fun getComment() {
        paginationModelNew.nextId?.let { cursor -> socialPostDetailViewModel.getSocialCommentByPostId(cursor, postId) }
    }

    /**
     * Binds a plain post. postId is replaced by the result's newsFeedId, so later comment and like
     * calls use that id. The caption content is expected to be non-null, though it may be empty.
     */
    private fun bindOwnPostDetailUI(response: BaseResponse<SocialData>) {
        isSharePost = false
        canSharePost = true
        postId = response.result?.newsFeedId!!
        tvSocialUserName.text = response.result.userName
        tvSocialFeedUploadTime.text = DateUtils.convertTimeToAgo(response.result.newsFeedTime)
        response.result.userProfile?.let {
            showImage(
                ivSocialUserProfile, it, placeHolder = ResourcesCompat.getDrawable(
                    resources, R.drawable.ic_profile, null
                )
            )
        }
        val hasContent = response.result.content?.isNotEmpty()!!
        if (hasContent) {
            tvPostCaptionExpand.text = response.result.content
            tvPostCaptionCollapse.text = response.result.content
            if (showMoreState)
                ViewUtils.handleShowMoreTextView(
                    tvPostCaptionCollapse, tvPostCaptionExpand, tvExpandTextViewVisibility = View.VISIBLE
                )
        } else {
            tvPostCaptionExpand.visibility = View.GONE
            tvPostCaptionCollapse.visibility = View.GONE
        }
        // With images, the caption is held to 3 lines and the image area is sized and filled.
        // Without images, it gets 10 lines and the image area is hidden.
        if (response.result.mediaList.isNotEmpty()) {
            threeLineShow = true
            tvPostCaptionCollapse.setShowingLine(3)
            ImageUtils.socialFeedImageDimension(this, clPostImageLayout)
            ImageUtils.showPhotoList(response.result.mediaList, cvList, ivList, params, this, glSocial)
        } else {
            threeLineShow = false
            tvPostCaptionCollapse.setShowingLine(10)
            clPostImageLayout.visibility = View.GONE
        }
        bindReaction(response.result)
    }

    /**
     * The comment count comes from the delete response, not from a local decrement. The row at
     * selectedCommentPosition, recorded on long press, is removed and the whole list is re-sent to
     * the adapter.
     */
    private fun deleteSocialCommentObserver() {
        socialPostDetailViewModel.socialCommentDeleteResponse.observe(this, {
            it?.let {
                socialCommentDeleteDialog.dismiss()
                isNeedToNotify = true
                showToast(it.message)
                tempCommentCount = it.result?.commentCount!!
                bindCommentCount(tempCommentCount)
                commentList.removeAt(selectedCommentPosition)
                commentListAdapter?.setNewData(commentList)
            }
        })
        socialPostDetailViewModel.socialCommentDeleteError.observe(this, {
            showToastSomethingWentWrong()
            socialCommentDeleteDialog.dismiss()
        })
    }

    /**
     * Marks the post deleted and leaves through onBackPressed, so the caller receives
     * "post_deleted".
     */
    private fun createPostDeleteObserver() {
        socialNetworkViewModel.deletePostResult.observe(this, {
            showToast(it.message)
            socialPostDeleteDialog.dismiss()
            isPostDeleted = true
            onBackPressed()
        })

        socialNetworkViewModel.deletePostError.observe(this, {
            socialPostDeleteDialog.dismiss()
            showToast(ViewUtils.getErrorResponseMessage(this, it))
        })
    }

    /**
     * Opens the report sheet only when the response carries a reason list.
     */
    private fun createReportTypeObserver() {
        socialTimelineViewModel.getReportTypeResponse.observe(this, {
            it?.let {
                it.result?.let {
                    it.reportReasons?.let { it ->
                        bindReportList(it)
                    }
                }
            }
        })

        socialTimelineViewModel.getReportTypeError.observe(this, {
            showToast(ViewUtils.getErrorResponseMessage(this, it))
        })
    }

    /**
     * A new sheet is made for each report. It is kept in the field so the submit observer can
     * switch it to its success layout.
     */
    private fun bindReportList(list: ArrayList<Report>) {
        reportDetailBottomSheetFragment = ReportDetailBottomSheetFragment(this, list, R.string.txt_report_post)
        reportDetailBottomSheetFragment.apply {
            allowEnterTransitionOverlap = true
        }.also { it.show(supportFragmentManager, reportDetailBottomSheetFragment.tag) }
    }

    private fun createSubmitReportObserver() {
        socialTimelineViewModel.reportPostResponse.observe(this, {
            reportDetailBottomSheetFragment.showSuccessLayout()
        })

        socialTimelineViewModel.reportPostError.observe(this, {
            showToast(ViewUtils.getErrorResponseMessage(this, it))
        })
    }

    /**
     * Binds a share whose original exists. The share views show the sharer's name, time, caption
     * and profile, and the main header and caption show the original post. tvSocialUserName is
     * written several times; the last write, from originalNewsFeed, is the one that stays. Likes
     * and comments shown are the share's own.
     */
    private fun bindSharePostUI(response: BaseResponse<SocialData>) {
        isSharePost = true
        // View.setPadding takes pixel values, so this padding does not scale with screen density.
        rlLikeAndComment.setPadding(40, 20, 40, 10)
        canSharePost = true
        sharePostId = response.result?.sharedNewsFeedId!!
        tvSocialShareUserName.text = response.result.userName
        tvSocialShareFeedTime.text = DateUtils.convertTimeToAgo(response.result.newsFeedTime)
        if (response.result.content?.isNotEmpty() == true) {
            tvPostShareCaptionCollapse.text = response.result.content
            tvPostShareCaptionExpand.text = response.result.content
            if (showMoreState)
                ViewUtils.handleShowMoreTextView(
                    tvPostShareCaptionCollapse, tvPostShareCaptionExpand, tvExpandTextViewVisibility = View.VISIBLE
                )
        } else {
            tvPostShareCaptionCollapse.visibility = View.GONE
            tvPostShareCaptionExpand.visibility = View.GONE
        }
        tvSocialUserName.text = response.result.userName
        response.result.userProfile?.let { sharedUserProfileUrl ->
            showImage(
                ivShareSocialUserProfile, sharedUserProfileUrl, placeHolder = ResourcesCompat.getDrawable(
                    resources, R.drawable.ic_profile, null
                )
            )
        }
        tvSocialUserName.text = response.result.originalNewsFeed?.userName
        tvSocialFeedUploadTime.text = DateUtils.convertTimeToAgo(response.result.originalNewsFeed?.newsFeedTime)
        response.result.originalNewsFeed?.userProfile?.let { originalUserProfileUrl ->
            showImage(
                ivSocialUserProfile, originalUserProfileUrl, placeHolder = ResourcesCompat.getDrawable(
                    resources, R.drawable.ic_profile, null
                )
            )
        }
        // The original's content is asserted non-null here, although it may be empty.
        val hasContent = response.result.originalNewsFeed?.content?.isNotEmpty()!!
        if (hasContent) {
            threeLineShow = true
            tvPostShareCaptionCollapse.setShowingLine(3)
            tvPostCaptionCollapse.text = response.result.originalNewsFeed?.content
            tvPostCaptionExpand.text = response.result.originalNewsFeed?.content
            if (showMoreState)
                ViewUtils.handleShowMoreTextView(
                    tvPostCaptionCollapse, tvPostCaptionExpand, tvExpandTextViewVisibility = View.VISIBLE
                )
            if (isSharePost) {
                tvPostCaptionCollapse.setShowingLine(3)
            }
        } else {
            tvPostCaptionCollapse.visibility = View.GONE
            tvPostCaptionExpand.visibility = View.GONE
        }
        // The original's media list is asserted non-null. With media, the image area is shown;
        // otherwise the same views are shown without it.
        if (response.result.originalNewsFeed?.mediaList?.isNotEmpty()!!) {
            ImageUtils.socialFeedImageDimension(this, clPostImageLayout)
            ImageUtils.showPhotoList(
                response.result.originalNewsFeed?.mediaList!!, cvList, ivList, params, this, glSocial
            )
            handleUI(
                sharePostVisibility = View.VISIBLE,
                captionCollapseVisibility = View.VISIBLE,
                imageLayoutVisibility = View.VISIBLE,
                accountHeaderVisibility = View.VISIBLE,
                ownPostVisibility = View.VISIBLE
            )
        } else {
            handleUI(
                sharePostVisibility = View.VISIBLE,
                captionCollapseVisibility = View.VISIBLE,
                accountHeaderVisibility = View.VISIBLE,
                ownPostVisibility = View.VISIBLE
            )
        }
        changeLikeButtonState(response.result.isLiked)
        tempLikeCount = response.result.likeCount
        bindLikeCount(tempLikeCount)
        tempCommentCount = response.result.commentCount
        bindCommentCount(tempCommentCount)
    }

    /**
     * Binds a share whose original is gone. Sharing is disabled, and only the sharer's header,
     * caption and reactions are filled.
     */
    private fun bindShareDeletedPostUI(response: BaseResponse<SocialData>) {
        isSharePost = true
        rlLikeAndComment.setPadding(40, 20, 40, 10)
        canSharePost = false
        tvSocialShareUserName.text = response.result?.userName
        tvSocialShareFeedTime.text = DateUtils.convertTimeToAgo(response.result?.newsFeedTime)

        if (response.result?.content.isNullOrEmpty()) {
            tvPostShareCaptionExpand.visibility = View.GONE
            tvPostShareCaptionCollapse.visibility = View.GONE
        } else {
            tvPostShareCaptionCollapse.text = response.result?.content
            tvPostShareCaptionExpand.text = response.result?.content
            tvPostShareCaptionCollapse.setShowingLine(3)
        }
        tvSocialUserName.text = response.result?.userName
        response.result?.userProfile?.let { sharedUserProfileUrl ->
            showImage(
                ivShareSocialUserProfile, sharedUserProfileUrl, placeHolder = ResourcesCompat.getDrawable(
                    resources, R.drawable.ic_profile, null
                )
            )
        }
        response.result?.let {
            bindReaction(it)
        }
    }

    /**
     * On success, only the message of the selected comment is replaced. The row is refreshed and
     * scrolled into view, and the edit dialog closes. On failure the dialog stays open.
     */
    private fun updateSocialCommentObserver() {
        socialPostDetailViewModel.commentUpdateResponse.observe(this, {
            it?.let {
                commentList[selectedCommentPosition]
                    .apply { message = it.result!!.comment?.message }
                commentListAdapter?.notifyItemChanged(selectedCommentPosition)
                rvComment.scrollToPosition(selectedCommentPosition)
                commentUpdateDialog.dismiss()
            }
        })
        socialPostDetailViewModel.commentUpdateError.observe(this, {
            showToastSomethingWentWrong()
        })
    }

    /**
     * With no further page, the "view previous" controls are hidden; otherwise they are shown and
     * the cursor is stored. For example, a first page of 10 comments with nextId 42 fills indexes
     * 0 to 9 and stores 42. Tapping "view previous" then loads the page at 42 into indexes 10 and
     * up. An empty page hides the comment list.
     */
    private fun bindCommentListData(response: SocialCommentResult) {
        response.pagination?.let {

            if (it.nextId == null) {
                handleCommentView()
            } else {
                handleCommentView(tvViewPreviousCommentVisibility = View.VISIBLE, llViewPreviousCommentVisibility = View.VISIBLE)
                paginationModelNew.nextId = it.nextId
            }
        }
        if (response.comment?.size == 0) {
            rvComment.visibility = View.GONE
        } else {
            response.comment?.let { item ->
                if (item.isNotEmpty()) {
                    rvComment.visibility = View.VISIBLE
                    commentList.addAll(item)
                    commentListAdapter?.setNewData(commentList)
                    if (needToScrollBottom)
                        // Posting the scroll lets it run after the new rows are laid out, so
                        // fullScroll reaches the real bottom.
                        nsvSocialDetail.post { nsvSocialDetail.fullScroll(View.FOCUS_DOWN) }
                }
            }
        }
    }

    /**
     * Every parameter defaults to GONE, so a call hides each of these views it does not name.
     * Callers list only the views to show.
     */
    private fun handleUI(
        sharePostVisibility: Int = View.GONE,
        originalMoreOptionVisibility: Int = View.GONE,
        deletePostVisibility: Int = View.GONE,
        captionCollapseVisibility: Int = View.GONE,
        captionExpandVisibility: Int = View.GONE,
        imageLayoutVisibility: Int = View.GONE,
        accountHeaderVisibility: Int = View.GONE,
        deleteCaptionVisibility: Int = View.GONE,
        ownPostVisibility: Int = View.GONE
    ) {
        llDetailSharePost.visibility = sharePostVisibility
        btnOriginalPostMoreOption.visibility = originalMoreOptionVisibility
        clDeletePostLayout.visibility = deletePostVisibility
        tvPostCaptionCollapse.visibility = captionCollapseVisibility
        tvPostCaptionExpand.visibility = captionExpandVisibility
        clPostImageLayout.visibility = imageLayoutVisibility
        llAccountHeader.visibility = accountHeaderVisibility
        tvDeletePostCaption.visibility = deleteCaptionVisibility
        llDetailOwnPost.visibility = ownPostVisibility
    }

    /**
     * Shows the like state and both counts straight from the given post data, without touching the
     * temp counters.
     */
    private fun bindReaction(data: SocialData) {
        changeLikeButtonState(data.isLiked)
        bindLikeCount(data.likeCount)
        bindCommentCount(data.commentCount)
    }

    private fun bindLikeCount(likeCount: Int) {
        ReactionUtils.showLikeCount(tvLike, likeCount, this)
    }

    fun bindCommentCount(commentCount: Int) {
        ReactionUtils.showCommentCount(tvComment, commentCount, this)
    }

    /**
     * The sheet lists optionsList, and its clicks come back through
     * recyclerPostEditItemClickListener.
     */
    private fun showBottomSheet() {
        commonButtonSheet = ViewUtils.showSocialBottomSheet(recyclerPostEditItemClickListener, optionsList)
        commonButtonSheet.show(supportFragmentManager, commonButtonSheet.tag)
    }

    /**
     * The sheet is dismissed first. Edit opens the update screen with request code 201, delete
     * asks for confirmation, and report fetches the reason list for the "newsfeed" type.
     */
    private fun doMoreOptionTask(type: OptionType<SocialOptions>) {
        commonButtonSheet.dismiss()
        when (type.optionType) {
            SocialOptions.EDIT -> {
                redirectToSocialPostUpdate(newsFeedId)
            }
            SocialOptions.DELETE -> {
                showConfirmDialogForDeletePost()
            }
            SocialOptions.REPORT -> {
                socialTimelineViewModel.getReportTypeList("newsfeed")
            }
        }
    }

    /**
     * The callbacks read socialPostDeleteDialog when clicked, after it has been assigned. A
     * confirmed delete reports its outcome through createPostDeleteObserver.
     */
    private fun showConfirmDialogForDeletePost() {
        val dialogClickCallBack =
            object : DialogClickCallBack {
                override fun onNegativeButtonClicked() {
                    socialPostDeleteDialog.dismiss()
                }

                override fun onPositiveButtonClicked() {
                    deletePost(newsFeedId)
                }
            }
        val message = getString(R.string.txt_delete_confirmation)
        val button = getString(R.string.txt_delete)
        socialPostDeleteDialog =
            ViewUtils.showCustomDialog(this, dialogClickCallBack, button, message)
    }

    /**
     * The post id travels as a string extra. The returned data is handled by the 201 branch of
     * onActivityResult.
     */
    private fun redirectToSocialPostUpdate(newsFeedId: Long) {
        if (isOnline(this)) {
            val intent = Intent(this, PostUpdateActivity::class.java)
            intent.putExtra("post_id", newsFeedId.toString())
            startActivityForResult(intent, 201)
        } else {
            showToast(getString(R.string.txt_no_network_connectivity))
        }
    }

    private fun deletePost(newsFeedId: Long) {
        socialNetworkViewModel.deletePost(newsFeedId)
    }

    /**
     * The current user's own id opens MyTimelineActivity, and any other id opens
     * OtherTimelineActivity. Both receive the id as a string.
     */
    private fun goTimelineActivity(postOwnerId: Long, userName: String) {
        if (LoginUtils.checkUser(postOwnerId)) {
            startActivity(
                Intent(this, MyTimelineActivity::class.java).apply {
                    putExtra("post_owner_id", postOwnerId.toString())
                    putExtra("user_name", userName)
                }
            )
        } else {
            startActivity(
                Intent(this, OtherTimelineActivity::class.java).apply {
                    putExtra("post_owner_id", postOwnerId.toString())
                    putExtra("user_name", userName)
                }
            )
        }
    }

    /**
     * Dismisses the comment sheet, then opens the edit or delete dialog for the comment chosen on
     * long press.
     */
    private fun doCommentOptionTask(type: OptionType<CommentOptions>) {
        socialCommentBottomSheetFragment.dismiss()
        when (type.optionType) {
            CommentOptions.EDIT -> {
                showCommentEditDialog()
            }
            CommentOptions.DELETE -> {
                showCommentDeleteDialog()
            }
        }
    }

    /**
     * A confirmed delete sends selectedCommentId. deleteSocialCommentObserver then removes the row
     * at selectedCommentPosition.
     */
    private fun showCommentDeleteDialog() {
        val dialogClickCallBack =
            object : DialogClickCallBack {
                override fun onNegativeButtonClicked() {
                    socialCommentDeleteDialog.dismiss()
                }

                override fun onPositiveButtonClicked() {
                    socialPostDetailViewModel.deleteSocialComment(postId, selectedCommentId)
                }
            }

        val message = getString(R.string.txt_confirm_delete)
        val button = getString(R.string.txt_delete)
        socialCommentDeleteDialog =
            ViewUtils.showCustomDialog(this, dialogClickCallBack, button, message)
    }

    /**
     * The dialog's content is set again on each call, so its views are found fresh and prefilled
     * with the selected comment. The full-screen size is copied into the window attributes and
     * applied once the dialog is shown. Update sends the edited text; the dialog closes in the
     * update observer, not here.
     */
    private fun showCommentEditDialog() {
        commentUpdateDialog.setContentView(R.layout.dialog_comment_edit)
        commentUpdateDialog.setCancelable(true)
        val btnCancel = commentUpdateDialog.findViewById(R.id.btn_cancel) as AppCompatButton
        val btnUpdate = commentUpdateDialog.findViewById(R.id.btn_update) as AppCompatButton
        val etComment = commentUpdateDialog.findViewById(R.id.et_comment_edit) as EditText
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(commentUpdateDialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        etComment.setText(selectedCommentMessage)
        commentUpdateDialog.show()
        commentUpdateDialog.window!!.apply {
            attributes = lp
        }
        btnUpdate.setOnClickListener {
            updateComment(etComment.text.toString())
            hideKeyboard()
        }
        btnCancel.setOnClickListener {
            commentUpdateDialog.dismiss()
        }
    }

    /**
     * A new sheet is created for each long press, with clicks routed to
     * recyclerCommentEditItemClickListener.
     */
    private fun showCommentOptionsBottomSheet() {
        socialCommentBottomSheetFragment =
            SocialCommentOptionBottomSheetFragment(recyclerCommentEditItemClickListener, commentOptionsList).apply {
                allowEnterTransitionOverlap = false
            }
        socialCommentBottomSheetFragment.show(supportFragmentManager, socialCommentBottomSheetFragment.tag)
    }

    /**
     * The request pairs the selected comment id with the edited text as typed.
     */
    private fun updateComment(editTextComment: String) {
        commentUpdateRequest = SocialCommentUpdateRequest(selectedCommentId, editTextComment)
        socialPostDetailViewModel.updateSocialComment(postId, commentUpdateRequest)
    }

    /**
     * Applies the reply screen's result to the row at tempPosition; the "comment_count" extra
     * becomes the row's replyCount.
     */
    private fun changeLikeAndCommentCount(
        likeCount: Int,
        commentCount: Int,
        isLiked: Boolean,
        replyList: ArrayList<ReplyResult>
    ) {
        commentList[tempPosition].apply {
            this.isLiked = isLiked
            this.likeCount = likeCount
            this.replyCount = commentCount
            replies = replyList
            notifyItemValue(this)
        }
    }

    /**
     * Puts the element back at the same index, so the list size is unchanged, then refreshes only
     * that row.
     */
    private fun notifyItemValue(list: CommentList) {
        commentList.removeAt(tempPosition)
        commentList.add(tempPosition, list)
        commentListAdapter?.notifyItemChanged(tempPosition)
    }

    private fun doLikeUnlikeComment(postId: Long, commentId: Long) {
        socialPostDetailViewModel.giveLikeUnlikeComment(postId, commentId)
    }

    /**
     * Responses without a result are ignored; otherwise the new like state and count go to the row
     * at tempPosition.
     */
    private fun doCommentLikeUnlikeObserver() {
        socialPostDetailViewModel.giveLikeUnlikeCommentResponse.observe(this, { response ->
            response?.let {
                response.result?.let {
                    updateCommentStatus(it.isLiked, it.likeCount)
                }
            }
        })
        socialPostDetailViewModel.giveLikeUnlikeCommentError.observe(this, {
            showToastSomethingWentWrong()
        })
    }

    private fun updateCommentStatus(isLiked: Boolean, likeCount: Int) {
        commentList[tempPosition].isLiked = isLiked
        commentList[tempPosition].likeCount = likeCount
        commentListAdapter?.notifyItemChanged(tempPosition)
    }

    /**
     * Wraps the single URL in a one-item list and opens the viewer at index 0.
     */
    private fun viewPhotoComment(photoUrl: String) {
        val data = SocialMediaData()
        data.url = photoUrl
        commentMediaList.clear()
        commentMediaList.add(data)
        startActivity(
            ViewPhotoDetailActivity.redirectToPhotoDetail(
                this, commentMediaList, 0, null, null
            )
        )
    }

    /**
     * Opens a new instance of this screen for the original post, without the keyboard and with
     * captions already expanded.
     */
    private fun goShareOriginalPostDetail() {
        val intent = Intent(this, SocialPostDetailActivity::class.java)
        intent.putExtra("post_id", sharePostId)
        intent.putExtra("keyboard_state", false)
        intent.putExtra("show_more_state", true)
        startActivity(intent)
    }

    /**
     * Shows the link, its container and the spinner while the older page loads, and turns off
     * scroll-to-bottom for that page.
     */
    private fun clickViewMoreComment() {
        if (isOnline(this)) {
            needToScrollBottom = false
            handleCommentView(View.VISIBLE, View.VISIBLE, View.VISIBLE)
            getComment()
        } else {
            showToast(getString(R.string.txt_no_internet_message))
        }
    }

    /**
     * Called with no arguments, it hides all three controls.
     */
    private fun handleCommentView(
        tvViewPreviousCommentVisibility: Int = View.GONE,
        llViewPreviousCommentVisibility: Int = View.GONE,
        pgbViewPreviousCommentVisibility: Int = View.GONE
    ) {
        llViewPreviousComment.visibility = llViewPreviousCommentVisibility
        tvViewPreviousComment.visibility = tvViewPreviousCommentVisibility
        pgbViewPreviousComment.visibility = pgbViewPreviousCommentVisibility
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The first three slots open the viewer at index 0, 1 and 2.
            R.id.cv_social_post_one -> {
                socialData?.let { data ->
                    redirectToPhotoDetail(data, 0)
                }
            }
            R.id.cv_social_post_two -> {
                socialData?.let { data ->
                    redirectToPhotoDetail(data, 1)
                }
            }
            R.id.cv_social_post_three -> {
                socialData?.let { data ->
                    redirectToPhotoDetail(data, 2)
                }
            }
            // The fourth slot opens the last image of whichever list is shown. For example, a
            // share with 6 images in its original opens index 5 of the original's list.
            R.id.cv_social_post_four -> {
                socialData?.let { data ->
                    if (data.sharedNewsFeedId != null && data.originalNewsFeed != null) {
                        redirectToPhotoDetail(data, data.originalNewsFeed!!.mediaList.size - 1)
                    } else {
                        redirectToPhotoDetail(data, data.mediaList.size - 1)
                    }
                }
            }
            R.id.tv_view_previous_comment -> {
                clickViewMoreComment()
            }
            // Sending needs a connection and either a photo or some text. This check counts any
            // character, while onTextChanged enables the button only for non-blank text.
            R.id.btn_send_comment -> {
                if (isOnline(this)) {
                    if (includePhotoComment || etSocialComment.text.isNotEmpty()) {
                        giveComment()
                    } else {
                        showToast(getString(R.string.txt_comment_hint))
                    }
                } else {
                    showToast(getString(R.string.txt_no_internet_message))
                }
            }
            R.id.btn_photo_comment -> {
                pickPhotoFromGallery()
            }
            R.id.iv_close_photo_comment -> {
                closePhotoCommentView()
            }
            R.id.btn_like -> {
                if (isOnline(this)) {
                    doLikeOrUnlike()
                } else {
                    showToastNoConnection()
                }
            }
            R.id.btn_share -> {
                sharePost()
            }
            // Both option buttons build the menu from postOwnerId, the loaded post's author.
            R.id.ib_original_post_more_option, R.id.ib_share_post_more_option -> {
                loadOptionsList(postOwnerId)
            }
            // The main header opens the original author's timeline, and the share header opens the
            // sharer's.
            R.id.tv_social_username, R.id.iv_social_user_profile -> {
                goTimelineActivity(originalPostOwnerId, originalPostOwnerName)
            }
            R.id.iv_share_social_user_profile, R.id.tv_social_share_username -> {
                goTimelineActivity(postOwnerId, userName)
            }
            // socialData is asserted non-null, so this tap expects a loaded post.
            R.id.tv_like -> {
                redirectToLikeListActivity(socialData!!.newsFeedId, null, socialData!!.likeCount)
            }
            // Retry refetches the post and resets the cursor so comments reload from the first
            // page.
            R.id.btn_server_error_try_again -> {
                socialPostDetailViewModel.fetchSocialPostDetail(postId)
                paginationModelNew.nextId = 0
            }
            // The line limit is re-applied before toggling. On a share, the tap opens the original
            // post instead of expanding.
            R.id.tv_post_caption_collapse -> {
                if (threeLineShow)
                    tvPostCaptionCollapse.setShowingLine(3)
                else
                    tvPostCaptionCollapse.setShowingLine(10)

                if (isSharePost) {
                    goShareOriginalPostDetail()
                } else {
                    ViewUtils.handleShowMoreTextView(
                        tvPostCaptionCollapse, tvPostCaptionExpand, tvExpandTextViewVisibility = View.VISIBLE
                    )
                }
            }
            // Collapses the main caption back to the shortened view.
            R.id.tv_post_caption_expand -> {
                if (threeLineShow)
                    tvPostCaptionCollapse.setShowingLine(3)
                else
                    tvPostCaptionCollapse.setShowingLine(10)
                ViewUtils.handleShowMoreTextView(
                    tvPostCaptionCollapse, tvPostCaptionExpand, tvCollapseTextViewVisibility = View.VISIBLE
                )
            }
            R.id.tv_post_share_caption_collapse -> {
                ViewUtils.handleShowMoreTextView(
                    tvPostShareCaptionCollapse, tvPostShareCaptionExpand, tvExpandTextViewVisibility = View.VISIBLE
                )
            }
            R.id.tv_post_share_caption_expand -> {
                ViewUtils.handleShowMoreTextView(
                    tvPostShareCaptionCollapse, tvPostShareCaptionExpand, tvCollapseTextViewVisibility = View.VISIBLE
                )
            }
        }
    }

    /**
     * Opens the like list for the post (commentId null) or for one comment, provided there is a
     * connection.
     */
    private fun redirectToLikeListActivity(postId: Long, commentId: Long?, likeCount: Int) {
        if (!isOnline(this)) {
            showToastNoConnection()
        } else {
            LikeListActivity.redirectToListLikeActivity(this, likeCount, postId, commentId)
        }
    }

    /**
     * The reply screen is started with request code 107, which onActivityResult handles.
     */
    fun redirectToReplyDetail(isKeyboardShow: Boolean = false, commentData: CommentList) {
        if (isOnline(this)) {
            var intent: Intent? = null
            commentData.commentId?.let { commentId ->
                intent = SocialCommentReplyActivity.redirectToReplyDetail(this, postId, isKeyboardShow, commentId)
            }
            startActivityForResult(intent, 107)
        } else {
            showToast(getString(R.string.txt_no_internet_message))
        }
    }

    /**
     * The whole socialData is passed to the share screen as the "social_data" extra.
     */
    private fun sharePost() {
        if (canSharePost) {
            if (isOnline(this)) {
                val intent = Intent(this, SharePostActivity::class.java)
                intent.putExtra("social_data", socialData)
                startActivity(intent)
            } else {
                showToast(getString(R.string.txt_no_internet_message))
            }
        } else {
            showToast(getString(R.string.txt_this_post_is_not_available))
        }
    }

    /**
     * The viewer gets the media list that SocialUtils derives from the post, opened at pos.
     */
    private fun redirectToPhotoDetail(data: SocialData, pos: Int) {
        socialMediaList.clear()
        socialMediaList.addAll(SocialUtils.getMediasFromSocialData(data))
        startActivity(
            ViewPhotoDetailActivity.redirectToPhotoDetail(this, socialMediaList, pos, null, null, true)
        )
    }

    private fun doLikeOrUnlike() {
        socialPostDetailViewModel.giveLikeOrUnlike(postId)
    }

    /**
     * The comment count is refreshed from the like response too, but only the like count is
     * redrawn.
     */
    private fun doLikeOrUnlikeObserver() {
        socialPostDetailViewModel.giveLikeOrUnlikeResponse.observe(this, {
            it?.let {
                isNeedToNotify = true
                it.result?.let { result ->
                    result.reactionCount?.let { reactionCount ->
                        tempLikeCount = reactionCount.like
                        tempCommentCount = reactionCount.comment
                    }
                }
                it.result?.let { result ->
                    changeLikeButtonState(result.isLiked)
                }
                it.result?.let { result ->
                    result.reactionCount?.let { reactionCount ->
                        bindLikeCount(reactionCount.like)
                    }
                }
            }
        })

        socialPostDetailViewModel.giveLikeOrUnlikeError.observe(this, {
            showToastSomethingWentWrong()
        })
    }

    /**
     * Records the state so onBackPressed can return it along with the counts.
     */
    private fun changeLikeButtonState(liked: Boolean) {
        tempIsLiked = liked
        ReactionUtils.styleLikeUnlikeButton(liked, btnLike, this)
    }

    /**
     * Marks the next comment page for scrolling, drops media left from an earlier send and shows
     * progress. With a photo, the image is decoded and compressed first, and
     * onImageCompressComplete finishes the send; otherwise the text goes at once.
     */
    private fun giveComment() {
        needToScrollBottom = true
        mediaCommentPhotoList.clear()
        customProgressBar.showProgressDialog()
        if (includePhotoComment && imagePath.isNotEmpty()) {
            FileUtils.decodeImage(imagePath, this, this)
        } else {
            sendComment()
        }
    }

    /**
     * The permission check reports back through onPermissionResult or onRequestPermissionsResult.
     */
    private fun pickPhotoFromGallery() {
        PermissionUtils.checkReadWritePermission(this, this, this)
    }

    /**
     * The text is sent as typed, untrimmed, together with mediaCommentPhotoList, which is empty
     * for a text-only comment.
     */
    private fun sendComment() {
        socialPostDetailViewModel.giveSocialComment(
            postId, GiveSocialCommentRequest(
                etSocialComment.text.toString(), mediaCommentPhotoList
            )
        )
    }

    /**
     * After a successful post, the input and photo are reset and the count is raised by one. The
     * list reloads from the first page, and needToScrollBottom, still set by giveComment, scrolls
     * to the end.
     */
    private fun giveCommentObserver() {
        socialPostDetailViewModel.giveSocialCommentResponse.observe(this, { response ->
            response?.let {
                customProgressBar.hideProgressDialog()
                isNeedToNotify = true
                etSocialComment.text.clear()
                closePhotoCommentView()
                disableSendButton()
                tempCommentCount++
                bindCommentCount(tempCommentCount)
                // Reload the comments from the first page so the new one is shown
                commentList.clear()
                paginationModelNew.nextId = 0
                getComment()
            }
        })
        // On failure, the progress is hidden but the typed text and photo are kept.
        socialPostDetailViewModel.giveSocialCommentError.observe(this, {
            customProgressBar.hideProgressDialog()
            showToast(ViewUtils.getErrorResponseMessage(this, it))
        })
    }

    /**
     * Clearing needToScrollBottom after each page means only the first page after posting scrolls.
     */
    private fun getCommentObserver() {
        socialPostDetailViewModel.getCommentListByPostIdResponse
            .observe(this, { response ->
                response?.let {
                    it.result?.let { result ->
                        bindCommentListData(result)
                        needToScrollBottom = false
                    }
                }
            })

        socialPostDetailViewModel.getCommentListByPostIdError.observe(this, {
            it?.let {
                showToastSomethingWentWrong()
            }
        })
    }

    /**
     * Resets all photo state. includePhotoComment has just been cleared, so the send button's
     * enabled state depends only on the text.
     */
    fun closePhotoCommentView() {
        mediaCommentPhotoList.clear()
        includePhotoComment = false
        imagePath = ""
        imagePhotoComment = null
        llShowPhotoComment.visibility = View.GONE
        btnSendComment.isEnabled = !TextUtils.isEmpty(etSocialComment.text) || includePhotoComment
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * Request 101 returns a picked image URI, 201 returns from the edit screen, and 107 from the
     * reply screen. Other codes and cancelled results are ignored.
     */
    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            var realPath: String? = null
            // The URI is turned into a file path, which is previewed with Glide and kept for
            // compression at send time. The send button is enabled whenever data came back.
            if (data != null) {
                data.data?.let { imageUri ->
                    realPath = ImageUtils.getPath(this, imageUri)
                }
                realPath?.let { imagePath ->
                    this.imagePath = imagePath
                    Glide.with(this)
                        .load(imagePath)
                        .into(ivComment)
                    llShowPhotoComment.visibility = View.VISIBLE
                    includePhotoComment = true
                }
                enableSendButton()
            }
        } else if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            // Missing counts read as -1. updateDataOnView then refetches the post, and its
            // observer replaces the counts with server values.
            data?.let { response ->
                updatedContent = response.getStringExtra("updated_content")!!
                updatedMediaList = response.getParcelableArrayListExtra<SocialMediaData>("image_list")!!
                tempLikeCount = response.getIntExtra("like_count", -1)
                tempCommentCount = response.getIntExtra("comment_count", -1)
                tempIsLiked = response.getBooleanExtra("is_like", false)
                updateDataOnView()
            }
        } else if (requestCode == 107 && resultCode == Activity.RESULT_OK && data != null) {
            // The "changes_comment_count" delta is added to the total; for example, 12 comments
            // with a delta of 2 becomes 14. The row itself changes only when the reply list extra
            // is present.
            var replyList: ArrayList<ReplyResult>? = null
            if (data.hasExtra("reply_result")) {
                replyList = data.getParcelableArrayListExtra<ReplyResult>("reply_result")!!
            }
            val changeCommentCount = data.getIntExtra("changes_comment_count", -1)
            tempCommentCount += changeCommentCount
            bindCommentCount(tempCommentCount)
            isNeedToNotify = true
            replyList?.let { list ->
                changeLikeAndCommentCount(
                    data.getIntExtra("like_count", -1),
                    data.getIntExtra("comment_count", -1),
                    data.getBooleanExtra("is_like", false),
                    list
                )
            }
        }
    }

    /**
     * Refetching with the cursor reset reloads the post and its first comment page. The flag adds
     * the edit data to the result.
     */
    private fun updateDataOnView() {
        socialPostDetailViewModel.fetchSocialPostDetail(postId)
        paginationModelNew.nextId = 0
        isPostUpdated = true
    }

    /**
     * The compressed string becomes the "image" media entry of the comment. The progress dialog
     * closes in the comment observers.
     */
    override fun onImageCompressComplete(imageString: String) {
        creteUploadImage(imageString)
        if (includePhotoComment) {
            val mediaRequest = SocialMediaRequest(imagePhotoComment, "image")
            mediaCommentPhotoList.add(mediaRequest)
        }
        sendComment()
    }

    /**
     * Ends the send attempt: the progress dialog closes and nothing is posted.
     */
    override fun onImageCompressError() {
        customProgressBar.hideProgressDialog()
        showToast(getString(R.string.txt_error))
    }

    private fun creteUploadImage(imageString: String) {
        imagePhotoComment = imageString
    }

    /**
     * The two tint colours mark the disabled and enabled states of the send button.
     */
    fun disableSendButton() {
        btnSendComment.isEnabled = false
        btnSendComment.setIconTintResource(R.color.color_orange_seven)
    }

    private fun enableSendButton() {
        btnSendComment.isEnabled = true
        btnSendComment.setIconTintResource(R.color.color_orange_five)
    }

    /**
     * Blank or whitespace-only text disables the send button, even when a photo is attached.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val text = s.toString().trim().isNotEmpty()
        when {
            text -> {
                enableSendButton()
            }
            else -> {
                disableSendButton()
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {}

    /**
     * If the screen was opened from a notification and ViewUtils.IS_OPEN_APP is false,
     * MainActivity is started before finishing. The counts are added when either change flag is
     * set, and each of the three flags sets RESULT_OK with the extras written so far. finish is
     * called directly instead of super.onBackPressed.
     */
    override fun onBackPressed() {
        val intent = Intent()
        if (isOpenFromNotification && !ViewUtils.IS_OPEN_APP) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        if (isNeedToNotify || isPostUpdated) {
            intent.putExtra("like_count", tempLikeCount)
            intent.putExtra("comment_count", tempCommentCount)
            intent.putExtra("is_like", tempIsLiked)
        }
        if (isNeedToNotify) {
            setResult(RESULT_OK, intent)
        }
        if (isPostUpdated) {
            intent.putExtra("post_updated", isPostUpdated)
            intent.putExtra("updated_content", updatedContent)
            intent.putExtra("image_list", updatedMediaList)
            setResult(RESULT_OK, intent)
        }
        if (isPostDeleted) {
            intent.putExtra("post_deleted", isPostDeleted)
            setResult(RESULT_OK, intent)
        }
        finish()
    }

    /**
     * Only the post is fetched here. Its observer clears commentList again and reloads comments
     * from the reset cursor.
     */
    override fun onRefresh() {
        commentList.clear()
        socialPostDetailViewModel.fetchSocialPostDetail(postId)
        paginationModelNew.nextId = 0
    }
}

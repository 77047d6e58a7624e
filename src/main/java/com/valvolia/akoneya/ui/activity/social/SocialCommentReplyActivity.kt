/*
 * Shows one social comment with its paginated replies, and lets the user reply with text or a
 * photo, like the comment or a reply, and edit or delete replies. initData reads the post and
 * comment ids from the intent and requests the comment. That observer binds the header and then
 * asks for the first reply page, whose observer appends to replyList and stores the next cursor in
 * paginationModelNew. Every network action goes through SocialPostDetailViewModel, and its result
 * arrives in one of the LiveData observers registered in observe, which update replyList, the
 * adapter and the temp counters. On back, those counters and the list go to the caller if anything
 * changed.
 */
package com.valvolia.akoneya.ui.activity.social

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.CommentRecyclerOnItemClickListener
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.OnBase64ImageCompressListener
import com.valvolia.akoneya.callback.RecyclerItemOnLongClickListener
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.CommentDeleteResponse
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentlikeresponse.CommentLikeResult
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.CommentList
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.ReplyResult
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.SocialCommentUpdateResponse
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.giverepypresponse.GiveReplyResult
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.replyresponse.CommentReplyResult
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.network.requestobjects.social.ReplyCommentRequest
import com.valvolia.akoneya.network.requestobjects.social.SocialCommentUpdateRequest
import com.valvolia.akoneya.network.requestobjects.social.SocialMediaRequest
import com.valvolia.akoneya.presentation.notification.NotificationViewModel
import com.valvolia.akoneya.presentation.social.SocialPostDetailViewModel
import com.valvolia.akoneya.ui.activity.MainActivity
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.adapter.common.SocialCommentReplyAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.fragment.bottomsheet.SocialCommentOptionBottomSheetFragment
import com.valvolia.akoneya.ui.uicomponents.customcomponent.ShowMoreTextView
import com.valvolia.akoneya.ui.uicomponents.decorator.SimpleDividerItemDecoration
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.CommentOptions
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.disableButtonWithTintColor
import com.valvolia.akoneya.ui.uiextension.enableButtonWithTintColor
import com.valvolia.akoneya.ui.uiextension.hideKeyboard
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.FileUtils
import com.valvolia.akoneya.utils.ImageUtils
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.ReactionUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastNoConnection
import com.valvolia.akoneya.utils.showToastSomethingWentWrong
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The activity is its own click, refresh, text-change, permission and image-compression listener,
 * so each of those callbacks below dispatches by view id or request code into the private helpers
 * further down.
 */
class SocialCommentReplyActivity : BaseActivity(), View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener, TextWatcher,
    ReqPermissionCallback, OnBase64ImageCompressListener {

    /**
     * Created once in initData and reused each time the edit dialog opens; showCommentDeleteDialog
     * dismisses it unconditionally, so it must exist before any delete is offered.
     */
    private lateinit var commentUpdateDialog: Dialog
    /**
     * Assigned only in showCommentDeleteDialog; both delete observers dismiss it, which relies on
     * a delete having been started from that dialog.
     */
    private lateinit var commentDeleteDialog: Dialog
    internal var replyListAdapter: SocialCommentReplyAdapter? = null
    /**
     * Set to true after a sent reply, a header like response or a delete; onBackPressed returns a
     * result only when this is true.
     */
    internal var isNeedToNotify: Boolean = false
    /**
     * Id of the parent comment shown in the header; used to load it, page its replies, post new
     * replies and like it.
     */
    private var commentId: Long = 0
    private var postId: Long = 0
    /**
     * Starts from the "comment_count" extra, is replaced by replyCount when the comment loads,
     * then goes up by one per reply added and down by one per reply deleted.
     */
    internal var tempCommentCount: Int = 0
    private var tempIsCommentLike: Boolean = false
    private var tempLikeCount: Int = 0
    private lateinit var commentUpdateRequest: SocialCommentUpdateRequest
    /**
     * Index in replyList of the long-pressed reply; the delete and update observers change the row
     * at this index.
     */
    private var selectedCommentPosition: Int = 0
    private var commentData: CommentList? = null
    /**
     * Taken from the loaded comment and checked on each long press to decide which options the
     * bottom sheet offers.
     */
    private var postOwnerId: Long = 0
    /**
     * Id of the long-pressed reply, not of the parent comment; delete and update requests target
     * this id.
     */
    private var selectedCommentId: Long = 0
    /**
     * The like response LiveData is shared by header and reply likes; this flag tells its
     * observers which one the latest request was for.
     */
    private var isReplyLike: Boolean = false
    /**
     * Row of the reply whose like was toggled optimistically; -1 until one is, and the error
     * observer range-checks it before reverting.
     */
    private var likedReplyPosition: Int = -1
    private var isExpand: Boolean = false
    private lateinit var socialCommentBottomSheetFragment: SocialCommentOptionBottomSheetFragment
    /**
     * Set when a reply is sent and cleared after each reply page is bound; while set,
     * bindReplyListData scrolls to the bottom.
     */
    private var needToScrollBottom: Boolean = false
    private var isOpenFromNotification: Boolean = false
    private var notiId: Long? = null
    /**
     * Net replies added minus deleted in this screen, starting at 0; for example two sends and one
     * delete give 1, returned as "changes_comment_count".
     */
    internal var changesCommentCount: Int = 0

    private val tbSocialPostDetail: Toolbar by bindView(R.id.tb_social_post_detail)
    private val srlReplyList: SwipeRefreshLayout by bindView(R.id.srl_reply_list)
    private val tvCommentUserName: TextView by bindView(R.id.tv_comment_username)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)
    private val tvCommentContent: ShowMoreTextView by bindView(R.id.tv_comment_content)
    private val tvCommentContentExpanded: TextView by bindView(R.id.tv_comment_content_expanded)
    private val tvCommentLike: TextView by bindView(R.id.tv_comment_like)
    private val tvCommentLikeCount: TextView by bindView(R.id.tv_comment_like_count)
    private val tvViewPreviousReply: TextView by bindView(R.id.tv_view_previous_reply)
    private val tvCommentTime: TextView by bindView(R.id.tv_comment_time)
    private val cvPhotoComment: CardView by bindView(R.id.cv_photo_comment)
    private val ivCommentUserProfile: ImageView by bindView(R.id.iv_comment_user_profile)
    private val ivPhotoComment: ImageView by bindView(R.id.iv_photo_comment)
    private val ivClosePhotoComment: ImageView by bindView(R.id.iv_close_photo_comment)
    private val ivLoveComment: ImageView by bindView(R.id.iv_comment_love)
    private val ivCommentLikeCount: ImageView by bindView(R.id.iv_comment_like_count)
    private val ivReplyPhotoComment: ImageView by bindView(R.id.iv_comment)
    private val llShowPhotoComment: LinearLayout by bindView(R.id.ll_show_photo_comment)
    private val llViewPreviousReply: LinearLayout by bindView(R.id.ll_view_previous_reply)
    private val llCommentLikeCount: LinearLayout by bindView(R.id.ll_comment_like_count)
    private val pgbViewPreviousReply: ProgressBar by bindView(R.id.pgb_view_previous_reply)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    internal val nsvReplyDetail: NestedScrollView by bindView(R.id.nsv_reply_detail)
    internal val rvReply: RecyclerView by bindView(R.id.rv_comment_reply)
    internal val etCommentReply: EditText by bindView(R.id.et_comment_reply)
    private val btnPhotoComment: Button by bindView(R.id.btn_photo_comment)
    internal val btnSendComment: MaterialButton by bindView(R.id.btn_send_comment)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val socialPostDetailViewModel: SocialPostDetailViewModel by viewModel()
    private val notificationViewModel: NotificationViewModel by viewModel()
    /**
     * Reply paging cursor: 0 requests the first page, later pages use the nextId from the previous
     * response, and a null value makes getReply send nothing.
     */
    private var paginationModelNew: PaginationModel = PaginationModel()
    /**
     * True while a photo is attached; lets a reply be sent with empty text and routes
     * giveCommentReply through image compression.
     */
    private var includePhotoComment: Boolean = false
    /**
     * Holds at most one media entry for the reply being sent; cleared before each send and when
     * the photo is removed.
     */
    private val mediaCommentPhotoList = arrayListOf<SocialMediaRequest>()
    /**
     * Rebuilt on each long press; the position clicked in the bottom sheet indexes into this list.
     */
    private var commentOptionsList = ArrayList<OptionType<CommentOptions>>()
    /**
     * Backing list handed to the adapter via setNewData; with the reversed layout, index 0 is
     * drawn at the bottom next to the input box.
     */
    internal var replyList = arrayListOf<ReplyResult>()
    private var commentMediaList = arrayListOf<SocialMediaData>()
    private var selectedCommentMessage = ""
    /**
     * Path resolved from the gallery result; decoded and compressed only when the reply is sent,
     * and reset to empty when the photo is removed.
     */
    private var imagePath: String = ""

    /*on long click comment option*/
    private val recyclerItemOnLongClickListener = object : RecyclerItemOnLongClickListener {
        // Records which reply was pressed so a later edit or delete knows its row, id and text;
        // the option list depends on checks of both the reply author and the post owner.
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
            commentOptionsList =
                LoginUtils.checkUser(userId)
                    .let { MessageUtils.loadCommentOptions(it, LoginUtils.checkUser(postOwnerId)) }
            // An empty option list means no sheet is shown and nothing else happens.
            if (commentOptionsList.isNotEmpty()) {
                showCommentOptionsBottomSheet()
            }
        }
    }

    private val recyclerViewItemClickListener =
        object : CommentRecyclerOnItemClickListener {
            override fun onItemClickItem(
                view: View, position: Int,
                userId: Long?, userName: String?, commentId: Long?, commentList: CommentList?, photoUrl: String?
            ) {
                when (view.id) {
                    // Reply likes are optimistic: the row flips and its count changes before the
                    // request, e.g. isLiked false with 3 likes becomes true with 4. The success
                    // observer ignores reply likes, so this value stays, and the error observer
                    // flips it back.
                    R.id.tv_reply_like, R.id.iv_reply_like -> {
                        commentId?.let {
                            isReplyLike = true
                            likedReplyPosition = position
                            // When offline nothing is flipped or sent; only a toast is shown.
                            when (isOnline(this@SocialCommentReplyActivity)) {
                                true -> {
                                    replyList[position].isLiked = !replyList[position].isLiked!!
                                    if (replyList[position].isLiked!!) {
                                        replyList[position].likeCount = replyList[position].likeCount?.plus(1)
                                    } else {
                                        replyList[position].likeCount = replyList[position].likeCount?.minus(1)
                                    }
                                    replyListAdapter?.notifyItemChanged(position)
                                    doCommentLikeUnlike(postId, it)
                                }
                                else -> showToast(
                                    getString(R.string.txt_no_internet_message)
                                )
                            }

                        }
                    }
                    // Reply like lists are opened with a null count and the reply's own id, unlike
                    // the header, which passes its displayed count.
                    R.id.tv_reply_like_count, R.id.ll_reply_like_count -> LikeListActivity.redirectToListLikeActivity(
                        this@SocialCommentReplyActivity,
                        null,
                        postId,
                        commentId
                    )
                    R.id.tv_reply_username, R.id.iv_reply_user_profile -> {
                        userId?.let {
                            userName?.let { name -> redirectToSocialTimeline(it, name) }
                        }
                    }
                    R.id.iv_reply_photo_comment -> {
                        viewPhotoComment(photoUrl.toString())
                    }
                }
            }
        }

    /*clicking edit comment function*/
    private val recyclerCommentEditItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            when (view.id) {
                R.id.tv_more_option -> {
                    // position is the sheet row, valid against the commentOptionsList that was
                    // built at the moment of the long press.
                    val optionItem = commentOptionsList[position]
                    doCommentOptionTask(optionItem)
                }
            }
        }
    }

    override fun getToolbar() = tbSocialPostDetail

    override fun getLayoutId() = R.layout.activity_social_comment_reply

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initData() {
        initProgressBar(this)
        // The send button starts disabled; onTextChanged and a picked photo enable it later.
        btnSendComment.disableButtonWithTintColor(R.color.color_orange_seven)
        tvToolbarTitle.text = getString(R.string.txt_replies)
        // Stays up until one of the comment detail observers hides it.
        customProgressBar.showProgressDialog()
        // Only a provisional value; the comment detail observer replaces it with the server's
        // replyCount.
        tempCommentCount = intent.getIntExtra("comment_count", 0)
        if (intent.getBooleanExtra("keyboard_state", false)) {
            etCommentReply.requestFocus()
        }
        // Built here even if editing never happens, because showCommentDeleteDialog dismisses it
        // before opening the delete dialog.
        commentUpdateDialog = Dialog(this)

        postId = intent.getLongExtra("post_id", 0L)
        commentId = intent.getLongExtra("comment_id", 0L)
        isOpenFromNotification = intent.getBooleanExtra("open_from_noti", false)
        // The notification is marked read only when the launching intent carries a "noti_id"
        // extra.
        if (intent.hasExtra("noti_id")) {
            intent.getLongExtra("noti_id", 0L).also {
                notiId = it
                notificationViewModel.putNotificationRead(it)
            }
        }

        // Reset to 0 so the first reply request after the comment loads fetches the newest page.
        paginationModelNew.nextId = 0L
        // Only the comment is requested here; replies are requested from bindComment once the
        // comment has been bound.
        socialPostDetailViewModel.getSocialCommentByCommentId(postId, commentId)

        replyListAdapter =
            SocialCommentReplyAdapter(recyclerItemOnLongClickListener, recyclerViewItemClickListener)
        rvReply.adapter = replyListAdapter
        // reverseLayout is true, so a new reply inserted at index 0 appears at the bottom, and
        // older pages appended at the end appear above.
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true)
        rvReply.layoutManager = layoutManager
        rvReply.addItemDecoration(SimpleDividerItemDecoration(this))
        srlReplyList.setSwipeRefreshColor(this)
    }

    /**
     * Every view click goes to onClick; the text watcher on the input box enables or disables the
     * send button.
     */
    override fun listeners() {
        super.listeners()
        srlReplyList.setOnRefreshListener(this)
        tvCommentContent.setOnClickListener(this)
        tvCommentContentExpanded.setOnClickListener(this)
        ivCommentUserProfile.setOnClickListener(this)
        tvCommentUserName.setOnClickListener(this)
        btnPhotoComment.setOnClickListener(this)
        btnSendComment.setOnClickListener(this)
        ivClosePhotoComment.setOnClickListener(this)
        tvViewPreviousReply.setOnClickListener(this)
        tvCommentLike.setOnClickListener(this)
        ivLoveComment.setOnClickListener(this)
        tvCommentLikeCount.setOnClickListener(this)
        llCommentLikeCount.setOnClickListener(this)
        etCommentReply.addTextChangedListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
    }

    /**
     * Registers a success and an error observer for each of the six requests this screen makes,
     * before the base class's own observers.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun observe() {
        getCommentDetailObserver()
        getReplyListObserver()
        giveCommentReplyObserver()
        giveCommentLikeUnlikeObserver()
        deleteSocialCommentObserver()
        updateSocialCommentObserver()
        super.observe()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_comment_content -> {
                isExpand = true
                ViewUtils.handleShowMoreTextView(
                    tvCommentContent,
                    tvCommentContentExpanded,
                    tvExpandTextViewVisibility = View.VISIBLE
                )
            }
            R.id.tv_comment_content_expanded -> {
                isExpand = false
                ViewUtils.handleShowMoreTextView(tvCommentContent, tvCommentContentExpanded, View.VISIBLE)
            }
            R.id.tv_comment_username, R.id.iv_comment_user_profile -> {
                commentData?.let { comment ->
                    comment.userId?.let {
                        comment.userName?.let { it1 ->
                            redirectToSocialTimeline(
                                it,
                                it1
                            )
                        }
                    }
                }
            }
            R.id.btn_photo_comment -> {
                pickPhotoFromGallery()
            }
            // A reply needs connectivity and either non-empty text or an attached photo.
            R.id.btn_send_comment -> {
                if (isOnline(this)) {
                    if (etCommentReply.text.isNotEmpty() || includePhotoComment) {
                        giveCommentReply()
                    } else {
                        showToast(getString(R.string.txt_comment_hint))
                    }
                } else {
                    showToast(getString(R.string.txt_no_internet_message))
                }
            }
            R.id.iv_close_photo_comment -> {
                closePhotoCommentView()
            }
            R.id.tv_view_previous_reply -> {
                clickViewMoreComment()
            }
            // The header like is not optimistic: with isReplyLike false, the header views change
            // only when the like response arrives.
            R.id.tv_comment_like, R.id.iv_comment_love -> {
                isReplyLike = false
                doCommentLikeUnlike(postId, commentId)
            }
            R.id.tv_comment_like_count, R.id.ll_comment_like_count -> {
                // The count passed along is parsed from the text shown in tvCommentLikeCount,
                // which bindComment and the like observer fill with the numeric like count.
                LikeListActivity.redirectToListLikeActivity(
                    this,
                    tvCommentLikeCount.text.toString().toInt(),
                    postId,
                    commentId
                )
            }
            // Retry reloads only the comment; replies follow through bindComment when it arrives.
            R.id.btn_try_again, R.id.btn_server_error_try_again ->
                socialPostDetailViewModel.getSocialCommentByCommentId(postId, commentId)
        }
    }

    /**
     * Second half of a photo reply: giveCommentReply starts compression with this activity as
     * listener, and the compressed string arrives here to be sent as the media payload.
     */
    override fun onImageCompressComplete(imageString: String) {
        if (isOnline(this))
            commentWithPhoto(imageString)
        else {
            showToast(getString(R.string.txt_no_internet_message))
            // No request is made offline, so no observer will hide the progress dialog or
            // re-enable the button; both are restored here.
            customProgressBar.hideProgressDialog()
            btnSendComment.isEnabled = true
        }
    }

    /**
     * Compression failed, so no request was sent; the progress dialog and send button set by
     * giveCommentReply are restored here.
     */
    override fun onImageCompressError() {
        showToast(getString(R.string.txt_error))
        customProgressBar.hideProgressDialog()
        btnSendComment.isEnabled = true
    }

    override fun onPermissionResult(requestCode: Int) {
        // 102 opens the gallery picker and 106 the camera picker; any other request code is
        // ignored.
        when (requestCode) {
            102 -> ImageUtils.pickImageFromGallery(this, this)
            106 -> ImageUtils.pickImageFromCamera(this, this)
        }
    }

    /**
     * The list is cleared and the cursor reset before reloading, so the reply pages fetched
     * through bindComment start again from the first page without duplicates.
     */
    override fun onRefresh() {
        replyList.clear()
        paginationModelNew.nextId = 0L
        socialPostDetailViewModel.getSocialCommentByCommentId(postId, commentId)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Matches the send check in onClick: text or an attached photo enables the button.
        if (s!!.isNotEmpty() || includePhotoComment) btnSendComment.enableButtonWithTintColor(R.color.color_orange_five)
        else btnSendComment.disableButtonWithTintColor(R.color.color_orange_seven)
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /*get comment detail*/
    private fun getCommentDetailObserver() {
        // Hides the progress dialog and the refresh spinner on every emission, whether or not a
        // result came with it.
        socialPostDetailViewModel.socialCommentDetailResponse.observe(this,
            Observer<BaseResponse<CommentList>> {
                customProgressBar.hideProgressDialog()
                if (srlReplyList.isRefreshing) {
                    srlReplyList.isRefreshing = false
                }
                it?.let {
                    commentData = it.result
                    // Saved for building the long-press option list, which compares the post owner
                    // as well as the reply author.
                    postOwnerId = commentData?.postOwnerId!!
                    // The loaded comment's counts and like state are what onBackPressed reports.
                    tempLikeCount = commentData!!.likeCount
                    tempIsCommentLike = commentData!!.isLiked == true
                    tempCommentCount = commentData!!.replyCount ?: 0
                    // Binding the comment also triggers the first reply page request.
                    bindComment()
                }
            })
        socialPostDetailViewModel.socialCommentDetailError
            .observe(this, Observer<String> {
                customProgressBar.hideProgressDialog()
                if (srlReplyList.isRefreshing) {
                    srlReplyList.isRefreshing = false
                }
                // A lost connection only shows a toast; any other error shows the server error
                // layout and, through handleUI's default, hides the swipe layout.
                if (ViewUtils.isNetworkDisconnected(it))
                    showToastNoConnection()
                else
                    handleUI(View.VISIBLE)
            })
    }

    /*get comment reply*/
    private fun getReplyListObserver() {
        // Each page is appended by bindReplyListData, and needToScrollBottom is then cleared so
        // later pages do not scroll.
        socialPostDetailViewModel.socialCommentReplyResponse.observe(this,
            Observer<BaseResponse<CommentReplyResult>> {
                it?.let {
                    it.result?.let { result ->
                        customProgressBar.hideProgressDialog()
                        bindReplyListData(result)
                        needToScrollBottom = false
                    }
                }

                if (srlReplyList.isRefreshing) {
                    srlReplyList.isRefreshing = false
                }
                // The swipe layout is made visible on any emission, even one with no result.
                srlReplyList.visibility = View.VISIBLE
            })
        socialPostDetailViewModel.socialCommentReplyError
            .observe(this, Observer<String> {
                srlReplyList.isRefreshing = false
                // Also hides the spinner that clickViewMoreComment shows while loading older
                // replies.
                pgbViewPreviousReply.visibility = View.GONE
                showToastSomethingWentWrong()
                customProgressBar.hideProgressDialog()
            })
    }

    /*give comment reply*/
    private fun giveCommentReplyObserver() {
        // The input is cleared and the button re-enabled before the null check, so a response
        // without a comment still resets the form but changes no counters or list.
        socialPostDetailViewModel.giveCommentReplyResponse.observe(this,
            Observer<BaseResponse<GiveReplyResult>> {
                it?.let {
                    etCommentReply.text.clear()
                    customProgressBar.hideProgressDialog()
                    isNeedToNotify = true
                    btnSendComment.isEnabled = true
                    if (it.result?.comment == null) return@let
                    tempCommentCount++
                    changesCommentCount++
                    closePhotoCommentView()
                    // Inserted at index 0, which the reversed layout draws at the bottom as the
                    // newest reply.
                    replyList.add(0, it.result?.comment!!)
                    // Patches the object already in replyList in place, so the like handler's flip
                    // and count arithmetic have non-null values to work on.
                    if (it.result!!.comment.isLiked == null) {
                        it.result!!.comment.isLiked = false
                        it.result!!.comment.likeCount = 0
                    }
                    replyListAdapter?.setNewData(replyList)
                    rvReply.visibility = View.VISIBLE
                    // Posted so the scroll runs after the new row has been laid out.
                    nsvReplyDetail.post {
                        nsvReplyDetail.fullScroll(View.FOCUS_DOWN)
                        etCommentReply.requestFocus()
                    }
                    FileUtils.deleteFileList()
                }
            })
        socialPostDetailViewModel.giveCommentReplyError
            .observe(this, Observer<String> {
                showToastSomethingWentWrong()
                // The button was disabled in giveCommentReply; it is re-enabled on failure so the
                // user can resend.
                btnSendComment.isEnabled = true
                customProgressBar.hideProgressDialog()
            })
    }

    /*give comment like unlike */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun giveCommentLikeUnlikeObserver() {
        // Handles header likes only; for a reply like the server result is ignored and the
        // optimistic row state stays. A count of 0 hides the count views, otherwise they show the
        // number.
        socialPostDetailViewModel.giveLikeUnlikeCommentResponse.observe(this,
            Observer<BaseResponse<CommentLikeResult>> {
                if (it != null && !isReplyLike) {
                    isNeedToNotify = true
                    it.result?.let { result ->
                        val likeCount = result.likeCount
                        if (likeCount == 0) {
                            tvCommentLikeCount.visibility = View.GONE
                            llCommentLikeCount.visibility = View.GONE
                        } else {
                            tvCommentLikeCount.visibility =
                                View.VISIBLE
                            llCommentLikeCount.visibility =
                                View.VISIBLE
                            tvCommentLikeCount.text = likeCount.toString()
                        }
                    }
                    // Both the header's like icon and its count icon are styled from the same
                    // isLiked value.
                    it.result?.let { result ->
                        ReactionUtils.styleLikeUnlikeIcon(
                            result.isLiked,
                            tvCommentLike,
                            ivLoveComment,
                            this
                        )
                        ReactionUtils.styleLikeUnlikeIcon(
                            result.isLiked,
                            tvCommentLike,
                            ivCommentLikeCount,
                            this
                        )
                    }
                    // Stored so onBackPressed can report the header comment's latest like state to
                    // the caller.
                    tempLikeCount = it.result?.likeCount!!
                    tempIsCommentLike = it.result!!.isLiked
                }
            })
        socialPostDetailViewModel.giveLikeUnlikeCommentError
            .observe(this, Observer<String> {
                it?.let { message ->
                    showToast(ViewUtils.getErrorResponseMessage(this, message))
                }
                // Reverts the optimistic reply toggle: a row that went from false with 4 likes to
                // true with 5 goes back to false with 4. The range check skips the revert if the
                // list changed, for example after a refresh cleared it.
                if (isReplyLike && likedReplyPosition in replyList.indices) {
                    val reply = replyList[likedReplyPosition]
                    reply.isLiked = !reply.isLiked!!
                    if (reply.isLiked!!) {
                        reply.likeCount = reply.likeCount?.plus(1)
                    } else {
                        reply.likeCount = reply.likeCount?.minus(1)
                    }
                    replyListAdapter?.notifyItemChanged(likedReplyPosition)
                }
            })
    }

    /**
     * Fills the header from commentData, shows the photo card only when media is present, hides
     * the count views when likeCount is 0, then requests replies and swaps the error layout for
     * the content.
     */
    private fun bindComment() {
        tempIsCommentLike = commentData?.isLiked!!
        tvCommentUserName.text = commentData?.userName
        if (commentData?.message.isNullOrEmpty()) {
            tvCommentContent.visibility = View.GONE
            tvCommentContentExpanded.visibility = View.GONE
        } else {
            tvCommentContent.text = commentData?.message
            tvCommentContentExpanded.text = commentData?.message
            tvCommentContent.setShowingLine(3)
            tvCommentContent.visibility = View.VISIBLE
        }
        tvCommentTime.text = DateUtils.convertTimeToAgo(commentData?.commentedAt)
        showImage(
            ivCommentUserProfile, commentData?.userProfile.toString(), R.drawable.ic_account,
            ContextCompat.getDrawable(this, R.drawable.ic_account)
        )
        commentData?.media?.url?.let {
            showImage(
                ivPhotoComment,
                it,
                R.drawable.ic_social_post_placeholder,
                ContextCompat.getDrawable(this, R.drawable.ic_social_post_placeholder)
            )
        }
        // The visibility and text set by the block below take effect after this call, whatever it
        // sets.
        ReactionUtils.showLikeCount(
            tvCommentLikeCount, commentData?.likeCount!!,
            this
        )
        if (commentData!!.likeCount == 0) {
            tvCommentLikeCount.visibility = View.GONE
            llCommentLikeCount.visibility = View.GONE
        } else {
            tvCommentLikeCount.visibility = View.VISIBLE
            llCommentLikeCount.visibility = View.VISIBLE
            tvCommentLikeCount.text = commentData!!.likeCount.toString()
        }
        commentData?.let {
            it.isLiked?.let { it1 ->
                ReactionUtils.styleLikeUnlikeIcon(it1, tvCommentLike, ivLoveComment, this)
                ReactionUtils.styleLikeUnlikeIcon(it1, tvCommentLike, ivCommentLikeCount, this)
            }
        }
        if (commentData?.media != null) {
            cvPhotoComment.visibility = View.VISIBLE
            commentData?.media?.url?.let { it1 ->
                showImage(
                    ivPhotoComment,
                    it1,
                    R.drawable.ic_social_post_placeholder
                )
            }
        } else {
            cvPhotoComment.visibility = View.GONE
        }
        // Called on each comment load (first open, refresh, retry) using the cursor reset before
        // that load.
        getReply()
        // Hides the error layout and shows the swipe layout with its content.
        handleUI(View.GONE, View.VISIBLE)
    }

    /**
     * Appends one reply page. A null nextId hides all the "view previous" controls; otherwise the
     * link and its container are shown, the spinner is hidden, and the cursor is stored (e.g.
     * nextId 57 makes the next getReply request from 57). A missing pagination object leaves the
     * cursor unchanged.
     */
    private fun bindReplyListData(result: CommentReplyResult) {
        with(result) {
            pagination?.let {
                if (it.nextId == null) handleReplyView()
                else {
                    handleReplyView(View.VISIBLE, View.VISIBLE)
                    paginationModelNew.nextId = it.nextId
                }
            }
            // An empty page hides the list; a null comment list leaves the list's visibility
            // unchanged.
            if (comment != null && comment!!.size == 0) rvReply.visibility = View.GONE
            else {
                comment?.let {
                    replyList.apply {
                        if (it.isNotEmpty()) {
                            rvReply.visibility = View.VISIBLE
                            // Appended at the end, which the reversed layout draws above the
                            // replies already shown.
                            addAll(it)
                            replyListAdapter?.setNewData(replyList)
                            if (needToScrollBottom) {
                                nsvReplyDetail.post {
                                    nsvReplyDetail.fullScroll(View.FOCUS_DOWN)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Builds the launch intent with post id, comment id and keyboard flag; "comment_count" and
         * "open_from_noti" are not set here, so initData falls back to 0 and false.
         */
        fun redirectToReplyDetail(
            context: Context,
            postId: Long,
            isKeyboardOpen: Boolean = false,
            commentId: Long
        ): Intent {
            return Intent(context, SocialCommentReplyActivity::class.java).apply {
                this.putExtra("post_id", postId)
                this.putExtra("keyboard_state", isKeyboardOpen)
                this.putExtra("comment_id", commentId)
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 101 with RESULT_OK attaches a photo; any other combination shows the
        // cannot-get-file toast.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            data?.let { resultIntent ->
                val path = resultIntent.data?.let { ImageUtils.getPath(this, it) }
                Glide.with(this).load(path).into(ivReplyPhotoComment)
                ivReplyPhotoComment.visibility = View.VISIBLE
                llShowPhotoComment.visibility = View.VISIBLE
                includePhotoComment = true
                btnSendComment.isEnabled = true
                btnSendComment.enableButtonWithTintColor(R.color.color_orange_five)
                path?.let { imagePath = it }
            }
        } else {
            //handle error
            showToast(
                getString(R.string.txt_cant_get_file_from_gallery)
            )
        }
    }

    /*close photo layout comment*/
    internal fun closePhotoCommentView() {
        // Clears all photo-attachment state, so the next send goes down the text-only path unless
        // a new photo is picked.
        mediaCommentPhotoList.clear()
        includePhotoComment = false
        imagePath = ""
        llShowPhotoComment.visibility = View.GONE
    }

    /**
     * Shows the spinner next to the "view previous" link and requests the next page with the
     * stored cursor; scrolling to the bottom is turned off for that page.
     */
    private fun clickViewMoreComment() {
        when (isOnline(this)) {
            true -> {
                needToScrollBottom = false
                handleReplyView(View.VISIBLE, View.VISIBLE, View.VISIBLE)
                getReply()
            }
            else -> showToast(getString(R.string.txt_no_internet_message))
        }
    }

    /*get reply detail*/
    private fun getReply() {
        // Sends nothing when the cursor is null, which happens after the last page is reached.
        paginationModelNew.nextId?.let {
            socialPostDetailViewModel.getSocialCommentReply(
                postId,
                commentId,
                it
            )
        }
    }

    /**
     * The button stays disabled until a response, error or compression callback re-enables it, so
     * one tap sends one reply. A photo reply continues asynchronously in onImageCompressComplete;
     * a text reply is sent at once with no media.
     */
    private fun giveCommentReply() {
        btnSendComment.isEnabled = false
        needToScrollBottom = true
        customProgressBar.showProgressDialog()
        if (includePhotoComment) FileUtils.decodeImage(
            imagePath, this, this
        )
        else {
            mediaCommentPhotoList.clear()
            socialPostDetailViewModel.giveSocialCommentReply(
                postId,
                commentId,
                ReplyCommentRequest(etCommentReply.text.toString())
            )
        }
    }

    /**
     * The current input text goes with the photo, so a reply may carry both; the list always holds
     * just this one "image" entry.
     */
    private fun commentWithPhoto(mediaUrlBase64: String? = null) {
        val mediaRequest = SocialMediaRequest(mediaUrlBase64, "image")
        mediaCommentPhotoList.clear()
        mediaCommentPhotoList.add(mediaRequest)
        socialPostDetailViewModel.giveSocialCommentReply(
            postId,
            commentId,
            ReplyCommentRequest(etCommentReply.text.toString(), mediaCommentPhotoList)
        )
    }

    /*show comment option bottom sheet*/
    private fun showCommentOptionsBottomSheet() {
        // A new sheet is created on each long press and kept in this field so doCommentOptionTask
        // can dismiss it.
        socialCommentBottomSheetFragment =
            SocialCommentOptionBottomSheetFragment(
                recyclerCommentEditItemClickListener,
                commentOptionsList
            )
        socialCommentBottomSheetFragment.allowEnterTransitionOverlap = false
        socialCommentBottomSheetFragment.show(
            supportFragmentManager,
            socialCommentBottomSheetFragment.tag
        )
    }

    private fun doCommentOptionTask(optionItem: OptionType<CommentOptions>) {
        // The sheet must have been shown already, since this field is a lateinit set only in
        // showCommentOptionsBottomSheet.
        socialCommentBottomSheetFragment.dismiss()
        // first option edits the comment, second deletes it
        when (optionItem.optionType.ordinal) {
            0 -> showCommentEditDialog()
            // Ordinals other than 0 and 1 do nothing beyond closing the sheet.
            1 -> showCommentDeleteDialog()
        }
    }

    private fun showCommentDeleteDialog() {
        // Closes any open edit dialog so only the delete confirmation stays on screen.
        commentUpdateDialog.dismiss()
        commentDeleteDialog = ViewUtils.showCustomDialog(this, object : DialogClickCallBack {
            override fun onNegativeButtonClicked() {
                commentDeleteDialog.dismiss()
            }

            override fun onPositiveButtonClicked() {
                // The confirmation stays open after this tap; the delete observers dismiss it when
                // the request ends.
                socialPostDetailViewModel.deleteSocialComment(postId, selectedCommentId)
            }

        }, getString(R.string.txt_delete), getString(R.string.txt_confirm_delete))
    }

    private fun deleteSocialCommentObserver() {
        // On success both counters go down by one (e.g. tempCommentCount 5 becomes 4,
        // changesCommentCount 0 becomes -1) and the row at selectedCommentPosition is removed.
        socialPostDetailViewModel.socialCommentDeleteResponse.observe(this,
            Observer<BaseResponse<CommentDeleteResponse>> {
                it?.let {
                    commentDeleteDialog.dismiss()
                    customProgressBar.hideProgressDialog()
                    isNeedToNotify = true
                    showToast(it.message)
                    tempCommentCount--
                    changesCommentCount--
                    replyList.removeAt(selectedCommentPosition)
                    replyListAdapter?.setNewData(replyList)
                }
            })
        socialPostDetailViewModel.socialCommentDeleteError
            .observe(this, Observer<String> {
                customProgressBar.hideProgressDialog()
                commentDeleteDialog.dismiss()
                showToastSomethingWentWrong()
            })
    }

    /*update comment dialog*/
    private fun showCommentEditDialog() {
        // The content view is set again on each open, so the dialog's fields are rebuilt and
        // prefilled with the selected reply's text.
        commentUpdateDialog.setContentView(R.layout.dialog_comment_edit)
        commentUpdateDialog.setCancelable(true)
        val btnCancel = commentUpdateDialog.findViewById<View>(R.id.btn_cancel) as AppCompatButton
        val btnSubmit = commentUpdateDialog.findViewById<View>(R.id.btn_update) as AppCompatButton
        val etComment = commentUpdateDialog.findViewById<View>(R.id.et_comment_edit) as EditText
        val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(commentUpdateDialog.window!!.attributes)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        etComment.setText(selectedCommentMessage)
        commentUpdateDialog.show()
        // Set after show so the full-width, full-height parameters copied from the window are
        // applied to the shown dialog.
        commentUpdateDialog.window!!.attributes = layoutParams
        // Submitting does not close the dialog; the update observer dismisses it on success, and
        // on failure it stays open for another try.
        btnSubmit.setOnClickListener {
            if (isOnline(this))
                updateComment(etComment.text.toString())
            else
                showToast(getString(R.string.txt_no_internet_message))
            hideKeyboard()
        }
        btnCancel.setOnClickListener { commentUpdateDialog.dismiss() }
    }

    private fun updateSocialCommentObserver() {
        // Only the message of the row at selectedCommentPosition is replaced, and the list scrolls
        // to that row.
        socialPostDetailViewModel.commentUpdateResponse.observe(this,
            Observer<BaseResponse<SocialCommentUpdateResponse>> {
                it?.let {
                    replyList[selectedCommentPosition].message = it.result!!.comment?.message
                    replyListAdapter?.notifyItemChanged(selectedCommentPosition)
                    rvReply.scrollToPosition(selectedCommentPosition)
                    commentUpdateDialog.dismiss()
                    FileUtils.deleteFileList()
                }
            })
        socialPostDetailViewModel.commentUpdateError
            .observe(this, Observer<String> {
                showToastSomethingWentWrong()
                customProgressBar.hideProgressDialog()
            })
    }

    private fun updateComment(comment: String) {
        // Targets the long-pressed reply through selectedCommentId, not the parent comment.
        commentUpdateRequest = SocialCommentUpdateRequest(selectedCommentId, comment)
        socialPostDetailViewModel.updateSocialComment(postId, commentUpdateRequest)
    }

    private fun doCommentLikeUnlike(postId: Long, commentId: Long) {
        // Shared by header and reply likes; isReplyLike, set by the caller beforehand, tells the
        // observers which one this request was for.
        socialPostDetailViewModel.giveLikeUnlikeComment(postId, commentId)
    }

    override fun onBackPressed() {
        // When opened from a notification while ViewUtils.IS_OPEN_APP is false, MainActivity is
        // started before this screen finishes.
        if (isOpenFromNotification && !ViewUtils.IS_OPEN_APP) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        // Without any successful change no result is set and the caller gets nothing back. The
        // reply list goes through the Serializable overload of putExtra, so every ReplyResult in
        // it has to be serializable at runtime.
        if (isNeedToNotify) {
            val intent = Intent()
            intent.putExtra("like_count", tempLikeCount)
            intent.putExtra("comment_count", tempCommentCount)
            intent.putExtra("is_like", tempIsCommentLike)
            intent.putExtra("reply_result", replyList)
            intent.putExtra("changes_comment_count", changesCommentCount)
            setResult(Activity.RESULT_OK, intent)
        }
        this.finish()
    }

    /*redirect to social timeline profile*/
    private fun redirectToSocialTimeline(postOwnerId: Long, postOwnerName: String) {
        // Both extras are strings, so the user id is converted with toString before being sent to
        // either timeline screen.
        val propertyPair = Pair("post_owner_id", postOwnerId.toString())
        val propertyPair2 = Pair("user_name", postOwnerName)
        // The checkUser result picks MyTimelineActivity when true and OtherTimelineActivity
        // otherwise; both get the same two extras.
        if (LoginUtils.checkUser(postOwnerId)) {
            val intent = Intent(this, MyTimelineActivity::class.java)
            for (pair in arrayOf(propertyPair, propertyPair2)) {
                intent.putExtra(pair.first, pair.second)
            }
            startActivity(intent)
        } else {
            val intent = Intent(this, OtherTimelineActivity::class.java)
            for (pair in arrayOf(propertyPair, propertyPair2)) {
                intent.putExtra(pair.first, pair.second)
            }
            startActivity(intent)
        }
    }

    /*view photo comment to ViewPhotoDetailActivity*/
    private fun viewPhotoComment(photoComment: String) {
        // Wraps the single photo URL in a one-item list and opens the photo viewer at index 0.
        val socialMediaData = SocialMediaData()
        socialMediaData.url = photoComment
        commentMediaList.clear()
        commentMediaList.add(socialMediaData)
        startActivity(
            ViewPhotoDetailActivity.redirectToPhotoDetail(
                this,
                commentMediaList,
                0,
                null,
                null
            )
        )
    }

    /*handle view visibility*/
    private fun handleUI(
        errorLLVisibility: Int = View.GONE,
        swipeRefreshActivityVisibility: Int = View.GONE
    ) {
        // Both arguments default to GONE; bindComment passes GONE and VISIBLE to show content,
        // while the error observer passes VISIBLE to show the error layout with the content
        // hidden.
        srlReplyList.visibility = swipeRefreshActivityVisibility
        when (errorLLVisibility) {
            View.VISIBLE -> llServerError.changeLinearLayoutView(llServerError, View.VISIBLE, Gravity.CENTER)
            else -> llServerError.changeLinearLayoutView(llServerError, View.GONE, Gravity.CENTER)
        }
    }

    /*handle view"to view more" visibility*/
    private fun handleReplyView(
        textVisibility: Int = View.GONE,
        nextLLVisibility: Int = View.GONE,
        nextPBVisibility: Int = View.GONE
    ) {
        // All three default to GONE; the last page hides everything, a page with more to load
        // shows the link and container, and clickViewMoreComment also shows the spinner.
        llViewPreviousReply.visibility = nextLLVisibility
        tvViewPreviousReply.visibility = textVisibility
        pgbViewPreviousReply.visibility = nextPBVisibility
    }

    /*pick photo from gallery*/
    private fun pickPhotoFromGallery() {
        // Both callback arguments are this activity; once permission is granted,
        // onPermissionResult opens the picker and the chosen photo comes back through
        // onActivityResult.
        PermissionUtils.checkReadWritePermission(this, this, this)
    }
}

/*
 * Shows one shopping review with its replies, and lets the user post, edit and delete replies.
 * initData reads the post and review ids from the intent and asks ShoppingViewModel for the review
 * detail. The detail observer binds the header, stores the review's id in commentId and then
 * requests the first page of replies. Every server call goes through ShoppingViewModel LiveData
 * that observe() subscribes to, and the response observers keep replyList, the adapter and
 * tempReplyCount in step. Long-pressing a reply records its position, id and text, and the options
 * sheet, the edit dialog and the delete dialog then act on that record. An attached photo goes
 * from onActivityResult through optional compression to sendReply as a multipart part.
 */
package com.valvolia.akoneya.ui.activity.business.shopping

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.CommentRecyclerOnItemClickListener
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.OnMultipartImageCompressListener
import com.valvolia.akoneya.callback.RecyclerItemOnLongClickListener
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewListData
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewReplyData
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewReplyList
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewReplyResult
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewResult
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.CommentList
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.network.requestobjects.shopping.ShoppingReviewUpdateRequest
import com.valvolia.akoneya.presentation.business.ShoppingViewModel
import com.valvolia.akoneya.presentation.notification.NotificationViewModel
import com.valvolia.akoneya.ui.activity.MainActivity
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.adapter.business.shopping.ShoppingReviewReplyAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.SocialCommentOptionBottomSheetFragment
import com.valvolia.akoneya.ui.uicomponents.decorator.SimpleDividerItemDecoration
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.CommentOptions
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.disableButtonWithTintColor
import com.valvolia.akoneya.ui.uiextension.hideKeyboard
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.FileUtils
import com.valvolia.akoneya.utils.ImageUtils
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.RequestUtils
import com.valvolia.akoneya.utils.ShoppingUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast

import java.io.File
import java.util.Date
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The activity implements the click, text, permission, refresh and compression callbacks itself,
 * so listeners() registers this for each view and the image utilities call back into it.
 */
class ShoppingReviewReplyActivity : BaseActivity(), View.OnClickListener, TextWatcher,
    ReqPermissionCallback, SwipeRefreshLayout.OnRefreshListener, OnMultipartImageCompressListener {

    /**
     * Feed id of the product, read from the post_id extra and sent with every review and reply
     * request.
     */
    private var postId = 0L
    /**
     * Used only to fetch the review detail. Reply requests send commentId, which is set from the
     * loaded review.
     */
    private var reviewId = 0L
    /**
     * Set from the loaded review and passed to MessageUtils.loadCommentOptions on long press,
     * where it helps decide which options are offered.
     */
    private var productOwnerId = 0L
    /**
     * Holds the next-page cursor. A null nextId makes getShoppingReviewReply request nothing, so
     * it is set to 0 before the first page and again on refresh.
     */
    private var paginationModel = PaginationModel()
    /**
     * Set together with imagePath in onActivityResult and cleared together in
     * closePhotoCommentView, so a non-empty imagePath means this is non-null.
     */
    private var selectedReviewImage: Uri? = null
    private val srlReplyList: SwipeRefreshLayout by bindView(R.id.srl_reply_list)
    private val tbReviewReply: Toolbar by bindView(R.id.tb_review_reply)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)
    internal val etCommentReply: EditText by bindView(R.id.et_comment_reply)
    private val rvReply: RecyclerView by bindView(R.id.rv_comment_reply)
    private val btnPhotoComment: Button by bindView(R.id.btn_photo_comment)
    internal val btnSendComment: MaterialButton by bindView(R.id.btn_send_comment)
    private val ivReplyPhotoComment: ImageView by bindView(R.id.iv_comment)
    private val tvCommentUserName: TextView by bindView(R.id.tv_comment_username)
    private val tvCommentTime: TextView by bindView(R.id.tv_comment_time)
    private val tvCommentContent: TextView by bindView(R.id.tv_comment_content_expanded)
    private val ivCommentUserProfile: ImageView by bindView(R.id.iv_comment_user_profile)
    private val ivPhotoComment: ImageView by bindView(R.id.iv_photo_comment)
    private val cvPhotoComment: CardView by bindView(R.id.cv_photo_comment)
    private val notificationViewModel: NotificationViewModel by viewModel()
    private val shoppingViewModel: ShoppingViewModel by viewModel()
    private val llViewPreviousReply: LinearLayout by bindView(R.id.ll_view_previous_reply)
    private val tvViewPreviousReply: TextView by bindView(R.id.tv_view_previous_reply)
    private val pgbViewPreviousReply: ProgressBar by bindView(R.id.pgb_view_previous_reply)
    internal val nsvReplyDetail: NestedScrollView by bindView(R.id.nsv_reply_detail)
    private val llShowPhotoComment: LinearLayout by bindView(R.id.ll_show_photo_comment)
    private val ivClosePhotoComment: ImageView by bindView(R.id.iv_close_photo_comment)
    private val preferenceManager: PreferenceManager by inject()
    /**
     * Replies as shown, with the newest at index 0. The adapter is refreshed from this list, and
     * it is returned as reply_result on back press.
     */
    internal var replyList = ArrayList<ShoppingReviewReplyData>()
    private var commentOptionsList = ArrayList<OptionType<CommentOptions>>()
    internal var replyListAdapter: ShoppingReviewReplyAdapter? = null
    /**
     * Multipart text fields for sendReply. The message key is overwritten on each send.
     */
    private var requestData: HashMap<String, RequestBody> = HashMap()
    private var selectedCommentMessage: String = ""
    /**
     * Adapter position of the long-pressed reply. The update and delete observers index replyList
     * with it, so it must still match when their responses arrive.
     */
    private var selectedCommentPosition = 0
    /**
     * Server id of the long-pressed reply. Both the update and the delete requests target it.
     */
    private var selectedReplyId = 0L
    /**
     * Id of the loaded review, set in bindReview. Reply list and send requests use it as reviewId.
     */
    private var commentId = 0L
    /**
     * Created once in initData and reused for every edit. It is dismissed when the delete dialog
     * opens and when an update succeeds.
     */
    private lateinit var commentUpdateDialog: Dialog
    private lateinit var socialCommentBottomSheetFragment: SocialCommentOptionBottomSheetFragment
    private lateinit var commentUpdateRequest: ShoppingReviewUpdateRequest
    private lateinit var replyDeleteDialog: CustomConfirmationDialog
    /**
     * Net replies added in this screen: each successful send adds one and each successful delete
     * subtracts one. For example, two sends and one delete give 1, which is returned as
     * comment_count.
     */
    internal var tempReplyCount = 0
    /**
     * Local file path of the attached image. An empty value means no attachment, and
     * giveReviewReply then skips compression.
     */
    private var imagePath = ""
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)
    /**
     * Set only when the intent carries noti_id. That id is immediately marked as read.
     */
    private var notiId: Long? = null
    /**
     * Read from open_from_noti. onBackPressed uses it to decide whether to start MainActivity
     * first.
     */
    private var isOpenFromNotification = false

    companion object {
        /**
         * Builds the launch intent. initData reads post_id and review_id back, and both default to
         * 0 when missing.
         */
        fun redirectToShoppingReply(
            context: Context,
            postId: Long,
            keyboardState: Boolean = false,
            reviewId: Long
        ): Intent {
            return Intent(context, ShoppingReviewReplyActivity::class.java)
                .putExtra("post_id", postId)
                .putExtra("keyboard_state", keyboardState)
                .putExtra("review_id", reviewId)
        }
    }

    /**
     * Stores the pressed reply's position, id and text for the later edit or delete, then builds
     * the option list.
     */
    private val recyclerItemOnLongClickListener = object : RecyclerItemOnLongClickListener {
        override fun onLongClickItem(
            view: View,
            position: Int,
            s: String,
            userId: Long,
            commentId: Long,
        ) {
            selectedCommentPosition = position
            selectedReplyId = commentId
            selectedCommentMessage = s
            // The options depend on the LoginUtils.checkUser results for the reply's author and
            // for the product owner.
            commentOptionsList = MessageUtils.loadCommentOptions(
                LoginUtils.checkUser(userId),
                LoginUtils.checkUser(productOwnerId)
            )
            // When no option applies, the long press does nothing visible.
            if (commentOptionsList.isNotEmpty()) {
                showCommentOptionsBottomSheet()
            }
        }
    }

    /**
     * Handles taps inside a reply row by the id of the tapped view.
     */
    private val recyclerViewItemClickListener = object : CommentRecyclerOnItemClickListener {
        override fun onItemClickItem(
            view: View,
            position: Int,
            commentId: Long?,
            name: String?,
            feedId: Long?,
            replyList: CommentList?,
            imagePath: String?,
        ) {
            when (view.id) {
                R.id.iv_reply_user_profile,
                R.id.tv_reply_username -> {
                    // A profile tap opens the shopping timeline only when both the id and the name
                    // arrived.
                    if (commentId != null && name != null) {
                        redirectToShoppingTimeline(commentId, name)
                    }
                }
                R.id.iv_reply_photo_comment -> viewPhotoComment(imagePath.toString())
            }
        }
    }

    /**
     * Receives taps from the options sheet. The position indexes commentOptionsList, the same list
     * the sheet was built from.
     */
    private val recyclerCommentEditItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            when (view.id) {
                R.id.tv_more_option -> doCommentOptionTask(commentOptionsList[position])
            }
        }
    }

    /**
     * Fills the review header and switches the screen from any error panel to the reply list.
     */
    private fun bindReview(shoppingReviewListData: ShoppingReviewListData) {
        handleUI(srlVisibility = View.VISIBLE)
        // Both ids are required, and a review that lacks either throws here.
        commentId = shoppingReviewListData.id!!
        productOwnerId = shoppingReviewListData.productOwnerId!!
        // The reply request reads commentId, so it has to follow the assignment above.
        getShoppingReviewReply()
        tvCommentUserName.text = shoppingReviewListData.user?.name

        // A review with no text hides the content view instead of showing an empty line.
        if (shoppingReviewListData.message.isNullOrEmpty()) {
            tvCommentContent.visibility = View.GONE
        } else {
            tvCommentContent.text = shoppingReviewListData.message
            tvCommentContent.visibility = View.VISIBLE
        }

        tvCommentTime.text = DateUtils.convertTimeToAgo(shoppingReviewListData.reviewedAt)

        showImage(
            ivCommentUserProfile,
            shoppingReviewListData.user?.profile.toString(),
            R.drawable.ic_fake_profile
        )

        shoppingReviewListData.mediaUrl?.let {
            showImage(
                ivPhotoComment,
                it,
                R.drawable.ic_social_post_placeholder)

        }
        // The photo card is visible only when MessageUtils.isNotEmpty accepts the media URL.
        if (MessageUtils.isNotEmpty(shoppingReviewListData.mediaUrl)) {
            cvPhotoComment.visibility = View.VISIBLE
            shoppingReviewListData.mediaUrl?.let {
                showImage(
                    ivPhotoComment,
                    it,
                    R.drawable.ic_social_post_placeholder
                )
            }
        } else {
            cvPhotoComment.visibility = View.GONE
        }
    }

    /**
     * Shows the row together with its progress bar while the next page loads. bindReplyListData
     * later hides the bar by calling handleReplyView without it.
     */
    private fun clickViewMoreComment() {
        if (isOnline(this)) {
            handleReplyView(
                tvVisibility = View.VISIBLE,
                llVisibility = View.VISIBLE,
                pgbVisibility = View.VISIBLE
            )
            getShoppingReviewReply()
        } else {
            showToast(getString(R.string.txt_no_internet_message))
        }
    }

    /**
     * Drops the attachment and recomputes the send button, which stays enabled only if the reply
     * field still has text.
     */
    internal fun closePhotoCommentView() {
        selectedReviewImage = null
        llShowPhotoComment.visibility = View.GONE
        imagePath = ""
        ShoppingUtils.isSendButtonEnable(btnSendComment, !TextUtils.isEmpty(etCommentReply.text) || selectedReviewImage != null)
    }

    /**
     * Files that pass FileUtils.isValidFileSize are uploaded from the original Uri. Other files
     * are compressed first, and the result arrives in onMultipartImageCompressComplete or
     * onMultipartImageCompressError.
     */
    private fun compressImageAndSendComment() {
        val file = File(imagePath)
        if(FileUtils.isValidFileSize(file)) {
            sendReply(part = RequestUtils.prepareFilePart(this, "media", selectedReviewImage!!))
        } else {
            // The current date string is used as the name for the compressed copy.
            val compressedPath = Date().toString()
            FileUtils.compressImageToLocalStorage(file, compressedPath, this, this)
        }
    }


    /**
     * On a successful delete, the reply at selectedCommentPosition is removed and the net count
     * drops by one.
     */
    private fun deleteReviewObserver() {
        shoppingViewModel.deleteShoppingItemReplyResponse.observe(this,
            Observer<BaseResponse<Any>?> {
                it?.let {
                    replyList.removeAt(selectedCommentPosition)
                    replyListAdapter!!.removeItem(selectedCommentPosition)
                    replyListAdapter?.setNewData(replyList)
                    tempReplyCount -= 1
                }
            })
        shoppingViewModel.deleteShoppingItemReplyError.observe(this, Observer {
            it?.let {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    private fun doCommentOptionTask(optionType: OptionType<CommentOptions>) {
        // The options sheet is closed before either dialog opens.
        socialCommentBottomSheetFragment.dismiss()
        // First option edits the reply, second deletes it
        when (optionType.optionType.ordinal) {
            0 -> showCommentEditDialog()
            1 -> showCommentDeleteDialog()
        }
    }

    /**
     * Each page that arrives is bound, and the pull-to-refresh spinner stops whether or not the
     * response carries a result.
     */
    private fun getReplyListObserver() {
        shoppingViewModel.getReviewReplyListResponse.observe(this,
            Observer<BaseResponse<ShoppingReviewReplyList>> {
                it?.result?.let { shoppingReviewReplyList ->
                    customProgressBar.hideProgressDialog()
                    bindReplyListData(shoppingReviewReplyList)
                }
                if (srlReplyList.isRefreshing) srlReplyList.isRefreshing = false
                srlReplyList.visibility = View.VISIBLE
            })
        // On failure the spinner and progress dialog stop, and the server's error message is
        // shown.
        shoppingViewModel.getReviewReplyListError.observe(this, Observer {
            srlReplyList.isRefreshing = false
            customProgressBar.hideProgressDialog()
            it?.let {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    /**
     * Success fills the header. Failure shows the no-internet panel when
     * ViewUtils.isNetworkDisconnected reports a lost connection, and the server-error panel
     * otherwise. Both panels' retry buttons call getReviewDetailById again.
     */
    private fun getReviewDetailById() {
        shoppingViewModel.getReviewDetailById.observe(this,
            Observer<BaseResponse<ShoppingReviewListData>?> {
                customProgressBar.hideProgressDialog()
                it?.result?.let { shoppingReviewListData ->
                    bindReview(shoppingReviewListData)
                }
            })
        shoppingViewModel.getReviewDetailByIdError.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            if (ViewUtils.isNetworkDisconnected(it)) {
                handleUI(flNoInternetVisibility = View.VISIBLE)
            } else {
                handleUI(llServerErrorVisibility = View.VISIBLE)
            }
        })
    }

    /**
     * Requests the page after nextId for this review. Nothing is sent while nextId is null.
     */
    private fun getShoppingReviewReply() {
        paginationModel.nextId?.let {
            shoppingViewModel.getReviewReplyListByShoppingFeedId(
                shoppingFeedId = postId,
                reviewId = commentId,
                nextId = it.toLong()
            )
        }
    }

    /**
     * The progress dialog shown here is hidden by the send observers or by
     * onMultipartImageCompressError.
     */
    private fun giveReviewReply() {
        if (isOnline(this)) {
            customProgressBar.showProgressDialog()
            if(imagePath.isNotEmpty()) {
                compressImageAndSendComment()
            } else {
                sendReply()
            }
        } else {
            showToast(getString(R.string.txt_no_internet_message))
        }
    }

    /**
     * A successful send clears the input, removes the attachment, counts the reply and inserts it
     * at index 0.
     */
    private fun giveReviewReplyObserver() {
        shoppingViewModel.giveShoppingReviewReplyResponse.observe(this,
            Observer<BaseResponse<ShoppingReviewReplyResult>?> {
                it?.let {
                    etCommentReply.text.clear()
                    customProgressBar.hideProgressDialog()
                    btnSendComment.isEnabled = true
                    etCommentReply.requestFocus()
                    tempReplyCount += 1
                    closePhotoCommentView()
                    // With the reversed layout, index 0 is drawn at the bottom. The posted full
                    // scroll down runs after layout, so the new reply comes into view.
                    replyList.add(0, it.result?.review!!)
                    replyListAdapter?.setNewData(replyList)
                    nsvReplyDetail.post {
                        nsvReplyDetail.fullScroll(View.FOCUS_DOWN)
                        etCommentReply.requestFocus()
                    }
                }
            })
        // On failure the button is enabled again and the dialog hidden, so the user can retry.
        shoppingViewModel.giveShoppingReviewReplyError.observe(this, Observer {
            it?.let {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
            btnSendComment.isEnabled = true
            customProgressBar.hideProgressDialog()
        })
    }

    /**
     * Every view defaults to GONE, so handleReplyView() hides the whole previous-replies row.
     */
    private fun handleReplyView(
        tvVisibility: Int = View.GONE,
        llVisibility: Int = View.GONE,
        pgbVisibility: Int = View.GONE
    ) {
        llViewPreviousReply.visibility = llVisibility
        tvViewPreviousReply.visibility = tvVisibility
        pgbViewPreviousReply.visibility = pgbVisibility
    }

    /**
     * Every panel defaults to GONE, so naming one panel shows only that one. For example,
     * handleUI(srlVisibility = VISIBLE) also hides the no-internet and server-error panels.
     */
    private fun handleUI(
        llServerErrorVisibility: Int = View.GONE,
        srlVisibility: Int = View.GONE,
        flNoInternetVisibility: Int = View.GONE,
    ) {
        srlReplyList.visibility = srlVisibility
        flNoInternet.visibility = flNoInternetVisibility
        llServerError.changeLinearLayoutView(
            linearLayout = llServerError,
            visibleId = llServerErrorVisibility,
            gravityId = Gravity.CENTER
        )
    }


    /**
     * PermissionUtils reports back through onPermissionResult, which starts the actual picker.
     */
    private fun pickPhotoFromGallery() {
        PermissionUtils.checkReadWritePermission(this, this, this)
    }

    private fun redirectToShoppingTimeline(userId: Long, name: String) {
        val intent = ShoppingTimelineActivity.redirectToShoppingTimelineActivity(this, userId)
        startActivity(intent)
    }

    /**
     * The part stays null for a text-only reply. The message field is always sent, even when empty
     * for a photo-only reply.
     */
    private fun sendReply(part: MultipartBody.Part? = null) {
        this.requestData["message"] =
            RequestUtils.createPartFromString(this.etCommentReply.text.toString())
        shoppingViewModel.giveShoppingItemReviewReply(
            shoppingFeedId = this.postId,
            reviewId = this.commentId,
            reviewMessage = this.requestData,
            uploadImage = part
        )
    }

    /**
     * Asks for confirmation before deleting the reply stored in selectedReplyId.
     */
    private fun showCommentDeleteDialog() {
        commentUpdateDialog.dismiss()
        val callback = object : DialogClickCallBack {
            override fun onPositiveButtonClicked() {
                replyDeleteDialog.dismiss()
                // The delete is requested only when a user_token string is stored in preferences.
                preferenceManager.getStringData("user_token")?.let {
                    shoppingViewModel.deleteShoppingItemReply(
                        shoppingFeedId = postId,
                        replyId = selectedReplyId
                    )
                }
            }

            override fun onNegativeButtonClicked() {
                replyDeleteDialog.dismiss()
            }
        }
        this.replyDeleteDialog = ViewUtils.showCustomDialog(
            context = this,
            delegate = callback,
            title = getString(R.string.txt_delete),
            message = getString(R.string.txt_delete_confirmation)
        )
    }

    /**
     * Reuses the single dialog, filling its edit field with the long-pressed reply's text.
     */
    private fun showCommentEditDialog() {
        commentUpdateDialog.setContentView(R.layout.dialog_comment_edit)
        commentUpdateDialog.setCancelable(true)
        val cancelBtn: AppCompatButton = commentUpdateDialog.findViewById(R.id.btn_cancel)
        val confirmBtn: AppCompatButton = commentUpdateDialog.findViewById(R.id.btn_update)
        val etComment: EditText = commentUpdateDialog.findViewById(R.id.et_comment_edit)

        // The window attributes are copied, set to full width and height, and assigned after
        // show().
        val params = WindowManager.LayoutParams()
        params.copyFrom(commentUpdateDialog.window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        etComment.setText(selectedCommentMessage)
        commentUpdateDialog.show()
        commentUpdateDialog.window!!.attributes = params
        // The dialog stays open until the update observer confirms success.
        confirmBtn.setOnClickListener {
            if (isOnline(this)) {
                updateComment(etComment.text.toString())
            } else {
                showToast(getString(R.string.txt_no_internet_message))
            }
            hideKeyboard()
        }

        cancelBtn.setOnClickListener {
            commentUpdateDialog.dismiss()
        }

    }

    /**
     * A new sheet is created for each long press, so it always lists the current
     * commentOptionsList.
     */
    private fun showCommentOptionsBottomSheet() {
        socialCommentBottomSheetFragment =
            SocialCommentOptionBottomSheetFragment(
                recyclerCommentEditItemClickListener,
                commentOptionsList
            )
        socialCommentBottomSheetFragment.setAllowEnterTransitionOverlap(false)
        socialCommentBottomSheetFragment.show(
            this.supportFragmentManager,
            socialCommentBottomSheetFragment.tag
        )
    }

    /**
     * Sends the edited text for the reply stored in selectedReplyId.
     */
    private fun updateComment(comment: String) {
        this.commentUpdateRequest = ShoppingReviewUpdateRequest(
            reviewId = this.selectedReplyId,
            message = comment
        )
        shoppingViewModel.updateShoppingItemReview(
            shoppingFeedId = this.postId,
            shoppingReviewUpdateRequest = commentUpdateRequest
        )
    }

    /**
     * On success, only the local item's message is replaced and only its row is redrawn, and the
     * dialog closes. Errors leave the dialog open.
     */
    private fun updateReviewObserver() {
        shoppingViewModel.updateShoppingReviewResponse.observe(this,
            Observer<BaseResponse<ShoppingReviewResult>?> {
                it?.let {
                    // The server's returned message is used rather than the typed text.
                    val data = replyList[selectedCommentPosition]
                    data.message = it.result!!.review?.message
                    replyListAdapter?.notifyItemChanged(selectedCommentPosition)
                    this.rvReply.scrollToPosition(selectedCommentPosition)
                    commentUpdateDialog.dismiss()
                }
            })
        shoppingViewModel.updateShoppingReviewError.observe(this, Observer {
            it?.let {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    /**
     * Wraps the single photo URL in a one-item list and opens the viewer at index 0.
     */
    private fun viewPhotoComment(photoCommentPath: String) {
        val socialMediaData: ArrayList<SocialMediaData> = ArrayList()
        val mediaData = SocialMediaData()
        mediaData.url = photoCommentPath
        socialMediaData.add(mediaData)
        val intent =
            ViewPhotoDetailActivity.redirectToPhotoDetail(this, socialMediaData, 0, null, null)
        startActivity(intent)
    }

    /**
     * Updates the previous-replies row from the pagination data, then appends the page to
     * replyList.
     */
    private fun bindReplyListData(replyDataList: ShoppingReviewReplyList) {
        if (replyDataList.pagination != null) {
            // A null nextId means no older page, so the row is hidden. A missing pagination object
            // leaves the row as it was.
            if (replyDataList.pagination.nextId == null) {
                handleReplyView()
            } else {
                handleReplyView(
                    tvVisibility = View.VISIBLE,
                    llVisibility = View.VISIBLE
                )
                // The stored cursor is what the next clickViewMoreComment request sends.
                paginationModel.nextId = replyDataList.pagination.nextId
            }
        }

        // An empty page leaves the list and adapter untouched.
        if (replyDataList.data?.size == 0) return

        replyDataList.data?.takeIf {
            it.isNotEmpty()
        }?.let {
            replyList.addAll(it)
            replyListAdapter?.setNewData(replyList)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_shopping_item_reply

    override fun getToolbar(): Toolbar = tbReviewReply

    /**
     * The progress dialog shown here is hidden by the review detail observers.
     */
    override fun initData() {
        commentUpdateDialog = Dialog(this)
        tvToolbarTitle.text = getString(R.string.txt_replies)
        initProgressBar(this)
        customProgressBar.showProgressDialog()
        // The send button starts disabled and is enabled later through
        // ShoppingUtils.isSendButtonEnable.
        btnSendComment.disableButtonWithTintColor(R.color.color_orange_seven)
        intent.apply {
            reviewId = getLongExtra("review_id", 0)
            postId = getLongExtra("post_id", 0)
            isOpenFromNotification = getBooleanExtra("open_from_noti", false)
            // The notification is marked read only when a noti_id extra exists.
            if (hasExtra("noti_id")) {
                notiId = getLongExtra("noti_id", 0)
                notiId?.let { notificationViewModel.putNotificationRead(notiId = it) }
            }
        }

        shoppingViewModel.getReviewDetailById(postId, reviewId)
        // Set before any reply request, because getShoppingReviewReply sends nothing while nextId
        // is null.
        paginationModel.nextId = 0L
        replyListAdapter =
            ShoppingReviewReplyAdapter(recyclerItemOnLongClickListener, recyclerViewItemClickListener)
        rvReply.adapter = replyListAdapter
        // The reversed layout puts index 0 at the bottom, so the newest reply sits next to the
        // input field.
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        rvReply.layoutManager = layoutManager
        rvReply.addItemDecoration(SimpleDividerItemDecoration(this))
        srlReplyList.setSwipeRefreshColor(this)
    }

    /**
     * Wires every control to this activity's onClick, onRefresh and text-watcher methods.
     */
    override fun listeners() {
        super.listeners()
        srlReplyList.setOnRefreshListener(this)
        ivClosePhotoComment.setOnClickListener(this)
        btnPhotoComment.setOnClickListener(this)
        btnSendComment.setOnClickListener(this)
        tvViewPreviousReply.setOnClickListener(this)
        llViewPreviousReply.setOnClickListener(this)
        etCommentReply.addTextChangedListener(this)
        btnTryAgain.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
    }

    /**
     * Subscribes to all five ViewModel streams before their results are used.
     */
    override fun observe() {
        super.observe()
        getReviewDetailById()
        getReplyListObserver()
        updateReviewObserver()
        deleteReviewObserver()
        giveReviewReplyObserver()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 101 is handled. The Uri, imagePath and the
        // preview are set only when a file path can be resolved.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Both the result intent and its data Uri are required here, and either being null
            // throws.
            val imageUri = data!!.data!!
            val path = ImageUtils.getPath(this, imageUri)
            path?.let {
                this.selectedReviewImage = imageUri
                showImage(
                    ivReplyPhotoComment,
                    it,
                    R.drawable.ic_social_post_placeholder
                )
                imagePath = it
                llShowPhotoComment.visibility = View.VISIBLE
                // An image alone is enough to enable sending.
                ShoppingUtils.isSendButtonEnable(btnSendComment, true)
            } ?: showToast(getString(R.string.txt_error))
        }
    }

    /**
     * Returns the net reply count and the current list to the caller as an OK result.
     */
    override fun onBackPressed() {
        // When the screen came from a notification and ViewUtils.IS_OPEN_APP is false,
        // MainActivity is started before this screen finishes.
        if (isOpenFromNotification && !ViewUtils.IS_OPEN_APP) {
            val intent = Intent(this, MainActivity::class.java)
            this.startActivity(intent)
        }
        val intent = Intent()
        intent.putExtra("comment_count", tempReplyCount)
        intent.putExtra("reply_result", this.replyList)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Routes each registered view to its action. The two retry buttons both reload the review
     * detail.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.btn_photo_comment -> pickPhotoFromGallery()
            R.id.btn_send_comment -> giveReviewReply()
            R.id.tv_view_previous_reply, R.id.ll_view_previous_reply -> clickViewMoreComment()
            R.id.iv_close_photo_comment -> closePhotoCommentView()
            R.id.btn_try_again, R.id.btn_server_error_try_again -> shoppingViewModel.getReviewDetailById(
                postId,
                reviewId
            )
        }
    }

    /**
     * Sends the reply with the compressed image as the media part.
     */
    override fun onMultipartImageCompressComplete(multipartUri: Uri) {
        sendReply(RequestUtils.prepareFilePart(this, "media", multipartUri))
    }

    /**
     * Compression failed, so the progress dialog shown by giveReviewReply is hidden here.
     */
    override fun onMultipartImageCompressError() {
        customProgressBar.hideProgressDialog()
        showToast(getString(R.string.txt_error))
    }

    /**
     * Type 106 opens the camera and type 102 opens the gallery. Any other type is ignored.
     */
    override fun onPermissionResult(type: Int) {
        when (type) {
            106 -> {
                ImageUtils.pickImageFromCamera(this, this)
            }
            102 -> {
                ImageUtils.pickImageFromGallery(this, this)
            }
        }
    }

    /**
     * Clears the shown replies and resets the cursor to 0, so the reload starts from the first
     * page.
     */
    override fun onRefresh() {
        replyList.clear()
        replyListAdapter?.setNewData(replyList)
        paginationModel.nextId = 0L
        getShoppingReviewReply()
    }

    /**
     * The text is trimmed, so whitespace alone enables sending only while an image is attached.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        ShoppingUtils.isSendButtonEnable(btnSendComment, s.toString().trim().isNotEmpty() || selectedReviewImage != null)
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }
}

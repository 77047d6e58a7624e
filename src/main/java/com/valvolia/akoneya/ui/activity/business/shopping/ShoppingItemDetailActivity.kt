/*
 * Shows one shopping post and lets the user act on it, from its id in the launching intent through
 * to the result it hands back. getShoppingItemData asks ShoppingViewModel for the post, and each
 * ViewModel call gets its answer through a response/error LiveData pair registered in observe(). A
 * successful detail response binds the post and then requests a page of reviews. The reviews page
 * by nextId into reviewList, which mirrors the review adapter row for row. Long-press and click
 * listeners record a selected review position, id and message, and the later edit, delete and
 * reply results use that state. Counters and flags change across these flows, and onBackPressed
 * packs them into output as the activity result.
 */
package com.valvolia.akoneya.ui.activity.business.shopping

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
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.OnMultipartImageCompressListener
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReportSubmitListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.callback.ReviewRecyclerOnItemClickListener
import com.valvolia.akoneya.callback.ReviewRecyclerOnItemLongClickListener
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed.ShoppingFeedData
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewListData
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewListResult
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewReplyData
import com.valvolia.akoneya.network.pojo.report.Report
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.network.requestobjects.shopping.ShoppingReviewUpdateRequest
import com.valvolia.akoneya.network.requestobjects.shopping.ShoppingStatus
import com.valvolia.akoneya.presentation.business.ShoppingViewModel
import com.valvolia.akoneya.presentation.notification.NotificationViewModel
import com.valvolia.akoneya.ui.activity.MainActivity
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.activity.social.ChatConversationActivity
import com.valvolia.akoneya.ui.adapter.business.shopping.ShoppingImageListAdapter
import com.valvolia.akoneya.ui.adapter.business.shopping.ShoppingItemReviewListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.fragment.bottomsheet.ReportDetailBottomSheetFragment
import com.valvolia.akoneya.ui.fragment.bottomsheet.SocialCommentOptionBottomSheetFragment
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.CommentOptions
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.business.shopping.ShoppingOptions
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.disableTextView
import com.valvolia.akoneya.ui.uiextension.enableTextView
import com.valvolia.akoneya.ui.uiextension.hideKeyboard
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.FileUtils
import com.valvolia.akoneya.utils.ImageUtils
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.RequestUtils
import com.valvolia.akoneya.utils.ShoppingUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastNoConnection

import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import me.relex.circleindicator.CircleIndicator2

import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.androidx.viewmodel.ext.android.viewModel

class ShoppingItemDetailActivity : BaseActivity(), View.OnClickListener, TextWatcher,
    ReqPermissionCallback,
    SwipeRefreshLayout.OnRefreshListener, RecyclerViewItemClickListener,
    ReportSubmitListener, OnMultipartImageCompressListener {

    private val tbTitle by bindView<TextView>(R.id.tv_common_toolbar_title)
    private val tbShoppingDetail by bindView<Toolbar>(R.id.tb_shopping_detail)
    private val tvShoppingItemName by bindView<TextView>(R.id.tv_shopping_item_name)
    private val tvShoppingItemDescription by bindView<TextView>(R.id.tv_shopping_item_description)
    private val tvShoppingItemAddress by bindView<TextView>(R.id.tv_shopping_item_address)
    private val tvShoppingItemNote by bindView<TextView>(R.id.tv_shopping_item_note)
    private val tvShoppingPriceTitle by bindView<TextView>(R.id.tv_shopping_price_title)
    private val tvShoppingPrice by bindView<TextView>(R.id.tv_shopping_price)
    private val tvShoppingItemStatus by bindView<TextView>(R.id.tv_shopping_item_status)
    internal val nsvShoppingItemDetail by bindView<NestedScrollView>(R.id.nsv_shopping_item_detail)
    private val rvShoppingImage by bindView<RecyclerView>(R.id.rc_shopping_image)
    private val recyclerIndicator by bindView<CircleIndicator2>(R.id.recycler_indicator)
    private val ivProfile by bindView<ImageView>(R.id.iv_social_user_profile)
    private val tvUserName by bindView<TextView>(R.id.tv_social_username)
    private val tvShoppingBuy by bindView<TextView>(R.id.txt_shopping_buy)
    private val tvUploadTime by bindView<TextView>(R.id.tv_social_feed_upload_time)
    private val llShoppingItemDetail by bindView<LinearLayout>(R.id.ll_shopping_item_detail)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val flNoInternet by bindView<FrameLayout>(R.id.fl_no_internet)
    private val btnServerErrorTryAgain by bindView<MaterialButton>(R.id.btn_server_error_try_again)
    private val btnNoInternetTryAgain by bindView<MaterialButton>(R.id.btn_try_again)
    private val pgbShoppingItemDetail by bindView<ProgressBar>(R.id.pgb_shopping_item_detail)
    private val tvAddressTitle by bindView<TextView>(R.id.tv_address_title)
    internal val etReviewComment by bindView<EditText>(R.id.et_review_comment)
    private val btnPhotoComment by bindView<MaterialButton>(R.id.btn_photo_comment)
    private val btnSendComment by bindView<MaterialButton>(R.id.btn_send_comment)
    private val llShowPhotoComment by bindView<LinearLayout>(R.id.ll_show_photo_comment)
    private val llViewPreviousComment by bindView<LinearLayout>(R.id.ll_view_previous_comment)
    private val tvViewPreviousComment by bindView<TextView>(R.id.tv_view_previous_comment)
    private val pgbViewPreviousComment by bindView<ProgressBar>(R.id.pgb_view_previous_comment)
    private val ivShoppingSaveItem by bindView<AppCompatImageButton>(R.id.iv_shopping_save_item)
    private val ivClosePhotoComment by bindView<ImageView>(R.id.iv_close_photo_comment)
    private val srlShoppingItem by bindView<SwipeRefreshLayout>(R.id.srl_shopping_item)
    private val ivComment by bindView<ImageView>(R.id.iv_comment)
    private val rvReview by bindView<RecyclerView>(R.id.rv_review)
    private val ibOriginalPostMoreOption by bindView<ImageButton>(R.id.ib_original_post_more_option)

    /**
     * Product id read from the detail response. Save, status change, post delete, report, review
     * posting and the edit screen use it. The detail fetch, review list, review edit/delete and
     * reply screen use shoppingFeedId from the intent instead.
     */
    private var productId = 0L
    private var shoppingImageListAdapter: ShoppingImageListAdapter? = null
    private var hasNext = false
    var reviewListAdapter: ShoppingItemReviewListAdapter? = null
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Backing list for the review adapter; its indices are adapter positions, so
     * selectedReviewPosition indexes both. Index 0 is drawn at the bottom because the layout
     * manager is reversed.
     */
    var reviewList: ArrayList<ShoppingReviewListData> = ArrayList()

    /**
     * Set by the long-press listener and read later by the edit and delete dialogs and by their
     * observers. A second long press before a response arrives overwrites them.
     */
    private var selectedReviewId = 0L
    private var shoppingFeedId = 0L
    /**
     * Holds the id of the next review page to request. It starts at 0 for the first page, takes
     * the server's nextId after each page, and keeps its old value once the server reports no
     * further page.
     */
    private var paginationModel: PaginationModel = PaginationModel()
    private var commentOptionsList: ArrayList<OptionType<CommentOptions>> = ArrayList()
    private var optionsList: ArrayList<OptionType<ShoppingOptions>> = ArrayList()
    /**
     * Multipart text parts for a new review; sendComment overwrites the "message" key on each
     * send, so the map never grows past that key.
     */
    private var requestData = HashMap<String, RequestBody>()
    /**
     * Picked photo Uri. It is set together with imagePath when request 101 returns and cleared
     * with it in closePhotoCommentView; together they decide whether a review carries media.
     */
    private var selectedReviewImage: Uri? = null
    private var selectedReviewMessage: String = ""
    /**
     * Status label chosen in changeStatus before the request is sent; the status observer binds it
     * through bindProductStatus's default argument once the server answers.
     */
    private var tempItemStatus: String = ""

    private val shoppingViewModel: ShoppingViewModel by viewModel()
    private val notificationViewModel: NotificationViewModel by viewModel()

    private lateinit var commonButtonSheet: CommonButtonSheet<ShoppingOptions>
    private lateinit var socialCommentBottomSheetFragment: SocialCommentOptionBottomSheetFragment
    private lateinit var commentUpdateDialog: Dialog
    private lateinit var commentDeleteDialog: CustomConfirmationDialog
    private lateinit var postDeleteDialog: CustomConfirmationDialog
    private lateinit var reportDetailBottomSheetFragment: ReportDetailBottomSheetFragment
    /**
     * Read from the launching intent; onBackPressed uses it to start MainActivity when the app was
     * not already open.
     */
    private var isOpenFromNotification = false
    private var notiId: Long? = null
    /**
     * Owner id, name and profile picture copied from the detail response, used by the buy button
     * chat, the profile clicks and the comment option rules.
     */
    private var postOwnerId = 0L
    private var postOwnerName = ""
    private var postOwnerProfile = ""
    private var selectedReviewPosition = 0
    /**
     * 1 when the bound status label equals the "available" string, otherwise 0. It is passed to
     * the post option loader and compared with the ShoppingOptions statuses in onBackPressed.
     */
    private var tempItemStatusValue = 0
    /**
     * Decides whether the save button saves or unsaves, and is returned as "shopping_item_saved".
     */
    private var isAlreadySaved = false
    /**
     * Media of the post, kept so an image click can open the full-screen viewer on the same list.
     */
    private var mediaList: ArrayList<SocialMediaData>? = null

    /**
     * Net change in reviews plus replies made on this screen, returned as "review_count". Example:
     * posting one review (+1) and then deleting a review that had 2 replies (-3) leaves -2.
     */
    var tempPostReviewCount = 0
    /**
     * Reply count of the review the user last long-pressed or opened for replies, used to adjust
     * counts on delete and after the reply screen.
     */
    var tempSelectedReviewReplyCount = 0

    /**
     * Local file path of the picked photo; an empty string makes giveItemReview send text only.
     */
    private var imagePath: String = ""

    /**
     * Result intent filled in stages: product fields in bindData, then counts, saved flag and
     * status in onBackPressed.
     */
    val output = Intent()

    override fun getLayoutId(): Int = R.layout.activity_shopping_item_detail

    override fun getToolbar(): Toolbar? = tbShoppingDetail

    companion object {
        /**
         * Builds the launch intent; initData reads the same "shopping_post_id" extra back, with 0
         * as default when it is absent.
         */
        fun redirectToShoppingItemDetail(context: Context, shoppingPostId: Long): Intent {
            return Intent(context, ShoppingItemDetailActivity::class.java).putExtra("shopping_post_id", shoppingPostId)
        }
    }

    /**
     * Reads the intent extras and creates the dialogs, adapters and review layout before the first
     * detail request. The review adapter must exist before any review response can be bound.
     */
    override fun initData() {
        tbTitle.text = this.getString(R.string.txt_detail)
        tvShoppingPriceTitle.text = this.getString(R.string.txt_price)
        shoppingFeedId = intent.getLongExtra("shopping_post_id", 0L)
        isOpenFromNotification = intent.getBooleanExtra("open_from_noti", false)
        // When a notification id is present it is marked read at once, independent of whether the
        // post loads.
        if (intent.hasExtra("noti_id")) {
            notiId = intent.getLongExtra("noti_id", 0L)
            notificationViewModel.putNotificationRead(notiId!!)
        }

        paginationModel.nextId = 0

        commentUpdateDialog = Dialog(this)

        initProgressBar(this)
        srlShoppingItem.setSwipeRefreshColor(this)

        shoppingImageListAdapter = ShoppingImageListAdapter(recyclerViewItemClickListener)
        reviewListAdapter = ShoppingItemReviewListAdapter(reviewRecyclerOnItemLongClickListener, reviewRecyclerViewItemClickListener)

        rvReview.adapter = reviewListAdapter
        // reverseLayout=true draws index 0 at the bottom, next to the comment input, so older
        // pages appended to the list end appear above.
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        rvReview.layoutManager = layoutManager

        getShoppingItemData()
        initRecyclerView()
    }

    override fun listeners() {
        super.listeners()
        srlShoppingItem.setOnRefreshListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnNoInternetTryAgain.setOnClickListener(this)
        etReviewComment.addTextChangedListener(this)
        btnPhotoComment.setOnClickListener(this)
        ivShoppingSaveItem.setOnClickListener(this)
        btnSendComment.setOnClickListener(this)
        ivClosePhotoComment.setOnClickListener(this)
        tvViewPreviousComment.setOnClickListener(this)
        llViewPreviousComment.setOnClickListener(this)
        ibOriginalPostMoreOption.setOnClickListener(this)
        tvShoppingBuy.setOnClickListener(this)
        ivProfile.setOnClickListener(this)
        tvUserName.setOnClickListener(this)
    }

    /**
     * Registers every response/error LiveData pair. Each result of a ViewModel call reaches the
     * screen only through these observers, not through return values.
     */
    override fun observe() {
        super.observe()
        shoppingDetailObserver()
        savedShoppingItemObserver()
        giveItemReviewObserver()
        getReviewListObserver()
        deleteReviewObserver()
        updateReviewObserver()
        deleteSavedItemObserver()
        deleteShoppingFeedItemObserver()
        createChangeStatusObserver()
        createSubmitReportObserver()
        createReportTypeObserver()
    }

    /**
     * The status response body is not read; bindProductStatus() falls back to tempItemStatus, the
     * label set in changeStatus just before the request.
     */
    private fun createChangeStatusObserver() {
        shoppingViewModel.shoppingStatusResponse.observe(this, Observer {
            bindProductStatus()
        })
        shoppingViewModel.shoppingStatusError.observe(this, Observer {
            if (it != null) {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    /**
     * Report reasons arrive only after the REPORT option asks for them; the report sheet is built
     * here only when the reason list is present.
     */
    private fun createReportTypeObserver() {
        shoppingViewModel.getReportTypeResponse.observe(this, Observer {
            if (it?.result?.reportReasons != null)
                bindReportList(it.result!!.reportReasons!!)
        })
        shoppingViewModel.getReportTypeError.observe(this, Observer {
            if (it != null) {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    private fun createSubmitReportObserver() {
        shoppingViewModel.reportPostResponse.observe(this, Observer {
            // Report success swaps the open report sheet to its success layout;
            // reportDetailBottomSheetFragment was created when the reasons arrived.
            reportDetailBottomSheetFragment.showSuccessLayout()
        })
        shoppingViewModel.reportPostError.observe(this, Observer {
            if (it != null) {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    /**
     * On delete success the result carries only "shopping_item_deleted" and the activity finishes
     * directly, so none of the extras onBackPressed adds are sent.
     */
    private fun deleteShoppingFeedItemObserver() {
        shoppingViewModel.shoppingFeedItemDeleteResponse.observe(this, Observer {
            showToast(this.getString(R.string.txt_post_delete))
            postDeleteDialog.dismiss()
            val intent = Intent()
            intent.putExtra("shopping_item_deleted", true)
            setResult(RESULT_OK, intent)
            finish()
        })
        shoppingViewModel.shoppingFeedItemDeleteError.observe(this, Observer {
            if (it != null) {
                postDeleteDialog.dismiss()
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    private fun getReviewListObserver() {
        shoppingViewModel.reviewListResponse.observe(this, Observer {
            // Uses !! on result, so a list response without a result throws here.
            bindReviewListData(it.result!!)
        })
        shoppingViewModel.reviewListError.observe(this, Observer {
            if (it != null) {
                pgbViewPreviousComment.visibility = View.GONE
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    /**
     * The removed review takes its replies with it, so the post count drops by replyCount + 1.
     * Example: a review with 3 replies lowers tempPostReviewCount by 4. The row is removed from
     * reviewList and the adapter at the same selected position.
     */
    private fun deleteReviewObserver() {
        shoppingViewModel.deleteShoppingItemReviewResponse.observe(this, Observer {
            if (it != null) {
                commentDeleteDialog.dismiss()
                reviewList.removeAt(selectedReviewPosition)
                reviewListAdapter!!.removeItem(selectedReviewPosition)
                reviewListAdapter?.setNewData(reviewList)
            }
            tempPostReviewCount -= tempSelectedReviewReplyCount+1
            tempSelectedReviewReplyCount=0
        })
        shoppingViewModel.deleteShoppingItemReviewError.observe(this, Observer {
            commentDeleteDialog.dismiss()
            if (it != null) {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    /**
     * Edits the matching row in place with the message the server returned, then scrolls to it so
     * the change is visible before the edit dialog closes.
     */
    private fun updateReviewObserver() {
        shoppingViewModel.updateShoppingReviewResponse.observe(this, Observer {
            if (it != null) {
                val data = reviewList[selectedReviewPosition]
                data.message = it.result!!.review?.message
                reviewListAdapter?.notifyItemChanged(selectedReviewPosition)
                rvReview.scrollToPosition(selectedReviewPosition)
                commentUpdateDialog.dismiss()
            }
        })
        shoppingViewModel.updateShoppingReviewError.observe(this, Observer {
            if (it != null) {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    /**
     * Save and unsave responses only flip the icon and flag; the toast text comes from the server
     * message.
     */
    private fun savedShoppingItemObserver() {
        shoppingViewModel.savedShoppingItemResponse.observe(this, Observer {
            updateSavedStatus(true)
            showToast(it.message)
        })
        shoppingViewModel.savedShoppingItemError.observe(this, Observer {
            if (it != null) {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    private fun deleteSavedItemObserver() {
        shoppingViewModel.deleteSavedItemResponse.observe(this, Observer {
            updateSavedStatus(false)
            showToast(it.message)
        })
        shoppingViewModel.deleteSavedItemError.observe(this, Observer {
            if (it != null) {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    private fun shoppingDetailObserver() {
        // The review fetch is chained here, so reviews are requested only after the post itself
        // has been bound, using whatever nextId the pagination holds.
        shoppingViewModel.shoppingFeedDetailResponse.observe(this, Observer {
            bindData(it!!)
            getShoppingItemReview()
        })
        shoppingViewModel.shoppingFeedDetailError.observe(this, Observer {
            // Stops the pull-to-refresh spinner, then shows the no-internet frame or the server
            // error layout depending on the error type.
            if (srlShoppingItem.isRefreshing) srlShoppingItem.isRefreshing = false
            if (it != null) {
                if (ViewUtils.isNetworkDisconnected(it)) {
                    handleUI(flError = View.VISIBLE)
                } else {
                    handleUI(llError = View.VISIBLE)
                }
            }
        })
    }

    private fun giveItemReviewObserver() {
        shoppingViewModel.giveShoppingReviewResponse.observe(this, Observer {
            // The blocking progress dialog was opened in giveItemReview; both success and error
            // close it.
            customProgressBar.hideProgressDialog()
            // the new review goes first, the list is laid out in reverse
            it?.result?.review?.let { review ->
                reviewList.add(0, review)
                reviewListAdapter?.setNewData(reviewList)
                tempPostReviewCount++
            }
            // Clearing the text and photo resets the input for the next review;
            // closePhotoCommentView also recomputes the send button state.
            etReviewComment.setText("")
            closePhotoCommentView()
            // Scrolls the outer NestedScrollView to the bottom, where the reversed review list
            // shows index 0.
            nsvShoppingItemDetail.fullScroll(View.FOCUS_DOWN)
        })
        shoppingViewModel.giveShoppingReviewError.observe(this, Observer {
            if (it != null) {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
            customProgressBar.hideProgressDialog()
        })
    }

    /**
     * handleUI defaults every other state to GONE, so only the loading bar is visible while the
     * request runs.
     */
    private fun getShoppingItemData() {
        handleUI(pgPb = View.VISIBLE)
        shoppingViewModel.getShoppingFeedById(shoppingFeedId)
    }

    private fun getShoppingItemReview() {
        // Uses !! on nextId, unlike getReview, which skips the request when nextId is null.
        shoppingViewModel.getReviewListByShoppingFeedId(shoppingFeedId, paginationModel.nextId!!)
    }

    private fun redirectToTimelineActivity(id: Long) {
        startActivity(
            ShoppingTimelineActivity.redirectToShoppingTimelineActivity(
                this,
                id
            )
        )
    }

    /**
     * Sets up a horizontal image carousel that snaps one page per swipe and drives the dot
     * indicator.
     */
    private fun initRecyclerView() {
        rvShoppingImage.adapter = shoppingImageListAdapter
        rvShoppingImage.isNestedScrollingEnabled = false
        rvShoppingImage.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val snapHelper: SnapHelper = PagerSnapHelper()
        // attachToRecyclerView throws IllegalStateException when the RecyclerView already has an
        // OnFlingListener, so a snap helper is attached only when none is set.
        if (rvShoppingImage.onFlingListener == null) {
            snapHelper.attachToRecyclerView(rvShoppingImage)
        }
        recyclerIndicator.attachToRecyclerView(rvShoppingImage, snapHelper)
        // The indicator counts its dots from adapter data changes, so it has to observe the
        // adapter before setNewData fills it.
        shoppingImageListAdapter?.registerAdapterDataObserver(recyclerIndicator.adapterDataObserver)
    }

    private fun bindData(it: BaseResponse<ShoppingFeedData>) {
        // These use !!, so a detail response without a user id or name throws here. A user
        // without a profile picture keeps an empty profile.
        postOwnerId = it.result!!.user!!.id!!
        postOwnerName = it.result!!.user!!.name!!
        postOwnerProfile = it.result!!.user!!.profile.orEmpty()
        productId = it.result!!.productId
        if (srlShoppingItem.isRefreshing) srlShoppingItem.isRefreshing = false
        it.result?.user?.profile?.let { showImage(ivProfile, it,
            R.drawable.ic_account, ContextCompat.getDrawable(this, R.drawable.ic_account)) }
        tvUserName.text = it.result?.user?.name
        // When LoginUtils.checkUser accepts the owner id the buy button is disabled, and it is
        // enabled otherwise.
        it.result?.user?.id?.let { userId ->
            if (LoginUtils.checkUser(userId))
                tvShoppingBuy.disableTextView()
            else
                tvShoppingBuy.enableTextView()
        }
        tvUploadTime.text = DateUtils.convertTimeToAgo(it.result?.createdAt)

        mediaList = it.result!!.mediaList
        tvShoppingItemName.text = it.result!!.productName
        ShoppingUtils.bindShoppingItemData(it.result!!.productDetails, tvShoppingItemDescription)
        ShoppingUtils.bindShoppingItemData(it.result!!.address, tvShoppingItemAddress)
        ShoppingUtils.bindShoppingItemData(it.result!!.note, tvShoppingItemNote)
        // Binding the server status also sets tempItemStatusValue, which later drives the post
        // option list and the status returned on back.
        bindProductStatus(it.result!!.status)
        // The address title is hidden when the address is null or empty.
        tvAddressTitle.visibility = if (it.result!!.address.isNullOrEmpty()) View.GONE else View.VISIBLE

        ShoppingUtils.bindShoppingItemPrice(
            this,
            tvShoppingPriceTitle,
            tvShoppingPrice,
            it.result!!.discountPrice,
            it.result!!.originalPrice
        )

        // With no media the carousel and indicator are hidden, and the adapter keeps whatever data
        // it had before.
        if (it.result!!.mediaList.isNotEmpty()) {
            rvShoppingImage.visibility = View.VISIBLE
            recyclerIndicator.visibility = View.VISIBLE
            shoppingImageListAdapter!!.setNewData(it.result!!.mediaList)
        } else {
            rvShoppingImage.visibility = View.GONE
            recyclerIndicator.visibility = View.GONE
        }
        // Uses !!, so a missing isSaved throws. Only true changes the icon here; false leaves the
        // current saved state as it is.
        val isSaved = it.result?.isSaved!!
        if (isSaved) {
            updateSavedStatus(true)
        }
        // Showing the content state hides the loading bar and both error layouts through
        // handleUI's defaults.
        handleUI(srlState = View.VISIBLE)
        // Product fields go into output as soon as the post binds, so any later RESULT_OK carrying
        // this intent includes them.
        output.putExtra("item_name", it.result!!.productName)
        output.putExtra("item_description", it.result!!.productDetails)
        output.putExtra("item_price", it.result!!.originalPrice)
        output.putExtra("discount_price", it.result!!.discountPrice)
        output.putExtra("image_list", it.result!!.mediaList)
    }

    /**
     * Stores the flag that the save button's click branch reads and swaps the icon to match.
     */
    private fun updateSavedStatus(isAlreadySaved: Boolean) {
        this.isAlreadySaved = isAlreadySaved
        if (this.isAlreadySaved) {
            ivShoppingSaveItem.setImageResource(R.drawable.ic_already_saved_in_product)
        } else {
            ivShoppingSaveItem.setImageResource(R.drawable.ic_save_in_product)
        }
    }

    /**
     * The option set depends on the owner id and the current status value. With an empty list no
     * sheet opens, and commonButtonSheet stays at its previous value.
     */
    private fun loadOptionsList(id: Long) {
        optionsList = MessageUtils.loadShoppingItemOptions(id, tempItemStatusValue)
        if (optionsList.isNotEmpty()) {
            showBottomSheet()
        }
    }

    /**
     * A new sheet is built on every open; the activity's clickItem reads optionsList, the list
     * that was last loaded.
     */
    private fun showBottomSheet() {
        commonButtonSheet = ViewUtils.showSocialBottomSheet(this, optionsList)
        commonButtonSheet.show(supportFragmentManager, commonButtonSheet.tag)
    }

    /**
     * Opens the full-screen viewer on the post's media at the tapped index. mediaList is set in
     * bindData, so this assumes the post has been bound.
     */
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener =
        object : RecyclerViewItemClickListener {
            override fun clickItem(view: View, position: Int) {
                startActivity(
                    ViewPhotoDetailActivity.redirectToPhotoDetail(
                        this@ShoppingItemDetailActivity,
                        mediaList!!,
                        position,
                        null,
                        null,
                        true
                    )
                )
            }
        }

    /**
     * Handles taps in the review option sheet; the position indexes commentOptionsList as it was
     * loaded for the last long-pressed review.
     */
    private val recyclerCommentEditItemClickListener: RecyclerViewItemClickListener =
        object : RecyclerViewItemClickListener {
            override fun clickItem(view: View, position: Int) {
                val id = view.id
                if (id == R.id.tv_more_option) {
                    val commentOptions = commentOptionsList[position]
                    doCommentOptionTask(commentOptions)
                }
            }
        }

    /**
     * Records which review was long-pressed and loads options from two checks: whether the current
     * user owns the review and whether they own the post.
     */
    private val reviewRecyclerOnItemLongClickListener = object :
        ReviewRecyclerOnItemLongClickListener {
        override fun onLongClickItem(
            view: View,
            position: Int,
            review: String,
            ownerId: Long,
            reviewId: Long
        ) {
            selectedReviewPosition = position
            selectedReviewId = reviewId
            selectedReviewMessage = review

            commentOptionsList =
                MessageUtils.loadCommentOptions(LoginUtils.checkUser(ownerId), LoginUtils.checkUser(postOwnerId))
            if (commentOptionsList.isNotEmpty()) {
                showCommentOptionsBottomSheet()
            }
            // The reply count is kept for the delete observer, which subtracts it plus one. Uses
            // !!, so a review without replyCount throws.
            tempSelectedReviewReplyCount = reviewList[position].replyCount!!
        }
    }

    /**
     * Routes taps inside a review row by view id: profile views open the owner's timeline, the
     * photo opens the viewer, and reply views open the reply screen.
     */
    private val reviewRecyclerViewItemClickListener = object : ReviewRecyclerOnItemClickListener {
        override fun onItemClick(
            view: View,
            position: Int,
            ownerId: Long?,
            ownerProfile: String?,
            reviewId: Long?,
            reviewListData: ShoppingReviewListData?,
            reviewData: String?
        ) {
            when (view.id) {
                R.id.iv_social_detail_user_profile, R.id.tv_social_detail_username -> {
                    if (ownerId != null) {
                        redirectToTimelineActivity(ownerId)
                    }
                }
                R.id.iv_photo_comment -> {
                    if (reviewListData != null) {
                        if (reviewListData.mediaUrl != null) {
                            viewPhotoComment(reviewListData.mediaUrl!!)
                        }
                    }
                }
                R.id.tv_reply, R.id.cv_reply, R.id.tv_view_previous_reply -> {
                    reviewListData?.id?.let {
                        redirectToReplyDetail(false, it);
                    }
                    // onActivityResult for request 107 uses the row position to find the review
                    // whose replies changed.
                    selectedReviewPosition = position
                    // Uses !!, so a null reviewListData or replyCount throws here, even after the
                    // null-safe call just above.
                    tempSelectedReviewReplyCount = reviewListData?.replyCount!!
                }
                else -> {
                }
            }
        }
    }

    /**
     * The option sheet is dismissed before the edit or delete dialog opens.
     */
    private fun doCommentOptionTask(commentOptions: OptionType<CommentOptions>) {
        socialCommentBottomSheetFragment.dismiss()
        when (commentOptions.optionType) {
            CommentOptions.EDIT -> {
                showCommentEditDialog()
            }
            CommentOptions.DELETE -> {
                showCommentDeleteDialog()
            }
        }
    }

    /**
     * Activity-level handler for the post option sheet; the position indexes optionsList.
     */
    override fun clickItem(view: View, position: Int) {
        if (view.id == R.id.tv_more_option) {
            val moreOption: OptionType<ShoppingOptions> = optionsList[position]
            doMoreOptionTask(moreOption)
        }
    }

    /**
     * Closes the post option sheet, then runs the chosen action. EDIT opens the update screen for
     * result 405, which triggers a full refresh in onActivityResult.
     */
    private fun doMoreOptionTask(moreOption: OptionType<ShoppingOptions>) {
        commonButtonSheet.dismiss()
        when (moreOption.optionType) {
            ShoppingOptions.EDIT -> {
                if (isOnline(this)) {
                    startActivityForResult(
                        ShoppingItemUpdateActivity.redirectToShoppingItemUpdate(
                            this, productId
                        ), 405
                    )
                } else {
                    showToastNoConnection()
                }

            }
            ShoppingOptions.DELETE -> {
                showConfirmDialogForDeletePost()
            }
            ShoppingOptions.MARK_AVAILABLE -> {
                changeStatus(productId, ShoppingOptions.MARK_AVAILABLE.status!!)
            }
            ShoppingOptions.SOLD_OUT -> {
                changeStatus(productId, ShoppingOptions.SOLD_OUT.status!!)
            }
            ShoppingOptions.REPORT -> {
                // Only requests the report reasons; the report sheet itself opens in
                // createReportTypeObserver.
                shoppingViewModel.getReportTypeList("post")
            }
        }
    }

    /**
     * Chooses the label to show before the request goes out. Example: SOLD_OUT sets the sold-out
     * string, and the status observer later binds that label, which makes tempItemStatusValue 0.
     */
    private fun changeStatus(productId: Long, status: Int) {
        if (status == ShoppingOptions.MARK_AVAILABLE.status) {
            tempItemStatus = this.getString(R.string.txt_available)
        } else if (status == ShoppingOptions.SOLD_OUT.status) {
            tempItemStatus = this.getString(R.string.txt_sold_out)
        }
        shoppingViewModel.changeShoppingStatus(ShoppingStatus(productId, status))
    }

    /**
     * The status value comes from comparing the label with the localized "available" string.
     * Example: a status equal to that string gives 1; null or any other text gives 0.
     */
    private fun bindProductStatus(status: String? = tempItemStatus) {
        ShoppingUtils.bindShoppingItemStatus(this, status, tvShoppingItemStatus)
        tempItemStatusValue =
            if (status.equals(this.getString(R.string.txt_available)))
                1 else 0
    }

    /**
     * Drops the picked photo and path together, then leaves the send button enabled only if text
     * remains.
     */
    internal fun closePhotoCommentView() {
        selectedReviewImage = null
        imagePath = ""
        llShowPhotoComment.visibility = View.GONE
        ShoppingUtils.isSendButtonEnable(
            btnSendComment,
            !TextUtils.isEmpty(etReviewComment.text) || selectedReviewImage != null
        )
    }

    /**
     * The permission check reports back through onPermissionResult, which opens the camera for 106
     * or the gallery for 102.
     */
    private fun pickPhotoFromGallery() {
        PermissionUtils.checkReadWritePermission(this, this, this)
    }

    private fun showCommentOptionsBottomSheet() {
        socialCommentBottomSheetFragment =
            SocialCommentOptionBottomSheetFragment(
                recyclerCommentEditItemClickListener, commentOptionsList
            )
        socialCommentBottomSheetFragment.allowEnterTransitionOverlap = false
        socialCommentBottomSheetFragment.show(
            supportFragmentManager,
            socialCommentBottomSheetFragment.tag
        )
    }

    /**
     * Reuses the single Dialog created in initData; setContentView rebuilds its views, so the
     * lookups and listeners are redone on each open.
     */
    private fun showCommentEditDialog() {
        commentUpdateDialog.setContentView(R.layout.dialog_comment_edit)
        commentUpdateDialog.setCancelable(true)
        val btnCancel = commentUpdateDialog.findViewById<AppCompatButton>(R.id.btn_cancel)
        val btnUpdate = commentUpdateDialog.findViewById<AppCompatButton>(R.id.btn_update)
        val editComment = commentUpdateDialog.findViewById<EditText>(R.id.et_comment_edit)

        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(commentUpdateDialog.window!!.attributes)
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT

        editComment.setText(selectedReviewMessage)
        commentUpdateDialog.show()
        // Window attributes are applied after show() so the full-screen width and height replace
        // the copied defaults.
        commentUpdateDialog.window!!.attributes = layoutParams
        btnUpdate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog stays open until the update observer succeeds; on error only a toast
                // appears.
                updateComment(editComment.text.toString())
                hideKeyboard()
            }
        })
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                commentUpdateDialog.dismiss()
            }
        })
    }

    /**
     * Confirmation only sends the request; the dialog closes in the delete observers on success or
     * error.
     */
    private fun showCommentDeleteDialog() {
        commentDeleteDialog = ViewUtils.showCustomDialog(
            this,
            object : DialogClickCallBack {
                override fun onNegativeButtonClicked() {
                    commentDeleteDialog.dismiss()
                }

                override fun onPositiveButtonClicked() {
                    shoppingViewModel.deleteShoppingItemReview(
                        shoppingFeedId,
                        selectedReviewId
                    )
                }
            },
            this.getString(R.string.txt_delete),
            this.getString(R.string.txt_confirm_delete)
        )
    }

    private fun updateComment(comment: String) {
        val shoppingReviewUpdateRequest = ShoppingReviewUpdateRequest(selectedReviewId, comment)
        shoppingViewModel.updateShoppingItemReview(shoppingFeedId, shoppingReviewUpdateRequest)
    }

    private fun showConfirmDialogForDeletePost() {
        postDeleteDialog = ViewUtils.showCustomDialog(this, object : DialogClickCallBack {
            override fun onNegativeButtonClicked() {
                postDeleteDialog.dismiss()
            }

            // Confirmation sends the delete; the delete observers dismiss the dialog, and success
            // also finishes the activity.
            override fun onPositiveButtonClicked() {
                shoppingViewModel.deleteShoppingFeedItem(productId)
            }
        },
            this.getString(R.string.txt_delete),
            this.getString(R.string.txt_delete_confirmation)
        )
    }

    /**
     * Offline, nothing is sent and the input stays as it is. Online, the blocking progress dialog
     * stays up until a review response or error, or a compression error.
     */
    private fun giveItemReview() {
        val isOnline = isOnline(this)
        if (isOnline) {
            customProgressBar.showProgressDialog()
            if (imagePath.isNotEmpty()) {
                compressImageAndSendComment()
            } else {
                sendComment()
            }
        } else {
            showToast(getString(R.string.txt_no_internet_message))
        }
    }

    /**
     * A file within the size limit is sent from its original Uri. A larger one is compressed
     * first, and the upload continues in onMultipartImageCompressComplete.
     */
    private fun compressImageAndSendComment() {
        if (FileUtils.isValidFileSize(File(imagePath))) {
            val multipartMediaFile: MultipartBody.Part? =
                RequestUtils.prepareFilePart(this, "media", selectedReviewImage!!)
            // When the part cannot be prepared, nothing is sent and the progress dialog opened in
            // giveItemReview stays up.
            if (multipartMediaFile != null) {
                sendComment(multipartMediaFile)
            }
        } else {
            FileUtils.compressImageToLocalStorage(
                File(imagePath),
                Date().toString(),
                this,
                this
            )
        }
    }

    /**
     * The text is taken from the input at send time, including after an asynchronous compression,
     * so edits made meanwhile are sent.
     */
    private fun sendComment(multipartMediaFile: MultipartBody.Part? = null) {
        requestData["message"] = RequestUtils.createPartFromString(etReviewComment.text.toString())
        shoppingViewModel.giveShoppingItemReview(productId, requestData, multipartMediaFile)
    }

    /**
     * Fetches the next review page unless nextId is null.
     */
    private fun getReview() {
        val nextId = paginationModel.nextId
        if (nextId != null)
            shoppingViewModel.getReviewListByShoppingFeedId(shoppingFeedId, nextId)
    }

    /**
     * Every call sets all four states, and any left out become GONE, so each call names exactly
     * the parts that should be visible.
     */
    private fun handleUI(
        srlState: Int = View.GONE,
        pgPb: Int = View.GONE,
        llError: Int = View.GONE,
        flError: Int = View.GONE
    ) {
        srlShoppingItem.visibility = srlState
        pgbShoppingItemDetail.visibility = pgPb
        llServerError.changeLinearLayoutView(llServerError, llError, Gravity.CENTER)
        flNoInternet.visibility = flError
    }


    /**
     * All three default to GONE, so a call with no arguments hides the "view previous" row, its
     * text and its progress bar.
     */
    private fun handleCommentView(ll: Int = View.GONE, tv: Int = View.GONE, pb: Int = View.GONE) {
        llViewPreviousComment.visibility = tv
        tvViewPreviousComment.visibility = ll
        pgbViewPreviousComment.visibility = pb
    }

    private fun bindReportList(reportReasons: ArrayList<Report>) {
        reportDetailBottomSheetFragment = ViewUtils.showReportDetailBottomSheet(this, reportReasons)
        // Reuses commonButtonSheet's tag; that sheet exists here because REPORT is reached only
        // through it.
        reportDetailBottomSheetFragment.show(
            supportFragmentManager,
            commonButtonSheet.tag
        )
    }

    /**
     * The report targets productId with the reason the user picked in the report sheet.
     */
    override fun clickSubmitToReport(reportId: Long) {
        shoppingViewModel.reportPost(productId, reportId)
    }

    /**
     * Clears the local list and resets paging, then reloads the post. The detail observer requests
     * the first review page again, and that response replaces the adapter data.
     */
    override fun onRefresh() {
        reviewList.clear()
        getShoppingItemData()
        paginationModel.nextId = 0
    }

    /**
     * Single click handler for every view registered in listeners(), routed by view id.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_try_again, R.id.btn_server_error_try_again -> getShoppingItemData()
            R.id.btn_photo_comment -> pickPhotoFromGallery()
            R.id.iv_shopping_save_item -> {
                // Sends a save or an unsave depending on isAlreadySaved; the matching observer
                // flips the flag.
                if (!isAlreadySaved) shoppingViewModel.saveShoppingItem(productId)
                else shoppingViewModel.deleteSavedShoppingItem(productId)
            }
            R.id.txt_shopping_buy -> {
                // Opens a chat with the post owner; offline, only a toast is shown.
                if (isOnline(this)) {
                    startActivity(
                        ChatConversationActivity.redirectToChatConversationScreen(
                            this,
                            postOwnerId, postOwnerProfile, postOwnerName
                        )
                    )
                } else {
                    showToastNoConnection()
                }
            }
            R.id.iv_social_user_profile, R.id.tv_social_username -> {
                redirectToTimelineActivity(postOwnerId)
            }
            R.id.ib_original_post_more_option -> {
                // Passes the owner id so the option list can depend on whether the viewer owns the
                // post.
                loadOptionsList(postOwnerId)
            }
            R.id.btn_send_comment -> {
                giveItemReview()
            }
            R.id.iv_close_photo_comment -> {
                closePhotoCommentView()
            }
            R.id.ll_view_previous_comment, R.id.tv_view_previous_comment -> {
                clickViewMoreComment()
            }
        }
    }

    /**
     * Wraps one review photo URL in a one-item list so the shared viewer can open it at index 0.
     */
    private fun viewPhotoComment(mediaUrl : String) {
        val mediaListData: SocialMediaData = SocialMediaData()
        val temporaryMediaList: ArrayList<SocialMediaData> = ArrayList()
        mediaListData.url = mediaUrl
        temporaryMediaList.add(mediaListData)
        startActivity(
            ViewPhotoDetailActivity.redirectToPhotoDetail(
                this,
                temporaryMediaList,
                0, null, null
            )
        )
    }

    /**
     * Shows the "view previous" row and its progress bar, then requests the page that nextId
     * points to.
     */
    private fun clickViewMoreComment() {
        if (isOnline(this)) {
            handleCommentView(View.VISIBLE, View.VISIBLE, View.VISIBLE)
            getReview()
        } else
            showToast(getString(R.string.txt_no_internet_message))
    }

    override fun afterTextChanged(editable: Editable?) {
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Text counts only after trimming. Example: "   " keeps the button disabled unless a photo is
     * attached.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        ShoppingUtils.isSendButtonEnable(
            btnSendComment,
            text.toString().trim().isNotEmpty() || selectedReviewImage != null
        )
    }

    /**
     * When the pagination says no next page, the "view more" row is hidden. Each page is appended
     * to the end of reviewList, which the reversed layout shows above older rows, and the whole
     * list is then pushed to the adapter again.
     */
    private fun bindReviewListData(shoppingReviewListResult: ShoppingReviewListResult) {
        shoppingReviewListResult.pagination?.let {
            if (it.nextId == null) handleCommentView() //handle view more comment view
            else {
                handleCommentView(ll = View.VISIBLE, tv = View.VISIBLE)
                paginationModel.nextId = it.nextId
            }
        }
        shoppingReviewListResult.data?.let {
            reviewList.addAll(it)
            rvReview.visibility = View.VISIBLE
            reviewListAdapter?.setNewData(reviewList)
        }
    }

    /**
     * 106 and 102 are the codes PermissionUtils reports for camera and gallery; other codes are
     * ignored.
     */
    override fun onPermissionResult(permissionName: Int) {
        when (permissionName) {
            106 -> ImageUtils.pickImageFromCamera(
                this,
                this
            )
            102 -> ImageUtils.pickImageFromGallery(
                this,
                this
            )
        }
    }

    /**
     * Puts the updated review back at the same index and redraws only that row. The reply counter
     * is then reset, because its value has already been folded into the row.
     */
    private fun notifyItemValue(data: ShoppingReviewListData) {
        reviewList.removeAt(selectedReviewPosition)
        reviewList.add(selectedReviewPosition, data)
        reviewListAdapter?.notifyItemChanged(selectedReviewPosition);

        tempSelectedReviewReplyCount =  0;
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 101 is the picked image. The Uri is kept for upload, and the resolved path is
        // used for the size check and the preview. When no path resolves, imagePath keeps its
        // earlier value.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            selectedReviewImage = data!!.data!!
            val imagePath = ImageUtils.getPath(
                this@ShoppingItemDetailActivity,
                data.data!!
            )
            if (imagePath != null)
                this.imagePath = imagePath
            showImage(
                ivComment,
                this.imagePath,
                placeHolder = ContextCompat.getDrawable(this, R.drawable.ic_social_post_placeholder)
            )
            llShowPhotoComment.visibility = View.VISIBLE
            ShoppingUtils.isSendButtonEnable(btnSendComment, true)
        } else if (requestCode == 107 && resultCode == RESULT_OK) {
            if (data != null) {
                var replyList: ArrayList<ShoppingReviewReplyData>? = null
                if (data.hasExtra("reply_result"))
                    // When "reply_result" is absent, the review's replies are set to null.
                    replyList = data.getParcelableArrayListExtra("reply_result")
                val tempReviewData = reviewList[selectedReviewPosition]
                tempReviewData.replies = replyList
                tempSelectedReviewReplyCount += data.getIntExtra("comment_count", -1);
                tempPostReviewCount += data.getIntExtra("comment_count", -1);
                tempReviewData.replyCount = tempSelectedReviewReplyCount;
                notifyItemValue(tempReviewData)
            }
        } else if (requestCode == 405 && resultCode == RESULT_OK && data != null) {
            onRefresh()
        }
    }

    /**
     * Opens the reply screen for one review; onActivityResult handles its answer under request
     * code 107. Offline, only a toast is shown.
     */
    private fun redirectToReplyDetail(
        isPost: Boolean = false,
        reviewId: Long
    ) {
            if (isOnline(this)) {
                startActivityForResult(
                    ShoppingReviewReplyActivity.redirectToShoppingReply(
                        this, shoppingFeedId, isPost, reviewId
                    ), 107
                )
            }
            else
                showToast(getString(R.string.txt_no_internet_message))
    }

    /**
     * Second half of the oversized-photo path; a null part means nothing is sent and the progress
     * dialog stays up.
     */
    override fun onMultipartImageCompressComplete(compressedUri: Uri) {
        val multipartMediaFile: MultipartBody.Part? =
            RequestUtils.prepareFilePart(this, "media", compressedUri)
        if (multipartMediaFile != null) {
            sendComment(multipartMediaFile)
        }
    }

    /**
     * Compression failure closes the progress dialog opened in giveItemReview and shows a generic
     * error.
     */
    override fun onMultipartImageCompressError() {
        customProgressBar.hideProgressDialog()
        showToast(this.getString(R.string.txt_error))
    }

    /**
     * Back always returns RESULT_OK with the running counters and the saved flag. The status extra
     * is added only when tempItemStatusValue equals the MARK_AVAILABLE or SOLD_OUT status.
     */
    override fun onBackPressed() {
        if (isOpenFromNotification && !ViewUtils.IS_OPEN_APP) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        output.putExtra("review_count", tempPostReviewCount)
        output.putExtra("shopping_item_saved", isAlreadySaved)
        if (tempItemStatusValue == ShoppingOptions.MARK_AVAILABLE.status) {
            output.putExtra("shopping_item_status", this.getString(R.string.txt_available))
        } else if (tempItemStatusValue == ShoppingOptions.SOLD_OUT.status) {
            output.putExtra("shopping_item_status", this.getString(R.string.txt_sold_out))
        }
        setResult(RESULT_OK, output)
        finish()
    }
}

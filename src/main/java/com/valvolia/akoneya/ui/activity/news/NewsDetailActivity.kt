/*
 * Shows one news post: it loads the post by id, renders its HTML body with remote images, lists
 * related posts, and handles likes and comments in a bottom sheet. Each resume fetches the post
 * through NewsDetailViewModel; observers set up in observe() bind each LiveData result or error
 * back into the views. Comments are paged with a shared PaginationModel and mirrored in
 * commentList, and resetPage() must clear both before a new first page is requested. Long-pressing
 * one of the user's own comments records its position, id and text, which the edit and delete
 * dialogs and their observers later use.
 */
package com.valvolia.akoneya.ui.activity.news

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.os.AsyncTask
import android.os.Handler
import android.text.Html
import android.text.Spanned
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ToggleButton

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.RecyclerItemOnLongClickListener
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.RecyclerViewMultiItemClickListener
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.newsdetail.NewsDetailResult
import com.valvolia.akoneya.network.pojo.newslist.NewsListData
import com.valvolia.akoneya.network.pojo.social.comment.CommentData
import com.valvolia.akoneya.network.pojo.social.comment.CommentResult
import com.valvolia.akoneya.network.requestobjects.comment.DeleteCommentRequest
import com.valvolia.akoneya.network.requestobjects.comment.GiveCommentRequest
import com.valvolia.akoneya.network.requestobjects.comment.UpdateCommentRequest
import com.valvolia.akoneya.network.requestobjects.social.LikeOrUnlikeRequest
import com.valvolia.akoneya.presentation.NewsDetailViewModel
import com.valvolia.akoneya.ui.activity.authenication.LoginActivity
import com.valvolia.akoneya.ui.adapter.common.CommentListAdapter
import com.valvolia.akoneya.ui.adapter.news.NewsListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.uicomponents.mmtextview.FontChanger
import com.valvolia.akoneya.ui.uicomponents.mmtextview.FontDetectTextView
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.CommentOptions
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.hideKeyboard
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastSomethingWentWrong

import java.io.IOException
import java.net.URL

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Serves as its own Html.ImageGetter, so every img tag in the post body is resolved by
 * getDrawable(String) below, and as the click listener for most buttons in listeners().
 */
class NewsDetailActivity : BaseActivity(), Html.ImageGetter, View.OnClickListener {
    /**
     * Id of the post on screen; it starts from the intent and is replaced when a related post is
     * tapped, so every request made afterwards targets the new post.
     */
    private var postId: Long = 0
    private val tvNewDetailContent: TextView by bindView(R.id.tv_detail_new_content)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)
    private val tbNewsDetail: Toolbar by bindView(R.id.tb_news_detail)
    private val tvDetailTitle: FontDetectTextView by bindView(R.id.tv_detail_title)
    private val tvPublishTimeAndMedia: TextView by bindView(R.id.tv_publish_time_and_media)
    private val tvRelatedNewsTitle: TextView by bindView(R.id.tv_related_news_title)
    private val rvRelatedNews: RecyclerView by bindView(R.id.rv_related_news)
    private val rvComment: RecyclerView by bindView(R.id.rv_Comment)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet)
    private val tvViewWebsite: TextView by bindView(R.id.tv_view_website)
    private val nsvNewsDetail: NestedScrollView by bindView(R.id.nsv_news_detail)
    private val tvViewAllComment: TextView by bindView(R.id.tv_view_all_comment)
    private val tvLikeCount: TextView by bindView(R.id.tv_like_count)
    private val tvNoComment: TextView by bindView(R.id.tv_no_comment)
    private val tvDetailCommentCount: TextView by bindView(R.id.tv_detail_comment_count)
    private val tvViewMoreComment: TextView by bindView(R.id.tv_view_more_comment)
    private val btnTryAgain: Button by bindView(R.id.btn_try_again)
    private val etCommentNewsDetail: EditText by bindView(R.id.et_comment_news_detail)
    private val etUserComment: EditText by bindView(R.id.et_user_comment)
    private val btnLikeNewsDetail: ToggleButton by bindView(R.id.tgb_like_news_detail)
    private val btnCloseComment: Button by bindView(R.id.btn_close_comment_news_detail)
    private val btnWriteComment: Button by bindView(R.id.btn_write_comment)
    private val flCommentView: FrameLayout by bindView(R.id.fl_comment_view)
    private val llViewMoreComment: LinearLayout by bindView(R.id.ll_view_more_comment)
    private val pgbViewMoreComment: ProgressBar by bindView(R.id.pgb_view_more_comment)
    private val pgbCommentLoading: ProgressBar by bindView(R.id.pgb_comment_loading)
    private val newsDetailViewModel: NewsDetailViewModel by viewModel()
    /**
     * Refreshed from preferences on every onResume, so returning from LoginActivity makes like and
     * comment actions go to the server instead of the login screen.
     */
    private var isUserLogin = false
    private var userId: Long = 0
    private var behavior: BottomSheetBehavior<FrameLayout>? = null
    private var commentListAdapter: CommentListAdapter? = null
    private var likeCount = 0
    /**
     * Toggle state captured at the moment of a like tap; the error observer uses it to flip the
     * button back.
     */
    private var isLike = false
    private lateinit var commentBottomSheetFragment: CommonButtonSheet<CommentOptions>
    private var relatedNewAdapter: NewsListAdapter? = null
    private val btnServerErrorTryAgain: Button by bindView(R.id.btn_server_error_try_again)
    private val tvBottomSheetCommentCountNews: TextView by bindView(R.id.tv_bottom_sheet_comment_count_news)
    private var optionsList: ArrayList<OptionType<CommentOptions>> = arrayListOf()
    private var relatedPostList: ArrayList<NewsListData> = arrayListOf()
    private var commentList: ArrayList<CommentData> = arrayListOf()
    private var link: String? = ""
    private var mediaName: String? = ""
    /**
     * Text last submitted from the edit dialog, written into the local comment list once the
     * update call succeeds.
     */
    private var updateComment: String = ""
    /**
     * Id of the long-pressed comment; -1 until one of the user's own comments is long-pressed.
     */
    private var editCommentId: Long = -1
    private var editComment: String = ""
    private val preferenceManager: PreferenceManager by inject()
    /**
     * nextId is the cursor for the next comment page; resetPage sets it to 0 and getComment sends
     * nothing while it is null.
     */
    private var paginationModel = PaginationModel()
    /**
     * Adapter position of the long-pressed comment, reused by the update and delete observers to
     * patch commentList in place.
     */
    private var selectedCommentPosition: Int = 0
    /**
     * Assigned only by showCommentDeleteDialog, so the delete observers expect that dialog to have
     * been shown first.
     */
    private lateinit var dialog: CustomConfirmationDialog

    /**
     * Tapping a related post reloads this same screen for that post: comments are cleared, the
     * scroll goes back to the top and the new detail is fetched. When offline nothing changes
     * apart from a toast.
     */
    private val recyclerViewItemClickListener = object : RecyclerViewMultiItemClickListener {
        override fun clickItem(view: View, data: Any?, position: Int) {
            when (isOnline(this@NewsDetailActivity)) {
                true -> {
                    postId = relatedPostList[position].postId
                    resetPage()
                    nsvNewsDetail.scrollTo(0, 0)
                    customProgressBar.showProgressDialog()
                    fetchNewsDetail()
                }
                false -> showToast(getString(R.string.txt_no_network_connectivity))
            }
        }
    }

    override fun getLayoutId(): Int
        = R.layout.activity_news_detail

    /**
     * Downloads one image for the HTML body off the main thread and then places it in the
     * LevelListDrawable that getDrawable already handed to the text.
     */
    @SuppressLint("StaticFieldLeak")
    inner class LoadImage : AsyncTask<Any?, Void?, Bitmap?>() {
        private lateinit var mDrawable: LevelListDrawable
        /**
         * params[0] must be the image URL string and params[1] the LevelListDrawable placeholder,
         * matching the execute call in getDrawable; an IOException yields null and the placeholder
         * stays empty.
         */
        override fun doInBackground(vararg params: Any?): Bitmap? {
            val source = params[0] as String
            mDrawable = params[1] as LevelListDrawable
            try {
                val `in` = URL(source).openStream()
                return `in`.use { BitmapFactory.decodeStream(it) }
            }catch (e: IOException){
               e.printStackTrace()
            }
            return null
        }

        /**
         * Runs on the main thread. Level 1 is mapped to the bitmap and selected, and the bounds
         * span the screen width at 0.6 of that height, e.g. a 1080 px wide screen gives 1080 x
         * 648.
         */
        override fun onPostExecute(bitmap: Bitmap?) {
            if (bitmap != null) {
                val d: Drawable = BitmapDrawable(resources, bitmap)
                mDrawable.addLevel(1, 1, d)
                val dm = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(dm)
                val width = dm.widthPixels
                mDrawable.setBounds(0, 0, width, (width * 0.6).toInt())
                mDrawable.level = 1
                // Reassigning the same text makes the TextView lay out and draw again, so the
                // image span picks up the new bounds and level.
                tvNewDetailContent.text = tvNewDetailContent.text;
            }
        }
    }

    /**
     * Returns an empty LevelListDrawable right away so parsing the HTML does not wait; LoadImage
     * fills it in later.
     */
    override fun getDrawable(source: String): Drawable {
        val d = LevelListDrawable()
        val loadImage = LoadImage()
        loadImage.execute(source, d);
        return d
    }

    override fun getToolbar(): Toolbar {
        return tbNewsDetail
    }

    /**
     * The intent extra "post_id" must be present and hold a numeric string, otherwise the !! or
     * toLong() throws.
     */
    override fun initData() {
        etCommentNewsDetail.isCursorVisible = false
        ViewUtils.animateLikeButton(btnLikeNewsDetail)
        postId = intent.getStringExtra("post_id")!!.toLong()
        initProgressBar(this)
        customProgressBar.showProgressDialog()
        if (isUserLogin) userId = preferenceManager.getLongData("user_id")
        relatedNewAdapter = NewsListAdapter(recyclerViewItemClickListener)
        commentListAdapter = CommentListAdapter(recyclerItemOnLongClickListener)
        rvRelatedNews.adapter = relatedNewAdapter
        rvComment.adapter = commentListAdapter
        rvRelatedNews.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // With reverseLayout and stackFromEnd, adapter item 0 is drawn at the bottom of the
        // comment list, next to the input field.
        linearLayoutManager.reverseLayout = true
        linearLayoutManager.stackFromEnd = true
        rvComment.layoutManager = linearLayoutManager
        rvComment.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        rvRelatedNews.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        tvToolbarTitle.text = getString(R.string.txt_news_detail)
        // The comment sheet is neither draggable nor hideable, so it only moves between collapsed
        // and expanded through the code in showViewAllComment, hideViewAllComment and
        // onBackPressed.
        behavior = BottomSheetBehavior.from(flCommentView)
        behavior!!.isDraggable = false
        behavior!!.isHideable = false
        flCommentView.isClickable = false
    }

    override fun listeners() {
        super.listeners()
        tvViewWebsite.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        tvViewAllComment.setOnClickListener(this)
        btnCloseComment.setOnClickListener(this)
        tvViewMoreComment.setOnClickListener(this)
        btnWriteComment.setOnClickListener(this)
        etCommentNewsDetail.setOnClickListener(this)
        // The toggle has already flipped by the time this listener runs, so doLikeOrUnlike reads
        // the new state as the requested action.
        btnLikeNewsDetail.setOnClickListener { doLikeOrUnlike() }
    }

    override fun observe() {
        super.observe()
        newsDetailViewModel.newsDetailResponse.observe(this, Observer {
            it?.let { response -> bindNewsDetail(response) }
        })
        newsDetailViewModel.newsDetailError.observe(this, Observer {
            // A disconnection error shows the no-internet panel; any other error shows the
            // server-error panel. Both have retry buttons wired to fetchNewsDetail.
            it?.let { error ->
                when (ViewUtils.isNetworkDisconnected(error)) {
                    true -> handleUI(isNoInternetVisible = View.VISIBLE)
                    else -> handleUI(isServerErrorVisible = View.VISIBLE)
                }
            }
        })
        createLikeOrUnlikeObserver()
        getCommentObserver()
        giveCommentObserver()
        deleteCommentObserver()
        updateCommentObserver()
    }

    /**
     * Patches only the edited row, using the text kept in updateComment rather than reloading the
     * page of comments.
     */
    private fun updateCommentObserver() {
        newsDetailViewModel.updateCommentResponse.observe(this, Observer {
            it?.let { response ->
                showToast(response.message)
                commentList[selectedCommentPosition].comment = updateComment
                commentListAdapter?.notifyItemChanged(selectedCommentPosition)
                rvComment.scrollToPosition(selectedCommentPosition)
            }
            // Runs even when the emitted value is null, so the keyboard closes either way.
            hideKeyboard()
        })
        newsDetailViewModel.updateCommentError.observe(this, Observer {
            it?.let {
                showErrorToast(getString(R.string.txt_fail_to_edit_comment))
            }
        })
    }

    /**
     * On success the server's new comment total updates both count labels, and the comment is
     * dropped from commentList at the position recorded on long press before the adapter gets the
     * list again.
     */
    private fun deleteCommentObserver() {
        newsDetailViewModel.deleteCommentResponse.observe(this, Observer {
            it?.let { response ->
                val commentCount = response.result?.reactionCount?.comment
                dialog.dismiss()
                commentCount?.let {
                    bindCommentCount(commentCount, tvBottomSheetCommentCountNews)
                    bindCommentCount(commentCount, tvDetailCommentCount)
                }
                // selectedCommentPosition must still match the list; a resetPage or reload between
                // the long press and this response would shift or empty it.
                commentList.removeAt(selectedCommentPosition)
                commentListAdapter?.setNewData(commentList)
                etUserComment.text.clear()
                showToast(response.message)
            }
        })
        newsDetailViewModel.deleteCommentError.observe(this, Observer {
            it?.let {
                dialog.dismiss()
                showErrorToast(getString(R.string.txt_fail_to_delete_comment))
            }
        })
    }

    /**
     * After a new comment the list is cleared and page one is fetched again, rather than the
     * comment being inserted locally.
     */
    private fun giveCommentObserver() {
        newsDetailViewModel.giveCommentResponse.observe(this, Observer {
            it?.let { response ->
                val commentCount = response.result?.reactionCount?.comment
                commentCount?.let {
                    bindCommentCount(commentCount.toInt(), tvBottomSheetCommentCountNews)
                    bindCommentCount(commentCount.toInt(), tvDetailCommentCount)
                }
                resetPage()
                getComment()
                etUserComment.text.clear()
            }
            hideKeyboard()

        })
        newsDetailViewModel.giveCommentError.observe(this, Observer {
            it?.let {
                showErrorToast(getString(R.string.txt_fail_to_edit_comment))
            }
        })
    }

    /**
     * A null response counts as "nothing more": the loading spinner and the view-more row are both
     * hidden.
     */
    private fun getCommentObserver() {
        newsDetailViewModel.getCommentResponse.observe(this, Observer {
            it?.let { response -> bindCommentListData(response) }
                    ?: kotlin.run {
                pgbCommentLoading.visibility = View.GONE
                handleCommentView()
            }
        })
        newsDetailViewModel.getCommentError.observe(this, Observer {
            it?.let { error ->
                showErrorToast(error)
                pgbCommentLoading.visibility = View.GONE
                handleCommentView()
            }
        })
    }

    /**
     * On success the toggle, like label and comment label take the server's values; this path
     * expects result, isLiked, like and comment all to be non-null.
     */
    private fun createLikeOrUnlikeObserver() {
        newsDetailViewModel.likeOrUnlikeResponse.observe(this, Observer {
            it?.let {
                btnLikeNewsDetail.isChecked = it.result?.isLiked!!
                val likeCount = it.result.reactionCount?.like
                bindLikeCount(likeCount!!)
                val commentCount = it.result.reactionCount?.comment
                bindCommentCount(commentCount!!, tvDetailCommentCount)
            }
        })
        newsDetailViewModel.likeOrUnlikeError.observe(this, Observer {
            it?.let { error ->
                showErrorToast(error)
                // Restores the toggle to its state from before the tap, since isLike holds the
                // state the tap requested.
                btnLikeNewsDetail.isChecked = !isLike
            }
        })
    }

    /**
     * Chooses the plural string only above 1; both 0 and 1 use the singular string, e.g. 0 gives
     * the singular form with "0".
     */
    private fun bindLikeCount(likeCount: Int) {
        if (likeCount > 1) {
            tvLikeCount.text = getString(
                    R.string.txt_social_like_counts,
                    likeCount.toString()
            )
        } else {
            tvLikeCount.text = getString(
                    R.string.txt_social_like_count,
                    likeCount.toString()
            )
        }
    }

    /**
     * Pagination decides the view-more row: with no nextId the row is hidden, otherwise it and its
     * text are shown and nextId is stored for the next getComment.
     */
    private fun bindCommentListData(response: BaseResponse<CommentResult>) {
        response.result?.pagination?.let { response ->
            pgbCommentLoading.visibility = View.GONE
            rvComment.scrollToPosition(0)
            when (response.nextId) {
                null -> handleCommentView()
                else -> {
                    handleCommentView(View.VISIBLE, View.VISIBLE, View.GONE)
                    paginationModel.nextId = response.nextId
                }
            }
        }
        // Pages are appended to commentList, which is then passed to the adapter whole. An empty
        // page swaps the list for the no-comment label, even if earlier pages were loaded.
        response.result?.data?.let { data ->
            if (data.isEmpty()) {
                rvComment.visibility = View.GONE
                tvNoComment.visibility = View.VISIBLE
            } else {
                rvComment.visibility = View.VISIBLE
                tvNoComment.visibility = View.GONE
                commentList.addAll(data)
                commentListAdapter?.setNewData(commentList)
            }
        }
    }

    /**
     * Fills every detail view from currentPost; likeCount, isLiked and commentCount must be
     * non-null or the !! throws.
     */
    private fun bindNewsDetail(response: BaseResponse<NewsDetailResult>) {
        nsvNewsDetail.visibility = View.VISIBLE
        link = response.result?.currentPost?.link
        mediaName = response.result?.currentPost?.mediaName
        likeCount = response.result?.currentPost?.likeCount!!
        isLike = response.result?.currentPost?.isLiked!!
        btnLikeNewsDetail.isChecked = isLike
        val newsPublishTime =
                String.format(
                        getString(R.string.txt_publish_time_and_media),
                        DateUtils.convertTimeToAgo(response.result.currentPost.mediaPublishDate),
                        response.result.currentPost.mediaName
                )
        tvPublishTimeAndMedia.text = newsPublishTime
        tvDetailTitle.text =
                response.result.currentPost.title
        val commentCount = response.result?.currentPost?.commentCount!!
        // The inline view-more row appears only above ten comments, e.g. 11 shows it and 10 does
        // not.
        if (commentCount > 10) {
            handleCommentView(View.VISIBLE, View.VISIBLE)
        }
        bindCommentCount(commentCount, tvDetailCommentCount)
        bindCommentCount(commentCount, tvBottomSheetCommentCountNews)
        bindLikeCount(likeCount)
        val content = response.result?.currentPost?.content
        val description = response.result?.currentPost?.description
        // The body falls back in order: content, then description, then a placeholder string, each
        // rendered as HTML.
        if (!content.isNullOrEmpty()) {
            tvNewDetailContent.text = convertHTML(content)
        } else if (!description.isNullOrEmpty()) {
            tvNewDetailContent.text = convertHTML(description)
        } else {
            tvNewDetailContent.text = convertHTML(resources.getString(R.string.txt_no_data_to_show))
        }
        val result = response.result
        // handleUI shows the detail view and hides the loading dialog on every path; the
        // related-news section is shown only when the list is non-empty.
        if (result != null) {
            result.relatedPost?.let { relatedPost ->
                if (relatedPost.isNotEmpty()) {
                    relatedPostList.clear()
                    relatedPostList.addAll(relatedPost)
                    tvRelatedNewsTitle.visibility = View.VISIBLE
                    rvRelatedNews.visibility = View.VISIBLE
                    relatedNewAdapter?.setNewData(relatedPostList)
                    handleUI(
                            isNewsDetailVisible = View.VISIBLE,
                            isRelatedNewsTitleVisible = View.VISIBLE,
                            isRelatedNewsListVisible = View.VISIBLE
                    )
                } else {
                    tvRelatedNewsTitle.visibility = View.GONE
                    rvRelatedNews.visibility = View.GONE
                    handleUI(isNewsDetailVisible = View.VISIBLE)
                }
            } ?: handleUI(isNewsDetailVisible = View.VISIBLE)

        }
    }

    /**
     * The markup first passes through FontChanger; passing this as the ImageGetter starts one
     * LoadImage per img tag, and the null tag handler leaves unknown tags to the default handling.
     */
    private fun convertHTML(data: String): Spanned {
        return HtmlCompat.fromHtml(FontChanger.changeReviewFont(data), HtmlCompat.FROM_HTML_MODE_LEGACY, this, null);
    }

    /**
     * Hides the keyboard, then collapses the sheet and clears the comments 100 ms later on the
     * main thread.
     */
    private fun hideViewAllComment() {
        hideKeyboard()
        Handler().postDelayed({
            behavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            resetPage()
        }, 100)
    }

    /**
     * Each opening of the sheet starts from an empty list and requests page one; when offline the
     * sheet stays collapsed.
     */
    private fun showViewAllComment() {
        if (isOnline(this)) {
            pgbCommentLoading.visibility = View.VISIBLE
            resetPage()
            getComment()
            behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            showToast(getString(R.string.txt_no_internet_message))
        }
    }

    /**
     * A guest is sent to LoginActivity with "which_activity" naming this screen; a logged-in user
     * must have typed at least one character.
     */
    private fun clickSendComment() {
        if (isUserLogin) {
            if (etUserComment.length() > 0) {
                giveComment(etUserComment.text.toString())
            } else {
                showToast(getString(R.string.txt_write_something))
            }
        } else {
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra("which_activity", NewsDetailActivity::class.java.name)
            startActivity(intent)
        }
    }

    /**
     * Sends only when a user token is stored; the token is read here but not placed in the
     * request.
     */
    private fun giveComment(comment: String) {
        val token = preferenceManager.getStringData("user_token")
        token?.let {
            newsDetailViewModel.giveComment(
                    GiveCommentRequest(
                            postId,
                            comment
                    )
            )
        }
    }

    /**
     * Guests get the toggle forced back to unchecked, since no like was sent, and are sent to log
     * in.
     */
    private fun doLikeOrUnlike() {
        isLike = btnLikeNewsDetail.isChecked
        when (isUserLogin) {
            false -> {
                btnLikeNewsDetail.isChecked = false
                val intent = Intent(this, LoginActivity::class.java)
                intent.apply {
                    putExtra("which_activity", NewsDetailActivity::class.java.name)
                    startActivity(this)
                }
            }
            else -> doLikeOrUnlikeRequest(isLike)
        }
    }

    private fun doLikeOrUnlikeRequest(isLike: Boolean) {
        val token = preferenceManager.getStringData("user_token")
        token?.let {
            newsDetailViewModel.doLikeOrUnlike(
                    LikeOrUnlikeRequest(
                            userId,
                            postId,
                            isLike
                    )
            )
        }
    }

    /**
     * Every parameter defaults to GONE, so each call shows only the sections it names and hides
     * all others; it also always dismisses the progress dialog.
     */
    private fun handleUI(
            isServerErrorVisible: Int = View.GONE,
            isNoInternetVisible: Int = View.GONE,
            isNewsDetailVisible: Int = View.GONE,
            isRelatedNewsTitleVisible: Int = View.GONE,
            isRelatedNewsListVisible: Int = View.GONE
    ) {
        customProgressBar.hideProgressDialog()
        when (isServerErrorVisible) {
            View.VISIBLE -> llServerError.changeLinearLayoutView(llServerError, View.VISIBLE, Gravity.CENTER)
            else -> llServerError.changeLinearLayoutView(llServerError, View.GONE, Gravity.CENTER)
        }
        flNoInternet.visibility = isNoInternetVisible
        nsvNewsDetail.visibility = isNewsDetailVisible
        rvRelatedNews.visibility = isRelatedNewsListVisible
        tvRelatedNewsTitle.visibility = isRelatedNewsTitleVisible
    }

    private fun bindCommentCount(commentCount: Int, tvCommentCount: TextView) {
        checkCommentCount(tvCommentCount, commentCount)
    }

    /**
     * Zero or negative counts show the no-comment text; exactly 1 uses the singular string and
     * anything above uses the plural.
     */
    private fun checkCommentCount(tvView: TextView, commentCount: Int) {
        when {
            commentCount > 1 -> {
                val commentCountData =
                        getString(
                                R.string.txt_comment_counts,
                                commentCount.toString()
                        )
                tvView.text = commentCountData
            }
            commentCount == 1 -> {
                val commentCountData =
                        getString(
                                R.string.txt_comment_count,
                                commentCount.toString()
                        )
                tvView.text = commentCountData
            }
            else -> tvView.text = getString(R.string.txt_no_comment)
        }
    }

    private fun fetchNewsDetail() {
        newsDetailViewModel.fetchNewDetail(postId)
    }

    /**
     * Options appear only when the long-pressed comment's user id equals the logged-in userId; the
     * position, id and text are stored for the later edit or delete.
     */
    private val recyclerItemOnLongClickListener = object : RecyclerItemOnLongClickListener {
        override fun onLongClickItem(
                view: View,
                position: Int,
                commentData: String,
                commentUserId: Long,
                id: Long
        ) {
            this@NewsDetailActivity.hideKeyboard()
            if (userId == commentUserId) {
                selectedCommentPosition = position
                editCommentId = id
                editComment = commentData
                optionsList = MessageUtils.loadCommentOptions(
                        LoginUtils.checkUser(commentUserId),
                        LoginUtils.checkUser(commentUserId)
                )
                showCommentOptionsBottomSheet()
            }
        }
    }

    /**
     * Positive confirms the delete; the dialog is then dismissed by the delete observers once a
     * response or error arrives, while negative dismisses it at once.
     */
    private fun showCommentDeleteDialog(id: Long) {
        val dialogClickCallBack: DialogClickCallBack = object : DialogClickCallBack {
            override fun onNegativeButtonClicked() {
                dialog.dismiss()
            }

            override fun onPositiveButtonClicked() {
                newsDetailViewModel.deleteComment(DeleteCommentRequest(postId, id))
            }
        }
        dialog = ViewUtils.showCustomDialog(this, dialogClickCallBack, getString(R.string.txt_delete), getString(R.string.txt_confirm_delete))
    }

    /**
     * The padding values are raw pixels, since setPaddingRelative and setPadding take pixels.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun showCommentEditDialog(id: Long, currentComment: String) {
        val edComment = EditText(this)
        val container = FrameLayout(this)
        val paddingMap: Map<String?, Int?> = hashMapOf(
                "startPadding" to 30,
                "endPadding" to 45,
                "zeroPadding" to 0,
                "leftPadding" to 16,
                "rightPadding" to 8
        )
        // This call takes a resource id, so it resolves to Context.getDrawable(Int), not the
        // ImageGetter override above.
        edComment.background = getDrawable(R.drawable.bg_comment_border)
        container.setPaddingRelative(
                paddingMap["startPadding"]!!,
                paddingMap["startPadding"]!!,
                paddingMap["endPadding"]!!,
                paddingMap["zeroPadding"]!!
        )
        container.addView(edComment)
        edComment.setText(currentComment)
        // Places the cursor after the existing text so the user continues typing at the end.
        edComment.setSelection(currentComment.length)
        edComment.setLines(3)
        edComment.gravity = Gravity.START
        edComment.setPadding(
                paddingMap["leftPadding"]!!,
                paddingMap["zeroPadding"]!!,
                paddingMap["rightPadding"]!!,
                paddingMap["zeroPadding"]!!
        )
        val mAlertDialog = AlertDialog.Builder(this)
        mAlertDialog.setTitle(R.string.txt_edit)
        mAlertDialog.setView(container)
        // updateComment is stored before the request so the update observer can write it into the
        // list; with no stored token nothing is sent.
        mAlertDialog.setPositiveButton(R.string.txt_update) { _, _ ->
            updateComment = edComment.text.toString()
            val token = preferenceManager.getStringData("user_token")
            token?.let {
                newsDetailViewModel.updateComment(UpdateCommentRequest(postId, id, edComment.text.toString()))
            }
            hideKeyboard()
        }
        mAlertDialog.setNegativeButton(R.string.txt_cancel, null)
        mAlertDialog.create().show()
    }

    /**
     * Empties both the adapter and commentList and sets nextId to 0, the value getComment then
     * sends for the first page.
     */
    private fun resetPage() {
        commentListAdapter?.clearData()
        commentList.clear()
        paginationModel.nextId = 0
        commentListAdapter?.notifyDataSetChanged()
    }

    private fun viewWebsite() {
        // Only null is rejected; an empty link string still opens WebViewActivity.
        when (link) {
            null -> showToast(getString(R.string.txt_no_resource_found))
            else -> {
                startActivity(Intent(this, WebViewActivity::class.java).apply {
                    putExtra("url", link!!)
                    putExtra("media_name", mediaName)
                })
            }
        }
    }

    /**
     * Requests the page after nextId; while nextId is null no request is made.
     */
    private fun getComment() {
        paginationModel.nextId?.let {
            newsDetailViewModel.fetchCommentByNewsId(postId, it)
        }
    }

    /**
     * Shows the spinner, which also makes the view-more text unclickable, then requests the next
     * page.
     */
    private fun clickViewMoreComment() {
        handleCommentView(
                isViewMoreCommentVisible = View.VISIBLE,
                isViewMoreCommentTxtVisible = View.VISIBLE,
                isProgressBarVisible = View.VISIBLE
        )
        getComment()
    }

    /**
     * Rows of the options sheet map by position into optionsList, the list built on the last long
     * press.
     */
    private val recyclerCommentEditItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            when (view.id) {
                R.id.tv_more_option -> {
                    doCommentOptionTask(optionsList[position])
                }
            }
        }
    }

    /**
     * Every argument defaults to GONE, so a call with no arguments hides the whole view-more row.
     */
    private fun handleCommentView(
            isViewMoreCommentVisible: Int = View.GONE,
            isViewMoreCommentTxtVisible: Int = View.GONE,
            isProgressBarVisible: Int = View.GONE
    ) {
        llViewMoreComment.visibility = isViewMoreCommentVisible
        tvViewMoreComment.visibility = isViewMoreCommentTxtVisible
        pgbViewMoreComment.visibility = isProgressBarVisible
        when (isProgressBarVisible) {
            View.VISIBLE -> {
                // make not focusable while the progress bar is shown
                tvViewMoreComment.isFocusable = false
                tvViewMoreComment.isClickable = false
            }
            else -> {
                tvViewMoreComment.isFocusable = true
                tvViewMoreComment.isClickable = true
            }
        }
    }

    private fun showCommentOptionsBottomSheet() {
        commentBottomSheetFragment =
                ViewUtils.showSocialBottomSheet(recyclerCommentEditItemClickListener, optionsList)
        commentBottomSheetFragment.show(supportFragmentManager, commentBottomSheetFragment.tag)
    }

    /**
     * The sheet is dismissed first; the chosen dialog then works on the comment id and text kept
     * from the long press.
     */
    private fun doCommentOptionTask(data: OptionType<CommentOptions>) {
        commentBottomSheetFragment.dismiss()
        // first option edits the comment, second one deletes it
        when (data.optionType.ordinal) {
            0 -> {
                showCommentEditDialog(editCommentId, editComment)
            }
            1 -> {
                showCommentDeleteDialog(editCommentId)
            }
        }
    }

    /**
     * Only an error text equal to the no-connectivity string gets the no-internet toast; every
     * other text gets the generic message.
     */
    private fun showErrorToast(error: String) {
        when (error == resources.getString(R.string.txt_no_network_connectivity)) {
            true -> showToast(getString(R.string.txt_no_internet_message))
            false -> showToastSomethingWentWrong()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_close_comment_news_detail -> hideViewAllComment()
            R.id.tv_view_all_comment -> showViewAllComment()
            R.id.tv_view_more_comment -> clickViewMoreComment()
            R.id.btn_try_again, R.id.btn_server_error_try_again -> fetchNewsDetail()
            R.id.btn_write_comment -> clickSendComment()
            R.id.tv_view_website -> viewWebsite()
            // Tapping the field on the detail screen moves focus to the sheet's own input,
            // requests the keyboard and opens the comment sheet.
            R.id.et_comment_news_detail -> {
                etUserComment.requestFocus()
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(etUserComment, InputMethodManager.SHOW_IMPLICIT)
                showViewAllComment()
            }
        }
    }

    /**
     * An open sheet is cleared and collapsed instead of leaving; otherwise the activity finishes
     * directly without calling super.
     */
    override fun onBackPressed() {
        when (behavior!!.state) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                resetPage()
                behavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            else -> finish()
        }
    }

    /**
     * The detail is fetched again on every resume, so counts and like state reflect changes made
     * on other screens.
     */
    override fun onResume() {
        fetchNewsDetail()
        isUserLogin = preferenceManager.getBooleanData("is_login")
        if (isUserLogin) userId = preferenceManager.getLongData("user_id")
        super.onResume()
    }
}

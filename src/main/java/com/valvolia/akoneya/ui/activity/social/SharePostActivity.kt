/*
 * Lets the signed-in user re-share a social feed post with a caption of their own. initData
 * collects the four photo slots, reads the post from the intent extra "social_data" and renders a
 * read-only preview: the original post when this one is itself a share, otherwise the post itself.
 * Tapping the upload text checks connectivity, shows a progress dialog and sends a public
 * SharePostRequest through SharePostViewModel. The observers added in observe() hide the dialog,
 * then either return RESULT_OK and finish, or show the error as a toast.
 */
package com.valvolia.akoneya.ui.activity.social

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.valvolia.akoneya.R
import com.valvolia.akoneya.exception.LayoutTypeNotFoundException
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.social.socialnetwork.OriginalSocialFeed
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialData
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.network.requestobjects.social.SharePostRequest
import com.valvolia.akoneya.presentation.social.SharePostViewModel
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.customcomponent.ShowMoreTextView
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.setBackgroundColor
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.ImageUtils
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastNoConnection

import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The activity is its own click listener, but only tvSocialPostUpload is registered, so onClick
 * never checks which view was clicked.
 */
class SharePostActivity : BaseActivity(), View.OnClickListener {
    private val tbSharePost: Toolbar by bindView(R.id.tb_share_post)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)
    private val tvPostUploadUserName: TextView by bindView(R.id.tv_upload_username)
    private val tvSocialPostUpload: TextView by bindView(R.id.tv_social_post_upload)
    private val tvOriginalPostContent: ShowMoreTextView by bindView(R.id.tv_social_content)
    private val tvOriginalPostUploadTime: TextView by bindView(R.id.tv_social_feed_upload_time)
    private val tvOriginalSocialUsername: TextView by bindView(R.id.tv_social_username)
    private val etPostShare: EditText by bindView(R.id.et_post_share)
    private val ibOriginalPostMoreOptions: ImageButton by bindView(R.id.ib_original_post_more_option)
    private val ivUploadUserProfile: ImageView by bindView(R.id.iv_upload_user_profile)
    private val ivOriginalPostUserProfile: ImageView by bindView(R.id.iv_social_user_profile)
    private val ivSocialPhotoOne: ImageView by bindView(R.id.iv_social_photo_one)
    private val ivSocialPhotoTwo: ImageView by bindView(R.id.iv_social_photo_two)
    private val ivSocialPhotoThree: ImageView by bindView(R.id.iv_social_photo_three)
    private val ivSocialPhotoFour: ImageView by bindView(R.id.iv_social_photo_four)
    private val cvSocialPostOne: CardView by bindView(R.id.cv_social_post_one)
    private val cvSocialPostTwo: CardView by bindView(R.id.cv_social_post_two)
    private val cvSocialPostThree: CardView by bindView(R.id.cv_social_post_three)
    private val cvSocialPostFour: CardView by bindView(R.id.cv_social_post_four)
    private val glSocial: Guideline by bindView(R.id.gl_social)
    private val llLikeAndComment: LinearLayout by bindView(R.id.ll_like_and_comment)
    private val llOriginalPost: LinearLayout by bindView(R.id.ll_own_post)
    private val clPostImageLayout: ConstraintLayout by bindView(R.id.cl_post)
    /**
     * The view model is resolved through Koin on first access; the lazy has no synchronization, so
     * it should only be touched from the main thread.
     */
    private val sharePostViewModel: SharePostViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<SharePostViewModel>()
    }
    private val preferenceManager: PreferenceManager by lazy(LazyThreadSafetyMode.NONE) {
        get<PreferenceManager>()
    }
    /**
     * Slots are kept in order one to four; both lists stay empty until initData fills them, and
     * ImageUtils.showPhotoList receives them as a matched pair.
     */
    private var cvList: List<CardView> = emptyList()
    private var ivList: List<ImageView> = emptyList()
    private var socialData: SocialData? = null
    /**
     * Layout params of glSocial; null until initData reads them, and passed on to
     * ImageUtils.showPhotoList.
     */
    private var params: ConstraintLayout.LayoutParams? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_share_post
    }

    override fun getToolbar(): Toolbar? {
        return tbSharePost
    }

    override fun initData() {
        cvList = listOf(cvSocialPostOne, cvSocialPostTwo, cvSocialPostThree, cvSocialPostFour)
        ivList = listOf(ivSocialPhotoOne, ivSocialPhotoTwo, ivSocialPhotoThree, ivSocialPhotoFour)
        initProgressBar(this)
        // The cast only succeeds while the guideline's parent is a ConstraintLayout; otherwise it
        // throws a ClassCastException.
        params = glSocial.layoutParams as ConstraintLayout.LayoutParams
        tvToolbarTitle.text = getString(R.string.txt_share_post)
        // The preview is not interactive, so the more-options button and the like and comment row
        // are hidden before any data is bound.
        hideUnusedView()
        intent?.let {
            // If the extra is missing, socialData stays null, and bindData only disables clicks on
            // the content text.
            socialData = it.getParcelableExtra<SocialData>("social_data")
            bindData()
        }

        ImageUtils.socialFeedImageDimension(this, clPostImageLayout)
    }

    private fun bindData() {
        tvOriginalPostContent?.isClickable = false

        socialData?.let {
            setUpCurrentUserUI()

            // Chooses what to preview. If sharedNewsFeedId = 5 and originalNewsFeed is set, the
            // original feed is shown. If sharedNewsFeedId = 5 and originalNewsFeed is null,
            // LayoutTypeNotFoundException is thrown out of initData. If sharedNewsFeedId is null,
            // the post itself is shown.
            if (it.sharedNewsFeedId != null && it.originalNewsFeed != null)
                bindOriginalSocialFeed(it.originalNewsFeed)
            else if (it.sharedNewsFeedId != null)
                throw LayoutTypeNotFoundException()
            else
                showCurrentSocialFeed()
        }
    }

    private fun bindOriginalSocialFeed(originalSocialFeed: OriginalSocialFeed) {
        llOriginalPost.setBackgroundColor(this, R.color.color_grey_seven)
        originalSocialFeed.userProfile?.let {
            showImage(
                ivOriginalPostUserProfile,
                it,
                R.drawable.ic_account,
                ContextCompat.getDrawable(this@SharePostActivity, R.drawable.ic_account)
            )
        }

        // Null or empty content hides the text view instead of showing a blank line.
        if (!originalSocialFeed.content.isNullOrEmpty()) {
            tvOriginalPostContent?.text = originalSocialFeed.content
        } else {
            tvOriginalPostContent?.visibility = View.GONE
        }

        tvOriginalSocialUsername?.text = originalSocialFeed.userName
        tvOriginalPostUploadTime?.text =
            DateUtils.convertTimeToAgo(originalSocialFeed.newsFeedTime)
        // The media list decides both the photo layout and how many content lines stay visible.
        setUpPhotoFrame(originalSocialFeed.mediaList)

    }

    private fun createSharePostObserver() {
        // On success, the caller receives RESULT_OK with an intent that carries no extras, and
        // this screen closes.
        sharePostViewModel.sharePostResult.observe(this, Observer {
            customProgressBar?.hideProgressDialog()
            showToast(it.message)
            val newIntent = Intent()
            setResult(Activity.RESULT_OK, newIntent)
            finish()
        })

        // The dialog is hidden even when the error value is null; only a non-null error produces a
        // toast.
        sharePostViewModel.sharePostError.observe(this, Observer {
            customProgressBar?.hideProgressDialog()
            it?.let { error ->
                showToast(ViewUtils.getErrorResponseMessage(this@SharePostActivity, error))
            }
        })
    }

    private fun hideUnusedView() {
        ibOriginalPostMoreOptions?.visibility = View.GONE
        llLikeAndComment?.visibility = View.GONE
    }

    /**
     * The header shows the current user's name and picture from preferences; the picture loads
     * only when a URL is stored.
     */
    private fun setUpCurrentUserUI() {
        tvPostUploadUserName?.text = preferenceManager.getStringData("username")
        preferenceManager.getStringData("user_image_url")

        preferenceManager.getStringData("user_image_url")?.let {
            showImage(
                ivUploadUserProfile,
                it,
                R.drawable.ic_account,
                ContextCompat.getDrawable(this@SharePostActivity, R.drawable.ic_account)
            )
        }
    }

    /**
     * With at least one media item, the content collapses to 3 lines and ImageUtils fills the card
     * and image slots. With none, it shows up to 10 lines and the whole photo area is removed.
     */
    private fun setUpPhotoFrame(mediaList: ArrayList<SocialMediaData>) {
        if (mediaList.isNotEmpty()) {
            tvOriginalPostContent?.setShowingLine(3)
            ImageUtils.showPhotoList(
                mediaList,
                cvList,
                ivList,
                params,
                this@SharePostActivity
            )
        } else {
            tvOriginalPostContent?.setShowingLine(10)
            clPostImageLayout?.visibility = View.GONE
        }
    }

    override fun listeners() {
        super.listeners()
        // The upload text acts as the send button for the caption.
        tvSocialPostUpload.setOnClickListener(this)
    }

    override fun observe() {
        super.observe()
        // Registers the success and error observers for the share request.
        createSharePostObserver()
    }

    /**
     * The request is fire-and-forget here; its outcome arrives only through the sharePostResult
     * and sharePostError observers.
     */
    private fun sharePost(newsFeedId: Long, content: String, privacy: String) {
        val sharePostRequest = SharePostRequest(
            newsFeedId = newsFeedId,
            content = content,
            privacy = privacy
        )
        sharePostViewModel.createSharePost(sharePostRequest)
    }

    /**
     * Used when the post is not a share; it fills the same views as bindOriginalSocialFeed, but
     * from SocialData itself.
     */
    private fun showCurrentSocialFeed() {
        llOriginalPost.setBackgroundColor(this, R.color.color_grey_seven)
        socialData?.let { data ->
            data.userProfile?.let {
                showImage(
                    ivOriginalPostUserProfile,
                    it,
                    R.drawable.ic_account,
                    ContextCompat.getDrawable(this@SharePostActivity, R.drawable.ic_account)
                )
            }

            if (data.content.isNullOrEmpty()) {
                tvOriginalPostContent?.visibility = View.GONE
            } else {
                tvOriginalPostContent?.text = data.content
            }

            tvOriginalSocialUsername?.text = data.userName
            tvOriginalPostUploadTime?.text = DateUtils.convertTimeToAgo(data.newsFeedTime)
            setUpPhotoFrame(data.mediaList)

        }
    }

    override fun onClick(v: View) {
        // When offline, no dialog is shown and no request is made. When online but socialData is
        // null, nothing happens at all.
        if (isOnline(this)) {
            socialData?.let {
                customProgressBar?.showProgressDialog()
                // The id sent is the displayed post's own newsFeedId, even when the preview shows
                // its original feed. The caption is trimmed, so "  hi " is sent as "hi", and an
                // empty caption is sent as "". Each tap while online sends another request.
                sharePost(
                    newsFeedId = it.newsFeedId,
                    content = etPostShare.text.toString().trim(),
                    privacy = "public"
                )
            }
        } else {
            showToastNoConnection()
        }
    }
}

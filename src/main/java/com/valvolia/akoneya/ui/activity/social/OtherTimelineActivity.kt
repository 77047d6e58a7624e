/*
 * Shows another user's social profile: a header with profile and cover photos, name, quote,
 * post/fan/follower counts and follow, message and more-options buttons, above a three-tab pager
 * of posts, gallery and info fragments for the user id taken from the intent. initData reads the
 * intent, creates the fragments and gives them the id in a bundle, then loadData requests the
 * profile and sets up the pager. Responses then reach observe(), which binds the header or
 * switches to an error panel through handleUI. Follow and unfollow responses adjust a locally kept
 * fan count instead of refetching. The more-options sheet leads to a report-reason sheet whose
 * submission reports this profile.
 */
package com.valvolia.akoneya.ui.activity.social

import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.ClickFollow
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReportSubmitListener
import com.valvolia.akoneya.network.pojo.report.Report
import com.valvolia.akoneya.network.pojo.social.socialmytimeline.SocialProfileResult
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.presentation.social.FanFollowingViewModel
import com.valvolia.akoneya.presentation.social.SocialTimelineViewModel
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.adapter.common.CommonPagerAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.fragment.bottomsheet.ReportDetailBottomSheetFragment
import com.valvolia.akoneya.ui.fragment.mytimeline.GalleryFragment
import com.valvolia.akoneya.ui.fragment.mytimeline.InfoFragment
import com.valvolia.akoneya.ui.fragment.mytimeline.SocialTimeLinePostsFragment
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.SocialOptions
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.NumberFormatUtils
import com.valvolia.akoneya.utils.ReactionUtils
import com.valvolia.akoneya.utils.SocialUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastSomethingWentWrong

import org.koin.androidx.viewmodel.ext.android.viewModel

class OtherTimelineActivity : BaseActivity(), View.OnClickListener, ClickFollow, TabLayout.OnTabSelectedListener,
    DialogClickCallBack, ReportSubmitListener, RecyclerViewItemClickListener {
    private val vpSocialTimeLine by bindView<ViewPager>(R.id.vp_my_timeline)
    private val llPostCount by bindView<CardView>(R.id.ll_post_count)
    private val llFanCount by bindView<CardView>(R.id.ll_fan_count)
    private val cvFollowingCount by bindView<CardView>(R.id.cv_following_count)
    private val ablMyTimeline by bindView<AppBarLayout>(R.id.abl_my_timeline)
    private val ivProfileImage by bindView<ImageView>(R.id.iv_profile_image)
    private val ivCoverImage by bindView<ImageView>(R.id.iv_cover_image)
    private val tvUserName by bindView<TextView>(R.id.tv_user_name)
    private val tvQuote by bindView<TextView>(R.id.tv_quote)
    private val btnMessage by bindView<TextView>(R.id.btn_message)
    private val tvPostCount by bindView<TextView>(R.id.tv_post_count)
    private val tvFanCount by bindView<TextView>(R.id.tv_fan_count)
    private val tvFollowerCount by bindView<TextView>(R.id.tv_follower_count)
    private val tvToolbarTitle by bindView<TextView>(R.id.tv_tool_bar_title)
    private val tvFanTitle by bindView<TextView>(R.id.tv_fan_title)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val btnTryAgain by bindView<Button>(R.id.btn_try_again)
    private val btnServerErrorTryAgain by bindView<Button>(R.id.btn_server_error_try_again)
    private val btnFollow by bindView<MaterialButton>(R.id.btn_follow)
    private val clOtherTimelineProfile by bindView<ConstraintLayout>(R.id.cl_other_timeline_profile)
    private val btnMoreOptions by bindView<Button>(R.id.btn_more_options)
    private val cvProfile by bindView<CardView>(R.id.cv_profile)
    private val tbOtherTimeline by bindView<Toolbar>(R.id.tb_other_timeline)
    private val pgbSocialMediaProfile by bindView<ProgressBar>(R.id.pgb_social_media_profile)
    private val flNoInternetConnection by bindView<FrameLayout>(R.id.fl_no_internet_connection)
    private val tblSocialTimeline by bindView<TabLayout>(R.id.tbl_social_timeline)
    /**
     * Rebuilt on each more-options click by loadReportData; clickItem indexes it by the tapped
     * position, so it has to be the same list the open sheet was built from.
     */
    private var optionList: ArrayList<OptionType<SocialOptions>> = arrayListOf()

    /**
     * Stays 0 unless the "post_owner_id" extra is present; when present it is parsed with toLong,
     * which throws on non-numeric text.
     */
    private var userId: Long = 0L
    private lateinit var socialTimeLinePostsFragment: SocialTimeLinePostsFragment
    private lateinit var infoFragment: InfoFragment
    private lateinit var galleryFragment: GalleryFragment
    /**
     * Set by the app bar listener to true whenever the vertical offset is non-zero, i.e. the
     * header is collapsed at least partly; onTabReselected only scrolls the posts list when this
     * is true.
     */
    private var isExpanded = false
    private val socialTimelineViewModel: SocialTimelineViewModel by viewModel()
    private val fanFollowingViewModel: FanFollowingViewModel by viewModel()
    /**
     * Drives the follow button's look and is what the follow button passes on; it comes from the
     * profile's isFollowed and is then updated by the follow/unfollow observers.
     */
    private var isFollowByMe = false
    private var userName: String = ""
    private var userProfileImage: String = ""
    /**
     * Assigned only in the unfollow branch of clickFollow; onNegativeButtonClicked and the
     * unfollow observer both dismiss it, so they rely on that dialog having been shown first.
     */
    lateinit var dialog: CustomConfirmationDialog
    /**
     * Null when the profile result was null; otherwise adjusted locally by one per
     * follow/unfollow, e.g. 41 becomes 42 after a follow without reloading the profile.
     */
    private var timelineOwnerFanCount: Int? = 0
    /**
     * Assigned in showCommentOptionsBottomSheet; clickItem dismisses it and bindReportList reuses
     * its tag, so the report flow only works after the options sheet has been opened.
     */
    private lateinit var commonButtonSheet: CommonButtonSheet<SocialOptions>
    private lateinit var reportDetailBottomSheetFragment: ReportDetailBottomSheetFragment

    /**
     * Called with the tapped position in the options sheet; the sheet is dismissed before the
     * choice is acted on.
     */
    override fun clickItem(view: View, position: Int) {
        commonButtonSheet.dismiss()
        // Only the third option (report) is handled here
        when (optionList[position].optionType.ordinal) {
            // Matches on the enum ordinal, not the constant, so reordering SocialOptions changes
            // which entry starts a report; every other option only shows the generic error toast.
            2 -> {
                // The reasons come back through getReportTypeResponse, observed in
                // createReportTypeObserver, which opens the report sheet.
                socialTimelineViewModel.getReportTypeList("profile")
            }
            else -> {
                showToastSomethingWentWrong()
            }
        }
    }

    /**
     * reportId is the reason picked in the report sheet; the result shows that sheet's success
     * layout via createSubmitReportObserver.
     */
    override fun clickSubmitToReport(reportId: Long) {
        socialTimelineViewModel.reportProfile(userId, reportId)
    }

    override fun getToolbar(): Toolbar {
        return tbOtherTimeline
    }

    override fun initData() {
        // With three tabs a limit of 3 keeps every fragment attached, so switching tabs does not
        // recreate the posts, gallery or info pages.
        vpSocialTimeLine.offscreenPageLimit = 3
        tvToolbarTitle.text = intent.getStringExtra("user_name")
        // userName keeps its empty default if the extra is missing, while the toolbar title is
        // then set to null.
        intent.getStringExtra("user_name")?.let { userName = it }
        intent.getStringExtra("post_owner_id")?.let {
            userId = it.toLong()
        }
        infoFragment = InfoFragment()
        galleryFragment = GalleryFragment()
        socialTimeLinePostsFragment = SocialTimeLinePostsFragment()

        // Must run after the fragments exist and after userId is parsed, because putLong stores
        // the id's value at that moment.
        prepareBundleForFragment()
        loadData()
    }

    override fun listeners() {
        super.listeners()
        ivProfileImage.setOnClickListener(this)
        llPostCount.setOnClickListener(this)
        llFanCount.setOnClickListener(this)
        cvFollowingCount.setOnClickListener(this)
        btnFollow.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        btnMessage.setOnClickListener(this)
        btnMoreOptions.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        tblSocialTimeline.addOnTabSelectedListener(this)
        // verticalOffset is 0 only when the app bar is fully expanded; any scroll into the header
        // makes it non-zero.
        ablMyTimeline.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            isExpanded = verticalOffset!=0
        })
    }

    override fun observe() {
        super.observe()
        // A successful profile load replaces the progress view with the header, tabs and pager in
        // bindProfileData.
        socialTimelineViewModel.socialProfileResponse.observe(this,
            { response ->
                bindProfileData(response.result)
            })
        // A disconnected-network error shows only the no-internet panel and any other error only
        // the server-error panel; handleUI hides the progress bar and content in both cases.
        socialTimelineViewModel.socialProfileError.observe(this,
            { error ->
                error?.let {
                    if (ViewUtils.isNetworkDisconnected(error)) {
                        handleUI(noInternetVisibility = View.VISIBLE)
                    } else {
                        handleUI(serverErrorVisibility = View.VISIBLE)
                    }
                }
            })
        createFollowUnfollowObserver()
        createReportTypeObserver()
        createSubmitReportObserver()
    }

    /**
     * Report reasons that arrive with a null result or null reason list open nothing; errors show
     * the server message as a toast.
     */
    private fun createReportTypeObserver() {
        socialTimelineViewModel.getReportTypeResponse.observe(this, { response ->
            response?.let {
                response.result?.reportReasons?.let { bindReportList(it) }
            }
        })
        socialTimelineViewModel.getReportTypeError.observe(this, {
            it?.let { error ->
                showToast(ViewUtils.getErrorResponseMessage(this, error))
            }
        })
    }

    /**
     * Any report response, whatever its content, switches the report sheet to its success layout.
     */
    private fun createSubmitReportObserver() {
        socialTimelineViewModel.reportProfileResponse.observe(this, {
            reportDetailBottomSheetFragment.showSuccessLayout()
        })
        socialTimelineViewModel.reportProfileError.observe(this, {
            it.let { error ->
                showToast(ViewUtils.getErrorResponseMessage(this, error))
            }
        })
    }

    /**
     * A new report sheet is built for every reasons response, with this activity as its
     * ReportSubmitListener so a submission reaches clickSubmitToReport.
     */
    private fun bindReportList(list: ArrayList<Report>) {
        reportDetailBottomSheetFragment = ReportDetailBottomSheetFragment(this, list, R.string.txt_report_profile)
        reportDetailBottomSheetFragment.allowEnterTransitionOverlap = true
        reportDetailBottomSheetFragment.show(supportFragmentManager, commonButtonSheet.tag)
    }

    /**
     * Hides the header, tabs, pager and error panels while the request runs, because handleUI
     * defaults every other view to GONE.
     */
    private fun fetchSocialProfile() {
        handleUI(progressVisibility = View.VISIBLE)
        socialTimelineViewModel.getSocialProfile(userId)
    }

    /**
     * A null result leaves the text views empty and the counts unset but still reveals the header,
     * tabs and pager.
     */
    private fun bindProfileData(result: SocialProfileResult?) {
        result?.userProfile?.let {
            // Kept so the photo viewer and the chat screen get the same image URL later.
            userProfileImage = it
            showImage(
                ivProfileImage,
                it,
                errorHandleUrl = ResourcesCompat.getDrawable(resources, R.drawable.ic_fake_profile, null)
            )
        }
        result?.coverPhoto?.let {
            showImage(
                ivCoverImage,
                it,
                errorHandleUrl = ResourcesCompat.getDrawable(resources, R.drawable.profile_cover_placeholder, null)
            )
        }
        tvUserName.text = result?.userName
        tvQuote.text = result?.quote
        timelineOwnerFanCount = result?.totalFan
        if (result != null)
            ReactionUtils.showFanTitle(tvFanTitle, result.totalFan, this)
        tvFanCount.text = result?.let { NumberFormatUtils.formatValueToMetricUnit(it.totalFan.toDouble()) }
        tvPostCount.text = result?.let { NumberFormatUtils.formatValueToMetricUnit(it.totalPost.toDouble()) }
        tvFollowerCount.text = result?.let { NumberFormatUtils.formatValueToMetricUnit(it.totalFollower.toDouble()) }

        // A null isFollowed keeps the previous value rather than resetting it to false.
        result?.isFollowed?.let {
            isFollowByMe = it
        }
        ViewUtils.changeFollowButtonState(btnFollow, this, isFollowByMe)
        handleUI(appBarVisibility = View.VISIBLE, tabVisibility = View.VISIBLE, viewPagerVisibility = View.VISIBLE)
        // Without a quote the header and profile card shrink to fixed heights and the quote view
        // is hidden; nothing here restores them if a later load has a quote.
        if (result?.quote == null) {
            renderLayout()
        } else {
            tvQuote.text = result.quote
        }
    }

    /**
     * Each observer acts only when the returned isFollowed matches the request: true after a
     * follow, false after an unfollow. Any other response changes nothing on screen.
     */
    private fun createFollowUnfollowObserver() {
        fanFollowingViewModel.followResponse.observe(this, {
            it?.let {
                it.result?.let {
                    if (it.isFollowed) {
                        isFollowByMe = true
                        ViewUtils.changeFollowButtonState(btnFollow, this, isFollowByMe)
                        timelineOwnerFanCount = timelineOwnerFanCount?.plus(1)
                        ReactionUtils.showFanTitle(tvFanTitle, timelineOwnerFanCount!!, this)
                        tvFanCount.text = NumberFormatUtils.formatValueToMetricUnit(timelineOwnerFanCount!!.toDouble())
                    }
                }
            }
        })
        fanFollowingViewModel.unfollowResponse.observe(this, {
            it?.let {
                it.result?.let {
                    if (!it.isFollowed) {
                        isFollowByMe = false
                        // Closes the confirmation dialog only once the unfollow is confirmed by
                        // the response.
                        dialog.dismiss()
                        ViewUtils.changeFollowButtonState(btnFollow, this, isFollowByMe)
                        timelineOwnerFanCount = timelineOwnerFanCount?.minus(1)
                        ReactionUtils.showFanTitle(tvFanTitle, timelineOwnerFanCount!!, this)
                        tvFanCount.text = NumberFormatUtils.formatValueToMetricUnit(timelineOwnerFanCount!!.toDouble())
                    }
                }
            }
        })
    }

    /**
     * The same Bundle instance is given to all three fragments, so each reads the profile owner's
     * id under "post_owner_id".
     */
    private fun prepareBundleForFragment() {
        val bundle = Bundle()
        bundle.putLong("post_owner_id", userId)
        socialTimeLinePostsFragment.arguments = bundle
        galleryFragment.arguments = bundle
        infoFragment.arguments = bundle
    }

    /**
     * Also run by both retry buttons, so a retry refetches the profile and installs a new pager
     * adapter.
     */
    private fun loadData() {
        fetchSocialProfile()

        val commonPagerAdapter =
            CommonPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        // Posts is added first, so it is page 0, which the post-count click relies on.
        commonPagerAdapter.addFragment(socialTimeLinePostsFragment, getString(R.string.txt_posts))
        commonPagerAdapter.addFragment(galleryFragment, getString(R.string.txt_gallery))
        commonPagerAdapter.addFragment(infoFragment, getString(R.string.txt_info))
        vpSocialTimeLine.adapter = commonPagerAdapter
        tblSocialTimeline.setupWithViewPager(vpSocialTimeLine)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_other_timeline
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.iv_profile_image -> {
                val photoList = arrayListOf<SocialMediaData>()
                // The viewer receives a one-item list holding the profile image URL, opened at
                // index 0.
                photoList.add(SocialMediaData(url = userProfileImage))
                startActivity(ViewPhotoDetailActivity.redirectToPhotoDetail(this, photoList, 0, null, null, false))
            }
            R.id.ll_post_count -> {
                // Collapses the header with animation and switches to the posts page.
                ablMyTimeline.setExpanded(false, true)
                vpSocialTimeLine.currentItem = 0
            }
            R.id.ll_fan_count -> {
                // Fans and following open the same screen; the tab label string passed last tells
                // them apart.
                startActivity(
                    FanFollowingActivity.redirectToFanFollowingActivity(
                        this,
                        userId,
                        userName,
                        resources.getString(R.string.txt_fans)
                    )
                )
            }
            R.id.cv_following_count -> {
                startActivity(
                    FanFollowingActivity.redirectToFanFollowingActivity(
                        this,
                        userId,
                        userName,
                        resources.getString(R.string.txt_following)
                    )
                )
            }
            R.id.btn_try_again, R.id.btn_server_error_try_again -> {
                loadData()
            }
            R.id.btn_follow -> {
                // Hands over the current follow state; clickFollow then follows at once or asks
                // for confirmation before unfollowing.
                SocialUtils.clickFollow(this, isFollowByMe, userId)
            }
            R.id.btn_message -> {
                startActivity(
                    ChatConversationActivity.redirectToChatConversationScreen(
                        this@OtherTimelineActivity, userId, userProfileImage, userName
                    )
                )
            }
            R.id.btn_more_options -> {
                loadReportData()
            }
        }
    }

    /**
     * The option list is built for this user id before the sheet is shown from it.
     */
    private fun loadReportData() {
        optionList = MessageUtils.loadPostOption(userId)
        showCommentOptionsBottomSheet()
    }

    /**
     * Every argument defaults to GONE, so a call names only the views to show and hides all the
     * rest; handleUI(progressVisibility = View.VISIBLE), for example, leaves only the progress bar
     * visible.
     */
    private fun handleUI(
        appBarVisibility: Int = View.GONE,
        progressVisibility: Int = View.GONE,
        tabVisibility: Int = View.GONE,
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        viewPagerVisibility: Int = View.GONE
    ) {
        pgbSocialMediaProfile.visibility = progressVisibility
        tblSocialTimeline.visibility = tabVisibility
        llServerError.visibility = serverErrorVisibility
        flNoInternetConnection.visibility = noInternetVisibility
        ablMyTimeline.visibility = appBarVisibility
        vpSocialTimeLine.visibility = viewPagerVisibility
        // The server-error panel is also passed through changeLinearLayoutView with centred
        // gravity, matching its visibility.
        if (serverErrorVisibility == View.VISIBLE) llServerError.changeLinearLayoutView(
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
     * isFollowed is the current state: not followed sends the follow request at once, while
     * followed opens a confirmation dialog with this activity as its DialogClickCallBack.
     */
    override fun clickFollow(isFollowed: Boolean, id: Long) {
        if (!isFollowed) {
            fanFollowingViewModel.doFollow(id)
        } else {
            val unfollowText = resources.getString(R.string.txt_unfollow)
            val unfollowMessage = resources.getString(R.string.txt_unfollow_confirmation)
            dialog = ViewUtils.showCustomDialog(this, this, unfollowText, unfollowMessage)
        }
    }

    /**
     * Unfollows userId, the profile owner, rather than the id that was passed to clickFollow.
     */
    override fun onPositiveButtonClicked() {
        fanFollowingViewModel.doUnfollow(userId)
    }

    override fun onNegativeButtonClicked() {
        dialog.dismiss()
    }

    /**
     * Dimension values are in pixels and are truncated to Int when used as heights.
     */
    private fun renderLayout() {
        val params: ViewGroup.LayoutParams = clOtherTimelineProfile.layoutParams
        params.height = resources.getDimension(R.dimen.spacing_other_timeline_header).toInt()
        clOtherTimelineProfile.layoutParams = params
        val paramsCard: ViewGroup.LayoutParams = cvProfile.layoutParams
        paramsCard.height = resources.getDimension(R.dimen.spacing_other_timeline_card).toInt()
        cvProfile.layoutParams = paramsCard
        tvQuote.visibility = View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.temp_menu, menu)
        // The menu item is inflated but disabled, so it appears without responding to taps.
        val menuTemp = menu!!.findItem(R.id.temp)
        menuTemp.isEnabled = false //disable it
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's home button behaves like the back button.
            android.R.id.home -> {
                this.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        // The tab is matched by its label text. The list scrolls only when the posts tab is
        // reselected while the header is at least partly collapsed.
        if (tab.text == getString(R.string.txt_posts) && isExpanded == true) {
            socialTimeLinePostsFragment.rvSocialFeed.smoothScrollToPosition(0)
            // The delayed scrollToPosition(0) pins the feed at the top one second later, even if
            // the smooth scroll has not reached it by then.
            Handler().postDelayed({
                socialTimeLinePostsFragment.rvSocialFeed.scrollToPosition(0)
            }, 1000)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    /**
     * Uses whatever optionList holds, so loadReportData fills it before this runs.
     */
    private fun showCommentOptionsBottomSheet() {
        commonButtonSheet = ViewUtils.showSocialBottomSheet(this, optionList)
        commonButtonSheet.show(supportFragmentManager, commonButtonSheet.tag)
    }
}

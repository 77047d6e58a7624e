package com.valvolia.akoneya.ui.activity.business.shopping

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.CompleteListener
import com.valvolia.akoneya.callback.CompleteTimerCallback
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReportSubmitListener
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_timeline.ShoppingUserProfile
import com.valvolia.akoneya.network.pojo.report.Report
import com.valvolia.akoneya.presentation.business.ShoppingTimelineViewModel
import com.valvolia.akoneya.presentation.business.ShoppingViewModel
import com.valvolia.akoneya.ui.activity.authenication.EditProfileActivity
import com.valvolia.akoneya.ui.activity.social.ChatConversationActivity
import com.valvolia.akoneya.ui.activity.social.WorkTitleActivity
import com.valvolia.akoneya.ui.adapter.business.shopping.ShoppingStatusSpinnerAdapter
import com.valvolia.akoneya.ui.adapter.common.CommonPagerAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.fragment.bottomsheet.QuoteBottomSheetFragment
import com.valvolia.akoneya.ui.fragment.bottomsheet.ReportDetailBottomSheetFragment
import com.valvolia.akoneya.ui.fragment.shoppingtimeline.ShoppingTimelineFragment
import com.valvolia.akoneya.ui.uicomponents.model.ShoppingStatusModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.QuoteOptions
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.SocialOptions
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.hideKeyboard
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.TimeUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastNoConnection
import com.valvolia.akoneya.utils.showToastSomethingWentWrong

import java.util.ArrayList

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements its own click, refresh, dialog, report, spinner and text callbacks, so every listener
 * registered in listeners, the fragment's data listener and the dialogs all call back into this
 * one instance.
 */
class ShoppingTimelineActivity : BaseActivity() ,View.OnClickListener , SwipeRefreshLayout.OnRefreshListener, CompleteListener,
    DialogClickCallBack, ReportSubmitListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * True whenever the app bar offset is not 0; while true, swipe refresh is disabled and
     * onRefresh does nothing.
     */
    private var isCollapse: Boolean = false
    private var shoppingTimelineFragment: ShoppingTimelineFragment? = null
    private var commonPagerAdapter: CommonPagerAdapter? = null
    private var shoppingStatusSpinnerAdapter: ShoppingStatusSpinnerAdapter? = null
    /**
     * Assigned only in bindReportList, so reading it before a report list has been shown throws
     * UninitializedPropertyAccessException; the report success observer relies on the sheet having
     * been opened first.
     */
    private lateinit var reportDetailBottomSheetFragment: ReportDetailBottomSheetFragment
    /**
     * Mirrors the server's follow flag from the profile and the follow and unfollow responses;
     * doFollowUnfollow uses it to choose between following directly and asking for unfollow
     * confirmation.
     */
    private var isFollow: Boolean = false
    /**
     * Holds the unfollow confirmation dialog so it can be dismissed by the negative button or by a
     * successful unfollow response.
     */
    private var customDialog: CustomConfirmationDialog? = null
    private val etShoppingTimelineSearch: EditText by bindView(R.id.et_shopping_timeline_search)
    private val tbShoppingTimeline: Toolbar by bindView(R.id.tb_shopping_timeline)
    private val tvShoppingTimeline: TextView by bindView(R.id.tv_shopping_timeline_title)
    private val spShoppingTimelineStatus: Spinner by bindView(R.id.sp_shopping_timeline_status)
    private val ivShoppingTimelineStatus: ImageView by bindView(R.id.iv_shopping_header_user_profile)
    private val ivShoppingTimelinePhone: ImageView by bindView(R.id.iv_shopping_timeline_phone)
    private val ivShoppingTimelineLocation: ImageView by bindView(R.id.iv_shopping_timeline_location)
    private val tvShoppingTimelineProductCount: TextView by bindView(R.id.tv_shopping_timeline_product_count)
    private val tvShoppingTimelineWorkTitle: TextView by bindView(R.id.tv_shopping_timeline_work_title)
    private val tvShoppingTimelineUserName: TextView by bindView(R.id.tv_shopping_timeline_username)
    private val tvShoppingTimelinePhone: TextView by bindView(R.id.tv_shopping_timeline_phone)
    private val tvShoppingTimelineLocation: TextView by bindView(R.id.tv_shopping_timeline_location)
    private val tvShoppingTimelineFollowers: TextView by bindView(R.id.tv_shopping_timeline_followers)
    private val btnShoppingTimelineEditInfo: MaterialButton by bindView(R.id.btn_shopping_timeline_edit_info)
    private val btnShoppingTimelineMessage: MaterialButton by bindView(R.id.btn_shopping_timeline_message)
    private val btnShoppingTimelineFollow: MaterialButton by bindView(R.id.btn_shopping_timeline_follow)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)
    private val btnShoppingTimelineMoreOptions: MaterialButton by bindView(R.id.btn_shopping_timeline_more_options)
    private val srlShoppingTime: SwipeRefreshLayout by bindView(R.id.srl_shopping_timeline)
    private val ablShoppingTimeline: AppBarLayout by bindView(R.id.abl_shopping_timeline)
    private val vpShoppingTimeline: ViewPager by bindView(R.id.vp_shopping_timeline)
    private val clShoppingInfo: LinearLayout by bindView(R.id.ll_shopping_info)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val cdlShoppingTimeline: CoordinatorLayout by bindView(R.id.cdl_shopping_timeline)

    /**
     * Koin's viewModel() delegate resolves these lazily and ties them to this activity's ViewModel
     * store, so the LiveData registered in observe survives configuration changes.
     */
    private val shoppingTimelineViewModel: ShoppingTimelineViewModel by viewModel()
    private val shoppingViewModel:ShoppingViewModel by viewModel()
    /**
     * The spinner's adapter is built from this list and fetchShoppingItemList indexes it with the
     * spinner's selected position, so both must keep referring to the same list.
     */
    private var shoppingStatusList = ArrayList<ShoppingStatusModel>()
    private var optionList = ArrayList<OptionType<SocialOptions>>()
    private var workTitleOptionsList = ArrayList<OptionType<QuoteOptions>>()
    /**
     * Cached from the profile in bindUserData so the message button can open the chat screen with
     * the avatar and name.
     */
    private var userProfileImage: String? = ""
    private var userName: String? = ""
    /**
     * Assigned in showCommentOptionsBottomSheet; bindReportList also reads its tag, which works
     * because report types are only requested from this sheet's click listener.
     */
    private lateinit var commonButtonSheet: CommonButtonSheet<SocialOptions>
    private lateinit var quoteBottomSheetFragment : QuoteBottomSheetFragment
    /**
     * While true, fetchShoppingItemList skips loading; onComplete clears it and the retry buttons
     * set it again before reloading the profile.
     */
    private var isStartUp = true
    /**
     * Stays -1 when the intent carries no post_owner_id extra.
     */
    private var userId: Long = -1
    /**
     * Null means no title is set, so tapping the title opens the editor directly; any non-null
     * value, even an empty one, opens the options sheet for the owner instead.
     */
    private var workTitle:String? = ""
    /**
     * Latest profile, sent to EditProfileActivity and replaced by what that screen returns.
     */
    private var userData:ShoppingUserProfile? =null

    /**
     * Handles clicks on the profile more-options items; the option at ordinal 2 requests the report types.
     */
    private val profileMoreOptionsClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            // The options sheet is dismissed before acting, so only the report sheet opened later
            // by the report-type response stays on screen.
            commonButtonSheet.dismiss()
            when(optionList[position].optionType.ordinal){
                2 ->{
                    // The reasons arrive through createReportTypeObserver, which builds and shows
                    // the report detail sheet.
                    shoppingViewModel.getReportTypeList("profile")
                }
                else->{getString(R.string.txt_something_went_wrong)}
            }
        }
    }

    /**
     * Handles clicks on the work title options: ordinal 0 edits, ordinal 1 clears the work title.
     */
    private val workTitleMoreOptionsClickListener = object :RecyclerViewItemClickListener{
        override fun clickItem(view: View, position: Int) {
            // Dismissed first so the work title editor or the toast from the update is not covered
            // by the sheet.
            quoteBottomSheetFragment.dismiss()
            when(workTitleOptionsList[position].optionType.ordinal){
                0 ->{
                    redirectToWorkTitle()
                }
                1 ->{
                    // An empty string clears the title; createWorkTitleObserver then sees a null
                    // result and restores the add-title placeholder.
                    shoppingTimelineViewModel.updateWorkTitle("")
                }
            }
        }
    }

    /**
     * Order matters: userId must be read before createFragment because the fragment's arguments
     * carry it, and the header is set up before fetchUserData so the buttons are correct while the
     * profile loads.
     */
    override fun initData() {
        tvShoppingTimeline.setText(getString(R.string.txt_my_shop))
        userId = intent.getLongExtra("post_owner_id", -1)
        initSpinner()
        createFragment()
        srlShoppingTime.setSwipeRefreshColor(this)
        // When LoginUtils.checkUser(userId) holds only the edit-info button is shown; otherwise
        // follow and message are shown and edit info is hidden.
        if(LoginUtils.checkUser(userId)){
            handleHeaderView(btnEditInfoVisibility = View.VISIBLE)
        }else{
            handleHeaderView(followButtonVisibility = View.VISIBLE, messageButtonVisibility = View.VISIBLE)
        }
        fetchUserData()
    }

    /**
     * to control view according to need
     * @param followButtonVisibility
     * @param messageButtonVisibility
     * @param btnEditInfoVisibility
     * @see View.GONE
     */
    private fun handleHeaderView(followButtonVisibility:Int = View.GONE,messageButtonVisibility:Int= View.GONE, btnEditInfoVisibility:Int= View.GONE){
        // Each parameter defaults to View.GONE, so a caller names only the buttons to show and
        // every other one is hidden.
        btnShoppingTimelineEditInfo.visibility = btnEditInfoVisibility
        btnShoppingTimelineMessage.visibility = messageButtonVisibility
        btnShoppingTimelineFollow.visibility = followButtonVisibility

    }

    /**
     * to control view according to condition
     * @param llServerErrorVisibility
     * @param clShoppingTimelineVisibility
     * @param flNoInternetVisibility
     */
    private fun handleUI(llServerErrorVisibility:Int = View.GONE, clShoppingTimelineVisibility:Int= View.GONE, flNoInternetVisibility:Int= View.GONE){
        // Defaults to View.GONE for all three, so handleUI(flNoInternetVisibility = View.VISIBLE)
        // shows the no-connection view and hides both the content and the server error view.
        llServerError.visibility = llServerErrorVisibility
        flNoInternet.visibility = flNoInternetVisibility
        cdlShoppingTimeline.visibility = clShoppingTimelineVisibility
        llServerError.changeLinearLayoutView(llServerError,llServerErrorVisibility,17)

    }

    /**
     * Request code 407 comes from redirectToWorkTitle and 109 from the edit-info button; other
     * codes and results that are not RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 407 && resultCode== RESULT_OK){
            if(data!=null){
                workTitle = data.getStringExtra("work_title")
                // Assumes the work title screen always returns a work_title extra when it finishes
                // with RESULT_OK.
                bindWorkTitle(workTitle!!)
            }
        }else if(requestCode== 109 && resultCode== RESULT_OK) {
            if (data != null) {
                val shoppingUserProfile =
                    data.getParcelableExtra<ShoppingUserProfile>("user_info")
                // Replacing userData keeps the next edit-info launch in step with what the edit
                // screen returned.
                userData = shoppingUserProfile
                bindUserData(shoppingUserProfile!!)
            }
        }
    }

    /**
     * On each touch-down, a focused EditText loses focus when the touch falls outside its visible
     * area, which in turn lets the search field's focus listener hide the keyboard.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v != null &&
                (v is EditText)) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // rawX and rawY are screen coordinates, matching the global rectangle filled by
                // getGlobalVisibleRect.
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    v.clearFocus()
                }
            }
        }
        // The event is always passed on, so clearing focus never swallows the touch.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * [fetchUserData] requests the shopping timeline profile of [userId].
     */
    private fun fetchUserData() {
        // The result or error arrives through createUserDataObserver.
        shoppingTimelineViewModel.getTimeline(userId)
    }

    override fun observe() {
        // Each creator below registers with this activity as lifecycle owner, so updates stop once
        // it is destroyed.
        super.observe()
        createUserDataObserver()
        createFollowUnfollowObserver()
        createReportTypeObserver()
        createSubmitReportObserver()
        createWorkTitleObserver()
    }

    private fun createWorkTitleObserver() {
        shoppingTimelineViewModel.updateWorkTitleResponse.observe(this,Observer{
            // A null result means the title was cleared, so workTitle goes back to null and the
            // next tap on the title opens the editor directly; the server message is shown either
            // way.
            if(it.result==null){
                workTitle = it.result
                setIconInWorkTitle()
            }
            showToast(it.message)
        })

        shoppingTimelineViewModel.updateWorkTitleError.observe(this,Observer{
            it?.let{
                showToast(ViewUtils.getErrorResponseMessage(this,it))
            }
        })
    }

    /**
     * Turns the title view into an add-title chip with a border, padding and a leading plus icon;
     * bindWorkTitle undoes all four changes.
     */
    private fun setIconInWorkTitle(){
        tvShoppingTimelineWorkTitle.text=getString(R.string.txt_add_work_title)
        tvShoppingTimelineWorkTitle.setBackgroundResource(R.drawable.bg_border_white)
        tvShoppingTimelineWorkTitle.setPadding(20,4,20,4)
        tvShoppingTimelineWorkTitle.setCompoundDrawablesWithIntrinsicBounds(
            AppCompatResources.getDrawable(this, R.drawable.ic_add_white),null,
            null,null)
        tvShoppingTimelineWorkTitle.compoundDrawablePadding=16
    }



    private fun createSubmitReportObserver() {
        shoppingTimelineViewModel.reportProfileResponse.observe(this, Observer {
            // Shows the sheet's success state, so this relies on the sheet from bindReportList
            // still being the one on screen.
            reportDetailBottomSheetFragment.showSuccessLayout()
        })
        shoppingTimelineViewModel.reportProfileError.observe(this, Observer {
            it?.let {
                showToast(ViewUtils.getErrorResponseMessage(this,it))
            }
        })
    }

    private fun createReportTypeObserver() {
        shoppingViewModel.getReportTypeResponse.observe(this, Observer {
            // Only a non-null list of reasons opens the report sheet; a response without one is
            // ignored.
            it?.result?.reportReasons?.let { list ->
                bindReportList(list)
            }
        })
        shoppingViewModel.getReportTypeError.observe(this, Observer {
            it?.let {
                showToast(ViewUtils.getErrorResponseMessage(this,it))
            }
        })
    }

    private fun bindReportList(list: ArrayList<Report>) {
        // Builds a new sheet on each response, replacing any earlier reference held in
        // reportDetailBottomSheetFragment.
        reportDetailBottomSheetFragment = ViewUtils.showReportDetailBottomSheet(this, list,R.string.txt_report_shop)
        reportDetailBottomSheetFragment.allowEnterTransitionOverlap = true
        reportDetailBottomSheetFragment.show(supportFragmentManager, commonButtonSheet.tag)
    }

    private fun createFollowUnfollowObserver() {
        shoppingTimelineViewModel.followResponse.observe(this, Observer {
            // Only a result whose isFollowed is true changes state; a false flag here leaves the
            // button as it was.
            if(it?.result != null){
                if (it?.result?.isFollowed!! == true) {
                    isFollow = true
                    ViewUtils.changeFollowButtonState(btnShoppingTimelineFollow, this, isFollow)
                }
            }
        })

        shoppingTimelineViewModel.followError.observe(this, Observer {
            showToastSomethingWentWrong()
        })

        shoppingTimelineViewModel.unfollowResponse.observe(this, Observer {
            // Only a confirmed false isFollowed closes the confirmation dialog and flips the
            // button back to its follow state.
            if(it?.result!=null){
                if (it?.result?.isFollowed!! == false) {
                    if (customDialog != null) {
                        customDialog!!.dismiss()
                    }
                    isFollow = false
                    ViewUtils.changeFollowButtonState(btnShoppingTimelineFollow, this, isFollow)
                }
            }

        })

        shoppingTimelineViewModel.followError.observe(this, Observer {
            showToastSomethingWentWrong()
        })

        // Tells a dropped connection apart from any other failure so the user sees the matching
        // toast.
        shoppingTimelineViewModel.unfollowError.observe(this, Observer {
            it?.let {
                if (ViewUtils.isNetworkDisconnected(it)) {
                    showToastNoConnection()
                } else {
                    showToastSomethingWentWrong()
                }

            }
        })


    }

    private fun createUserDataObserver() {
        shoppingTimelineViewModel.shoppingUserProfileResult.observe(this, Observer {
            // A response without a result changes nothing; a result swaps the error views for the
            // main content before binding.
            it.result?.let { shoppingUserProfile ->
                handleUI(View.GONE,View.VISIBLE, View.GONE)
                userData = shoppingUserProfile
                bindUserData(shoppingUserProfile)
            }
        })
        shoppingTimelineViewModel.shoppingUserProfileError.observe(this, Observer {
            // A network failure shows the no-internet view, anything else the server error view;
            // both carry the retry buttons handled in onClick.
            if (ViewUtils.isNetworkDisconnected(it)) {
                handleUI(flNoInternetVisibility = View.VISIBLE)
            } else {
                handleUI(llServerErrorVisibility = View.VISIBLE)
            }
        })
    }

    /**
     * Rebuilds every header section from one profile: the more-options button, follow state,
     * avatar and name, product count, work title, address, phone and followers, hiding each part
     * whose value is missing.
     */
    private fun bindUserData(shoppingUserProfile: ShoppingUserProfile) {
        // The more-options (report) button is shown only to visitors, never on the owner's own
        // page.
        if(LoginUtils.checkUser(userId)){
            btnShoppingTimelineMoreOptions.visibility = View.GONE
        }else{
            btnShoppingTimelineMoreOptions.visibility = View.VISIBLE
        }
        isFollow = shoppingUserProfile.isFollowed
        ViewUtils.changeFollowButtonState(btnShoppingTimelineFollow, this, isFollow)

        shoppingUserProfile.user?.let{
            userProfileImage = it.profile
            userName = it.name
            // Falls back to the ic_account drawable; a null profile URL becomes the text "null"
            // through toString before reaching showImage.
            showImage(
                ivShoppingTimelineStatus,
                userProfileImage.toString(),
                R.drawable.ic_account,
                ContextCompat.getDrawable(this,R.drawable.ic_account)
            )
            tvShoppingTimelineUserName.text = userName
        }

        tvShoppingTimelineProductCount.text =
            getString(R.string.txt_product_count, shoppingUserProfile.totalProduct)
        // Stored even when null or empty so onClick can tell an absent title apart from a present
        // one.
        workTitle= shoppingUserProfile.workTitle
        if(MessageUtils.isNotEmpty(shoppingUserProfile.workTitle)){
            bindWorkTitle(shoppingUserProfile.workTitle!!)
        }else{
            // With no title, visitors see no title view at all, while the owner keeps the view as
            // the layout or setIconInWorkTitle left it.
            if(!LoginUtils.checkUser(userId)){
                tvShoppingTimelineWorkTitle.visibility  = View.GONE
            }else {
                btnShoppingTimelineMoreOptions.visibility = View.GONE
            }
        }

        // Null hides the address row; bindAddress also hides it for an empty value.
        if(shoppingUserProfile.address!=null){
            bindAddress(shoppingUserProfile.address!!)
        }else{
            hideAddressIcon()
        }

        if(shoppingUserProfile.phone!=null){
            bindPhoneNumber(shoppingUserProfile.phone!!)
        }else{
            hidePhoneIcon()
        }

        // The info container is hidden only when both values are null, so a profile with an empty
        // address and an empty phone keeps the container visible with both rows hidden.
        if (shoppingUserProfile.address == null && shoppingUserProfile.phone == null){
            clShoppingInfo.visibility = View.GONE
        }else{
            clShoppingInfo.visibility = View.VISIBLE
        }
        tvShoppingTimelineFollowers.text =
            getString(R.string.txt_follower, shoppingUserProfile.totalFan)
    }

    private fun bindPhoneNumber(phoneNumber: String) {
        // An empty number hides both the icon and the text, the same as a null one.
        if(MessageUtils.isNotEmpty(phoneNumber)){
            tvShoppingTimelinePhone.visibility = View.VISIBLE
            ivShoppingTimelinePhone.visibility = View.VISIBLE
            tvShoppingTimelinePhone.text = phoneNumber
        }else{
            hidePhoneIcon()
        }
    }

    private fun hidePhoneIcon() {
        tvShoppingTimelinePhone.visibility = View.GONE
        ivShoppingTimelinePhone.visibility = View.GONE
    }


    private fun bindWorkTitle(workTitle: String) {
        // Removes the icon, background and padding that setIconInWorkTitle adds, so a real title
        // shows as plain text.
        tvShoppingTimelineWorkTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
        tvShoppingTimelineWorkTitle.setBackgroundResource(android.R.color.transparent)
        tvShoppingTimelineWorkTitle.setPadding(0,0,0,0)
        tvShoppingTimelineWorkTitle.text = workTitle
    }

    private fun bindAddress(address: String) {
        // An empty address hides the icon and the text, matching the null case in bindUserData.
        if (MessageUtils.isNotEmpty(address)) {
            tvShoppingTimelineLocation.visibility = View.VISIBLE
            ivShoppingTimelineLocation.visibility = View.VISIBLE
            tvShoppingTimelineLocation.text = address
        } else {
            hideAddressIcon()
        }
    }

    private fun hideAddressIcon() {
        tvShoppingTimelineLocation.visibility = View.GONE
        ivShoppingTimelineLocation.visibility = View.GONE
    }



    override fun listeners() {
        super.listeners()
        // An offset of 0 means the app bar is fully expanded; any scroll away from that disables
        // swipe refresh so pulling down inside the list does not trigger a reload.
        ablShoppingTimeline.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                isCollapse = verticalOffset != 0
                srlShoppingTime.isEnabled = !isCollapse
            }
        })
        etShoppingTimelineSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, action: Int, p2: KeyEvent?): Boolean {
                // The search key cancels the pending debounce timer from onTextChanged so the same
                // query is not fetched a second time when the timer ends.
                if (action == EditorInfo.IME_ACTION_SEARCH) {
                    TimeUtils.cancelTimer()
                    resetData()
                    fetchShoppingItemList()
                    return true
                }
                return false
            }

        })
        spShoppingTimelineStatus.onItemSelectedListener = this
        etShoppingTimelineSearch.addTextChangedListener(this)
        tvShoppingTimelineFollowers.setOnClickListener(this)
        btnShoppingTimelineMessage.setOnClickListener(this)
        btnShoppingTimelineFollow.setOnClickListener(this)
        btnShoppingTimelineEditInfo.setOnClickListener(this)
        tvShoppingTimelineFollowers.setOnClickListener(this)
        tvShoppingTimelineWorkTitle.setOnClickListener(this)
        btnShoppingTimelineEditInfo.setOnClickListener(this)
        btnShoppingTimelineMoreOptions.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        srlShoppingTime.setOnRefreshListener(this)
        // Gaining focus collapses the app bar to make room for the list, unless it is already
        // collapsed; losing focus, for example through dispatchTouchEvent, hides the keyboard.
        etShoppingTimelineSearch.onFocusChangeListener = object : View.OnFocusChangeListener{
            override fun onFocusChange(p0: View?, hasFocus: Boolean) {
                if(!hasFocus)
                    hideKeyboard()
                else{
                    if(!isCollapse)
                        ablShoppingTimeline.setExpanded(false)
                }
            }
        }
    }

    override fun getToolbar(): Toolbar
        = tbShoppingTimeline

    /**
     * Creates the only page of the pager; setDataListener(this) is what routes the fragment's
     * onComplete back here.
     */
    private fun createFragment() {
        shoppingTimelineFragment = ShoppingTimelineFragment()
        shoppingTimelineFragment!!.setDataListener(this)
        commonPagerAdapter = CommonPagerAdapter(supportFragmentManager, 1)
        val fragmentArgs = Bundle()
        // The fragment starts with this owner's id and empty item and status filters; later
        // filters are passed through setData in fetchShoppingItemList.
        fragmentArgs.putLong("post_owner_id", userId)
        fragmentArgs.putString("item", "")
        fragmentArgs.putString("status", "")
        shoppingTimelineFragment!!.setArguments(fragmentArgs)
        if (commonPagerAdapter != null) {
            commonPagerAdapter!!.addFragment(shoppingTimelineFragment!!, getString(R.string.title_shopping))
        }
        vpShoppingTimeline.adapter = commonPagerAdapter
    }

    override fun onComplete() {
        // Ends the start-up phase so later spinner and search changes reach the fragment, and
        // stops a running refresh spinner.
        isStartUp = false
        if(srlShoppingTime.isRefreshing){
            srlShoppingTime.isRefreshing = false
        }
    }

    private fun initSpinner() {
        // The spinner's positions line up with this list, and position 0 is what refresh and retry
        // reset to.
        shoppingStatusList = MessageUtils.loadShoppingStatus()
        shoppingStatusSpinnerAdapter = ShoppingStatusSpinnerAdapter(this, shoppingStatusList)
        spShoppingTimelineStatus.adapter = shoppingStatusSpinnerAdapter
    }

    private fun loadReportData(){
        // The options depend on userId, and the list is replaced on every tap before the sheet is
        // shown.
        optionList = MessageUtils.loadPostOption(userId)
        showCommentOptionsBottomSheet()
    }

    private fun loadMoreOptions() {
        workTitleOptionsList = MessageUtils.loadQuoteOption()
        // The sheet opens only when there is at least one option.
        if(workTitleOptionsList.isNotEmpty())
            showMoreOptionsBottomSheet()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_shopping_timeline_followers->{
                startActivity(ShoppingFanListActivity.redirectToShoppingFanListActivity(this,userId))
            }
            R.id.tv_shopping_timeline_work_title -> {
                // A null workTitle opens the editor directly. Any other value, including an empty
                // string from the profile, opens the edit and clear options instead, for the owner only.
                if(workTitle==null) redirectToWorkTitle() else if(LoginUtils.checkUser(userId)) loadMoreOptions()
            }
            R.id.btn_shopping_timeline_message -> {
                // Opens the chat with the cached avatar, empty when absent, and the name set by
                // bindUserData.
                startActivity(ChatConversationActivity.redirectToChatConversationScreen(this,userId,userProfileImage.orEmpty(),userName!!))
            }
            R.id.btn_shopping_timeline_follow -> {
                doFollowUnfollow()
            }
            R.id.btn_shopping_timeline_edit_info->{
                val intent= Intent(this, EditProfileActivity::class.java)
                // The edit screen receives the current profile and returns the updated one under
                // the same key with request code 109.
                intent.putExtra("user_info",userData)
                intent.putExtra("activity_name",ShoppingTimelineActivity::class.java.name)
                startActivityForResult(intent,109)
            }
            R.id.btn_shopping_timeline_more_options->{
                loadReportData()
            }
            R.id.btn_server_error_try_again,R.id.btn_try_again -> {
                // Retry goes back to start-up mode and clears search, status, pagination and
                // items, so only the profile is requested; the item list loads after the fragment
                // next calls onComplete.
                isStartUp = true
                etShoppingTimelineSearch.text.clear()
                // Selecting position 0 may fire onItemSelected, whose fetch is skipped because
                // isStartUp is already true.
                spShoppingTimelineStatus.setSelection(0)
                shoppingTimelineFragment?.paginationModel?.nextId = 0
                shoppingTimelineFragment?.shoppingItemList?.clear()
                resetData()
                fetchUserData()
            }
        }
    }

    private fun doFollowUnfollow() {
        // Nothing is sent while offline; following needs no confirmation, unfollowing waits for
        // onPositiveButtonClicked.
        if (isOnline(this)) {
            if (!isFollow) {
                shoppingTimelineViewModel.doFollow(userId)
            } else {
                customDialog = ViewUtils.showCustomDialog(this,
                    this, resources.getString(R.string.txt_unfollow),
                    resources.getString(R.string.txt_unfollow_confirmation)
                )

            }
        } else {
            showToastNoConnection()
        }
    }

    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        // Clears the items and sets nextId to 0 before loading, so a new status lists from the
        // start instead of appending to the old results; this also runs for the spinner's first
        // automatic selection.
        shoppingTimelineFragment?.shoppingItemList?.clear()
        shoppingTimelineFragment?.paginationModel?.nextId = 0
        fetchShoppingItemList()
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // Only non-empty text starts the debounce timer, so clearing the field never triggers a
        // fetch by itself.
        if (p0.toString().isNotEmpty()) {
            TimeUtils.threeSecondTimer(object : CompleteTimerCallback {
                override fun onTimerComplete() {
                    resetData()
                    fetchShoppingItemList()
                }

            })
        }
    }

    override fun afterTextChanged(p0: Editable?) {

    }

    private fun fetchShoppingItemList() {
        // For example, with status position 2 and text "bag", the fragment gets userId,
        // shoppingStatusList[2].availableStatus and "bag"; before onComplete this call does
        // nothing.
        if(!isStartUp)
            shoppingTimelineFragment?.setData(
                userId,
                shoppingStatusList[spShoppingTimelineStatus.selectedItemPosition].availableStatus,
                etShoppingTimelineSearch.text.toString()
            )
    }

    /**
     * Clears the search and status filter, then reloads the profile and the item list.
     */
    override fun onRefresh() {
        // Ignored while the app bar is collapsed; otherwise clears both filters, resets the list
        // and reloads the profile and the first items together.
        if(!isCollapse){
            etShoppingTimelineSearch.text.clear()
            spShoppingTimelineStatus.setSelection(0)
            resetData()
            fetchUserData()
            fetchShoppingItemList()
        }

    }


    override fun onNothingSelected(p0: AdapterView<*>?) {
    }


    override fun getLayoutId() = R.layout.activity_shopping_timeline

    /**
     * Cancelling only closes the dialog; isFollow and the button stay as they were.
     */
    override fun onNegativeButtonClicked() {
        if (customDialog != null)
            customDialog!!.dismiss()
    }

    override fun onPositiveButtonClicked() {
        // The dialog stays open until unfollowResponse reports isFollowed false, when the observer
        // dismisses it.
        shoppingTimelineViewModel.doUnfollow(userId)
    }

    /**
     * Initialize object of common button sheet
     */
    private fun showCommentOptionsBottomSheet() {
        // Rebuilt with the latest optionList each time, and stored so the click listener can
        // dismiss it and bindReportList can reuse its tag.
        commonButtonSheet =  ViewUtils.showSocialBottomSheet(profileMoreOptionsClickListener, optionList)
        commonButtonSheet.show(supportFragmentManager, commonButtonSheet.tag)
    }

    private fun showMoreOptionsBottomSheet() {
        // Created fresh each time with the current workTitleOptionsList, which the click listener
        // indexes by position.
        quoteBottomSheetFragment= QuoteBottomSheetFragment(workTitleMoreOptionsClickListener,workTitleOptionsList)
        quoteBottomSheetFragment.allowEnterTransitionOverlap=false
        quoteBottomSheetFragment.show(supportFragmentManager,quoteBottomSheetFragment.tag)
    }

    override fun clickSubmitToReport(reportTypeId: Long) {
        // Reports this page's owner with the reason chosen in the report sheet; the outcome comes
        // back through createSubmitReportObserver.
        shoppingTimelineViewModel.reportProfile(userId,reportTypeId)
    }

    /**
     * [redirectToWorkTitle] open activity when either of Add work title or edit clicked, also handle condition according to user.
     */
    private fun redirectToWorkTitle(){
        // Does nothing unless LoginUtils.checkUser(userId) holds; the current title text is passed
        // only when workTitle is non-null, and the edited value comes back with request code 407.
        if(LoginUtils.checkUser(userId)){
            val intent = Intent(this,WorkTitleActivity::class.java)
            if(this.workTitle!=null){
                intent.putExtra("work_title",tvShoppingTimelineWorkTitle.text.toString())
            }
            startActivityForResult(intent,407)
        }
    }

    private fun resetData(){
        // Setting nextId to 0 and clearing the fragment's list makes the next setData call load
        // from the start; both calls are skipped when the fragment is null.
        shoppingTimelineFragment?.paginationModel?.nextId = 0
        shoppingTimelineFragment?.shoppingItemList?.clear()
    }
    companion object {
        /**
         * Initialize object of intent to open current activity
         */
        fun redirectToShoppingTimelineActivity(context: Context, postOwnerId: Long): Intent {
            // post_owner_id is the only extra initData reads; it becomes userId and is also passed
            // on to the fragment.
            val intent = Intent(context, ShoppingTimelineActivity::class.java)
            intent.putExtra("post_owner_id", postOwnerId)
            return intent
        }
    }

}

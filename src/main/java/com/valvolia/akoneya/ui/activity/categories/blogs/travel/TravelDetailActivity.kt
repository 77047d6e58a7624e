/*
 * Shows one travel blog entry as a collapsing header image above a sectioned list with one tab per
 * section, and lets the user bookmark it or switch the app language. The view-model results arrive
 * through the observers set up in observe(). bindData then appends one list entry and one tab per
 * non-blank section, in the same order, so a tab's index equals its list position. The scroll
 * listener and onTabSelected rely on that shared index to keep tabs and list in step, with
 * isUserScrolling stopping tab selections from moving the list during a drag. Bookmark changes go
 * through TravelBlogViewModel and are reported to the caller on back press via isNeedToNotify and
 * isSaved.
 */
package com.valvolia.akoneya.ui.activity.categories.blogs.travel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.category.travel.TravelDetailResult
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.presentation.category.TravelBlogViewModel
import com.valvolia.akoneya.presentation.category.TravelDetailViewModel
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.activity.authenication.LoginActivity
import com.valvolia.akoneya.ui.adapter.category.blogs.travel.TravelDetailAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.uicomponents.decorator.ViewDividerDecoration
import com.valvolia.akoneya.ui.uicomponents.model.TravelDetailData
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.category.ChangeLanguageOptions
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.LocaleHelper
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The activity is its own tab listener and its own click listener, and its clickItem opens the
 * photo viewer.
 */
class TravelDetailActivity : BaseActivity(), TabLayout.OnTabSelectedListener, View.OnClickListener,
    RecyclerViewItemClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_travel_detail
    }

    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)
    private val ivTravelDetail: ImageView by bindView(R.id.iv_travel_detail)
    private val btnTravelDetailSave: MaterialButton by bindView(R.id.btn_travel_detail_save)
    private val btnTravelBlogChangeLanguage: MaterialButton by bindView(R.id.btn_travel_detail_language)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)
    private val tbTravelDetail by bindView<Toolbar>(R.id.tb_travel_detail)
    internal val tblTravel: TabLayout by bindView(R.id.tbl_travel_detail)
    private val rvTravelDetail: RecyclerView by bindView(R.id.rv_travel_detail)
    private val ablTravelDetail: AppBarLayout by bindView(R.id.abl_travel_detail)
    private val flNoInternetLayout: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val pgbTravelDetailLoading: ProgressBar by bindView(R.id.pgb_travel_detail_loading)
    private var travelDetailAdapter: TravelDetailAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Holds mixed entries: one TravelDetailData per text section, plus the whole media list as a
     * single element, which is why the element type is Any.
     */
    private val travelDetailDataList = arrayListOf<Any>()

    /**
     * The photos passed to the photo viewer; a clicked position is used as the starting index into
     * this list.
     */
    private val travelDetailPhotoList = arrayListOf<SocialMediaData>()
    private val travelDetailViewModel by viewModel<TravelDetailViewModel>()
    private val travelBlogViewModel by viewModel<TravelBlogViewModel>()
    private val preferenceManager by inject<PreferenceManager>()

    /**
     * True from the start of a drag until the list goes idle, so a fling that follows a drag still
     * counts as user scrolling.
     */
    internal var isUserScrolling: Boolean = false

    /**
     * Built in initData from the language the screen was opened with; a bottom-sheet position
     * indexes into this list.
     */
    private var optionsList: ArrayList<OptionType<ChangeLanguageOptions>> = arrayListOf()
    /**
     * Stays -1 if the intent lacks travel_id; bindData replaces it with the id the server returns.
     */
    private var blogId = -1L
    private var savedLanguage = ""

    /**
     * Assigned only in showBottomSheet, so the sheet listener and doMoreOptionTask can run only
     * after the sheet has been shown once.
     */
    private lateinit var changeLanguageButtonSheet: CommonButtonSheet<ChangeLanguageOptions>

    /**
     * Index of the next tab to be added; addTravelTab uses it to find the tab it just appended.
     */
    private var tabCount = 0
    /**
     * Mirrors the server's bookmark flag and flips on each successful save or unsave, which
     * decides the action saveUnsaveTravelBlogItem takes.
     */
    private var isSaved = false
    private var isUserLogin = false
    /**
     * Set once any save or unsave succeeds; onBackPressed only returns a result when it is true.
     */
    private var isNeedToNotify = false

    /**
     * A separate listener for the language sheet, so sheet clicks never reach the activity's own
     * clickItem, which opens photos.
     */
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener =
        object : RecyclerViewItemClickListener {
            override fun clickItem(view: View, position: Int) {
                if (view.id == R.id.tv_more_option) {
                    changeLanguageButtonSheet.dismiss()
                    val optionType = optionsList[position]
                    doMoreOptionTask(optionType)
                }
            }
        }

    override fun getToolbar(): Toolbar {
        return tbTravelDetail
    }

    /**
     * setUpRecyclerView must come first, because bindData and the scroll listener use the adapter
     * and layout manager it creates.
     */
    override fun initData() {
        setUpRecyclerView()
        isUserLogin = preferenceManager.getBooleanData("is_login")
        blogId = intent.getLongExtra("travel_id", -1L)
        tvToolbarTitle.text = intent?.getStringExtra("travel_name")

        fetchTravelDetail()

        // Requires the language extra, which redirectToTravelDetail always puts; an intent built
        // any other way without it throws here.
        savedLanguage = intent?.getStringExtra("language")!!
        optionsList = MessageUtils.loadLanguageOption(savedLanguage)
    }

    override fun observe() {
        super.observe()
        createTravelDetailObserver()
        createSaveItemObserver()
    }

    override fun listeners() {
        super.listeners()
        tblTravel.addOnTabSelectedListener(this)
        btnTravelDetailSave.setOnClickListener(this)
        btnTravelBlogChangeLanguage.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)

        createAppBarLayoutListener()

        // The scroll listener is attached only if setUpRecyclerView has already created the layout
        // manager.
        layoutManager?.let { layoutManager ->
            rvTravelDetail.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // SCROLL_STATE_SETTLING changes nothing here, so the flag keeps its value from
                    // the last drag or idle state.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        isUserScrolling = true
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        isUserScrolling = false
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Moves the tab indicator to the first visible item's index, which matches a
                    // tab because bindData adds tabs and list entries in the same order.
                    tblTravel.setScrollPosition(
                        layoutManager.findFirstVisibleItemPosition(),
                        0f,
                        true
                    )
                }
            })
        }
    }

    /**
     * Each successful save or unsave updates the icon, the local flag and the notify flag
     * together, so the back-press result matches what the user sees.
     */
    private fun createSaveItemObserver() {
        travelBlogViewModel.saveTravelBlogResponse.observe(this, Observer { response ->
            response?.let {
                updateTravelBlogStatus(true)
                isSaved = true
                isNeedToNotify = true
                showToast(response.message)
            }
        })

        travelBlogViewModel.saveTravelBlogError.observe(this, Observer { errorResponse ->
            errorResponse?.let {
                showToast(ViewUtils.getErrorResponseMessage(this@TravelDetailActivity, errorResponse))
            }
        })

        travelBlogViewModel.deleteSavedTravelBlogResponse.observe(
            this,
            Observer { response ->
                response?.let {
                    // The unsave result is applied only when the response carries a message.
                    response.message?.let {
                        updateTravelBlogStatus(false)
                        isSaved = false
                        isNeedToNotify = true
                        showToast(it)
                    }
                }
            })

        travelBlogViewModel.deleteSavedTravelBlogError.observe(this, Observer { errorResponse ->
            errorResponse?.let {
                showToast(ViewUtils.getErrorResponseMessage(this@TravelDetailActivity, errorResponse))
            }
        })
    }

    private fun createTravelDetailObserver() {
        travelDetailViewModel.travelDetailResponse.observe(
            this,
            Observer { travelDetailResponse ->
                travelDetailResponse?.let { bindData(travelDetailResponse) }
            })

        // Any detail error replaces the loading spinner with the server-error layout and collapses
        // the header, because handleUI hides every view it is not told to show.
        travelDetailViewModel.travelDetailError.observe(this, Observer { travelDetailError ->
            handleUI(serverErrorVisibility = View.VISIBLE)

            ablTravelDetail.setExpanded(false)
        })
    }

    /**
     * A null result leaves the screen as it was, with the loading spinner still showing.
     */
    private fun bindData(travelDetailResponse: BaseResponse<TravelDetailResult>) {
        val travelDetailResult = travelDetailResponse.result

        travelDetailResult?.let {
            handleUI(recyclerVisibility = View.VISIBLE, saveVisibility = View.VISIBLE)

            blogId = travelDetailResult.id
            // Uses the server's bookmark flag so the first tap on the save button does the
            // opposite of the current state.
            isSaved = travelDetailResult.isSaved!!

            tvToolbarTitle.text = travelDetailResult.title
            showImage(
                ivTravelDetail,
                travelDetailResult.photo,
                placeHolder = ContextCompat.getDrawable(this, R.drawable.ic_social_post_placeholder)
            )

            // The overview section is headed by the travel_name extra from the intent, not by the
            // server title set above.
            if (!travelDetailResult.overView.isNullOrBlank()) {
                val travelName = intent?.getStringExtra("travel_name")
                val travelDetailData = TravelDetailData(
                    travelName!!,
                    travelDetailResult.location,
                    travelDetailResult.overView
                )

                travelDetailDataList.add(travelDetailData)
                val overviewTitle = getString(R.string.txt_overview)
                addTravelTab(overviewTitle)
            }

            // With no history, check-in point or media, the tab bar is hidden, so the overview and
            // credit sections then get no visible tabs.
            if (travelDetailResult.history.isNullOrBlank() && travelDetailResult.checkInPoint.isNullOrBlank() && travelDetailResult.mediaList.isNullOrEmpty()) {
                tblTravel.visibility = View.GONE
            } else {
                tblTravel.visibility = View.VISIBLE

                if (!travelDetailResult.history.isNullOrBlank()) {
                    val travelDetailData = TravelDetailData(getString(R.string.txt_history), null, travelDetailResult.history)
                    travelDetailDataList.add(travelDetailData)
                    addTravelTab(getString(R.string.txt_history))
                }

                if (!travelDetailResult.checkInPoint.isNullOrBlank()) {
                    val travelDetailData =
                        TravelDetailData(getString(R.string.txt_check_in_point), null, travelDetailResult.checkInPoint)
                    travelDetailDataList.add(travelDetailData)
                    addTravelTab(getString(R.string.txt_check_in_point))
                }

                // Credit is only reached in this branch, so it gets a tab only when at least one
                // of history, check-in point or media is present.
                if (!travelDetailResult.credit.isNullOrBlank()) {
                    val travelDetailData =
                        TravelDetailData(getString(R.string.txt_credit), null, travelDetailResult.credit)
                    travelDetailDataList.add(travelDetailData)
                    addTravelTab(getString(R.string.txt_credit))
                }

                // The media list becomes one list entry and one tab, always the last, and its
                // photos are copied for the viewer.
                travelDetailResult.mediaList?.let { mediaList ->
                    if (!mediaList.isNullOrEmpty()) {
                        travelDetailDataList.add(mediaList)
                        travelDetailPhotoList.addAll(mediaList)
                        addTravelTab(getString(R.string.txt_photo))
                    }
                }
            }

            if (travelDetailResult.isSaved!!) {
                updateTravelBlogStatus(true)
            } else {
                updateTravelBlogStatus(false)
            }

            // Expands the header so the image shows once content is loaded, after
            // fetchTravelDetail collapsed it.
            ablTravelDetail.setExpanded(true)
            travelDetailAdapter?.setData(travelDetailDataList)
        }
    }

    private fun createAppBarLayoutListener() {
        ablTravelDetail.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // An offset of 0 means the app bar is fully expanded, so the toolbar is
                // transparent over the image; any amount of collapse gives it the primary color.
                if (verticalOffset == 0) {
                    tbTravelDetail.setBackgroundColor(
                        ContextCompat.getColor(
                            this@TravelDetailActivity,
                            R.color.transparent
                        )
                    )
                } else {
                    tbTravelDetail.setBackgroundColor(
                        ContextCompat.getColor(
                            this@TravelDetailActivity,
                            R.color.colorPrimary
                        )
                    )
                }
            }
        })
    }

    private fun setUpRecyclerView() {
        // The activity is passed to the adapter as well as being the host context.
        travelDetailAdapter = TravelDetailAdapter(this, this, true)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvTravelDetail.addItemDecoration(ViewDividerDecoration(this))
        rvTravelDetail.layoutManager = layoutManager
        rvTravelDetail.adapter = travelDetailAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 205 is the request code redirectToLoginActivity uses, so a successful login restarts the
        // screen to reload it.
        if (requestCode == 205 && resultCode == Activity.RESULT_OK) {
            resetActivity()
        }
    }

    private fun fetchTravelDetail() {
        // The spinner and the collapsed header stay until an observer reacts; when offline, the
        // no-internet layout replaces the spinner right away.
        handleUI(loadingVisibility = View.VISIBLE)
        ablTravelDetail.setExpanded(false)

        if (isOnline(this)) {
            travelDetailViewModel.getTravelDetail(blogId)
        } else {
            handleUI(noInternetVisibility = View.VISIBLE)
        }
    }

    /**
     * Every parameter defaults to GONE, so each call shows only the views it names. For example,
     * handleUI(loadingVisibility = View.VISIBLE) hides the error, no-internet, list and save
     * views.
     */
    private fun handleUI(
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        recyclerVisibility: Int = View.GONE,
        saveVisibility: Int = View.GONE,
        loadingVisibility: Int = View.GONE
    ) {
        llServerError.visibility = serverErrorVisibility
        if (serverErrorVisibility == View.VISIBLE) {
            llServerError.changeLinearLayoutView(
                llServerError,
                0,
                Gravity.CENTER
            )
        }
        flNoInternetLayout.visibility = noInternetVisibility
        rvTravelDetail.visibility = recyclerVisibility
        btnTravelDetailSave.visibility = saveVisibility
        pgbTravelDetailLoading.visibility = loadingVisibility
    }

    /**
     * After the overview and history tabs, tabCount is 2, so the next tab is added at index 2 and
     * the counter becomes 3.
     */
    private fun addTravelTab(title: String) {
        tblTravel.addTab(tblTravel.newTab())
        val tab = tblTravel.getTabAt(tabCount)
        tab?.text = title
        tabCount++
    }

    /**
     * Picks the request from the local isSaved flag, which the save observers keep in step after
     * each success.
     */
    private fun saveUnsaveTravelBlogItem() {
        if (isSaved) {
            travelBlogViewModel.deleteSavedTravelBlog(blogId)
        } else {
            travelBlogViewModel.makeTravelBlogSave(blogId)
        }
    }

    private fun updateTravelBlogStatus(isSaved: Boolean) {
        if (isSaved) {
            btnTravelDetailSave.icon = ContextCompat.getDrawable(this, R.drawable.ic_bookmark_full)
        } else {
            btnTravelDetailSave.icon = ContextCompat.getDrawable(this, R.drawable.ic_boookmark_outline)
        }
    }

    /**
     * Reloads the language the screen was opened with before leaving, and returns
     * travel_blog_saved only when a bookmark change succeeded here.
     */
    override fun onBackPressed() {
        LocaleHelper.reloadLanguage(this@TravelDetailActivity, savedLanguage)

        if (isNeedToNotify) {
            val intent = Intent()
            intent.putExtra("travel_blog_saved", isSaved)

            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            finish()
        }
    }

    /**
     * Tab taps collapse the header and put the matching list entry at the top, but are ignored
     * while the user is dragging the list.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        if (!isUserScrolling) {
            ablTravelDetail.setExpanded(false)
            layoutManager?.scrollToPositionWithOffset(tab.position, 0)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_travel_detail_save -> {
                // Reads the login preference at click time; guests are sent to login, and a
                // successful return restarts this screen.
                if (preferenceManager.getBooleanData("is_login")) {
                    saveUnsaveTravelBlogItem()
                } else {
                    val whichActivity = TravelDetailActivity::class.java.name
                    redirectToLoginActivity(whichActivity)
                }
            }

            R.id.btn_server_error_try_again -> {
                fetchTravelDetail()
            }

            R.id.btn_try_again -> {
                fetchTravelDetail()
            }

            R.id.btn_travel_detail_language -> {
                showBottomSheet()
            }
        }
    }

    private fun redirectToLoginActivity(whichActivity: String) {
        val loginIntent = Intent(this, LoginActivity::class.java)
        loginIntent.putExtra("which_activity", whichActivity)
        // Passes this class name as which_activity, with request code 205, which onActivityResult
        // checks.
        startActivityForResult(loginIntent, 205)
    }

    /**
     * Finishes and relaunches with the same intent, so initData runs again and the tabs, list and
     * counters start empty.
     */
    private fun resetActivity() {
        finish()
        startActivity(intent)
    }

    /**
     * The position is used as the starting photo index in the viewer.
     */
    override fun clickItem(view: View, position: Int) {
        val viewPhotoIntent = ViewPhotoDetailActivity.redirectToPhotoDetail(
            this,
            travelDetailPhotoList,
            position,
            0L,
            null,
            true
        )
        startActivity(viewPhotoIntent)
    }

    private fun showBottomSheet() {
        // Creates a fresh sheet each time from the current options, wired to the sheet-only
        // listener.
        changeLanguageButtonSheet = ViewUtils.showSocialBottomSheet(recyclerViewItemClickListener, optionsList)
        changeLanguageButtonSheet.show(supportFragmentManager, changeLanguageButtonSheet.tag)
    }

    private fun doMoreOptionTask(optionType: OptionType<ChangeLanguageOptions>) {
        changeLanguageButtonSheet.dismiss()
        // Maps each language option, by its position in ChangeLanguageOptions, to a locale code
        when (optionType.optionType.ordinal) {
            0 -> {
                changeLanguage("en")
            }

            1 -> {
                changeLanguage("mm")
            }

            2 -> {
                changeLanguage("zh")
            }
        }
    }

    private fun changeLanguage(newLanguage: String) {
        // Stores the chosen code under the preference key en, then restarts; savedLanguage still
        // comes from the original intent extra.
        preferenceManager.setStringData("en", newLanguage)

        resetActivity()
    }

    companion object {
        /**
         * Builds the intent with the three extras initData reads: travel_id, travel_name and
         * language.
         */
        fun redirectToTravelDetail(
            context: Context,
            travelId: Long,
            title: String,
            currentLanguage: String
        ): Intent {
            val travelDetailIntent = Intent(context, TravelDetailActivity::class.java)
            travelDetailIntent.putExtra("travel_id", travelId)
            travelDetailIntent.putExtra("travel_name", title)
            travelDetailIntent.putExtra("language", currentLanguage)
            return travelDetailIntent
        }
    }
}

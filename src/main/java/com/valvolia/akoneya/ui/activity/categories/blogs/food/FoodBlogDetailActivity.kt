/*
 * Shows one food blog's detail screen. It loads the blog by id through FoodBlogViewModel and turns
 * the result into a vertical list of sections (overview, ingredient, direction, note, credit,
 * photos), adding one tab per section in the same order, so tab index always equals list position
 * and tabs and scrolling can follow each other. handleUI decides which of the loading, error,
 * offline and content views are visible. The bookmark button saves or unsaves through the view
 * model when the login preference is set; otherwise it opens login and reloads on success. The
 * language sheet stores a code in preferences and restarts the screen with its launch intent.
 */
package com.valvolia.akoneya.ui.activity.categories.blogs.food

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
import com.valvolia.akoneya.network.pojo.category.foodblog.FoodBlogDetailResult
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.presentation.category.FoodBlogViewModel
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
import com.valvolia.akoneya.ui.uiextension.setScrollItemPosition
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.LocaleHelper
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as its own tab listener, as the click listener for the four buttons, and as the adapter's
 * item-click listener for photo taps.
 */
class FoodBlogDetailActivity : BaseActivity(), TabLayout.OnTabSelectedListener,
    View.OnClickListener, RecyclerViewItemClickListener {

    private val tvToolbarTitle by bindView<TextView>(R.id.tv_toolbar_title)
    private val ivFoodDetail by bindView<ImageView>(R.id.iv_food_detail)
    private val btnFoodDetailSave by bindView<MaterialButton>(R.id.btn_food_detail_save)
    private val btnFoodDetailChangeLanguage by bindView<MaterialButton>(R.id.btn_food_detail_language)
    private val btnServerErrorTryAgain by bindView<MaterialButton>(R.id.btn_server_error_try_again)
    private val btnTryAgain by bindView<MaterialButton>(R.id.btn_try_again)
    private val tbFoodDetail by bindView<Toolbar>(R.id.tb_food_detail)
    private val tblFoodDetail by bindView<TabLayout>(R.id.tbl_food_detail)
    private val rvFoodDetail by bindView<RecyclerView>(R.id.rv_food_detail)
    private val ablFoodDetail by bindView<AppBarLayout>(R.id.abl_food_detail)
    private val flNoInternetLayout by bindView<FrameLayout>(R.id.fl_no_internet_connection)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val pgbFoodDetailLoading by bindView<ProgressBar>(R.id.pgb_food_detail_loading)
    /**
     * Mixed items: TravelDetailData sections and, last, the media list itself as one item; entry i
     * is shown under tab i.
     */
    private val foodDetailDataList = arrayListOf<Any>()
    /**
     * Flat copy of the same media items, handed to the photo viewer on a tap.
     */
    private val foodDetailPhotoList = arrayListOf<SocialMediaData>()
    private val foodBlogDetailViewModel: FoodBlogViewModel by viewModel()
    private var foodDetailAdapter: TravelDetailAdapter? = null
    private val preferenceManager: PreferenceManager by inject()
    /**
     * Stays -1 if the launch intent has no id; replaced by the response id in bindData.
     */
    private var blogId: Long = -1L
    /**
     * Decides whether the bookmark button deletes or creates the saved entry.
     */
    private var isSaved = false
    private var isUserLogin = false
    /**
     * Index the next tab will get; addFoodTab titles the tab at this index, so it must be reset
     * whenever the tabs are removed.
     */
    private var tabCount = 0
    /**
     * True from the start of a drag until the list goes idle; settling leaves it unchanged.
     */
    private var isUserScrolling = false
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Set once any save or unsave succeeds, so back press reports the new state to the caller.
     */
    private var isNeedToNotify = false
    /**
     * Language code passed at launch; written back to preferences on destroy and used to reload
     * the locale on back.
     */
    private var savedLanguage: String = ""
    private lateinit var changeLanguageButtonSheet: CommonButtonSheet<ChangeLanguageOptions>
    private var optionsList = arrayListOf<OptionType<ChangeLanguageOptions>>()

    override fun getLayoutId() = R.layout.activity_food_blog_detail

    override fun getToolbar(): Toolbar = tbFoodDetail

    private fun setUpRecyclerView() {
        foodDetailAdapter = TravelDetailAdapter(this, this, false)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvFoodDetail.addItemDecoration(ViewDividerDecoration(this))
        rvFoodDetail.layoutManager = layoutManager
        rvFoodDetail.adapter = foodDetailAdapter
    }

    override fun initData() {
        setUpRecyclerView()
        isUserLogin = preferenceManager.getBooleanData("is_login")
        // With no extra, -1 is the id sent to the view model.
        blogId = intent.getLongExtra(KEY_FOOD_BLOG_ID, -1L)
        tvToolbarTitle.text = intent?.getStringExtra(KEY_FOOD_BLOG_NAME)
        fetchFoodDetail()
        // Throws if the intent lacks the "language" extra; redirectToFoodDetail always puts it.
        savedLanguage = intent?.getStringExtra("language")!!
        optionsList = MessageUtils.loadLanguageOption(savedLanguage)
    }

    override fun listeners() {
        super.listeners()
        tblFoodDetail.addOnTabSelectedListener(this)
        btnFoodDetailSave.setOnClickListener(this)
        btnFoodDetailChangeLanguage.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        createAppBarLayoutListener()

        // The scroll listener is attached only if setUpRecyclerView has already created the layout
        // manager.
        layoutManager?.let {
            rvFoodDetail.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                        isUserScrolling = true
                    else if (newState == RecyclerView.SCROLL_STATE_IDLE)
                        isUserScrolling = false
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Keeps the tab bar on the section at the top of the list; for example, with
                    // overview, ingredient and credit present, scrolling credit (position 2) to
                    // the top moves the tab bar to tab 2.
                    tblFoodDetail.setScrollItemPosition(it.findFirstVisibleItemPosition(), 0f, true)
                }
            })
        }
    }

    override fun observe() {
        super.observe()
        createFoodDetailObserver()
        createSaveItemObserver()
    }

    /**
     * Appends to the section list and tab bar without clearing them, so a second call without the
     * reset in onActivityResult would duplicate tabs and items.
     */
    private fun bindData(response: BaseResponse<FoodBlogDetailResult>) {
        response.result?.let { data ->
            handleUI(recyclerVisibility = View.VISIBLE, saveVisibility = View.VISIBLE)

            // Throws if the response has no id, no saved flag or no media list. The header image
            // is shown only when at least one media item exists.
            blogId = data.id!!
            isSaved = data.isSaved!!
            tvToolbarTitle.text = data.title
            val mediaList = data.mediaList!!
            if (mediaList.isNotEmpty()) showImage(ivFoodDetail, mediaList[0].url,
                placeHolder = ContextCompat.getDrawable(this, R.drawable.ic_social_post_placeholder))

            // The first section's heading comes from the launch name extra, not data.title, and
            // this throws if that extra is missing.
            val foodDetailDatum = TravelDetailData(intent?.getStringExtra(KEY_FOOD_BLOG_NAME)!!,
                data.category?.name, "")
            foodDetailDataList.add(foodDetailDatum)
            // The overview tab is always added, even when the tab bar is then hidden.
            var tabTitle = getString(R.string.txt_overview)
            addFoodTab(tabTitle)

            val ingredient = data.ingredient
            val direction = data.direction
            val note = data.note
            val credit = data.credit
            // For example, a blog with blank ingredient, direction, note and credit and an empty
            // media list gets only the overview item and no visible tab bar.
            if (ingredient.isNullOrBlank() && direction.isNullOrBlank() &&
                note.isNullOrBlank() && credit.isNullOrBlank() && mediaList.isNullOrEmpty()) {
                tblFoodDetail.visibility = View.GONE
            } else {
                tblFoodDetail.visibility = View.VISIBLE
                if (!ingredient.isNullOrBlank()) {
                    tabTitle = getString(R.string.txt_ingredient)
                    val foodDetailIngredientDatum = TravelDetailData(tabTitle, null, ingredient)
                    foodDetailDataList.add(foodDetailIngredientDatum)
                    tabTitle = getString(R.string.txt_ingredient)
                    addFoodTab(tabTitle)
                }

                if (!direction.isNullOrBlank()) {
                    tabTitle = getString(R.string.txt_direction)
                    val foodDetailDirectionDatum = TravelDetailData(tabTitle, null, direction)
                    foodDetailDataList.add(foodDetailDirectionDatum)
                    tabTitle = getString(R.string.txt_direction)
                    addFoodTab(tabTitle)
                }

                if (!note.isNullOrBlank()) {
                    tabTitle = getString(R.string.txt_note)
                    val foodDetailDirectionDatum = TravelDetailData(tabTitle, null, note)
                    foodDetailDataList.add(foodDetailDirectionDatum)
                    tabTitle = getString(R.string.txt_note)
                    addFoodTab(tabTitle)
                }

                if (!credit.isNullOrBlank()) {
                    tabTitle = getString(R.string.txt_credit)
                    val foodDetailCreditDatum = TravelDetailData(tabTitle, null, credit)
                    foodDetailDataList.add(foodDetailCreditDatum)
                    tabTitle = getString(R.string.txt_credit)
                    addFoodTab(tabTitle)
                }

                if (!mediaList.isNullOrEmpty()) {
                    // The whole media list is one list item, so all photos share one position and
                    // one tab.
                    foodDetailDataList.add(mediaList)
                    foodDetailPhotoList.addAll(mediaList)
                    tabTitle = getString(R.string.txt_photo)
                    addFoodTab(tabTitle)
                }
            }

            // Same flag as isSaved above, so the icon matches what the button will do next.
            if (data.isSaved!!) {
                btnFoodDetailSave.icon = ContextCompat.getDrawable(this, R.drawable.ic_bookmark_full)
            } else {
                btnFoodDetailSave.icon = ContextCompat.getDrawable(this, R.drawable.ic_boookmark_outline)
            }

            // Expands the header again after fetchFoodDetail collapsed it.
            ablFoodDetail.setExpanded(true)
            foodDetailAdapter?.setData(foodDetailDataList)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Skips tab selections made while the user drags, so the scroll-driven tab update cannot
        // pull the list back to a section.
        if (!isUserScrolling) {
            ablFoodDetail.setExpanded(false)
            // Offset 0 puts the chosen section's top at the top of the list.
            layoutManager?.scrollToPositionWithOffset(tab.position, 0)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_food_detail_save -> {
                // Reads the preference on each click rather than isUserLogin, so a login made
                // meanwhile counts.
                if (preferenceManager.getBooleanData("is_login")) {
                    saveUnsaveFoodBlog()
                } else {
                    // The class name is sent as "which_activity" with the login request.
                    val redirectToOriginalActivity = FoodBlogDetailActivity::class.java.name
                    redirectToLoginActivity(redirectToOriginalActivity)
                }
            }

            R.id.btn_food_detail_language -> {
                showBottomSheet()
            }

            R.id.btn_try_again, R.id.btn_server_error_try_again -> fetchFoodDetail()
        }
    }

    override fun clickItem(view: View, position: Int) {
        // The tapped position is passed on unchanged together with the full photo list.
        startActivity(ViewPhotoDetailActivity.redirectToPhotoDetail(this, foodDetailPhotoList, position,
            0L, null, true))
    }

    //-------------------------------- Private Methods ----------------------------------------//

    private fun saveUnsaveFoodBlog() {
        if (isSaved) {
            foodBlogDetailViewModel.deleteSavedFoodBlog(blogId)
        } else {
            foodBlogDetailViewModel.makeFoodBlogSave(blogId)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 217 is the request code used by redirectToLoginActivity; only a successful login reloads
        // the blog, which also refreshes the saved flag for that user.
        if (requestCode == 217 && resultCode == Activity.RESULT_OK) {
            // Tabs, counter and both lists are reset before refetching because bindData only
            // appends.
            tblFoodDetail.removeAllTabs()
            tabCount = 0
            foodDetailDataList.clear()
            foodDetailPhotoList.clear()
            fetchFoodDetail()
        }
    }

    private fun createSaveItemObserver() {
        foodBlogDetailViewModel.saveFoodBlogResponse.observe(this, Observer { response ->
            response?.let {
                // The icon, the flag and the notify marker change only after the server confirms
                // the save.
                updateFoodBlogStatus(true)
                isSaved = true
                isNeedToNotify = true
                showToast(it.message)
            }
        })

        foodBlogDetailViewModel.saveFoodBlogError.observe(this, Observer {
            it?.let {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })

        foodBlogDetailViewModel.deleteSavedFoodBlogResponse.observe(this, Observer { response ->
            response?.message?.let {
                updateFoodBlogStatus(false)
                isSaved = false
                isNeedToNotify = true
                showToast(it)
            }
        })

        // Errors for saving and unsaving are both shown as a toast and leave isSaved unchanged.
        foodBlogDetailViewModel.deleteSSavedFoodBlogError.observe(this, Observer {
            it?.let {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    private fun redirectToLoginActivity(currentActivity: String) {
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("which_activity", currentActivity)
        startActivityForResult(intent, 217)
    }

    private fun updateFoodBlogStatus(isSaved: Boolean) {
        if (isSaved) {
            btnFoodDetailSave.icon = ContextCompat.getDrawable(this, R.drawable.ic_bookmark_full)
        } else {
            btnFoodDetailSave.icon = ContextCompat.getDrawable(this, R.drawable.ic_boookmark_outline)
        }
    }

    private fun createAppBarLayoutListener() {
        ablFoodDetail.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _,
                                                                                        verticalOffset ->
            if (verticalOffset == 0) {
                tbFoodDetail.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
            } else {
                tbFoodDetail.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
            }
        })
    }

    private fun createFoodDetailObserver() {
        foodBlogDetailViewModel.foodBlogDetailResponse.observe(this, Observer { response ->
            response?.let {
                bindData(it)
            }
        })

        foodBlogDetailViewModel.foodBlogDetailError.observe(this, Observer {
            // Any value on the error stream replaces the loading or content views with the server
            // error layout.
            handleUI(serverErrorVisibility = View.VISIBLE)
            ablFoodDetail.setExpanded(false)
        })
    }

    private fun fetchFoodDetail() {
        // Shows loading first; when offline, the second handleUI call hides it again and shows the
        // no-internet layout instead.
        handleUI(loadingVisibility = View.VISIBLE)
        ablFoodDetail.setExpanded(false)
        if (isOnline(this)) {
            foodBlogDetailViewModel.getFoodBlogDetail(blogId)
        } else {
            handleUI(noInternetVisibility = View.VISIBLE)
        }
    }

    /**
     * Every parameter defaults to GONE, so each call shows only the views it names and hides all
     * others.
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
            llServerError.changeLinearLayoutView(llServerError, 0,
                Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
        }
        flNoInternetLayout.visibility = noInternetVisibility
        rvFoodDetail.visibility = recyclerVisibility
        btnFoodDetailSave.visibility = saveVisibility
        pgbFoodDetailLoading.visibility = loadingVisibility
    }

    private fun addFoodTab(tabTitle: String) {
        // The new tab's title is set through its index, which tabCount tracks because tabs are
        // only ever appended.
        tblFoodDetail.addTab(tblFoodDetail.newTab())
        tblFoodDetail.getTabAt(tabCount)?.text = tabTitle
        tabCount++
    }

    private fun showBottomSheet() {
        // The sheet is kept in the lateinit field so the option listener can dismiss it; that
        // listener only fires after this assignment.
        changeLanguageButtonSheet = ViewUtils.showSocialBottomSheet(recyclerViewItemClickListener, optionsList)
        changeLanguageButtonSheet.show(supportFragmentManager, changeLanguageButtonSheet.tag)
    }

    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            // Only taps on the option text act; position indexes optionsList, the same list given
            // to the sheet.
            when (view.id) {
                R.id.tv_more_option -> {
                    changeLanguageButtonSheet.dismiss()
                    doMoreOptionTask(optionsList[position])
                }
            }
        }
    }

    // Options are ordered English, Myanmar, Chinese
    private fun doMoreOptionTask(it: OptionType<ChangeLanguageOptions>) {
        changeLanguageButtonSheet.dismiss()
        // Ordinals 0, 1 and 2 map to the codes "en", "mm" and "zh"; any other ordinal changes
        // nothing.
        when (it.optionType.ordinal) {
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

    private fun changeLanguage(type: String) {
        // The chosen code is stored under the preference key "en".
        preferenceManager.setStringData("en", type)
        resetActivity()
    }

    private fun resetActivity() {
        // Restarts with the same intent, so the new instance loads the same blog id, name and
        // launch language.
        finish()
        startActivity(intent)
    }

    override fun onBackPressed() {
        // Reloads the locale of the launch language before leaving.
        LocaleHelper.reloadLanguage(this, savedLanguage)
        if (isNeedToNotify) {
            // The result carries the current saved flag under "travel_blog_saved" only when a save
            // or unsave succeeded here.
            val intent = Intent().apply { putExtra("travel_blog_saved", isSaved) }
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Overwrites any code chosen in the language sheet with the language this screen was
        // opened with.
        preferenceManager.setStringData("en", savedLanguage)
    }

    companion object {
        private const val KEY_FOOD_BLOG_ID = "travel_id"
        private const val KEY_FOOD_BLOG_NAME = "travel_name"

        /**
         * Builds the launch intent with the id, title and language extras that initData reads; the
         * language extra is required there.
         */
        fun redirectToFoodDetail(context: Context, foodBlogId: Long, title: String,
                                 currentLanguage: String): Intent {
            return Intent(context, FoodBlogDetailActivity::class.java).apply {
                putExtra(KEY_FOOD_BLOG_ID, foodBlogId)
                putExtra(KEY_FOOD_BLOG_NAME, title)
                putExtra("language", currentLanguage)
            }
        }
    }
}

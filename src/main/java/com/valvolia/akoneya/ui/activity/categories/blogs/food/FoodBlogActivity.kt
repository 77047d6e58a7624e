/*
 * Shows a paged list of food blog entries with pull-to-refresh, endless scrolling and a save or
 * unsave action on each row. initData builds the adapter and requests the first page with nextId
 * 0, listeners wires the scroll and refresh callbacks, and observe reacts to the list, error, save
 * and delete results from FoodBlogViewModel. Every page request goes through fetchFoodBlogList,
 * and paginationModel.isLoadMore keeps it to one request at a time. A refresh pulled during a load
 * is held in refreshPending until that load ends. selectedPosition records the last clicked row,
 * so later save results and detail-screen results update that row.
 */
package com.valvolia.akoneya.ui.activity.categories.blogs.food

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.category.foodblog.FoodBlogData
import com.valvolia.akoneya.network.pojo.category.foodblog.FoodBlogResult
import com.valvolia.akoneya.presentation.category.FoodBlogViewModel
import com.valvolia.akoneya.ui.activity.authenication.LoginActivity
import com.valvolia.akoneya.ui.activity.categories.blogs.travel.SavedTravelListActivity
import com.valvolia.akoneya.ui.adapter.category.blogs.food.FoodBlogListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastSomethingWentWrong

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class FoodBlogActivity : BaseActivity(), View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    override fun getLayoutId(): Int = R.layout.activity_food_blog

    private val tbFoodBlog: Toolbar by bindView(R.id.tb_food_blog)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_job_toolbar_title)
    private val ivJobSave: ImageView by bindView(R.id.iv_job_save)
    private val rvFoodBlogList: RecyclerView by bindView(R.id.rv_food_blog_list)
    private val llNoData: LinearLayout by bindView(R.id.ll_no_data)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)
    private val btnFoodBlogSearch: MaterialButton by bindView(R.id.btn_food_blog_search)
    private val srlFoodBlogList: SwipeRefreshLayout by bindView(R.id.srl_food_blog_list)
    private val pgbFoodLoading: ProgressBar by bindView(R.id.pgb_food_loading)

    /**
     * Filled in initData and passed to the detail screen when a row is opened.
     */
    private var currentLanguage: String = ""
    private val preferenceManager: PreferenceManager by inject()
    /**
     * Set by clickItem before any save request or detail screen starts. updateFoodBlogStatus uses
     * it as the index of the row to update.
     */
    private var selectedPosition = -1
    private lateinit var foodBlogListAdapter: FoodBlogListAdapter
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Holds rows from every page loaded so far, and this same list is handed to the adapter.
     * Refresh and retry clear it.
     */
    private val foodBlogList = arrayListOf<FoodBlogData>()
    /**
     * nextId 0 requests the first page, a positive value requests the next page, and null means
     * the last page has been reached.
     */
    private var paginationModel = PaginationModel()
    /**
     * True when a refresh was pulled while a page request was still running. The list observer
     * then starts that refresh after the running request ends.
     */
    private var refreshPending = false
    /**
     * Cursor saved by onRefresh, so a failed refresh can restore it and scrolling continues from
     * the rows already shown.
     */
    private var nextIdBeforeRefresh: Long? = null
    private val foodBlogViewModel by viewModel<FoodBlogViewModel>()

    override fun getToolbar(): Toolbar {
        return tbFoodBlog
    }

    override fun initData() {
        // Every other view defaults to GONE, so only the progress bar shows until the first
        // response arrives.
        handleUI(loadingVisibility = View.VISIBLE)
        tvToolbarTitle.text = getString(R.string.txt_food)
        srlFoodBlogList.setSwipeRefreshColor(this)
        foodBlogListAdapter = FoodBlogListAdapter(recyclerViewItemClickListener)
        // The !! throws if the stored value read under this key is null.
        currentLanguage = preferenceManager.getStringData("en")!!
        layoutManager = LinearLayoutManager(this)
        rvFoodBlogList.layoutManager = layoutManager
        rvFoodBlogList.adapter = foodBlogListAdapter
        // Must be set before fetchFoodBlogList, which dereferences nextId with !!.
        paginationModel.nextId = 0L
        fetchFoodBlogList()
    }

    override fun listeners() {
        super.listeners()
        ivJobSave.setOnClickListener(this)
        btnFoodBlogSearch.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        srlFoodBlogList.setOnRefreshListener(this)
        rvFoodBlogList.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int) {
                if (isOnline(this@FoodBlogActivity)) {
                    // 0 marks only the first page and null marks the end, so neither starts a
                    // load-more. For example, after a page whose pagination nextId is 20,
                    // scrolling fetches with 20; after a page with a null nextId, scrolling does
                    // nothing.
                    if (paginationModel.nextId != null && paginationModel.nextId!! != 0L) {
                        fetchFoodBlogList()
                    }
                }
            }

            override fun isReadyToFetch(): Boolean {
                return isOnline(this@FoodBlogActivity)
            }

            // Reports to the scroll listener whether a page request is still in flight.
            override fun checkStatus(): Boolean {
                return paginationModel.isLoadMore
            }
        })
    }

    override fun observe() {
        super.observe()
        foodBlogViewModel.foodBlogListResponse.observe(this, object : Observer<BaseResponse<FoodBlogResult>?> {
            override fun onChanged(foodBlogListResponse: BaseResponse<FoodBlogResult>?) {
                if (foodBlogListResponse != null && foodBlogListResponse.result != null) {
                    // A plain refresh replaces the rows, so old rows are cleared before the fresh
                    // first page is appended. When refreshPending is set, this response belongs to
                    // the earlier page load, so it is appended and the spinner keeps running.
                    if (srlFoodBlogList.isRefreshing && !refreshPending) {
                        foodBlogList.clear()
                        srlFoodBlogList.isRefreshing = false
                    }
                    bindFoodBlogData(foodBlogListResponse.result!!)
                    // Must be cleared before the deferred onRefresh below runs, or onRefresh would
                    // defer itself again.
                    paginationModel.isLoadMore = false
                    if (foodBlogListResponse.result?.pagination?.nextId != null) {
                        paginationModel.nextId = foodBlogListResponse.result?.pagination?.nextId
                    } else {
                        paginationModel.nextId = null
                    }
                    // A refresh pulled while this page was loading starts now.
                    if (refreshPending) {
                        refreshPending = false
                        // Runs the deferred refresh now that the previous request is done,
                        // starting again from nextId 0.
                        onRefresh()
                    }
                }
            }
        })

        foodBlogViewModel.foodBlogListError.observe(this, object : Observer<String> {
            override fun onChanged(networkError: String) {
                paginationModel.isLoadMore = false
                // Only a running refresh that was not deferred had its cursor reset to 0, so only
                // that case restores it. For example, a list at nextId 40 is refreshed to 0, the
                // request fails, and the cursor goes back to 40.
                if (srlFoodBlogList.isRefreshing && !refreshPending) paginationModel.nextId = nextIdBeforeRefresh
                refreshPending = false
                srlFoodBlogList.isRefreshing = false
                if (ViewUtils.isNetworkDisconnected(networkError)) {
                    handleUI(noInternetVisibility = View.VISIBLE)
                } else {
                    // With rows already on screen the error is only a toast. An empty list
                    // switches to the full-screen server error view.
                    if (foodBlogList.isNotEmpty()) {
                        this@FoodBlogActivity.showToastSomethingWentWrong()
                    } else {
                        handleUI(serverErrorVisibility = View.VISIBLE)
                    }
                }
            }
        })

        foodBlogViewModel.saveFoodBlogResponse.observe(this, object : Observer<BaseResponse<String>>{
            override fun onChanged(saveJobResponse: BaseResponse<String>) {
                showToast(saveJobResponse.message)
                // Applies to the row at selectedPosition, which clickItem set before the save
                // request.
                updateFoodBlogStatus(isSaveStatus = true)
            }
        })

        foodBlogViewModel.saveFoodBlogError.observe(this, object : Observer<String>{
            override fun onChanged(errorResponse: String) {
                showToast(ViewUtils.getErrorResponseMessage(this@FoodBlogActivity, errorResponse))
            }
        })

        foodBlogViewModel.deleteSavedFoodBlogResponse.observe(this, object : Observer<BaseResponse<String>>{
            override fun onChanged(deleteSaveJobResponse: BaseResponse<String>) {
                updateFoodBlogStatus(isSaveStatus = false)
                showToast(deleteSaveJobResponse.message)
            }
        })

        foodBlogViewModel.deleteSSavedFoodBlogError.observe(this, object : Observer<String>{
            override fun onChanged(errorResponse: String) {
                showToast(ViewUtils.getErrorResponseMessage(this@FoodBlogActivity, errorResponse))
            }
        })
    }

    private fun fetchFoodBlogList() {
        // Drops the call while a page request is pending, which stops scroll, refresh and retry
        // from starting overlapping requests.
        if (!paginationModel.isLoadMore) {
            paginationModel.isLoadMore = true
            // Every caller either sets nextId to 0 first or checks that it is not null, as
            // onLoadMore does.
            foodBlogViewModel.getFoodBlogList(nextId = paginationModel.nextId!!)
        }
    }

    private fun bindFoodBlogData(foodBlogData: FoodBlogResult) {
        // A non-empty page is appended. An empty page while rows already exist leaves the screen
        // as it is.
        if (!foodBlogData.data.isNullOrEmpty()) {
            handleUI(
                serverErrorVisibility = View.GONE,
                noInternetVisibility = View.GONE,
                noDataVisibility = View.GONE,
                recyclerVisibility = View.VISIBLE,
                refreshVisibility = View.VISIBLE,
                loadingVisibility = View.GONE
            )
            foodBlogList.addAll(foodBlogData.data)
            // Hands the adapter the whole list built up so far, not just the new page.
            foodBlogListAdapter.setNewData(foodBlogList)
        } else if (foodBlogList.isEmpty()) {
            // If data is null or empty and no rows are loaded, the no-data view is shown. The
            // refresh layout stays visible so the user can pull to retry.
            handleUI(
                noDataVisibility = View.VISIBLE,
                serverErrorVisibility = View.GONE,
                noInternetVisibility = View.GONE,
                recyclerVisibility = View.GONE,
                refreshVisibility = View.VISIBLE,
                loadingVisibility = View.GONE
            )
        }
    }

    /**
     * Each argument defaults to GONE, so a call names only the views that should be visible.
     */
    private fun handleUI(
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        noDataVisibility: Int = View.GONE,
        recyclerVisibility: Int = View.GONE,
        refreshVisibility: Int = View.GONE,
        loadingVisibility: Int = View.GONE
    ) {
        llServerError.changeLinearLayoutView(
            llServerError,
            serverErrorVisibility,
            Gravity.CENTER
        )
        llNoData.changeLinearLayoutView(llNoData, noDataVisibility, Gravity.CENTER)
        flNoInternet.visibility = noInternetVisibility
        rvFoodBlogList.visibility = recyclerVisibility
        srlFoodBlogList.visibility = refreshVisibility
        pgbFoodLoading.visibility = loadingVisibility
    }

    override fun onRefresh() {
        // Runs while a page is loading: the refresh is only flagged here and the list observer
        // starts it after that response.
        if (paginationModel.isLoadMore) {
            refreshPending = true
            return
        }
        nextIdBeforeRefresh = paginationModel.nextId
        paginationModel.nextId = 0L
        fetchFoodBlogList()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The saved list needs a login. Without one, login opens with request 215, and
            // onActivityResult then opens the saved list.
            R.id.iv_job_save -> {
                if (preferenceManager.getBooleanData("is_login")) {
                    startActivity(
                        Intent(
                            this,
                            FoodBlogSaveListActivity::class.java
                        )
                    )
                } else {
                    redirectToLoginActivity(
                        FoodBlogSaveListActivity::class.java.name,
                        215
                    )
                }
            }
            // Retry discards loaded rows and starts again from the first page. fetchFoodBlogList
            // still skips the call if a request is marked as in flight.
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                paginationModel.nextId = 0L
                foodBlogList.clear()
                fetchFoodBlogList()
            }
            R.id.btn_food_blog_search -> {
                startActivity(Intent(this, FoodBlogSearchActivity::class.java))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 216 is the result of the detail screen opened from a row. Its boolean extra gives the
        // saved state to copy onto the row at selectedPosition.
        if (requestCode == 216 && resultCode == Activity.RESULT_OK) {
            if (data!!.getBooleanExtra("travel_blog_saved", false)) {
                updateFoodBlogStatus(isSaveStatus = true)
            } else {      // if user unsaved the food blog in its details then update here
                updateFoodBlogStatus(isSaveStatus = false)
            }
        } else if (requestCode == 217) {
            // 217 comes back from the login started by a row's save button. On success the list
            // reloads from the first page.
            if (resultCode == Activity.RESULT_OK) {
                paginationModel.nextId = 0L
                foodBlogList.clear()
                fetchFoodBlogList()
            }
        } else if (requestCode == 215 && resultCode == Activity.RESULT_OK) {
           // 215 comes back from the login started by the saved-list icon, which goes on to open
           // that list.
           startActivity(Intent(this@FoodBlogActivity, FoodBlogSaveListActivity::class.java))
        }
    }

    private fun updateFoodBlogStatus(isSaveStatus: Boolean) {
        // Changes the row at selectedPosition in place, and removing and re-adding it at the same
        // index keeps the list order unchanged.
        val foodBlogData = foodBlogList[selectedPosition]
        foodBlogData.isSaved = isSaveStatus
        foodBlogList.removeAt(selectedPosition)
        foodBlogList.add(selectedPosition, foodBlogData)
        // Redraws only this row. The save-icon animation below runs only when the blog becomes
        // saved.
        foodBlogListAdapter.notifyItemChanged(selectedPosition)
        if (isSaveStatus) {
            ViewUtils.animateView(imageView = ivJobSave)
        }
    }

    private fun saveUnSaveFoodBlogItem(position: Int) {
        if (preferenceManager.getBooleanData("is_login")) {
            // isSaved chooses between delete and save. Both the !! on isSaved and the !! on id
            // throw if that field is null.
            if (foodBlogList[position].isSaved!!) {
                foodBlogViewModel.deleteSavedFoodBlog(foodBlogId = foodBlogList[position].id!!)
            } else {
                foodBlogViewModel.makeFoodBlogSave(foodBlogId = foodBlogList[position].id!!)
            }
        } else {
            // Not logged in: login opens with request 217, so the list reloads after a successful
            // login.
            redirectToLoginActivity(FoodBlogActivity::class.java.name, 217)
        }
    }

    /**
     * a listener to handle food blog item related clicks.
     */
    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            // Stored before handling the click so that save results and request 216 update this
            // row.
            selectedPosition = position
            when (view.id) {
                // The detail screen opens for request 216 only when the row has an id, which is
                // converted to Long.
                R.id.cv_food_list_item ->
                    foodBlogList[position].id?.toLong()?.let { foodBlogId ->
                        FoodBlogDetailActivity.redirectToFoodDetail(
                            this@FoodBlogActivity,
                            foodBlogId,
                            foodBlogList[position].title,
                            currentLanguage
                        )
                    }?.let { startActivityForResult(it, 216) }
                R.id.iv_food_blog_save_item -> saveUnSaveFoodBlogItem(position)
            }
        }
    }

    /**
     * a method used to redirect user to login activity.
     */
    private fun redirectToLoginActivity(startFrom: String, requestCode: Int) {
        // which_activity carries the class name of the screen tied to this login, and the request
        // code tells onActivityResult what to do once login returns.
        val loginActivityIntent = Intent(this, LoginActivity::class.java)
        loginActivityIntent.putExtra("which_activity", startFrom)
        startActivityForResult(loginActivityIntent, requestCode)
    }
}

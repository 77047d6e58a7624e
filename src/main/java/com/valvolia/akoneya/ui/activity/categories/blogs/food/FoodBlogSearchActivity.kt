/*
 * Runs a food blog search screen where a title typed into the search box, a category chosen in the
 * spinner, or both, filter a paged list of blogs fetched through FoodBlogViewModel. Typing starts
 * a timer, and onTimerComplete fetches once it ends, while the keyboard search action fetches at
 * once; scrolling to the end loads further pages keyed by paginationModel.nextId. All fetches
 * share paginationModel, foodBlogList and the two filter fields, and reset plus the staleRequest
 * and refetchAfterStale flags make sure a reply to an outdated query is dropped and the current
 * query is fetched instead. Rows can be opened, or saved and unsaved, which first requires a login
 * when the user is signed out.
 */
package com.valvolia.akoneya.ui.activity.categories.blogs.food

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.CompleteTimerCallback
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.category.foodblog.FoodBlogData
import com.valvolia.akoneya.presentation.category.FoodBlogViewModel
import com.valvolia.akoneya.ui.activity.authenication.LoginActivity
import com.valvolia.akoneya.ui.activity.categories.blogs.travel.TravelBlogActivity
import com.valvolia.akoneya.ui.adapter.category.blogs.food.FoodBlogListAdapter
import com.valvolia.akoneya.ui.adapter.common.BaseSpinnerAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.hideKeyboard
import com.valvolia.akoneya.ui.uiextension.showKeyboard
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.TimeUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class FoodBlogSearchActivity : BaseActivity(), AdapterView.OnItemSelectedListener,
    TextWatcher, CompleteTimerCallback, View.OnClickListener {
    private val tbFoodBlogSearch: Toolbar by bindView(R.id.tb_food_blog_search)
    private val etSearch: EditText by bindView(R.id.et_search)
    private val ivClearSearch: ImageView by bindView(R.id.iv_clear_search)
    private val clFoodSearchPlaceHolder: ConstraintLayout by bindView(R.id.cl_travel_search_place_holder)
    private val clFoodSearchNotFound: ConstraintLayout by bindView(R.id.cl_travel_search_not_found)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val rvFoodBlogList: RecyclerView by bindView(R.id.rv_food_blog_list)
    private val spnFoodCategory: Spinner by bindView(R.id.spn_food_category)
    private val ivJobSave: ImageView by bindView(R.id.iv_job_save)
    /**
     * Accumulates every page fetched for the current filters; reset empties it whenever the
     * filters change.
     */
    private val foodBlogList: ArrayList<FoodBlogData> = ArrayList()
    private lateinit var foodBlogListAdapter: FoodBlogListAdapter
    private var foodSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null
    private var foodCategoryList = ArrayList<SetUpDataModel>()
    private lateinit var layoutManager: LinearLayoutManager
    private var searchFoodTitle: String? = null
    private var searchFoodBlogCategory: Long? = null
    private var currentLanguage = ""
    /**
     * nextId of 0 means start from the first page, and a null nextId from the server means there
     * are no further pages; isLoadMore marks a list request in flight.
     */
    private var paginationModel = PaginationModel()
    /**
     * Set only while the clear button empties the text box, so that afterTextChanged does not
     * start a second fetch of its own.
     */
    private var clearSearchText = false
    /**
     * staleRequest marks the in-flight request as belonging to filters that reset has since
     * replaced; refetchAfterStale records that a fetch was asked for meanwhile and must run once
     * that reply arrives.
     */
    private var staleRequest = false
    private var refetchAfterStale = false
    /**
     * Row last clicked in the list; the save and unsave observers use it to know which item to
     * update.
     */
    private var selectedPosition = -1
    private var isUserLogin = false
    private val foodBlogViewModel: FoodBlogViewModel by viewModel()
    private val preferenceManager: PreferenceManager by inject()
    override fun getLayoutId(): Int {
        return R.layout.activity_food_blog_search
    }

    override fun getToolbar(): Toolbar {
        return tbFoodBlogSearch
    }

    override fun initData() {
        etSearch.requestFocus()
        showKeyboard()
        // The !! throws if the preference returns null.
        currentLanguage = preferenceManager.getStringData("en")!!
        isUserLogin = preferenceManager.getBooleanData("is_login")
        paginationModel.apply {
            nextId = 0L
        }
        foodBlogViewModel.getFoodCategoryList()
        // First spinner entry is the "choose category" hint
        foodCategoryList.apply {
            // The hint sits at index 0 with id 0, and onItemSelected treats position 0 as "no
            // category".
            add(SetUpDataModel(0L, getString(R.string.txt_choose_categories)))
        }
        foodSpinnerAdapter = BaseSpinnerAdapter(foodCategoryList)
        spnFoodCategory.adapter = foodSpinnerAdapter
        foodBlogListAdapter = FoodBlogListAdapter(recyclerViewItemClickListener)
        layoutManager = LinearLayoutManager(this)
        rvFoodBlogList.layoutManager = layoutManager
        rvFoodBlogList.adapter = foodBlogListAdapter
    }

    override fun listeners() {
        super.listeners()
        spnFoodCategory.onItemSelectedListener = this
        ivClearSearch.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        etSearch.addTextChangedListener(this)
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Handles only the keyboard search action with non-empty text, forcing an
                // immediate fetch instead of waiting for the timer; every other action is left to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && etSearch.text.isNotEmpty()) {
                    fetchJobListByTitle(etSearch.text.toString(), true)
                    return true
                }
                return false
            }

        })
        rvFoodBlogList.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(totalItemsCount: Int) {
                // A nextId of 0 marks a fresh query that an explicit fetch starts, and null means
                // the last page was reached, so only a real continuation id loads more.
                if (isOnline(this@FoodBlogSearchActivity) && paginationModel.nextId != null && paginationModel.nextId != 0L) fetchFoodBlogList()
            }

            override fun checkStatus(): Boolean {
                return paginationModel.isLoadMore
            }

            override fun isReadyToFetch(): Boolean {
                return isOnline(this@FoodBlogSearchActivity)
            }
        })
    }

    override fun observe() {
        foodBlogListObserver()
        fetchcategoryListObserver()
        saveUnsaveObserver()
        super.observe()
    }

    private fun fetchcategoryListObserver() {
        foodBlogViewModel.getFoodCategoryListResponse
            .observe(this, { response ->
                if (response != null && !response.result?.data.isNullOrEmpty()) {
                    spnFoodCategory.isEnabled = true
                    foodCategoryList.addAll(response.result?.data!!)
                    foodSpinnerAdapter = BaseSpinnerAdapter(foodCategoryList)
                    spnFoodCategory.adapter = foodSpinnerAdapter
                } else {
                    spnFoodCategory.isEnabled = false
                }
            })

        foodBlogViewModel.getFoodCategoryListError.observe(this, { errorMessage ->
            spnFoodCategory.isEnabled = errorMessage == null
        })
    }

    private fun foodBlogListObserver() {
        foodBlogViewModel.foodBlogListResponse
            .observe(this, { response ->
                if (response?.result != null) {
                    // Clearing the in-flight flag comes before the stale check, so that a refetch
                    // started by skipStaleResponse is not blocked by the guard in
                    // fetchFoodBlogList.
                    paginationModel.isLoadMore = false
                    if (skipStaleResponse()) return@observe
                    response.result?.data?.let {
                        hideKeyboard()
                        // A non-empty page is appended and the whole list pushed to the adapter;
                        // an empty page shows "not found" only when nothing was loaded yet, so a
                        // blank last page leaves the existing rows in place.
                        if (it.isNotEmpty()) {
                            handleUI(rvVisibility = View.VISIBLE)
                            foodBlogList.addAll(it)
                            foodBlogListAdapter.setNewData(foodBlogList)
                        } else if (foodBlogList.isEmpty()) {
                            handleUI(notFoundVisibility = View.VISIBLE)
                        }
                        // Stores the cursor for the next page, and a null cursor stops onLoadMore
                        // from paging further.
                        paginationModel.nextId = response.result?.pagination?.nextId
                    }
                }
            })
        foodBlogViewModel.foodBlogListError.observe(this, { errorMessage ->
            paginationModel.isLoadMore = false
            if (skipStaleResponse()) return@observe
            // A disconnection error shows the no-internet view; any other error shows the server
            // error view, and both offer a try-again button.
            if (ViewUtils.isNetworkDisconnected(errorMessage)) {
                handleUI(noInternetVisibility = View.VISIBLE)
            } else {
                handleUI(serverErrorVisibility = View.VISIBLE)
            }
        })
    }

    /**
     * Every argument defaults to GONE, so each call shows only the views it names and hides all
     * the others.
     */
    private fun handleUI(
        notFoundVisibility: Int = View.GONE,
        rvVisibility: Int = View.GONE,
        placeholderVisibility: Int = View.GONE,
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE
    ) {
        clFoodSearchNotFound.visibility = notFoundVisibility
        rvFoodBlogList.visibility = rvVisibility
        clFoodSearchPlaceHolder.visibility = placeholderVisibility
        llServerError.changeLinearLayoutView(llServerError, serverErrorVisibility, 17)
        flNoInternet.visibility = noInternetVisibility
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reload the list after a successful login started from the save button
        if (requestCode == 217 && resultCode == Activity.RESULT_OK) {
            foodBlogList.clear()
            paginationModel.nextId = 0L
            fetchFoodBlogList()
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Non-empty text schedules a title search; empty text drops the title and then either shows
     * the placeholder when no category is set, or reloads by category alone.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s.toString().isNotEmpty()) {
            fetchJobListByTitle(s.toString())
        } else {
            searchFoodTitle = null
            if (searchFoodBlogCategory == null) {
                handleUI(placeholderVisibility = View.VISIBLE)
            } else {
                reset()
                // When the clear button emptied the box, its own handler performs the fetch, and
                // skipping here avoids a duplicate request.
                if (!clearSearchText) {
                    fetchFoodBlogList()
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onBackPressed() {
        hideKeyboard()
        super.onBackPressed()
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position 0 is the hint, so choosing it removes the category filter; the list is
        // refetched only if a title is still set, otherwise the placeholder shows.
        if (position != 0) {
            searchFoodBlogCategory = foodCategoryList[position].id
            reset()
            fetchFoodBlogList()
        } else {
            reset()
            searchFoodBlogCategory = null
            searchFoodTitle?.let {
                fetchFoodBlogList()
            } ?: run {
                handleUI(placeholderVisibility = View.VISIBLE)
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Runs when the typing timer ends; the title search runs only if text is still present, since
     * clearing the box sets searchFoodTitle to null.
     */
    override fun onTimerComplete() {
        reset()
        if (!searchFoodTitle.isNullOrEmpty()) fetchFoodBlogList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_clear_search -> {
                // Clearing the text fires afterTextChanged synchronously while this flag is true,
                // so that handler leaves the fetch to this branch.
                clearSearchText = true
                searchFoodTitle = null
                etSearch.text.clear()
                clearSearchText = false
                reset()
                // With a category still selected the list reloads by category alone; with neither
                // filter set the placeholder is shown.
                searchFoodBlogCategory?.let {
                    fetchFoodBlogList()
                    clearSearchText = false
                } ?: run {
                    handleUI(placeholderVisibility = View.VISIBLE)
                }
            }
            R.id.btn_try_again, R.id.btn_server_error_try_again -> {
                // Try again restarts from the first page with the current filters.
                paginationModel.nextId = 0L
                foodBlogList.clear()
                fetchFoodBlogList()
            }
        }
    }

    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            selectedPosition = position
            when (view.id) {
                R.id.cv_food_list_item -> {
                    // Rows without an id cannot be opened; the detail screen is started with
                    // request code 216.
                    foodBlogList[position].id?.let {
                        startActivityForResult(
                            FoodBlogDetailActivity.redirectToFoodDetail(
                                context = this@FoodBlogSearchActivity,
                                foodBlogId = it,
                                title = foodBlogList[position].title,
                                currentLanguage = currentLanguage
                            ),

                            216
                        )
                    }
                }
                R.id.iv_food_blog_save_item -> {
                    // Reads the login flag again at click time, not the value cached in initData,
                    // so a login made meanwhile counts.
                    return if (preferenceManager.getBooleanData("is_login")) {
                        saveFoodBlog(position)
                    } else {
                        // Passes the TravelBlogActivity class name under "which_activity" with
                        // request code 217, which onActivityResult answers by reloading the list.
                        redirectToLoginActivity(
                            TravelBlogActivity::class.java.name,
                            217
                        )
                    }
                }
            }
        }
    }

    private fun redirectToLoginActivity(activity: String, responseCode: Int) {
        startActivityForResult(
            Intent(this@FoodBlogSearchActivity, LoginActivity::class.java).putExtra(
                "which_activity", activity
            ), responseCode
        )
    }

    private fun saveUnsaveObserver() {
        foodBlogViewModel.saveFoodBlogResponse.observe(this,
            { response ->
                response?.let {
                    // Only a reply carrying a message counts as success; it shows the message and
                    // marks the row at selectedPosition as saved.
                    it.message?.let {
                        showToast(it)
                        updateFoodBlogStatus(true)
                    }
                }
            })
        foodBlogViewModel.saveFoodBlogError.observe(this,
            { errorResponse ->
                showToast(ViewUtils.getErrorResponseMessage(this, errorResponse))
            })

        foodBlogViewModel.deleteSavedFoodBlogResponse.observe(this,
            { response ->
                response?.let {
                    // The same rule applies to unsaving: only a reply carrying a message clears
                    // the saved flag of the row at selectedPosition.
                    it.message?.let {
                        showToast(it)
                        updateFoodBlogStatus(false)
                    }
                }
            })
        foodBlogViewModel.deleteSSavedFoodBlogError.observe(this,
            { errorResponse ->
                showToast(ViewUtils.getErrorResponseMessage(this, errorResponse))
            })
    }

    /**
     * The item at selectedPosition is changed in place, then removed and put back at the same
     * index before the adapter redraws that one row; the save icon animates only when an item was
     * saved.
     */
    private fun updateFoodBlogStatus(status: Boolean) {
        foodBlogList[selectedPosition].apply {
            isSaved = status
        }.let {
            foodBlogList.removeAt(selectedPosition)
            foodBlogList.add(selectedPosition, it)
            foodBlogListAdapter.notifyItemChanged(selectedPosition)
        }
        if (status) ViewUtils.animateView(imageView = ivJobSave)
    }

    // Without a forced fetch the search waits for the typing timer to complete
    private fun fetchJobListByTitle(title: String, isForceFulFetch: Boolean = false) {
        // Each new title discards the current results; a non-forced call starts a timer with this
        // activity as its callback, so onTimerComplete performs the fetch.
        reset()
        searchFoodTitle = title
        if (isForceFulFetch == false) {
            TimeUtils.threeSecondTimer(this@FoodBlogSearchActivity)
        } else {
            reset()
            fetchFoodBlogList()
        }
    }

    private fun saveFoodBlog(position: Int) {
        // Toggles the saved state on the server; the !! on isSaved and id throw if the item lacks
        // either.
        if (foodBlogList[position].isSaved!!) {
            foodBlogViewModel.deleteSavedFoodBlog(foodBlogList[position].id!!)
        } else {
            foodBlogViewModel.makeFoodBlogSave(foodBlogList[position].id!!)
        }
    }

    /**
     * Only one list request may be in flight, tracked by isLoadMore; a call made while a stale
     * request is pending is not lost but queued through refetchAfterStale.
     */
    private fun fetchFoodBlogList() {
        if (paginationModel.isLoadMore.not()) {
            paginationModel.isLoadMore = true
            foodBlogViewModel.getFoodBlogList(
                nextId = paginationModel.nextId!!,
                title = searchFoodTitle,
                categoryId = searchFoodBlogCategory
            )
        } else if (staleRequest) {
            refetchAfterStale = true
        }
    }

    /**
     * Example: while a request for "soup" is in flight the user picks a category, so reset marks
     * it stale, and the fetch that follows is queued; when the "soup" reply arrives it is
     * discarded and the category query is sent.
     */
    private fun reset() {
        if (paginationModel.isLoadMore) {
            staleRequest = true
            // A reset cancels any refetch queued for an earlier stale request, and the caller's
            // next fetch queues a new one if needed.
            refetchAfterStale = false
        }
        paginationModel.nextId = 0L
        foodBlogList.clear()
    }

    /**
     * Returns true to make the observers drop the reply; the flag is cleared first, so only one
     * reply is discarded per stale request, and a queued refetch is sent with the current filters.
     */
    private fun skipStaleResponse(): Boolean {
        if (!staleRequest) return false
        staleRequest = false
        if (refetchAfterStale) {
            refetchAfterStale = false
            fetchFoodBlogList()
        }
        return true
    }
}

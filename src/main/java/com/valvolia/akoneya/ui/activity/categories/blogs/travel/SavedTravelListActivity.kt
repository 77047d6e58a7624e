/*
 * Shows the user's saved travel blogs as a paged list and lets them open or delete each one.
 * initData requests the first page with a next id of 0, and each list response appends its rows to
 * savedTravelBlogList, records the next id and sets hasNext. Scrolling to the end asks for the
 * following page while hasNext holds. A delete remembers the row in pendingDeleteBlog until the
 * view model's delete response arrives and removes it. Returning from the detail screen with
 * request code 204 can also drop the row at selectedPosition, and handleUI switches between list,
 * loading, empty and error views.
 */
package com.valvolia.akoneya.ui.activity.categories.blogs.travel

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.category.travel.SavedTravelBlogData
import com.valvolia.akoneya.network.pojo.category.travel.SavedTravelBlogResult
import com.valvolia.akoneya.presentation.category.TravelBlogViewModel
import com.valvolia.akoneya.ui.adapter.category.blogs.travel.SavedTravelBlogListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class SavedTravelListActivity : BaseActivity(), View.OnClickListener {

    private val tbSaveTravelBlog: Toolbar by bindView(R.id.tb_saved_travel_blog)

    private val tvToolbarTitle: TextView by bindView(R.id.tv_title)

    private val rvSavedTravelBlogList: RecyclerView by bindView(R.id.rv_saved_travel_blog_list)

    private val flNoData: FrameLayout by bindView(R.id.fl_no_saved_travel_list)

    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)

    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet_connection)

    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)

    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)

    private val pgbTravelSavedLoading: ProgressBar by bindView(R.id.pgb_travel_saved_loading)

    private lateinit var savedTravelBlogListAdapter: SavedTravelBlogListAdapter
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * True only when the last page response carried a pagination next id; onLoadMore fetches
     * nothing while it is false.
     */
    private var hasNext = false
    private var currentLanguage = ""
    /**
     * Stays -1 until the first item click. Each click overwrites it, and removeSavedBlog and
     * onActivityResult both read it as the row to act on.
     */
    private var selectedPosition = -1
    /**
     * The row sent for delete. The delete observer finds it with indexOf, which compares with
     * equals, so the first row equal to it is the one removed.
     */
    private var pendingDeleteBlog: SavedTravelBlogData? = null
    private val preferenceManager by inject<PreferenceManager>()
    /**
     * Holds the rows of every page fetched so far. Removals are applied to this list and to the
     * adapter at the same index so that positions stay in step.
     */
    private val savedTravelBlogList = arrayListOf<SavedTravelBlogData>()
    /**
     * nextId is the cursor passed to the view model, and isLoadMore is true from the moment a
     * request is sent until its response or error arrives.
     */
    private var paginationModel: PaginationModel = PaginationModel()

    private val travelBlogViewModel: TravelBlogViewModel by viewModel()

    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            selectedPosition = position
            when (view.id) {
                R.id.cv_saved_travel_list_item -> {
                    savedTravelBlogList[position].blogId?.let {
                        // The request code 204 is matched in onActivityResult to handle the detail
                        // screen's result for this row.
                        startActivityForResult(
                            TravelDetailActivity.redirectToTravelDetail(
                                this@SavedTravelListActivity,
                                it,
                                savedTravelBlogList[position].title,
                                this@SavedTravelListActivity.currentLanguage
                            ), 204
                        )
                    }
                }
                R.id.ib_travel_blog_delete_saved_item -> removeSavedBlog()
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_saved_travel_list
    }

    override fun getToolbar(): Toolbar {
        return tbSaveTravelBlog
    }

    override fun initData() {
        tvToolbarTitle.text = getString(R.string.txt_saved_blog)
        // The !! throws if the preference manager returns null.
        currentLanguage = preferenceManager.getStringData("en")!!
        savedTravelBlogListAdapter = SavedTravelBlogListAdapter(recyclerViewItemClickListener)
        layoutManager = LinearLayoutManager(this)
        rvSavedTravelBlogList.layoutManager = layoutManager
        rvSavedTravelBlogList.adapter = savedTravelBlogListAdapter
        // A next id of 0 asks for the first page, the same reset the retry buttons perform.
        paginationModel.nextId = 0L
        fetchTravelBlogList()
    }

    override fun listeners() {
        super.listeners()
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        rvSavedTravelBlogList.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun isReadyToFetch(): Boolean {
                return isOnline(this@SavedTravelListActivity)
            }

            // Reports whether a request is already in flight, using the flag set in
            // fetchTravelBlogList and cleared by both observers.
            override fun checkStatus(): Boolean {
                return paginationModel.isLoadMore
            }

            // The page argument is not passed on; the request uses paginationModel.nextId instead.
            override fun onLoadMore(page: Int) {
                if (hasNext) {
                    fetchTravelBlogList()
                }
            }
        })
    }

    override fun observe() {
        super.observe()
        getSavedBlogObserver()
        deleteSavedBlogObserver()
    }

    private fun bindSavedTravelBlogData(result: SavedTravelBlogResult) {
        // If data is null the safe call yields null and the !! throws. A non-empty page is
        // appended. An empty page shows the no-data view only when no rows are held; otherwise the
        // views are left as they are.
        if (result.data?.isNotEmpty()!!) {
            handleUI(recyclerVisibility = View.VISIBLE)
            savedTravelBlogList.addAll(result.data)
            savedTravelBlogListAdapter.setNewData(savedTravelBlogList)
        } else if (savedTravelBlogList.isEmpty()) {
            handleUI(noDataVisibility = View.VISIBLE)
        }
    }

    private fun getSavedBlogObserver() {
        travelBlogViewModel.savedTravelBlogListResponse.observe(this, Observer { response ->
            response.result?.let {
                paginationModel.isLoadMore = false
                // A missing next id marks the last page, so hasNext is cleared and nextId keeps
                // its previous value.
                if (response.result.pagination?.nextId != null) {
                    hasNext = true
                    paginationModel.nextId = response.result.pagination.nextId
                } else {
                    hasNext = false
                }
                bindSavedTravelBlogData(it)
            }
        })
        travelBlogViewModel.savedTravelBlogListError.observe(this, Observer {
            paginationModel.isLoadMore = false
            // Picks the no-internet view when the error indicates a lost network, and the
            // server-error view for any other failure.
            if (ViewUtils.isNetworkDisconnected(it)) {
                handleUI(noInternetVisibility = View.VISIBLE)
            } else {
                handleUI(serverErrorVisibility = View.VISIBLE)
            }
        })
    }

    private fun deleteSavedBlogObserver() {
        travelBlogViewModel.deleteSavedTravelBlogResponse.observe(this, Observer { response ->
            response?.let {
                response.message?.let {
                    showToast(response.message)
                    // The response carries no position, so the row is located by the blog that
                    // was sent for delete.
                    val deletedPosition = savedTravelBlogList.indexOf(pendingDeleteBlog)
                    // indexOf returns -1 when no equal row is held, and the list and adapter are
                    // then left unchanged.
                    if (deletedPosition >= 0) {
                        savedTravelBlogList.removeAt(deletedPosition)
                        savedTravelBlogListAdapter.removeItem(deletedPosition)
                    }
                    if (savedTravelBlogList.isEmpty()) {
                        handleUI(noDataVisibility = View.VISIBLE)
                    }
                }
            }
        })

        // A failed delete leaves the list and pendingDeleteBlog as they were and only shows the
        // error message.
        travelBlogViewModel.deleteSavedTravelBlogError.observe(this, Observer {
            it?.let {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    /**
     * Every visibility defaults to GONE, so each call shows only the views it names and hides the
     * rest. For example, handleUI(loadingVisibility = View.VISIBLE) hides the recycler while a
     * page loads.
     */
    private fun handleUI(
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        noDataVisibility: Int = View.GONE,
        recyclerVisibility: Int = View.GONE,
        loadingVisibility: Int = View.GONE,
    ) {
        llServerError.changeLinearLayoutView(llServerError, serverErrorVisibility, Gravity.CENTER)
        flNoData.visibility = noDataVisibility
        flNoInternet.visibility = noInternetVisibility
        rvSavedTravelBlogList.visibility = recyclerVisibility
        pgbTravelSavedLoading.visibility = loadingVisibility
    }

    private fun fetchTravelBlogList() {
        // Set before the request so the scroll listener's checkStatus sees a fetch in progress.
        paginationModel.isLoadMore = true
        handleUI(loadingVisibility = View.VISIBLE)
        // The !! throws if nextId is null, which cannot happen after initData or a retry, since
        // both set it to 0.
        travelBlogViewModel.getSavedTravelBlogList(paginationModel.nextId!!)
    }

    private fun removeSavedBlog() {
        // Stored before the request because the delete response does not say which row it was for.
        pendingDeleteBlog = savedTravelBlogList[selectedPosition]
        // The !! throws if the selected row has no blogId.
        travelBlogViewModel.deleteSavedTravelBlog(savedTravelBlogList[selectedPosition].blogId!!)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                // Retrying restarts from the first page, so the rows already held are cleared to
                // avoid appending duplicates.
                paginationModel.nextId = 0L
                savedTravelBlogList.clear()
                fetchTravelBlogList()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 204 && resultCode == Activity.RESULT_OK) {
            // The !! throws if no result Intent was set. A missing extra counts as false, so the
            // row at selectedPosition is removed unless the detail screen reports the blog as
            // still saved.
            if (!data!!.getBooleanExtra("travel_blog_saved", false)) {
                savedTravelBlogList.removeAt(selectedPosition)
                savedTravelBlogListAdapter.removeItem(selectedPosition)
                if (savedTravelBlogList.isEmpty()) {
                    handleUI(noDataVisibility = View.VISIBLE)
                }
            }
        }
    }
}

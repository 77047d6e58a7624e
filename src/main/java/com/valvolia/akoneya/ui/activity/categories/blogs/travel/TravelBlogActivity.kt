/*
 * Shows a paged list of travel blogs that the user can scroll, pull to refresh, open, and save or
 * unsave. Each page is requested through TravelBlogViewModel, and its LiveData observers append
 * the results to travelBlogList and feed the adapter. paginationModel links the two sides:
 * isLoadMore marks a request in flight, and nextId holds the cursor for the next page, where 0
 * means the first page and null means no more pages. Save and unsave results, plus results from
 * the detail and login screens, update the row at selectedPosition. That row must have been set by
 * an item click first.
 */
package com.valvolia.akoneya.ui.activity.categories.blogs.travel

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
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.category.travel.TravelBlogData
import com.valvolia.akoneya.network.pojo.category.travel.TravelBlogResult
import com.valvolia.akoneya.presentation.category.TravelBlogViewModel
import com.valvolia.akoneya.ui.activity.authenication.LoginActivity
import com.valvolia.akoneya.ui.adapter.category.blogs.travel.TravelBlogListAdapter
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

class TravelBlogActivity : BaseActivity(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var travelBlogListAdapter: TravelBlogListAdapter

    private val tbTravelBlog: Toolbar by bindView(R.id.tb_travel_blog)
    private val tvTravelToolbarTitle: TextView by bindView(R.id.tv_job_toolbar_title)
    private val ivJobSave: ImageView by bindView(R.id.iv_job_save)
    private val btnTravelBlogSearch: MaterialButton by bindView(R.id.btn_travel_blog_search)
    private val rvTravelBlogList: RecyclerView by bindView(R.id.rv_travel_blog_list)
    private val llNoData: LinearLayout by bindView(R.id.ll_no_data)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)
    private val srlTravelBlogList: SwipeRefreshLayout by bindView(R.id.srl_travel_blog_list)
    private val pgbTravelLoading: ProgressBar by bindView(R.id.pgb_travel_loading)

    /**
     * Set on every item click and read later by updateTravelBlogStatus; it stays -1 until the
     * first click.
     */
    private var selectedPosition: Int = -1
    private var currentLanguage: String = ""

    private val travelBlogList = ArrayList<TravelBlogData>()
    private var paginationModel = PaginationModel()
    /**
     * Set when a pull-to-refresh arrives while a page request is still in flight, so the refresh
     * can run after that request finishes instead of overlapping it.
     */
    private var refreshPending = false
    /**
     * The cursor saved by onRefresh so a failed refresh can put back the position the list had
     * reached.
     */
    private var nextIdBeforeRefresh: Long? = null

    private val travelBlogViewModel by viewModel<TravelBlogViewModel>()
    private val preferenceManager by inject<PreferenceManager>()

    override fun getToolbar(): Toolbar? = tbTravelBlog

    override fun getLayoutId(): Int = R.layout.activity_travel_blog

    override fun initData() {
        // The progress bar is the only view shown; every other view falls back to GONE in
        // handleUI.
        handleUI(pgbTravelLoadingVisibility = View.VISIBLE)
        tvTravelToolbarTitle.text = getString(R.string.txt_travel)
        srlTravelBlogList.setSwipeRefreshColor(this)
        currentLanguage = preferenceManager.getStringData("en")!!
        travelBlogListAdapter = TravelBlogListAdapter(recyclerViewItemClickListener)
        layoutManager = LinearLayoutManager(this)
        rvTravelBlogList.layoutManager = layoutManager
        rvTravelBlogList.adapter = travelBlogListAdapter

        // A cursor of 0 asks for the first page.
        paginationModel.nextId = 0L
        fetchTravelBlogList()
    }

    override fun listeners() {
        super.listeners()
        ivJobSave.setOnClickListener(this)
        btnTravelBlogSearch.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        srlTravelBlogList.setOnRefreshListener(this)

        rvTravelBlogList.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(layoutManager) {

            // The endless-scroll listener may only request more pages while the device is online.
            override fun isReadyToFetch(): Boolean {
                return isOnline(this@TravelBlogActivity)
            }

            override fun onLoadMore(page: Int) {
                if (isOnline(this@TravelBlogActivity)) {
                    // Stops paging when the cursor is null (no more pages) or 0 (a first-page load
                    // belongs to initData, retry or refresh). Example: after a response with
                    // nextId 12, scrolling fetches with 12; once a response has no nextId, the
                    // cursor becomes null and scrolling stops.
                    paginationModel.nextId?.let {
                        if (it != 0L) fetchTravelBlogList()
                    }
                }
            }

            // The listener uses the in-flight flag to tell whether a load is already running.
            override fun checkStatus(): Boolean {
                return paginationModel.isLoadMore
            }
        })
    }

    override fun observe() {
        super.observe()
        travelBlogViewModel.travelBlogListResponse
            .observe(this, Observer { travelBlogResponse ->
                travelBlogResponse?.result?.let { travelBlogResult ->
                    if (srlTravelBlogList.isRefreshing && !refreshPending) {
                        travelBlogList.clear()
                        srlTravelBlogList.isRefreshing = false
                    }
                    bindTravelBlogData(travelBlogResult)

                    // Clearing the flag before the deferred onRefresh call below is required,
                    // because onRefresh and fetchTravelBlogList do nothing while it is true.
                    paginationModel.isLoadMore = false
                    if (travelBlogResult.pagination?.nextId != null) {
                        paginationModel.nextId = travelBlogResult.pagination.nextId
                    } else {
                        paginationModel.nextId = null
                    }
                    // Example: a page request is in flight and the user pulls, so refreshPending
                    // is set. That page's response is appended here, and then onRefresh resets the
                    // cursor to 0 and fetches. The next response clears the list because the
                    // spinner is still refreshing and nothing is pending.
                    if (refreshPending) {
                        refreshPending = false
                        onRefresh()
                    }
                }
            })

        travelBlogViewModel.travelBlogListError.observe(this, Observer { error ->
            paginationModel.isLoadMore = false
            if (srlTravelBlogList.isRefreshing) {
                // A deferred refresh never saved a cursor, so the saved value is only put back for
                // a refresh that actually sent its request.
                if (!refreshPending) paginationModel.nextId = nextIdBeforeRefresh
                refreshPending = false
                srlTravelBlogList.isRefreshing = false
            }
            when {
                // A network failure always shows the offline screen. A server failure shows only a
                // toast when rows are already on screen, and the full error screen when the list
                // is empty.
                ViewUtils.isNetworkDisconnected(error) -> handleUI(flNoInternetVisibility = View.VISIBLE)
                travelBlogList.isNotEmpty() -> showToastSomethingWentWrong()
                else -> handleUI(llServerErrorVisibility = View.VISIBLE)

            }
        })

        travelBlogViewModel.saveTravelBlogResponse
            .observe(this, Observer { travelBlogSaveResponse ->
                showToast(travelBlogSaveResponse.message)
                updateTravelBlogStatus(true)
            })

        travelBlogViewModel.saveTravelBlogError
            .observe(this, Observer { saveTravelListError ->
                showToast(
                    ViewUtils.getErrorResponseMessage(
                        this,
                        saveTravelListError
                    )
                )
            })

        travelBlogViewModel.deleteSavedTravelBlogResponse
            .observe(this, Observer { deleteTravelBlogResponse ->
                updateTravelBlogStatus(false)
                showToast(deleteTravelBlogResponse.message)
            })

        travelBlogViewModel.deleteSavedTravelBlogError
            .observe(this, Observer { deleteSavedTravelBlogError ->
                showToast(ViewUtils.getErrorResponseMessage(this, deleteSavedTravelBlogError))
            })
    }

    // Request codes: 204 travel detail, 205 login from a list item, 206 login for the saved list
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 204 && resultCode == Activity.RESULT_OK -> {
                // The detail screen reports the item's final saved state, which is written to the
                // row that was opened.
                if (data!!.getBooleanExtra(
                        "travel_blog_saved",
                        false
                    )
                ) updateTravelBlogStatus(
                    true
                ) else updateTravelBlogStatus(false)
            }
            requestCode == 205 && resultCode == Activity.RESULT_OK -> {
                // After a login from a list item, the whole list is reloaded from the first page.
                travelBlogList.clear()
                paginationModel.nextId = 0L
                fetchTravelBlogList()
            }
            requestCode == 206 && resultCode == Activity.RESULT_OK -> {
                startActivity(Intent(this, SavedTravelListActivity::class.java))
            }
        }
    }

    override fun onClick(keyView: View?) {
        when (keyView?.id) {
            R.id.iv_job_save -> {
                when {
                    // Viewing saved blogs needs a login; otherwise the login screen is opened with
                    // request code 206 and the target activity's name.
                    preferenceManager.getBooleanData("is_login") -> startActivity(
                        Intent(this, SavedTravelListActivity::class.java)
                    )
                    else -> redirectToLoginActivity(
                        SavedTravelListActivity::class.java.name,
                        206
                    )
                }
            }
            R.id.btn_travel_blog_search -> startActivity(
                Intent(this, TravelSearchActivity::class.java)
            )
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                // Retry discards all rows and starts again from the first page.
                paginationModel.nextId = 0L
                travelBlogList.clear()
                fetchTravelBlogList()
            }
        }
    }

    override fun onRefresh() {
        // While a page request is in flight, the refresh is only recorded; the response observer
        // replays it.
        if (paginationModel.isLoadMore) {
            refreshPending = true
            return
        }
        nextIdBeforeRefresh = paginationModel.nextId
        paginationModel.nextId = 0L
        fetchTravelBlogList()
    }

    /**
     * Empty data leaves existing rows untouched; the no-data view appears only when nothing has
     * been loaded at all.
     */
    private fun bindTravelBlogData(travelBlogResult: TravelBlogResult) {
        when {
            travelBlogResult.data?.isNotEmpty()!! -> {
                handleUI(
                    rvTravelBlogListVisibility = View.VISIBLE,
                    srlTravelBlogListVisibility = View.VISIBLE
                )
                travelBlogList.addAll(travelBlogResult.data)
                // The adapter receives the whole accumulated list, not just the new page.
                travelBlogListAdapter.setNewData(travelBlogList)
            }
            travelBlogList.isEmpty() -> handleUI(
                llNoDataVisibility = View.VISIBLE,
                srlTravelBlogListVisibility = View.VISIBLE
            )
        }
    }

    private fun fetchTravelBlogList() {
        // This guard keeps at most one list request in flight, and the observers clear the flag on
        // both success and error.
        if (!paginationModel.isLoadMore) {
            paginationModel.isLoadMore = true
            travelBlogViewModel.getTravelBlogList(paginationModel.nextId!!)
        }
    }

    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            // Stored before branching because the later save/delete responses and the detail
            // result both update this row.
            selectedPosition = position
            when (view.id) {
                R.id.cv_travel_list_item ->
                    travelBlogList[position].id?.let {
                        // The detail intent is started only when the item has an id. Request code
                        // 204 makes the saved state come back to onActivityResult.
                        TravelDetailActivity.redirectToTravelDetail(
                            this@TravelBlogActivity,
                            it,
                            travelBlogList[position].title,
                            currentLanguage
                        )
                    }?.let { startActivityForResult(it, 204) }
                R.id.iv_travel_blog_save_item -> saveUnSaveTravelBlogItem(position)
            }
        }
    }

    /**
     * Each parameter defaults to GONE, so a call shows exactly the views it names and hides all
     * the others.
     */
    private fun handleUI(
        llServerErrorVisibility: Int = View.GONE, flNoInternetVisibility: Int = View.GONE,
        llNoDataVisibility: Int = View.GONE, rvTravelBlogListVisibility: Int = View.GONE,
        srlTravelBlogListVisibility: Int = View.GONE, pgbTravelLoadingVisibility: Int = View.GONE
    ) {
        llServerError.changeLinearLayoutView(
            llServerError,
            llServerErrorVisibility,
            Gravity.CENTER
        )
        llNoData.changeLinearLayoutView(llNoData, llNoDataVisibility, Gravity.CENTER)
        flNoInternet.visibility = flNoInternetVisibility
        rvTravelBlogList.visibility = rvTravelBlogListVisibility
        srlTravelBlogList.visibility = srlTravelBlogListVisibility
        pgbTravelLoading.visibility = pgbTravelLoadingVisibility
    }

    private fun redirectToLoginActivity(activityName: String, requestCode: Int) {
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("which_activity", activityName)
        startActivityForResult(intent, requestCode)
    }

    /**
     * The item's current isSaved value chooses between deleting the saved entry and creating one.
     * Logged-out users are sent to login with code 205, and the list reloads when they come back.
     */
    private fun saveUnSaveTravelBlogItem(position: Int) {
        when {
            preferenceManager.getBooleanData("is_login") -> when {
                travelBlogList[position].isSaved!! -> travelBlogViewModel.deleteSavedTravelBlog(
                    travelBlogList[position].id!!
                )
                else -> travelBlogViewModel.makeTravelBlogSave(travelBlogList[position].id!!)
            }
            else -> redirectToLoginActivity(
                TravelBlogActivity::class.java.name,
                205
            )
        }
    }

    private fun updateTravelBlogStatus(isSave: Boolean) {
        // Only the flag changes. The same object is put back at its index, so row order is kept,
        // and notifyItemChanged redraws that single row.
        val travelBlogData = travelBlogList[selectedPosition]
        travelBlogData.isSaved = isSave
        travelBlogList.removeAt(selectedPosition)
        travelBlogList.add(selectedPosition, travelBlogData)
        travelBlogListAdapter.notifyItemChanged(selectedPosition)
        // The toolbar's saved-list icon is animated only when an item becomes saved.
        if (isSave) ViewUtils.animateView(imageView = ivJobSave)
    }
}

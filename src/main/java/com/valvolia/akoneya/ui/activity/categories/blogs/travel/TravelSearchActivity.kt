/*
 * Runs a search screen for travel blog posts that filters by typed title text and by a zone chosen
 * in a spinner, and loads results page by page. Typed text starts a three-second timer whose
 * onTimerComplete callback does the fetch, while the keyboard search action fetches at once. Every
 * fetch goes through fetchTravelBlogList, which sends the current nextId, title and location to
 * the view model. The list observer appends each page to travelBlogList and updates the pagination
 * cursor, and the scroll listener asks for further pages while hasNext holds. Save and unsave taps
 * record selectedPosition so that the later success response flips the saved flag on that same
 * row.
 */
package com.valvolia.akoneya.ui.activity.categories.blogs.travel

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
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
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.CompleteTimerCallback
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.category.travel.TravelBlogData
import com.valvolia.akoneya.presentation.category.DirectoryViewModel
import com.valvolia.akoneya.presentation.category.TravelBlogViewModel
import com.valvolia.akoneya.ui.activity.authenication.LoginActivity
import com.valvolia.akoneya.ui.adapter.category.blogs.travel.TravelBlogListAdapter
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

/**
 * The activity is itself the spinner, text, timer-completion and click listener, so all of these
 * callbacks share the filter and pagination fields below.
 */
class TravelSearchActivity :
    BaseActivity(),
    AdapterView.OnItemSelectedListener,
    TextWatcher,
    CompleteTimerCallback,
    View.OnClickListener {

    private val tbTravelBlogSearch: Toolbar by bindView(R.id.tb_travel_blog_search)
    private val etSearch: EditText by bindView(R.id.et_search)
    private val ivClearSearch: ImageView by bindView(R.id.iv_clear_search)
    private val clTravelSearchPlaceHolder: ConstraintLayout by bindView(
        R.id.cl_travel_search_place_holder
    )
    private val clTravelSearchNotFound: ConstraintLayout by bindView(
        R.id.cl_travel_search_not_found
    )
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)
    private val btnServerErrorTryAgain: MaterialButton by bindView(
        R.id.btn_server_error_try_again
    )
    private val rvTravelBlogList: RecyclerView by bindView(R.id.rv_travel_blog_list)
    private val spnTravelZone: Spinner by bindView(R.id.spn_travel_zone)
    private val ivJobSave: ImageView by bindView(R.id.iv_job_save)
    /**
     * Assigned in initData, so any access before initData runs throws because the property is
     * lateinit.
     */
    private lateinit var travelBlogListAdapter: TravelBlogListAdapter
    /**
     * Holds every page loaded for the current filters, and the adapter is given this same list
     * through setNewData; reset() empties it before each new search.
     */
    private val travelBlogList = arrayListOf<TravelBlogData>()
    /**
     * Index 0 is always the "choose location" entry with id 0, and server zones are appended after
     * it, so a spinner position is also an index into this list.
     */
    private var zoneList = arrayListOf<SetUpDataModel>()
    private var zoneSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null
    /**
     * nextId is the page cursor sent with each request, and isLoadMore is true from the moment a
     * request is sent until its response or error arrives.
     */
    private var paginationModel = PaginationModel()
    /**
     * A null title or location means that filter is left out of the request.
     */
    private var searchTravelTitle: String? = null
    private var searchTravelLocation: Long? = null
    /**
     * True only when the last response carried a pagination nextId, which tells the scroll
     * listener whether another page exists.
     */
    private var hasNext = false
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Set while the clear button empties the text field, because clearing fires afterTextChanged
     * synchronously and that callback would otherwise start a second fetch.
     */
    private var clearSearchText = false
    /**
     * The row last tapped, read later when a save or unsave response arrives to know which item to
     * update.
     */
    private var selectedPosition: Int = -1
    private var currentLanguage = ""
    private var isUserLogin = false
    private val directoryViewModel: DirectoryViewModel by viewModel()
    private val travelBlogViewModel: TravelBlogViewModel by viewModel()
    private val preferenceManager: PreferenceManager by inject()

    override fun getLayoutId(): Int {
        return R.layout.activity_travel_search
    }

    override fun getToolbar(): Toolbar {
        return tbTravelBlogSearch
    }

    /**
     * Reads the language and login preferences, starts the zone request, and wires both adapters;
     * the !! on the language value throws if the preference returns null.
     */
    override fun initData() {
        etSearch.requestFocus()
        showKeyboard()
        currentLanguage = preferenceManager.getStringData("en")!!
        isUserLogin = preferenceManager.getBooleanData("is_login")
        // Fetches start from cursor 0, and fetchTravelBlogList relies on nextId being non-null
        // here.
        paginationModel.nextId = 0
        directoryViewModel.getDirectoryZoneList()
        // The placeholder goes in before any server zones, which keeps position 0 meaning "no
        // location".
        zoneList.add(SetUpDataModel(0, getString(R.string.txt_choose_location)))
        zoneSpinnerAdapter = BaseSpinnerAdapter(zoneList)
        spnTravelZone.adapter = zoneSpinnerAdapter
        travelBlogListAdapter = TravelBlogListAdapter(recyclerViewItemClickListener)
        // listeners() builds the scroll listener from this layoutManager, so initData has to run
        // before it.
        layoutManager = LinearLayoutManager(this@TravelSearchActivity)
        rvTravelBlogList.layoutManager = layoutManager
        rvTravelBlogList.adapter = travelBlogListAdapter
    }

    override fun listeners() {
        super.listeners()
        spnTravelZone.onItemSelectedListener = this
        ivClearSearch.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        etSearch.addTextChangedListener(this)
        // The keyboard search action with non-empty text skips the timer and fetches at once;
        // returning true consumes the action, and false lets the default handling run.
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH && etSearch.text.isNotEmpty()) {
                    fetchJobListByTitle(etSearch.text.toString(), true)
                    return true
                } else {
                    return false
                }
            }
        })
        // The listener is given isLoadMore as its status, online state as its readiness check, and
        // onLoadMore, which fetches only when the last response reported a next page.
        rvTravelBlogList.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun checkStatus(): Boolean {
                return paginationModel.isLoadMore
            }

            override fun isReadyToFetch(): Boolean {
                return isOnline(this@TravelSearchActivity)
            }

            override fun onLoadMore(page: Int) {
                if (hasNext) {
                    fetchTravelBlogList()
                }
            }
        })
    }

    override fun observe() {
        travelBlogListObserver()
        travelZoneListObserver()
        saveUnsaveObserver()
        super.observe()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Returning from login
            205 -> if (resultCode == Activity.RESULT_OK) {
                travelBlogList.clear()
                paginationModel.nextId = 0
                fetchTravelBlogList()
            }
        }
    }

    override fun onBackPressed() {
        hideKeyboard()
        super.onBackPressed()
    }

    /**
     * To fetch blog lists by title
     **/
    private fun fetchJobListByTitle(title: String, isOnEdit: Boolean = false) {
        // For typed text the title is stored and only the timer starts, and onTimerComplete does
        // the fetch; the keyboard path resets and fetches directly.
        reset()
        searchTravelTitle = title
        if (!isOnEdit) {
            TimeUtils.threeSecondTimer(this@TravelSearchActivity)
        } else {
            reset()
            fetchTravelBlogList()
        }
    }

    /**
     * Clears only the data and cursor; the adapter keeps showing the old rows until the next
     * response calls setNewData.
     */
    private fun reset() {
        paginationModel.nextId = 0
        travelBlogList.clear()
    }

    private fun travelBlogListObserver() {
        travelBlogViewModel.travelBlogListResponse.observe(
            this@TravelSearchActivity,
            Observer {
                if (it != null) {
                    if (it.result != null) {
                        // Example: the first request sends nextId 0 and the response returns
                        // nextId 10, so hasNext becomes true and the next scroll sends 10. A
                        // response without nextId sets hasNext false and leaves nextId at 10, so
                        // no further page is requested.
                        hasNext = it.result!!.pagination?.nextId != null
                        it.result!!.pagination?.nextId?.let { next -> paginationModel.nextId = next }
                        paginationModel.isLoadMore = false
                        it.result?.let { result ->
                            result.data?.let { travelBlogList ->
                                hideKeyboard()
                                // Each page is appended to the accumulated list. A new search
                                // starts empty only because reset() cleared the list first. An
                                // empty page shows the not-found layout when nothing is loaded.
                                if (travelBlogList.isNotEmpty()) {
                                    // Because handleUI defaults every argument to GONE, this shows
                                    // the list and hides the placeholder, not-found and error
                                    // layouts.
                                    handleUI(rvTravelBlogRecyclerView = View.VISIBLE)
                                    this.travelBlogList.addAll(travelBlogList)
                                    travelBlogListAdapter.setNewData(this.travelBlogList)
                                } else if (this.travelBlogList.isEmpty()) {
                                    handleUI(notFoundHolder = View.VISIBLE)
                                }
                            }
                        }
                    }
                }
            }
        )
        // Clearing isLoadMore here lets paging resume after a failure; the error value decides
        // between the no-internet layout and the server-error layout.
        travelBlogViewModel.travelBlogListError.observe(
            this@TravelSearchActivity,
            Observer {
                paginationModel.isLoadMore = false
                if (ViewUtils.isNetworkDisconnected(it)) {
                    handleUI(noInternetHolder = View.VISIBLE)
                } else {
                    handleUI(serverErrorHolder = View.VISIBLE)
                }
            }
        )
    }

    /**
     * Marks a request in flight before calling the view model, so the scroll listener sees the
     * busy state.
     */
    private fun fetchTravelBlogList() {
        paginationModel.isLoadMore = true
        travelBlogViewModel.getTravelBlogList(
            paginationModel.nextId!!,
            searchTravelTitle,
            searchTravelLocation
        )
    }

    private fun travelZoneListObserver() {
        directoryViewModel.getDirectoryZoneListResponse.observe(
            this@TravelSearchActivity,
            Observer {
                // Server zones are added after the placeholder and a new adapter is built over the
                // grown list; a null or empty zone result disables the spinner.
                if (it != null && !it.result?.zones.isNullOrEmpty()) {
                    spnTravelZone.isEnabled = true
                    zoneList.addAll(it.result!!.zones!!)
                    zoneSpinnerAdapter = BaseSpinnerAdapter(zoneList)
                    spnTravelZone.adapter = zoneSpinnerAdapter
                } else {
                    spnTravelZone.isEnabled = false
                }
            }
        )
        directoryViewModel.getDirectoryZoneListError.observe(
            this@TravelSearchActivity,
            Observer {
                // The spinner stays enabled only when the error value is null.
                spnTravelZone.isEnabled = it == null
            }
        )
    }

    /**
     * Each call shows just the views passed as VISIBLE and hides the rest; jobSearchNotFound
     * controls the initial search placeholder, not the not-found layout.
     */
    private fun handleUI(
        notFoundHolder: Int = View.GONE,
        rvTravelBlogRecyclerView: Int = View.GONE,
        jobSearchNotFound: Int = View.GONE,
        serverErrorHolder: Int = View.GONE,
        noInternetHolder: Int = View.GONE
    ) {
        clTravelSearchNotFound.visibility = notFoundHolder
        rvTravelBlogList.visibility = rvTravelBlogRecyclerView
        clTravelSearchPlaceHolder.visibility = jobSearchNotFound
        // The server-error layout goes through changeLinearLayoutView with centre gravity instead
        // of a plain visibility assignment.
        llServerError.changeLinearLayoutView(llServerError, serverErrorHolder, Gravity.CENTER)
        flNoInternet.visibility = noInternetHolder
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Non-empty text starts the timed search. Empty text drops the title filter and shows the
     * placeholder when no location is chosen; otherwise it reloads by location alone, unless the
     * clear button is already handling that reload.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s.toString().isNotEmpty()) {
            fetchJobListByTitle(s.toString())
        } else {
            searchTravelTitle = null
            if (searchTravelLocation == null) {
                handleUI(jobSearchNotFound = View.VISIBLE)
            } else {
                reset()
                if (!clearSearchText) {
                    fetchTravelBlogList()
                }
            }
        }
    }

    /**
     * Position 0 is the placeholder: it clears the location and reloads by title if there is one,
     * or else shows the placeholder. Any other position filters by that zone's id and reloads from
     * the first page.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position != 0) {
            searchTravelLocation = zoneList[position].id
            reset()
            fetchTravelBlogList()
        } else {
            reset()
            searchTravelLocation = null
            if (searchTravelTitle != null) {
                fetchTravelBlogList()
            } else {
                handleUI(jobSearchNotFound = View.VISIBLE)
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * Resets again before fetching, and fetches nothing if the title was cleared while the timer
     * ran.
     */
    override fun onTimerComplete() {
        reset()
        if (!searchTravelTitle.isNullOrEmpty()) {
            fetchTravelBlogList()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Clearing the title and text first means the reload below, if a location is set,
            // searches by location only.
            R.id.iv_clear_search -> {
                clearSearchText = true
                searchTravelTitle = null
                etSearch.text.clear()
                reset()
                if (searchTravelLocation != null) {
                    fetchTravelBlogList()
                    clearSearchText = false
                } else {
                    clearSearchText = false
                    handleUI(jobSearchNotFound = View.VISIBLE)
                }
            }
            // Both retry buttons reload from the first page with whatever title and location
            // filters are current.
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                paginationModel.nextId = 0
                travelBlogList.clear()
                fetchTravelBlogList()
            }
        }
    }

    /**
     * Records the tapped position before acting, so that save responses and detail navigation both
     * refer to the same row.
     */
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener =
        object : RecyclerViewItemClickListener {
            override fun clickItem(view: View, position: Int) {
                selectedPosition = position
                when (view.id) {
                    R.id.cv_travel_list_item -> {
                        // The intent is built only when the item has an id, and the id is
                        // converted to Long for the detail screen.
                        val intent = travelBlogList[position].id?.let {
                            TravelDetailActivity.redirectToTravelDetail(
                                this@TravelSearchActivity,
                                it.toLong(), travelBlogList[position].title, currentLanguage
                            )
                        }
                        // Request code for the travel detail screen
                        startActivityForResult(
                            intent,
                            204
                        )
                    }
                    // Saving is allowed only when the login preference is set. Otherwise the login
                    // screen opens with request code 205, and the name of TravelBlogActivity is
                    // passed as "which_activity".
                    R.id.iv_travel_blog_save_item -> {
                        if (preferenceManager.getBooleanData("is_login")) {
                            saveTravelBlog(position)
                        } else {
                            val whichClassName = TravelBlogActivity::class.java.name
                            redirectToLoginActivity(
                                whichClassName, 205
                            )
                        }
                    }
                }
            }
        }

    /**
     * Toggles the saved state: a saved item is deleted from saved posts and any other item is
     * saved; the !! on isSaved throws if that flag is null.
     */
    private fun saveTravelBlog(position: Int) {
        if (travelBlogList[position].isSaved!!) {
            travelBlogViewModel.deleteSavedTravelBlog(this.travelBlogList[position].id!!)
        } else {
            travelBlogViewModel.makeTravelBlogSave(this.travelBlogList[position].id!!)
        }
    }

    /**
     * A success response that has a message shows it and updates the row at selectedPosition.
     * Errors only show a toast, so the row keeps its old saved state.
     */
    private fun saveUnsaveObserver() {
        travelBlogViewModel.saveTravelBlogResponse.observe(this@TravelSearchActivity, Observer {
            it?.message?.let { successMessage ->
                showToast(successMessage)
                updateTravelBlogStatus(true)
            }
        })
        travelBlogViewModel.saveTravelBlogError.observe(this@TravelSearchActivity, Observer {
            this@TravelSearchActivity.showToast(
                ViewUtils.getErrorResponseMessage(
                    this@TravelSearchActivity,
                    it
                )
            )
        })
        travelBlogViewModel.deleteSavedTravelBlogResponse.observe(
            this@TravelSearchActivity,
            Observer {
                it?.message?.let { successMessage ->
                    showToast(successMessage)
                    updateTravelBlogStatus(false)
                }
            }
        )
        travelBlogViewModel.deleteSavedTravelBlogError.observe(
            this@TravelSearchActivity,
            Observer {
                this@TravelSearchActivity.showToast(
                    ViewUtils.getErrorResponseMessage(
                        this@TravelSearchActivity,
                        it
                    )
                )
            }
        )
    }

    /**
     * Replaces the item at the same index with the same updated object, then redraws only that
     * row; the save icon is animated only when an item becomes saved.
     */
    private fun updateTravelBlogStatus(status: Boolean) {
        val travelBlogData = travelBlogList[selectedPosition]
        travelBlogData.isSaved = status
        this.travelBlogList.removeAt(selectedPosition)
        this.travelBlogList.add(selectedPosition, travelBlogData)
        travelBlogListAdapter.notifyItemChanged(selectedPosition)
        if (status) {
            ViewUtils.animateView(imageView = ivJobSave)
        }
    }

    /**
     * The caller's class name is passed as the "which_activity" extra, and the request code
     * chooses which onActivityResult branch handles the return.
     */
    private fun redirectToLoginActivity(whichClassName: String, requestCode: Int) {
        val intent = Intent(this@TravelSearchActivity, LoginActivity::class.java)
        intent.putExtra("which_activity", whichClassName)
        startActivityForResult(intent, requestCode)
    }
}

/*
 * Runs a job search screen where a search box and two filter spinners feed three optional filters
 * into JobFeedViewModel.getJobFeedList, and observers turn each answer into list rows or into one
 * of the placeholder, not-found, server-error and no-internet views. Typing waits on a
 * three-second timer before fetching, while the keyboard search action and spinner picks fetch at
 * once. Every new query first calls reset, so paging restarts from nextId 0. getJobList sends at
 * most one request at a time: a call made while one is in flight sets a pending flag, and the next
 * response or error is dropped in favour of a fresh request. Row actions and the edit, delete and
 * report flows store the tapped position in fields before the asynchronous answer comes back.
 */
package com.valvolia.akoneya.ui.activity.business.job

import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.CompleteTimerCallback
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReportSubmitListener
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.business.job.joblist.JobFeedData
import com.valvolia.akoneya.network.pojo.business.job.joblist.JobFeedResult
import com.valvolia.akoneya.network.pojo.report.Report
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.presentation.business.JobFeedViewModel
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.adapter.business.job.JobListAdapter
import com.valvolia.akoneya.ui.adapter.common.BaseSpinnerAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.fragment.bottomsheet.ReportDetailBottomSheetFragment
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.SocialOptions
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.hideKeyboard
import com.valvolia.akoneya.ui.uiextension.showKeyboard
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.TimeUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements its own listener interfaces, so the views, the timer, the bottom sheets and the
 * confirmation dialog all call back into this activity.
 */
class JobSearchActivity : BaseActivity(), View.OnClickListener, TextWatcher, CompleteTimerCallback,
    AdapterView.OnItemSelectedListener, RecyclerViewItemClickListener,
    DialogClickCallBack, ReportSubmitListener {

    override fun getLayoutId(): Int = R.layout.activity_job_search

    override fun getToolbar(): Toolbar? = tbJobDetail

    private val tbJobDetail by bindView<Toolbar>(R.id.tb_job_detail)
    private val etSearch by bindView<EditText>(R.id.et_search)
    private val ivClearSearch by bindView<ImageView>(R.id.iv_clear_search)

    private val clJobSearchPlaceHolder by bindView<ConstraintLayout>(R.id.cl_job_search_place_holder)
    private val clSearchNotFound by bindView<ConstraintLayout>(R.id.cl_job_search_not_found)
    private val spnJobType by bindView<Spinner>(R.id.spn_job_type)
    private val spnJobLocation by bindView<Spinner>(R.id.spn_job_location)

    private val rvJobList by bindView<RecyclerView>(R.id.rv_job_list)
    /**
     * Null until initData creates it, so callers reach it through ?.
     */
    private var jobListAdapter: JobListAdapter? = null

    //Pagination model
    private var paginationModel = PaginationModel()

    /**
     * Rows shown by jobListAdapter, in adapter order, and click handlers index it by adapter
     * position. Pages are appended to it and reset clears it, so any removal must also be sent to
     * the adapter.
     */
    private var jobFeedList = ArrayList<JobFeedData>()

    //search filter active flag
    private var isSearching = false

    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val flNoInternet by bindView<FrameLayout>(R.id.fl_no_internet_connection)
    private val btnServerErrorTryAgain by bindView<MaterialButton>(R.id.btn_server_error_try_again)
    private val btnTryAgain by bindView<MaterialButton>(R.id.btn_try_again)

    private lateinit var layoutManager: LinearLayoutManager

    private lateinit var jobBottomSheetFragment: CommonButtonSheet<SocialOptions>
    private var optionsList = ArrayList<OptionType<SocialOptions>>()

    private lateinit var reportDetailBottomSheetFragment: ReportDetailBottomSheetFragment

    private var jobLocationSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null
    private var jobTypeSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null

    /**
     * Row whose more-option button was tapped last; redirectJobEdit, onPositiveButtonClicked and
     * deleteJobObserver read it later.
     */
    private var tempPosition = 0
    /**
     * Post id of that row, captured up front for clickSubmitToReport, because the report flow ends
     * only after two more round trips: the reason list, then the submit.
     */
    private var selectedJobPostId: Long = 0
    /**
     * Spinner backing lists. Index 0 is the choose entry with id 0 added in initData and server
     * items follow it, so spinner position 0 means no filter.
     */
    private var jobLocationList = ArrayList<SetUpDataModel>()
    private var jobTypeList = ArrayList<SetUpDataModel>()

    private val jobFeedViewModel: JobFeedViewModel by viewModel()

    /**
     * Set by the clear button just before it empties the text, so the afterTextChanged call caused
     * by that clear skips its own fetch logic and only resets this flag.
     */
    private var searchClearActionClick = false
    /**
     * The three filters passed with every getJobList request; null means that filter is not
     * applied, and haveOtherQuery checks all three.
     */
    private var searchJobTitle: String? = null
    private var searchJobLocation: Long? = null
    private var searchJobType: Long? = null
    /**
     * Delete confirmation dialog. Both dialog buttons and both delete observers dismiss it through
     * !!, so showConfirmDialogForDeletePost must set it before any of them runs.
     */
    private var dialog: CustomConfirmationDialog? = null

    /**
     * Reused single-item list handed to the photo viewer.
     */
    private val jobPhotoList = ArrayList<SocialMediaData>()

    //job list requests stay blocked until the locations have been loaded
    private var isStartUp = true

    //set when a job list request is asked for while another one is still in flight
    private var isRefetchPending = false

    //handles clicks on the items of the job list
    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        // Dispatches on the id of the tapped child view; position is the adapter position and
        // indexes jobFeedList directly. Taps on other views are ignored.
        override fun clickItem(view: View, position: Int) {
            when (view.id) {
                R.id.ib_job_post_more_option ->

                    validatePost(position)
                R.id.btn_save -> {
                    checkIsSaved(position)
                }
                R.id.btn_view_detail -> {
                    goDetail(position)
                }
                // Only rows that have a photo URL open the viewer.
                R.id.iv_job -> jobFeedList[position].photo?.let { viewPhotoDetail(url = it) }
                else -> {
                }
            }
        }
    }

    /**
     * The choose entries are added before the spinner adapters are attached, so each spinner has
     * position 0 from the start and the lookup observers only append after it. nextId is set to 0
     * so the first getJobList has a page to ask for, and the placeholder stays visible until a
     * query runs.
     */
    override fun initData() {
        etSearch.requestFocus()
        showKeyboard()
        // Both lookups are requested here; the location answer is what clears isStartUp and lets
        // job list requests through.
        jobFeedViewModel.getJobLocation()
        jobFeedViewModel.getJobType()

        jobTypeList.add(SetUpDataModel(0, getString(R.string.txt_choose_job_type)))
        jobLocationList.add(SetUpDataModel(0, getString(R.string.txt_choose_township)))
        initProgressBar(this)

        //init Job Location spinner adapter
        jobLocationSpinnerAdapter = BaseSpinnerAdapter(jobLocationList)
        spnJobLocation.adapter = jobLocationSpinnerAdapter

        //init Job Type spinner adapter
        jobTypeSpinnerAdapter = BaseSpinnerAdapter(jobTypeList)
        spnJobType.adapter = jobTypeSpinnerAdapter

        paginationModel.nextId = 0

        jobListAdapter = JobListAdapter(recyclerViewItemClickListener)
        rvJobList.adapter = jobListAdapter
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvJobList.layoutManager = layoutManager

        handleUI(placeHolderVisibility = View.VISIBLE)
    }

    override fun listeners() {
        super.listeners()
        ivClearSearch.setOnClickListener(this)
        etSearch.addTextChangedListener(this)
        spnJobLocation.onItemSelectedListener = this
        spnJobType.onItemSelectedListener = this
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)

        // Only the keyboard search action with non-empty text is consumed, and it skips the
        // three-second wait. Anything else returns false, so the default editor handling still
        // runs.
        etSearch.setOnEditorActionListener { _, index, _ ->
            if (index == EditorInfo.IME_ACTION_SEARCH) {
                if (etSearch.text.isNotEmpty()) {
                    fetchJobListByFilter(etSearch.text.toString(), true)
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }
        rvJobList.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(layoutManager) {
            // The page number is ignored and paging follows paginationModel.nextId instead. Null
            // means the last response had no next page, and 0 would refetch the first page, so
            // both stop here.
            override fun onLoadMore(page: Int) {
                if (paginationModel.nextId != null && paginationModel.nextId!! != 0L) {
                    getJobList()
                }
            }

            // Hands the scroll listener the in-flight flag and the online state.
            override fun checkStatus(): Boolean = paginationModel.isLoadMore
            override fun isReadyToFetch(): Boolean = isOnline(this@JobSearchActivity)
        })
    }

    override fun observe() {
        jobLocationObserver()
        jobTypeObserver()
        jobListObserver()
        saveJobObserver()
        deleteSaveJobObserver()
        deleteJobObserver()
        createReportTypeObserver()
        createSubmitReportObserver()
        super.observe()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Example: with the text dev and a location chosen, the click sets the flag and
            // clear() fires afterTextChanged, which only unsets it. The title filter is then
            // dropped and the list is refetched for the location alone from page 0. With no
            // filters left, the placeholder is shown instead.
            R.id.iv_clear_search -> {
                searchClearActionClick = true
                etSearch.text.clear()
                reset()
                searchJobTitle = null
                if (searchJobLocation != null || searchJobType != null) {
                    getJobList()
                } else {
                    cancelSearch()
                }

            }
            // Both retry buttons restart from the first page with the current filters.
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                paginationModel.nextId = 0L
                getJobList()
            }
        }
    }

    /**
     * Typing path. Non-empty text is debounced through fetchJobListByFilter. Emptied text drops
     * the title filter and then shows the placeholder or refetches with the spinner filters.
     */
    override fun afterTextChanged(s: Editable) {
        if (!searchClearActionClick) {
            if (s.toString().isNotEmpty()) {
                fetchJobListByFilter(s.toString())
            } else {
                searchJobTitle = null
                if (searchJobType == null && searchJobLocation == null) {
                    handleUI(placeHolderVisibility = View.VISIBLE)
                } else {
                    getJobList()
                }
            }
        } else {
            searchClearActionClick = false
        }
    }

    /**
     * Prepares a title search by clearing the rows and restarting paging. It then waits for the
     * timer, and onTimerComplete does the fetch; with immediate set, it fetches now.
     */
    private fun fetchJobListByFilter(search: String?, immediate: Boolean = false) {
        reset()
        searchJobTitle = search
        isSearching = true
        if (!immediate) {
            TimeUtils.threeSecondTimer(this)
        } else {
            reset()
            getJobList()
        }
    }

    /**
     * Called for rows of the more-options sheet. position indexes optionsList, which
     * loadOptionsList set just before the sheet was shown.
     */
    override fun clickItem(view: View, position: Int) {
        if (view.id == R.id.tv_more_option) {
            doMoreOptionTask(optionsList[position])
        }
    }

    /**
     * Last step of the report flow: the sheet from bindReportList passes the chosen reason id,
     * which is sent with the selectedJobPostId captured by validatePost.
     */
    override fun clickSubmitToReport(id: Long) {
        jobFeedViewModel.reportJobPost(selectedJobPostId, id)
    }


    /**
     * Toggles the saved state, but the row flips only when the matching observer receives a
     * success response.
     */
    private fun checkIsSaved(position: Int) {
        with(jobFeedList[position]) {
            if (isSaved!!) {
                deleteSaveJob(id!!, position)
            } else {
                saveJob(id!!, position)
            }
        }
    }

    private fun deleteSaveJob(jobId: Long, position: Int) {
        // Pending positions are queued. The save and unsave observers update the rows in the order
        // their requests were sent.
        temSaveItemPosition = position
        pendingDeleteSavePositions.add(position)
        jobFeedViewModel.deleteSaveJob(jobPostId = jobId)
    }

    /**
     * Last position passed to saveJob or deleteSaveJob; the observers fall back to it when their
     * queue is empty.
     */
    private var temSaveItemPosition = 0
    /**
     * FIFO queues of row positions, one entry per request sent. Each success or error pops the
     * head, so later responses stay matched to their rows.
     */
    private val pendingSavePositions = mutableListOf<Int>()
    private val pendingDeleteSavePositions = mutableListOf<Int>()
    private fun saveJobObserver() {
        jobFeedViewModel.saveJobResponse.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            // Example: saving rows 2 and then 5 queues [2, 5]. If the first request fails, its
            // error pops 2, and the next success marks row 5.
            val position = pendingSavePositions.removeFirstOrNull() ?: temSaveItemPosition
            if (it != null) {
                showToast(it.message)
                jobFeedList[position].isSaved = true
                jobListAdapter?.notifyItemChanged(position)
            }
        })
        jobFeedViewModel.saveJobError.observe(this, Observer {
            // Popped on failure too, so the queue stays aligned with the outstanding requests.
            pendingSavePositions.removeFirstOrNull()
            if (it != null) {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    private fun saveJob(jobId: Long, position: Int) {
        temSaveItemPosition = position
        pendingSavePositions.add(position)
        jobFeedViewModel.saveJob(jobId)
    }

    private fun deleteSaveJobObserver() {
        jobFeedViewModel.deleteSaveJobResponse.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            val position = pendingDeleteSavePositions.removeFirstOrNull() ?: temSaveItemPosition
            if (it != null) {
                showToast(it.message)
                jobFeedList[position].isSaved = false
                jobListAdapter?.notifyItemChanged(position)
            }
        })
        jobFeedViewModel.deleteSaveJobError.observe(this, Observer {
            pendingDeleteSavePositions.removeFirstOrNull()
            if (it != null) {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    /**
     * Remembers the row and its post id before opening the sheet, because edit, delete and report
     * run later from sheet and dialog callbacks. Taps made offline only show a toast.
     */
    private fun validatePost(position: Int) {
        tempPosition = position
        selectedJobPostId = jobFeedList[position].id!!
        if (isOnline(this)) {
            loadOptionsList(jobFeedList[position].userId!!)
        } else {
            showToast(getString(R.string.txt_no_internet_message))
        }
    }

    /**
     * The sheet opens only when MessageUtils returns at least one option for this owner id.
     */
    private fun loadOptionsList(userId: Long) {
        optionsList = MessageUtils.loadPostOption(userId)
        if (optionsList.isNotEmpty()) {
            showBottomSheet()
        }
    }

    private fun showBottomSheet() {
        jobBottomSheetFragment = ViewUtils.showSocialBottomSheet(this, optionsList)
        jobBottomSheetFragment.show(supportFragmentManager, jobBottomSheetFragment.tag)
    }

    /**
     * Opens the detail screen with request code 107.
     */
    private fun goDetail(position: Int) {
        val intent = JobDetailActivity.redirectToJobDetail(
            context = applicationContext,
            postId = jobFeedList[position].id!!
        )
        startActivityForResult(intent, 107)
    }

    /**
     * Every visibility defaults to GONE, so naming one view as VISIBLE shows that view and hides
     * the other four.
     */
    private fun handleUI(
        searchNotFoundVisibility: Int = View.GONE,
        jobListVisibility: Int = View.GONE,
        placeHolderVisibility: Int = View.GONE,
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE
    ) {
        clSearchNotFound.visibility = searchNotFoundVisibility
        rvJobList.visibility = jobListVisibility
        clJobSearchPlaceHolder.visibility = placeHolderVisibility
        llServerError.changeLinearLayoutView(
            llServerError,
            serverErrorVisibility,
            Gravity.CENTER
        )
        flNoInternet.visibility = noInternetVisibility
    }

    /**
     * Appends the page to the accumulated rows and hands the whole list to the adapter; an empty
     * page shows the not-found view instead. The parameter shadows the field, hence
     * this.jobFeedList.
     */
    private fun bindJobFeedData(jobFeedList: JobFeedResult) {
        if (jobFeedList.data?.isNotEmpty()!!) {
            clJobSearchPlaceHolder.visibility = View.GONE
            rvJobList.visibility = View.VISIBLE
            this.jobFeedList.addAll(jobFeedList.data!!)
            jobListAdapter?.setNewData(this.jobFeedList)
            handleUI(jobListVisibility = View.VISIBLE)
        } else {
            handleUI(searchNotFoundVisibility = View.VISIBLE)
        }
    }

    /**
     * reset runs again so that rows from any response arriving during the wait are cleared. A null
     * or empty title skips the fetch.
     */
    override fun onTimerComplete() {
        reset()
        if (!(searchJobTitle.isNullOrEmpty())) {
            getJobList()
        }
    }

    /**
     * A non-zero position sets that filter from the backing list and fetches page 0. Position 0
     * clears the filter: if no filters remain, the rows are cleared and the placeholder is shown;
     * otherwise the remaining filters are fetched from page 0.
     */
    override fun onItemSelected(
        parent: AdapterView<*>?,
        selectedView: View?,
        position: Int,
        id: Long
    ) {
        when (parent?.id) {
            R.id.spn_job_location -> {
                if (position != 0) {
                    searchJobLocation = jobLocationList[position].id
                    isSearching = true
                    reset()
                    getJobList()
                } else {
                    searchJobLocation = null
                    isSearching = !isSearching
                    if (haveOtherQuery()) {
                        cancelSearch()
                    } else {
                        reset()
                        getJobList()
                    }
                }
            }
            R.id.spn_job_type -> {
                if (position != 0) {
                    searchJobType = jobTypeList[position].id
                    isSearching = true
                    reset()
                    getJobList()
                } else {
                    searchJobType = null
                    isSearching = !isSearching
                    if (haveOtherQuery()) {
                        cancelSearch()
                    } else {
                        reset()
                        getJobList()
                    }
                }
            }
        }
    }

    /**
     * True only when title, type and location are all null.
     */
    private fun haveOtherQuery(): Boolean {
        return searchJobTitle == null && searchJobType == null && searchJobLocation == null
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Fills the location spinner from jobLocationResponse, after its choose-township entry. Only a
     * non-null result here clears isStartUp; an error only shows a toast, so job list requests
     * stay blocked.
     */
    private fun jobTypeObserver() {
        jobFeedViewModel.jobLocationResponse.observe(this, Observer {
            if (it != null) {
                it.result?.let { result ->
                    if (result.locations?.isNotEmpty()!!) {
                        result.locations!!.forEach { location ->
                            jobLocationList.add(location)
                        }
                    }
                    isStartUp = false
                    jobLocationSpinnerAdapter?.notifyDataSetChanged()
                }
            }
        })
        jobFeedViewModel.jobLocationError.observe(this, Observer {
            showToast(ViewUtils.getErrorResponseMessage(this, it))
        })
    }

    /**
     * Fills the job type spinner from jobTypeResponse, after its choose-job-type entry; it does
     * not touch isStartUp.
     */
    private fun jobLocationObserver() {
        jobFeedViewModel.jobTypeResponse.observe(this, Observer {
            if (it != null) {
                it.result?.let { result ->
                    if (result.jobTypes?.isNotEmpty()!!) {
                        result.jobTypes!!.forEach { jobType ->
                            jobTypeList.add(jobType)
                        }
                    }
                    jobTypeSpinnerAdapter?.notifyDataSetChanged()
                }
            }
        })
        jobFeedViewModel.jobTypeError.observe(this, Observer {
            showToast(ViewUtils.getErrorResponseMessage(this, it))
        })
    }

    /**
     * Example of the pending path: picking a location while request A is in flight resets the rows
     * and sets isRefetchPending. When A answers, its data is dropped and isLoadMore is cleared, so
     * getJobList sends instead of queuing again. Request B then goes out with the new filter from
     * page 0.
     */
    private fun jobListObserver() {
        jobFeedViewModel.jobFeedListResponse.observe(this, Observer {
            if (it != null) {
                if (isRefetchPending) {
                    isRefetchPending = false
                    paginationModel.isLoadMore = false
                    getJobList()
                    return@Observer
                }
                hideKeyboard()
                it.result?.let { result ->
                    bindJobFeedData(result)
                    paginationModel.isLoadMore = false
                }
                // A missing next id becomes null, which stops onLoadMore; the next new query sets
                // it back to 0 through reset.
                paginationModel.nextId = if (it.result?.pagination?.nextId != null) {
                    it.result!!.pagination!!.nextId!!
                } else {
                    null
                }
            }
        })
        // Clears the in-flight flag first, so the pending refetch or a later retry can be sent.
        jobFeedViewModel.jobFeedListError.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            paginationModel.isLoadMore = false
            if (isRefetchPending) {
                isRefetchPending = false
                getJobList()
                return@Observer
            }
            hideKeyboard()
            // A disconnection shows the no-internet view and other errors show the server error
            // view; both views offer a retry button handled in onClick.
            if (ViewUtils.isNetworkDisconnected(it)) {
                handleUI(noInternetVisibility = View.VISIBLE)
            } else {
                handleUI(serverErrorVisibility = View.VISIBLE)
            }
        })
    }

    /**
     * isLoadMore stays true from the send until the response or error observer clears it.
     */
    private fun getJobList() {
        // Drops the call during startup; while a request is in flight it is sent again once that
        // one ends. nextId must be non-null here, or the !! below throws.
        if (!isStartUp && !paginationModel.isLoadMore) {
            paginationModel.isLoadMore = true
            jobFeedViewModel.getJobFeedList(
                paginationModel.nextId!!,
                searchJobTitle,
                searchJobLocation,
                searchJobType
            )
        } else if (!isStartUp) {
            isRefetchPending = true
        }
    }

    /**
     * Starts a query over at page 0 with no rows. The adapter is not notified here; it gets the
     * new list when the next page is bound, or through cancelSearch.
     */
    private fun reset() {
        paginationModel.nextId = 0
        jobFeedList.clear()
    }

    /**
     * Ends searching when no filters remain: empties the rows, refreshes the adapter and shows the
     * placeholder.
     */
    private fun cancelSearch() {
        jobFeedList.clear()
        jobListAdapter?.notifyDataSetChanged()
        handleUI(placeHolderVisibility = View.VISIBLE)
    }

    override fun onNegativeButtonClicked() {
        dialog!!.dismiss()
    }

    /**
     * Deletes the post of the row recorded in tempPosition; the row is removed only when
     * deleteJobObserver receives the response.
     */
    override fun onPositiveButtonClicked() {
        jobFeedViewModel.deleteJobPost(jobPostId = jobFeedList[tempPosition].id!!)
        dialog!!.dismiss()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * Dismisses the sheet before acting. Ordinals other than 0 to 2 do nothing, and report first
     * loads the reason list, which createReportTypeObserver handles.
     */
    private fun doMoreOptionTask(optionType: OptionType<SocialOptions>) {
        jobBottomSheetFragment.dismiss()
        //options are ordered edit, delete, report
        when (optionType.optionType.ordinal) {
            0 -> redirectJobEdit()
            1 -> showConfirmDialogForDeletePost()
            2 -> jobFeedViewModel.getReportTypeList()
        }
    }

    /**
     * Opens the create screen in edit mode with request code 404, passing the post id as a string
     * extra.
     */
    private fun redirectJobEdit() {
        val intent = CreateJobActivity.redirectToJobCreateActivity(this)
        intent.putExtra("job_post_is_edit", true)
        intent.putExtra("post_id", jobFeedList[tempPosition].id.toString())
        startActivityForResult(intent, 404)
    }

    /**
     * The activity is passed as the click callback, so the buttons land in onPositiveButtonClicked
     * and onNegativeButtonClicked.
     */
    private fun showConfirmDialogForDeletePost() {
        val title =
            resources.getString(R.string.txt_delete)
        val description =
            resources.getString(R.string.txt_delete_confirmation)
        val positiveButton = resources.getString(R.string.txt_dialog_ok)
        val negativeButton = getString(R.string.txt_cancel)
        dialog = ViewUtils.showCustomDialog(
            this,
            this,
            title,
            description,
            positiveButton,
            negativeButton
        )
    }

    /**
     * On success, removes the row at tempPosition from both jobFeedList and the adapter, keeping
     * the two in step for later position-based clicks.
     */
    private fun deleteJobObserver() {
        jobFeedViewModel.deleteJobPostResponse.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            dialog!!.dismiss()
            it?.let { result ->
                showToast(result.message)
                jobFeedList.removeAt(tempPosition)
                jobListAdapter?.removeItem(tempPosition)
            }
        })
        jobFeedViewModel.deleteJobPostError.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            dialog!!.dismiss()
            it?.let {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    /**
     * Opens the report sheet only when the response carries a reason list.
     */
    private fun createReportTypeObserver() {
        jobFeedViewModel.getReportTypeResponse.observe(this, Observer {
            it?.let {
                it.result?.reportReasons?.let { list ->
                    bindReportList(list)
                }
            }
        })
        jobFeedViewModel.getReportTypeError.observe(this, Observer {
            showToast(ViewUtils.getErrorResponseMessage(this, it))
        })
    }

    private fun bindReportList(list: ArrayList<Report>) {
        reportDetailBottomSheetFragment = ViewUtils.showReportDetailBottomSheet(
            this,
            list,
            R.string.txt_report_job
        )
        reportDetailBottomSheetFragment.show(
            supportFragmentManager,
            reportDetailBottomSheetFragment.tag
        )
    }

    /**
     * Success switches the sheet opened by bindReportList to its success layout; the field is
     * lateinit and is set there.
     */
    private fun createSubmitReportObserver() {
        jobFeedViewModel.reportJobPostResponse.observe(this, Observer {
            reportDetailBottomSheetFragment.showSuccessLayout()
        })
        jobFeedViewModel.reportJobPostError.observe(this, Observer {
            showToast(
                ViewUtils.getErrorResponseMessage(
                    this,
                    it
                )
            )
        })
    }

    /**
     * Wraps the URL in one SocialMediaData and opens the viewer at index 0.
     */
    private fun viewPhotoDetail(url: String) {
        val data = SocialMediaData()
        data.url = url
        jobPhotoList.clear()
        jobPhotoList.add(data)
        startActivity(ViewPhotoDetailActivity.redirectToPhotoDetail(this, jobPhotoList, 0, null, null))
    }

}

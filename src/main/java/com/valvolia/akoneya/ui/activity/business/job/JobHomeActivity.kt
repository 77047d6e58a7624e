/*
 * Shows a paginated feed of job posts and handles saving, unsaving, opening details, viewing a
 * photo, and editing, deleting or reporting a post, all through JobFeedViewModel LiveData.
 * initData requests the first page with nextId 0, and the scroll listener asks for later pages
 * while a cursor remains. The observers registered in observe() append each page and switch
 * between the list, no-data, server-error and no-internet panels through handleUI.
 * paginationModel.isLoadMore marks a page request in flight, and refreshPending holds a swipe
 * refresh until that request lands. Row positions are kept in fields and queues so that
 * asynchronous responses and activity results update the right row.
 */
package com.valvolia.akoneya.ui.activity.business.job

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
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReportSubmitListener
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.business.job.joblist.JobFeedData
import com.valvolia.akoneya.network.pojo.business.job.joblist.JobFeedResult
import com.valvolia.akoneya.network.pojo.report.Report
import com.valvolia.akoneya.network.pojo.report.ReportTypeResult
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.presentation.business.JobFeedViewModel
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.adapter.business.job.JobListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.fragment.bottomsheet.ReportDetailBottomSheetFragment
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.SocialOptions
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastNoConnection
import com.valvolia.akoneya.utils.showToastSomethingWentWrong
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The activity is the listener for option taps in the bottom sheet, while feed rows report to the
 * separate recyclerViewItemClickListener object, so the two clickItem paths index different lists.
 */
class JobHomeActivity : BaseActivity(), View.OnClickListener,
  SwipeRefreshLayout.OnRefreshListener, RecyclerViewItemClickListener, ReportSubmitListener {

  override fun getLayoutId(): Int {
    return R.layout.activity_job_home
  }

  private val tbJobHome by bindView<Toolbar>(R.id.tb_job_home)
  private val tvJobToolbarTitle by bindView<TextView>(R.id.tv_job_toolbar_title)
  private val ivJobSave by bindView<ImageView>(R.id.iv_job_save)
  private val jobFeedViewModel: JobFeedViewModel by viewModel()
  /**
   * Set by showBottomSheet; doMoreOptionTask dismisses it and is reached only from taps inside
   * that sheet.
   */
  private lateinit var socialBottomSheetFragment: CommonButtonSheet<SocialOptions>
  private val rvJobList by bindView<RecyclerView>(R.id.rv_job_list)
  private val llNoData by bindView<LinearLayout>(R.id.ll_no_data)
  private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
  private val flNoInternet by bindView<FrameLayout>(R.id.fl_no_internet_connection)
  private val btnServerErrorTryAgain by bindView<MaterialButton>(R.id.btn_server_error_try_again)
  private val btnTryAgain by bindView<MaterialButton>(R.id.btn_try_again)
  private val btnJobSearch by bindView<MaterialButton>(R.id.btn_job_search)
  private val btnJobCreate by bindView<MaterialButton>(R.id.btn_job_create)
  private val srlJobList by bindView<SwipeRefreshLayout>(R.id.srl_job_list)
  private val pgbJobLoading by bindView<ProgressBar>(R.id.pgb_job_loading)
  // Local variables
  private var jobListAdapter: JobListAdapter? = null
  /**
   * Options for the row whose sheet is open; clickItem indexes into it, so it must stay the list
   * last handed to the sheet.
   */
  private var optionsList = ArrayList<OptionType<SocialOptions>>()
  private lateinit var layoutManager: LinearLayoutManager
  /**
   * Backing list handed to the adapter by setNewData; a position indexes both, so removals go
   * through removeAt here and removeItem on the adapter together.
   */
  private var jobFeedList = ArrayList<JobFeedData>()
  /**
   * nextId is the cursor for the next page request: 0 asks for the first page and null means no
   * page follows. isLoadMore is true while a page request is in flight.
   */
  private var paginationModel: PaginationModel = PaginationModel()
  /**
   * Fallback row for a save or unsave response that arrives when its queue is empty.
   */
  private var temSaveItemPosition: Int = 0
  /**
   * FIFO queues of rows waiting for a save or unsave response, dequeued one entry per success or
   * error.
   */
  private val pendingSavePositions = mutableListOf<Int>()
  private val pendingDeleteSavePositions = mutableListOf<Int>()
  /**
   * Set when a swipe refresh arrives while a page is still loading; the next page response is then
   * discarded and the first page is loaded instead.
   */
  private var refreshPending: Boolean = false
  /**
   * Row opened in the detail screen, read back when request code 107 returns.
   */
  private var temPositionForUpdate: Int? = null
  /**
   * Row whose more-options sheet was opened; the delete and edit actions act on it.
   */
  private var tempPosition: Int = 0
  private var jobPhotoList = ArrayList<SocialMediaData>()
  /**
   * Created by showConfirmDialogForDeletePost; both delete observers dismiss it.
   */
  private lateinit var dialog: CustomConfirmationDialog

  override fun getToolbar(): Toolbar {
    return tbJobHome
  }

  /**
   * The first page is requested before the adapter exists; bindJobFeedData reaches the adapter
   * through safe calls.
   */
  override fun initData() {
    paginationModel.nextId = 0
    getJobList()
    tvJobToolbarTitle.text = getString(R.string.txt_job_search)
    jobListAdapter = JobListAdapter(recyclerViewItemClickListener)
    rvJobList.adapter = jobListAdapter
    // listeners reads layoutManager for the scroll listener, so it needs initData to have run
    // first.
    layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    rvJobList.layoutManager = layoutManager
    initProgressBar(this)
    srlJobList.setSwipeRefreshColor(this)
  }

  override fun listeners() {
    super.listeners()
    btnJobSearch.setOnClickListener(this)
    btnJobCreate.setOnClickListener(this)
    ivJobSave.setOnClickListener(this)
    btnServerErrorTryAgain.setOnClickListener(this)
    btnTryAgain.setOnClickListener(this)
    srlJobList.setOnRefreshListener(this)
    // The scroll listener is given two checks: whether the device is online and whether a page is
    // still loading.
    rvJobList.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
      override fun isReadyToFetch(): Boolean {
        return isOnline(this@JobHomeActivity)
      }

      override fun checkStatus(): Boolean {
        return paginationModel.isLoadMore
      }

      override fun onLoadMore(page: Int) {
        if (isOnline(this@JobHomeActivity)) {
          // Null means the last page was reached. 0 is the first-page value that refreshes and
          // retries use, so it is not treated as a later page.
          if (paginationModel.nextId != null && paginationModel.nextId != 0L) {
            getJobList()
          }
        } else {
          paginationModel.isLoadMore = false
        }
      }
    })
  }

  override fun observe() {
    super.observe()
    jobListObserver()
    saveJobObserver()
    deleteSaveJobObserver()
    deleteJobObserver()
    createReportTypeObserver()
    createSubmitReportObserver()
  }

  // Bind Job Feed list data
  private fun bindJobFeedData(jobFeedResult: JobFeedResult) {
    // Appends the page and passes the whole accumulated list to the adapter. An empty page shows
    // the no-data panel only when the adapter holds no rows; for example, an empty first page
    // shows it, while an empty page after 20 rows changes nothing.
    if (jobFeedResult.data?.isNotEmpty()!!) {
      jobFeedList.addAll(jobFeedResult.data!!)
      jobListAdapter?.setNewData(jobFeedList)
      handleUI(
        rvVisibility = View.VISIBLE,
        srlVisibility = View.VISIBLE
      )
    } else {
      if (jobListAdapter?.itemCount == 0) {
        handleUI(
          noDataVisibility = View.VISIBLE,
          srlVisibility = View.VISIBLE
        )
      }
    }
  }

  /**
   * Routes taps inside a feed row by the id of the tapped view; position indexes jobFeedList.
   */
  private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
    override fun clickItem(view: View, position: Int) {
      when (view.id) {
        R.id.btn_save -> checkIsSaved(position)
        R.id.btn_view_detail -> goDetail(jobFeedList[position].id, position)
        R.id.iv_job -> {
          val photo = jobFeedList[position].photo
          // A row without a photo ignores the tap.
          if (photo != null) viewPhotoDetail(photo)
        }
        R.id.ib_job_post_more_option -> validatePost(position)
      }
    }
  }

  // Job Feed List data response from view Model
  private fun jobListObserver() {
    jobFeedViewModel.jobFeedListResponse.observe(this, object : Observer<BaseResponse<JobFeedResult>> {
      override fun onChanged(data: BaseResponse<JobFeedResult>) {
        // A refresh asked for while a page was pending discards that page and loads the first one.
        if (refreshPending) {
          refreshPending = false
          // isLoadMore is cleared first so that the guard in getJobList lets the first-page
          // request through.
          paginationModel.isLoadMore = false
          paginationModel.nextId = 0
          getJobList()
          return
        }
        data?.result?.let {
          // A refresh clears the old rows only when fresh data arrives, so the list stays visible
          // until then.
          if (srlJobList.isRefreshing) {
            jobFeedList.clear()
            srlJobList.isRefreshing = false
          }
          bindJobFeedData(it)
          paginationModel.isLoadMore = false
        }
        // The cursor comes from the response's pagination. With nextId 57 the next scroll requests
        // 57; a response without one sets null, and onLoadMore then stops.
        if (data?.result?.pagination?.nextId != null) {
          paginationModel.nextId = data.result?.pagination?.nextId
        } else if (data != null) {
          paginationModel.nextId = null
        }
      }
    })
    // Clears the in-flight and pending-refresh flags so a later scroll or refresh can fire. A
    // disconnected network shows the no-internet panel, which hides the list. Other errors show
    // the server-error panel only when no rows are loaded; otherwise a toast is shown and the rows
    // stay.
    jobFeedViewModel.jobFeedListError.observe(this, object : Observer<String> {
      override fun onChanged(errorResponse: String) {
        customProgressBar.hideProgressDialog()
        paginationModel.isLoadMore = false
        refreshPending = false
        srlJobList.isRefreshing = false
        if (ViewUtils.isNetworkDisconnected(errorResponse)) {
          handleUI(noInternetVisibility = View.VISIBLE)
        } else {
          if (jobFeedList.isNullOrEmpty()) {
            handleUI(serverErrorVisibility = View.VISIBLE)
          } else {
            showToastSomethingWentWrong()
          }
        }
      }
    })
  }

  // Observer for save job
  private fun saveJobObserver() {
    jobFeedViewModel.saveJobResponse.observe(this, object : Observer<BaseResponse<String>> {
      override fun onChanged(data: BaseResponse<String>) {
        customProgressBar.hideProgressDialog()
        // The queue is dequeued before the null check, so a response with no body still uses up
        // its slot. Example: taps on rows 2 and 5 queue [2, 5], and the first response marks row
        // 2.
        val position = pendingSavePositions.removeFirstOrNull() ?: temSaveItemPosition
        data?.let {
          ViewUtils.animateView(imageView = ivJobSave)
          // Responses are matched to rows in the order their save requests were sent.
          jobFeedList[position].isSaved = true
          jobListAdapter?.notifyItemChanged(position)
          showToast(it.message)
        }
      }
    })
    jobFeedViewModel.saveJobError.observe(this, object : Observer<String> {
      override fun onChanged(errorResponse: String) {
        // Errors dequeue too, so later responses stay matched to their rows.
        pendingSavePositions.removeFirstOrNull()
        errorResponse?.let {
          showToast(ViewUtils.getErrorResponseMessage(this@JobHomeActivity, errorResponse))
        }
      }
    })
  }

  // Observer for delete save job
  private fun deleteSaveJobObserver() {
    jobFeedViewModel.deleteSaveJobResponse.observe(this, object : Observer<BaseResponse<String>> {
      override fun onChanged(data: BaseResponse<String>) {
        customProgressBar.hideProgressDialog()
        // Same matching as for saves, using the unsave queue.
        val position = pendingDeleteSavePositions.removeFirstOrNull() ?: temSaveItemPosition
        data?.let {
          ViewUtils.animateView(imageView = ivJobSave)
          jobFeedList[position].isSaved = false
          jobListAdapter?.notifyItemChanged(position)
          showToast(it.message)
        }
      }
    })
    jobFeedViewModel.deleteSaveJobError.observe(this, object : Observer<String> {
      override fun onChanged(errorResponse: String) {
        pendingDeleteSavePositions.removeFirstOrNull()
        errorResponse?.let {
          showToast(ViewUtils.getErrorResponseMessage(this@JobHomeActivity, errorResponse))
        }
      }
    })
  }

  // Go to detail screen
  private fun goDetail(jobPostId: Long, position: Int) {
    this.temPositionForUpdate = position
    // Request code 107 is matched in onActivityResult to apply the detail screen's saved and
    // deleted flags to this row.
    startActivityForResult(
      JobDetailActivity.redirectToJobDetail(
        applicationContext,
        jobPostId
      ),
      107
    )
  }
  //check job isSaved or not and call the save or unsave api
  private fun checkIsSaved(position: Int) {
    // A saved row is unsaved and any other row is saved.
    if (jobFeedList[position].isSaved!!) {
      deleteSaveJob(jobFeedList[position].id, position)
    } else {
      saveJob(jobFeedList[position].id, position)
    }
  }
  private fun deleteSaveJob(jobPostId: Long, position: Int) {
    this.temSaveItemPosition = position
    // The position is queued before the request is sent, so the entry is in place when the
    // response arrives.
    pendingDeleteSavePositions.add(position)
    jobFeedViewModel.deleteSaveJob(jobPostId)
  }
  private fun saveJob(jobPostId: Long, position: Int) {
    this.temSaveItemPosition = position
    pendingSavePositions.add(position)
    jobFeedViewModel.saveJob(jobPostId)
  }

  private fun getJobList() {
    // Only one page request runs at a time. The flag is set before the call and cleared by the
    // list observers. nextId must be non-null here, so callers set 0 or check it first.
    if (!paginationModel.isLoadMore) {
      paginationModel.isLoadMore = true
      jobFeedViewModel.getJobFeedList(paginationModel.nextId!!, null, null, null)
    }
  }

  /**
   * Every parameter defaults to GONE, so a call shows only the panels it names and hides all the
   * others, including the progress bar.
   */
  private fun handleUI(
    serverErrorVisibility: Int = View.GONE,
    noInternetVisibility: Int = View.GONE,
    noDataVisibility: Int = View.GONE,
    rvVisibility: Int = View.GONE,
    pgbVisibility: Int = View.GONE,
    srlVisibility: Int = View.GONE
  ) {
    llServerError.changeLinearLayoutView(
      linearLayout = llServerError,
      visibleId = serverErrorVisibility,
      gravityId = Gravity.CENTER
    )
    llNoData.changeLinearLayoutView(
      linearLayout = llNoData,
      visibleId = noDataVisibility,
      gravityId = Gravity.CENTER
    )
    flNoInternet.visibility = noInternetVisibility
    srlJobList.visibility = srlVisibility
    rvJobList.visibility = rvVisibility
    pgbJobLoading.visibility = pgbVisibility
  }

  private fun validatePost(position: Int) {
    this.tempPosition = position
    // Stores the post id for a later report submission and the row for delete or edit.
    selectedJobPostId = jobFeedList[position].id
    loadOptionsList(jobFeedList[position].userId!!)
  }

  // social bottom sheet
  private fun loadOptionsList(userId: Long) {
    optionsList = MessageUtils.loadPostOption(userId)
    // An empty option list opens no sheet.
    if (optionsList.isNotEmpty()) {
      showBottomSheet()
    }
  }

  // social bottom sheet
  private fun showBottomSheet() {
    // Passing the activity as listener sends option taps to its own clickItem rather than to the
    // row listener.
    socialBottomSheetFragment = ViewUtils.showSocialBottomSheet(
      recyclerViewItemClickListener = this,
      optionsList = optionsList
    )
    socialBottomSheetFragment.show(supportFragmentManager, socialBottomSheetFragment.tag)
  }

  //bottom sheet item click then call
  override fun clickItem(view: View, position: Int) {
    // position indexes optionsList, the list the sheet was built from.
    if (view.id == R.id.tv_more_option) {
      doMoreOptionTask(optionsList[position])
    }
  }

  //ok for delete button open dialog then back main view and job post delete
  private fun deleteJobObserver() {
    jobFeedViewModel.deleteJobPostResponse.observe(this, object : Observer<BaseResponse<String>> {
      override fun onChanged(data: BaseResponse<String>) {
        // The dialog is dismissed on success and on error. On success the row at tempPosition is
        // removed from the list and from the adapter together.
        dialog.dismiss()
        customProgressBar.hideProgressDialog()
        data?.let {
          showToast(it.message)
          jobFeedList.removeAt(tempPosition)
          jobListAdapter?.removeItem(tempPosition)
        }
      }
    })
    jobFeedViewModel.deleteJobPostError.observe(this, object : Observer<String> {
      override fun onChanged(errorResponse: String) {
        dialog.dismiss()
        errorResponse?.let {
          showToast(ViewUtils.getErrorResponseMessage(this@JobHomeActivity, errorResponse))
        }
      }
    })
  }

  // Observer for create report type bottom sheet
  private fun createReportTypeObserver() {
    jobFeedViewModel.getReportTypeResponse.observe(this, object : Observer<BaseResponse<ReportTypeResult>> {
      override fun onChanged(data: BaseResponse<ReportTypeResult>) {
        // The report sheet opens only when the response carries a list of reasons.
        data?.result?.let { reportResult ->
          reportResult.reportReasons?.let {
            bindReportList(it)
          }
        }
      }
    })
    jobFeedViewModel.getReportTypeError.observe(this, object : Observer<String> {
      override fun onChanged(errorResponse: String) {
        showToast(ViewUtils.getErrorResponseMessage(this@JobHomeActivity, errorResponse))
      }
    })
  }

  //report bottom sheet
  private lateinit var reportDetailBottomSheetFragment: ReportDetailBottomSheetFragment

  //onclick more option then edit, delete or report the job post
  private fun doMoreOptionTask(type: OptionType<SocialOptions>) {
    // The options sheet is dismissed before acting. REPORT only fetches the reasons; the sheet
    // appears when createReportTypeObserver receives them. Any other option type is ignored.
    socialBottomSheetFragment.dismiss()
    when (type.optionType) {
      SocialOptions.REPORT -> {
        jobFeedViewModel.getReportTypeList()
      }
      SocialOptions.DELETE -> {
        showConfirmDialogForDeletePost()
      }
      SocialOptions.EDIT -> {
        if (isOnline(this)) {
          redirectJobEdit()
        } else {
          val message = resources.getString(R.string.txt_no_internet_message)
          showToast(message)
        }
      }
      else -> {}
    }
  }

  /**
   * Request code 404 is shared with job creation, so a successful edit or create reloads the feed
   * from the first page.
   */
  private fun redirectJobEdit() {
    val intent =
      CreateJobActivity.redirectToJobCreateActivity(this)
    intent.putExtra(
      "job_post_is_edit",
      true
    )
    intent.putExtra(
      "post_id",
      jobFeedList[tempPosition].id.toString()
    )
    startActivityForResult(intent, 404)
  }

  //JobPost delete button click then show Dialog box POSITIVE BUTTON
  private fun showConfirmDialogForDeletePost() {
    // A positive tap only sends the delete request; the dialog stays open until deleteJobObserver
    // dismisses it.
    dialog = ViewUtils.showCustomDialog(
      context = this@JobHomeActivity,
      delegate = object : DialogClickCallBack {
        override fun onPositiveButtonClicked() {
          jobFeedViewModel.deleteJobPost(jobFeedList[tempPosition].id)
        }
        override fun onNegativeButtonClicked() {
          dialog.dismiss()
        }
      }, title = getString(R.string.txt_delete), message = getString(R.string.txt_delete_confirmation)
    )
  }

  /**
   * Example: if page 2 is still loading when the user pulls, refreshPending is set and
   * jobListObserver discards page 2 and loads page 1. Otherwise the cursor is reset and page 1 is
   * requested at once.
   */
  override fun onRefresh() {
    if (paginationModel.isLoadMore) {
      refreshPending = true
      return
    }
    paginationModel.nextId = 0
    getJobList()
  }

  /**
   * Filled by validatePost and read by clickSubmitToReport.
   */
  private var selectedJobPostId: Long = 0

  //report bottom Sheet
  private fun bindReportList(list: ArrayList<Report>) {
    // The activity is the submit listener, so a chosen reason comes back through
    // clickSubmitToReport.
    reportDetailBottomSheetFragment =
      ViewUtils.showReportDetailBottomSheet(
        reportSubmitListener = this,
        reportReasons = list,
        titleTxt = R.string.txt_report_job
      )
    reportDetailBottomSheetFragment.show(
      supportFragmentManager,
      reportDetailBottomSheetFragment.tag
    )
  }

  override fun clickSubmitToReport(id: Long) {
    // id is the reason chosen in the sheet; the post comes from selectedJobPostId.
    jobFeedViewModel.reportJobPost(selectedJobPostId, id)
  }

  private fun createSubmitReportObserver() {
    jobFeedViewModel.reportJobPostResponse.observe(this, object : Observer<BaseResponse<String>> {
      override fun onChanged(data: BaseResponse<String>) {
        // Success switches the open report sheet to its success layout; an error only shows a
        // toast and leaves the sheet as it is.
        reportDetailBottomSheetFragment.showSuccessLayout()
      }
    })
    jobFeedViewModel.reportJobPostError.observe(this, object : Observer<String> {
      override fun onChanged(errorResponse: String) {
        showToast(ViewUtils.getErrorResponseMessage(this@JobHomeActivity, errorResponse))
      }
    })
  }

  private fun viewPhotoDetail(photo: String) {
    // The single URL is wrapped in a one-item list opened at position 0; the list is cleared first
    // so earlier photos don't build up.
    val data = SocialMediaData()
    data.url = photo
    jobPhotoList.clear()
    jobPhotoList.add(data)
    startActivity(
      ViewPhotoDetailActivity.redirectToPhotoDetail(
        context = this@JobHomeActivity,
        mediaData = jobPhotoList,
        position = 0,
        page = null,
        postOwnerId = null
      )
    )
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Create or edit success clears the rows and reloads from the first page. If a page request is
    // still in flight, the guard in getJobList skips the reload.
    if (requestCode == 404 && resultCode == Activity.RESULT_OK) {
      paginationModel.nextId = 0
      jobFeedList.clear()
      getJobList()
    }else if(requestCode == 107 && resultCode == Activity.RESULT_OK){
      // The detail screen reports its saved state as "is_like"; the row is refreshed first and
      // then removed when "post_deleted" is true.
      jobFeedList[temPositionForUpdate!!].isSaved = data?.getBooleanExtra("is_like", false)
      jobListAdapter?.notifyItemChanged(temPositionForUpdate!!)
      val postDeleted = data?.getBooleanExtra("post_deleted",false)
      if(postDeleted!!){
        jobFeedList.removeAt(temPositionForUpdate!!)
        jobListAdapter?.removeItem(temPositionForUpdate!!)
      }
    }
  }

  override fun onClick(view: View?) {
    when (view?.id) {
      // Both retry buttons reset the cursor, drop the loaded rows and request the first page
      // again.
      R.id.btn_server_error_try_again, R.id.btn_try_again -> {
        paginationModel.nextId = 0L
        jobFeedList.clear()
        getJobList()
      }
      R.id.btn_job_create -> {
        // Creating a post needs a connection; the 404 result path reloads the feed.
        if (isOnline(this)) {
          val intent = CreateJobActivity.redirectToJobCreateActivity(this)
          intent.putExtra("job_post_is_edit", false)
          startActivityForResult(
            intent,
            404
          )
        } else {
          showToastNoConnection()
        }
      }
      R.id.btn_job_search -> {
        startActivity(Intent(this, JobSearchActivity::class.java))
      }
      R.id.iv_job_save -> {
        startActivity(Intent(this, JobSaveListActivity::class.java))
      }
    }
  }
}

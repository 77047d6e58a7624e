/*
 * Shows the user's saved jobs as a paged list: JobFeedViewModel fetches each page,
 * JobSavedListAdapter draws it in a vertical RecyclerView, and LiveData observers feed the results
 * back. initData resets the page cursor and asks for the first page. Each response is appended to
 * savedJobFeedList, stores the next cursor and picks one of four views: list, empty, server error
 * or offline. Rows can be unsaved, opened in JobDetailActivity or shown as a photo. Removals from
 * the delete response or the detail result change savedJobFeedList and the adapter at the same
 * index, so the two must stay aligned.
 */
package com.valvolia.akoneya.ui.activity.business.job

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.business.job.savedjobs.SavedJobData
import com.valvolia.akoneya.network.pojo.business.job.savedjobs.SavedJobResult
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.presentation.business.JobFeedViewModel
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.adapter.business.job.JobSavedListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast

import kotlin.LazyThreadSafetyMode

import org.koin.androidx.viewmodel.ext.android.getViewModel

class JobSaveListActivity : BaseActivity(), View.OnClickListener {

    /**
     * Job id of the latest delete request; the delete response carries no id of its own, so its
     * observer matches the row by this value.
     */
    private var tempId: Long? = null
    /**
     * Row index of the latest click; onActivityResult removes the row at this index, so the list
     * must not shift while the detail screen is open.
     */
    private var tempPosition: Int? = null
    private val tbSaveJob: Toolbar by bindView(R.id.tb_save_job)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)
    private val rvSavedJobList: RecyclerView by bindView(R.id.rv_saved_job_list)
    private val llNoData: LinearLayout by bindView(R.id.ll_no_data)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)
    private lateinit var layoutManager: LinearLayoutManager

    private val jobFeedViewModel: JobFeedViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<JobFeedViewModel>()
    }
    private var jobSavedListAdapter: JobSavedListAdapter? = null
    /**
     * nextId is the cursor sent with each page request, and isLoadMore is true while a request is
     * outstanding.
     */
    private var paginationModel = PaginationModel()
    /**
     * Set only by the list response: true when that response carried a next cursor.
     */
    private var hasNext: Boolean = false
    /**
     * Backing data for the adapter, which gets this whole list through setNewData; every removal
     * is applied here and to the adapter at the same position.
     */
    private var savedJobFeedList: ArrayList<SavedJobData> = ArrayList()
    /**
     * Reused to hand a single photo to the viewer, and cleared before each use.
     */
    private var jobPhotoList: ArrayList<SocialMediaData> = ArrayList()
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener =
            object : RecyclerViewItemClickListener {
                // Each clicked view id picks an action for the row at position; ids not listed do
                // nothing.
                override fun clickItem(view: View, position: Int) {
                    tempPosition = position
                    when (view.id) {
                        R.id.ib_delete_save_job -> {
                            tempId = savedJobFeedList[position].jobId
                            // The row is not removed here; it goes only when deleteSaveJobResponse
                            // emits.
                            jobFeedViewModel.deleteSaveJob(tempId!!)
                        }
                        R.id.btn_view_detail -> goDetail(savedJobFeedList[position].jobId, position)
                        R.id.iv_job -> {
                            savedJobFeedList[position].photo?.let { viewPhotoDetail(it) }
                        }
                    }
                }
            }

    override fun getLayoutId(): Int = R.layout.activity_save_job

    override fun getToolbar(): Toolbar? = tbSaveJob

    /**
     * getSavedJobList runs before the adapter is created, but its result comes through an
     * observer, so the adapter exists by the time data is bound.
     */
    override fun initData() {
        tvToolbarTitle.text = getString(R.string.txt_save_job)
        paginationModel.nextId = 0L
        jobPhotoList.clear()
        getSavedJobList()
        jobSavedListAdapter =
                JobSavedListAdapter(recyclerViewItemClickListener)
        rvSavedJobList.adapter = jobSavedListAdapter
        // layoutManager is lateinit and the scroll listener in listeners reads it, so listeners
        // must run after this assignment, or the access throws.
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvSavedJobList.layoutManager = layoutManager
        initProgressBar(this)
        customProgressBar.showProgressDialog()
    }

    override fun listeners() {
        super.listeners()
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        rvSavedJobList.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            // Tells the scroll listener whether a page request is still in flight.
            override fun checkStatus(): Boolean {
                return paginationModel.isLoadMore
            }

            override fun isReadyToFetch(): Boolean {
                return isOnline(this@JobSaveListActivity)
            }

            // Fetches only when the last response gave a next cursor; at the final page scrolling
            // no longer requests data.
            override fun onLoadMore(page: Int) {
                if (hasNext) {
                    getSavedJobList()
                }
            }
        })
    }

    override fun observe() {
        super.observe()
        deleteSaveJobObserver()
        getSavedJobListObserver()
    }

    private fun deleteSaveJobObserver() {
        jobFeedViewModel.deleteSaveJobResponse.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            it?.let {
                // Removes the row whose jobId (tempId) was sent for deletion.
                val deletedPosition = savedJobFeedList.indexOfFirst { job -> job.jobId == tempId }
                if (deletedPosition >= 0) {
                    savedJobFeedList.removeAt(deletedPosition)
                    jobSavedListAdapter?.removeItem(deletedPosition)
                }
                if (savedJobFeedList.isEmpty()) {
                    handleUI(noDataVisibility = View.VISIBLE)
                }
            }
        })

        jobFeedViewModel.deleteSaveJobError.observe(this, Observer {
            it?.let {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    private fun getSavedJobList() {
        // Marks a load in progress before the request; the response and error observers clear it.
        paginationModel.isLoadMore = true
        // nextId is non-null here because initData and onClick set it to 0 and responses store
        // only a non-null cursor.
        jobFeedViewModel.getSavedJobList(paginationModel.nextId!!)
    }

    private fun getSavedJobListObserver() {
        jobFeedViewModel.savedJobListResponse.observe(this, Observer<BaseResponse<SavedJobResult>> {
            it?.let {
                customProgressBar.hideProgressDialog()
                it.result?.let {
                    bindSavedJobListData(it)
                    paginationModel.isLoadMore = false
                }
                // For example, a page with nextId 25 sets hasNext, and the next scroll asks for
                // cursor 25; a page without nextId leaves the cursor as it was and stops further
                // loads.
                if (it.result?.pagination?.nextId != null) {
                    hasNext = true
                    paginationModel.nextId = it.result?.pagination?.nextId
                } else {
                    hasNext = false
                }
            }
        })

        jobFeedViewModel.savedJobListError.observe(this, Observer<String> {
            customProgressBar.hideProgressDialog()
            paginationModel.isLoadMore = false
            // A lost connection shows the offline view and any other error the server-error view;
            // both hide the list.
            if (ViewUtils.isNetworkDisconnected(it)) {
                handleUI(noInternetVisibility = View.VISIBLE)
            } else {
                handleUI(serverErrorVisibility = View.VISIBLE)
            }
        })
    }

    private fun bindSavedJobListData(jobResult: SavedJobResult) {
        // Each page is appended and the whole list is passed on again. An empty page shows the
        // empty view only when nothing was loaded before, so an empty last page keeps the rows
        // already shown.
        if (jobResult.data?.isNotEmpty()!!) {
            savedJobFeedList.addAll(jobResult.data!!)
            jobSavedListAdapter?.setNewData(savedJobFeedList)
            handleUI(listVisibility = View.VISIBLE)
        } else if (savedJobFeedList.isEmpty()) {
            handleUI(noDataVisibility = View.VISIBLE)
        }
    }

    private fun goDetail(jobId: Long, position: Int) {
        tempPosition = position
        // The request code lets onActivityResult pick out this screen's result.
        startActivityForResult(JobDetailActivity.redirectToJobDetail(this, jobId), JOB_STATUS_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the detail screen is handled; a cancelled return leaves the list
        // unchanged.
        if (requestCode == JOB_STATUS_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // JobDetailActivity reports with the "post_deleted" and "is_like" extras; a deleted or
            // unsaved job's row, opened from goDetail (tempPosition), is dropped locally.
            if (data?.getBooleanExtra("post_deleted", false)!! || !data.getBooleanExtra("is_like", true)) {
                savedJobFeedList.removeAt(tempPosition!!)
                jobSavedListAdapter?.removeItem(tempPosition!!)
                // Removing the last saved row switches to the empty view.
                if (savedJobFeedList.isEmpty()) {
                    handleUI(noDataVisibility = View.VISIBLE)
                }
            }
        }
    }

    // Shows only the requested state views; every one left at its default is hidden.
    private fun handleUI(serverErrorVisibility: Int = View.GONE,
                         noInternetVisibility: Int = View.GONE,
                         noDataVisibility: Int = View.GONE,
                         listVisibility: Int = View.GONE) {
        // Exactly one state is passed per call, so showing one view always hides the other three.
        llServerError.changeLinearLayoutView(llServerError, serverErrorVisibility, Gravity.CENTER)
        llNoData.changeLinearLayoutView(llNoData, noDataVisibility, Gravity.CENTER)
        flNoInternet.visibility = noInternetVisibility
        rvSavedJobList.visibility = listVisibility
    }

    private fun viewPhotoDetail(photo: String) {
        // Wraps the bare photo URL in a one-item list and opens the viewer at index 0.
        val socialMediaData = SocialMediaData()
        socialMediaData.url = photo
        jobPhotoList.clear()
        jobPhotoList.add(socialMediaData)
        startActivity(ViewPhotoDetailActivity.redirectToPhotoDetail(this, jobPhotoList, 0, null, null))
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                // Retry starts from cursor 0 with an empty list. The adapter still holds its old
                // data until the next response calls setNewData.
                paginationModel.nextId = 0L
                savedJobFeedList.clear()
                getSavedJobList()
            }
        }
    }

    companion object {
        /**
         * Request code for the job detail screen, checked in onActivityResult.
         */
        private const val JOB_STATUS_REQUEST_CODE = 107
    }
}

/*
 * Runs job-related repository calls on the IO dispatcher and republishes each outcome to a paired
 * set of observable fields: a MutableLiveData for the success payload and a SingleLiveEvent for
 * the error message. Every public method follows the same path. It launches in viewModelScope,
 * awaits one repository call, and posts either successData or message depending on whether the
 * AppResult is Success or Error. postValue is required because the work runs off the main thread.
 * Calls can overlap, and several posts to one field before the main thread runs deliver only the
 * last value.
 */
package com.valvolia.akoneya.presentation.business

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.business.job.jobdetail.JobDetailResult
import com.valvolia.akoneya.network.pojo.business.job.joblist.JobFeedResult
import com.valvolia.akoneya.network.pojo.business.job.jobtypes.JobTypeResult
import com.valvolia.akoneya.network.pojo.business.job.location.JobLocationResult
import com.valvolia.akoneya.network.pojo.business.job.savedjobs.SavedJobResult
import com.valvolia.akoneya.network.pojo.report.ReportTypeResult
import com.valvolia.akoneya.repo.remote.business.job.JobRepositoryImpl

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The repository is the only data source; this class holds no cached state beyond the most recent
 * value posted to each field.
 */
class JobFeedViewModel(private val jobRepositoryImpl: JobRepositoryImpl) : ViewModel() {

    /**
     * Each pair below is written only by its matching method(s). Observers read the success field
     * for payloads and the error field for the message text.
     */
    val jobFeedListResponse = MutableLiveData<BaseResponse<JobFeedResult>>()
    val jobFeedListError = SingleLiveEvent<String>()

    val savedJobListResponse = MutableLiveData<BaseResponse<SavedJobResult>>()
    val savedJobListError = SingleLiveEvent<String>()

    val saveJobResponse = MutableLiveData<BaseResponse<String>>()
    val saveJobError = SingleLiveEvent<String>()

    val jobLocationResponse = MutableLiveData<BaseResponse<JobLocationResult>>()
    val jobLocationError = SingleLiveEvent<String>()

    val jobTypeResponse = MutableLiveData<BaseResponse<JobTypeResult>>()
    val jobTypeError = SingleLiveEvent<String>()

    /**
     * Shared by createJobPost and updateJobPost, so an observer must track which of the two it
     * invoked to interpret a result.
     */
    val createJobPostResponse = MutableLiveData<BaseResponse<JobDetailResult>>()
    val createJobPostError = SingleLiveEvent<String>()

    val deleteSaveJobResponse = MutableLiveData<BaseResponse<String>>()
    val deleteSaveJobError = SingleLiveEvent<String>()

    val deleteJobPostResponse = MutableLiveData<BaseResponse<String>>()
    val deleteJobPostError = SingleLiveEvent<String>()

    val jobDetailResponse = MutableLiveData<BaseResponse<JobDetailResult>>()
    val jobDetailError = SingleLiveEvent<String>()

    val getReportTypeResponse = MutableLiveData<BaseResponse<ReportTypeResult>>()
    val getReportTypeError = SingleLiveEvent<String>()

    val reportJobPostResponse = MutableLiveData<BaseResponse<String>>()
    val reportJobPostError = SingleLiveEvent<String>()

    /**
     * The null filters are forwarded to the repository unchanged. Each call posts a whole page
     * result rather than appending to an earlier one, so any merging of pages happens in the
     * observer.
     */
    fun getJobFeedList(nextId: Long, jobTitle: String?, jobLocation: Long?, jobType: Long?) {
        // Launching in viewModelScope cancels the request when the ViewModel is cleared, so no
        // value is posted after that.
        viewModelScope.launch(Dispatchers.IO) {

            val apiResult = jobRepositoryImpl.getJobList(nextId, jobTitle, jobLocation, jobType)

            // A result that is neither Success nor Error posts nothing, and observers then receive
            // no callback for this call.
            if (apiResult is AppResult.Success) {
                jobFeedListResponse.postValue(apiResult.successData)
            } else if (apiResult is AppResult.Error) {
                jobFeedListError.postValue(apiResult.message)
            }
        }
    }

    /**
     * Same pattern as the feed, with nextId as the only argument.
     */
    fun getSavedJobList(nextId: Long) {
        viewModelScope.launch(Dispatchers.IO) {

            val apiResult = jobRepositoryImpl.getSavedJobList(nextId)

            if (apiResult is AppResult.Success) {
                savedJobListResponse.postValue(apiResult.successData)
            } else if (apiResult is AppResult.Error) {
                savedJobListError.postValue(apiResult.message)
            }
        }
    }

    /**
     * Loads the location list; success and failure land in separate fields, so a screen must
     * observe both to stop waiting.
     */
    fun getJobLocation() {
        viewModelScope.launch(Dispatchers.IO) {

            val apiResult = jobRepositoryImpl.getJobLocation()

            if (apiResult is AppResult.Success) {
                jobLocationResponse.postValue(apiResult.successData)
            } else if (apiResult is AppResult.Error) {
                jobLocationError.postValue(apiResult.message)
            }
        }
    }

    /**
     * Loads the job type list with the same success/error split as the location list.
     */
    fun getJobType() {
        viewModelScope.launch(Dispatchers.IO) {

            val apiResult = jobRepositoryImpl.getJobType()

            if (apiResult is AppResult.Success) {
                jobTypeResponse.postValue(apiResult.successData)
            } else if (apiResult is AppResult.Error) {
                jobTypeError.postValue(apiResult.message)
            }
        }
    }

    /**
     * The success payload is a plain String wrapped in BaseResponse, with no job object returned.
     */
    fun saveJob(jobId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val apiResult = jobRepositoryImpl.saveJob(jobId)

            if (apiResult is AppResult.Success) {
                saveJobResponse.postValue(apiResult.successData)
            } else if (apiResult is AppResult.Error) {
                saveJobError.postValue(apiResult.message)
            }
        }
    }

    /**
     * uploadImages may be null and is passed through as is. The repository decides how a missing
     * part is sent.
     */
    fun createJobPost(
        createJobPostRequest: HashMap<String, RequestBody>,
        uploadImages: MultipartBody.Part?,
        jobType: Long,
        jobLocation: Long,
        gender: Int
    ) {
        // The request map and multipart part are handed to the repository by reference. Changing
        // them before the coroutine reads them would affect what is sent.
        viewModelScope.launch(Dispatchers.IO) {
            val apiResult = jobRepositoryImpl.createJobPost(
                createJobPostRequest,
                uploadImages,
                jobType,
                jobLocation,
                gender,
            )

            if (apiResult is AppResult.Success) {
                createJobPostResponse.postValue(apiResult.successData)
            } else if (apiResult is AppResult.Error) {
                createJobPostError.postValue(apiResult.message)
            }
        }
    }

    // Updates are reported through the same LiveData as newly created posts.
    fun updateJobPost(
        jobId: Long,
        createJobPostRequest: HashMap<String, RequestBody>,
        uploadImages: MultipartBody.Part?,
        jobType: Long,
        jobLocation: Long,
        gender: Int,
        photoDeleteStatus: Boolean
    ) {
        // photoDeleteStatus is the only argument not shared with createJobPost; it is forwarded
        // unchanged alongside the edited fields.
        viewModelScope.launch(Dispatchers.IO) {
            val apiResult = jobRepositoryImpl.updateJobPost(
                jobId,
                createJobPostRequest,
                uploadImages,
                jobType,
                jobLocation,
                gender,
                photoDeleteStatus
            )

            // Posting here overwrites any pending create result in the same field, so the observer
            // sees only the latest.
            if (apiResult is AppResult.Success) {
                createJobPostResponse.postValue(apiResult.successData)
            } else if (apiResult is AppResult.Error) {
                createJobPostError.postValue(apiResult.message)
            }
        }
    }

    /**
     * Removes a saved entry by jobPostId; the outcome is posted separately from saveJob, so
     * toggling needs both pairs observed.
     */
    fun deleteSaveJob(jobPostId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val apiResult = jobRepositoryImpl.deleteSaveJob(jobPostId)

            if (apiResult is AppResult.Success) {
                deleteSaveJobResponse.postValue(apiResult.successData)
            } else if (apiResult is AppResult.Error) {
                deleteSaveJobError.postValue(apiResult.message)
            }
        }
    }

    /**
     * Deletes a post by id; a String payload on success, the message on failure.
     */
    fun deleteJobPost(jobPostId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val apiResult = jobRepositoryImpl.deleteJobPost(jobPostId)

            if (apiResult is AppResult.Success) {
                deleteJobPostResponse.postValue(apiResult.successData)
            } else if (apiResult is AppResult.Error) {
                deleteJobPostError.postValue(apiResult.message)
            }
        }
    }

    /**
     * Detail uses its own field, not the create/update one, even though both carry
     * JobDetailResult.
     */
    fun getJobDetail(jobId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val apiResult = jobRepositoryImpl.getJobDetail(jobId)

            if (apiResult is AppResult.Success) {
                jobDetailResponse.postValue(apiResult.successData)
            } else if (apiResult is AppResult.Error) {
                jobDetailError.postValue(apiResult.message)
            }
        }
    }

    /**
     * Fetches the report reasons whose ids are later passed as reasonId to reportJobPost.
     */
    fun getReportTypeList() {
        viewModelScope.launch(Dispatchers.IO) {
            val apiResult = jobRepositoryImpl.getReportTypeList()

            if (apiResult is AppResult.Success) {
                getReportTypeResponse.postValue(apiResult.successData)
            } else if (apiResult is AppResult.Error) {
                getReportTypeError.postValue(apiResult.message)
            }
        }
    }

    /**
     * Sends both ids unchanged; the String payload or the error message is the only feedback.
     */
    fun reportJobPost(jobPostId: Long, reasonId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val apiResult = jobRepositoryImpl.reportJobPost(jobPostId, reasonId)

            if (apiResult is AppResult.Success) {
                reportJobPostResponse.postValue(apiResult.successData)
            } else if (apiResult is AppResult.Error) {
                reportJobPostError.postValue(apiResult.message)
            }
        }
    }
}

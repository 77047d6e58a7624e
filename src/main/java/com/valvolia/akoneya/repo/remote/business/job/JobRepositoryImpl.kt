/*
 * Wraps each job-related call on ApiInterface in one guarded pattern that returns an AppResult
 * instead of throwing. Every method checks connectivity first and returns the no-network error
 * without touching the API when the device is offline. Otherwise it awaits the suspend API call,
 * passes the response to the inherited handleResponse, and turns any thrown Exception into
 * AppResult.Error. The methods share no mutable state, so callers may invoke them in any order and
 * concurrently from coroutines.
 */
package com.valvolia.akoneya.repo.remote.business.job

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.business.job.jobdetail.JobDetailResult
import com.valvolia.akoneya.network.pojo.business.job.joblist.JobFeedResult
import com.valvolia.akoneya.network.pojo.business.job.jobtypes.JobTypeResult
import com.valvolia.akoneya.network.pojo.business.job.location.JobLocationResult
import com.valvolia.akoneya.network.pojo.business.job.savedjobs.SavedJobResult
import com.valvolia.akoneya.network.pojo.report.ReportTypeResult
import com.valvolia.akoneya.repo.remote.BaseImpl
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The same context is used for the online check, for building the offline error, and as the
 * BaseImpl constructor argument.
 */
class JobRepositoryImpl(
    private val apiInterface: ApiInterface,
    private val context: Context
) : BaseImpl(context) {

    /**
     * The nullable form fields and file part are forwarded unchanged in the order map, part, id,
     * userId, type, so a null map or part reaches the API as null.
     */
    suspend fun createJobPost(
        map: HashMap<String, RequestBody>?,
        part: MultipartBody.Part?,
        id: Long,
        userId: Long,
        type: Int
    ): AppResult<BaseResponse<JobDetailResult>> {
        // Checked before the try block, so an offline call never builds a request and never
        // reaches the catch branch.
        if (!isOnline(context)) {
            return noNetworkConnectivityError(context)
        }
        return try {
            // handleResponse is inherited from BaseImpl, and its result is returned directly as
            // this method's AppResult.
            handleResponse(
                apiInterface.createJobPost(
                    map, part, id, userId, type
                )
            )
        } catch (ex: Exception) {
            // Catching Exception means network, parsing or server-side exceptions all come back as
            // a value holding the original exception, never thrown to the caller.
            AppResult.Error(ex)
        }
    }

    /**
     * Argument order differs from createJobPost: the job id comes first and isDraft is appended,
     * matching the updateJobPost signature on ApiInterface.
     */
    suspend fun updateJobPost(
        id: Long,
        map: HashMap<String, RequestBody>?,
        part: MultipartBody.Part?,
        companyId: Long,
        categoryId: Long,
        type: Int,
        isDraft: Boolean
    ): AppResult<BaseResponse<JobDetailResult>> {
        if (!isOnline(context)) {
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(
                apiInterface.updateJobPost(
                    id, map, part, companyId, categoryId, type, isDraft
                )
            )
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

    /**
     * The result payload is a String body, unlike the create and update calls, which return
     * JobDetailResult.
     */
    suspend fun deleteJobPost(jobId: Long): AppResult<BaseResponse<String>>{
        if (!isOnline(context)){
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(
                apiInterface.deleteJobPost(
                    jobId
                )
            )
        } catch (ex:Exception){
            AppResult.Error(ex)
        }
    }

    /**
     * The nullable query, sortBy and type filters are passed as they are to getJobFeedList, so
     * leaving one null leaves it to the API how that filter is handled.
     */
    suspend fun getJobList(
        page: Long, query: String?, sortBy: Long?, type: Long?
    ): AppResult<BaseResponse<JobFeedResult>> {
        if (!isOnline(context)) {
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(
                apiInterface.getJobFeedList(
                    page, query, sortBy, type
                )
            )
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

    suspend fun getJobDetail(id: Long): AppResult<BaseResponse<JobDetailResult>> {
        if (!isOnline(context)) {
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(apiInterface.getJobDetail(id))
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

    /**
     * Undoes saveJob for the same id; both return a String payload through the same offline and
     * exception handling.
     */
    suspend fun deleteSaveJob(id: Long): AppResult<BaseResponse<String>> {
        if (!isOnline(context)) {
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(apiInterface.deleteSaveJob(id))
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

    /**
     * The single id argument is forwarded to getSavedJobList unchanged.
     */
    suspend fun getSavedJobList(id: Long): AppResult<BaseResponse<SavedJobResult>> {
        if (!isOnline(context)) {
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(apiInterface.getSavedJobList(id))
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

    suspend fun saveJob(id: Long): AppResult<BaseResponse<String>> {
        if (!isOnline(context)) {
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(apiInterface.saveJob(id))
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

    /**
     * Takes no arguments; the job types come entirely from the server response.
     */
    suspend fun getJobType(): AppResult<BaseResponse<JobTypeResult>> {
        if (!isOnline(context)) {
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(apiInterface.getJobType())
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

    /**
     * Takes no arguments and, like getJobType, returns whatever list the server provides.
     */
    suspend fun getJobLocation(): AppResult<BaseResponse<JobLocationResult>> {
        if (!isOnline(context)) {
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(apiInterface.getJobLocation())
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

    /**
     * Calls the job-specific getJobReportType endpoint, although the result type is the shared
     * ReportTypeResult.
     */
    suspend fun getReportTypeList(): AppResult<BaseResponse<ReportTypeResult>> {
        if (!isOnline(context)) {
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(apiInterface.getJobReportType())
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

    /**
     * jobId and typeId are passed to reportJob in that order.
     */
    suspend fun reportJobPost(jobId: Long, typeId: Long): AppResult<BaseResponse<String>>{
        if (!isOnline(context)){
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(
                apiInterface.reportJob(jobId, typeId)
            )
        } catch (ex: Exception){
            AppResult.Error(ex)
        }
    }

}

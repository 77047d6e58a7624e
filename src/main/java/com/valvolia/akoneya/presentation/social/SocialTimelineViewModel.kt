/*
 * Runs the social timeline screen's remote operations and exposes their results as LiveData:
 * fetching a user's profile and personal info, updating the quote, profile photo and cover photo,
 * loading report reasons, and reporting a profile or post. Each public method launches a coroutine
 * on the IO dispatcher and calls the matching repository method. It then branches on AppResult,
 * posting the success payload to a MutableLiveData or the error message to a paired
 * SingleLiveEvent. Every operation has its own response and error pair, so calls are independent
 * and need no particular order.
 */
package com.valvolia.akoneya.presentation.social

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.authentication.profile.updateprofile.EditProfileResult
import com.valvolia.akoneya.network.pojo.report.ReportTypeResult
import com.valvolia.akoneya.network.pojo.social.socialmytimeline.SocialPersonalInfoResult
import com.valvolia.akoneya.network.pojo.social.socialmytimeline.SocialProfileResult
import com.valvolia.akoneya.network.requestobjects.social.UpdateCoverPhotoRequest
import com.valvolia.akoneya.network.requestobjects.social.UpdateProfilePhotoRequest
import com.valvolia.akoneya.network.requestobjects.social.UpdateQuoteRequest
import com.valvolia.akoneya.repo.remote.socialtimeline.SocialTimelineRepoImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds no state besides the per-operation LiveData pairs, and all network work goes through the
 * injected repository.
 */
class SocialTimelineViewModel(
    private val socialTimelineRepoImpl: SocialTimelineRepoImpl
) : ViewModel() {

    val socialProfileResponse = MutableLiveData<BaseResponse<SocialProfileResult>>()
    val socialProfileError = SingleLiveEvent<String?>()
    /**
     * Only the latest result is kept in socialProfileResponse. A failure posts the message but
     * leaves any earlier profile in place, and a success posts nothing to socialProfileError.
     */
    fun getSocialProfile(id:Long) {
        // postValue is used rather than setValue because this work runs on an IO thread. The value
        // is handed to the main thread, and if two posts land before it runs, only the later one
        // reaches observers.
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = socialTimelineRepoImpl.fetchSocialProfile(userId=id)) {
                is AppResult.Success -> {
                    socialProfileResponse.postValue(response.successData)
                }

                is AppResult.Error -> {
                    socialProfileError.postValue(response.message)
                }
            }
        }
    }

    val socialPersonalInfoResponse = MutableLiveData<BaseResponse<SocialPersonalInfoResult>>()
    val socialPersonalInfoError = SingleLiveEvent<String?>()

    fun getSocialPersonalInfo(id:Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = socialTimelineRepoImpl.fetchSocialPersonalInfo(userId = id)) {

                is AppResult.Success -> {
                    socialPersonalInfoResponse.postValue(response.successData)
                    // Posting null after a success lets an observer of the error event see that
                    // the last attempt succeeded. The quote, profile photo and cover photo updates
                    // do the same.
                    socialPersonalInfoError.postValue(null)
                }

                is AppResult.Error -> {
                    socialPersonalInfoError.postValue(response.message)
                }
            }
        }
    }

    val updateQuoteResponse = MutableLiveData<BaseResponse<String>>()
    val updateQuoteError = SingleLiveEvent<String?>()

    fun updateQuote(updateQuoteRequest: UpdateQuoteRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = socialTimelineRepoImpl.updateQuote(updateQuoteRequest)) {
                is AppResult.Success -> {
                    updateQuoteResponse.postValue(response.successData)
                    updateQuoteError.postValue(null)
                }

                is AppResult.Error -> {
                    updateQuoteError.postValue(response.message)
                }
            }
        }
    }

    val updateProfilePhotoResponse = MutableLiveData<BaseResponse<EditProfileResult>>()
    val updateProfilePhotoError = SingleLiveEvent<String?>()

    /**
     * The success payload is wrapped around an EditProfileResult rather than a plain String,
     * unlike the quote and cover photo updates.
     */
    fun updatePhoto(updateProfilePhotoRequest: UpdateProfilePhotoRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = socialTimelineRepoImpl.updateProfilePhoto(updateProfilePhotoRequest)) {
                is AppResult.Success -> {
                    updateProfilePhotoResponse.postValue(response.successData)
                    updateProfilePhotoError.postValue(null)
                }

                is AppResult.Error -> {
                    updateProfilePhotoError.postValue(response.message)
                }
            }
        }
    }

    val updateCoverPhotoResponse = MutableLiveData<BaseResponse<String>>()
    val updateCoverPhotoError = SingleLiveEvent<String?>()

    fun updateCoverPhoto(updateCoverPhotoRequest: UpdateCoverPhotoRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = socialTimelineRepoImpl.updateCoverPhoto(updateCoverPhotoRequest)) {
                is AppResult.Success -> {
                    updateCoverPhotoResponse.postValue(response.successData)
                    updateCoverPhotoError.postValue(null)
                }

                is AppResult.Error -> {
                    updateCoverPhotoError.postValue(response.message)
                }
            }

        }
    }

    val getReportTypeResponse = MutableLiveData<BaseResponse<ReportTypeResult>>()
    /**
     * The error events for report types, profile reports and post reports are typed String rather
     * than String?, and their success branches post no null reset.
     */
    val getReportTypeError = SingleLiveEvent<String>()

    /**
     * type is forwarded unchanged to the repository, and each later call replaces the list held in
     * getReportTypeResponse.
     */
    fun getReportTypeList(type: String) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = socialTimelineRepoImpl.getReportTypeList(type)) {
                is AppResult.Success -> {
                    getReportTypeResponse.postValue(response.successData)
                }

                is AppResult.Error -> {
                    getReportTypeError.postValue(response.message)
                }
            }
        }
    }

    val reportProfileResponse = MutableLiveData<BaseResponse<String>>()
    val reportProfileError = SingleLiveEvent<String>()

    /**
     * Both ids are forwarded unchanged with no validation here, so a zero or unknown id reaches
     * the repository as is.
     */
    fun reportProfile(userId:Long, reasonId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = socialTimelineRepoImpl.reportProfile(userId, reasonId)) {
                is AppResult.Success -> {
                    reportProfileResponse.postValue(response.successData)
                }

                is AppResult.Error -> {
                    reportProfileError.postValue(response.message)
                }
            }
        }
    }

    val reportPostResponse = MutableLiveData<BaseResponse<String>>()
    val reportPostError = SingleLiveEvent<String>()

    /**
     * Works like reportProfile but targets a post. Its result goes to a separate pair, so a
     * profile report and a post report can be in flight together without overwriting each other's
     * LiveData.
     */
    fun reportPost(postId:Long, reasonId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = socialTimelineRepoImpl.reportPost(postId, reasonId)) {
                is AppResult.Success -> {
                    reportPostResponse.postValue(response.successData)
                }

                is AppResult.Error -> {
                    reportPostError.postValue(response.message)
                }
            }
        }
    }
}

/*
 * Backs a profile screen with three independent repository calls, each launched on an IO
 * coroutine: load a profile by user id, update the profile fields and update the photo. Each call
 * has its own response LiveData and its own error event, so observers can tell which operation
 * succeeded or failed, and the calls share no other state. A success never clears the matching
 * error event, and a result that is neither Success nor Error posts nothing.
 */
package com.valvolia.akoneya.presentation.authenication

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.authentication.profile.updateprofile.EditProfileResult
import com.valvolia.akoneya.network.pojo.authentication.profile.viewprofile.ViewProfileResult
import com.valvolia.akoneya.network.requestobjects.authenication.EditProfileRequest
import com.valvolia.akoneya.network.requestobjects.social.UpdateProfilePhotoRequest
import com.valvolia.akoneya.repo.remote.profile.UserProfileRepositoryImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EditProfileViewModel(
    private val userProfileRepositoryImpl: UserProfileRepositoryImpl
    ) : ViewModel() {
    val viewProfileResponse = MutableLiveData<BaseResponse<ViewProfileResult>>()
    /**
     * The field edit and the photo update both produce EditProfileResult but post to separate
     * holders, so a photo update does not reach editProfileResponse observers.
     */
    val editProfileResponse = MutableLiveData<BaseResponse<EditProfileResult>>()
    val updateProfilePhotoResponse = MutableLiveData<BaseResponse<EditProfileResult>>()
    val viewProfileError = SingleLiveEvent<String>()
    val editProfileError = SingleLiveEvent<String>()
    val updateProfilePhotoError = SingleLiveEvent<String>()
    fun editProfile(editProfileRequest: EditProfileRequest){
        viewModelScope.launch(Dispatchers.IO) {
            val editProfileResult = userProfileRepositoryImpl.updateProfile(editProfileRequest)
            if (editProfileResult is AppResult.Success) {
                editProfileResponse.postValue(editProfileResult.successData)
            } else if (editProfileResult is AppResult.Error) {
                editProfileError.postValue(editProfileResult.message)
            }
        }
    }
    /**
     * Posts the fetched profile to viewProfileResponse. Calling it again replaces the held value,
     * and LiveData hands the latest value to observers that attach later.
     */
    fun getUserProfile(userId: Long){
        viewModelScope.launch(Dispatchers.IO) {
            val userProfileResult = userProfileRepositoryImpl.getProfile(userId)
            if (userProfileResult is AppResult.Success) {
                viewProfileResponse.postValue(userProfileResult.successData)
            } else if (userProfileResult is AppResult.Error) {
                viewProfileError.postValue(userProfileResult.message)
            }
        }
    }
    fun updatePhoto(updateProfilePhotoRequest: UpdateProfilePhotoRequest){
        viewModelScope.launch(Dispatchers.IO) {
            // Each call launches separately, so overlapping photo updates may post their results
            // in either order.
            val userProfileResult = userProfileRepositoryImpl.updateProfilePhoto(updateProfilePhotoRequest)
            if (userProfileResult is AppResult.Success) {
                updateProfilePhotoResponse.postValue(userProfileResult.successData)
            } else if (userProfileResult is AppResult.Error) {
                updateProfilePhotoError.postValue(userProfileResult.message)
            }
        }
    }
}

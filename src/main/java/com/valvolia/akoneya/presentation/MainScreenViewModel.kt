/*
 * Asks the version-update repository about the given OS type and version name on a background
 * coroutine. It then publishes the AppVersion response to checkVersionResult for observers.
 */
package com.valvolia.akoneya.presentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.pojo.AppVersion
import com.valvolia.akoneya.repo.remote.updateversion.UpdateVersionRepoImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainScreenViewModel(private val updateVersionRepoImpl: UpdateVersionRepoImpl) : ViewModel() {

    val checkVersionResult = MutableLiveData<BaseResponse<AppVersion>>()

    fun checkUpdateVersion(osType: String, versionName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = updateVersionRepoImpl.checkUpdateVersion(osType, versionName)

            // Only success is published. Errors and any other result are dropped, so observers see
            // no change when the check fails.
            when (result) {
                is AppResult.Success -> {
                    // postValue is needed because this runs on an IO thread, not the main thread.
                    checkVersionResult.postValue(result.successData)

                }
                else -> {}
            }
        }

    }

}

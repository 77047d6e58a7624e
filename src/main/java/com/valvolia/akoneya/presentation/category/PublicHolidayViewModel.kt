/*
 * Loads one year's public holidays from the repository in a background coroutine. A successful
 * body is posted to holidayResponse and an error message to holidayError, so observers watch both
 * fields after calling fetchPublicHoliday.
 */
package com.valvolia.akoneya.presentation.category

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.category.publicholiday.PublicHolidayResult
import com.valvolia.akoneya.repo.remote.category.publicholiday.PublicHolidayRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PublicHolidayViewModel(private val publicHolidayRepositoryImpl: PublicHolidayRepositoryImpl) : ViewModel() {

    val holidayResponse = MutableLiveData<BaseResponse<PublicHolidayResult>>()
    val holidayError = SingleLiveEvent<String>()

    /**
     * Each call starts its own coroutine, so two quick calls may post in either order. postValue
     * is needed because the work runs on Dispatchers.IO, not the main thread.
     */
    fun fetchPublicHoliday(year : Int){
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = publicHolidayRepositoryImpl.fetchPublicHoliday(year)) {
                is AppResult.Success ->{ holidayResponse.postValue(result.successData) }
                is AppResult.Error -> {holidayError.postValue(result.message)}
            }
        }
    }

}

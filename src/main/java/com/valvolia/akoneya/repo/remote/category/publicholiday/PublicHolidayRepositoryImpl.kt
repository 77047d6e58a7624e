/*
 * Fetches the public holidays for a given year from the remote API and reports the outcome as an
 * AppResult, so callers receive connectivity failures and exceptions as values.
 */
package com.valvolia.akoneya.repo.remote.category.publicholiday

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.category.publicholiday.PublicHolidayResult
import com.valvolia.akoneya.repo.remote.BaseImpl

class PublicHolidayRepositoryImpl (private val apiInterface: ApiInterface, private val context: Context): BaseImpl(context) {

    suspend fun fetchPublicHoliday(year: Int): AppResult<BaseResponse<PublicHolidayResult>> {
        if (!isOnline(context)) {
            return noNetworkConnectivityError(context)
        }
        // Any exception raised by the API call or by handleResponse becomes an AppResult.Error
        // that carries that exception.
        return try {
            handleResponse(apiInterface.getPublicHoliday(year))
        } catch (e:java.lang.Exception){
            AppResult.Error(e)
        }
    }

}

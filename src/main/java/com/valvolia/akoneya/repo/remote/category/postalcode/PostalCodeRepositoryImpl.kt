/*
 * Fetches a page of postal codes from the remote API for a given id and returns the outcome as an
 * AppResult instead of throwing. The connectivity check runs before any request, and the API
 * response goes to the inherited handleResponse.
 */
package com.valvolia.akoneya.repo.remote.category.postalcode

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.category.postalcode.PostalCodesResult
import com.valvolia.akoneya.repo.remote.BaseImpl

class PostalCodeRepositoryImpl (private val apiInterface: ApiInterface, private val context: Context): BaseImpl(context) {
    /**
     * query may be null and is passed through unchanged, alongside id and page.
     */
    suspend fun getPostalCode(id: Long,page:Long, query:String?): AppResult<BaseResponse<PostalCodesResult>> {
        if (!isOnline(context)) {
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(apiInterface.getPostalCodes( id, page, query))
        } catch (e:Exception){
            AppResult.Error(e)
        }
    }

}

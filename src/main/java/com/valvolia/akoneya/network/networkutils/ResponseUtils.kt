/*
 * Maps Retrofit responses onto AppResult values.
 */
package com.valvolia.akoneya.network.networkutils

import retrofit2.Response

object ResponseUtils {

     fun <T> handleError(resp: Response<T>): AppResult.Error {
        val errorParser = ApiErrorUtils.parseError(resp)
        return AppResult.Error(Exception(errorParser.message))
    }

     /**
      * A null body, even on a successful response, becomes an Error built from the error body's
      * message.
      */
     fun <T> handleSuccess(response: Response<T>): AppResult<T> {
       return response.body()?.let {
            AppResult.Success(it)
        } ?: handleError(response)
    }

}

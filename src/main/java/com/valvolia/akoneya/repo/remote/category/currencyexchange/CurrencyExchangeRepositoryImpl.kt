/*
 * Loads exchange-rate data from the remote API: central bank rates, money changer rates, the
 * private bank list, and the rates of one private bank chosen by id. Every method follows the same
 * steps: check isOnline, call the matching ApiInterface method, pass the response to
 * handleResponse inherited from BaseImpl, and return any thrown Exception as AppResult.Error. When
 * offline, no request is sent and noNetworkConnectivityError supplies the result. The class holds
 * only its two constructor values, so its methods impose no call order on each other.
 */
package com.valvolia.akoneya.repo.remote.category.currencyexchange

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.category.currencyexchange.CentralBankExchangeRateResult
import com.valvolia.akoneya.network.pojo.category.currencyexchange.MoneyChangerResult
import com.valvolia.akoneya.network.pojo.category.currencyexchange.PrivateBankExchangeRateResult
import com.valvolia.akoneya.network.pojo.category.currencyexchange.PrivateBankListResult
import com.valvolia.akoneya.repo.remote.BaseImpl

/**
 * The context is shared between BaseImpl and each method's connectivity check and offline error.
 */
class CurrencyExchangeRepositoryImpl(
    private val apiInterface: ApiInterface,
    private val context: Context
) : BaseImpl(context) {
    suspend fun fetchCentralBankExchangeRate(): AppResult<BaseResponse<CentralBankExchangeRateResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.getCentralBankExchangeRate())
            } catch (exception: Exception) {
                AppResult.Error(exception = exception)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    suspend fun fetchMoneyChangerRate(): AppResult<BaseResponse<MoneyChangerResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.getMoneyChangerRate())
            } catch (exception: Exception) {
                AppResult.Error(exception = exception)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * The id is passed unchanged to getPrivateBankExchangeRate, and this method does no validation
     * of its own.
     */
    suspend fun fetchPrivateBankExchangeRate(id : Long): AppResult<BaseResponse<PrivateBankExchangeRateResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.getPrivateBankExchangeRate(id))
            } catch (exception: Exception) {
                AppResult.Error(exception = exception)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    suspend fun fetchPrivateBankList(): AppResult<BaseResponse<PrivateBankListResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.getPrivateBankList())
            } catch (exception: Exception) {
                // Catching here means a failed call or a failure inside handleResponse reaches the
                // caller as a value, not as a thrown exception.
                AppResult.Error(exception = exception)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }
}

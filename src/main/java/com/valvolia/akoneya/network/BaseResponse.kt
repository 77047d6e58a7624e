/*
 * Generic response envelope holding a result payload, a status code and a message, which default
 * to null, 0 and empty.
 */
package com.valvolia.akoneya.network

class BaseResponse<out D> {
    val result: D? = null
    val statusCode: Int = 0
    val message: String = ""
}

/*
 * Holds one aircon service order-history row; every field is nullable and mutable, with defaults
 * set.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.airconservice

data class AirconServiceOrderHistoryListData(
    var id: Long? = 0L,
    var orderCode: String? = "",
    var vendorName: String? = "",
    var desireDate: String? = "",
    var desireTime: String? = "",
    var totalPrice: Double? = null,
    var orderStatus: Int? = null
)

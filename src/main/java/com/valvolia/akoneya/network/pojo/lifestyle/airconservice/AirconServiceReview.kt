/*
 * Holds one aircon service review and its customer; only isExpand is mutable, defaulting to false.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.airconservice

data class AirconServiceReview (
    val id: Long? = null,
    val rating: Int = 0,
    val comment: String?,
    val reviewedTime: String?,
    val reviewedCustomer: AirconVendorReviewCustomer,
    var isExpand: Boolean = false
)

/*
 * The customer behind a review; name and profile have no defaults.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.airconservice

data class AirconVendorReviewCustomer(
    val id: Long? = null,
    val name: String?,
    val profile: String?
)

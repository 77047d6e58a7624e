/*
 * A mutable record in which every field may be null. It links a package id and price to its
 * service and vendor.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.housekeeping

data class HouseKeepingPackage(
    var id: Long? = null,
    var price: Double? = null,
    var serviceType: BaseHouseKeepingService? = null,
    var vendor: BaseHouseKeepingVendor? = null
)

/*
 * Plain holder of a service's id, name and price; not parcelable.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.airconservice

data class AirconService (

    val id: Long? = null,

    var serviceName: String? = null,

    var price: Double? = null
)

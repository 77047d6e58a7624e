/*
 * Open base holding a service's id, name, short and detailed descriptions, all optional.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.housekeeping

open class BaseHouseKeepingService(
    val id: Long?=null,
    val serviceName: String?=null,
    val serviceDescription: String? =null,
    val serviceDetailDescription: String? = null
)

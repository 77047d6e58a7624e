/*
 * Wraps one page of vendors, typed as BaseVendor rather than AirconServiceVendor, plus its
 * pagination.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.airconservice

import com.valvolia.akoneya.network.pojo.lifestyle.BaseVendor
import com.valvolia.akoneya.network.pojo.pagination.Pagination

class AirconVendorList(

    val data: ArrayList<BaseVendor>? = null,
    val pagination: Pagination? = null
)

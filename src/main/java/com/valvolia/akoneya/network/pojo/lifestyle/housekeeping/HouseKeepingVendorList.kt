/*
 * Pairs a list of vendors with pagination data. Either one may be null.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.housekeeping

import com.valvolia.akoneya.network.pojo.pagination.Pagination

import java.util.ArrayList

class HouseKeepingVendorList(
    val data: ArrayList<HouseKeepingVendor>? = null,
    val pagination: Pagination? = null
)

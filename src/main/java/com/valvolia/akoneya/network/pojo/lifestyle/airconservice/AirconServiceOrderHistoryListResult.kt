/*
 * Wraps one page of order-history rows together with its pagination, both defaulting to null.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.airconservice

import com.valvolia.akoneya.network.pojo.pagination.Pagination

class AirconServiceOrderHistoryListResult(

    val data: ArrayList<AirconServiceOrderHistoryListData>?=null,
    val pagination: Pagination?=null

)

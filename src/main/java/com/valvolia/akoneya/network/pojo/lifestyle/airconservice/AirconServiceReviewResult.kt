/*
 * Wraps one page of aircon service reviews and its pagination, both defaulting to null.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.airconservice

import com.valvolia.akoneya.network.pojo.pagination.Pagination

class AirconServiceReviewResult(

    val data: ArrayList<AirconServiceReview>? = null,
    val pagination: Pagination? = null

)

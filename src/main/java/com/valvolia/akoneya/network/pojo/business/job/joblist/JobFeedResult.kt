/*
 * Pairs one page of job feed entries with its pagination; both may be null.
 */
package com.valvolia.akoneya.network.pojo.business.job.joblist

import com.valvolia.akoneya.network.pojo.pagination.Pagination

data class JobFeedResult(
    val data : ArrayList<JobFeedData>? = null,
    val pagination : Pagination? =null
)

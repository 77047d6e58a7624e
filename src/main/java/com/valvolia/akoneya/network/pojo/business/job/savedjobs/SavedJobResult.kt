/*
 * Pairs one page of saved jobs with its pagination; both may be null.
 */
package com.valvolia.akoneya.network.pojo.business.job.savedjobs

import com.valvolia.akoneya.network.pojo.pagination.Pagination

data class SavedJobResult(
    val data : ArrayList<SavedJobData>? = null,
    val pagination : Pagination? =null
)

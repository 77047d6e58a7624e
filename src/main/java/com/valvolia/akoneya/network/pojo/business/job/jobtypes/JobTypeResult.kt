/*
 * Wraps the job types as SetUpDataModel entries; the list may be null.
 */
package com.valvolia.akoneya.network.pojo.business.job.jobtypes

import com.valvolia.akoneya.network.SetUpDataModel

data class JobTypeResult(
    val jobTypes: ArrayList<SetUpDataModel>? =null
)

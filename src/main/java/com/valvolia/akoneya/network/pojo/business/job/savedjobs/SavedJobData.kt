/*
 * Holds one saved job, with id and jobId both defaulting to 0 and the display fields nullable.
 */
package com.valvolia.akoneya.network.pojo.business.job.savedjobs

data class SavedJobData(
    val id : Long = 0,
    val jobId : Long = 0,
    val title : String? =null,
    val salary : String? =null,
    val companyName : String? =null,
    val photo : String? =null,
    val location : String? =null,
    val createdAt : String? = null
)

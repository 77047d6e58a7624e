/*
 * Holds one job feed entry; every field except id may be null, and id defaults to 0.
 */
package com.valvolia.akoneya.network.pojo.business.job.joblist

/**
 * Only isSaved is a var, so the saved flag can change after the object is built.
 */
data class JobFeedData(
    val id : Long = 0,
    val userId : Long? =null,
    val title : String? =null,
    val salary : String? =null,
    val companyName : String? =null,
    val photo : String? =null,
    val location : String? =null,
    var isSaved : Boolean? =null,
    val createdAt : String? = null
)

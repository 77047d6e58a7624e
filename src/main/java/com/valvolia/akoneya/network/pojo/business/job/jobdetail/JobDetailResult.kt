/*
 * Groups the fields of one job listing, with job type and location held as SetUpDataModel values
 * and the poster as UserProfileData; every field has a default, so an instance can be built with
 * no arguments.
 */
package com.valvolia.akoneya.network.pojo.business.job.jobdetail

import com.valvolia.akoneya.network.SetUpDataModel

data class JobDetailResult(
    val id: Long = 0L,
    val title: String? = null,
    val salary: String? = null,
    val jobType: SetUpDataModel? = null,
    val companyName: String? = null,
    val location: SetUpDataModel? = null,
    val photo: String? = null,
    val phone: ArrayList<String>? = null,
    val gender: Int? = null,
    val email: String? = null,
    val address: String? = null,
    val description: String? = null,
    val requirement: String? = null,
    val isSaved: Boolean? = null,
    val user: UserProfileData? = null,
    val createdAt: String? = null
)

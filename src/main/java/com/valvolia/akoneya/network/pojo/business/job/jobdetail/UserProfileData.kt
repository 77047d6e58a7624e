/*
 * Holds a user's id, name and image, all nullable; only image can be reassigned.
 */
package com.valvolia.akoneya.network.pojo.business.job.jobdetail

data class UserProfileData(
    val id: Long? = null,
    val name: String? = null,
    var image: String? = null
)

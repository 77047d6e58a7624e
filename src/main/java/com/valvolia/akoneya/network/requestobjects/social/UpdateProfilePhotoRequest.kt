/*
 * Data class pairing a Long id with an image string for requests.
 */
package com.valvolia.akoneya.network.requestobjects.social

data class UpdateProfilePhotoRequest(
    private val id: Long,
    private val image: String
)

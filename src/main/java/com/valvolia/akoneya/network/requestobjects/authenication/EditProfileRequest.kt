/*
 * Holds profile edits keyed by a non-null id, while every other field is nullable and may be left
 * null.
 */
package com.valvolia.akoneya.network.requestobjects.authenication

data class EditProfileRequest(
    private val id: Long,
    private val name: String?,
    private val gender: String?,
    private val phone: String?,
    private val email: String?,
    private val dateOfBirth: String?,
    private val bio: String?,
    private val address: String?,
)

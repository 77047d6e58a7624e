/*
 * Wraps one required coverPhoto string, kept private so callers cannot read it back.
 */
package com.valvolia.akoneya.network.requestobjects.social

data class UpdateCoverPhotoRequest(
    private val coverPhoto: String,
)

/*
 * Data class wrapping a single quote string as a request payload.
 */
package com.valvolia.akoneya.network.requestobjects.social

data class UpdateQuoteRequest(
    private val quote: String

)

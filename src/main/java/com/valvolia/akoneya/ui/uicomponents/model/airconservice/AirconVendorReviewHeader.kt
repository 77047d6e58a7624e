/*
 * Holds a reviewer's user name and a rating that defaults to 0 when omitted.
 */
package com.valvolia.akoneya.ui.uicomponents.model.airconservice

data class AirconVendorReviewHeader
constructor(
        val userName: String,
        val rating:Int = 0
)

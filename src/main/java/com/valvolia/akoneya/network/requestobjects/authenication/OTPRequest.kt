/*
 * Holds just one nullable email, kept private and set only through the constructor.
 */
package com.valvolia.akoneya.network.requestobjects.authenication

data class OTPRequest(
    private val email : String?
)

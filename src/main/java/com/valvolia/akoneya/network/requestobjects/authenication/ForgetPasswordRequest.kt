/*
 * Wraps a single email-or-phone string in a public, read-only property.
 */
package com.valvolia.akoneya.network.requestobjects.authenication

data class ForgetPasswordRequest(val emailOrPhone: String)

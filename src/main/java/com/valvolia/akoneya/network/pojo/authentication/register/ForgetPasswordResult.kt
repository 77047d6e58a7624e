/*
 * Carries one isRegistered flag that defaults to false when not supplied.
 */
package com.valvolia.akoneya.network.pojo.authentication.register

data class ForgetPasswordResult(
    val isRegistered: Boolean = false
)

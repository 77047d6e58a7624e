/*
 * Carries one nullable isRegistered flag that stays null, not false, when not supplied.
 */
package com.valvolia.akoneya.network.pojo.authentication.register

data class RegisterResult(
    val isRegistered: Boolean? = null
)

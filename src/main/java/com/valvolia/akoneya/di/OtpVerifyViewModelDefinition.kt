/*
 * Koin definition that builds OtpVerifyViewModel with the OTP verification repository, resolved
 * without a qualifier from the provided scope.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.authenication.OtpVerifyViewModel
import com.valvolia.akoneya.repo.remote.authentication.otpverify.OtpVerifyRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object OtpVerifyViewModelDefinition : Function2<Scope, DefinitionParameters, OtpVerifyViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters) = OtpVerifyViewModel(p1.get<OtpVerifyRepositoryImpl>(null, null))
}

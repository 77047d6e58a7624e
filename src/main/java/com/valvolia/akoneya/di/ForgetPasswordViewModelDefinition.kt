/*
 * Koin definition for ForgetPasswordViewModel that resolves the forget-password repository from
 * the scope. Its invoke has an expression body, so the return type comes from the constructor
 * call.
 */
package com.valvolia.akoneya.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ForgetPasswordViewModelDefinition : Function2<Scope, DefinitionParameters, com.valvolia.akoneya.presentation.authenication.ForgetPasswordViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters) = com.valvolia.akoneya.presentation.authenication.ForgetPasswordViewModel(p1.get<com.valvolia.akoneya.repo.remote.authentication.forgetpassword.ForgetPasswordRepositoryImpl>(null, null))
}

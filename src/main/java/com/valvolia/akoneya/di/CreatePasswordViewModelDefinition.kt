/*
 * Koin definition that creates CreatePasswordViewModel with the forget-password repository type,
 * the same type ForgetPasswordViewModelDefinition resolves.
 */
package com.valvolia.akoneya.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CreatePasswordViewModelDefinition : Function2<Scope, DefinitionParameters, com.valvolia.akoneya.presentation.authenication.CreatePasswordViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): com.valvolia.akoneya.presentation.authenication.CreatePasswordViewModel {
        // The lookup uses the concrete Impl class with no qualifier, and Koin throws when the view
        // model is created if that class has no registration.
        return com.valvolia.akoneya.presentation.authenication.CreatePasswordViewModel(p1.get<com.valvolia.akoneya.repo.remote.authentication.forgetpassword.ForgetPasswordRepositoryImpl>(null, null))
    }
}

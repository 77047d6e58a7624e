/*
 * Koin definition for RegisterViewModel that resolves the registration repository by its concrete
 * class from the scope and passes it to the constructor.
 */
package com.valvolia.akoneya.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RegisterViewModelDefinition : Function2<Scope, DefinitionParameters, com.valvolia.akoneya.presentation.authenication.RegisterViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters) = com.valvolia.akoneya.presentation.authenication.RegisterViewModel(p1.get<com.valvolia.akoneya.repo.remote.authentication.register.RegisterRepositoryImpl>(null, null))
}

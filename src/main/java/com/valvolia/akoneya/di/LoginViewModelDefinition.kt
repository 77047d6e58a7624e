/*
 * Koin definition that creates LoginViewModel, injecting the login repository resolved from the
 * scope Koin passes as p1.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.authenication.LoginViewModel
import com.valvolia.akoneya.repo.remote.authentication.login.LoginRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LoginViewModelDefinition : Function2<Scope, DefinitionParameters, LoginViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): LoginViewModel {
        // Koin throws here if no unqualified LoginRepositoryImpl is registered in the scope.
        return LoginViewModel(p1.get<LoginRepositoryImpl>(null, null))
    }
}

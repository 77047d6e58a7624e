/*
 * Gives Koin a LoginRepositoryImpl built from the scope's ApiInterface and the context that
 * androidContext set at startup. The definition parameters are accepted but never used.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.repo.remote.authentication.login.LoginRepositoryImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LoginRepositoryDefinition : Function2<Scope, DefinitionParameters, LoginRepositoryImpl> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): LoginRepositoryImpl = LoginRepositoryImpl(scope.get<ApiInterface>(), scope.androidContext())
}

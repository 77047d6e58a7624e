/*
 * Creates a HomeRepositoryImpl for Koin from the resolved ApiInterface and the Android context set
 * for Koin. The definition parameters play no part in building it.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.repo.remote.home.HomeRepositoryImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HomeRepositoryDefinition : Function2<Scope, DefinitionParameters, HomeRepositoryImpl> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): HomeRepositoryImpl = HomeRepositoryImpl(scope.get<ApiInterface>(), scope.androidContext())
}

/*
 * Creates an UpdateVersionRepoImpl for Koin from the scope's ApiInterface and Android context,
 * leaving the definition parameters unused. Resolution fails if either dependency is missing from
 * the graph.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.repo.remote.updateversion.UpdateVersionRepoImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UpdateVersionRepoDefinition : Function2<Scope, DefinitionParameters, UpdateVersionRepoImpl> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): UpdateVersionRepoImpl = UpdateVersionRepoImpl(scope.get<ApiInterface>(), scope.androidContext())
}

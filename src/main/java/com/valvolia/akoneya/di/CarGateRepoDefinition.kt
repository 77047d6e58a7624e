/*
 * Builds a CarGateRepoImpl for Koin from the scope's ApiInterface and the Android context set for
 * Koin. The parameters argument is ignored, so the result depends only on what the scope already
 * holds.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.repo.remote.lifestyle.car.CarGateRepoImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CarGateRepoDefinition: Function2<Scope, DefinitionParameters, CarGateRepoImpl> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): CarGateRepoImpl = CarGateRepoImpl(scope.get<ApiInterface>(), scope.androidContext())
}

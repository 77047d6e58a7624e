/*
 * Gives Koin a HouseKeepingRepoImpl by pulling ApiInterface and the Android context from the scope
 * and passing both to the constructor. The parameters are ignored.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.repo.remote.lifestyle.housekeeping.HouseKeepingRepoImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HouseKeepingRepoDefinition : Function2<Scope, DefinitionParameters, HouseKeepingRepoImpl> {
    /**
     * Throws at resolution time if either dependency is not available in the scope.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): HouseKeepingRepoImpl = HouseKeepingRepoImpl(scope.get<ApiInterface>(), scope.androidContext())
}

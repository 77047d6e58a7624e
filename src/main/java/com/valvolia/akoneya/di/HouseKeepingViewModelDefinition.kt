/*
 * Creates HouseKeepingViewModel instances for Koin, taking the HouseKeepingRepoImpl dependency
 * from the scope it is handed, so it fits anywhere a Koin definition function is expected.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.lifestyle.housekeeping.HouseKeepingViewModel
import com.valvolia.akoneya.repo.remote.lifestyle.housekeeping.HouseKeepingRepoImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HouseKeepingViewModelDefinition : Function2<Scope, DefinitionParameters, HouseKeepingViewModel>{
    override fun invoke(scope: Scope, params: DefinitionParameters): HouseKeepingViewModel {
        // Koin throws at this call if HouseKeepingRepoImpl cannot be resolved.
        return HouseKeepingViewModel(
            houseKeepingRepoImpl = scope.get<HouseKeepingRepoImpl>()
        )
    }
}

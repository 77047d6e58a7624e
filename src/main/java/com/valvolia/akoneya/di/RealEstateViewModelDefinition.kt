/*
 * Creates a RealEstateViewModel for Koin, passing in the RealEstateRepoImpl that the given scope
 * resolves.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.lifestyle.realestate.RealEstateViewModel
import com.valvolia.akoneya.repo.remote.lifestyle.realestate.RealEstateRepoImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RealEstateViewModelDefinition : Function2<Scope, DefinitionParameters, RealEstateViewModel>{
    override fun invoke(scope: Scope, params: DefinitionParameters): RealEstateViewModel {
        // A new view model is built per call; the repository's lifetime is governed by its own
        // definition.
        return RealEstateViewModel(
            realEstateRepoImpl = scope.get<RealEstateRepoImpl>()
        )
    }
}

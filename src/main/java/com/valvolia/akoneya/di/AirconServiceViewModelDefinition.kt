/*
 * Builds an AirconServiceViewModel for Koin; the object is a function of a Scope and its
 * parameters, which is the shape of a Koin definition.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.lifestyle.airconservice.AirconServiceViewModel
import com.valvolia.akoneya.repo.remote.lifestyle.airconservice.AirconServiceImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AirconServiceViewModelDefinition : Function2<Scope, DefinitionParameters, AirconServiceViewModel>{
    override fun invoke(scope: Scope, params: DefinitionParameters): AirconServiceViewModel {
        // The service is found by its type alone, so Koin throws here if no AirconServiceImpl is
        // bound in the scope.
        return AirconServiceViewModel(
            airconServiceImpl = scope.get<AirconServiceImpl>()
        )
    }
}

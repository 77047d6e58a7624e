/*
 * Koin definition that builds a CarGateViewModel from a repository resolved out of the scope Koin
 * passes in.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.lifestyle.car.cargate.CarGateViewModel
import com.valvolia.akoneya.repo.remote.lifestyle.car.CarGateRepoImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CarGateViewModelDefinition : Function2<Scope, DefinitionParameters, CarGateViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): CarGateViewModel {
        // The null qualifier and null parameters select the default registration, so
        // CarGateRepoImpl itself, the concrete class, must be registered.
        return CarGateViewModel(p1.get<CarGateRepoImpl>(null, null))
    }
}

package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.lifestyle.car.carrental.CarRentalViewModel
import com.valvolia.akoneya.repo.remote.lifestyle.carrental.CarRentalRepoImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CarRentalViewModelDefinition : Function2<Scope, DefinitionParameters, CarRentalViewModel>{
    /**
     * The type argument on get selects the dependency; the argument name carRentalRepoImpl plays
     * no part in lookup.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): CarRentalViewModel {
        return CarRentalViewModel(
            carRentalRepoImpl = scope.get<CarRentalRepoImpl>()
        )
    }
}

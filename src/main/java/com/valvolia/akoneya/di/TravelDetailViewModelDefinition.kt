/*
 * Koin definition that builds a TravelDetailViewModel around the TravelRepositoryImpl the calling
 * scope provides.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.category.TravelDetailViewModel
import com.valvolia.akoneya.repo.remote.category.travel.TravelRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TravelDetailViewModelDefinition : Function2<Scope, DefinitionParameters, TravelDetailViewModel>{
    override fun invoke(scope: Scope, params: DefinitionParameters): TravelDetailViewModel {
        // A fresh view model per call; resolution fails here if no TravelRepositoryImpl is
        // registered.
        return TravelDetailViewModel(
            travelRepositoryImpl = scope.get<TravelRepositoryImpl>()
        )
    }
}

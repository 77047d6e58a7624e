/*
 * Supplies Koin with a TravelBlogViewModel wired to the TravelRepositoryImpl taken from the
 * invoking scope.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.category.TravelBlogViewModel
import com.valvolia.akoneya.repo.remote.category.travel.TravelRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object TravelBlogViewModelDefinition : Function2<Scope, DefinitionParameters, TravelBlogViewModel>{
    override fun invoke(scope: Scope, params: DefinitionParameters): TravelBlogViewModel {
        // TravelDetailViewModelDefinition requests this same repository type, so both screens read
        // through one kind of repository.
        return TravelBlogViewModel(
            travelRepositoryImpl = scope.get<TravelRepositoryImpl>()
        )
    }
}

/*
 * Gives Koin a factory for FoodBlogViewModel that pulls its FoodBlogRepositoryImpl out of
 * whichever scope invokes it.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.category.FoodBlogViewModel
import com.valvolia.akoneya.repo.remote.category.foodblog.FoodBlogRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FoodBlogViewModelDefinition : Function2<Scope, DefinitionParameters, FoodBlogViewModel>{
    override fun invoke(scope: Scope, params: DefinitionParameters): FoodBlogViewModel {
        // Each call constructs a new view model; a missing FoodBlogRepositoryImpl binding shows up
        // here as a Koin resolution error.
        return FoodBlogViewModel(
            foodBlogRepositoryImpl = scope.get<FoodBlogRepositoryImpl>()
        )
    }
}

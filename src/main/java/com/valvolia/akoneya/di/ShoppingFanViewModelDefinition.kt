/*
 * Builds a ShoppingFanViewModel for Koin from the ShoppingFeedRepositoryImpl found in the calling
 * scope.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.business.ShoppingFanViewModel
import com.valvolia.akoneya.repo.remote.business.shopping.ShoppingFeedRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ShoppingFanViewModelDefinition : Function2<Scope, DefinitionParameters, ShoppingFanViewModel>{
    override fun invoke(scope: Scope, params: DefinitionParameters): ShoppingFanViewModel {
        // ShoppingTimelineViewModelDefinition resolves this same repository type; whether the two
        // view models share an instance depends on its binding.
        return ShoppingFanViewModel(
            shoppingFeedRepositoryImpl = scope.get<ShoppingFeedRepositoryImpl>()
        )
    }
}

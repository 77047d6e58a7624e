/*
 * Koin definition function that produces a ShoppingTimelineViewModel using the
 * ShoppingFeedRepositoryImpl resolved from the supplied scope.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.business.ShoppingTimelineViewModel
import com.valvolia.akoneya.repo.remote.business.shopping.ShoppingFeedRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ShoppingTimelineViewModelDefinition : Function2<Scope, DefinitionParameters, ShoppingTimelineViewModel>{
    override fun invoke(scope: Scope, params: DefinitionParameters): ShoppingTimelineViewModel {
        // Each invoke returns a new view model, and Koin throws here if ShoppingFeedRepositoryImpl
        // cannot be resolved.
        return ShoppingTimelineViewModel(
            shoppingFeedRepositoryImpl = scope.get<ShoppingFeedRepositoryImpl>()
        )
    }
}

/*
 * Koin definition, written as a Scope-and-parameters function, that produces a
 * CurrencyExchangeViewModel wired to the CurrencyExchangeRepositoryImpl resolved from the calling
 * scope.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.category.CurrencyExchangeViewModel
import com.valvolia.akoneya.repo.remote.category.currencyexchange.CurrencyExchangeRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CurrencyExchangeViewModelDefinition : Function2<Scope, DefinitionParameters, CurrencyExchangeViewModel> {
    override fun invoke(scope: Scope, paramHolder: DefinitionParameters): CurrencyExchangeViewModel {
        // Every invoke returns a new view model; whether the repository instance is shared depends
        // on how its own definition is declared.
        return CurrencyExchangeViewModel(
            currencyExchangeRepositoryImpl = scope.get<CurrencyExchangeRepositoryImpl>()
        )
    }
}

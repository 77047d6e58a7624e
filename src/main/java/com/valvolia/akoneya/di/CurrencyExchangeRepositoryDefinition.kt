/*
 * Supplies Koin with a CurrencyExchangeRepositoryImpl built from the scope's ApiInterface and
 * Android context.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.repo.remote.category.currencyexchange.CurrencyExchangeRepositoryImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CurrencyExchangeRepositoryDefinition :
    Function2<Scope, DefinitionParameters, CurrencyExchangeRepositoryImpl> {
    /**
     * ApiInterface must be registered and androidContext() set when Koin starts, or the lookup
     * throws. The passed parameters are never read.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): CurrencyExchangeRepositoryImpl = CurrencyExchangeRepositoryImpl(
        scope.get<ApiInterface>(), scope.androidContext()
    )
}

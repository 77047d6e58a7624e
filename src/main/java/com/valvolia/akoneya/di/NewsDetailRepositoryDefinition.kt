/*
 * Builds a NewsDetailRepositoryImpl from the ApiInterface and Android context held by the Koin
 * scope. The parameters go unused, so construction depends only on the scope.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.repo.remote.newdetail.NewsDetailRepositoryImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object NewsDetailRepositoryDefinition :
    Function2<Scope, DefinitionParameters, NewsDetailRepositoryImpl> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): NewsDetailRepositoryImpl = NewsDetailRepositoryImpl(scope.get<ApiInterface>(), scope.androidContext())
}

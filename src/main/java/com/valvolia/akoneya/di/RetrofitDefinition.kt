/*
 * Resolves the OkHttpClient from the scope, passes it to provideRetrofit and returns that Retrofit
 * to Koin. The parameters are ignored.
 */
package com.valvolia.akoneya.di

import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

object RetrofitDefinition : Function2<Scope, DefinitionParameters, Retrofit> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): Retrofit = provideRetrofit(scope.get<OkHttpClient>())
}

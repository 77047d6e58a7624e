/*
 * Hands the scope's PreferenceManager to provideCustomInterceptor and returns the resulting
 * CustomInterceptor, ignoring definition parameters.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.network.CustomInterceptor
import com.valvolia.akoneya.utils.PreferenceManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CustomInterceptorDefinition : Function2<Scope, DefinitionParameters, CustomInterceptor> {
    /**
     * PreferenceManager must already be resolvable; preferenceModule declares it as a single.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): CustomInterceptor = provideCustomInterceptor(scope.get<PreferenceManager>())
}

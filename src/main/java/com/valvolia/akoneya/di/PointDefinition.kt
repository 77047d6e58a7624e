/*
 * Supplies PointImpl to Koin, resolving ApiInterface from the scope and taking the Android context
 * configured for Koin. The parameters argument is never read.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.repo.remote.lifestyle.PointImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PointDefinition : Function2<Scope, DefinitionParameters, PointImpl> {
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): PointImpl = PointImpl(scope.get<ApiInterface>(), scope.androidContext())
}

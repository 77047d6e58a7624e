/*
 * Koin definition for MainScreenViewModel that supplies the update-version repository, fetched
 * from the scope when invoke runs.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.repo.remote.updateversion.UpdateVersionRepoImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MainScreenViewModelDefinition : Function2<Scope, DefinitionParameters, com.valvolia.akoneya.presentation.MainScreenViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters) = com.valvolia.akoneya.presentation.MainScreenViewModel(p1.get<UpdateVersionRepoImpl>(null, null))
}

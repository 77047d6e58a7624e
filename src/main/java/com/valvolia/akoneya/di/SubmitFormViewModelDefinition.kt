/*
 * Koin definition that constructs SubmitFormViewModel, passing it the PointImpl instance resolved
 * from the calling scope.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.lifestyle.SubmitFormViewModel
import com.valvolia.akoneya.repo.remote.lifestyle.PointImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SubmitFormViewModelDefinition : Function2<Scope, DefinitionParameters, SubmitFormViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): SubmitFormViewModel {
        // The lookup is unqualified, and Koin throws if PointImpl has no registration.
        return SubmitFormViewModel(p1.get<PointImpl>(null, null))
    }
}

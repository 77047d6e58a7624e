/*
 * Koin definition function that creates a PublicHolidayViewModel, injecting the
 * PublicHolidayRepositoryImpl looked up in the calling scope.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.category.PublicHolidayViewModel
import com.valvolia.akoneya.repo.remote.category.publicholiday.PublicHolidayRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PublicHolidayViewModelDefinition : Function2<Scope, DefinitionParameters, PublicHolidayViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): PublicHolidayViewModel {
        // The lookup happens on every call, so a missing PublicHolidayRepositoryImpl binding
        // surfaces only when this view model is requested.
        return PublicHolidayViewModel(
            publicHolidayRepositoryImpl = scope.get<PublicHolidayRepositoryImpl>()
        )
    }
}

/*
 * Koin definition that turns a Scope and its parameters into a NotificationViewModel holding the
 * scope's NotificationRepositoryImpl.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.notification.NotificationViewModel
import com.valvolia.akoneya.repo.remote.notification.NotificationRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object NotificationViewModelDefinition : Function2<Scope, DefinitionParameters, NotificationViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): NotificationViewModel {

        // The repository is resolved by type at construction time, so a missing binding fails when
        // the view model is first requested.
        return NotificationViewModel(
            notificationRepositoryImpl = scope.get<NotificationRepositoryImpl>()
        )
    }
}

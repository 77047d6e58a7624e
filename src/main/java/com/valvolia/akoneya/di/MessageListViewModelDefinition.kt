/*
 * Builds a MessageListViewModel backed by the ChatRepositoryImpl that the given Koin scope
 * resolves.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.MessageListViewModel
import com.valvolia.akoneya.repo.remote.chat.ChatRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MessageListViewModelDefinition : Function2<Scope, DefinitionParameters, MessageListViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): MessageListViewModel {
        // RecentSearchViewModelDefinition also requests ChatRepositoryImpl; whether both get one
        // instance depends on that type's own binding.
        return MessageListViewModel(
            chatRepositoryImpl = scope.get<ChatRepositoryImpl>()
        )
    }

}

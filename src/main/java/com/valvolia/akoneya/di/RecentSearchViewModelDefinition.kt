/*
 * Koin definition for RecentSearchViewModel that joins a cached recent-search repository and the
 * chat repository, both taken from the same scope.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.RecentSearchViewModel
import com.valvolia.akoneya.repo.cache.recentsearch.RecentSearchCacheRepoImpl
import com.valvolia.akoneya.repo.remote.chat.ChatRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RecentSearchViewModelDefinition : Function2<Scope, DefinitionParameters, RecentSearchViewModel>  {
    override fun invoke(scope: Scope, params: DefinitionParameters): RecentSearchViewModel {
        // Arguments are evaluated in order, so the cache repo is resolved first, and a failure
        // there stops the chat lookup from running.
        return RecentSearchViewModel(
            recentSearchCacheRepoImpl = scope.get<RecentSearchCacheRepoImpl>(),
            chatRepositoryImpl = scope.get<ChatRepositoryImpl>()
        )
    }


}

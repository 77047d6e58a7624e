/*
 * Supplies Koin with a PostalCodeViewModel whose PostalCodeRepositoryImpl comes from the scope
 * passed in.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.category.PostalCodeViewModel
import com.valvolia.akoneya.repo.remote.category.postalcode.PostalCodeRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PostalCodeViewModelDefinition : Function2<Scope, DefinitionParameters, PostalCodeViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): PostalCodeViewModel {
        // Each invoke constructs a separate view model; Koin throws here if
        // PostalCodeRepositoryImpl has no definition.
        return PostalCodeViewModel(
            postalCodeRepositoryImpl = scope.get<PostalCodeRepositoryImpl>()
        )
    }

}

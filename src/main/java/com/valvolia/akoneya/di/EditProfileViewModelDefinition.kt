/*
 * Koin definition that constructs EditProfileViewModel around the user profile repository looked
 * up in the given scope.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.authenication.EditProfileViewModel
import com.valvolia.akoneya.repo.remote.profile.UserProfileRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object EditProfileViewModelDefinition : Function2<Scope, DefinitionParameters, EditProfileViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): EditProfileViewModel {
        // The lookup is by the concrete UserProfileRepositoryImpl class, not an interface, with
        // the default qualifier.
        return EditProfileViewModel(p1.get<UserProfileRepositoryImpl>(null, null))
    }
}

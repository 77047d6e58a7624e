/*
 * Wraps a Koin lookup of SocialPostDetailViewModel as a no-argument function. It holds the owner,
 * the optional qualifier and the optional parameter supplier until invoked.
 */
package com.valvolia.akoneya.ui.activity.social

import androidx.lifecycle.ViewModelStoreOwner

import com.valvolia.akoneya.presentation.social.SocialPostDetailViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class SocialPostDetailViewModelInitializer(owner: ViewModelStoreOwner, qualifier: Qualifier?, parameters: Function0<DefinitionParameters>?) : Function0<SocialPostDetailViewModel> {
    private val owner = owner

    private val qualifier = qualifier

    private val parameters = parameters

    /**
     * Resolves through the owner's ViewModelStore, so repeated calls return the same stored
     * instance.
     */
    override fun invoke(): SocialPostDetailViewModel = owner.getViewModel(SocialPostDetailViewModel::class, qualifier, parameters)
}

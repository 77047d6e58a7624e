/*
 * Wraps a Koin lookup of SocialTimelineViewModel as a no-argument function. It keeps the owner,
 * the optional qualifier and the optional parameter supplier until invoked.
 */
package com.valvolia.akoneya.ui.activity.social

import androidx.lifecycle.ViewModelStoreOwner

import com.valvolia.akoneya.presentation.social.SocialTimelineViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class SocialTimelineViewModelInitializer(owner: ViewModelStoreOwner, qualifier: Qualifier?, parameters: Function0<DefinitionParameters>?) : Function0<SocialTimelineViewModel> {
    private val owner = owner

    private val qualifier = qualifier

    private val parameters = parameters

    /**
     * Goes through the owner's ViewModelStore, so repeat calls return the stored instance.
     */
    override fun invoke(): SocialTimelineViewModel = owner.getViewModel(SocialTimelineViewModel::class, qualifier, parameters)
}

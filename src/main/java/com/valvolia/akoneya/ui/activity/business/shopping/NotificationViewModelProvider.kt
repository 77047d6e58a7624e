/*
 * Builds a NotificationViewModel on demand: invoking this function asks Koin to resolve it against
 * the given owner, passing the optional qualifier and parameters through unchanged.
 */
package com.valvolia.akoneya.ui.activity.business.shopping

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.valvolia.akoneya.presentation.notification.NotificationViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class NotificationViewModelProvider(private val owner: ViewModelStoreOwner, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<ViewModel> {
    override fun invoke(): ViewModel {
        // The ViewModel is held in the owner's ViewModelStore, so later calls for the same owner
        // get that stored instance.
        return owner.getViewModel(NotificationViewModel::class, qualifier, parameters)
    }
}

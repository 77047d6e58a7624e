/*
 * Builds a ShoppingViewModel on demand: each invocation asks Koin to resolve it for the stored
 * owner, forwarding the optional qualifier and parameters.
 */
package com.valvolia.akoneya.ui.activity.business.shopping

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.valvolia.akoneya.presentation.business.ShoppingViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ShoppingViewModelProvider(private val owner: ViewModelStoreOwner, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Function0<ViewModel> {
    override fun invoke(): ViewModel {
        // Resolution is scoped to the owner's ViewModelStore, so the instance outlives
        // configuration changes of that owner.
        return owner.getViewModel(ShoppingViewModel::class, qualifier, parameters)
    }
}

/*
 * Gives any Android component a lazy delegate that fetches the PreferenceManager from Koin on
 * first access, passing through an optional qualifier and parameters.
 */
package com.valvolia.akoneya.ui.activity.social

import android.content.ComponentCallbacks
import com.valvolia.akoneya.utils.PreferenceManager
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal inline fun ComponentCallbacks.injectPreferenceManager(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
) = lazy { getKoin().get<PreferenceManager>(qualifier, parameters) }

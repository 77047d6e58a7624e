/*
 * Lazy Koin delegate for components that resolves SocketProvider only when the property is first
 * read, passing any qualifier and parameters to Koin.
 */
package com.valvolia.akoneya.ui.activity.social

import android.content.ComponentCallbacks
import com.valvolia.akoneya.network.SocketProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal inline fun ComponentCallbacks.injectSocketProvider(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
) = lazy { getKoin().get<SocketProvider>(qualifier, parameters) }

/*
 * Creates a lazy value with no locking, so use it from one thread only.
 */
package com.valvolia.akoneya.ui.uiextension

fun <T> lazyUnsychronized(initializer: () -> T): Lazy<T> {
    return lazy(LazyThreadSafetyMode.NONE, initializer)
}

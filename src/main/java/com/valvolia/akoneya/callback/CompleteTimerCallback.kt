/*
 * Single no-argument callback, onTimerComplete, for signalling timer completion.
 */
package com.valvolia.akoneya.callback

interface CompleteTimerCallback {
    fun onTimerComplete()
}

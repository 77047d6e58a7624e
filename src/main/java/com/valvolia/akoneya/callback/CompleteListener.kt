/*
 * Single no-argument callback for signalling completion, carrying no data.
 */
package com.valvolia.akoneya.callback

interface CompleteListener {
    fun onComplete()
}

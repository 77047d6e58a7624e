/*
 * LiveData that delivers each set value only once. setValue raises a pending flag, and the
 * wrapping observer forwards the value only if it can clear that flag.
 */
package com.valvolia.akoneya.network.networkutils

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val mPending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {

        }

        // Observe the internal MutableLiveData
        super.observe(owner, Observer<T>() {
            // With several observers, only the first one to clear the flag receives the value. An
            // observer that re-subscribes later also gets nothing, because the flag is already
            // clear.
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(it)
            }
        })
    }

    @MainThread
    override fun setValue(value: T?) {
        mPending.set(true)
        super.setValue(value)
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
    fun call() {
        value = null
    }

    companion object {
        private const val TAG = "SingleLiveEvent"
    }
}

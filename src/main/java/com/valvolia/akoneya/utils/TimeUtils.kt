/*
 * Runs at most one pending three-second callback at a time on a shared java.util.Timer.
 */
package com.valvolia.akoneya.utils

import com.valvolia.akoneya.callback.CompleteTimerCallback

import java.util.Timer
import java.util.TimerTask

object TimeUtils {
    private var timer = Timer()
    private const val DELAY: Long = 3000

    fun cancelTimer(){
        timer.cancel()
    }

    /**
     * A cancelled Timer cannot schedule again, so a new one replaces it, and each call drops any
     * pending callback. The callback runs on the timer's background thread.
     */
    fun threeSecondTimer(completeTimerCallback: CompleteTimerCallback) {
        timer.cancel()
        timer = Timer()
        timer.schedule(
            object: TimerTask(){
                override fun run() {
                    completeTimerCallback.onTimerComplete()
                }},
            DELAY
        )
    }
}

/*
 * Counts whole seconds on the main thread. startTrack schedules a tick that increments the counter
 * and re-posts itself every second. stopTrack cancels pending ticks but keeps the count until
 * clearTime, and the synchronized accessors let other threads read the count.
 */
package com.lanlatix.bridge.lifecycle_handler.tracker

import android.os.Handler
import android.os.Looper

// Counts elapsed seconds by re-posting a tick on the main looper every second
class TimeCounterTracker() : TimeTracker {
    @Volatile
    private var timeElapsed = 0L

    private val looper: Looper = Looper.getMainLooper()

    private var handler = Handler(looper)

    private var runnable = object : Runnable {
        override fun run() {
            increment()
            handler.postDelayed(this, delayMillis)
        }
    }

    private val delayMillis = 1000L

    @Synchronized override fun clearTime() {
        timeElapsed = 0
    }

    @Synchronized
    override fun getTimeElapsedInSeconds(): Long {
        return timeElapsed
    }

    @Synchronized
    fun increment() {
        timeElapsed++
    }

    override fun startTrack() {
        // The first increment lands one second after start, so stopping sooner adds nothing.
        handler.postDelayed(runnable, delayMillis)
    }

    override fun stopTrack() {
        handler.removeCallbacks(runnable)
    }
}

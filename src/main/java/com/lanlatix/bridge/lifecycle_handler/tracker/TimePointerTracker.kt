/*
 * Sums wall-clock milliseconds over start/stop pairs: each stopTrack adds the span since
 * startTrack to the total, and clearTime resets all three fields.
 */
package com.lanlatix.bridge.lifecycle_handler.tracker

import java.util.Date

class TimePointerTracker : TimeTracker {
    var startTimeInMillis: Long = 0
    var endTimeInMillis: Long = 0
    private var timeTotalInMillis: Long = 0

    override fun startTrack() {
        startTimeInMillis = getCurrentTime()
        endTimeInMillis = 0
    }

    override fun stopTrack() {
        endTimeInMillis = getCurrentTime()
        // A zero start, as after clearTime or before any startTrack, adds nothing; negative spans
        // from a clock stepping back are skipped.
        if (endTimeInMillis != 0L && startTimeInMillis != 0L) {
            val durationInMillis = endTimeInMillis - startTimeInMillis
            if (durationInMillis >= 0) {
                timeTotalInMillis += durationInMillis
            }
        }
    }

    override fun getTimeElapsedInSeconds(): Long {
        // Integer division truncates, so 2999 ms reports 2 seconds.
        return timeTotalInMillis / 1000
    }

    private fun getCurrentTime(): Long {
        return Date().time
    }

    override fun clearTime() {
        startTimeInMillis = 0
        endTimeInMillis = 0
        timeTotalInMillis = 0
    }
}

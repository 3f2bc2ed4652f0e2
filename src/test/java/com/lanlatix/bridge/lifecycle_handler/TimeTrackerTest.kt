/*
 * Checks both trackers' elapsed seconds. The pointer tracker is driven by shifting its start
 * timestamp, and the counter tracker by advancing Robolectric's main looper clock.
 */
package com.lanlatix.bridge.lifecycle_handler

import android.os.Looper
import com.lanlatix.bridge.lifecycle_handler.tracker.TimeCounterTracker
import com.lanlatix.bridge.lifecycle_handler.tracker.TimePointerTracker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TimeTrackerTest {

    @Test
    fun pointerTrackerSumsIntervals() {
        val tracker = TimePointerTracker()
        // Stopping without a start adds nothing.
        tracker.stopTrack()
        assertEquals(0, tracker.timeElapsedInSeconds)

        tracker.startTrack()
        // Moving the start back fakes elapsed time. The asserted 3 follows from 2500 + 700 = 3200
        // ms summed before dividing; the third interval, which starts 60 s in the future, adds
        // nothing.
        tracker.startTimeInMillis -= 2500
        tracker.stopTrack()
        tracker.startTrack()
        tracker.startTimeInMillis -= 700
        tracker.stopTrack()
        tracker.startTrack()
        tracker.startTimeInMillis += 60_000
        tracker.stopTrack()
        assertEquals(3, tracker.timeElapsedInSeconds)

        tracker.clearTime()
        assertEquals(0, tracker.timeElapsedInSeconds)
    }

    @Test
    fun counterTrackerCountsWhileTracking() {
        val tracker = TimeCounterTracker()
        val looper = shadowOf(Looper.getMainLooper())
        tracker.startTrack()
        // The counter ticks on the main looper, so 3.5 s of looper time gives 3; after stopTrack
        // another 5 s adds nothing.
        looper.idleFor(Duration.ofMillis(3500))
        assertEquals(3, tracker.timeElapsedInSeconds)

        tracker.stopTrack()
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals(3, tracker.timeElapsedInSeconds)
    }
}

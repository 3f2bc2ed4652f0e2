/*
 * Splits time into active and inactive spans with two trackers. Pausing starts the inactive
 * tracker and stops the active one; resuming reverses this after reporting both elapsed values in
 * seconds.
 */
package com.lanlatix.bridge.lifecycle_handler.lifecycle

import com.lanlatix.bridge.lifecycle_handler.tracker.TimePointerTracker
import com.lanlatix.bridge.lifecycle_handler.tracker.TimeTracker

internal class LifecyclePointerHandler: LifecycleHandler {

    private val inActiveTimeTracker: TimeTracker = TimePointerTracker()
    private val activeTimeTracker: TimeTracker = TimePointerTracker()

    /**
     * The handler begins in the active state, so active time counts from construction.
     */
    init {
        activeTimeTracker.startTrack()
        inActiveTimeTracker.stopTrack()
    }

    override fun onPause() {
        inActiveTimeTracker.startTrack()

        activeTimeTracker.stopTrack()
    }

    override fun onResume(callback: ((Long, Long) -> Unit)?) {
        inActiveTimeTracker.stopTrack()
        callback?.let {
            callback(activeTimeTracker.timeElapsedInSeconds,
                inActiveTimeTracker.timeElapsedInSeconds)
        }
        // Inactive time is cleared only after the callback has read it; active time is cleared
        // only by reset.
        inActiveTimeTracker.clearTime()

        activeTimeTracker.startTrack()
    }

    override fun reset() {
        inActiveTimeTracker.clearTime()
        activeTimeTracker.clearTime()
    }

}

/*
 * Sends session time-tracking requests through TrackTimeExecutor, driven by lifecycle callbacks.
 * init builds the one shared request and sends it. reset relabels that request as a session start
 * with a new id and sends it again. onResume asks the lifecycle handler for active and inactive
 * times, and once inactivity reaches the timeout it sends a session end and restarts tracking.
 * Every method except onPause does nothing until init has run, and each send blocks on the
 * executor's future.
 */
package com.lanlatix.bridge.lifecycle_handler.presenter

import com.google.gson.Gson
import com.lanlatix.bridge.async.TrackTimeExecutor
import com.lanlatix.bridge.common.Log
import com.lanlatix.bridge.dto.EventId
import com.lanlatix.bridge.dto.TimeTrackData
import com.lanlatix.bridge.dto.TimeTrackRequest
import com.lanlatix.bridge.lifecycle_handler.lifecycle.LifecycleHandler
import com.lanlatix.bridge.lifecycle_handler.lifecycle.LifecyclePointerHandler

class TimePointerPresenter : TimePresenter {

    val tag = "PlayOn_PostbackSessions"
    private lateinit var timeTrackRequest: TimeTrackRequest
    var lifecycleHandler: LifecycleHandler = LifecyclePointerHandler()
    private var trackTimeExecutor = TrackTimeExecutor(tag)

    /**
     * Blocks on get() until the executor answers; a false result is only logged, and the request
     * is logged as JSON either way.
     */
    private fun doInitRequest() {
        if (::timeTrackRequest.isInitialized) {
            if (!trackTimeExecutor.execute(timeTrackRequest).get())
                Log.e(tag, "Error while executing timeTrackRequest")
            Log.i(tag, "Track request is: ${Gson().toJson(timeTrackRequest)}")
        }
    }

    override fun init(url: String, sessionTimeout: Int, timeTrackData: TimeTrackData) {
        timeTrackRequest = TimeTrackRequest(url, sessionTimeout, timeTrackData)
        doInitRequest()
    }

    override fun onPause() {
        lifecycleHandler.onPause()
    }

    override fun onResume(onResetUnit: (() -> Unit)?) {
        // Before init this neither sends nor resumes the handler; if sessionTimeout is null, the
        // callback never ends the session.
        if (::timeTrackRequest.isInitialized) {
            // Ends the session once the inactive time reaches the session timeout, then starts tracking anew
            lifecycleHandler.onResume { activeTime, inActiveTime ->
                timeTrackRequest.sessionTimeout?.let { timeout ->
                    if (inActiveTime < timeout) {
                        Log.d(tag, "inActiveTime time: $inActiveTime, but required time: $timeout, sessionId: ${timeTrackRequest.data.sessionId}")
                    } else {
                        // Mutates the shared request in place, so it stays a SESSION_END until
                        // reset sets SESSION_START again.
                        timeTrackRequest.data.apply {
                            sessionLength = activeTime
                            eventId = EventId.SESSION_END
                        }
                        if (!trackTimeExecutor.execute(timeTrackRequest).get())
                            Log.e(tag, "Error while executing timeTrackRequest")
                        else
                            Log.d(tag, "logged active time: $activeTime, inactive time is: $inActiveTime, timeout is: $timeout, sessionId: ${timeTrackRequest.data.sessionId}")
                        Log.i(tag, "Track request is: ${Gson().toJson(timeTrackRequest)}")
                        // With inActiveTime 45 and timeout 30, the end is sent with sessionLength
                        // set to activeTime, then the callback runs and the handler is reset and
                        // resumed with no callback; with inActiveTime 10, only the log above runs.
                        onResetUnit?.invoke()
                        lifecycleHandler.reset()
                        lifecycleHandler.onResume()
                    }
                }
            }
        }
    }

    override fun reset(sessionID: String) {
        if (::timeTrackRequest.isInitialized) {
            timeTrackRequest.data.apply {
                eventId = EventId.SESSION_START
                this.sessionId = sessionID
                // Clears the length left by an earlier SESSION_END, so the start request carries
                // none.
                sessionLength = null
            }
            doInitRequest()
        }
    }

}

/*
 * Presenter contract: init takes a url, a session timeout and tracking data, and reset takes a
 * session ID.
 */
package com.lanlatix.bridge.lifecycle_handler.presenter

import com.lanlatix.bridge.dto.TimeTrackData

internal interface TimePresenter {
    fun init(
        url: String, sessionTimeout: Int, timeTrackData: TimeTrackData
    )
    fun onResume(onResetUnit: (() -> Unit)? = null)
    fun onPause()
    fun reset(sessionID: String)
}

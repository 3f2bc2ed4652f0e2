/*
 * Contract for pause, resume and reset hooks; onResume can pass two Long values to an optional
 * callback.
 */
package com.lanlatix.bridge.lifecycle_handler.lifecycle

interface LifecycleHandler {
    fun onResume(callback: ((Long, Long) -> Unit)? = null)
    fun onPause()
    fun reset()
}

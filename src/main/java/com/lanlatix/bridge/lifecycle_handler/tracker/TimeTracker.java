/*
 * Contract for timers that start, stop, clear and report elapsed whole seconds.
 */
package com.lanlatix.bridge.lifecycle_handler.tracker;

/**
 * Java, so that Kotlin callers may read getTimeElapsedInSeconds() as timeElapsedInSeconds.
 */
public interface TimeTracker {
    void startTrack();

    void stopTrack();

    void clearTime();

    long getTimeElapsedInSeconds();
}

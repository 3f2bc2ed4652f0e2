/*
 * The two session events; tests see each sent by name as event_id in tracking posts.
 */
package com.lanlatix.bridge.dto

enum class EventId {
    SESSION_START,
    SESSION_END
}

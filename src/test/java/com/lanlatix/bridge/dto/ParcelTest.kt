/*
 * Round-trips InitData and TimeTrackRequest through a Parcel and expects equal objects back, after
 * building InitData from a JSON answer with Gson.
 */
package com.lanlatix.bridge.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParcelTest {

    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // Rewinding to 0 makes the creator read from the start of what was written; the parcel is
        // recycled only after reading.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun initDataReadFromAnswerSurvivesParcel() {
        val answer = """{"session_id": "s1", "country": "DE", "gdpr_applies": null, "ccpa_applies": true,
            "tracking_session_event_api": "https://track.example/session"}"""
        // sdkVersion is not part of the answer, so it is set after parsing.
        val initData = Gson().fromJson(answer, InitData::class.java).apply { sdkVersion = "1.0" }

        assertEquals(listOf("s1", "DE", "https://track.example/session"),
            listOf(initData.sessionId, initData.country, initData.trackingSessionEventApi))
        assertEquals(true, initData.ccpa_applies)
        // With gdpr_applies null in the answer, gdprSafe is expected to be false.
        assertFalse(initData.gdprSafe)
        assertEquals(initData, roundTrip(initData, InitData.CREATOR))
    }

    @Test
    fun timeTrackRequestSurvivesParcel() {
        val ended = TimeTrackRequest("https://track.example", null,
            TimeTrackData("s1", EventId.SESSION_END, "p", "pkg", "1.0", sessionLength = 42))
        // The bare request covers a null eventId and a non-null second argument, the opposite of
        // the first case.
        val bare = TimeTrackRequest("https://track.example", 30, TimeTrackData(eventId = null))

        assertEquals(ended, roundTrip(ended, TimeTrackRequest.CREATOR))
        assertEquals(bare, roundTrip(bare, TimeTrackRequest.CREATOR))
    }
}

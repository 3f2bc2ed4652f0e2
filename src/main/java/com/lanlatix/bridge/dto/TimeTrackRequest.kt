/*
 * Bundles a target URL, an optional session timeout and a TimeTrackData payload into one
 * module-internal Parcelable request. Writing emits the URL, then the flagged timeout, then the
 * payload's own fields, and reading consumes them in that same order.
 */
package com.lanlatix.bridge.dto

import android.os.Parcel
import android.os.Parcelable

internal data class TimeTrackRequest(
        var url: String? = null,
        var sessionTimeout: Int? = null,
        val data: TimeTrackData = TimeTrackData()
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        // Nullable timeout is written as a presence flag followed by the value
        val sessionTimeout = this.sessionTimeout
        if (sessionTimeout != null) {
            parcel.writeInt(1)
            parcel.writeInt(sessionTimeout)
        } else {
            parcel.writeInt(0)
        }
        // The payload's fields are appended inline into this parcel, so createFromParcel has to
        // call TimeTrackData.CREATOR directly on the same parcel.
        data.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TimeTrackRequest> {
        override fun createFromParcel(parcel: Parcel): TimeTrackRequest {
            return TimeTrackRequest(
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    TimeTrackData.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<TimeTrackRequest?> {
            return arrayOfNulls(size)
        }
    }
}

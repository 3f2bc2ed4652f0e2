/*
 * Holds one time-tracking event record whose fields Gson maps to snake_case JSON keys, and which
 * can also be passed as a Parcelable. It can be seeded from an InitData, which copies the package,
 * playon, session and SDK version values. The parcel layout is a fixed field order that
 * createFromParcel must read back in the same sequence.
 */
package com.lanlatix.bridge.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TimeTrackData(
        @SerializedName("session_id")
        var sessionId: String? = "",
        @SerializedName("event_id")
        var eventId: EventId? = EventId.SESSION_START,
        @SerializedName("playon_id")
        var playonId: String? = "",
        @SerializedName("package_id")
        var packageId: String? = "",
        @SerializedName("sdk_version")
        var sdkVersion: String = "",
        @SerializedName("platform")
        val platform: String = "android",
        @SerializedName("session_length")
        var sessionLength: Long? = null
) : Parcelable {

    /**
     * Fields not copied from initData keep their defaults, so eventId starts as SESSION_START,
     * platform as "android" and sessionLength as null.
     */
    constructor(initData: InitData) : this() {
        packageId = initData.packageId
        playonId = initData.playOnIdentifier
        sessionId = initData.sessionId
        sdkVersion = initData.sdkVersion
    }

    /**
     * The field order here is the parcel format, so any reordering must be mirrored in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sessionId)
        // Nullable values are written as a presence flag followed by the value
        val eventId = this.eventId
        if (eventId != null) {
            parcel.writeInt(1)
            parcel.writeString(eventId.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(playonId)
        parcel.writeString(packageId)
        parcel.writeString(sdkVersion)
        parcel.writeString(platform)
        val sessionLength = this.sessionLength
        // A null sessionLength writes only the 0 flag, so reading restores null rather than 0.
        if (sessionLength != null) {
            parcel.writeInt(1)
            parcel.writeLong(sessionLength)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TimeTrackData> {
        override fun createFromParcel(parcel: Parcel): TimeTrackData {
            // The arguments read fields in the order they were written. eventId and sessionLength
            // first check their presence flag, and eventId is restored by name through valueOf.
            return TimeTrackData(
                    parcel.readString(),
                    if (parcel.readInt() != 0) EventId.valueOf(parcel.readString()!!) else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    if (parcel.readInt() != 0) parcel.readLong() else null
            )
        }

        override fun newArray(size: Int): Array<TimeTrackData?> {
            return arrayOfNulls(size)
        }
    }
}

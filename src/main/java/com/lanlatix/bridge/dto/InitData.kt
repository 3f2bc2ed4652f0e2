/*
 * Holds session settings that Gson fills from JSON by the serialized names, and carries them
 * across Android Parcels. writeToParcel and Creator.createFromParcel must handle the fields in the
 * same order: two strings, then the two nullable flags each written as a presence int plus a
 * value, then four strings. The companion's CREATOR is the static field Android looks up to
 * rebuild instances.
 */
package com.lanlatix.bridge.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class InitData(
    @SerializedName("session_id")
    var sessionId: String? = "",
    @SerializedName("country")
    var country: String? = "",
    @SerializedName("gdpr_applies")
    var gdprApplies: Boolean? = false,
    @SerializedName("ccpa_applies")
    var ccpa_applies: Boolean? = false,
    @SerializedName("tracking_session_event_api")
    var trackingSessionEventApi: String? = "",
    var playOnIdentifier: String? = "",
    var packageId: String? = "",
    var sdkVersion: String = ""
) : Parcelable {

    /**
     * Turns a null flag into false, so a null gdprApplies gives a gdprSafe of false.
     */
    val gdprSafe get() = gdprApplies ?: false
    val ccpaSafe get() = ccpa_applies ?: false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sessionId)
        parcel.writeString(country)

        // Nullable booleans are written as a presence flag followed by the value
        gdprApplies?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: run {
            // A lone 0 marks null, so the reader takes no value int after it.
            parcel.writeInt(0)
        }

        ccpa_applies?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: run {
            parcel.writeInt(0)
        }

        parcel.writeString(trackingSessionEventApi)
        parcel.writeString(playOnIdentifier)
        parcel.writeString(packageId)
        // sdkVersion is non-null and the reader asserts it with !!, so its slot must match on both
        // sides.
        parcel.writeString(sdkVersion)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<InitData> {
        override fun createFromParcel(parcel: Parcel): InitData {
            // Reads in the exact write order. For each flag, the ints 1 then 0 give false, and a
            // lone 0 gives null.
            return InitData(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<InitData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InitData> = Creator()
    }
}

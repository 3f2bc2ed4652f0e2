/*
 * Holds remote timing, volume and reward-popup settings that Gson fills from snake_case JSON keys.
 * Second-based fields are also exposed as millisecond views computed on every read. The two popup
 * drawables are loaded lazily from their links through ConfigRequest.URLToImage.
 */
package com.lanlatix.bridge.dto

import android.graphics.drawable.Drawable
import com.google.gson.annotations.SerializedName
import com.lanlatix.bridge.async.ConfigRequest

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor, so fields
 * whose keys are absent from the JSON keep these values.
 */
data class RemoteConfigData(
    @SerializedName(value = "requests_wait_time") var requestWaitTimeSeconds: Int = 20,
    @SerializedName(value = "protection_capping") var protectionTimes: Int = 3,
    @SerializedName(value = "protection_wait_time") var protectionDelay: Int = 30,
    @SerializedName(value = "skip_wait_time") var skipSeconds: Int = 15,
    @SerializedName(value = "min_skip_wait_time") var minSkipSeconds: Int = 10,
    @SerializedName(value = "mute_wait_time") var muteSeconds: Int = 10,
    @SerializedName(value = "min_mute_wait_time") var minMuteSeconds: Int = 5,
    @SerializedName(value = "max_ad_volume") var maxAdVolume: Int = 100,
    @SerializedName(value = "min_ad_volume") var minAdVolume: Int = 0,
    @SerializedName(value = "volume_break_point") var volumeBreakPoint: Int = 100,
    @SerializedName(value = "cache_interval") var adExpireSeconds: Int = 3600,
    @SerializedName(value = "pause_interval") var adPauseIntervalSeconds: Int = 300, //5 minutes
    @SerializedName(value = "reward_inlevel_time") var rewardInLevelTimeSeconds: Int = 15,
    @SerializedName(value = "reward_endlevel_time") var rewardEndLevelTimeSeconds: Int = 0,
    @SerializedName(value = "reward_min_volume_level") var rewardMinVolumeLevel: Int = 20,
    @SerializedName(value = "reward_inlevel_popup") var rewardInLevelPopupLink: String = "",
    @SerializedName(value = "reward_endlevel_popup") var rewardEndLevelPopupLink: String = "",
    @SerializedName(value = "impression_callback_enabled") var impressionCallbackEnabled: Boolean = false,
    @SerializedName(value = "session_timeout") var sessionTimeout: Int = 0
) {

    // The first read downloads the image (keep it off the main thread), so the links Gson assigns
    // after construction are used. Once loaded, reassigning the link leaves it unchanged.
    var rewardInLevelPopup: Drawable? = null
        get() = field ?: (if (rewardInLevelPopupLink != null) ConfigRequest.URLToImage(rewardInLevelPopupLink, "RemoteConfigData") else null).also { field = it }
    // Cached in its own field, apart from the in-level image; if the download yields null, the
    // field stays null and the next read tries again.
    var rewardEndLevelPopup: Drawable? = null
        get() = field ?: (if (rewardEndLevelPopupLink != null) ConfigRequest.URLToImage(rewardEndLevelPopupLink, "RemoteConfigData") else null).also { field = it }

    // Each millisecond view multiplies the current seconds value on every read, so the default 20
    // gives 20000, and later edits to the seconds field show up at once.
    val requestWaitTimeMs: Int
        get() {
            // Int multiplication wraps silently for values above 2147483 seconds, giving a wrong
            // or negative result.
            return requestWaitTimeSeconds * 1000
        }

    val protectionDelayMs: Int
        get() {
            return protectionDelay * 1000
        }

    val skipMs: Int
        get() {
            return skipSeconds * 1000
        }

    val minSkipMs: Int
        get() {
            return minSkipSeconds * 1000
        }

    val muteMs: Int
        get() {
            return muteSeconds * 1000
        }

    val minMuteMs: Int
        get() {
            return minMuteSeconds * 1000
        }

    // The default of 3600 seconds gives 3600000 ms, one hour.
    val adExpireMs: Int
        get() {
            return adExpireSeconds * 1000
        }

    val adPauseIntervalMs: Int
        get() {
            return adPauseIntervalSeconds * 1000
        }

    val rewardInLevelTimeMs: Int
        get() {
            return rewardInLevelTimeSeconds * 1000
        }
    // With the default of 0 seconds this yields 0 ms.
    val rewardEndLevelTimeMs: Int
        get() {
            return rewardEndLevelTimeSeconds * 1000
        }
}

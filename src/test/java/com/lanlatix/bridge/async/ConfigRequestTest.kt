/*
 * Checks ConfigRequest against the HTTPS mock server: the parsed config result, the wait time it
 * reports on success and failure, the RemoteConfigData JSON names and defaults, and popup images
 * downloaded from a URL.
 */
package com.lanlatix.bridge.async

import android.graphics.drawable.BitmapDrawable
import com.google.gson.Gson
import com.lanlatix.bridge.TestHttps
import com.lanlatix.bridge.dto.RemoteConfigData
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ConfigRequestTest {
    private val server = TestHttps.server()
    private val waits = mutableListOf<Int>()
    /**
     * The lambda records each wait value ConfigRequest reports, so a test can check which delay
     * was requested.
     */
    private val request = ConfigRequest({ waits.add(it) }, "test")

    @After
    fun stop() = server.shutdown()

    @Test
    fun fetchesConfigAndAsksForLongWait() {
        server.enqueue(MockResponse().setBody("""{"session_timeout": 1800, "skip_wait_time": 7}"""))

        val json = request.execute(server.url("/config").toString()).get()

        assertEquals(1800, json.getInt("session_timeout"))
        // A successful fetch reports a wait of 3600 here, while the failing fetch below reports
        // 30.
        assertEquals(listOf(3600), waits)
    }

    @Test
    fun failedOrMissingUrlGivesNull() {
        server.enqueue(MockResponse().setResponseCode(500))
        assertNull(request.execute(server.url("/config").toString()).get())
        assertEquals(listOf(30), waits)

        // A null URL yields null and reports no wait, so the list stays at the single 30.
        assertNull(ConfigRequest({ waits.add(it) }, "test").execute(null).get())
        assertEquals(listOf(30), waits)
    }

    @Test
    fun modelTakesJsonNamesAndKeepsDefaults() {
        val config = Gson().fromJson("""{"session_timeout": 1800, "skip_wait_time": 7}""", RemoteConfigData::class.java)

        assertEquals(1800, config.sessionTimeout)
        assertEquals(7, config.skipSeconds)
        // Keys missing from the JSON keep the model's defaults, 20 and 3600.
        assertEquals(20, config.requestWaitTimeSeconds)
        assertEquals(3600, config.adExpireSeconds)
    }

    @Test
    fun downloadsPopupImage() {
        val png = ByteArrayOutputStream()
        ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", png)
        // Three copies are queued because three downloads happen: the direct URLToImage call,
        // rewardInLevelPopup and rewardEndLevelPopup. The "not a url" call makes no request.
        repeat(3) { server.enqueue(MockResponse().setBody(Buffer().write(png.toByteArray()))) }
        val url = server.url("/popup.png").toString()

        val image = ConfigRequest.URLToImage(url, "test") as BitmapDrawable
        assertEquals(listOf(3, 2), listOf(image.bitmap.width, image.bitmap.height))
        assertNull(ConfigRequest.URLToImage("not a url", "test"))

        val config = RemoteConfigData(rewardInLevelPopupLink = url)
        assertEquals(3, (config.rewardInLevelPopup as BitmapDrawable).bitmap.width)
        // A popup with no link stays null.
        assertNull(config.rewardEndLevelPopup)

        val received = Gson().fromJson("{\"reward_endlevel_popup\": \"$url\"}", RemoteConfigData::class.java)
        assertEquals(2, (received.rewardEndLevelPopup as BitmapDrawable).bitmap.height)
    }
}

/*
 * Drives TimePointerPresenter against the HTTPS mock server and checks the JSON bodies it POSTs.
 * With a threshold of 1, a pause and resume in quick succession posts nothing, while a pause
 * longer than 1 s posts SESSION_END and runs the resume callback. reset then starts a new session
 * id.
 */
package com.lanlatix.bridge.lifecycle_handler

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lanlatix.bridge.TestHttps
import com.lanlatix.bridge.dto.InitData
import com.lanlatix.bridge.dto.TimeTrackData
import com.lanlatix.bridge.lifecycle_handler.presenter.TimePointerPresenter
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TimePointerPresenterTest {
    private val server = TestHttps.server()
    private val initData = InitData(sessionId = "s1", playOnIdentifier = "player", packageId = "com.app", sdkVersion = "2.0")
    private val presenter = TimePointerPresenter()

    @After
    fun stop() = server.shutdown()

    private fun nextPost(): JsonObject {
        // Posts arrive from another thread, so this waits up to 5 s; the !! fails the test when
        // nothing came.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("POST", request.method)
        return JsonParser.parseString(request.body.readUtf8()).asJsonObject
    }

    @Test
    fun postsSessionStartAndEnd() {
        repeat(3) { server.enqueue(MockResponse().setBody("{}")) }
        presenter.init(server.url("/session").toString(), 1, TimeTrackData(initData))

        val start = nextPost()
        assertEquals("SESSION_START", start["event_id"].asString)
        assertEquals(listOf("s1", "player", "com.app", "2.0", "android"),
            listOf("session_id", "playon_id", "package_id", "sdk_version", "platform").map { start[it].asString })

        presenter.onPause()
        presenter.onResume()
        assertEquals(1, server.requestCount)

        var resetCalled = false
        presenter.onPause()
        // 1.1 s outlasts the threshold of 1 passed to init.
        Thread.sleep(1100)
        presenter.onResume { resetCalled = true }
        val end = nextPost()
        assertEquals("SESSION_END", end["event_id"].asString)
        assertEquals("s1", end["session_id"].asString)
        assertTrue(end.has("session_length"))
        assertTrue(resetCalled)

        // The restart posts SESSION_START with the new id and no session_length.
        presenter.reset("s2")
        val restart = nextPost()
        assertEquals("SESSION_START", restart["event_id"].asString)
        assertEquals("s2", restart["session_id"].asString)
        assertFalse(restart.has("session_length"))
    }

    @Test
    fun rejectedPostLeavesPresenterWorking() {
        server.enqueue(MockResponse().setResponseCode(401))
        server.enqueue(MockResponse().setBody("{}"))
        // With a threshold of 0, even an instant pause and resume ends the session. The 401 answer
        // to the start post must not stop that end post.
        presenter.init(server.url("/session").toString(), 0, TimeTrackData(initData))
        presenter.onPause()
        presenter.onResume()

        assertEquals(2, server.requestCount)
        // Discards the rejected start request, so nextPost reads the end post.
        server.takeRequest(5, TimeUnit.SECONDS)
        assertEquals("SESSION_END", nextPost()["event_id"].asString)
    }
}

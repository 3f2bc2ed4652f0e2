/*
 * Covers AsyncTaskResultExecutor and NullValidator under Robolectric. The Runner holds its worker
 * on a latch, so a test can cancel it mid-run and then drain the main looper to see which
 * callbacks fire.
 */
package com.lanlatix.bridge.common

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class CommonTest {

    private class Runner(private val gate: CountDownLatch) : AsyncTaskResultExecutor<Int, Int, String>() {
        var worker: Thread? = null
        var posted: String? = null
        var cancelled = false
        val progress = mutableListOf<Int>()

        override fun doInBackground(params: Int): String {
            worker = Thread.currentThread()
            // The worker blocks here until finish counts the latch down; a latch of 0 lets it pass
            // at once.
            gate.await()
            publishProgress(params)
            return "done $params"
        }

        override fun onPostExecute(result: String) { posted = result }
        override fun onCancelled() { cancelled = true }
        override fun onProgressUpdate(progress: Int) { this.progress.add(progress) }

        fun finish() {
            gate.countDown()
            // Polls up to 500 times at 10 ms (about 5 s) for the background part to end, then runs
            // the callbacks queued on the main looper.
            repeat(500) { if (status != Status.FINISHED) Thread.sleep(10) }
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun runnerDeliversResultOnMainLooper() {
        val runner = Runner(CountDownLatch(0))
        // get returns the background result while onPostExecute and onProgressUpdate are still
        // queued on the paused main looper, hence the empty checks below.
        assertEquals("done 7", runner.execute(7).get())
        assertNotEquals(Looper.getMainLooper().thread, runner.worker)
        assertNull(runner.posted)
        assertEquals(emptyList<Int>(), runner.progress)

        runner.finish()
        assertEquals("done 7", runner.posted)
        assertEquals(listOf(7), runner.progress)
        assertFalse(runner.cancelled)
    }

    @Test
    fun cancelledRunnerCallsOnCancelled() {
        val runner = Runner(CountDownLatch(1))
        runner.execute(7)
        // The cancel happens while the worker waits at the latch, so only onCancelled runs and the
        // progress published afterwards is never delivered.
        runner.cancel(false)
        runner.finish()

        assertTrue(runner.cancelled)
        assertNull(runner.posted)
        assertEquals(emptyList<Int>(), runner.progress)
    }

    private class Holder(val name: String?, val count: Int?, val id: String = "x")

    @Test
    fun nullValidatorNamesNullFields() {
        assertTrue(NullValidator.checkObjectFieldsByNull(Holder(null, null), "check"))
        /**
         * One message per null field, built from the field name and logged under the given tag.
         * The check returns true when any field is null; id defaults to "x" and is not logged.
         */
        assertEquals(listOf("name value is missing, something wrong", "count value is missing, something wrong"),
            ShadowLog.getLogsForTag("check").map { it.msg })

        assertFalse(NullValidator.checkObjectFieldsByNull(Holder("a", 1), "check2"))
    }
}

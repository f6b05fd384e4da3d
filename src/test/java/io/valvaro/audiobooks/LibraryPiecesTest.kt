/*
 * Calls library helper functions directly and pins their edge cases: copyTo with a small buffer
 * and closeFinally with and without a cause. It also covers toArray against collections whose size
 * disagrees with their iterator, maxOf in both argument orders, and ClickHandler hit testing of a
 * link rectangle.
 */
package io.valvaro.audiobooks

import android.view.MotionEvent
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uk.co.deanwild.flowtextview.helpers.ClickHandler
import uk.co.deanwild.flowtextview.models.HtmlLink
import java.io.*
import d.d.closeFinally
import d.d.copyTo
import d.e.a.toArray
import d.f.maxOf

/** The library pieces work when called: stream copy and close, collection to array, larger of two, link taps. */
@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {

    /** Its size() misreports how many elements its iterator gives. */
    private class Lying(private val items: List<Any?>, override val size: Int) : AbstractCollection<Any?>() {
        /**
         * Yields the items while size reports another count, so toArray has to follow the
         * iterator.
         */
        override fun iterator() = items.iterator()
    }

    @Test
    fun streamCopyAndCloseKeepBytesAndCause() {
        val (bytes, out) = ByteArray(1000) { it.toByte() } to ByteArrayOutputStream()
        // A 7-byte buffer needs 143 reads for 1000 bytes, and the returned total must still be the
        // whole 1000.
        assertEquals(1000L, ByteArrayInputStream(bytes).copyTo(out, 7))
        assertArrayEquals(bytes, out.toByteArray())
        val cause = RuntimeException()
        // The close failure is attached to the given cause as a suppressed exception instead of
        // being thrown.
        Closeable { throw IOException("close") }.closeFinally(cause)
        assertEquals("close", cause.suppressed.single().message)
        var closed = 0
        (null as Closeable?).closeFinally(null)
        Closeable { closed++ }.closeFinally(null)
        assertEquals(1, closed)
    }

    @Test
    fun collectionToArrayFollowsTheIterator() {
        assertArrayEquals(arrayOf<Any?>(1, 2, 3), toArray(Lying(listOf(1, 2, 3), 2)))
        // With size 3 and one item, the result has one element, not three.
        assertArrayEquals(arrayOf<Any?>(1), toArray(Lying(listOf(1), 3)))
        val roomy = arrayOf<Any?>(9, 9, 9)
        assertSame(roomy, toArray(listOf(1), roomy))
        // Writing one element into a three-slot array sets the slot after it to null and leaves
        // the last 9 in place.
        assertArrayEquals(arrayOf<Any?>(1, null, 9), roomy)
        val grown = toArray(listOf("a", "b"), arrayOfNulls<String>(1) as Array<Any?>)
        assertArrayEquals(arrayOf("a", "b"), grown)
        // The grown array keeps the String component type of the array passed in.
        assertEquals(String::class.java, grown.javaClass.componentType)
    }

    @Test
    fun largerOfTwo() = assertEquals(listOf(5, 5), listOf(maxOf(3, 5), maxOf(5, 3)))

    @Test
    fun tapOnLinkRegionReportsItsUrl() {
        // The link covers x 10 to 60 and y 10 to 30, and every touch below is at y 20.
        val link = HtmlLink().apply { xOffset = 10f; yOffset = 10f; width = 50f; height = 20f; url = "https://example.org" }
        val touches = ClickHandler { listOf(link) }
        val taps = ArrayList<String>()
        touches.setOnLinkClickListener { taps += it }
        fun touch(action: Int, x: Float) = touches.onTouch(null, MotionEvent.obtain(0, 0, action, x, 20f, 0))
        fun tap(x: Float, upX: Float = x): Boolean {
            touch(MotionEvent.ACTION_DOWN, x); touch(MotionEvent.ACTION_MOVE, upX); return touch(MotionEvent.ACTION_UP, upX)
        }
        assertTrue(tap(20f))
        assertFalse(tap(100f))
        // Moving from 20 to 40 between down and up is not a tap, even though both points are
        // inside the link.
        assertFalse(tap(20f, upX = 40f))
        assertEquals(listOf("https://example.org"), taps)
    }
}

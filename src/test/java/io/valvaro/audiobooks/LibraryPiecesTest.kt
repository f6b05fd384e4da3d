package io.valvaro.audiobooks

import android.view.MotionEvent
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uk.co.deanwild.flowtextview.c.b_2
import java.io.*
import d.d.a as copyOrClose
import d.e.a.a as toArray
import d.f.a as larger
import uk.co.deanwild.flowtextview.a.a_2 as LinkTouchListener

/** Job 18: the first commit's library pieces work when called. */
@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {

    /** Its size() misreports how many elements its iterator gives. */
    private class Lying(private val items: List<Any?>, override val size: Int) : AbstractCollection<Any?>() {
        override fun iterator() = items.iterator()
    }

    @Test
    fun streamCopyAndCloseKeepBytesAndCause() {
        val (bytes, out) = ByteArray(1000) { it.toByte() } to ByteArrayOutputStream()
        assertEquals(1000L, ByteArrayInputStream(bytes).copyOrClose(out, 7))
        assertArrayEquals(bytes, out.toByteArray())
        val cause = RuntimeException()
        Closeable { throw IOException("close") }.copyOrClose(cause)
        assertEquals("close", cause.suppressed.single().message)
        var closed = 0
        (null as Closeable?).copyOrClose(null)
        Closeable { closed++ }.copyOrClose(null)
        assertEquals(1, closed)
    }

    @Test
    fun collectionToArrayFollowsTheIterator() {
        assertArrayEquals(arrayOf<Any?>(1, 2, 3), toArray(Lying(listOf(1, 2, 3), 2)))
        assertArrayEquals(arrayOf<Any?>(1), toArray(Lying(listOf(1), 3)))
        val roomy = arrayOf<Any?>(9, 9, 9)
        assertSame(roomy, toArray(listOf(1), roomy))
        assertArrayEquals(arrayOf<Any?>(1, null, 9), roomy)
        val grown = toArray(listOf("a", "b"), arrayOfNulls<String>(1) as Array<Any?>)
        assertArrayEquals(arrayOf("a", "b"), grown)
        assertEquals(String::class.java, grown.javaClass.componentType)
    }

    @Test
    fun largerOfTwo() = assertEquals(listOf(5, 5), listOf(larger(3, 5), larger(5, 3)))

    @Test
    fun tapOnLinkRegionReportsItsUrl() {
        val link = b_2().apply { d = 10f; i = 10f; g = 50f; h = 20f; j = "https://example.org" }
        val touches = LinkTouchListener { listOf(link) }
        val taps = ArrayList<String>()
        touches.a { taps += it }
        fun touch(action: Int, x: Float) = touches.onTouch(null, MotionEvent.obtain(0, 0, action, x, 20f, 0))
        fun tap(x: Float, upX: Float = x): Boolean {
            touch(MotionEvent.ACTION_DOWN, x); touch(MotionEvent.ACTION_MOVE, upX); return touch(MotionEvent.ACTION_UP, upX)
        }
        assertTrue(tap(20f))
        assertFalse(tap(100f))
        assertFalse(tap(20f, upX = 40f))
        assertEquals(listOf("https://example.org"), taps)
    }
}

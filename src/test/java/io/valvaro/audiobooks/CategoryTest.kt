package io.valvaro.audiobooks

import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import io.valvaro.audiobaza4.R
import io.valvaro.audiobooks.TestApp.app
import io.valvaro.audiobooks.TestApp.launch
import io.valvaro.audiobooks.state.IntHolder
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Laid-out rows of the current list. */
internal fun rowsOf(activity: MainActivity): List<View> =
    activity.listFragment.requireView().findViewById<RecyclerView>(R.id.recycler_view).run {
        measure(0, 0); layout(0, 0, 1000, 3000); (0 until childCount).map { getChildAt(it) }
    }

/** Runs committed fragment transactions, nothing else the looper holds. */
internal fun settle(activity: MainActivity) = activity.supportFragmentManager.executePendingTransactions()

@RunWith(RobolectricTestRunner::class)
class CategoryTest {

    @Before @After
    fun resetCounter() = run { IntHolder.categoryOpens = 0 }

    private fun names(activity: MainActivity) = rowsOf(activity).map { it.findViewById<TextView>(R.id.name).text.toString() }

    /** The categories of data.txt are listed, the saved one highlighted; a click opens its books. */
    @Test
    fun categoryListHighlightsSavedCategoryAndOpensItsBooks() {
        PlaybackPreferences(app).putValue("category", "2")
        val activity = launch(MainActivity::class.java)
        assertTrue(TestApp.waitUntil { activity.listFragment is BookListFragment })
        activity.onBackPressed()
        settle(activity)
        assertEquals(listOf("Русская классика", "Сказки", "Фантастика"), names(activity))
        val (off, on) = listOf(R.color.unselectedColor, R.color.selectedColor).map { ContextCompat.getColor(app, it) }
        assertEquals(listOf(off, on, off), rowsOf(activity).map { (it.background as ColorDrawable).color })
        rowsOf(activity)[0].performClick()
        settle(activity)
        assertEquals("Русская классика", activity.title)
        assertEquals(listOf("Шинель", "Капитанская дочка"), names(activity))
    }

    /** Rule: two opens are direct, the third waits for the ad, shown if loaded (CategoryOpener) or loaded first (RewardedAdLoader), or not if it fails to load. */
    @Test
    fun everyThirdCategoryOpenGoesThroughRewardedAd() {
        val activity = launch(MainActivity::class.java)
        assertTrue(TestApp.waitUntil { activity.categories.size == 3 })
        val direct = (0 until 6).map { open ->
            if (open < 5) TestApp.idle(100) // the last open comes before the list's ad has loaded
            rowsOf(activity)[open % 3].performClick()
            settle(activity)
            val straight = activity.listFragment is BookListFragment
            TestApp.idle(300)
            assertEquals(activity.categories[open % 3].name, activity.title)
            activity.onBackPressed()
            settle(activity)
            straight
        }
        assertEquals(listOf(true, true, false, true, true, false), direct)
        // an ad that fails to load, as the ad service reports it, still closes the dialog and opens the category
        val fragment = activity.listFragment as CategoryListFragment
        fragment.createLoadingDialog()
        fragment.clickedCategory = activity.categories[1]
        fragment.listener.onRewardedAdFailedToLoad(3)
        settle(activity)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("Сказки", activity.title)
    }
}
